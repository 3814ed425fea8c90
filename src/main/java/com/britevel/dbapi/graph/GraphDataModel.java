/*
 * Contract for a graph's data source: its variables by index or name, the value and time ranges,
 * poll interval and pause control, reset, listener registration and attachment.
 * AbstractGraphDataModel supplies every method except isAttached, dettach and deleteGraph.
 */
package com.britevel.dbapi.graph;

import com.britevel.dbapi.PollInterval;

import java.util.Enumeration;

public interface GraphDataModel
{
	public Enumeration getVariables();
	public GraphDatum getVariable(int index);
	public GraphDatum getVariable(String name);
	public double getMaximum();
	public double getMinimum();
	public long getMinTime();
	public long getMaxTime();
	public void changePollInt(Object pollval) throws Exception;
	public int getVariableCount();
	public PollInterval getPollInt();
	public boolean isPausable();
	public void changePaused(boolean paused) throws Exception;
	public boolean isPaused();
	public boolean isResetable();
	public void reset();
	public void addEventListener(GraphEventListener listener);
	public void removeEventListener(GraphEventListener listener);
	public boolean isAttached();
	public void dettach();
	public void deleteGraph();
}
