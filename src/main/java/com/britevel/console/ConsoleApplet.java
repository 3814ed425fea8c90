/*
 * Hosts the console in an applet. init reads the server, user and password parameters into static
 * fields. start then either attaches the ConsolePanel at once or shows a LoginPanel, whose action
 * listener fills those fields and attaches. After attaching, the applet listens for DB API events
 * and replaces its content with a message when the connection is lost. stop detaches the panel,
 * and destroy disposes it on the event thread.
 */
package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketPermission;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ConsoleApplet extends JApplet implements DBAPIEventListener{
  private static String srv = null;
  private static String usr = null;
  private static String pwd = null;
  public ConsolePanel cp;
  public LoginPanel   lp = null;
  boolean isStandalone = false;
  //Get a parameter value
  public String getParameter(String key, String def) {
      // Standalone, the value comes from system properties. Otherwise it comes from the applet
      // parameter. Either way, def is returned when the key is absent.
      return isStandalone ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
  }
  /**
   * Field initializers run before the constructor body, so the session already exists when jbInit
   * hands it to ConsolePanel.
   */
  GlobalDBAPIEvents apiEvents = 
  	GlobalDBAPIEvents.newSession( new Integer( CRCToolkit.getGUID() ) );
	  
  public ConsoleApplet() { 
  	getRootPane().putClientProperty("defeatSystemEventQueueCheck",Boolean.TRUE);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /** React to events. */
  public void itemSelected( DBAPIEvent e ) {}
  public void itemDeselected( DBAPIEvent e ) {}
  public void performCommand( DBAPIEvent e ) {
  	// Connection to the server was lost while attached.
  	if( e.getObjSubType() == 327680 && cp.attached ) {
	  	getContentPane().removeAll();
  		getContentPane().add("Center", 
  			new JLabel("Connection to server lost.",
  			JLabel.CENTER));
  		srv=null;
  		validate();
  		repaint();
  		apiEvents.unregister(this);
  	}
   }

  private void setLookAndFeel() {
    try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		}
		catch(Exception e) {
			// Metal couldn't be set; the current look and feel stays.
                        e.printStackTrace();
		}
  }

  public void init() {
    setLookAndFeel();
    srv = getParameter("server");
    usr = getParameter("user");
    pwd = getParameter("pass");
  }

  public void start() {
    String s = null;

    s = getCodeBase().getHost();

    // A code base with no host falls back to "localhost".
    if( (s == null ) || (s.length()==0) ) s = "localhost";

    // Login is needed when the server parameter is missing, differs from the code base host
    // (ignoring case), or the user or password is missing. For example, srv "Host1" with host
    // "host1" and both user and password set skips login.
    if ((srv == null) || !srv.equalsIgnoreCase(s)
			|| !(srv != null && pwd != null && usr != null)) {
	    lp = new LoginPanel(apiEvents);
	    lp.setServer(s);

	    if(usr != null) {
	    	lp.setUserName(usr);
	    } else {
	    	lp.setUserName("Administrator");
	    }
	    
	    // Lock the server field unless connecting to the console port is permitted
	    SecurityManager sec = System.getSecurityManager();
	    // With no security manager the server field is locked as well; with one, it is locked only
	    // when the connect check throws.
	    if( sec == null ) {
	      lp.disableServer(true);
	    }else{
	      Object context = sec.getSecurityContext();
	      java.net.SocketPermission perm = new java.net.SocketPermission("*:" + DBAPIConstants.JDBAPI_SERVER_PORT, "connect");
	      try{
		if( context == null )
		  sec.checkPermission( perm );
		else
		  sec.checkPermission( perm, context );
	      }catch( Exception e ) {
		lp.disableServer(true);
	      }
	    }

      getContentPane().removeAll();
      getContentPane().add("Center", lp);
      getContentPane().validate();
      this.repaint();
     
      lp.addActionListener(new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          // Only an event ID of 0 stores the entered credentials and attaches; lp is dropped in
          // either case.
          if( e.getID() == 0 ) {
            srv = lp.getServer();
            usr = lp.getUserName();
            pwd = lp.getPassword();
            addConsolePanel();
          }
          lp = null;
        }
      });
      
    } else {
    	addConsolePanel();
    }
  }
  
  private void addConsolePanel() {
  	// Registers before attaching, so events raised during attach reach performCommand.
  	apiEvents.register(this);

    getContentPane().removeAll();
    getContentPane().add("Center", cp);
    getContentPane().validate();
    this.repaint();
    cp.setProfile(null);
    cp.attach(srv, usr, pwd);
  }

  public void stop() {
    cp.dettach();
  }

//Destroy the applet
  public void destroy() {
	// If the thread check itself throws, the destroy is routed through invokeAndWait.
	boolean isEventThread = true; 
  	try {
		isEventThread = 
			SwingUtilities.isEventDispatchThread();
	} catch (Exception e) {
		System.out.println("Failed to check isEventDispatchThread in destroy. Assuming not event thread.");
		isEventThread = false;
	}
   		
  	if (!isEventThread) {
		try {
			// Blocks until doDestroy has finished on the event dispatch thread.
			SwingUtilities.invokeAndWait( 
			 new Runnable() {	public void run() {
    					doDestroy();
				}	});
		} catch( Exception e ) {
			e.printStackTrace();
		}
	} else {
		doDestroy();
	}
  }

  synchronized public void doDestroy() {
    cp.dispose();
  }
  
//Get Applet information
  public String getAppletInfo() {
    return "SNMPc Java Console";
  }
//Get parameter info
  public String[][] getParameterInfo() {
    return new String[0][];
  }
  private void jbInit() throws Exception {
    getContentPane().setLayout(new BorderLayout(0, 0));
    this.setSize(800, 600);
    cp = new ConsolePanel(this, apiEvents);
  }

}
