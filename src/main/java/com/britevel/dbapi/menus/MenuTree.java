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

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing tree of custom menu items loaded from the database. items maps each record number to its
 * tree node. An empty type 11 node holds a "<no childeren>" placeholder child so it can still be
 * expanded.
 */
public class MenuTree extends DBAPITree
{
  public static String ROOT_NAME = "Custom Menus";

  MenuTreeNode  lastSel = null;

  public MenuTree(GlobalDBAPIEvents e)
  {
    super(e);
    
    // All three handlers are empty or delegate to empty methods, so registration has no effect
    // beyond being listed.
    e.register( new DBAPIEventListener() {
            public void itemSelected(DBAPIEvent e) {
                apievent_itemSelected(e); }
            public void itemDeselected(DBAPIEvent e) {
                apievent_itemDeselected(e); }
            public void performCommand(DBAPIEvent e) { }
        });

    addMouseListener(new SymMouse());
  }

  protected void init()
  {
    rootName  = ROOT_NAME;
    classid   = 7;
    setCellRenderer(new MenuTreeCellRenderer());
    // The root carries type 11, the same type a parent must have in addItem, so both pass the same
    // check.
    top = new DefaultMutableTreeNode(new MenuTreeNode(rootName, 2, 11, ""));
  }

  /**
   * On failure the stack trace is printed and null is returned instead of a key.
   */
  protected DBAttr makeParentAttrKey(int parentRecno)
  {
    DBAttr key = null;

    try {
      key  = new DBAttr(0, DBAPIConstants.ATTR_MENU_PARENTID, parentRecno);
        } catch (Exception e) { e.printStackTrace(); }

    return key;
  }

  /*
  **  Add a single item to the tree.
  */
  protected synchronized boolean addItem(DBObject obj) throws Exception
  {
    // Returns true when the record is in the tree afterwards, including when it was already there.
    // Returns false when there is no type, the type is outside the list, or there is no name or
    // parent attribute. Also false when the parent is not loaded or is neither the root nor type
    // 11.
    DBAttr attrType = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);

    if (attrType == null)
        return false;

    int    nType    = attrType.intValue();

