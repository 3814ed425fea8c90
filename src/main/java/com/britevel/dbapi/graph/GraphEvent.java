/*
 * Carries one graph notification. The constructor used picks the kind: source only means close,
 * name with time and value means point added, name with value means property change, and name with
 * type keeps the default kind, item added. Fields a kind does not set keep their defaults of 0 or
 * the empty string.
 */
package com.britevel.dbapi.graph;

import java.io.Serializable;
import java.util.EventListener;

public class GraphEvent implements EventListener, Serializable
{
	public static final int EVENT_ADDITEM = 0x0;
	public static final int EVENT_ADDPOINT = 0x1;
	public static final int EVENT_PROPCHANGE = 0x2;
	public static final int EVENT_CLOSE = 0x3;

	public static final String PROPERTY_POLLINT = "PollInterval";
	public static final String PROPERTY_PAUSED = "Paused";

	private long time = 0;
	private double value = 0;
	private int type = 0;
	private String name = "";
	private int event = 0;
	private Object source;

	public GraphEvent(Object source)
	{
		this.source = source;
		event = EVENT_CLOSE;
	}
	/**
	 * Leaves event at 0, which equals EVENT_ADDITEM; type carries the who value passed when the
	 * item was added.
	 */
	public GraphEvent(Object source, String name, int type)
	{
		this.source = source;
		this.name = name;
		this.type = type;
	}
	public GraphEvent(Object source, String name, long time, double value)
	{
		this.source = source;
		this.name = name;
		this.time = time;
		this.value = value;
		event = EVENT_ADDPOINT;
	}
	public GraphEvent(Object source, String name, double value)
	{
		this.source = source;
		this.name = name;
		this.value = value;
		event = EVENT_PROPCHANGE;
	}
	public int getEvent() { return event; }
	public long getTime() { return time; }
	public double getValue() { return value; }
	public int getType() { return type; }
	public String getName() { return name; }
	public Object getSource() { return source; }
}
