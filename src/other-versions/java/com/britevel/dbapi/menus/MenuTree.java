/*
 * Keeps a Swing tree of menu records (class id 7) in step with database add, change and delete
 * events, keyed by record number in the inherited items map and edited through the inherited
 * treeModel. Each real node holds a MenuTreeNode; only the top node and type 11 containers take
 * children, and an empty container carries a single "<no childeren>" placeholder that addItem and
 * changeItem remove when a child arrives and deleteItem re-inserts when the last child goes. A
 * mouse press selects the row under the pointer, and a later click reads the selected node's type
 * and args and fires a perform command through apiEvents about the currently selected object of
 * kind 1.
 */
package com.britevel.dbapi.menus;

import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPITree;
import com.britevel.dbapi.DBAPITreeNode;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.mib.MibSelection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

public class MenuTree
    extends DBAPITree
{
        /**
         * Also matched by reference in MenuTreeCellRenderer to give the top node its root icon.
         */
        public static String ROOT_NAME = "Custom Menus";
	/**
	 * Holds the node last passed to fireItemSelected.
	 */
	MenuTreeNode lastSel = null;

	public MenuTree(GlobalDBAPIEvents aDBEvents)
	{
		super(aDBEvents);
		
		// Selection events go to the public apievent hooks, which are empty here; perform-command
		// events are ignored.
		aDBEvents.register(new DBAPIEventListener()
			{
				public void itemSelected(DBAPIEvent o)
				{
					apievent_itemSelected(o);
				}
				public void itemDeselected(DBAPIEvent o)
				{
					apievent_itemDeselected(o);
				}

				public void performCommand(DBAPIEvent evt)
				{
				}
			}
		);
		// SymMouse forwards only events whose source is this tree.
		addMouseListener(new SymMouse (this));
	}

	/**
	 * The top node's MenuTreeNode has recno 2, type 11 and empty args, so the renderer and the
	 * container checks treat it like a container.
	 */
	protected void init()
	{
		rootName = ROOT_NAME;
		classid = 7;
		setCellRenderer(new MenuTreeCellRenderer());
        top = new DefaultMutableTreeNode(new MenuTreeNode(rootName, 2, 11, ""));
    }

	// Get the parent attribute key value
	protected DBAttr makeParentAttrKey(int parentRecno)
    {
        // Stays null when the DBAttr constructor throws, after the stack trace is printed.
        DBAttr attr = null;
        
        try
        {
            attr = new DBAttr(0, DBAPIConstants.ATTR_MENU_PARENTID, parentRecno);
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return attr;
    }
    
    /**
     * Returns true when the record is already in the tree or was inserted, and false when it is
     * rejected; a known record is not updated here, since changeItem does that.
     */
    protected synchronized boolean addItem(DBObject dbObj) throws Exception
    {
		DBAttr objType = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);

		if(objType == null)
			return false;

		int actType = objType.intValue();

		// Accepted types are 1, 3, 4, 5, 7, 9, 10 and 11; any other type is never added.
		switch (actType)
		{
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 9:
		case 10:
		case 11:
			break;

		default:
			return false;
		}

		Integer keyN = new Integer(dbObj.getRecno());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(keyN);

		if (node != null)
			return true;

		DBAttr attr = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);

		if (attr == null)
			return false;

		String aName = attr.toString();
		String cmdargs = "";

		attr = dbObj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
		if (attr != null)
			cmdargs = attr.toString();

		// For type 9, args are compared in lower case, so "Run.CLASS" is skipped while
		// "class:Run.class" and "ftp:x.class" are kept.
		if (actType == 9)
		{   
			String lowerArgs = cmdargs.toLowerCase(); 
			if ( !lowerArgs.startsWith("class:") && !lowerArgs.startsWith("ftp:"))
			{
				if ( lowerArgs.endsWith(".class") )                // Skip plain .class targets
					return false;
			}
		}   		

		attr = dbObj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);

		if (attr == null) 
			return false;

		int parentRecno = attr.intValue();

		// A zero or negative parent id hangs the item under the root record.
		if (parentRecno <= 0)
			parentRecno = rootRecno;

		Integer parentKeyN = new Integer(parentRecno);
		DefaultMutableTreeNode parent =
			(DefaultMutableTreeNode) items.get(parentKeyN);

		// A child whose parent is not yet in items is rejected, so parents must be added before
		// their children.
		if (parent == null)
			return false;

		MenuTreeNode pNode = (MenuTreeNode) parent.getUserObject();
		
		// Items may only go under the top node or a type 11 container.
		if((parent != top) &&
            (pNode.getType() != 11))
		{
		    return false;
		}
		    
		node =
			new DefaultMutableTreeNode(
				new MenuTreeNode(aName, keyN.intValue(), actType, cmdargs));

		// The placeholder is only ever a sole child, so it is looked for only when the parent has
		// exactly one child.
		if (parent.getChildCount() == 1)
		{
			DefaultMutableTreeNode curChild =
				(DefaultMutableTreeNode) parent.getChildAt(0);
			if (curChild.toString().compareTo("<no childeren>") == 0)
				treeModel.removeNodeFromParent(curChild);
		}

		// Appended after existing children, so siblings appear in the order they were added.
		treeModel.insertNodeInto(node, parent, parent.getChildCount());
		items.put(keyN, node);

		switch (actType)
		{
		// A new container gets the placeholder so that it is not a leaf even before children load.
		case 11:
			treeModel.insertNodeInto(
				new DefaultMutableTreeNode("<no childeren>"),
				node,
				0);
			break;
		}
	return true;
    }
    
    protected synchronized boolean changeItem(DBObject dbObj)
        throws Exception
    {
        boolean changed = false;
        Integer keyN = new Integer(dbObj.getRecno());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) items.get(keyN);

		if (node == null)
        { // Does node exists
			deleteItem(dbObj);
			return false;
		}

		MenuTreeNode tInfo = (MenuTreeNode) node.getUserObject();
        
        // A missing or unaccepted type removes the node instead of updating it.
        DBAttr objType = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
        
        if(objType == null)
        {
            deleteItem(dbObj);
            return false;
        }
        
    	int actType = objType.intValue();

		switch (actType)
		{
		case 1 :
		case 3 :
		case 4 :
		case 5 :
		case 7 :
		case 9 :
		case 10 :
		case 11 :
			break;

		default :
			deleteItem(dbObj);
			return false;
        }

        // Type, name and args are updated in place on the existing MenuTreeNode; changed decides
        // whether nodeChanged repaints it.
        if(actType != tInfo.getType())
        {
	        tInfo.setType(actType);
            changed = true;
    	}

        DBAttr attr = dbObj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
            
        if(attr != null)
            {
            String name = attr.toString();
            if(name.compareTo(tInfo.toString()) != 0)
            {
                tInfo.setName(name);
                changed = true;
            }
		}
        
		attr = dbObj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);

		if (attr != null)
		{
            String args = attr.toString();
            if(!args.equals(tInfo.getArgs()))
            {
                tInfo.setArgs(args);
                changed = true;
            }
		}
                    
        attr = dbObj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);

        // With no parent attribute the node stays where it is and the result is false, even when
        // other fields changed.
        if (attr == null)
        {
            if(changed)
                treeModel.nodeChanged(node);
            return false;
        }

		int parentRecno = attr.intValue();
		// Stays 0 when the node has no parent, so any parent id then counts as a move.
		int currentParentRecno = 0;

        if (parentRecno <= 0)
            parentRecno = rootRecno;
        
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        
        if(parent != null)
        {
            MenuTreeNode pInfo = (MenuTreeNode) parent.getUserObject();
            if (pInfo != null)
                currentParentRecno = pInfo.getRecno();
        }
        
        if(parentRecno == currentParentRecno)
        {
            if(changed)
                treeModel.nodeChanged(node);
            return true;
            }
            
		// The new parent must already be in items, otherwise the node is dropped from the tree.
		Integer parentKeyN = new Integer(parentRecno);
		parent = (DefaultMutableTreeNode) items.get(parentKeyN);

        if(parent == null)
        {
            deleteItem(dbObj);
            return false;
        }

		// The node is detached first; its subtree moves with it.
		treeModel.removeNodeFromParent(node); // Remove from tree

		if (parent.getChildCount() == 1)
		{
			DefaultMutableTreeNode curChild = (DefaultMutableTreeNode) parent.getChildAt(0);
			if (curChild.toString().compareTo("<no childeren>") == 0)
				treeModel.removeNodeFromParent(curChild);
		}

		// The node is detached from the model here, so a plain add gives a childless container its
		// placeholder without model events.
		switch (actType)
		{
		case 11 :
			if (node.getChildCount() == 0)
				node.add(new DefaultMutableTreeNode("<no childeren>"));
			break;
        }
        
        // Passes the detached node and its new parent to the inherited addItem overload.
        addItem(parent, node, true);
        return true;
    }
    
    protected synchronized boolean deleteItem(DBObject dbObj)
        throws Exception
    {
        // Child nodes below the removed node go with it in the model.
        Integer keyN = new Integer(dbObj.getRecno());

		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) items.get(keyN);

		if (node  == null)
			return false;

		DefaultMutableTreeNode parent =
			(DefaultMutableTreeNode)node.getParent();

		items.remove(keyN);
		treeModel.removeNodeFromParent(node);
		
		// Refills an emptied parent, including the top node, with the placeholder.
		if (parent !=null && parent.getChildCount() == 0 )
			treeModel.insertNodeInto(
				new DefaultMutableTreeNode("<no childeren>"),
				parent,
				0);
        return true;
    }

	/**
	 * Loads exactly the four attributes that addItem and changeItem read.
	 */
	protected boolean setLoadAttrs()
    {
		classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
		classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_PARENTID);
		classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
        return true;
	}
	//  Notify method that can be overridden
	protected void fireItemSelected(DBAPITreeNode objNode)
	{
		lastSel = (MenuTreeNode)objNode;
	}
	public void apievent_itemSelected(DBAPIEvent o){}
	public void apievent_itemDeselected(DBAPIEvent o){}

	static class SymMouse extends MouseAdapter
	{
		private final MenuTree tree;
		SymMouse (MenuTree aTree) { tree = aTree; }
		public void mouseClicked(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tree)
				tree.jTree_mouseClicked(event);
			
		}
		public void mousePressed(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tree)
				tree.jTree_mousePressed(event);
		}
		public void mouseReleased(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tree)
				tree.jTree_mouseReleased(event);
			
		}
	}
	/**
	 * Acts on the current selection, which mousePressed has moved to the row under the pointer;
	 * placeholder nodes hold Strings and are ignored.
	 */
	void jTree_mouseClicked(MouseEvent evt)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if(node == null || !(node.getUserObject() instanceof MenuTreeNode))
				return;
		if (evt.isPopupTrigger())
		{
		}
		else
		{
			Object[] args = null;
			DBAPIEvent selObj = null;
			Integer actNbr = null;
			String jclassName = null;
			MenuTreeNode info = (MenuTreeNode)node.getUserObject();
			int act = info.getType();	
			int indx = -1, indx1 = -1;
			String cmdargs;
			switch(act)
			{
				// Types 1 and 3 need a selected object of subtype 65536; args are "name" or "name
				// number", split at the first space, so "abc 3" gives name "abc" and actNbr 3, and
				// non-numeric text after the space throws NumberFormatException.
				case 1 :
				case 3 :
					{
					selObj = apiEvents.getSelectedObject(1);
					if(selObj == null)
							return;
					if(selObj.getObjSubType() != 65536)  
					 		return;	
					cmdargs = info.getArgs().toString();
					indx1 = cmdargs.indexOf(' ');
					// Optional number after the name
					if(indx1 > 0)
					{
						actNbr = new Integer(Integer.parseInt(cmdargs.substring(indx1 + 1)));
						cmdargs = cmdargs.substring(0, indx1);
					}
					DBAPIEvent mibEvt = new DBAPIEvent(1, 0, this, new MibSelection(cmdargs, 0, 171), 2, 65536, cmdargs);
					args = new Object[3];
					args[0] = mibEvt;
					args[1] = selObj;
					args[2] = actNbr;
					// Command 458752 carries the built MIB event, the selected object and the
					// optional number, labelled "mibname:objectname".
					apiEvents.firePerformCommand(0,
								     this,
								     args,
								     458752,
								     new StringBuffer().append(mibEvt.getObjName()).append(":").append(selObj.getObjName()).toString());
				  	break;
					}

				// Types 4, 5 and 7 read args as "name[.class][ number]": for "a.b 2", indx is 1
				// and indx1 is 3, giving jname "a", jclassName "b" and actNbr 2; without a space
				// indx1 becomes the length, and a dot after the space makes the substring bounds
				// invalid and throws.
				case 4 :
				case 5 :
				case 7 :
					{
					selObj = apiEvents.getSelectedObject(1);
					if (selObj == null)
						return;
					if(selObj.getObjSubType() != 65536)  
					 		return;	
					int actNum = act;
					String  jname;
					cmdargs = info.getArgs().toString();
					indx = cmdargs.indexOf('.');
					indx1 = cmdargs.indexOf(' ');
					// Get behavior Number if
					if( indx1 <= 0)
						indx1 = cmdargs.length();
					else
							actNbr = new Integer(Integer.parseInt(cmdargs.substring(indx1 + 1)));
					if(indx > 0)
					{
						jclassName = cmdargs.substring(indx + 1, indx1);         
						jname = cmdargs.substring(0, indx);
					}
					else
						jname = cmdargs.substring(0, indx1);

					args = new Object[6];
					args[0] = new Integer(selObj.getRecno());
					args[1] = jname;
					args[2] = null;
					args[3] = jclassName;

					// Maps menu type to action code: 4 gives 0, 5 gives 1, 7 gives 3.
					if(act == 4)
						actNum = 0;
					else if(act == 5)
						actNum = 1;
					else if(act == 7)
						actNum = 3;
					args[4] = new Integer(actNum);
					args[5] = actNbr;
					apiEvents.firePerformCommand(0, this, args, 65536, jname);
					break;
					}
					
				case 9 :
					{
					selObj = apiEvents.getSelectedObject(1);
					if (selObj == null)
						return;

					if(selObj.getObjSubType() != 65536)  
					 		return;	
					cmdargs = info.getArgs().toString();
					int cmdid;
					// The first character picks the command. 'h' or 'f' gives 589824 and 't' gives
					// 655360. Any other character, or empty args, fires nothing.
					if(cmdargs.startsWith("h") || cmdargs.startsWith("f"))
						cmdid = 589824;
					else if(cmdargs.startsWith("t"))
						cmdid = 655360;
					else
						break;
					// Unlike the other cases, the selected object's record number goes in the
					// first argument and no argument array is sent.
					apiEvents.firePerformCommand(selObj.getRecno(),
								     this, 
								     null,
								     cmdid, 
								     cmdargs);
					break;
					}

				default :
					return;
			}
		}
       	
	}
	/**
	 * Selecting on press lets the following click act on the row under the pointer; -1 means the
	 * press missed every row and leaves the selection alone.
	 */
	void jTree_mousePressed(MouseEvent evt)
	{
		int x = evt.getX();
		int y = evt.getY();
		// Get row from x,y
		int selRow = getRowForLocation(x, y);
		int lastRow = getLeadSelectionRow();
		if(selRow != -1 && selRow != lastRow)
			setSelectionRow(selRow);
	}
	void jTree_mouseReleased(MouseEvent evt)
	{
		if (evt.isPopupTrigger())
		{
		}
	}
}
