/*
 * Holds one plotted variable: its style and flag bits, its color, a possibly bounded list of timed
 * points and running statistics. Each addPoint drops the oldest point when the list is full, then
 * updates min, max, total and average. The constructor calls reset, so a new datum starts with the
 * same empty statistics that reset restores.
 */
package com.britevel.dbapi.graph;

import java.awt.Color;
import java.util.Vector;

public class GraphDatum
{
	/**
	 * Style codes 1 to 4 are values in the low bits, not separate flags; nextColor steps through
	 * them in order.
	 */
	public static int GRAPH_SOLID	= 0x001;
	public static int GRAPH_MEDIUM	= 0x002;
	public static int GRAPH_THICK	= 0x003;
	public static int GRAPH_DASH	= 0x004;
	public static int GRAPH_FIXED	= 0x080;
	public static int GRAPH_MASK	= 0x0FF;
	public static int GRAPH_IS_COUNTER	= 0x02000;	// The value is for a counter, not status
	public static int GRAPH_SET_BASELINE	= 0x04000;	// Use the baseline (bl) to set this value
	public static int GRAPH_DISPLAY	= 0x8000;	// The value is for display
	public static double GRAPH_AUTOSCALE = -1.0;
	public static int GRAPH_POLLUNIT_SECONDS = 0;
	public static int GRAPH_POLLUNIT_SAMPLES = 1;
	public static int DISTBUCKETS = 10;

	public String name;
	public Color color;
	public int flags;
	public double scale;
	public int rightscale;
	public double max;
	public double ave;
	public double min;
	public double tot;
	public double bl;
	public double rawtot;
	public int samples;
	public int isHist;
	public int ptsize = 0;
	public Vector points = new Vector();
	public int listindex;
	public int temp[] = new int[DISTBUCKETS];
	public double lastVal;
	public GraphDatum()
	{
		reset();
	}
	public void setMaxPoints(int p)
	{
		// Zero means unbounded. Shrinking trims the oldest points from the front, so 10 points
		// with a limit of 4 lose the first 6.
		ptsize = p;
		if(ptsize < points.size())
		{
			int skip = points.size() - ptsize;
			while(skip > 0)
			{
				points.removeElementAt(0);
				skip--;
			}
		}
	}
	public int getMaxPoints() { return ptsize; }
	public void addPoint(long t, double v)
	{
		if(ptsize > 0)
		{
			if(points.size() >= ptsize)
				points.removeElementAt(0);
		}
		points.addElement(new GraphPoint(t, v));

		samples++;
		// Since reset sets max to 0, a series of only negative values leaves max at 0.
		if(v < min) min = v;
		if(v > max) max = v;
		rawtot += v;
		tot = rawtot;
		// For a counter, the total is the raw sum times the time span of the retained points. A
		// sum of 5 over times 100 to 130 gives 150; a single point gives 0.
		if((flags & GRAPH_IS_COUNTER) != 0)
		{
			long secs = getMaxTime() - getMinTime();
			if(secs <= 0)
				tot = 0.0;
			else tot *= secs;
		}
		// rawtot and samples still count points that were trimmed, so the average covers every
		// point added since reset.
		ave = rawtot / samples;
	}
	public long getMinTime()
	{
		// Empty datums return the extreme values, so they never win the min or max scans in the
		// model.
		if(points.size() == 0)
			return Long.MAX_VALUE;
		return ((GraphPoint)points.elementAt(0)).time;
	}
	public long getMaxTime()
	{
		if(points.size() == 0)
			return 0;
		return ((GraphPoint)points.lastElement()).time;
	}
	public double getTotal() { return tot; }
	public void reset()
	{
		scale = 1;
		min = Double.MAX_VALUE;
		max = 0;
		ave = 0;
		tot = 0;
		rawtot = 0;
		samples = 0;
		lastVal = -1;
		points.removeAllElements();
	}
	public int getIndexForTime(long tv)
	{
		GraphPoint gp;
		int i = 0;
		// Needs at least one point, since elementAt(0) throws on an empty list. Returns the first
		// point later than tv, or the last point when none is.
		gp = (GraphPoint)points.elementAt(i);
		// With times 10, 20 and 30 and tv 20, the loop passes 10 and 20 and returns index 2.
		while((i < (points.size() - 1)) && (gp.time <= tv))
		{
			i++;
			gp = (GraphPoint)points.elementAt(i);
		}
		return i;
	}
}
