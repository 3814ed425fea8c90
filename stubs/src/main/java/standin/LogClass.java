// Part of the stand-in management server: the rules of the event log (class 2).
package standin;

public class LogClass extends DBClass {
	LogClass(Server server) {
		super(server, 2);
	}
}
