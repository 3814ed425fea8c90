/*
 * Applet that shows a context menu whose single entry opens a chain of 21 nested JPopupMenus. Each
 * loop pass adds a new menu to the previous one.
 */
package com.britevel.console;

import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JPopupMenu;

public class PopupTest extends JApplet {

    JPopupMenu contextMenu = new JPopupMenu();
	public PopupTest() {
		JPopupMenu m = new JPopupMenu("Popup");
		contextMenu.add(m);
		for (int i = 0; i < 20;i++) {
			JPopupMenu m1 = new JPopupMenu("Popup");
			m.add(m1);
			m = m1;
		}
		addMouseListener(new java.awt.event.MouseAdapter() {
						// The press and release handlers both check for the popup trigger, because
						// platforms differ on which event signals it.
						public void mousePressed(MouseEvent event) {
							if (event.isPopupTrigger())
								contextMenu.show(event.getComponent(),event.getX(),event.getY());
						}

						public void mouseReleased(MouseEvent event) {
							if (event.isPopupTrigger())
								contextMenu.show(event.getComponent(),event.getX(),event.getY());
						}
		});
	}
}
