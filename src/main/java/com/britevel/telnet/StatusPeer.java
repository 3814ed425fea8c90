/*
 * Receives a Vector of status data and returns an object in reply.
 */
package com.britevel.telnet;

import java.util.Vector;

public interface StatusPeer 
{
	Object notifyStatus(Vector data);
}
