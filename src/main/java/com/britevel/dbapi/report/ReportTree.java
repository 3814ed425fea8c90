/*
 * Shows trend reports as a two-level tree, report groups under a root node and reports under their
 * groups, built from objects of class 15. Nodes are kept in items keyed by record number for
 * reports and by minus the group number minus one for groups, so changes and deletes find either
 * kind. An empty parent holds a "<no childeren>" placeholder child, swapped out when a real child
 * arrives and put back when the last one leaves. Selections, double clicks and popup triggers go
 * to the shared apiEvents as selection, command and context-menu calls.
 */
package com.britevel.dbapi.report;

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

import javax.swing.tree.DefaultMutableTreeNode;

public class ReportTree extends DBAPITree implements DBAPIPanel
{
   public ReportTree(GlobalDBAPIEvents apiEvents)
   {
      super(apiEvents);
      addMouseListener(new SymMouse());
   }
   protected void init()
   { 
      rootName="Trend Reports";
      // Class 15 is also the class HistoryGraphDataModel attaches its report array to.
      classid = 15;
      setCellRenderer(new ReportTreeCellRenderer());
      top = new DefaultMutableTreeNode(new ReportTreeNode(rootName,
            2, true));
   }
   
   /**
    * A negative type always gets a type-1 key; the first call with a non-negative type gets a
    * type-4 key and sets oneroot, so later such calls return null.
    */
   protected boolean oneroot = false;
   protected DBAttr makeParentAttrKey(int type)
   {
      DBAttr key = null;
      try {
         if(type < 0)
            key = new DBAttr(0, DBAPIConstants.ATTR_OBJ_TYPE,
                     1);
         else if(oneroot == false) {
            key = new DBAttr(0, DBAPIConstants.ATTR_OBJ_TYPE,
                     4);
            oneroot = true;
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      return key;
   }
   
   protected synchronized boolean addItem(DBObject obj)
        throws Exception
    {
        DBAttr tmpattr;
        int type;
        int grpno;
        
        // An object whose record number is already a key is refused.
        Integer reckey = new Integer(obj.getRecno());
        DefaultMutableTreeNode existobj = (DefaultMutableTreeNode)items.get(reckey);
        DefaultMutableTreeNode placeholder;
        if(existobj != null) 
            return false; //already there            
    
        tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
        if(tmpattr == null)
            return false;
        String name = tmpattr.toString();
        
        tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
        if(tmpattr == null)
            return false;
        type = tmpattr.intValue();
         /*
            * A report group is keyed by the negative of its group number minus one.
            * A report is added under its group.
            */
        if(type == 4) {
            tmpattr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);
            if(tmpattr == null)
                return false;
            // Example: group number 0 gives key -1 and group number 5 gives -6.
            grpno = -(tmpattr.intValue()) -1;
            
            existobj = (DefaultMutableTreeNode)items.get(new Integer(grpno));
            // Another object for an existing group number is accepted without a new node.
            if(existobj != null)
                return true;
            // The "<no childeren>" placeholder is removed once a real child is in, so the parent is
            // never left empty, which would collapse it. Its text must match the string used
            // wherever it is inserted.
            placeholder = null;
            if(top.getChildCount() == 1) {                    
                existobj = (DefaultMutableTreeNode)top.getChildAt(0);
                String objname = existobj.toString();
                if(objname.compareTo("<no childeren>") == 0)
                    placeholder = existobj;
            }  
            ReportTreeNode node = new ReportTreeNode(name, grpno);
            node.setType(type);
            existobj = new DefaultMutableTreeNode(node);
            items.put(new Integer(grpno), existobj);
            existobj.setAllowsChildren(true);
            // The new group gets its own placeholder so it shows as expandable before any report
            // arrives.
            existobj.add(new DefaultMutableTreeNode("<no childeren>"));
            addItem(top, existobj, true);
            // The root placeholder is removed only after the group is in, so the root never has
            // zero children.
            if(placeholder != null)
                treeModel.removeNodeFromParent(placeholder);
        }
        else if(type == 1)
        {
            existobj = (DefaultMutableTreeNode)items.get(reckey);
            if(existobj != null)
                return true; //already there
            tmpattr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);
            if(tmpattr == null)
                return false;
            grpno = -(tmpattr.intValue()) -1;
            
            DefaultMutableTreeNode parentobj = (DefaultMutableTreeNode)items.get(new Integer(grpno));
            // A report whose group node is not yet in the tree is refused, so groups must be added
            // before their reports.
            if(parentobj == null)
                return false;
            
            placeholder = null;
            if(parentobj.getChildCount() == 1) {                    
                existobj = (DefaultMutableTreeNode)parentobj.getChildAt(0);
                String objname = existobj.toString();
                if(objname.compareTo("<no childeren>") == 0)
                    placeholder = existobj;
            }  
            ReportTreeNode node = new ReportTreeNode(name, reckey.intValue());
            node.setType(type);
            existobj = new DefaultMutableTreeNode(node);
            items.put(reckey, existobj);
            // Reports are leaves; jTree_mouseClicked relies on this to tell a report from other
            // nodes.
            existobj.setAllowsChildren(false);
            addItem(parentobj, existobj, true);    
            if(placeholder != null)
                treeModel.removeNodeFromParent(placeholder);
           
        }
        
        // Types other than 4 and 1 add nothing yet return true.
        return true;
    }
    
