package com.britevel.dbapi.report;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <P>Overview: This is a auxilary thread used by the {@link HistoryGraphDataModel}
 * to add data to the graph.
 * <P>Description: This thread is simply a thread that
 * grabs data from the {@link #newData} area and parses it.
 * This thread grabs the data in {@link #newData} and uses the {@link #dataModel} 
 * to parse it.
 */
public class AddPointsThread extends Thread
{
    /**
     * Data that needs to be parsed
     */
    private Vector<Object> newData = null;
    /**
     * Used to parse the data.
     */
    private HistoryGraphDataModel dataModel;
    /**
     * Whether the thread is suspended from processing data
     */
    private boolean suspended = false;
    /**
     * Whether this thread is working on the data.
     */
    private boolean accessing = false;
    /**
    * Create a thread that parses data and addes it to the dataModel.
    */
    public AddPointsThread(HistoryGraphDataModel dataModel)
    {
        this.dataModel = dataModel;
     
    }
   
    /**
    * Adds data to the thread to be parsed.
    * @param recno: recno of the RTUPoint that the data pertains to
    * @param rowStr: The data in the standerd format
    * <PRE><SIZE=-1><I>&lt;varname&gt;</I>&lt;\t&gt;<I>&lt;time&gt;</I>&lt;\t&gt;<I>&lt;val&gt;</I>&lt;\t&gt;<I>&lt;time&gt;</I>&lt;\t&gt;<I>&lt;val&gt;</I> etc.
    * </SIZE></PRE>
    */
    public synchronized void addData(int recno, String rowStr)
    {
        if(newData == null)
            newData = new Vector<Object>();
        // Each call appends a pair, the Integer recno and then the row string; run reads the
        // vector two elements at a time in that order.
        synchronized(newData){
            try
            {
                newData.addElement(new Integer(recno));
                newData.addElement(rowStr);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
   
    /**
    * Main entry point for thread
    * This thread is simply a thread that
    * grabs data from the {@link #newData} area and parses it.
    * This thread grabs the data in {@link #newData} and uses the {@link #dataModel} 
    * to parse it.
    */
    public void run()
    {   
        StringBuffer str = new StringBuffer();
        Vector newData = null;
 
        try {
            // Loops for the thread's whole life; it ends only when an exception escapes the body.
            while(isAlive())
            {
                // Nothing pending, so poll again in 100 ms.
                if(this.newData == null) {
                    try {
                        sleep(100);
                        continue;
                    }
                    catch(Exception e) {
                        //We didn't sleep;
                        continue;
                    }
                }
                // Take the pending vector and clear the field under addData's lock. The next
                // addData starts a new vector, and this batch is parsed without holding the lock.
                synchronized(this) {
                newData = this.newData;
                this.newData = null;
                }
                int recno;
                Enumeration con = newData.elements();
                while(con.hasMoreElements()) {
                    recno = ((Integer)con.nextElement()).intValue();
                    String data = (String)con.nextElement();
                    dataModel.parseData(recno, data);
                    // Pause 100 ms between rows, but not after the last row of a batch.
                    if(con.hasMoreElements()) {
                        try {
                            sleep(100);
                        }
                        catch(Exception e) {
                            //didn't sleep;
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    }   
}
