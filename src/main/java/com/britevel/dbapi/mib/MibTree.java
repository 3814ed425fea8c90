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

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MibTree extends DBAPITree implements DBAPIPanel
{
	public MibTree(GlobalDBAPIEvents api) {
		super(api);
		addMouseListener(new SymMouse());
	}
	protected void init() {
		//default table columns and top root with headings
		rootName = "SNMP Mibs";
		classid = 3;
		setCellRenderer(new MibTreeCellRenderer());
		// Root recno 2 matches parent key 2, which addItem attaches to top.
		top = new DefaultMutableTreeNode(new MibSelection(rootName, 2, 0)); //recno=2=root node
	}
	protected DBAttr makeParentAttrKey(int recno) {
		DBAttr attr = null;
		try {
			attr = new DBAttr(0, DBAPIConstants.ATTR_MIB_PARENT, recno);
		}catch(Exception ex) {ex.printStackTrace();}
		return attr;
	}
	/** Add a mib branch or table to the tree
	*/
	protected synchronized boolean addItem(DBObject dbobj) throws Exception {
		// The display name is "mibname|objname", so MibSelection shows only objname. Only items
		// named "...Custom-Tables", type 6 items with a nonzero child flag, and forcetype items
		// are added.
		DBAttr attr;
		DefaultMutableTreeNode parentNode;
		Integer recno, parentKey;
		MibSelection mib;
		StringBuffer sb = new StringBuffer();
		// forcetype marks leaf tables. The same literal 171 is tested in fireItemSelected,
		// jTree_mousePressed and the renderer, and all of them must agree.
		int type, forcetype = 171;

		attr = dbobj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		if(attr == null)
			return false;
		type = attr.intValue();
		attr = dbobj.getAttr(DBAPIConstants.ATTR_MIB_MIBNAME);
		if(attr != null) {
			sb.append(attr.toString());
			sb.append("|");
		}
		//append mib name attr, then name
		attr = dbobj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
		if(attr == null)
			return false;
		sb.append(attr.toString());
		//set mib display name
		String name = sb.toString();
		sb.setLength(0);
		
		//add custom table branch!
		boolean child = false;
		attr = dbobj.getAttr(DBAPIConstants.ATTR_MIB_CHILD);
		if(attr != null && attr.intValue() != 0)
			child = true;
		//if not child (or table), then is leaf type object
		if(name.endsWith("Custom-Tables") || (type == 6 && child) || type == forcetype) {
		}
		else
			return false;

		recno = new Integer(dbobj.getRecno());
		parentNode = (DefaultMutableTreeNode)items.get(recno);
		// A known recno returns true and leaves its node unchanged.
		if(parentNode != null)
			//this object already exists in tree
			return true; //change instead of add
		
		//create node
		mib = new MibSelection(name, recno.intValue(), type);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(mib);
		//get parent and add to tree
		attr = dbobj.getAttr(DBAPIConstants.ATTR_MIB_PARENT);
		// A missing parent attribute or key 2 goes under the root. An unknown parent returns
		// false, so parents must be added before their children.
		if(attr == null)
			parentNode = top;
		else {
			parentKey = new Integer(attr.intValue());
			if(parentKey.intValue() == 2)
				parentNode = top;
			else
				parentNode = (DefaultMutableTreeNode)items.get(parentKey);
		}
		if(parentNode == null)
			return false;
		// The placeholder is dropped once the first real child is in, so the parent is never left
		// empty, which would collapse it. Its text must match the string used in deleteItem and in
		// the renderer.
		DefaultMutableTreeNode cnode = null;
		if(parentNode.getChildCount() == 1) {
			cnode = (DefaultMutableTreeNode)parentNode.getChildAt(0);
			String nullStr = cnode.toString();
			if(nullStr.compareTo("<no childeren>") != 0)
				cnode = null;
		}
		items.put(recno, node);
		if(type != forcetype) {
			node.setAllowsChildren(true);
			// The placeholder keeps an empty branch from showing as a leaf.
			node.add(new DefaultMutableTreeNode("<no childeren>"));
		}
		else {	//leaf so cant add child to it
			node.setAllowsChildren(false);
		}
		addItem(parentNode, node, false);
		if(cnode != null)
			treeModel.removeNodeFromParent(cnode);
		return true;
	}
	/**
	 * Changes are accepted and ignored; the node built by addItem stays as it is.
	 */
	public synchronized boolean changeItem(DBObject dbobj) throws Exception {
		return true;
	}
	/** Remove a mib item from the tree
	*/
	protected synchronized boolean deleteItem(DBObject dbobj) throws Exception {
		Integer recno;
		DefaultMutableTreeNode ldev, pdev;

		recno = new Integer(dbobj.getRecno());
		ldev = (DefaultMutableTreeNode)items.get(recno);
		if(ldev == null)
			return false;
		pdev = (DefaultMutableTreeNode)ldev.getParent();
		items.remove(recno); //remove recno attribute key
		//delete from tree
		treeModel.removeNodeFromParent(ldev);
		// if last child, add no children child!
		if(pdev != null && pdev.getChildCount() == 0) {
			// When the last child goes, the placeholder is restored so the parent still shows as a
			// branch.
			DefaultMutableTreeNode node = new DefaultMutableTreeNode("<no childeren>");
			treeModel.insertNodeInto(node, pdev, 0);
		}
		// deselect if selected
		DBAPIEvent obj = apiEvents.getSelectedObject(2);
		// Removing the item selected in slot 2 also sends a deselect for it.
		if(obj != null && obj.getRecno() == recno.intValue())
			fireItemSelected(null);
		return true;
	}
	/** set load all attributes for configuration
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
	/** Tree item selection by mouse/key. Notify item selected
		uses recno as key
	*/
	protected void fireItemSelected(DBAPITreeNode node) {
		MibSelection mib; int recno;
		// A null node means deselect. The cast fails for a node that is not a MibSelection.
		mib = (MibSelection)node;
		if(mib != null) {
			recno = mib.getRecno();
			// The subtype passed on depends only on whether the type is 171.
			apiEvents.fireItemSelected(recno, this, mib, 2, (mib.getType() == 171 ? 65536 : 196608), mib.getName());
		}
		else
		{
			DBAPIEvent obj = apiEvents.getSelectedObject(2);
			if(obj != null)
				apiEvents.fireItemDeselected(obj.getRecno(), this, obj.getObj(), obj.getObjType(), obj.getObjSubType(), obj.toString());
		}
	}
	/** Mouse adapter for the tree
	*/
	class SymMouse extends java.awt.event.MouseAdapter {
		public void mousePressed(java.awt.event.MouseEvent e) {
			if (e.getSource() == MibTree.this) {
				jTree_mousePressed(e);
				jTree_mouseReleased(e);
			}
		}	
		public void mouseReleased(java.awt.event.MouseEvent e) {
			if (e.getSource() == MibTree.this)
				jTree_mouseReleased(e);
		}	
	}
	/** mousePressed event
		Selects the row under the mouse; a double click on a table asks to view it.
	*/
	void jTree_mousePressed(java.awt.event.MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		int row = getRowForLocation(x, y);
		int selrow = getLeadSelectionRow();
		// -1 means no row is under the pointer. Selection changes only for a different row.
		if(row != -1) {
			if(row != selrow)
				setSelectionRow(row);
		}
		if(row != -1 && event.getClickCount() == 2) {
			TreePath path = getPathForRow(row);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			Object userObj = node.getUserObject();
			MibSelection mib = (userObj instanceof MibSelection) ? (MibSelection)userObj : null;
			if(mib != null && mib.getType() == 171) {
				DBAPIEvent nodeObj = apiEvents.getSelectedObject(1);
				DBAPIEvent tableObj = apiEvents.getSelectedObject(2);
				// A view needs both slot 1 and slot 2 selections, each with subtype 65536.
				if(nodeObj == null || nodeObj.getObjSubType() != 65536) {
					CRCToolkit.showMessage("View Table Error", "You must select a node before viewing a table.", 0);
					return;
				}
				if(tableObj == null || tableObj.getObjSubType() != 65536) {
					CRCToolkit.showMessage("View Table Error", "You must select a table to view.", 0);
					return;
				}
				// The arguments are ordered table then node, and the label is "table:node".
				Object[] args = new Object[2];
				args[0] = tableObj; args[1] = nodeObj;
				apiEvents.firePerformCommand(
					0, this,
					args,
					458752,
					tableObj.getObjName() + ":" + nodeObj.getObjName());
			}
		}
	}
	/** mouseReleased event
		Used for popup menus
	*/
	void jTree_mouseReleased(java.awt.event.MouseEvent event) {
		// The popup trigger comes on press on some platforms and on release on others, so both call this.
		if (event.isPopupTrigger())
			apiEvents.showContextMenu(2, this,
				event.getX(), event.getY(), null);
	}
}
