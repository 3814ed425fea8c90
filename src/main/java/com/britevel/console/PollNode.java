/*
 * Entry point that only constructs a PollNode instance and returns.
 */
package com.britevel.console;

public class PollNode
{
	public static void main(String[] args)
	{
		new PollNode();
	}
}
