// Part of the stand-in management server: the rules of the MIB (class 3).
package standin;

public class MibClass extends DBClass {
	MibClass(Server server) {
		super(server, 3);
	}
}
