package com.britevel.dbapi.graph;

/** 
 * A simple class that stores a graph point.
 *
 * @see GraphDatum
 */
public class GraphPoint {
    /**
     * timestamp of the point collection.
     */
    public long time;
    /**
     * data value of the point.
     */
    public double value;
    
    /**
     * Holds one sample; the legend's Cur column reads the last point's value.
     */
    public GraphPoint(long t, double v) {
	time = t;
	value = v;
    }
}
