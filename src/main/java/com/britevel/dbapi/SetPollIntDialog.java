/*
 * Modal dialog that asks for a poll interval, with a label, a text field filled in by the caller,
 * a unit label, and OK and Cancel buttons. The caller builds it and calls setVisible(true), which
 * blocks until OK or Cancel disposes it. The caller then checks isOKPressed and reads getPollInt,
 * which returns the field text without parsing it. The top panel uses GridBag constraints, the
 * buttons flow along the bottom, and addNotify enlarges the window once by its insets.
 */
package com.britevel.dbapi;

import com.britevel.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetPollIntDialog extends JDialog {
    /**
     * The components are field initializers, which run before this constructor body, so they
     * already exist when it configures them. The centring computed at the end is replaced by
     * setVisible, which moves the dialog to (50, 50) each time it is shown.
     */
    public SetPollIntDialog(Frame f) {
        super(f);
        setModal(true);
        getContentPane().setLayout(new BorderLayout(0, 0));
        setSize(238, 133);
        setVisible(false);
        JPanel1.setMaximumSize(new Dimension(2147483647, 2147483647));
        JPanel1.setPreferredSize(new Dimension(97, 34));
        JPanel1.setMinimumSize(new Dimension(97, 34));
        JPanel1.setLayout(new GridBagLayout());
        getContentPane().add("Center", JPanel1);
        JPanel1.setBackground(new java.awt.Color(204, 204, 204));
        JPanel1.setForeground(java.awt.Color.black);
        JPanel1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        JPanel1.setBounds(0, 0, 238, 98);
        JLabel1.setMaximumSize(new Dimension(69, 15));
        JLabel1.setText("Poll Interval:");
        JLabel1.setPreferredSize(new Dimension(69, 15));
        JLabel1.setMinimumSize(new Dimension(69, 15));
        // Column 0 holds the right-aligned label, and column 1 holds the field, which alone has x
        // weight 1 and so takes all extra width. Column 2 holds the unit text.
        JPanel1.add(JLabel1, new com.britevel.GridBagConstraints2(0, 0, 1, 1,
                0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(10, 10, 5, 2), 0, 0));
        JLabel1.setBackground(new java.awt.Color(204, 204, 204));
        JLabel1.setForeground(new java.awt.Color(102, 102, 153));
        JLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        JLabel1.setBounds(10, 44, 69, 15);
        JPanel1.add(pollInt, new com.britevel.GridBagConstraints2(1, 0, 1, 1,
                1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 5, 2), 0, 0));
        pollInt.setBackground(java.awt.Color.white);
        pollInt.setForeground(java.awt.Color.black);
        pollInt.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        pollInt.setBounds(83, 42, 141, 19);
        JPanel1.add(unitLabel, new com.britevel.GridBagConstraints2(2, 0, 1, 1,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(10, 2, 5, 10), 0, 0));
        unitLabel.setBackground(new java.awt.Color(204, 204, 204));
        unitLabel.setForeground(new java.awt.Color(102, 102, 153));
        unitLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        unitLabel.setBounds(0, 0, 0, 0);
        JPanel2.setPreferredSize(new Dimension(139, 35));
        JPanel2.setMinimumSize(new Dimension(139, 35));
        JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        getContentPane().add("South", JPanel2);
        JPanel2.setBackground(new java.awt.Color(204, 204, 204));
        JPanel2.setForeground(java.awt.Color.black);
        JPanel2.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        JPanel2.setBounds(0, 98, 238, 35);
        okButton.setMaximumSize(new Dimension(51, 25));
        okButton.setText("OK");
        okButton.setActionCommand("OK");
        okButton.setPreferredSize(new Dimension(51, 25));
        okButton.setAlignmentY(0.0F);
        okButton.setMinimumSize(new Dimension(51, 25));
        JPanel2.add(okButton);
        okButton.setBackground(new java.awt.Color(204, 204, 204));
        okButton.setForeground(java.awt.Color.black);
        okButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        okButton.setBounds(54, 5, 51, 25);
        cancelButton.setMaximumSize(new Dimension(73, 25));
        cancelButton.setText("Cancel");
        cancelButton.setActionCommand("Cancel");
        cancelButton.setPreferredSize(new Dimension(73, 25));
        cancelButton.setAlignmentY(0.0F);
        cancelButton.setMinimumSize(new Dimension(73, 25));
        JPanel2.add(cancelButton);
        cancelButton.setBackground(new java.awt.Color(204, 204, 204));
        cancelButton.setForeground(java.awt.Color.black);
        cancelButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        cancelButton.setBounds(110, 5, 73, 25);
        okButton.setMnemonic((int) 'O');
        // Enter in the text field triggers OK, because it is the default button.
        getRootPane().setDefaultButton(okButton);
        cancelButton.setMnemonic((int) 'C');
        Dimension screenSize = getSize();
        if (f != null) {
            Dimension parentSize = f.getSize();
            Point parentLocation = f.getLocation();
            // Offsets the dialog by half the size difference: a parent 800 wide and the 238-wide
            // dialog give x + |400 - 119| = x + 281. The absolute value keeps the offset positive
            // when the dialog is the larger one.
            setLocation(parentLocation.x + java.lang.Math.abs(parentSize.width / 2 - screenSize.width / 2), parentLocation.y + java.lang.Math.abs(parentSize.height / 2 - screenSize.height / 2));
        } else {
            Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation(java.lang.Math.abs(parentSize.width / 2 - screenSize.width / 2), java.lang.Math.abs(parentSize.height / 2 - screenSize.height / 2));
        }
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
    }

    public SetPollIntDialog() {
        this((Frame) null);
    }

    public SetPollIntDialog(String title) {
        this();
        setTitle(title);
    }

    /**
     * Fills the field with text.toString(), so text must be non-null, and shows ui as the unit
     * label.
     */
    public SetPollIntDialog(Object text, String ui) {
        this();
        pollInt.setText(text.toString());
        unitLabel.setText(ui);
    }

    /**
     * Returns the raw text whether or not OK was pressed; parsing is left to the caller.
     */
    public Object getPollInt() {
        return pollInt.getText();
    }

    public void setVisible(boolean b) {
        if (b)
            setLocation(50, 50);
        super.setVisible(b);
    }

    public static void main(String args[]) {
        (new SetPollIntDialog()).setVisible(true);
    }

    /**
     * The size set in the constructor is the content size; once the window has its peer and
     * insets, it grows by them. The flag keeps a later addNotify, after dispose and a new show,
     * from enlarging it again.
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents
        // addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        // Adjust size of frame according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
    }

    boolean frameSizeAdjusted = false;
    JPanel JPanel1 = new JPanel();
    JLabel JLabel1 = new JLabel();
    JTextField pollInt = new JTextField();
    JLabel unitLabel = new JLabel();
    JPanel JPanel2 = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();

    /**
     * Sends each button's action to its handler by comparing the event source.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton)
                okButton_actionPerformed(event);
            else if (object == cancelButton)
                cancelButton_actionPerformed(event);
        }
    }

    void okButton_actionPerformed(ActionEvent event) {
        // The flag is set before dispose so a caller returning from the modal setVisible sees it.
        okPressed = true;
        dispose();
    }

    void cancelButton_actionPerformed(ActionEvent event) {
        // Cancel, like closing the window, leaves okPressed false.
        dispose();
    }

    public boolean isOKPressed() {
        return okPressed;
    }

    boolean okPressed = false;
}
