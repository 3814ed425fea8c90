/*
 * Converts a poll interval between a value in some unit, named by unitString, and a length in
 * seconds.
 */
package com.britevel.dbapi;

public interface PollInterval {
	public String	unitString();
	public void		setPollValue(Object val);
	public void		setPollSeconds(long sec);
	public Object	getPollValue();
	public long		getPollSeconds();
}
