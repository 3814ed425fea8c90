/*
 * Callbacks a socket uses to report a disconnect and each received data object.
 */
package com.britevel.net;

public interface CRCSocketListener 
{
	public void clientDisconnect(CRCSocket so);
	public void clientDataReceived(CRCSocket so, Object data);
}
