package com.britevel.dbapi.graph;

import com.britevel.dbapi.PollInterval;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class performs the basic management of the graph data for the classes
 * that implement the graphictional portion of graphing.  It is designed to be
 * extended by a subclass that defines how points are added to the graph and
 * how the attached model is controlled and behaves.  Classes that extend this
 * should also initialize the protected variables to the proper values before
 * using any methods defined in this class.
 *
 */
public abstract class AbstractGraphDataModel implements GraphDataModel
{
	GraphEventListener graphEventListener = null;
	/**
	 * nextColor only cycles indexes 8 to 15, the upper half of colors. Each full cycle moves
	 * curstyle on to the next line style.
	 */
	private int curcolor = 8;	// Corresponds to dark gray
	private int curstyle = GraphDatum.GRAPH_SOLID;
	public static Color colors[] = null;
	static
	{
		// Sixteen entries. ColorComboBoxModel and nextColor both use only the upper half, indexes
		// 8 to 15.
		colors = new Color[16];
		colors[0] = new Color(0, 0, 0);
		colors[1] = new Color(0, 0, 128);
		colors[2] = new Color(0, 128, 0);
		colors[3] = new Color(128, 0, 0);
		colors[4] = new Color(0, 128, 128);
		colors[5] = new Color(128, 0, 128);
		colors[6] = new Color(128, 128, 0);
		colors[7] = new Color(192, 192, 192);
		colors[8] = new Color(128, 128, 128);
		colors[9] = new Color(0, 0, 255);
		colors[10] = new Color(0, 255, 0);
		colors[11] = new Color(255, 0, 0);
		colors[12] = new Color(0, 255, 255);
		colors[13] = new Color(255, 0, 255);
		colors[14] = new Color(255, 255, 0);
		colors[15] = new Color(255, 255, 255);
	}
	/**
	 * data keeps insertion order for index lookups, and hdata maps each name to the same
	 * GraphDatum objects. addGraphItem keeps the two in step.
	 */
	private Vector data = new Vector();
	private Hashtable hdata = new Hashtable();
    /**
     * min starts at Double.MAX_VALUE and max at 0. Before any point getMinimum returns MAX_VALUE,
     * and max never goes below 0 even when every value is negative.
     */
    protected double min = Double.MAX_VALUE;
	protected double max = 0.0;

    /**
     * The poll interval
     */
	protected PollInterval pollint = null;

    /**
     * If the graphing task is paused.
     */
	protected boolean paused = false;

	public Enumeration getVariables() { return data.elements(); }
	public GraphDatum getVariable(int index) { return ((GraphDatum)data.elementAt(index)); }
	public GraphDatum getVariable(String name) { return (GraphDatum)hdata.get(name); }
	public double getMaximum() { return max; }
	public double getMinimum() { return min; }
	public long getMinTime()
	{
		// With no variables, or none holding points, this stays Long.MAX_VALUE, which matches
		// GraphDatum.getMinTime for an empty datum.
		long min = Long.MAX_VALUE;
		Enumeration e = data.elements();
		while(e.hasMoreElements())
		{
			GraphDatum datum = (GraphDatum)e.nextElement();
			if(datum.getMinTime() < min)
				min = datum.getMinTime();
		}
		return min;
	}
	public long getMaxTime()
	{
		// Returns 0 when no variable holds a point.
		long max = 0;
		Enumeration e = data.elements();
		while(e.hasMoreElements())
		{
			GraphDatum datum = (GraphDatum)e.nextElement();
			if(datum.getMaxTime() > max)
				max = datum.getMaxTime();
		}
		return max;
	}
	public int getVariableCount() { return data.size(); }
	public PollInterval getPollInt() { return pollint; }
	public void changePollInt(Object pollval) throws Exception {}
	protected void setPollInt(Object pollval)
	{
		// The subclass must set pollint first, or this throws. The event carries the interval in
		// seconds.
		pollint.setPollValue(pollval);
		firePropertyChanged(GraphEvent.PROPERTY_POLLINT, pollint.getPollSeconds());
	}
	public boolean isPausable() { return true; }
	public void changePaused(boolean paused) throws Exception {}
	protected void setPaused(boolean paused)
	{
		if(!isPausable())
			return;
		// Fires only on an actual change. The event value is a double, so paused is sent as 1.0
		// and not paused as 0.0.
		if(this.paused != paused)
		{
			this.paused = paused;
			firePropertyChanged(GraphEvent.PROPERTY_PAUSED, this.paused ? 1.0 : 0.0);
		}
	}
	public boolean isPaused() { return paused; }
	public boolean isResetable() { return true; }
	public void reset()
	{
		// Clears each datum's points and statistics. The variables, their colors, and this model's
		// min and max are kept.
		Enumeration e = data.elements();
		while(e.hasMoreElements())
		{
			GraphDatum datum = (GraphDatum)e.nextElement();
			datum.reset();
		}
	}

    /**
     * Parses raw data fetched from a database.  This method is typically
     * called when new data is retrieved from a database.  The method receives
     * the raw unprocessed data and any necessary processing such as parsing is
     * performed on it.  The method should then add the processed data to
     * legend by calling the addGraphItem method which automatically manages
     * the table model and event firing.  Additionally, this method should add
     * any data point to the graph that is to be processed.  The two methods,
     * addGraphItem and addPoint must be called in that order since the
     * addGraphItem creates the entry in the table model which must exist
     * before any points are added.
     * This method must be implimented based on the needs of the graph.
     *
     * @param who This indicates the source of the data, or if its an error.  Values will vary based on the type of graph.
     * @param rawdata The data to be parsed.
     */
	public abstract void parseData(int who, String rawdata);

