/*
 * IOException subtype for timeouts, with or without a message.
 */
package com.britevel.telnet;

import java.io.IOException;

public class TimedOutException extends IOException 
{
	public TimedOutException()
	{
	}
	
	public TimedOutException(String s)
	{
		super(s);
	}
}
