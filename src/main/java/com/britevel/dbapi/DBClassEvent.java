/*
 * Serializable carrier of an integer event code and a data vector, used both for requests
 * DBClassArray sends through its session and for replies it receives. On the way out the data
 * holds DBLoadData entries. On the way in, DBClassArray casts each element to DBObject and
 * dispatches on the code.
 */
package com.britevel.dbapi;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Vector;

//------------------------------------------------------------------------------
// A DBClassEvent carries an event code and its data between a DBClassArray
// and the server.
//------------------------------------------------------------------------------
public class DBClassEvent implements EventListener, Serializable  {

    /**
     * Outgoing events hold DBLoadData entries; incoming ones are read as DBObject. It is null for
     * requests such as 301 and 305.
     */
    private Vector<Object> data = null;  // the data that resolves the event
    private int event = 0; // send(out)/receive(in) have different meanings for the events.
    /**
     * Reset by clientDataReceived to the receiving array.
     */
    private DBClassArray src;

	//--------------------------------------------------------------------------
	public DBClassEvent(DBClassArray src, int event, Vector<Object> data) {
        this.event = event;
        this.data = data;
        this.src = src;
	}
    //--------------------------------------------------------------------------
    public void setEvent(int event) { this.event = event; }
    public int getEvent()           { return this.event; }
    //--------------------------------------------------------------------------
    public void setData(Vector<Object> data) { this.data = data; }
    public Vector<Object> getData()          { return this.data; }
    //--------------------------------------------------------------------------
    public void setSrc(DBClassArray src) { this.src = src; }
    public DBClassArray getSrc()         { return this.src; }
}
//==============================================================================
