/*
 * Shows a modal dialog with a "Lines Per Page" text field and OK and Cancel buttons. Both buttons
 * send their events to one SymAction listener, which dispatches on the source to a handler that
 * disposes the dialog. Only the OK handler also sets okPressed, so once a modal setVisible(true)
 * returns, the caller can ask isOKPressed which button closed it. addNotify enlarges the dialog
 * once by its frame insets, so the 300 by 100 size set in the constructor is left for content.
 */
package com.britevel.dbapi.log;

import com.britevel.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

public class SetLineCountDialog extends JDialog
{
	public SetLineCountDialog(Frame parent)
	{
		super(parent);
		setModal(true);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setVisible(false);
		setSize(300, 100);

		// The component fields declared further down already exist here, because field
		// initializers run before the constructor body.
		JPanel1.setLayout(new GridBagLayout());
		getContentPane().add("Center", JPanel1);
		JLabel1.setText("Lines Per Page:");
		JPanel1.add(JLabel1, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 2), 0, 0));
		JPanel1.add(lineCount, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 5, 2), 0, 0));

		getContentPane().add("South", JPanel2);
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		JPanel2.add(okButton);
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		JPanel2.add(cancelButton);
		okButton.setMnemonic((int)'O');
		getRootPane().setDefaultButton(okButton);
		cancelButton.setMnemonic((int)'C');

		// Center the dialog in the parent
		Dimension dlgSize = this.getSize();
		if (parent!=null)
		{
			Dimension frmSize = parent.getSize();
			Point loc = parent.getLocation();
			// Half the size difference centres the dialog, e.g. an 800 wide parent and the 300
			// wide dialog give an x offset of 250; Math.abs keeps the offset positive when the
			// dialog is larger than the parent.
			this.setLocation(loc.x +  Math.abs(frmSize.width/2-dlgSize.width/2),
							 loc.y +  Math.abs(frmSize.height/2-dlgSize.height/2));
		}
		else
		{
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation( Math.abs(scrSize.width/2-dlgSize.width/2),  Math.abs(scrSize.height/2-dlgSize.height/2));
		}

		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
	}

	
	public SetLineCountDialog()
	{
		this((Frame) null);
	}


	public SetLineCountDialog(String title)
	{
		this();
		setTitle (title);
	}

	/**
	 * Make the dialog visible
	 * 
	 * @param b True if the dialog should be made visible
	 */
	public void setVisible(boolean b)
	{
      // Each time the dialog is shown it is placed at 50,50, which replaces the centred position
      // set by the constructor.
      if( b )
		this.setLocation(50, 50);

	  super.setVisible(b);
	}

	/**
	 * Main for testing
	 * 
	 * @param args Command line arguments (ignored)
	 */
	static public void main(String args[])
	{
		(new SetLineCountDialog()).setVisible(true);
	}
	
	/**
	 * Grow the dialog by its insets the first time it is made displayable
	 * 
	 * @see java.awt.Container#addNotify
	 */
	public void addNotify()
	{
		// Read before super.addNotify, so the stored width and height are the content size to
		// which the insets are added.
		Dimension size = getSize();
		super.addNotify();
		// Keeps later addNotify calls, such as after dispose and a new show, from growing the
		// dialog again.
		if (frameSizeAdjusted)
			return;

		frameSizeAdjusted = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

   boolean frameSizeAdjusted = false;
   JPanel JPanel1 = new JPanel();
   JLabel JLabel1 = new JLabel();
   JTextField lineCount = new JTextField();
   JPanel JPanel2 = new JPanel();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();

   class SymAction implements ActionListener
   {
      public void actionPerformed(ActionEvent event){
         Object object = event.getSource();
         if (object == okButton)
            okButton_actionPerformed(event);
         else if (object == cancelButton)
            cancelButton_actionPerformed(event);
      }
   }
   
   void okButton_actionPerformed(ActionEvent event){
      // Set before dispose, so the flag is already in place when the modal setVisible call returns
      // to the caller.
      okPressed = true;
      this.dispose();
   }

   void cancelButton_actionPerformed(ActionEvent event){
      this.dispose();
   }

   public boolean isOKPressed()
   {
      return okPressed;
   }
   
   boolean okPressed = false;

}
