package com.britevel.dbapi.graph;

import java.awt.Color;
import java.util.Vector;

/**
 * One plotted variable: its points, display flags and running statistics.
 */
public class GraphDatum {

    // Flags

    /** Solid line style */
    public static int GRAPH_SOLID = 1;
    /** Medium line style */
    public static int GRAPH_MEDIUM = 2;
    /** Thick line style */
    public static int GRAPH_THICK = 3;
    /** Dashed line style */
    public static int GRAPH_DASH = 4;

    /** Fixed graph bit flag */
    public static int GRAPH_FIXED = 128;

    /** This mask separates the various line styles. */
    public static int GRAPH_MASK = 0xff;

    /** This bit is set if the underlying value is a counter type */
    public static int GRAPH_IS_COUNTER = 0x2000;

    /** If set, the baseline has been set for this datum */
    public static int GRAPH_SET_BASELINE = 0x4000;
    
    /** Display flag.  This has no internal meaning to GraphDatum. */
    public static int GRAPH_DISPLAY = 0x8000;

    public static double GRAPH_AUTOSCALE = -1.0;

    public static int GRAPH_POLLUNIT_SECONDS = 0;
    public static int GRAPH_POLLUNIT_SAMPLES = 1;

    /** Name of the datum. */
    public String name;

    /** Color of the graph */
    public Color color;

    /** Display flags for the graph */
    public int flags;

    /** Scaling value compared to original data */
    public double scale;

    /** Right-axis scale value */
    public int rightscale;

    /** Maximum value */
    public double max;

    /** Average of all data points. */
    public double ave;
    /** Minimum value */
    public double min;
    /** Total (weighted by the time span for counters) */
    public double tot;

    /** Baseline value */
    public double bl;

    /** Raw total not scaled for differences in time. */
    public double rawtot;

    /** Sample counter */
    public int samples;

    public int isHist;

    public static int DISTBUCKETS = 10;

    /** Maximum points contained in the points list (0 for no limit). */
    public int ptsize = 0;
    
    /** Storage area for the points comprising the graph (Vector of GraphPoint) */
    public Vector points = new Vector();

    public int listindex;

    public int[] temp = new int[DISTBUCKETS];

    /** Raw last value */
    public double lastVal;

    public GraphDatum() {
        reset();
    }

    /**
     * Shrinking drops the oldest points from the front; 0 means no limit. For example, with 10
     * points, setMaxPoints(6) removes the first 4. The statistics are not recomputed.
     */
    public void setMaxPoints(int mp) {
        ptsize = mp;
        if (ptsize < points.size()) {
            // Remove the extra elements
            int i = points.size() - ptsize;
            while (i > 0) {
                points.removeElementAt(0);
                i--;
            }
        }
    }

    public int getMaxPoints() {
        return ptsize;
    }

    public void addPoint(long time, double val) 
    {
        // The oldest point is removed before appending, so size never exceeds ptsize. min, max,
        // rawtot and samples still include removed points.
        if (ptsize > 0) {
            if (points.size() >= ptsize)
                points.removeElementAt(0);
        }
        points.addElement(new GraphPoint(time, val));
        samples++;

        // Update trackers
        if (val < min)
            min = val;
        if (val > max)
            max = val;
        rawtot += val;

        tot = rawtot;
        // For counters the total is the raw sum times the time span. For example, a sum of 30 over
        // times 100 to 110 gives 300. A single point, or equal times, gives 0.
        if ((flags & GraphDatum.GRAPH_IS_COUNTER) != 0) {
            // Now, add in some weighting for time
            long tdiff = getMaxTime() - getMinTime();
            if (tdiff <= 0)
                tot = 0;
            else
                tot *= tdiff;
        } 
        // Averages every sample since reset, including those no longer in points.
        ave = rawtot / (double)samples;
    }

    public long getMinTime() {
        // The empty-list values make this datum lose every min and max comparison in the model.
        if (points.size() == 0)
            return Long.MAX_VALUE;
        return ((GraphPoint)points.elementAt(0)).time;
    }

    public long getMaxTime() {
        if (points.size() == 0)
            return 0;
        return ((GraphPoint)points.lastElement()).time;
    }

    public double getTotal() {
        return tot;
    }

    /** Resets all runtime flags/values */
    public void reset() {
        scale = 1.0;
        // These sentinels mark "no data". lastVal -1 is tested by the legend. name, color, flags
        // and bl are kept.
        min = Double.MAX_VALUE; max = 0; ave = 0; 
        tot = 0; rawtot = 0; samples = 0; lastVal = -1;
        points.removeAllElements();
    }

    /** Gets the index into points for the point located at 
      * time 'tm'.
      * @param tm the time to look up
      */
    public int getIndexForTime(long tm) {
        int i = 0;
        if (points.size() == 0)
            return 0;
        GraphPoint lastp;
        while (i < points.size() - 1) {
            lastp = (GraphPoint)points.elementAt(i + 1);
            if (lastp.time > tm)
                break;
            i++;
        }
        return i;
    }

}
