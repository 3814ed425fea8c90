/*
 * Stores a poll interval directly in seconds, so the poll value and the seconds are the same
 * number.
 */
package com.britevel.dbapi;

public class SecondsPollInterval implements PollInterval {
	Long	pollint = new Long(0);

	public
	SecondsPollInterval() {
	}

	public
	SecondsPollInterval(long seconds) {
		setPollSeconds(seconds);
	}

    public String
    unitString() {
		return "Seconds";
    }

    /**
     * Accepts any object whose string form parses as a long; anything else prints a stack trace
     * and resets the interval to 0.
     */
    public void
    setPollValue(Object pollseconds) {
		try {
			pollint = Long.valueOf(pollseconds.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			pollint = new Long(0);
		}
    }

    public void
    setPollSeconds(long pollseconds) {
		pollint = new Long(pollseconds);
    }

    public Object
    getPollValue() {
		return pollint;
    }

    public long
    getPollSeconds() {
		return pollint.longValue();
    }
}
