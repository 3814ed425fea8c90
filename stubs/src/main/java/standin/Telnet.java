// Part of the stand-in management server: the telnet relay, and stand-ins for the
// devices' telnet servers.
package standin;

public class Telnet {
	static void start(Server server) {
	}
}