    switch (nType) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 7:
        case 9:
        case 10:
        case 11:
            break;
        default:                // allow only menu item types in the tree
            return false;
    }

    // get this node's recno
    Integer  recno            = new Integer(obj.getRecno());
    // items is the only duplicate check, so a record is inserted at most once.
    DefaultMutableTreeNode  newNode = (DefaultMutableTreeNode)items.get(recno);


    // If this item is already present, just return.
    if (newNode != null)
       return true;

    // get the name of the object; fail without one
    DBAttr  attrName  = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
    if (attrName == null)
        return false;

    String  strName   = attrName.toString();

    // Missing arguments become an empty string so later string calls never get null.
    String  args      = "";

    DBAttr  attrArgs  = obj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);

    if (attrArgs != null)
        args = attrArgs.toString();

    // filter bad classes
    if (nType == 9) {
        String ss = args.toLowerCase();

        if ((!ss.startsWith("class:") && !ss.startsWith("ftp:")) && ss.endsWith(".class"))
            return false;
    }


    // get parent information
    DBAttr  attrParent  = obj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
    if (attrParent == null)
        return false;

    // A parent id of zero or less means the record hangs directly off the root.
    int     nParent     = attrParent.intValue();

    // if our parent is the database then get the root
    // parent, otherwise use our parent.
    if (nParent <= 0)
        nParent = rootRecno;

    Integer parentNodeKey  = new Integer(nParent);

    // locate our parent
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)items.get(parentNodeKey);

    // if parent isn't in the tree
    if (parent == null)
        return false;

    // The cast expects every node stored in items to carry a MenuTreeNode.
    MenuTreeNode parentUserData = (MenuTreeNode) parent.getUserObject();

    // only add if our parent is the top of the tree
    // or a submenu.
    if (parent == top || parentUserData.getType() == 11) {
        newNode = new DefaultMutableTreeNode(new MenuTreeNode(strName, recno.intValue(), nType, args));

        // if this is the first node added to the parent then
        // remove the auxilary '<no childeren>' node.
        if (parent.getChildCount() == 1) {
            // The placeholder is recognised only by its text, which must match the string inserted
            // below and in deleteItem.
            DefaultMutableTreeNode aux_child = (DefaultMutableTreeNode)parent.getChildAt(0);

            if (aux_child.toString().compareTo("<no childeren>") == 0)
                treeModel.removeNodeFromParent(aux_child);
        }

        // Appending keeps siblings in load order. The node is mapped in items only once it is in
        // the model.
        treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
        items.put(recno, newNode);

        switch (nType) {
            case 11 :
                // insert auxilary node so that we can expand
                // without knowing if there are children. The
                // auxilary node will be deleted when the first
                // real child is added.
                treeModel.insertNodeInto(
                    new DefaultMutableTreeNode("<no childeren>"),
                    newNode, 0 );
                break;
        }

        return true;
    }

    return false;
  }

  /*
  **  Change a single item in the tree.
  */
  protected synchronized boolean changeItem(DBObject obj) throws Exception {
    // Returns false when the item was removed or has no parent attribute. Otherwise returns true,
    // even if the new parent is not loaded. nodeChanged fires only when type, name or args
    // actually changed.
    boolean changed = false;

    // locate object in tree
    Integer recno = new Integer(obj.getRecno());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(recno);

    // if not in the tree then drop it
    if (node == null)
        {
        // Cleanup only: deleteItem returns false at once for unmapped records.
        deleteItem(obj);
        return false;
        }

    // change the name and type of the object
    MenuTreeNode userData = (MenuTreeNode) node.getUserObject();
    DBAttr nameAttr = null;

    DBAttr attrType = obj.getAttr(DBAPIConstants.ATTR_OBJ_TYPE);

    if (attrType == null)
        {
        // without a type the item can't stay
        // in the tree
        deleteItem(obj);
        return false;
        }

    int    nType    = attrType.intValue();

    switch (nType) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 7:
        case 9:
        case 10:
        case 11:
            break;
        default:                // allow only menu item types in the tree
            deleteItem(obj);
            return false;
    }

    if (nType != userData.getType()) {
        userData.setType(nType);
        changed = true;
    }

    // A missing name or args attribute keeps the stored value. Only a missing type removes the
    // item.
    if ((nameAttr = obj.getAttr(DBAPIConstants.ATTR_OBJ_NAME)) != null) {
        String  name      = nameAttr.toString();
        if (name.compareTo(userData.toString()) != 0) {
            userData.setName(name);
            changed = true;
        }
    }

    // update the command arguments
    DBAttr  attrArgs  = obj.getAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);
    if (attrArgs != null) {
        String  args    = attrArgs.toString();
        if (!args.equals(userData.getArgs())) {
            userData.setArgs(args);
            changed = true;
        }
    }

    // get the parent attribute
    DBAttr attrParent = obj.getAttr(DBAPIConstants.ATTR_MENU_PARENTID);
    if (attrParent == null) {
        if (changed)
            treeModel.nodeChanged(node);

        return false;
    }

    // get parent information
    int nParent, nParentOld = 0;
    DefaultMutableTreeNode  tnParent;
    MenuTreeNode  tn;

    // The same rule as addItem: zero or less maps to the root record.
    if ((nParent = attrParent.intValue()) <= 0)
        nParent = rootRecno;

    // get the current parent information
    if ((tnParent = (DefaultMutableTreeNode) node.getParent()) != null) {
        // With no parent node, nParentOld stays 0.
        if ((tn = (MenuTreeNode) tnParent.getUserObject()) != null)
            nParentOld = tn.getRecno();
    }

    // if parents are the same we are done it is just a name change
    if (nParent == nParentOld) {
        if (changed)
            treeModel.nodeChanged(node);
        return true;
    }

    // remove from old parent.
    treeModel.removeNodeFromParent(node);

    // The node is now detached. It keeps its items entry only while the new parent is loaded, so a
    // later addItem can insert it once that parent arrives.
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)items.get(new Integer(nParent));


    // if our new parent is not in the tree then we are done.
    if (parent == null) {
        items.remove(recno);
        if (changed)
            treeModel.nodeChanged(node);
        return true;
    }

    // if this is the first node added to the parent then
    // remove the auxilary '<no childeren>' node.
    if (parent.getChildCount() == 1) {
        DefaultMutableTreeNode aux_child = (DefaultMutableTreeNode)parent.getChildAt(0);

        if (aux_child.toString().compareTo("<no childeren>") == 0)
            treeModel.removeNodeFromParent(aux_child);
    }

    // node.add is used rather than the model because the node is detached at this point.
    switch (nType) {
        case 11 :
            if (node.getChildCount() == 0)
                node.add(new DefaultMutableTreeNode("<no childeren>"));
            break;
    }

    // re-attach the node under its new parent
    addItem(parent, node, true);

    return true;
  }

  /*
  **  Delete a single item from the tree.
  */
  protected synchronized boolean deleteItem(DBObject obj) throws Exception {
    // locate object in tree
    Integer recno = new Integer(obj.getRecno());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(recno);

    if (node == null)
        return false;

    // The parent must be read before removal, because removeNodeFromParent clears it.
    DefaultMutableTreeNode  parent = (DefaultMutableTreeNode)node.getParent();

    // Only this record's entry is dropped. Descendants of a removed submenu stay in items.
    items.remove(recno);

    treeModel.removeNodeFromParent(node);

    // if this is the last entry in the parent
    // then add a '<no childeren>' auxilary node
    // so that the parent stays expandable. The
    // auxilary will be deleted at time of first
    // add of a real object.
    if (parent != null && parent.getChildCount() == 0)
        treeModel.insertNodeInto(new DefaultMutableTreeNode("<no childeren>"),
                                parent,
                                0 );

    return true;
  }

  /*
  **  Set the load attributes list to those items that
  **  are required to build the tree.
  */
  protected boolean setLoadAttrs()
  {
    // These are the only attributes addItem and changeItem read. A record loaded without type or
    // parent is rejected by addItem.
    classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
    classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
    classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_PARENTID);
    classArray.addLoadAttr(DBAPIConstants.ATTR_MENU_CMD_ARGS);

    return true;
  }

  /*
  **  Remember the last selected node.
  */
  protected void fireItemSelected(DBAPITreeNode dataNode)
  {
      // The cast expects the tree to report only MenuTreeNode data.
      lastSel = (MenuTreeNode) dataNode;
  }


  public void apievent_itemSelected(DBAPIEvent e)
  {}

  public void apievent_itemDeselected( DBAPIEvent e )
  {
  }


  /*
  **  Handle selection events.
  */

  class SymMouse extends java.awt.event.MouseAdapter
    {
    public void mouseClicked(java.awt.event.MouseEvent event)
      {
      Object object = event.getSource();
      if (object == MenuTree.this)
        jTree_mouseClicked(event);
      }

    public void mousePressed(java.awt.event.MouseEvent event)
      {
      Object object = event.getSource();
      if (object == MenuTree.this)
        jTree_mousePressed(event);
      }

    public void mouseReleased(java.awt.event.MouseEvent event)
      {
      Object object = event.getSource();
      if (object == MenuTree.this)
        jTree_mouseReleased(event);
      }
    }


  void jTree_mouseClicked(java.awt.event.MouseEvent event)
  {
    // mousePressed has already moved the selection to the clicked row, so this acts on that row.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();

    if (node == null || !(node.getUserObject() instanceof MenuTreeNode))
      return;

    // if this is not a popup menu, process selection
    if (!event.isPopupTrigger())
      {
      DBAPIEvent se;
      String s;
      Integer iSubType = null;
      MenuTreeNode userData = (MenuTreeNode) node.getUserObject();
      int type = userData.getType();
      switch (type)
          {
          case 1 :
          case 3 :
            // A command fires only when the object selected under key 1 has subtype 65536.
            // Otherwise the click does nothing.
            if ((se = apiEvents.getSelectedObject( 1 )) != null &&
                  se.getObjSubType() == 65536)
              {
              int pos;
              s = userData.getArgs().toString();

              // check for a trailing sub type argument
              if ((pos = s.indexOf(' ')) > 0)
                 {
                    // The arguments split at the first space, e.g. "abc 3" gives s "abc" and sub
                    // type 3. A non-numeric tail throws NumberFormatException.
                    iSubType = new Integer( Integer.parseInt(s.substring(pos+1)) );
                    s = s.substring(0, pos);
                 }


              MibSelection fmns = new MibSelection(
                                            s,
                                            0,
                                            171 );

              DBAPIEvent de = new DBAPIEvent(
                                            1,
                                            0,
                                            this,
                                            fmns,
                                            2,
                                            65536,
                                            s );

              // Payload order is de, se, sub type. The sub type is null when the arguments have no
              // space.
              Object s_oba[] = { de, se, iSubType };

              apiEvents.firePerformCommand(
                                            0,
                                            this,
                                            s_oba,
                                            458752,
                                            de.getObjName() + ":" + se.getObjName() );
              }


            break;

          case 4 :
          case 5 :
          case 7 :
            if ((se = apiEvents.getSelectedObject( 1 )) != null &&
                  se.getObjSubType() == 65536)
              {
              int pos1, pos2;
              // The arguments take the form "Class.method N". For example, "Foo.bar 2" gives class
              // "Foo", method "bar" and sub type 2, while "Foo" alone gives a null method and a
              // null sub type. The first dot splits, so "a.b.C" gives class "a".
              s = userData.getArgs().toString();

              // find out if we should use
              // a class and method
              pos1 = s.indexOf('.');

              // get arguments; without a separator
              // use the length of the string
              if ( (pos2 = s.indexOf(' ')) <= 0 )
                  pos2 = s.length();
              else
                  iSubType = new Integer( Integer.parseInt(s.substring(pos2+1)) );

              // if we have a .method then parse the string
              // otherwise use the entire string as the class
              String sClass, sMethod = null;

              if (pos1 > 0) {
                  sMethod = s.substring(pos1+1, pos2);
                  sClass  = s.substring(0, pos1);
              }
              else
                  sClass  = s.substring(0, pos2);

              // set subtype
              Object oba[] = new Object[6];

              // Layout: 0 record, 1 class, 2 null, 3 method, 4 code from the type (4 to 0, 5 to 1,
              // 7 to 3), 5 sub type.
              oba[0] = new Integer( se.getRecno() );
              oba[1] = sClass;
              oba[2] = null;
              oba[3] = sMethod;

              switch (type) {
                case 4 :
                  oba[4] = new Integer(0);
                  break;
                case 5 :
                  oba[4] = new Integer(1);
                  break;
                case 7 :
                  oba[4] = new Integer(3);
                  break;
              }
              // optional sub type argument
              oba[5] = iSubType;

              apiEvents.firePerformCommand(
                                            0,
                                            this,
                                            oba,
                                            65536,
                                            sClass );
              }


            break;

            case 9 :
            if ((se = apiEvents.getSelectedObject( 1 )) != null &&
                  se.getObjSubType() == 65536)
                  {
                  // Only the first character decides: 'h' or 'f' give one code and 't' gives
                  // another. Any other character hits the break, which leaves the switch without
                  // firing.
                  s = userData.getArgs().toString();
                  if (s.length() == 0)
                      break;
                  int iType;
                  if (s.charAt(0) == 'h' || s.charAt(0) == 'f')
                      iType = 589824;
                  else
                  if (s.charAt(0) == 't')
                      iType = 655360;
                  else
                  break;

                  apiEvents.firePerformCommand(
                                      se.getRecno(),
                                      this,
                                      null,
                                      iType,
                                      s );
                  }

            break;
          }

      }
  }

  void jTree_mousePressed(java.awt.event.MouseEvent event)
    {
    // A press on an unselected row selects it first, so clicks and popups act on the row under the
    // pointer. -1 means no row there.
    int r = getRowForLocation(event.getX(), event.getY());
    int s = getLeadSelectionRow();
    if ( (r != -1) && (r != s) )
      setSelectionRow(r);
    }

  void jTree_mouseReleased(java.awt.event.MouseEvent event)
    {
    if (event.isPopupTrigger())
      {
      }
    }

}
