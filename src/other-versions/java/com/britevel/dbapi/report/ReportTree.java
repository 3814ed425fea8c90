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

/**
 * Implements a trend tree.
 *
 */
public class ReportTree extends DBAPITree implements DBAPIPanel {

/**
 * Creates a new tree.
 * @param apiEvents The event source used to share events.
 */
  public ReportTree(GlobalDBAPIEvents apiEvents) {
    super(apiEvents);

    addMouseListener(new SymMouse(this));

  }

  protected void init() {
    rootName = "Trend Reports";
    // The same class id the report class array in HistoryGraphDataModel attaches with.
    classid = 15; //report class id

    //Set custom cell renderers
    setCellRenderer(new ReportTreeCellRenderer());

    //create root node

    top = new DefaultMutableTreeNode(new ReportTreeNode(rootName, 2, true));

  }

  /**
   * The first call with a non-negative depth returns the type 4 filter. Every later call returns
   * null.
   */
  protected boolean oneroot = false;

/**
 * Create a root of object filters.
 * @param depth The depth being attached.
 * @return The filter.
 */
  protected DBAttr makeParentAttrKey(int depth) {

    DBAttr atts = null;
    try {

      // A negative depth filters on object type 1.
      if (depth < 0) {
        atts = new DBAttr(0,
                          DBAPIConstants.ATTR_OBJ_TYPE,
                          1);
      }
      else {
        if (!oneroot) { //one root get all
          atts = new DBAttr(0,
                            DBAPIConstants.ATTR_OBJ_TYPE,
                            4);
          oneroot = true;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return atts;
  }

/**
 * Adds an item to the tree.
 * @param obj The new object that was found in an add event.
 * @returns Returns true if successful or false if unsuccessful.
 */
  protected synchronized boolean addItem(DBObject obj) throws Exception {

    DefaultMutableTreeNode pNode;

    //object exists check
    Integer iDesc = Integer.valueOf(obj.getRecno());
    pNode = (DefaultMutableTreeNode) items.get(iDesc);
    if (pNode != null) { //already in array
      return false;
    }

    //else get name
    DBAttr objattr;

    objattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
    if (objattr == null) {
      return false;
    }

    String name = objattr.toString();

    //get objtype type
    objattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
    if (objattr == null) {
      return false;
    }

    int type = objattr.intValue();
    ReportTreeNode reportNode;

    if (type == 4) {
      //get report grp parent
      objattr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);

      if (objattr == null) {
        return false;
      }

      int parentGrp = objattr.intValue();
      // Group g gets the key -g - 1, so group 0 maps to -1 and group 5 to -6. Groups share items
      // with record numbers and do not clash as long as record numbers are not negative.
      int parentKey = (-parentGrp) - 1;
      //check and see if we already have it cached
      pNode = (DefaultMutableTreeNode) items.get(new Integer(parentKey));
      // A type 4 object for a group already in the tree adds nothing but still counts as success.
      if (pNode != null) { //have it so return the reference
        return true;
      }

      if (top.getChildCount() == 1) { //only child
        pNode = (DefaultMutableTreeNode) top.getChildAt(0);
        // The first real group replaces the top-level placeholder. The text must match the
        // placeholder string exactly.
        if (pNode.toString().compareTo("<no childeren>") == 0) {
          treeModel.removeNodeFromParent(pNode); //remove it
        }
      }

      reportNode = new ReportTreeNode(name, parentKey);
      reportNode.setType(type);
      pNode = new DefaultMutableTreeNode(reportNode);
      items.put(new Integer(parentKey), pNode);
      //add placeholder child node
      pNode.setAllowsChildren(true);
      // The placeholder keeps the group expandable until a report arrives.
      pNode.add(new DefaultMutableTreeNode("<no childeren>"));
      addItem(top, pNode, true);
    }
    else if (type == 1) {
      //check and see if we already have it cached
      pNode = (DefaultMutableTreeNode) items.get(iDesc);
      if (pNode != null) { //have it so return the reference
        return true;
      }
      //add it
      objattr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);

      if (objattr == null) {
        return false;
      }

      int parentGrp = objattr.intValue();
      int parentKey = (-parentGrp) - 1;
      pNode = (DefaultMutableTreeNode) items.get( (new Integer(parentKey)));
      // A report whose group node is not yet in items is dropped, so groups must be added before
      // their reports.
      if (pNode == null) {
        return false;
      }

      //remove placeholder child node
      if (pNode.getChildCount() == 1) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) pNode.
            getChildAt(0);
        if (child.toString().compareTo("<no childeren>") == 0) {
          treeModel.removeNodeFromParent(child); //remove it
        }
      }

      // Reports are keyed by their own record number, unlike groups.
      reportNode = new ReportTreeNode(name, iDesc.intValue());
      reportNode.setType(type);
      DefaultMutableTreeNode reportItem = new DefaultMutableTreeNode(reportNode);
      items.put(iDesc, reportItem);
      //add leaf node
      reportItem.setAllowsChildren(false);
      addItem(pNode, reportItem, true);
    }

    return true;
  }

