/*
 * A modal dialog for editing a graph's scaling: a Logarithmic check box, a Manual Scaling check
 * box, and Maximum and Minimum text fields, with OK and Cancel buttons. The constructor lays out
 * the controls, centers the dialog on its parent frame or on the screen, and attaches one shared
 * listener to the buttons and the manual check box. Because the dialog is modal, setVisible(true)
 * blocks until OK or Cancel disposes it. Afterwards okPressed shows which way it closed. The text
 * fields are enabled only while manual scaling is selected.
 */
package com.britevel.dbapi.graph;

import com.britevel.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class GraphScaleDialog extends JDialog {
    /**
     * Set only by the OK handler, so it stays false when the dialog is closed with Cancel or by
     * the window frame.
     */
    public boolean okPressed = false;

    public GraphScaleDialog(Frame parent) {
	super(parent);
	Dimension dlgSize, frmSize;
	Point loc;
	// Modal, so the caller's setVisible(true) does not return until dispose runs.
	setModal(true);
	getContentPane().setLayout(new BorderLayout(0,0));
	// This is the content size; addNotify later grows it by the frame insets.
	setSize(280,195);
	setVisible(false);
	panel1.setLayout(new GridBagLayout());
	panel2.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
	logCheckBox.setText("Logarithmic");
	manualCheckBox.setText("Manual Scaling");
	jLabel1.setText("Maximum:");
	jLabel2.setText("Minimum:");
	okButton.setText("OK");
	cancelButton.setText("Cancel");
	getContentPane().add("Center", panel1);
	panel1.add(logCheckBox, new GridBagConstraints2(0,0,1,1,0.0,0.0
						   ,GridBagConstraints2.WEST
						   ,GridBagConstraints2.NONE
						   ,new Insets(10,10,2,2),0,0));
	panel1.add(manualCheckBox, new GridBagConstraints2(0,1,1,1,0.0,0.0
							  ,GridBagConstraints2.WEST
							  ,GridBagConstraints2.NONE
							  ,new Insets(2,10,2,2),0,0));
	panel1.add(jLabel1, new GridBagConstraints2(0,2,1,1,0.0,0.0
						   ,GridBagConstraints2.EAST
						   ,GridBagConstraints2.NONE
						   ,new Insets(2,10,2,2),0,0));
	// Only this column has a nonzero x weight, so the text fields take all extra width and the
	// labels keep their preferred width.
	panel1.add(max, new GridBagConstraints2(1,2,1,1,0.5,0.0
					       ,GridBagConstraints2.WEST
					       ,GridBagConstraints2.HORIZONTAL
					       ,new Insets(2,2,2,10),0,0));
	panel1.add(jLabel2, new GridBagConstraints2(0,3,1,1,0.0,0.0
						   ,GridBagConstraints2.EAST
						   ,GridBagConstraints2.NONE
						   ,new Insets(2,10,10,2),0,0));
	panel1.add(min, new GridBagConstraints2(1,3,1,1,0.0,0.0
					       ,GridBagConstraints2.CENTER
					       ,GridBagConstraints2.HORIZONTAL
					       ,new Insets(2,2,10,10),0,0));
	getContentPane().add("South", panel2);
	panel2.add(okButton);
	panel2.add(cancelButton);

	logCheckBox.setMnemonic((int)'L');
	manualCheckBox.setMnemonic((int)'M');
	okButton.setMnemonic((int)'O');
	// Pressing Enter anywhere in the dialog triggers OK.
	getRootPane().setDefaultButton(okButton);
	cancelButton.setMnemonic((int)'C');

	dlgSize = getSize();
	if (parent != null) {
	    // Center the dialog relative to the parent window.
	    frmSize = parent.getSize();
	    loc = parent.getLocation();
	    // For example, a 600x400 frame at (100,50) gives offsets 300-140=160 and 200-97=103,
	    // placing the dialog at (260,153).
	    setLocation(loc.x + Math.abs((frmSize.width / 2) -
					 (dlgSize.width / 2)),
			loc.y + Math.abs((frmSize.height / 2) -
					 (dlgSize.height / 2)));
	} else {
	    // Center the dialog relative to the current screen.
	    Toolkit t = Toolkit.getDefaultToolkit();
	    Dimension sd = t.getScreenSize();

	    setLocation(Math.abs((sd.width / 2) - (dlgSize.width / 2)),
			Math.abs((sd.height / 2) - (dlgSize.height / 2)));
	}

	// One listener serves all three controls and dispatches on the event source.
	SymAction lSymAction = new SymAction();
	okButton.addActionListener(lSymAction);
	cancelButton.addActionListener(lSymAction);
	manualCheckBox.addActionListener(lSymAction);
    }

    public GraphScaleDialog() {
	this((Frame)null);
    }

    /**
     * Delegates to the no-parent constructor, so the dialog is centered on the screen.
     */
    public GraphScaleDialog(String title) {
	this();
	setTitle(title);
    }

    static public void main(String args[]) {
	(new GraphScaleDialog()).setVisible(true);
    }

    /**
     * The size is read before super.addNotify because the peer, and with it the real insets, only
     * exists after that call. The flag makes the inset growth happen once even if addNotify runs
     * again.
     */
    public void addNotify() {
	/* Record the size of the window prior to calling parents addNotify. */
	Dimension d = getSize();
	
	super.addNotify();
	
	if (frameSizeAdjusted)
	    return;
	frameSizeAdjusted = true;
	
	/* Adjust size of frame according to the insets */
	Insets insets = getInsets();
	setSize(insets.left + insets.right + d.width, 
		insets.top + insets.bottom + d.height);
    }

	// Used by addNotify
    boolean frameSizeAdjusted = false;

    javax.swing.JPanel panel1 = new javax.swing.JPanel();
    javax.swing.JPanel panel3 = new javax.swing.JPanel();
    javax.swing.JCheckBox logCheckBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox manualCheckBox = new javax.swing.JCheckBox();
    javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
    /**
     * Holds raw text; nothing in this class parses or checks it.
     */
    javax.swing.JTextField max = new javax.swing.JTextField();
    javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
    javax.swing.JTextField min = new javax.swing.JTextField();
    javax.swing.JPanel panel2 = new javax.swing.JPanel();
    javax.swing.JButton okButton = new javax.swing.JButton();
    javax.swing.JButton cancelButton = new javax.swing.JButton();

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == okButton)
		okButton_actionPerformed(event);
	    else if (object == cancelButton)
		cancelButton_actionPerformed(event);
	    else if (object == manualCheckBox)
		manualCheckBox_actionPerformed(event);
	}
    }

    void okButton_actionPerformed(java.awt.event.ActionEvent event) {
	okPressed = true;
	// Disposing ends the modal wait in the caller.
	dispose();
    }

    void cancelButton_actionPerformed(java.awt.event.ActionEvent event) {
	dispose();
    }

    /**
     * For setting the state from code: setSelected fires no action event, so the fields must be
     * enabled or disabled here as well.
     */
    public void setManScale(boolean s) {
	manualCheckBox.setSelected(s);
	min.setEnabled(s);
	max.setEnabled(s);
    }

    /**
     * Keeps the text fields' enabled state in step when the user toggles the check box.
     */
    void manualCheckBox_actionPerformed(java.awt.event.ActionEvent event) {
	boolean s = manualCheckBox.isSelected();

	min.setEnabled(s);
	max.setEnabled(s);
    }
}
