/*
 * Collects (index, data string) pairs from callers and feeds them to a HistoryGraphDataModel on
 * its own thread. addData appends to a pending batch; run polls every 100 ms, swaps the batch out
 * under the thread's lock, and calls parseData for each pair with a 100 ms pause between pairs.
 */
package com.britevel.dbapi.report;

import java.util.Enumeration;
import java.util.Vector;

public class AddPointsThread extends Thread {
	private Vector newData = null;
	private HistoryGraphDataModel dataModel;
	private boolean suspended = false;
	private boolean accessing = false;

	public AddPointsThread(HistoryGraphDataModel dataModel) {
		this.dataModel = dataModel;
	}
	
	/**
	 * Synchronized on the thread, so it cannot interleave with run's swap of newData; each index
	 * is added directly before its string.
	 */
	public synchronized void addData(int n, String newData) {
		if (this.newData == null)
			this.newData = new Vector(); 
		synchronized (this.newData) {
			try {
				this.newData.addElement(new Integer(n));
				this.newData.addElement(newData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		StringBuffer sb = new StringBuffer();
		
		int n;
		String s;
		Vector newData = null;
	
		try {
			// isAlive stays true while run executes, so the loop ends only when an exception
			// escapes it.
			while (isAlive()) {
				if (this.newData == null) {
					try {
						sleep(100);
				 	} catch (Exception e) {
				 	}
				 	continue;					
				}				 	
				// Taking the batch and clearing the field lets new addData calls start a fresh
				// Vector while this one is processed.
				synchronized (this) {
					newData = this.newData;
					this.newData = null;
				}
				Enumeration e = newData.elements();
				
				// entries come in pairs: an index followed by its data string
				while (e.hasMoreElements()) {
					n = ((Integer) e.nextElement()).intValue();
					
					s = (String) e.nextElement();
					dataModel.parseData(n, s);
					if (e.hasMoreElements()) {
						try {
							sleep(100);
				 		} catch (Exception ex) {
				 		}
				 	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
