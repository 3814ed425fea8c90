/*
 * Expresses a poll interval as a count of samples, converting to seconds by multiplying by a
 * per-sample interval that defaults to 600 seconds.
 */
package com.britevel.dbapi;

public class PointCountPollInterval implements PollInterval {
	Integer	numSamples = new Integer(1);
	long	samplePollInt = 600;	// default 10 minutes

	public void
	setSamplePollInt(long pollint)
	{
		samplePollInt = pollint;
	}

	public long
	getSamplePollInt()
	{
		return samplePollInt;
	}

    public String
    unitString() {
		return "Samples";
    }

    /**
     * Text that does not parse as an integer prints a stack trace and sets the count to 0.
     */
    public void
    setPollValue(Object pollint) {
		try {
			numSamples = Integer.valueOf(pollint.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			numSamples = new Integer(0);
		}
    }

    /**
     * Integer division drops the remainder: at 600 seconds per sample, 1500 seconds gives 2
     * samples, and getPollSeconds then returns 1200.
     */
    public void
    setPollSeconds(long pollint) {
		numSamples = new Integer((int)(pollint / samplePollInt));
    }

    public Object
    getPollValue() {
		return numSamples;
    }

    public long
    getPollSeconds() {
		return (numSamples.longValue() * samplePollInt);
    }
}
