/*
 * Runs the application configured for one device record, showing a small modal "Loading" dialog
 * while it works. Without a class name it attaches a DBClassArray on a background thread. The
 * array's events then move the process forward: the attach event checks the error code and starts
 * a load of the device's exec, address, telnet and web attributes for the record. The load event
 * picks the action, which may be a telnet command, a URL in the browser, a class to run, or a
 * choice by web or telnet support, and the dialog then disposes itself. When a class name is
 * given, the class is loaded and run at once on its own thread, with no database access.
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
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class RunDeviceAppDialog extends JDialog {
    /**
     * Holds the connection values, record number, applet and class name for the background class
     * loader; clsURL is overwritten by each loadClass call.
     */
    AppInfo info = new AppInfo();
    JPanel panel = new JPanel();
    /**
     * Source of the attach and load events that drive this dialog; its listener is registered in
     * the constructor before any attach starts.
     */
    DBClassArray classArray;
    /**
     * Set only after the device data load has been started without error.
     */
    boolean attached = false;
    /**
     * Selects whether a loaded record goes to runProgram (false) or straight to runAuto (true).
     */
    boolean doAuto = false;
    GlobalDBAPIEvents apiEvents;

    /**
     * Written by the attach thread and read by doneAttach so the error dialog can show the
     * exception text; cleared at the start of each attach attempt.
     */
    protected Exception eattach = null;
    
    public RunDeviceAppDialog(GlobalDBAPIEvents apiEvents, JFrame parentFrame,
            int recno, String clsURL, String srv, String usr, String pwd)
    {
            
        // The casts pick the JDialog(Frame, String) constructor; the title is null.
        super ((Frame)parentFrame, (String)null);
        // Modal, so showing the dialog blocks the caller until a handler disposes it.
        setModal(true);
        
        this.apiEvents = apiEvents;
        
        classArray = new DBClassArray(apiEvents);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.CENTER, new JLabel("Loading Device Data..."));
        panel.setBorder(new EmptyBorder(10,10,10,10));
        getContentPane().add(panel);

        // The applet, if any, decides which class loader AppClassLoader uses.
        info.applet = apiEvents.getApplet();
        info.recno = recno;
        info.clsURL = clsURL;
        info.srv = srv;
        info.usr = usr;
        info.pwd = pwd;
        
        classArray.addDBClassListener(new DBClassListener() {
            public void onEvent(DBClassEvent event) {
                classArray_onEvent(event);
            }
        });
        
        // Without a class name the device record must be looked up first; the attach runs at
        // minimum priority off the calling thread so the dialog can be shown while it proceeds.
        if(clsURL == null) {
        	Thread thread =
	            new Thread(new Runnable() {
				    public void run() {
				    	try {
				        	eattach = null;
				        	classArray.attach(info.srv, info.usr, info.pwd, 1);
				    	}
				    	catch(Exception e) {
				    		// A failed attach sends no attach event, so the error is reported here
				    		// directly through doneAttach.
				    		eattach = e;
				    		doneAttach(14);
				    	}
				    }
				});
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else
            loadClass(clsURL);

        // Set the location of this dialog so that it appears centered relative
        // to the applications main frame. If that frame was not passed to us
        // then center on the screen.
        Dimension size = getSize();
        if(parentFrame != null) {
            Dimension parentSize = parentFrame.getSize();
            Point parentLocation = parentFrame.getLocation();
            setLocation(parentLocation.x + Math.abs((parentSize.width / 2) -
                    (size.width / 2)), parentLocation.y + Math.abs((parentSize.height / 2) -
                    (size.height / 2)));
        }
        else {
            // Set the location of the dialog in the center of the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation(Math.abs((screenSize.width / 2) - (size.width / 2)),
                    Math.abs((screenSize.height / 2) - (size.height / 2)));
        }

        // The final dialog size, applied after the location has been computed.
        setSize(300, 100);
    }
    /**
     * Returns true only for error 0. Otherwise it shows an error with the most specific text it
     * has: the message and cause code of a ClassAttachException, else any other stored exception's
     * message, else just the numeric error passed in.
     */
    public boolean doneAttach(int error) {
    	
    	if(error != 0) {
    		String msg = null;
    		if(eattach != null) {
    			if(eattach instanceof ClassAttachException) {
    				ClassAttachException e = (ClassAttachException)eattach;
    				msg = "Error connecting to server.\n" + e.getMessage() + "\nError Code:" +
    						Integer.toString(e.getCauseInt());
    			}
    			else 
    				msg = "Error connecting to server.\n" + eattach.getMessage();
    		}else 
    			msg = "Error connecting to server.\n" +
    			"Error code:" + Integer.toString(error);
    		CRCToolkit.showMessage("Run Device App Error", msg, 
                    JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	return true;
    }
    public void classArray_onEvent(DBClassEvent event) {
        // Routes the array's event codes to their handlers: 100 to load, 101 to load done and 304
        // to attached; any other code is ignored.
        switch(event.getEvent()) {
        case 100:
            onEvent_load(event);
            break;
        case 101:
            onEvent_loadDone(event);
            break;
        case 304:
        	onEvent_attached(event);
        	break;
        }
    }
    private void onEvent_attached(DBClassEvent event) {
    	// The attach result arrives as the error attribute of the first object in the event data.
    	int error = ((DBObject)event.getData().elementAt(0)).getAttr(
                DBAPIConstants.ATTR_JDBAPI_ERROR).intValue();
        if(!doneAttach(error)) {
        	dispose();
        	return;
        }
        
        try {
        	getDeviceData();
        	attached = true;
        }
        catch(Exception e) {
        	e.printStackTrace();
	        CRCToolkit.showMessage("SNMPc Java Console", 
                    "Unable to get information about device.",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
        }
    }
    private void onEvent_load(DBClassEvent event) {
        Vector data = event.getData();
        // Records that arrive while the dialog is not visible are ignored, so nothing runs after
        // it has been hidden or disposed.
        if(isVisible()) {
            // Run the program or get further info if need be.
            DBObject obj = (DBObject)data.elementAt(0);
            if (!doAuto)
                runProgram(obj);
            else
                runAuto(obj);
        }
    }
    private void onEvent_loadDone(DBClassEvent event) {
    }
    /**
     * Restricts the load to the object whose record number matches info.recno and asks for the
     * four attributes that runProgram and runAuto read.
     */
    private void getDeviceData() {
        DBAttr attr = null;
        // Setup load keys and load attributes
        attr = new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, info.recno);
        classArray.addLoadKey(attr);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_EXEC);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTELNET);
        classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASWEB);

        // attempt to start the load
        try {
        	classArray.startLoad();
        }
        catch (Exception e) {
            e.printStackTrace();
	        CRCToolkit.showMessage("SNMPc Java Console", 
                    "Unable to get information about device.",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
        }
    }
    /**
     * Needs both the exec and address attributes; if either is missing it reports an error and
     * disposes. Otherwise the exec prefix, matched without regard to case, decides the action.
     */
    private void runProgram(DBObject obj) {
        // Get Exec string from this datum. If it doesn't exist bring up
        // error and cancel loading.
        DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MAP_EXEC);
        if (attr == null) {
            CRCToolkit.showMessage("SNMPc Java Console", 
                    "Unable to get information about device.",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        String exec = attr.toString();

        // Get Address string from this datum. If it doesn't exist bring up
        // error and cancel load.
        attr = obj.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
        if (attr == null) {
            CRCToolkit.showMessage("SNMPc Java Console", 
                    "Unable to get information about device.",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        String address = attr.toString();

        // lower case copy used only for matching the prefix
        String lowerExec = exec.toLowerCase();

        // Run the application specified in the Exec string. If it starts
        // with telnet, start up telnet session. If it starts with http
        // display the url and page in the platforms web browser. If it starts
        // with class: load the named java class. If it is auto.exe then run
        // auto program.
        if (lowerExec.startsWith("telnet:")) {
            String host;
            int base = exec.indexOf(':') + 3;
            int tail = exec.lastIndexOf('/');
            if (tail == exec.length() - 1)
                host = exec.substring(base, tail);
            else
                host = exec.substring(base);
            apiEvents.firePerformCommand(-1, null, null,
                    655360, host);
        } else if (lowerExec.startsWith("http") || lowerExec.indexOf("://") > 0)
            apiEvents.displayURL(exec);
        else if (lowerExec.startsWith("class:")) {
            // Telnet is tested first because a telnet string also contains "://" and would
            // otherwise match the URL branch; here "class:com.x.App" passes "com.x.App" on to
            // loadClass.
            loadClass(exec.substring(exec.indexOf(':') + 1));
        } else if (lowerExec.equals("auto.exe"))
            runAuto(obj);
        else
	        CRCToolkit.showMessage("SNMPc Java Console", 
                    "No application available for device.",
                    JOptionPane.INFORMATION_MESSAGE);
        // Every branch that gets this far ends by disposing the dialog, including the class
        // branch, whose thread runs on separately.
        dispose();
    }
    private void runAuto(DBObject obj) {
        // Get address of this device
        DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
        if (attr == null) {
            CRCToolkit.showMessage("SNMPc Java Console", 
                    "Unable to get information about device.",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        String address = attr.toString();

        // Check to see if this devices has a web interface associated with it.
        // Yes, run web server. No check telnet. If the device has a telnet
        // interface run Telnet utility if not put up error.
        attr = obj.getAttr(DBAPIConstants.ATTR_MAP_HASWEB);
        if (attr != null && attr.intValue() != 0) {
            String urlString = "http://" + address;
            apiEvents.displayURL(urlString);
        } else {
            attr = obj.getAttr(DBAPIConstants.ATTR_MAP_HASTELNET);
            if (attr != null && attr.intValue() != 0)
                apiEvents.firePerformCommand(-1, null, null,
                    655360, address);
            else
	            CRCToolkit.showMessage("SNMPc Java Console", 
                        "No application available for device.",
                        JOptionPane.INFORMATION_MESSAGE);
        }
    }
    /**
     * Runs the class on a new thread so that loading it and running it do not block the calling
     * thread.
     */
    public void loadClass(String classURL) {
        // Load the class and excecute the run method in a thread other
        // than the AWT thread.
        info.clsURL = classURL;
        AppClassLoader loader = new AppClassLoader();
        loader.info = info;
        Thread thd = new Thread(loader);
        thd.start();
    }

    class AppClassLoader implements Runnable {
    
        AppInfo info;
        
        public void run() {
            try {
                // run class
                Class classToLoad;
                ClassLoader loader = null;
                // Loads through the applet's class loader when there is an applet, otherwise
                // through the loader of this class; if the chosen loader is null nothing is run.
                if (info.applet != null)
                    loader = info.applet.getClass().getClassLoader();
                else
                    loader = this.getClass().getClassLoader();
                if (loader != null) {
                    // Does class implement Runnable interface?
                    classToLoad = loader.loadClass(info.clsURL);
                    // Only classes that implement Runnable are created and run; any other class is
                    // loaded and then left alone.
                    boolean isRunnable = Runnable.class.isAssignableFrom(classToLoad);
                    if (isRunnable) {
                        Runnable app = (Runnable)classToLoad.newInstance();
                        if (app != null) {
                            // iDBAPIApp instances are initialized first with the applet and a
                            // four-slot array holding the current map, MIB and report selections
                            // at their GlobalDBAPIEvents indices.
                            if(app instanceof iDBAPIApp) {
                                Object data[] = new Object[4];
                                data[GlobalDBAPIEvents.SELECTION_MAP] = apiEvents.getSelectedObject(1);
                                data[GlobalDBAPIEvents.SELECTION_MIB] = apiEvents.getSelectedObject(2);
                                data[GlobalDBAPIEvents.SELECTION_REPORT] = apiEvents.getSelectedObject(4);
                                ((iDBAPIApp)app).initialize(info.applet, data);
                            }
                            app.run();
                        }
                    }
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }
    /**
     * A plain holder for the values copied from the constructor arguments and the applet.
     */
    class AppInfo {
        Applet applet;
        int recno;
        String clsURL;
        String srv;
        String usr;
        String pwd;
    }
}
