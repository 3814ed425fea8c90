// Part of the stand-in management server: the rules of the map (class 1).
package standin;

public class MapClass extends DBClass {
	MapClass(Server server) {
		super(server, 1);
	}
}