    protected synchronized boolean changeItem(DBObject obj)
        throws Exception
    {
        boolean requireSrt = false;
        DBAttr tmpattr;
    
        // itemKey yields the key addItem stored, so groups are found by group number.
        Integer reckey = itemKey(obj);
        DefaultMutableTreeNode existobj = (DefaultMutableTreeNode)items.get(reckey);
        if(existobj == null) 
            return false; //not here
        ReportTreeNode objnode = (ReportTreeNode)existobj.getUserObject();                     
        //Adjust the name
        tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
        if(tmpattr != null) {
            String name = tmpattr.toString();
            // Only the name is compared, and only a changed name fires nodeChanged and a resort.
            if(name.compareTo(objnode.toString()) != 0) {
                objnode.setName(name);
                requireSrt = true; //name changed, may need to resort
            }
        }
        if(requireSrt) {  //name changed
            treeModel.nodeChanged(existobj);
            sortItem(existobj);
        }
        return true;
    }
    
    // A report group is keyed as in addItem, by the negative of its group number minus one.
    private Integer itemKey(DBObject obj)
    {
        DBAttr tmpattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
        if(tmpattr != null && tmpattr.intValue() == 4) {
            tmpattr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);
            if(tmpattr != null)
                return new Integer(-(tmpattr.intValue()) - 1);
        }
        return new Integer(obj.getRecno());
    }

    protected synchronized boolean deleteItem(DBObject obj)
        throws Exception
    {
        Integer reckey = itemKey(obj);
        DefaultMutableTreeNode existobj = (DefaultMutableTreeNode)items.get(reckey);
        if(existobj == null) 
            return false; //not here
        
        DefaultMutableTreeNode parentobj = (DefaultMutableTreeNode)existobj.getParent();
        items.remove(reckey);
        treeModel.removeNodeFromParent(existobj);
        // Putting the placeholder back keeps an emptied parent expandable.
        if(parentobj != null && parentobj.getChildCount() == 0) {                 
            treeModel.insertNodeInto(new DefaultMutableTreeNode(
                           "<no childeren>"), parentobj, 0);    
        }   
           
        // If the deleted key matches the current type-4 selection's record number, listeners get a
        // deselection.
        DBAPIEvent selevt = apiEvents.getSelectedObject(4);
        if(selevt != null && selevt.getRecno() == reckey.intValue()) { //delete the selected object
            fireItemSelected(null);
        }
        return true;
    }
    
    protected boolean setLoadAttrs()
    {
        // Name and type are required by addItem, and the group number by addItem and itemKey.
        classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);   
        classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);   
        classArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);  
        classArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_GROUP_ID);  
        return true;
    }
    
    protected void fireItemSelected(DBAPITreeNode item)
    {
        DBAPIEvent selevt;
        ReportTreeNode selobj = (ReportTreeNode)item;
        
        // A node is selected as type 4 with its record number and label; null deselects the
        // current type-4 selection if there is one and does nothing otherwise.
        if(selobj != null) {
            apiEvents.fireItemSelected(selobj.getRecno(), this, null,
                                        4, 0, selobj.toString());
        }
        else {
            selevt = apiEvents.getSelectedObject(4);
            if(selevt != null) {
                apiEvents.fireItemDeselected(selevt.getRecno(), this, selevt.getObj(),
                                selevt.getObjType(), selevt.getObjSubType(), selevt.toString());
                
            }
        }
    }
   class SymMouse extends MouseAdapter
   {
      public void mouseClicked(MouseEvent event)
      {
         Object object = event.getSource();
         // Only events whose source is this tree are forwarded.
         if (object == ReportTree.this)
            jTree_mouseClicked(event);
         
      }
      public void mousePressed(MouseEvent event)
      {
         Object object = event.getSource();
         if (object == ReportTree.this)
            jTree_mousePressed(event);
      }
      public void mouseReleased(MouseEvent event)
      {
         Object object = event.getSource();
         if (object == ReportTree.this)
            jTree_mouseReleased(event);
      }
   }
   void jTree_mouseClicked(MouseEvent event)
   {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
       if( node == null)
           return;
       // The root, groups and placeholder nodes allow children, so only report leaves pass, which
       // also keeps the ReportTreeNode cast below from meeting a placeholder string; the report's
       // record number and name go out with command 196608.
       if(!event.isPopupTrigger() && event.getClickCount() == 2  && (node.getAllowsChildren() == false)) {
          ReportTreeNode objnode = (ReportTreeNode)node.getUserObject();
          apiEvents.firePerformCommand(objnode.getRecno(), this, null, 196608,
                                          node.toString());
       }

   }
   void jTree_mousePressed(MouseEvent event)
   {
      int x = event.getX();
      int y = event.getY();
      int row = getRowForLocation(x, y);
      int selrow = getLeadSelectionRow();
      // Row -1 means no row under the pointer; selecting the pressed row first makes a popup act
      // on it.
      if(row != -1 && row != selrow)
         setSelectionRow(row);
      // Where the press is the popup trigger (X11), the menu opens on the press.
      if(event.isPopupTrigger())
         jTree_mouseReleased(event);
   }
    
    void jTree_mouseReleased(MouseEvent event)
   {
      // Context menu 3 opens at the click point with no object passed.
      if(event.isPopupTrigger())
         apiEvents.showContextMenu(3,
                                    this, event.getX(), event.getY(), null);
   }
}
