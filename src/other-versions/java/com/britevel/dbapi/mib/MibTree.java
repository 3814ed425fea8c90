/*
 * Shows MIB objects loaded from the database as a Swing tree, keeping from addItem only entries
 * named like custom tables, type 6 branches with children, and type 171 tables. addItem builds one
 * node per record, keyed by record number in the inherited items map, and hangs it under its
 * parent's node or the root; deleteItem undoes this. Selections and double-clicks become events on
 * the shared apiEvents object, which is queried with 2 for the MIB selection and 1 for the network
 * selection.
 */
package com.britevel.dbapi.mib;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAPITree;
import com.britevel.dbapi.DBAPITreeNode;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class MibTree extends DBAPITree implements DBAPIPanel {
	public MibTree(GlobalDBAPIEvents apiEvents) {
		super(apiEvents);
		
		this.addMouseListener(new TreeMouseListener(this));
	}

	/**
	 * The root node gets record number 2, which addItem also treats as a parent number meaning the
	 * root.
	 */
	protected void init() {
		rootName = "SNMP Mibs";
		classid = 3;
		setCellRenderer(new MibTreeCellRenderer());
		top = new DefaultMutableTreeNode(new MibSelection(rootName, 2, 0));
	}
	/**
	 * Builds the attribute used to look up children of the given parent record; if construction
	 * throws, the trace is printed and null is returned.
	 */
	protected DBAttr makeParentAttrKey(int parentRecno) {
		DBAttr parentAttr = null;
		
		try {
			parentAttr = new DBAttr(0, DBAPIConstants.ATTR_MIB_PARENT, parentRecno);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parentAttr;
	}
	protected synchronized boolean addItem(DBObject obj)
		throws Exception
	{
		DBAttr objTypeAttr;
		int objType;
		DBAttr mibNameAttr;
		DBAttr objNameAttr;
		DBAttr objChildAttr;
		DBAttr parentAttr;
		int recno;
		StringBuffer sb = new StringBuffer();
		String objName;
		int childrenFlag = 0;
		
		// Objects without a type or a name are rejected before the tree is touched.
		objTypeAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		if (objTypeAttr == null)
			return false;
		
		objType = objTypeAttr.intValue();
			
		// The label is "mibname|objname" when a MIB name exists, e.g. "IF-MIB|ifTable", otherwise
		// just the object name.
		mibNameAttr = obj.getAttr(DBAPIConstants.ATTR_MIB_MIBNAME);
		if (mibNameAttr != null) {
			sb.append(mibNameAttr.toString());
			sb.append("|");
		}
		objNameAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
		if (objNameAttr == null)
			return false;
		sb.append(objNameAttr.toString());
		
		objName = sb.toString();
		sb.setLength(0);
		
		objChildAttr = obj.getAttr(DBAPIConstants.ATTR_MIB_CHILD);
		// A missing child attribute counts the same as zero children.
		if (objChildAttr == null || objChildAttr.intValue() == 0)
			childrenFlag = 0;
		else
			childrenFlag = 1;
			
		// only custom tables, branches with children and tables are shown
		if (objName.endsWith("Custom-Tables") == false
			&& ((objType != 6 || childrenFlag == 0)
			&& objType != 171)
			)
			return false;
		
		recno = obj.getRecno();		
		Integer item = new Integer(recno);
		// A record already in items returns true without adding a second node, so loading the same
		// object twice does nothing.
		if ((DefaultMutableTreeNode) items.get(item) != null)
			return true;

		DefaultMutableTreeNode child = new DefaultMutableTreeNode(new MibSelection(objName, item.intValue(), objType));
		
		parentAttr = obj.getAttr(DBAPIConstants.ATTR_MIB_PARENT);
		
		DefaultMutableTreeNode parentNode;
		
		// A missing parent or parent 2 attaches to the root; any other parent must already be in
		// items, so children that arrive before their parent fail the null check below and return
		// false.
		if (parentAttr == null)
			parentNode = top;
		else {
			Integer parentId = new Integer(parentAttr.intValue());
			if (parentId.intValue() == 2) {
				parentNode = top;
			} else {
				parentNode = (DefaultMutableTreeNode) items.get(parentId);
			}
		}
		
		if (parentNode == null)
			return false;
		// The placeholder is removed when the first real child arrives, so a branch never shows it
		// next to real entries.
		if (parentNode.getChildCount() == 1) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) parentNode.getChildAt(0);			
			if (node.toString().compareTo("<no childeren>") == 0)
				treeModel.removeNodeFromParent(node);
		}
		items.put(item, child);
			
		// Non-table nodes get a "<no childeren>" placeholder so they draw as expandable before
		// their children exist; tables are leaves.
		if (objType != 171) {
			child.setAllowsChildren(true);	// default mib will have a child
			// add a dummy node as a place holder
			child.add(new DefaultMutableTreeNode("<no childeren>"));
		} else
			child.setAllowsChildren(false);
			
		addItem(parentNode, child, false);
		
		return true;
	}	
	/**
	 * Changes are ignored; success is reported without touching the tree.
	 */
	public synchronized boolean changeItem(DBObject obj)
		throws Exception
	{
		return true;
	}
	protected synchronized boolean deleteItem(DBObject obj)
		throws Exception
	{
		Integer item = new Integer(obj.getRecno());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) items.get(item);
		if (node == null)
			return false;
	
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		items.remove(item);
		
		treeModel.removeNodeFromParent(node);		
		// If the deleted node was its parent's last child, the placeholder is put back so the
		// branch still looks expandable.
		if (parent != null && parent.getChildCount() == 0) {
			treeModel.insertNodeInto(new DefaultMutableTreeNode("<no childeren>"), parent, 0);
		}
		
		// When the deleted record is the current MIB selection, passing null makes
		// fireItemSelected send a deselect for it.
		DBAPIEvent event = apiEvents.getSelectedObject(2);
		if (event != null) {
			if (event.getRecno() == item.intValue()) {
				fireItemSelected(null);	
			}
		}
		return true;
	}
	/**
	 * Names the attributes loaded for each MIB record, including the name, MIB name, parent and
	 * child fields that addItem reads.
	 */
	protected boolean setLoadAttrs() {
		classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_RECNO);
		classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MIB_MIBNAME);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MIB_TYPE);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MIB_PARENT);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MIB_CHILD);
		return true;
	}
	/**
	 * Tables (type 171) are announced with subtype 65536 and other nodes with 196608; a null
	 * selection instead deselects whatever was last selected under 2.
	 */
	protected void fireItemSelected(DBAPITreeNode selObj) {
		MibSelection mibObj = (MibSelection) selObj;
		if (mibObj != null) {
			if (mibObj.getType() == 171) {
				apiEvents.fireItemSelected(mibObj.getRecno(), this, mibObj, 
					2, 
					65536,
					mibObj.getName());
				return;
			}
			apiEvents.fireItemSelected(mibObj.getRecno(), this, 
				mibObj, 
				2, 196608, mibObj.getName());
		}
		else {
			DBAPIEvent lastObj = apiEvents.getSelectedObject(2);
			if (lastObj != null) {
				apiEvents.fireItemDeselected(lastObj.getRecno(), this, lastObj.getObj(), lastObj.getObjType(),
					lastObj.getObjSubType(), lastObj.toString());
			}
		}
	}
	/**
	 * Forwards presses and releases only when the tree itself is the event source.
	 */
	static class TreeMouseListener extends MouseAdapter
	{
		private final MibTree tree;
	
		TreeMouseListener(MibTree tree)
		{
			this.tree = tree;
		}
		public void mousePressed(MouseEvent evt)
		{
			if (evt.getSource() == tree)
				tree.jTree_mousePressed(evt);
		}					
	
		public void mouseReleased(MouseEvent evt)
		{
			if (evt.getSource() == tree)
				tree.jTree_mouseReleased(evt);
		}
	}

	void jTree_mousePressed(MouseEvent evt) {		
		int row = getRowForLocation(evt.getX(), evt.getY());
		int  selRow = getLeadSelectionRow();
	
		// A press on a row other than the lead selection selects it before the double-click
		// handling below.
		if (row != -1 && row != selRow)
			setSelectionRow(row);
	
		if (row == -1)
			return;
	
		// A double-click opens a table only when both the network and the MIB selection exist with
		// subtype 65536; the command carries both events and a label of the form
		// "tableName:nodeName".
		if (evt.getClickCount() == 2) {
			DefaultMutableTreeNode node; 
			node = (DefaultMutableTreeNode)getPathForRow(row).getLastPathComponent();
			if (!(node.getUserObject() instanceof MibSelection))
				return;
			MibSelection selObj = (MibSelection) node.getUserObject();
			if (selObj == null)
				return;
			if (selObj.getType() != 171)
				return;
			
			DBAPIEvent networkEvent = apiEvents.getSelectedObject(1);
			DBAPIEvent mibEvent = apiEvents.getSelectedObject(2);
			
			if (networkEvent == null || networkEvent.getObjSubType()
				!= 65536) {
				CRCToolkit.showMessage("View Table Error", 
					"You must select a node before viewing a table.", 
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (mibEvent == null || mibEvent.getObjSubType()
				!= 65536) {
				CRCToolkit.showMessage("View Table Error", 
					"You must select a table to view.", 
					JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			apiEvents.firePerformCommand(0, 
				this,
				new Object[]{mibEvent, networkEvent},
				458752,
				mibEvent.getObjName() + ":" + networkEvent.getObjName());
			return;
		}
	}
	
		void jTree_mouseReleased(MouseEvent evt) {
			// Popup menus are triggered on release here, at the click point, under type 2.
			if (evt.isPopupTrigger()) {				
				apiEvents.showContextMenu(2, this, evt.getX(), evt.getY(), null);						
			}		
		}
}
