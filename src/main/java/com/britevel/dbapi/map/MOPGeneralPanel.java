/*
 * Builds a three-row form for a label, an address and a word-wrapped description, and turns a
 * field's text to MOPAttrCellRenderer.changedColor once the user edits it. Each setter detaches
 * that field's listener, restores the normal colour, clears the field's "_changed" document
 * property and loads the text. It then stores the component in the document under "_component" and
 * reattaches the listener, so loaded text never counts as an edit. updateField reads those
 * properties back from the event's document. A field's edits are tracked only after its setter has
 * been called once, because the listeners are attached only in the setters.
 */
package com.britevel.dbapi.map;

import com.britevel.GridBagConstraints2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class MOPGeneralPanel extends JPanel
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	/**
	 * Text areas sized to one row serve as single-line fields; the constructor gives them a text
	 * field's border and font so they look like one.
	 */
	JTextArea label = new JTextArea(1, 100);
	JTextArea address = new JTextArea(1, 100);
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea description = new JTextArea();
	
	Color normalColor;
	
	public MOPGeneralPanel()
	{
		// Never added to the panel; it only supplies the look-and-feel border and font copied onto
		// the text areas below.
		JTextField tempTF = new JTextField();
		
		setLayout(new GridBagLayout());
		jLabel1.setText("Label:");
		jLabel2.setText("Address:");
		jLabel3.setText("Description:");
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		add(jLabel1, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 2, 2), 0, 0));
		add(jLabel2, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));
		add(jLabel3, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 10, 2), 0, 0));
		// Only this field and the description carry horizontal weight, so the second column takes
		// all the extra width and the address field follows it by filling horizontally.
		add(label, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 10), 0, 0));
		add(address, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));
		jScrollPane1.setOpaque(true);
		add(jScrollPane1, new GridBagConstraints2(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 10, 10), 0, 0));
		jScrollPane1.setBorder(tempTF.getBorder());
		jScrollPane1.getViewport().add(description, null);
		label.setBorder(tempTF.getBorder());
		address.setBorder(tempTF.getBorder());		
		
		Font tempFont = tempTF.getFont();
		label.setFont(tempFont);
		address.setFont(tempFont);		
		description.setFont(tempFont);
		// Captured before any edit can recolour the field, so the setters can restore the default
		// foreground.
		normalColor = label.getForeground();
	}
	
	public void setLabel(String label)
	{
		this.label.setForeground(normalColor);
		Document doc = this.label.getDocument();
		doc.putProperty("label_changed", null);
		// Without removing the listener first, setText would fire updateField and mark freshly
		// loaded text as changed.
		this.label.getDocument().removeDocumentListener(dl_label);
		this.label.setText(label);
		
		// Must be set before the listener is reattached, because updateField casts this property
		// and calls methods on it.
		doc.putProperty("label_component", this.label);
		this.label.getDocument().addDocumentListener(dl_label);
	}
	
	public void setAddress(String address)
	{
		this.address.setForeground(normalColor);
		Document doc = this.address.getDocument();
		doc.putProperty("addr_changed", null);
		this.address.getDocument().removeDocumentListener(dl_addr);
		this.address.setText(address);
		
		doc.putProperty("addr_component", this.address);		
		this.address.getDocument().addDocumentListener(dl_addr);
	}

	public void setDescription(String desc)
	{
		this.description.setForeground(normalColor);
		Document doc = description.getDocument();
		doc.putProperty("desc_changed", null);
		description.getDocument().removeDocumentListener(dl_desc);
		description.setText(desc);

		doc.putProperty("desc_component", description);						
		description.getDocument().addDocumentListener(dl_desc);
	}
		
	DocumentListener dl_label = new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e)
		{
			updateField(e, "label");
		}
		
		public void insertUpdate(DocumentEvent e)
		{
			updateField(e, "label");
		}
				
		public void removeUpdate(DocumentEvent e)
		{
			updateField(e, "label");
		}	
	};
	
	DocumentListener dl_addr = new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e)
		{
			updateField(e, "addr");
		}
		
		public void insertUpdate(DocumentEvent e)
		{
			updateField(e, "addr");
		}
				
		public void removeUpdate(DocumentEvent e)
		{
			updateField(e, "addr");
		}	
	};
	
	DocumentListener dl_desc = new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e)
		{
			updateField(e, "desc");
		}
		
		public void insertUpdate(DocumentEvent e)
		{
			updateField(e, "desc");
		}
				
		public void removeUpdate(DocumentEvent e)
		{
			updateField(e, "desc");
		}	
	};
		
	public void updateField(DocumentEvent e, String docName)
	{
		JTextComponent textComp;
		Document doc = e.getDocument();
		// The flag is written only once, so repeated keystrokes leave the first "true" in place;
		// the setters reset it to null.
		if(doc.getProperty(docName + "_changed") == null)
			doc.putProperty(docName + "_changed", "true");
		// The document key is built from docName, so "desc" reads "desc_component", which
		// setDescription stored.
		textComp = (JTextComponent)doc.getProperty(docName + "_component");
		textComp.setForeground(MOPAttrCellRenderer.changedColor);
		textComp.invalidate();
	}	
}
