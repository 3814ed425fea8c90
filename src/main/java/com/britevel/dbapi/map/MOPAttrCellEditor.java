/*
 * Edits attribute values in a MOPAttributesTableModel table through a combo box. Each time a cell
 * starts editing, getTableCellEditorComponent takes the row's attribute number and current text
 * from the model and passes them to setValues. setValues empties the combo, fills it with the
 * choices allowed for that attribute, selects the entry whose text matches the current value and
 * returns whether typing is allowed. The object type choices depend on the DBObject given through
 * setObject, so it must be set before such a row is edited.
 */
package com.britevel.dbapi.map;

import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * An editor for the attributes table cell
 *  
 * 
 */
public class MOPAttrCellEditor extends DefaultCellEditor
{
	/**
	 * An item shown in the editor's combo box
	 *  
	 */
	class _editor_item
	{
		/**
		 * Kept alongside the display text; the combo shows only the text, through toString.
		 */
		int value;
		String text;

		/**
		 * Constructor
		 * 
		 * @param value The value of the item
		 * @param text The text to display
		 *  
		 */
		_editor_item(int value, String text)
		{
			this.value = value;
			this.text = text;
		}

		/**
		 * Returns the text to display for this component
		 * 
		 * @see java.lang.Object#toString
		 */
		public String toString()
		{
			return text;
		}
	}

	DBObject obj = null;
	
	/**
	 * Constructor
	 *  
	 */
	public MOPAttrCellEditor()
	{
		super(new JComboBox());
	}

	public void setObject(DBObject obj)
	{
		this.obj = obj;
	}
	
