/*
 * Shows a small modal "Loading Device Data..." dialog while it starts the application configured
 * for one device record. Given no class name, it attaches a DBClassArray on a low-priority thread.
 * The attach result comes back through the class listener as event 304, after which getDeviceData
 * requests the record, and each loaded row (event 100) goes to runProgram or runAuto. runProgram
 * picks an action from the row's exec attribute: a telnet command, a URL display, a class load, or
 * the automatic web/telnet choice. Given a class name, the constructor skips the database and
 * starts that class through AppClassLoader on its own thread.
 */
package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.iDBAPIApp;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class RunDeviceAppDialog extends JDialog {
	/**
	 * Carries the applet, record number, class name and server login from the constructor to the
	 * attach thread and to AppClassLoader; the dialog holds one instance and shares it rather than
	 * copying it.
	 */
	class AppInfo {
        Applet applet;
		int recno;
		String clsURL;
		String srv, usr, pwd;
	}
	
	/**
	 * Loads info.clsURL and runs it on the thread that calls run, which loadClass makes a new
	 * thread. A class that does not implement Runnable is loaded but never instantiated, and any
	 * exception, including a missing class, is only printed.
	 */
	class AppClassLoader implements Runnable {
		AppInfo info;
		
		public void run() {
			
			try {
				ClassLoader cl;
				
				// Prefers the applet's class loader, so classes reachable from the applet's code
				// base can be found; without an applet the loader of this inner class is used.
				if (info.applet != null) {
					cl = info.applet.getClass().getClassLoader();
				} else {
					cl = getClass().getClassLoader();
				}
				
				if (cl != null) {
					Class cls = cl.loadClass(info.clsURL);
					
					if (Runnable.class.isAssignableFrom(cls)) {
						Object app = cls.newInstance();
						
						if (app != null) {
						    // iDBAPIApp implementations receive the applet and the current
						    // selections before run; the four-slot array is filled at indexes
						    // named by GlobalDBAPIEvents constants.
						    if (app instanceof iDBAPIApp) {
						        Object ei[] = new Object[4];
						        
						        ei[GlobalDBAPIEvents.SELECTION_MAP] = apiEvents.getSelectedObject(1);
						        ei[GlobalDBAPIEvents.SELECTION_MIB] = apiEvents.getSelectedObject(2);
						        ei[GlobalDBAPIEvents.SELECTION_REPORT] = apiEvents.getSelectedObject(4);
						        
						        ((iDBAPIApp)app).initialize(info.applet,ei);
						    }
						
							((Runnable)app).run();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shared with the attach thread and each AppClassLoader; loadClass overwrites its clsURL
	 * before starting a worker.
	 */
	AppInfo info = new AppInfo();
	
	JPanel panel = new JPanel();
	
	DBClassArray classArray;
	/**
	 * Set only after getDeviceData returns following a successful attach.
	 */
	boolean attached = false;
	/**
	 * When true, each loaded row goes to runAuto instead of runProgram.
	 */
	boolean doAuto = false;

	GlobalDBAPIEvents apiEvents;
	
	/**
	 * Without clsURL the attach runs on a background thread and everything after happens through
	 * class events; with clsURL the database is not used and the class starts at once. srv, usr
	 * and pwd are used only for the attach.
	 */
	public RunDeviceAppDialog(GlobalDBAPIEvents apiEvents,JFrame owner, int recno, String clsURL, final String srv, final String usr, final String pwd) {
		super(owner,(String)null);

		// Modal, so if the caller shows it, setVisible blocks until one of the dispose calls
		// closes it.
		setModal(true);
		
		this.apiEvents = apiEvents;
		
		classArray = new DBClassArray(apiEvents);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		panel.setLayout(new BorderLayout());
		panel.add("Center",new JLabel("Loading Device Data..."));
		panel.setBorder(new EmptyBorder(10,10,10,10));
		getContentPane().add(panel);

        info.applet = apiEvents.getApplet();
		info.recno = recno;
		info.clsURL = clsURL;		
		info.srv = srv;
		info.usr = usr;
		info.pwd = pwd;
		
		// Registered before the attach thread starts, so the attach result event cannot arrive
		// before the listener is in place.
		classArray.addDBClassListener(new DBClassListener() {
    		public void onEvent(DBClassEvent e) {
    			classArray_onEvent(e);
    		}
    	});
		
		if (clsURL == null) {
    		// Attaching on a separate minimum-priority thread keeps the constructor from waiting
    		// on the server; success is reported later through event 304, failure through the
    		// catch below.
    		Thread t = new Thread(new Runnable() {
    			public void run() {
    				try {
    				    eattach = null;
    					classArray.attach(info.srv,info.usr,info.pwd,1);
    				} catch (Exception e) {
    				    eattach = e;
    				    // Any nonzero code makes doneAttach report a failure; the text comes from
    				    // eattach, set just above. The loading dialog is closed after the message,
    				    // as for a refused attach.
    				    doneAttach(14);
    				    dispose();
    				}
    			}    			
    		});
    		
    		t.setPriority(Thread.MIN_PRIORITY);
    		t.start();
		} else {
		    // A known class needs no device record, so it is loaded straight away without
		    // attaching.
		    loadClass(clsURL);
		}
		Dimension dlg = getSize();

		if (owner != null) {
		    Dimension size = owner.getSize();
		    Point loc = owner.getLocation();
		    setLocation(loc.x+Math.abs(size.width/2-dlg.width/2),
		                loc.y+Math.abs(size.height/2-dlg.height/2));
		} else {
		    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		    
		    setLocation(Math.abs(size.width/2-dlg.width/2),
		                Math.abs(size.height/2-dlg.height/2));
		}
		setSize(300,100);
		
	}

    /**
     * Exception from the attach thread, read by doneAttach to build its message; when null, the
     * failure is reported only by its error code.
     */
    protected Exception eattach = null;
	
	/**
	 * Returns true only for err 0. Otherwise it shows one message and returns false: a
	 * ClassAttachException adds its message and cause code, any other exception its message, and
	 * with no exception the err value itself, e.g. err 5 gives "Error code:5". The caller decides
	 * whether to dispose.
	 */
	public boolean doneAttach(int err) {
	    if (err != 0) {
	        String msg;
	        
	        if (eattach != null) {
	            if (eattach instanceof ClassAttachException) {
	                ClassAttachException e2 = (ClassAttachException)eattach;
	                
	                msg = "Error connecting to server.\n"+e2.getMessage()+"\n"+"Error Code:"+Integer.toString(e2.getCauseInt());
	            } else {
	                msg = "Error connecting to server.\n"+eattach.getMessage();
	            }
	        } else {
	            msg = "Error connecting to server.\nError code:"+Integer.toString(err);
	        }
	        
	        CRCToolkit.showMessage("Run Device App Error",msg,JOptionPane.OK_OPTION);
	        return false;
	    }
	    return true;
	}
	
    /**
     * Routes class-array events by code: 304 after the attach, 100 for each loaded row, 101 when
     * loading ends; other codes are ignored.
     */
    public void classArray_onEvent(DBClassEvent e) {        
        switch(e.getEvent()) {
        case 100:
            onEvent_load(e);
            break;        
        case 101:
            onEvent_loadDone(e);
            break;

        case 304:
            onEvent_attached(e);
            break;

        }
    }
    
    private void onEvent_attached(DBClassEvent e) {
        // The first data element of the attach event carries the server's error attribute, and
        // doneAttach treats only zero as success.
        DBObject obj = (DBObject)e.getData().elementAt(0);

        if (!doneAttach(obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue())) {
            dispose();
            return;
        }

        // Failures inside startLoad are handled within getDeviceData and do not reach this catch.
        try {
            getDeviceData();
            attached = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            CRCToolkit.showMessage("SNMPc Java Console", "Unable to get information about device.",
                    JOptionPane.OK_OPTION);
            dispose();
        }
    }
    
    
    /** Load: Received a new row from the server.
     *
     * @param e
     * the load event.
     */
    private void onEvent_load(DBClassEvent e) {
        Vector data = e.getData();

        // Rows are acted on only while the dialog is showing; a row that arrives after dispose, or
        // before the dialog is shown, is dropped.
        if (isVisible()) {
            DBObject obj = (DBObject)data.elementAt(0);
            
            if (!doAuto) {
                runProgram(obj);            
            } else {
                runAuto(obj);
            }
        }
    }
    
    /** Load Done: No more rows.
	 *
	 * @param e
	 * the load done event.
	 */
	 private void onEvent_loadDone(DBClassEvent e) {
	 }
     
	private void getDeviceData() {
		// Keys the load on info.recno and asks only for the four attributes that runProgram and
		// runAuto read; the rows come back as load events.
		DBAttr attr = new DBAttr(0,DBAPIConstants.ATTR_OBJ_RECNO,info.recno);
		classArray.addLoadKey(attr);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_EXEC);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTELNET);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASWEB);

        try {
            classArray.startLoad();
        } catch (Exception e) {
            e.printStackTrace();
            CRCToolkit.showMessage("SNMPc Java Console", "Unable to get information about device.",
                    JOptionPane.OK_OPTION);
            dispose();
        }
	}

	/**
	 * Both exec and address must be present, or a message is shown and the dialog closes; the exec
	 * value then picks the action, and the dialog is disposed after whichever branch runs.
	 */
	private void runProgram(DBObject obj) {
		DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MAP_EXEC);

		if (attr == null) {
			CRCToolkit.showMessage("SNMPc Java Console", "Unable to get information about device.",
			        JOptionPane.OK_OPTION);
			dispose();
			return;
		}
		
		String exec = attr.toString();
		
		attr = obj.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
		if (attr == null) {
			CRCToolkit.showMessage("SNMPc Java Console", "Unable to get information about device.",
			        JOptionPane.OK_OPTION);
			dispose();
			return;
		}
		
		String address = attr.toString();
        
        // Matching is case-insensitive, but substrings are taken from the original exec. Order
        // matters: "telnet:" is tested before the generic "://" test, which would otherwise send
        // telnet URLs to displayURL.
        String lExec = exec.toLowerCase(); 
	    if (lExec.startsWith("telnet:")) {
	           // strip off leading "telnet://" from url
            int i = exec.indexOf(':')+3;
            
            // check for trailing slash
            int j = exec.lastIndexOf('/');
            
            String url;
            if (j == exec.length()-1) {
                url = exec.substring(i,j);
            } else {
                url = exec.substring(i);
            }
            
            apiEvents.firePerformCommand(-1,null,null,655360,url);
	    } else if (lExec.startsWith("http") ||
	               lExec.indexOf("://") > 0) {
	        apiEvents.displayURL(exec);
	    } else if (lExec.startsWith("class:")) {
	        // Everything after the first colon becomes the class name, e.g. "class:Foo" loads Foo;
	        // loadClass runs it on its own thread, so the dispose below does not wait for it.
	        loadClass(exec.substring(exec.indexOf(':')+1));
	    } else if (lExec.equals("auto.exe")) {
	        // Only the exact text auto.exe, in any letter case, switches to the HASWEB and
	        // HASTELNET flags instead of exec.
	        runAuto(obj);        
	    } else {
	        CRCToolkit.showMessage("SNMPc Java Console", "No application available for device.",
	                JOptionPane.INFORMATION_MESSAGE);	        
	    }
	    // Reached after every branch, including the unknown-exec message, so each handled row
	    // closes the dialog.
	    dispose();
	}

	private void runAuto(DBObject obj) {
	    
	    DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);

	    if (attr == null) {
	        CRCToolkit.showMessage("SNMPc Java Console", "Unable to get information about device.",
	                JOptionPane.OK_OPTION);
	        dispose();
	        return;
	    }
	    
	    String address = attr.toString();
	    
	    attr = obj.getAttr(DBAPIConstants.ATTR_MAP_HASWEB);
	    if (attr != null && attr.intValue() != 0) {
	        String url = "http://"+address;
	        
	        apiEvents.displayURL(url);
	    } else {
	        attr = obj.getAttr(DBAPIConstants.ATTR_MAP_HASTELNET);
	        
	        if (attr != null && attr.intValue() != 0) {
	            apiEvents.firePerformCommand(-1,null,null,655360,address);
	        } else {
	            CRCToolkit.showMessage("SNMPc Java Console", "No application available for device.",
	                    JOptionPane.INFORMATION_MESSAGE);
	        }
        }
	}    
	
	/**
	 * Each call starts a new worker thread and returns at once; the worker reads clsURL from the
	 * shared info object when it runs.
	 */
	public void loadClass(String clsURL) {
		info.clsURL = clsURL;
		
		AppClassLoader acl = new AppClassLoader();
		
		acl.info = info;
		
		new Thread(acl).start();
	}
}
