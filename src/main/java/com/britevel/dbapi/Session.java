/*
 * Bundles one connection's socket, listener, server, user name and password with a numeric ID and
 * a caller-supplied key. Sending and detaching are handed to SessionStore.
 */
package com.britevel.dbapi;

import com.britevel.net.CRCByteArraySocket;
import com.britevel.net.CRCSocketListener;

/**
 * Class for using session data base on current session
 */
public class Session
{
	/**
	 * Gives each new session the next ID, starting at 1; setID can later override it.
	 */
	private static int nextID = 1;

	private CRCByteArraySocket so;
	private int id;
	private String server;
	private String usr;
	private String pwd;
	private Object key;
	public CRCSocketListener soListener;

	public Session(CRCSocketListener L, CRCByteArraySocket s, String server, String usr, String pwd, Object k)
	{
		id = nextID++;
		soListener = L;
		so = s;
		this.server = server;
		this.usr = usr;
		this.pwd = pwd;
		key = k;
	}

	public Object getKey () { return key; }
	public void setID(int v) { id = v; }
	public int getID() { return id; }
	public String getServer() { return server; }
	public String getUsername() { return usr; }
	public String getPassword() { return pwd; }

	/**
	 * Passes this session's socket and current ID along with the event.
	 */
	public void send(DBClassEvent ev)
	{
		SessionStore.send(so, id, ev);
	}

	public void dettach()
	{
		SessionStore.dettach(this);
	}

	public CRCByteArraySocket getSrv() { return so; }

	/**
	 * Shows server, user and ID, with asterisks in place of the password.
	 */
	public String toString() { return server + ":" + usr + ":****:" + Integer.toString(id); }
}
