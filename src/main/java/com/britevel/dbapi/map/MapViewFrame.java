/*
 * Shows a MapPanel in an internal frame, under a toolbar of two toggle buttons and four push
 * buttons that drive its show-all, pan and zoom modes. The constructor builds the layout and loads
 * each button icon from the classpath, falling back to a text label. It then routes every button
 * event through one SymAction dispatcher. Callers must attach the panel to a host, database, table
 * and record before centerRecno has any effect. The frame closes itself when the panel leaves its
 * ancestor hierarchy, and addNotify grows the frame once so that the preset size does not include
 * borders or menu bar.
 */
package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIInternalFrame;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MapViewFrame extends DBAPIInternalFrame
{
	/**
	 * The map panel shown in the centre; getSubmapRecno, attach, centerRecno and the button
	 * handlers all forward to it.
	 */
	MapPanel mv;
	public MapViewFrame(GlobalDBAPIEvents globalEvents)
	{
		mv=new MapPanel(globalEvents);

		getContentPane().setLayout(new BorderLayout(0,0));
		getContentPane().setBackground(new Color(204,204,204));
		// This size is read again in addNotify as the wanted content size, and the frame is then
		// enlarged by its insets and menu height.
		setSize(405,305);
		setVisible(false);
		
		// The toolbar order is All, Pan, 1:1, zoom out, zoom in, Parent, which is not the order
		// the fields are declared in.
		jToolBar1.add(showAllButton);
		jToolBar1.add(showPanButton);
		jToolBar1.add(zoomNormButton);
		jToolBar1.add(zoomOutButton);
		jToolBar1.add(zoomInButton);
		jToolBar1.add(goUpButton);
		getContentPane().add("North",jToolBar1);
		getContentPane().add("Center",mv);
		// Used only to look up resources; every path below starts with a slash, so it resolves
		// from the classpath root whatever the runtime subclass.
		Class clazz=getClass();

		// Swing also calls ancestorRemoved when the panel or an ancestor is hidden with
		// setVisible(false), not only when it is removed, so hiding the frame closes it as well.
		mv.addAncestorListener(new AncestorListener()
		{
			public void ancestorAdded(AncestorEvent anc)
			{
			}
			public void ancestorMoved(AncestorEvent anc)
			{
			}
			public void ancestorRemoved(AncestorEvent anc)
			{
				// The map panel was removed, so close the frame.
				try
				{
					setClosed(true);
				}
				catch(PropertyVetoException e)
				{
					// A vetoed close leaves the frame open, and the stack trace is the only
					// report.
					e.printStackTrace();
				}
			}
		});

		try
		{
			java.net.URL url;
			ImageIcon i;
			// A null URL means the GIF is not on the classpath, and the button shows a short text
			// label instead; each block below does the same for its own button.
			if ((url=clazz.getResource("/com/britevel/dbapi/map/showall.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				showAllButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for show all.");
				showAllButton.setText("All");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showAllButton.setText("All");
		}
		try
		{
			java.net.URL url;
			ImageIcon i;
			if ((url=clazz.getResource("/com/britevel/dbapi/map/showpan.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				showPanButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for show pan.");
				showPanButton.setText("Pan");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showPanButton.setText("Pan");
		}
		try
		{
			java.net.URL url;
			ImageIcon i;
			if ((url=clazz.getResource("/com/britevel/dbapi/map/zoomout.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				zoomOutButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for zoom out.");
				zoomOutButton.setText("-");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			zoomOutButton.setText("-");
		}
		try
		{
			java.net.URL url;
			ImageIcon i;
			if ((url=clazz.getResource("/com/britevel/dbapi/map/zoomin.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				zoomInButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for zoom in.");
				zoomInButton.setText("+");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			zoomInButton.setText("+");
		}
		try
		{
			java.net.URL url;
			ImageIcon i;
			if ((url=clazz.getResource("/com/britevel/dbapi/map/zoomnorm.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				zoomNormButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for zoom normal.");
				zoomNormButton.setText("1:1");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			zoomNormButton.setText("1:1");
		}
		try
		{
			java.net.URL url;
			ImageIcon i;
			if ((url=clazz.getResource("/com/britevel/dbapi/map/goup.gif"))!=null &&
				(i=new ImageIcon(url))!=null)
			{
				goUpButton.setIcon(i);
			}
			else
			{
				System.out.println("Could not load icon for go to parent.");
				goUpButton.setText("Parent");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			goUpButton.setText("Parent");
		}
		showAllButton.setAlignmentY(.5f);
		showPanButton.setAlignmentY(.5f);
		zoomOutButton.setAlignmentY(.5f);
		zoomInButton.setAlignmentY(.5f);
		zoomNormButton.setAlignmentY(.5f);
		goUpButton.setAlignmentY(.5f);

		// One zero Insets instance is shared by all six buttons so that icons sit tight in the
		// toolbar.
		Insets insets=new Insets(0,0,0,0);

		showAllButton.setMargin(insets);
		showPanButton.setMargin(insets);
		zoomOutButton.setMargin(insets);
		zoomInButton.setMargin(insets);
		zoomNormButton.setMargin(insets);
		goUpButton.setMargin(insets);

		// A single listener instance serves all six buttons.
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
	/**
	 * Reads the size before super.addNotify creates the peer, when the insets become known. With
	 * insets of 4 on each side and no menu bar, the 405x305 set in the constructor becomes
	 * 413x313.
	 */
	public void addNotify()
	{
		Dimension size=getSize();
		super.addNotify();

		// Later addNotify calls, such as after the frame is added to a container again, must not
		// grow it a second time.
		if (frameSizeAdjusted)
		{
			return;
		}

		frameSizeAdjusted=true;

		Insets insets=getInsets();
		JMenuBar jMenuBar=getRootPane().getJMenuBar();
		int menuHeight=0;

		if (jMenuBar!=null)
		{
			menuHeight=jMenuBar.getPreferredSize().height;
		}

		setSize(insets.left+insets.right+size.width,
			insets.top+insets.bottom+size.height+menuHeight);
	}
	/**
	 * Set by the first addNotify and never cleared.
	 */
	boolean frameSizeAdjusted=false;
	JToolBar jToolBar1=new JToolBar();
	JToggleButton showAllButton=new JToggleButton();
	JToggleButton showPanButton=new JToggleButton();
	JButton zoomInButton=new JButton();
	JButton zoomOutButton=new JButton();
	JButton zoomNormButton=new JButton();
	JButton goUpButton=new JButton();

	/**
	  * Attaches the map panel to a map view.
	  */
	public void attach(String host,String database,String table,int recno)
	{
		// Callers that give no style get style 0.
		attach(host,database,table,recno,0);
	}
	/**
	  * Attaches the map panel to a map view.
	  */
	public void attach(String host,String database,String table,int recno,
		int style)
	{
		// A second attach while already attached does nothing, so this frame cannot be switched to
		// another record source.
		if (mv.isAttached())
		{
			return;
		}
		try
		{
			mv.attach(host,database,table,recno,style);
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
		// Before a successful attach the request is dropped, not queued.
		if (mv.isAttached())
		{
			mv.centerRecno(recno);
		}
	}

	/**
	 * Dispatches by comparing the event source by identity with each button field; an unknown
	 * source does nothing.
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
	 * Clears only the Pan button's selection, without calling setShowPan. It flips the panel's
	 * show-all flag from the panel's own value, not from this button's selected state.
	 */
	public void showAllButton_actionPerformed(ActionEvent e)
	{
		showPanButton.setSelected(false);
		mv.setShowAll(!mv.getShowAll());
	}

	/**
	 * Mirror of the All handler: clears the All selection and flips the panel's pan flag from its
	 * current value.
	 */
	public void showPanButton_actionPerformed(ActionEvent e)
	{
		showAllButton.setSelected(false);
		mv.setShowPan(!mv.getShowPan());
	}

	/**
	 * The zoom handlers clear both toggle selections but leave the panel's show-all and pan flags
	 * to MapPanel.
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