/**
 * Changes an item in the tree.
 * @param obj The new object that was found in an add event.
 * @returns Returns true if successful or false if unsuccessful.
 */
  protected synchronized boolean changeItem(DBObject obj) throws Exception {

    boolean changed = false;

    //object exists check
    Integer iDesc = itemKey(obj);

    DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) items.get(iDesc);
    if (pNode == null) { //nothing to do
      return false;
    }

    ReportTreeNode node = (ReportTreeNode) pNode.getUserObject();
    DBAttr objattr;

    objattr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
    if (objattr != null) {
      String name = objattr.toString();
      // Only a name change is applied. A changed group number is ignored.
      if (name.compareTo(node.toString()) != 0) {
        node.setName(name);
        changed = true;
      }
    }

    //don't care about a grp change

    if (changed) { //change item
      treeModel.nodeChanged(pNode);
      // The node is re-sorted because its name changed.
      sortItem(pNode);
    }

    return true;
  }

  private Integer itemKey(DBObject obj) throws Exception {
    DBAttr typeAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);
    DBAttr grpAttr = obj.getAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);
    if (typeAttr != null && typeAttr.intValue() == 4 && grpAttr != null) {
      return Integer.valueOf( (-grpAttr.intValue()) - 1);
    }
    return Integer.valueOf(obj.getRecno());
  }

/**
 * Deletes an item from  the tree.
 * @param obj The new object that was found in an add event.
 * @returns Returns true if successful or false if unsuccessful.
 */
  protected synchronized boolean deleteItem(DBObject obj) throws Exception {

    //object exists check
    Integer iDesc = itemKey(obj);

    DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) items.get(iDesc);
    if (pNode == null) { //not in the tree
      return false;
    }

    DefaultMutableTreeNode pNodeParent = (DefaultMutableTreeNode) pNode.
        getParent();

    //remove item
    items.remove(iDesc);
    treeModel.removeNodeFromParent(pNode);

    // An emptied parent gets the placeholder back, so it still shows as expandable.
    if (pNodeParent != null && pNodeParent.getChildCount() == 0) { //empty
      treeModel.insertNodeInto(new DefaultMutableTreeNode(
          "<no childeren>"),
                            pNodeParent, 0);
    }

    //if it's our current selected object fire a deselect
    DBAPIEvent se = apiEvents.getSelectedObject(4);
    // If the removed object is the current type 4 selection, a deselect is fired.
    if (se == null) {
      return true;
    }

    if (se.getRecno() == iDesc.intValue()) { //it is
      fireItemSelected(null);
    }
    return true;
  }

/**
 * Sets the attributes to be loaded when the tree is attached.
 * @return Returns true if items are handled by working thread.
 */

  protected boolean setLoadAttrs() {
    //only interested in name, obj type and report group attributes

    classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
    classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
    classArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_GROUP_NUMBER);
    classArray.addLoadAttr(DBAPIConstants.ATTR_REPORT_GROUP_ID);

    return true;
  }

/**
 * Fires an item selected event to DBAPIEventListeners.
 * @param node The tree node that was selected.
 */
  protected void fireItemSelected(DBAPITreeNode node) {

    ReportTreeNode reportNode = (ReportTreeNode) node;

    // A null node means a deselect of the current type 4 selection, if there is one.
    if (reportNode != null) {
      apiEvents.fireItemSelected(reportNode.getRecno(), this, null,
                                 4,0, reportNode.toString());
    }
    else {
      DBAPIEvent se = apiEvents.getSelectedObject(4);
      if (se != null) {
        //it is
        apiEvents.fireItemDeselected(se.getRecno(), this, se.getObj(),
                                     se.getObjType(),
                                     se.getObjSubType(), se.toString());
      }

    }
  }

  static class SymMouse extends java.awt.event.MouseAdapter {
    private final ReportTree adaptee;

    SymMouse(ReportTree adaptee) {
      this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent event) {
      if (event.getSource() == adaptee) {
        adaptee.jTree_mouseClicked(event);
      }
    }

    public void mousePressed(MouseEvent event) {
      if (event.getSource() == adaptee) {
        adaptee.jTree_mousePressed(event);
      }
    }

    public void mouseReleased(MouseEvent event) {
      if (event.getSource() == adaptee) {
        adaptee.jTree_mouseReleased(event);
      }
    }

  }

  void jTree_mouseClicked(MouseEvent event) {

    DefaultMutableTreeNode cn = (DefaultMutableTreeNode)
        this.getLastSelectedPathComponent();

    if (cn == null) {
      return;
    }

    // Only a double-click on a leaf, which is a report and not a group, runs the command.
    if (event.isPopupTrigger() ||
        event.getClickCount() != 2 || cn.getAllowsChildren()) { //its a context menu or not a leaf
      return;
    }

    ReportTreeNode rn = (ReportTreeNode) cn.getUserObject();
    apiEvents.firePerformCommand(rn.getRecno(), this, null,
                                 196608, cn.toString());

  }

  void jTree_mousePressed(MouseEvent event) {
    //select the row under the mouse if it is not already the lead selection

       int row = getRowForLocation(event.getX(), event.getY());
      // A press selects the row under the pointer, so a context menu opened on release acts on
      // that row.
      int selRow = getLeadSelectionRow();
      if (row == -1 || row == selRow)
      return;

      setSelectionRow(row);

  }

  void jTree_mouseReleased(MouseEvent event) {
    if (event.isPopupTrigger()) {
      apiEvents.showContextMenu(3,
                                this, event.getX(), event.getY(), null);

    }
  }


}
