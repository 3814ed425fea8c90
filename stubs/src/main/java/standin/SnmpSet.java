// Part of the stand-in management server: SNMP set commands (event 309).
package standin;

public class SnmpSet {
	/** Runs the set of a menu item on a node; returns the 310 result code (12 = done). */
	static int run(Server server, int menuRecno, int nodeRecno) {
		return 11;
	}
}