	/**
	 * Gets the table cell editor component
	 * 
	 * @param table The table containing the cell
	 * @param value The object to edit
	 * @param isSelected true if the cell is selected
	 * @param row The row current being edited
	 * @param column The column currently being edited
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column)
	{
		MOPAttributesTableModel madm = (MOPAttributesTableModel) table.getModel();
		JComboBox comboField = (JComboBox)editorComponent;
		// The boolean from setValues becomes the editable flag, so only the community and fallback
		// cases accept typed values.
		comboField.setEditable(setValues(madm.getAttrNumAt(row), madm.getValueAt(row, column).toString()));
		return comboField;
	}



	/**
	 * Set the values in the list
	 * 
	 * @param attrNum The attribute being edited
	 * @param current The current value of the attribute
	 * @return true if the combo box should be editable
	 */
	public boolean setValues(int attrNum, String current)
	{
		// remove all of the previous items
		JComboBox comboField = (JComboBox)editorComponent;
		// Clearing also clears the selection, so when no item matches the current text the combo
		// model leaves the first item added selected.
		comboField.removeAllItems();

		if (attrNum == DBAPIConstants.ATTR_MAP_BKSHAPE)
		{
			// The stored numbers don't follow display order (Square 1, Octagon 5, Hexagon 4 and so
			// on), while each selected index equals the item's position in the list.
			comboField.addItem(new _editor_item(1, "Square"));
			if (current.compareTo("Square")==0)
				comboField.setSelectedIndex(0);
			comboField.addItem(new _editor_item(5, "Octagon"));
			if (current.compareTo("Octagon")==0)
				comboField.setSelectedIndex(1);
			comboField.addItem(new _editor_item(4, "Hexagon"));
			if (current.compareTo("Hexagon")==0)
				comboField.setSelectedIndex(2);
			comboField.addItem(new _editor_item(3, "Diamond"));			
			if (current.compareTo("Diamond")==0)
				comboField.setSelectedIndex(3);
			comboField.addItem(new _editor_item(2, "Circle"));
			if (current.compareTo("Circle")==0)
				comboField.setSelectedIndex(4);
			return false;
		}
		else if (attrNum == DBAPIConstants.ATTR_MAP_STATUSEXP){
	
			comboField.addItem(new _editor_item(1, "="));
			if (current.compareTo("=")==0)
				comboField.setSelectedIndex(0);
			comboField.addItem(new _editor_item(2, "!="));
			if (current.compareTo("!=")==0)
				comboField.setSelectedIndex(1);
			comboField.addItem(new _editor_item(3, "<"));
			if (current.compareTo("<")==0)
				comboField.setSelectedIndex(2);
			comboField.addItem(new _editor_item(4, ">"));
			if (current.compareTo(">")==0)
				comboField.setSelectedIndex(3);
			comboField.addItem(new _editor_item(5, "<="));
			if (current.compareTo("<=")==0)
				comboField.setSelectedIndex(4);
			comboField.addItem(new _editor_item(6, ">="));			
			if (current.compareTo(">=")==0)			
				comboField.setSelectedIndex(5);
			return false;
		}
		else if (attrNum == DBAPIConstants.ATTR_OBJ_TYPE)
		{
			// The map type of the edited object limits the choices: types 1 to 4 give one fixed
			// item, and any other value gives the three network kinds.
			DBAttr tempAttr = obj.getAttr(DBAPIConstants.ATTR_MAP_TYPE);
			if (tempAttr != null)
			{
				switch (tempAttr.intValue())
				{
				case 1:
					comboField.addItem(new _editor_item(1, "Device"));
					comboField.setSelectedIndex(0);
					break;
				case 2:
					comboField.addItem(new _editor_item(2, "Subnet"));
					comboField.setSelectedIndex(0);
					break;
				case 3:
					comboField.addItem(new _editor_item(3, "Goto"));
					comboField.setSelectedIndex(0);
					break;
				case 4:
					comboField.addItem(new _editor_item(4, "Link"));
					comboField.setSelectedIndex(0);
					break;
				default:
					comboField.addItem(new _editor_item(5, "Network"));
					if (current.compareTo("Network") == 0)
						comboField.setSelectedIndex(0);
					comboField.addItem(new _editor_item(6, "Ring Network"));
					if (current.compareTo("Ring Network") == 0)
						comboField.setSelectedIndex(1);
					comboField.addItem(new _editor_item(7, "Bus Network"));
					if (current.compareTo("Bus Network") == 0)
						comboField.setSelectedIndex(2);
					break;
				}
			}
			else
			{
				// Without a map type attribute, only the current text is offered.
				comboField.addItem(current);
			}
			return false;
		}
		else if (	(attrNum == DBAPIConstants.ATTR_MAP_GETCOMM) ||
					(attrNum == DBAPIConstants.ATTR_MAP_SETCOMM) ||
					(attrNum == DBAPIConstants.ATTR_MAP_TRAPCOMM))
		{
			// index tracks the position of the next preset. A custom current value is put first
			// and shifts the presets down by one, e.g. current "abc" gives abc and then the three
			// presets at 1 to 3, while current "public" lands at index 1.
			int index = 0;
			if ((current.compareTo("$@$PING$@$")!= 0) &&
				(current.compareTo("public")!= 0) &&
				(current.compareTo("netman")!= 0))
			{
				comboField.addItem(current);
				comboField.setSelectedIndex(0);
				index++;
			}
			comboField.addItem("$@$PING$@$");
			if (current.compareTo("$@$PING$@$") == 0)
				comboField.setSelectedIndex(index);
			index++;
			comboField.addItem("public");
			if (current.compareTo("public") == 0)
				comboField.setSelectedIndex(index);
			index++;
			comboField.addItem("netman");
			if (current.compareTo("netman") == 0)
				comboField.setSelectedIndex(index);
			// Editable, so a value outside the three presets can be typed.
			return true;
		}
		else if (	(attrNum == DBAPIConstants.ATTR_MAP_HASWEB) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASFTP) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASRMON) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASTELNET) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASSNMP) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASSMTP) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASTCP1) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASTCP2) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASTCP3) ||
					(attrNum == DBAPIConstants.ATTR_MAP_HASTCP4))
		{
			// Plain strings work as well as _editor_item entries here, since the model's
			// setValueAt stores the edited object's toString text.
			comboField.addItem("True");
			if (current.compareTo("True")==0)
				comboField.setSelectedIndex(0);
			comboField.addItem("False");
			if (current.compareTo("False")==0)
				comboField.setSelectedIndex(1);
			return false;
		}
		else if (attrNum == DBAPIConstants.ATTR_MAP_SHOWLINKNAME)
		{
			comboField.addItem("Yes");
			if (current.compareTo("Yes")==0)
				comboField.setSelectedIndex(0);
			comboField.addItem("No");
			if (current.compareTo("No")==0)
				comboField.setSelectedIndex(1);			
			return false;
		}
		else
		{
			// Any other attribute shows just its current text and returns true, so the combo
			// serves as a free text field.
			comboField.addItem(current);
			comboField.setSelectedIndex(0);
			return true;
		}
	}
}
