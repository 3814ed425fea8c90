/*
 * Base for graph data models that keeps each variable as a GraphDatum in a Vector, which gives row
 * order, and in a Hashtable keyed by name; addGraphItem is the one path that fills both.
 * Subclasses implement parseData to turn incoming buffers into addGraphItem and addPoint calls.
 * addPoint updates the datum, widens the model-wide min and max, and can notify listeners through
 * the GraphEventMulticaster chain. The pause and poll-interval setters only record state and fire
 * property events, while changePaused and changePollInt are left empty for subclasses to override.
 * New items take colors from a static palette, and the line style cycles each time the palette
 * wraps.
 */
package com.britevel.dbapi.graph;

import com.britevel.dbapi.PollInterval;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractGraphDataModel implements GraphDataModel {

    GraphEventListener graphEventListener = null;

    /** Data model (Vector of GraphDatum) */
    private Vector data = new Vector();
    /**
     * Index of the next palette color; it starts at 8, so only indices 8 to 15 are ever handed
     * out.
     */
    private int curcolor = 8;
    /**
     * Line style (1 to 4) given to new items; it advances each time the palette wraps.
     */
    private int curstyle = 1;
    /**
     * Name index over the same GraphDatum objects held in data; because addGraphItem fills both,
     * names stay unique and rows keep insertion order.
     */
    private Hashtable hdata = new Hashtable();
    public static Color colors[] = null;

    protected PollInterval pollint = null;

    protected boolean paused = false;

    /**
     * Model-wide extremes across all variables, only ever widened by addPoint; starting min at
     * Double.MAX_VALUE lets the first point set it.
     */
    protected double min = Double.MAX_VALUE;
    protected double max = 0;

    public Enumeration getVariables() {
        return data.elements();
    }

    public GraphDatum getVariable(int i) {
        return (GraphDatum)(data.elementAt(i));
    }

    public GraphDatum getVariable(String name) {
        return (GraphDatum) hdata.get(name);
    }

    public double getMaximum() {
        return max;
    }

    public double getMinimum() {
        return min;
    }

    /**
     * Earliest first-point time across all variables; an empty variable reports Long.MAX_VALUE, so
     * with no points at all the result stays Long.MAX_VALUE, while getMaxTime falls back to 0.
     */
    public long getMinTime() {
        long m = Long.MAX_VALUE;
        Enumeration e = data.elements();
        while (e.hasMoreElements()) {
            GraphDatum d = (GraphDatum)e.nextElement();
            if (d.getMinTime() < m)
                m = d.getMinTime();
        }
        return m;
    }

    public long getMaxTime() {
        long m = 0;
        Enumeration e = data.elements();
        while (e.hasMoreElements()) {
            GraphDatum d = (GraphDatum)e.nextElement();
            if (d.getMaxTime() > m)
                m = d.getMaxTime();
        }
        return m;
    }

    public int getVariableCount() {
        return data.size();
    }

    public PollInterval getPollInt() {
        return pollint;
    }

    /**
     * Empty here; subclasses that control the poller override it and then call setPollInt to
     * record the new value.
     */
    public void changePollInt(Object pv) throws Exception {
    }

    /** Only populates the poll interval field and dispatches 
      * property changed message. It does not actually change
      * the polling interval value on the controlling thread.
      */
    protected void setPollInt(Object pv) {
        // pollint must already be set by the subclass; the event carries the interval in seconds
        // as its value.
        pollint.setPollValue(pv);
        firePropertyChanged("PollInterval", pollint.getPollSeconds());
    }

    public boolean isPausable() {
        return true;
    }

    public void changePaused(boolean paused) throws Exception {
    }

    /** Only sets the internal paused flag and dispatches 
      * property changed message. It does not actually change
      * the paused state on the controlling thread.
      */
    protected void setPaused(boolean paused) {
        // Fires "Paused" only on a real change, with 1.0 for paused and 0.0 for running, so
        // repeated calls send no duplicate events.
        if (isPausable()) {
            if (this.paused != paused) {
                this.paused = paused;
                firePropertyChanged("Paused", (paused ? 1.0 : 0.0));
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isResetable() {
        return true;
    }

    /** Resets all data items of the graph.
      */
    public void reset() {
        // Clears the points and statistics of each datum, setting scale back to 1.0, but keeps the
        // variables with their colors and flags; the model-wide min and max are not touched.
        Enumeration e = data.elements();
        while (e.hasMoreElements()) {
            GraphDatum d = (GraphDatum)e.nextElement();
            d.reset(); 
        }
    }

    public abstract void parseData(int tableno, String buf);

    protected GraphDatum addGraphItem(String name, int datatype, 
        boolean isFixed, double blval) 
    {
        // A name that is already registered returns its existing datum, with flags, color and
        // baseline unchanged, so each name is added only once.
        GraphDatum f = (GraphDatum)hdata.get(name);
        if (f != null)
            return f;
        f = new GraphDatum();
        // Flags combine the current line style in the low bits with the display bit, so new
        // variables start visible.
        f.flags = curStyle() | GraphDatum.GRAPH_DISPLAY;
        if (isFixed)
            f.flags |= GraphDatum.GRAPH_FIXED;
        // Data types whose values are counters
        if (datatype == 172 ||
            datatype == 70 ||
            datatype == 65)
            f.flags |= GraphDatum.GRAPH_IS_COUNTER;
        f.name = name;
        // Style is read before nextColor runs, because nextColor may advance the style when the
        // palette wraps; the item that takes the last color keeps the old style.
        f.color = nextColor();
        f.flags |= GraphDatum.GRAPH_SET_BASELINE;
        f.bl = blval;
        data.addElement(f); 
        hdata.put(f.name, f);
        // Listeners are told about the item only after it is in both collections, so they can look
        // it up by name or by row.
        fireItemAdded(f.name, datatype);
        return f;
    }

    /** Adds a point to the named variable if it exists.
      * @param name name of the variable
      * @param fire if true, a GraphEvent is fired.
      */
    public void addPoint(String name, long time, double val, boolean fire) {
        // Points for names never registered through addGraphItem are dropped without notice.
        GraphDatum f = (GraphDatum)hdata.get(name);
        if (f == null) 
            return; 
        addPoint(f, time, val, fire);
    }

    public void addPoint(GraphDatum g, long time, 
            double val, boolean fire) {
        g.addPoint(time, val);
        // Compares the datum's running max and min rather than val itself, so the model extremes
        // follow every datum's extremes.
        if (g.max > max)
            max = g.max;
        if (g.min < min)
            min = g.min;
        if (fire)
            firePointAdded(g.name, time, val);
    }

    public void addEventListener(GraphEventListener l) {
        // The multicaster chains listeners so that each fire method makes one call that reaches
        // all of them; while it is null no listener is registered and every fire method returns
        // early.
        graphEventListener = GraphEventMulticaster.add(graphEventListener, l);
    }

    public void removeEventListener(GraphEventListener l) {
        graphEventListener = GraphEventMulticaster.remove(graphEventListener, l);
    }

    protected void fireItemAdded(String name, int datatype) {
        if (graphEventListener == null)
            return;
        GraphEvent ge = new GraphEvent(this, name, datatype);
        graphEventListener.itemAdded(ge);
    }

    protected void firePointAdded(String name, long time, double val) {
        if (graphEventListener == null)
            return;
        GraphEvent ge = new GraphEvent(this, name, time, val);
        graphEventListener.pointAdded(ge);
    }

    protected void firePropertyChanged(String name, double val) {
        if (graphEventListener == null)
            return;
        GraphEvent ge = new GraphEvent(this, name, val);
        graphEventListener.propertyChanged(ge);
    }

    protected void fireClose() {
        if (graphEventListener == null)
            return;
        GraphEvent ge = new GraphEvent(this);
        graphEventListener.propertyChanged(ge);
    }

    /** Gets the next curve color for the table
      */
    public Color nextColor() {
        // Example: the first new item gets colors[8] with style 1 and the eighth gets colors[15].
        // curcolor then wraps to 8 and curstyle becomes 2, so the ninth item reuses colors[8]
        // drawn in style 2. After style 4 the style returns to 1.
        Color c = colors[curcolor];
        curcolor++;
        if (curcolor >= colors.length)
        {
            curcolor = 8;
            curstyle++;
            if (curstyle > 4)
                curstyle = 1;
        }
        return c;
    }

    public int curStyle() {
        return curstyle;
    }

    static {
        // Sixteen colors are fixed here once for all instances; nextColor never hands out indices
        // 0 to 7.
        colors = new Color[16];

        colors[0x0000] = new Color(0, 0, 0);
        colors[0x0001] = new Color(0, 0, 128);
        colors[0x0002] = new Color(0, 128, 0);
        colors[0x0003] = new Color(128, 0, 0);
        colors[0x0004] = new Color(0, 128, 128);
        colors[0x0005] = new Color(128, 0, 128);
        colors[0x0006] = new Color(128, 128, 0);
        colors[0x0007] = new Color(192,192,192);
        colors[0x0008] = new Color(128, 128, 128);
        colors[0x0009] = new Color(0, 0, 255);
        colors[0x000a] = new Color(0, 255, 0);
        colors[0x000b] = new Color(255, 0, 0);
        colors[0x000c] = new Color(0, 255, 255);
        colors[0x000d] = new Color(255, 0, 255);
        colors[0x000e] = new Color(255, 255, 0);
        colors[0x000f] = new Color(255, 255, 255);
    }
}