    /**
     * Add an item to the legend.  Add as an item with the given identifier to
     * the legend.  This does not add the actual data to the graph.  This
     * method should be called from the parseData method to process the raw
     * data and retrieve the data identifier which is the name passed here.<br>
     *
     * This method should not be used to test for the existance of an item
     * already in the legend.  The hashtable keeps a list of all items already
     * added by their name and when we try to add a variable of the same name
     * this method will not attempt to add it again.<br>
     *
     * This method will use the next color and style (solid, thick, dash, etc)
     * for the entry.
     *
     * @param name The name of the entry as it should appear in the legend
     * @param who Perticular name or use depends on the implimentation
     * @param isFixed Perticular name or use depends on the implimentation
     * @param base The floating point value that should be used as a base for this value
     * @return The new or existing value in the data legend
     */
	protected GraphDatum addGraphItem(String name, int who, boolean isFixed, double base)
	{
		// A duplicate name returns the existing datum untouched. who, isFixed and base are ignored,
		// no color is used up and no event fires.
		GraphDatum datum = (GraphDatum)hdata.get(name);
		if(datum != null)
			return datum;
		datum = new GraphDatum();
		// The style is read before nextColor, because nextColor may advance it. Example: the first
		// eight items are solid in colors 8 to 15, and the ninth wraps to color 8 with
		// GRAPH_MEDIUM.
		datum.flags = curStyle() | GraphDatum.GRAPH_DISPLAY;
		if(isFixed)
			datum.flags |= GraphDatum.GRAPH_FIXED;
		// Only these three who codes mark the item as a counter, which makes GraphDatum scale its
		// total by the time span.
		if(who == 172 || who == 70 || who == 65)
			datum.flags |= GraphDatum.GRAPH_IS_COUNTER;
		datum.name = name;
		datum.color = nextColor();
		datum.flags |= GraphDatum.GRAPH_SET_BASELINE;
		datum.bl = base;
		// Both collections are filled before the event fires, so a listener can already look the
		// item up by name or by index.
		data.addElement(datum);
		hdata.put(datum.name, datum);
		fireItemAdded(datum.name, who);
		return datum;
	}

    /**
     * Add a point with the given data name to the model.  This finds the
     * appropriate graph datum that has the given name for its name and adds the
     * given point to it.<br>
     *
     * This also updates the min and max values stored for the point and fires
     * and event to the listeners.
     *
     * @param name The identifier for the point being added.
     * @param tv The time of the added point
     * @param val The value to be added
     * @param rt If an event should be fired.  If false, no event will be fired
     */
	public void addPoint(String name, long tv, double val, boolean rt)
	{
		GraphDatum datum = (GraphDatum)hdata.get(name);
		// Points for a name not yet added through addGraphItem are dropped silently.
		if(datum == null)
			return;
		addPoint(datum, tv, val, rt);
	}

    /**
     * Add a point to the given graph datum.
     * @param datum The datum receiving the point
     */
	public void addPoint(GraphDatum datum, long tv, double val, boolean rt)
	{
		datum.addPoint(tv, val);
		// Folds the datum's running extremes into the model-wide ones. Nothing in this class
		// narrows them again.
		if(datum.max > max)
			max = datum.max;
		if(datum.min < min)
			min = datum.min;
		if(rt)
			firePointAdded(datum.name, tv, val);
	}

    /**
     * Adds the given listener for graph events.
     * @param listener
     */
	public void addEventListener(GraphEventListener listener)
	{
		// graphEventListener is null with no listeners, the listener itself with one, and a
		// GraphEventMulticaster chain with several.
		graphEventListener = GraphEventMulticaster.add(graphEventListener, listener);
	}

    /**
     * Removes the given listener for graph events.
     * @param listener
     */
	public void removeEventListener(GraphEventListener listener)
	{
		graphEventListener = GraphEventMulticaster.remove(graphEventListener, listener);
	}

    protected void fireItemAdded(String name, int who)
	{
		if(graphEventListener == null)
			return;
		graphEventListener.itemAdded(new GraphEvent(this, name, who));
	}

	protected void firePointAdded(String name, long tv, double val)
	{
		if(graphEventListener == null)
			return;
		graphEventListener.pointAdded(new GraphEvent(this, name, tv, val));
	}

	protected void firePropertyChanged(String name, double newval)
	{
		if(graphEventListener == null)
			return;
		graphEventListener.propertyChanged(new GraphEvent(this, name, newval));
	}

	protected void fireClose()
	{
		if(graphEventListener == null)
			return;
		graphEventListener.close(new GraphEvent(this));
	}

	public Color nextColor()
	{
		// Returns the current color, then advances. After index 15 it wraps to 8 and steps the
		// style from GRAPH_SOLID through GRAPH_DASH and back.
		Color ret = colors[curcolor];
		curcolor++;
		if(curcolor >= colors.length)
		{
			curcolor = 8;
			curstyle++;
			if(curstyle > GraphDatum.GRAPH_DASH)
				curstyle = GraphDatum.GRAPH_SOLID;
		}
		return ret;
	}
	public int curStyle() { return curstyle; }
}
