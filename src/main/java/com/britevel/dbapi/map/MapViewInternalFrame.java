/*
 * Shows a MapPanel in an internal frame with a toolbar of show-all, pan, zoom and parent buttons.
 * Icons are loaded once per class in a static initializer through CRCToolkit, and each button
 * falls back to a text label when its image is missing. Show-all starts on in both the button and
 * the panel. After a successful attach, a listener on the panel's class array closes the frame
 * when event 1 arrives. Button clicks go through one SymAction dispatcher to handlers that clear
 * the toggles and call the panel's view methods.
 */
package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIInternalFrame;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MapViewInternalFrame extends DBAPIInternalFrame
{
	/**
	 * The centre map panel; the public query, attach and centering methods and the button handlers
	 * all act through it.
	 */
	MapPanel mv;
	public MapViewInternalFrame(GlobalDBAPIEvents globalEvents)
	{
		mv=new MapPanel(globalEvents);

		getContentPane().setLayout(new BorderLayout(0,0));
		jToolBar1.add(showAllButton);
		jToolBar1.add(showPanButton);
		jToolBar1.add(zoomNormButton);
		jToolBar1.add(zoomOutButton);
		jToolBar1.add(zoomInButton);
		jToolBar1.add(goUpButton);
		getContentPane().add("North",jToolBar1);
		getContentPane().add("Center",mv);

		// A null static icon means the image failed to load in the static initializer, so the
		// button gets a text label instead.
		if (showallIcon==null)
		{
			showAllButton.setText("All");
		}
		else
		{
			showAllButton.setIcon(showallIcon);
		}

		if (showpanIcon==null)
		{
			showPanButton.setText("Pan");
		}
		else
		{
			showPanButton.setIcon(showpanIcon);
		}

		if (zoomoutIcon==null)
		{
			zoomOutButton.setText("-");
		}
		else
		{
			zoomOutButton.setIcon(zoomoutIcon);
		}

		if (zoominIcon==null)
		{
			zoomInButton.setText("+");
		}
		else
		{
			zoomInButton.setIcon(zoominIcon);
		}

		if (zoomnormIcon==null)
		{
			zoomNormButton.setText("1:1");
		}
		else
		{
			zoomNormButton.setIcon(zoomnormIcon);
		}

		if (goupIcon==null)
		{
			goUpButton.setText("Parent");
		}
		else
		{
			goUpButton.setIcon(goupIcon);
		}

		showAllButton.setAlignmentY(.5f);
		showPanButton.setAlignmentY(.5f);
		zoomOutButton.setAlignmentY(.5f);
		zoomInButton.setAlignmentY(.5f);
		zoomNormButton.setAlignmentY(.5f);
		goUpButton.setAlignmentY(.5f);

		// The button and the panel are both set to show-all here so that they agree. The first
		// click therefore turns both off: the toggle deselects itself and the handler flips the
		// panel's flag from true.
		showAllButton.setSelected(true);
		mv.setShowAll(true);

		Insets insets=new Insets(0,0,0,0);

		showAllButton.setMargin(insets);
		showPanButton.setMargin(insets);
		zoomOutButton.setMargin(insets);
		zoomInButton.setMargin(insets);
		zoomNormButton.setMargin(insets);
		goUpButton.setMargin(insets);

		SymAction lSymAction=new SymAction();
		showAllButton.addActionListener(lSymAction);
		showPanButton.addActionListener(lSymAction);
		zoomOutButton.addActionListener(lSymAction);
		zoomInButton.addActionListener(lSymAction);
		zoomNormButton.addActionListener(lSymAction);
		goUpButton.addActionListener(lSymAction);
	}

	public int getSubmapRecno()
	{
		return mv.getSubmapRecno();
	}

	JToolBar jToolBar1=new JToolBar();
	JToggleButton showAllButton=new JToggleButton();
	JToggleButton showPanButton=new JToggleButton();
	JButton zoomInButton=new JButton();
	JButton zoomOutButton=new JButton();
	JButton zoomNormButton=new JButton();
	JButton goUpButton=new JButton();

	/**
	 * Shared by every instance; stays null when the matching image resource is absent.
	 */
	private static ImageIcon showallIcon=null;
	private static ImageIcon showpanIcon=null;
	private static ImageIcon zoomoutIcon=null;
	private static ImageIcon zoominIcon=null;
	private static ImageIcon zoomnormIcon=null;
	private static ImageIcon goupIcon=null;

	/**
	 * Runs once when the class is loaded, before any constructor, so the icon checks in the
	 * constructor see the final values.
	 */
	static
	{
		Image image;
		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/showall.gif"))!=null)
		{
			showallIcon=new ImageIcon(image);
		}

		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/showpan.gif"))!=null)
		{
			showpanIcon=new ImageIcon(image);
		}

		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/zoomout.gif"))!=null)
		{
			zoomoutIcon=new ImageIcon(image);
		}

		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/zoomin.gif"))!=null)
		{
			zoominIcon=new ImageIcon(image);
		}

		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/zoomnorm.gif"))!=null)
		{
			zoomnormIcon=new ImageIcon(image);
		}

		if ((image=CRCToolkit.getImageResource("/com/britevel/dbapi/map/goup.gif"))!=null)
		{
			goupIcon=new ImageIcon(image);
		}
	}

	/**
	  * Attaches the map panel to a map view.
	  */
	public void attach(String host,String database,String table,int recno)
	{
		attach(host,database,table,recno,0);
	}
	/**
	  * Attaches the map panel to a map view.
	  */
	public void attach(String host,String database,String table,int recno,
		int style)
	{
		// Already attached means the close listener is already registered, so returning here also
		// keeps it from being added twice.
		if (mv.isAttached())
		{
			return;
		}
		try
		{
			mv.attach(host,database,table,recno,style);
			// Registered only after mv.attach returns normally; if attach throws, no listener
			// exists and the frame does not close on class-array events.
			mv.getClassArray().addDBClassListener(
				new DBClassListener()
				{
					public void onEvent(DBClassEvent e)
					{
						// Only event code 1 is handled; every other code falls through the switch
						// without effect.
						switch(e.getEvent())
						{
							// event 1 closes this frame
							case 1:
								try
								{
									setClosed(true);
								}
								catch(PropertyVetoException x)
								{
									x.printStackTrace();
								}
								break;
						}
					}
				});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// An exception while attaching is reported for this frame only.
			CRCToolkit.showMessage("Map Error", "Error connecting to server.\n" + e.getMessage(), 0);
		}
	}
	/**
	  * Cause MapView to center the given recno.
	  */
	public void centerRecno(int recno)
	{
		// Ignored until attach has succeeded.
		if (mv.isAttached())
		{
			mv.centerRecno(recno);
		}
	}

	/**
	 * Routes each click by the identity of its source button; unknown sources are ignored.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object object=e.getSource();
			if (object==showAllButton)
			{
				showAllButton_actionPerformed(e);
			}
			else if (object==showPanButton)
			{
				showPanButton_actionPerformed(e);
			}
			else if (object==zoomInButton)
			{
				zoomInButton_actionPerformed(e);
			}
			else if (object==zoomOutButton)
			{
				zoomOutButton_actionPerformed(e);
			}
			else if (object==zoomNormButton)
			{
				zoomNormButton_actionPerformed(e);
			}
			else if (object==goUpButton)
			{
				goUpButton_actionPerformed(e);
			}
		}
	}

	/**
	 * Clears the Pan selection and flips the panel's show-all flag from its current value, which
	 * starts true after construction.
	 */
	public void showAllButton_actionPerformed(ActionEvent e)
	{
		showPanButton.setSelected(false);
		mv.setShowAll(!mv.getShowAll());
	}

	public void showPanButton_actionPerformed(ActionEvent e)
	{
		showAllButton.setSelected(false);
		mv.setShowPan(!mv.getShowPan());
	}

	/**
	 * Each zoom handler clears both toggle selections before it calls the panel's zoom method.
	 */
	public void zoomInButton_actionPerformed(ActionEvent e)
	{
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomIn();
	}

	public void zoomOutButton_actionPerformed(ActionEvent e)
	{
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomOut();
	}

	public void zoomNormButton_actionPerformed(ActionEvent e)
	{
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomNorm();
	}

	public void goUpButton_actionPerformed(ActionEvent e)
	{
	}
}
