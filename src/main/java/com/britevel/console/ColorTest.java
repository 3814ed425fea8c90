/*
 * Opens a frame holding a combo box that lists colors from ColorComboBoxModel, drawn by
 * ColorRenderer; main shows it, and closing the window ends the JVM. The nested classes form a
 * second label-and-icon list: ImageListModel stores one Hashtable per entry under the keys "label"
 * and "icon", ImageCellRenderer reads those same keys back into one reused JLabel, and AnOvalIcon
 * supplies the icon as a filled oval.
 */
package com.britevel.console;

import com.britevel.dbapi.graph.ColorComboBoxModel;
import com.britevel.dbapi.graph.ColorRenderer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ColorTest extends JFrame {

	static{
		// make the application look like a native app
		try{
			// Set in the static initializer, so it takes effect before this class builds any
			// component; if it fails, the trace is printed and the default look and feel stays.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		} catch( Exception e ) {
  		e.printStackTrace();
		}
	}
	
	public ColorTest()
	{
		// Without this, processWindowEvent would not receive window events, because the frame
		// registers no window listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		
		ColorComboBoxModel model = new ColorComboBoxModel();
		JComboBox comboBox= new JComboBox( model );
		comboBox.setRenderer(new ColorRenderer( true ) );
		// Starts with the first color shown; a model with no items would make JComboBox throw
		// here.
		comboBox.setSelectedIndex(0);
		cp.add("Center", comboBox);
		this.setSize(800, 600);
		this.setVisible(false);
		this.setTitle("ColorComboBox Test");
		this.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	}
	
	public static void main(String[] args) {
		new ColorTest().setVisible(true);
	}
	
	
// <<<------------------------------------------------------------ Window Events
	// Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so that registered listeners and the dispose-on-close handling
		// still happen; only WINDOW_CLOSING then ends the JVM, with status -1.
		super.processWindowEvent(e);
		
		switch( e.getID() ) {
			case WindowEvent.WINDOW_CLOSING:
				System.exit(-1);
				break;
		}
	}
// >>>------------------------------------------------------------ Window Events
	
	
	static class ImageListModel extends DefaultComboBoxModel {
		/**
		 * Parallel to label: index i pairs a color with a label, so Color.red goes with
		 * "Cranberry". The loop is bounded by label.length, so color must have at least as many
		 * entries.
		 */
		private static final Color[] color =
		{ Color.red, Color.orange, Color.yellow, Color.green, Color.blue,
		  Color.magenta};
		private static final String[] label = {
			"Cranberry", "Orange", "Banana", "Kiwi", "Blueberry", "Pomegranate"
		};
		
		public ImageListModel() {
			for ( int i = 0, n = label.length; i < n; i++ )
			{
				AnOvalIcon aColor = new AnOvalIcon( color[i] );
				Hashtable h = new Hashtable();
				h.put( "label", label[i] );
				h.put( "icon",  aColor );
				addElement( h );
			}
		}
	}
	
	
	static class ImageCellRenderer implements ListCellRenderer {
		private boolean focused = false;
		/**
		 * A single label is reused for every cell, so each call must set its text, icon and both
		 * colors to keep the previous cell's values from showing.
		 */
		private JLabel renderer = new JLabel();
		
		public ImageCellRenderer() {
			super();
			// Opaque, so the selection background is actually painted.
			renderer.setOpaque( true );
		}
		
		public Component getListCellRendererComponent(
		  JList list,
		  Object value,
		  int index,
		  boolean isSelected,
		  boolean cellHasFocus )
		{
			// A null value, as with no selected item, gives an empty label with no icon.
			if ( value == null )
			{
				renderer.setText("");
				renderer.setIcon(null);
			}
			else
			{
				Hashtable h = (Hashtable)value;
				renderer.setText( (String)h.get("label") );
				renderer.setIcon( (Icon)(h.get( "icon" )) );
			}
			
			renderer.setBackground(
			  isSelected ? SystemColor.textHighlight : SystemColor.text );
			renderer.setForeground(
			  isSelected ? SystemColor.textHighlightText : SystemColor.textText);
			
			return renderer;
		}
	}

	static class AnOvalIcon implements Icon {
		Color color;
		
		public AnOvalIcon(Color c) {
			super();
			color = c;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			// Fills the whole 20 by 10 box whose top-left corner is at x, y.
			g.fillOval(x, y, getIconWidth(), getIconHeight());
		}
		
		public int getIconWidth() {
			return 20;
		}
		public int getIconHeight() {
			return 10;
		}
	}

}
