/*
 * Base for sockets that pair a connected Socket with the listener that receives its events.
 */
package com.britevel.net;

import java.net.Socket;

public abstract class CRCSocket 
{
	protected Socket so;
	protected CRCSocketListener socketListener;
	
	public CRCSocket(Socket so, CRCSocketListener l)
	{
		this.so = so;
		socketListener = l;
	}
	
	public Socket getSo()
	{
		return so;
	}
	
	public String toString()
	{
		return so.toString();
	}
}
