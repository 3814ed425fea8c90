/*
 * Puts a MapPanel in the centre of a BorderLayout and a toolbar of view and navigation buttons
 * above it. The toolbar drives the map, and the map's state events drive the toolbar back. Icons
 * are loaded once per class in the static block, and each button falls back to a text label when
 * its icon is missing. Clicks on every button except help go through one SymAction dispatcher to a
 * per-button handler that calls into mv. MapEvents from mv come back through mv_stateChanged,
 * which enables, disables and selects buttons. The remaining public methods forward to mv, with
 * attach and centerRecno doing nothing if the map is or is not attached.
 */
package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.menus.CustomMenus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class MapViewPanel extends JPanel {
	JToolBar jToolBar1 = new JToolBar();
	JToggleButton showAllButton = new JToggleButton();
	JToggleButton showPanButton = new JToggleButton();
	JButton zoomInButton = new JButton();
	JButton zoomOutButton = new JButton();
	JButton zoomNormButton = new JButton();
	JButton goUpButton = new JButton();
	JButton prevButton = new JButton();
	JButton nextButton = new JButton();
	JButton homeButton = new JButton();
	/**
	 * Shared by every instance and filled only by the static block below; a null icon makes the
	 * constructor give that button a text label instead.
	 */
	private static ImageIcon showallIcon = null;
	private static ImageIcon showpanIcon = null;
	private static ImageIcon zoomoutIcon = null;
	private static ImageIcon zoominIcon = null;
	private static ImageIcon zoomnormIcon = null;
	private static ImageIcon goupIcon = null;
	private static ImageIcon prevIcon = null;
	private static ImageIcon nextIcon = null;
	private static ImageIcon homeIcon = null;
	private static ImageIcon helpIcon = null;

	static {
		Image showallImage = null;
		Image showpanImage = null;
		Image zoomoutImage = null;
		Image zoominImage = null;
		Image zoomnormImage = null;
		Image goupImage = null;
		Image prevImage = null;
		Image nextImage = null;
		Image homeImage = null;
		Image helpImage = null;

		// Each assignment inside the condition both stores and tests the loaded image, so a
		// missing resource just leaves its icon null and does not stop the other icons loading.
		if ((showallImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/showall.gif")) != null)
			showallIcon = new ImageIcon(showallImage);
		if ((showpanImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/showpan.gif")) != null)
			showpanIcon = new ImageIcon(showpanImage);
		if ((zoomoutImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/zoomout.gif")) != null)
			zoomoutIcon = new ImageIcon(zoomoutImage);
		if ((zoominImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/zoomin.gif")) != null)
			zoominIcon = new ImageIcon(zoominImage);
		if ((zoomnormImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/zoomnorm.gif")) != null)
			zoomnormIcon = new ImageIcon(zoomnormImage);
		if ((goupImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/goup.gif")) != null)
			goupIcon = new ImageIcon(goupImage);
		if ((prevImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/prev.gif")) != null)
			prevIcon = new ImageIcon(prevImage);
		if ((nextImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/next.gif")) != null)
			nextIcon = new ImageIcon(nextImage);
		if ((homeImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/home.gif")) != null)
			homeIcon = new ImageIcon(homeImage);
		if ((helpImage = CRCToolkit
				.getImageResource("/com/britevel/dbapi/map/help.gif")) != null)
			helpIcon = new ImageIcon(helpImage);
	}

	/**
	 * Public, and the handlers below read mv.parentID and mv.apiEvents directly, so mv must be set
	 * before any listener can fire; the constructor creates it first.
	 */
	public MapPanel mv;
	JButton helpButton = new JButton();

	public MapViewPanel(GlobalDBAPIEvents apiEvents) {
		mv = new MapPanel(apiEvents);
		setLayout(new BorderLayout(0, 0));
		add("Center", mv);
		// The fixed 24x22 size is applied only to buttons that got an icon, so text fallback
		// buttons keep their natural width and can show their label in full.
		Dimension buttonDimension = new Dimension(24, 22);
		if (showallIcon == null)
			showAllButton.setText("All");
		else {
			showAllButton.setIcon(showallIcon);
			showAllButton.setPreferredSize(buttonDimension);
			showAllButton.setMinimumSize(buttonDimension);
			showAllButton.setMaximumSize(buttonDimension);
		}
		showAllButton.setToolTipText("View All");

		if (showpanIcon == null)
			showPanButton.setText("Pan");
		else {
			showPanButton.setIcon(showpanIcon);
			showPanButton.setMinimumSize(buttonDimension);
			showPanButton.setPreferredSize(buttonDimension);
			showPanButton.setMaximumSize(buttonDimension);
		}
		showPanButton.setToolTipText("Pan/Zoom");

		if (zoominIcon == null)
			zoomInButton.setText("+");
		else {
			zoomInButton.setIcon(zoominIcon);
			zoomInButton.setMinimumSize(buttonDimension);
			zoomInButton.setPreferredSize(buttonDimension);
			zoomInButton.setMaximumSize(buttonDimension);
		}
		zoomInButton.setToolTipText("Zoom In");

		if (zoomoutIcon == null)
			zoomOutButton.setText("-");
		else {
			zoomOutButton.setIcon(zoomoutIcon);
			zoomOutButton.setMinimumSize(buttonDimension);
			zoomOutButton.setPreferredSize(buttonDimension);
			zoomOutButton.setMaximumSize(buttonDimension);
		}
		zoomOutButton.setToolTipText("Zoom Out");

		if (zoomnormIcon == null)
			zoomNormButton.setText("1:1");
		else {
			zoomNormButton.setIcon(zoomnormIcon);
			zoomNormButton.setMinimumSize(buttonDimension);
			zoomNormButton.setPreferredSize(buttonDimension);
			zoomNormButton.setMaximumSize(buttonDimension);
		}
		zoomNormButton.setToolTipText("Zoom 100%");

		if (goupIcon == null)
			goUpButton.setText("Parent");
		else {
			goUpButton.setIcon(goupIcon);
			goUpButton.setMinimumSize(buttonDimension);
			goUpButton.setPreferredSize(buttonDimension);
			goUpButton.setMaximumSize(buttonDimension);
		}
		goUpButton.setToolTipText("View Parent");

		if (prevIcon == null)
			prevButton.setText("<-");
		else {
			prevButton.setIcon(prevIcon);
			prevButton.setMinimumSize(buttonDimension);
			prevButton.setPreferredSize(buttonDimension);
			prevButton.setMaximumSize(buttonDimension);
		}
		prevButton.setToolTipText("Previous View");

		if (nextIcon == null)
			nextButton.setText("->");
		else {
			nextButton.setIcon(nextIcon);
			nextButton.setMinimumSize(buttonDimension);
			nextButton.setPreferredSize(buttonDimension);
			nextButton.setMaximumSize(buttonDimension);
		}
		nextButton.setToolTipText("Next View");

		if (homeIcon == null)
			homeButton.setText("Home");
		else {
			homeButton.setIcon(homeIcon);
			homeButton.setMinimumSize(buttonDimension);
			homeButton.setPreferredSize(buttonDimension);
			homeButton.setMaximumSize(buttonDimension);
		}
		homeButton.setToolTipText("Root Subnet");

		if (helpIcon == null)
			helpButton.setText("?");
		else {
			helpButton.setIcon(helpIcon);
			helpButton.setPreferredSize(buttonDimension);
			helpButton.setMinimumSize(buttonDimension);
			helpButton.setMaximumSize(buttonDimension);
		}
		// Help is wired on its own because SymAction has no branch for helpButton, and helpButton
		// is not registered with it.
		helpButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent event) {
				MapViewPanel.this.showHelp();
			}
		});
		helpButton.setToolTipText("Help");

		showAllButton.setAlignmentY(0.5F);
		showPanButton.setAlignmentY(0.5F);
		zoomOutButton.setAlignmentY(0.5F);
		zoomInButton.setAlignmentY(0.5F);
		zoomNormButton.setAlignmentY(0.5F);
		goUpButton.setAlignmentY(0.5F);
		prevButton.setAlignmentY(0.5F);
		nextButton.setAlignmentY(0.5F);
		homeButton.setAlignmentY(0.5F);
		helpButton.setAlignmentY(0.5F);

		// Start state: show-all selected to match mv.setShowAll(true) below; prev, next and home
		// stay disabled until history clicks or map state events enable them.
		showAllButton.setSelected(true);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		homeButton.setEnabled(false);

		mv.setShowAll(true);

		jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));
		jToolBar1.setFloatable(false);
		jToolBar1.add(showAllButton);
		jToolBar1.add(showPanButton);
		jToolBar1.add(zoomNormButton);
		jToolBar1.add(zoomInButton);
		jToolBar1.add(zoomOutButton);
		jToolBar1.addSeparator();
		jToolBar1.add(prevButton);
		jToolBar1.add(nextButton);
		jToolBar1.add(goUpButton);
		jToolBar1.add(homeButton);
		jToolBar1.addSeparator();
		// The glue takes the spare toolbar width, pushing the help button to the right edge.
		jToolBar1.add(Box.createGlue());
		jToolBar1.add(helpButton);
		add("North", jToolBar1);

		// One listener serves all nine buttons and tells them apart by comparing the event source
		// by identity.
		SymAction lSymAction = new SymAction();
		showAllButton.addActionListener(lSymAction);
		showPanButton.addActionListener(lSymAction);
		zoomOutButton.addActionListener(lSymAction);
		zoomInButton.addActionListener(lSymAction);
		zoomNormButton.addActionListener(lSymAction);
		goUpButton.addActionListener(lSymAction);
		prevButton.addActionListener(lSymAction);
		nextButton.addActionListener(lSymAction);
		homeButton.addActionListener(lSymAction);
		// Map state changes flow back here so the toolbar follows changes that were not made
		// through it.
		mv.addMapEventListener(new MapEventAdapter() {
			@Override
			public void stateChanged(MapEvent event) {
				MapViewPanel.this.mv_stateChanged(event);
			}
		});
	}

	public void showHelp() {
		mv.apiEvents.displayHelp(1);
	}

	public void setCustomMenus(CustomMenus cm) {
		mv.setCustomMenus(cm);
	}

	public int getSubmapRecno() {
		return mv.getSubmapRecno();
	}

	public void setSubmapRecno(int submapRecno) {
		mv.setSubmapRecno(submapRecno);
	}

	public String getObjectAddress(int recno) {
		return mv.getObjectAddress(recno);
	}

	public boolean isAttached() {
		return mv.isAttached();
	}

	public void attach(String server, String datadb, String linktable,
			int submapRecno) {
		attach(server, datadb, linktable, submapRecno, 0);
	}

	/**
	 * Returns at once if mv is already attached, so switching to another source needs dettach
	 * first. Any exception from mv.attach is printed and swallowed, so callers can only detect
	 * failure through isAttached.
	 */
	public void attach(String server, String datadb, String linktable,
			int submapRecno, int mapFlags) {
		if (mv.isAttached()) {
			return;
		}
		{
			try {
				mv.attach(server, datadb, linktable, submapRecno, mapFlags);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// attach()

	/**
	 * Unlike attach, this lets exceptions reach the caller.
	 */
	public void dettach() throws Exception {
		mv.dettach();
	}

	/**
	 * Does nothing when the map is not attached, so calls made before attach are lost, not queued.
	 */
	public void centerRecno(int idx) {
		if (mv.isAttached()) {
			mv.centerRecno(idx);
		}
	}

	public void centerRecno(int idx, int zoomToLevel) {
		if (mv.isAttached()) {
			mv.centerRecno(idx, zoomToLevel);
		}
	}

	class SymAction implements java.awt.event.ActionListener {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == showAllButton)
				showAllButton_actionPerformed(event);
			else if (object == showPanButton)
				showPanButton_actionPerformed(event);
			else if (object == zoomInButton)
				zoomInButton_actionPerformed(event);
			else if (object == zoomOutButton)
				zoomOutButton_actionPerformed(event);
			else if (object == zoomNormButton)
				zoomNormButton_actionPerformed(event);
			else if (object == goUpButton)
				goUpButton_actionPerformed(event);
			else if (object == prevButton)
				prevButton_actionPerformed(event);
			else if (object == nextButton)
				nextButton_actionPerformed(event);
			else if (object == homeButton)
				homeButton_actionPerformed(event);
		}
	}

	/**
	 * Show-all and pan act as exclusive modes in the toolbar: clicking one deselects the other.
	 * The map flag is flipped from mv's current value rather than taken from the button's own
	 * selected state, so the two can differ until a 0x10000 state event resyncs them.
	 */
	public void showAllButton_actionPerformed(java.awt.event.ActionEvent event) {
		showPanButton.setSelected(false);
		mv.setShowAll(!mv.getShowAll());
	}

	public void showPanButton_actionPerformed(java.awt.event.ActionEvent event) {
		showAllButton.setSelected(false);
		mv.setShowPan(!mv.getShowPan());
	}

	/**
	 * Any explicit zoom leaves both view modes in the toolbar, so both toggles are cleared before
	 * zooming.
	 */
	public void zoomInButton_actionPerformed(java.awt.event.ActionEvent event) {
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomIn();
	}

	public void zoomOutButton_actionPerformed(java.awt.event.ActionEvent event) {
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomOut();
	}

	public void zoomNormButton_actionPerformed(java.awt.event.ActionEvent event) {
		showAllButton.setSelected(false);
		showPanButton.setSelected(false);
		mv.zoomNorm();
	}

	public void goUpButton_actionPerformed(java.awt.event.ActionEvent event) {
		// Navigates only when parentID is 2 or more; a parentID of 0 or 1 makes the click do
		// nothing.
		if (mv.parentID >= 2)
			setSubmapRecno(mv.parentID);
	}

	/**
	 * Reads index and count after stepping back. With 3 entries and the index moving from 1 to 0,
	 * prev is disabled (0 > 0 is false) and next is enabled, since a step back always leaves
	 * something ahead. An empty history disables both.
	 */
	public void prevButton_actionPerformed(java.awt.event.ActionEvent event) {
		mv.prevHist();
		int idx = mv.getHistIndex();
		int sz = mv.getHistCount();
		if (sz > 0) {
			prevButton.setEnabled(idx > 0);
			nextButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		}
	}

	/**
	 * Mirror of prevButton: with 3 entries and the index moving from 1 to 2, next is disabled
	 * because 2 equals sz - 1, while prev is enabled.
	 */
	public void nextButton_actionPerformed(java.awt.event.ActionEvent event) {
		mv.nextHist();
		int idx = mv.getHistIndex();
		int sz = mv.getHistCount();
		if (sz > 0) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(idx < (sz - 1));
		} else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		}
	}

	public void homeButton_actionPerformed(java.awt.event.ActionEvent event) {
		mv.home();
	}

	// Updates the toolbar buttons according to the event bits of the map
	public void mv_stateChanged(MapEvent me) {
		// Each bit is tested on its own, so one event can update several button groups. This bit
		// enables prev and disables next, the state at the newest history entry.
		if ((me.getEvent() & 0x80000) != 0) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		}
		if ((me.getEvent() & 0x40000) != 0) {
			// The cast assumes events carrying bit 0x40000 or 0x10000 hold a MapPanelState as
			// their object; anything else throws ClassCastException here.
			MapPanelState mps = (MapPanelState) me.getObj();
			// Home and up are enabled only above record number 2; e.g. submap recno 2 disables
			// both, and 3 enables both.
			homeButton.setEnabled(mps.getSubmapRecno() > 2);
			goUpButton.setEnabled(mps.getSubmapRecno() > 2);
		}
		if ((me.getEvent() & 0x10000) != 0) {
			MapPanelState mps = (MapPanelState) me.getObj();
			// Both toggles are cleared first so that at most one ends up selected: flag bit 0x800
			// selects show-all and takes precedence over bit 1 for pan, and with neither bit set
			// both stay off.
			long f = mps.getFlag();
			showAllButton.setSelected(false);
			showPanButton.setSelected(false);
			if ((f & 0x800L) != 0)
				showAllButton.setSelected(true);
			else if ((f & 1L) != 0)
				showPanButton.setSelected(true);
		}
	}
}// MapViewPanel
