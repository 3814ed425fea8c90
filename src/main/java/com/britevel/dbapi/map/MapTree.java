package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAPITree;
import com.britevel.dbapi.DBAPITreeNode;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.menus.CustomMenus;
import com.britevel.dbapi.menus.MapContextMenus;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * MapTree.java
 *
 * A tree component which displays the Network Map hierarchy
 *
 */
public class MapTree extends DBAPITree implements DBAPIPanel {

    /**
     * The renderer compares a node's text with this field using == rather than equals, so only the
     * root built in init, which holds this same String object, gets the root icon. Reassigning the
     * field after init leaves the existing root unmatched.
     */
    public static String ROOT_NAME = "Root Subnet";

    MapTreeNode lastSel = null;
    MapContextMenus contextMenus = null;
    CustomMenus customMenus = null;
    int priority = 0;
    /**
     * Non-null only while a goto is pending. openGoto sets it; addItem clears it when an object
     * with this exact name arrives, and openGoto clears it if restarting the load fails.
     */
    DBAttr gotoKey = null;

    /**
     * Selection changes made elsewhere are mirrored into this tree; perform-command events are
     * ignored here.
     */
    public MapTree(GlobalDBAPIEvents e) {
        super(e);

        contextMenus = new MapContextMenus();
        contextMenus.setApiEvents(e);

        e.register(new DBAPIEventListener() {
            public void itemSelected(DBAPIEvent evt) {
                apievent_itemSelected(evt);
            }
            public void itemDeselected(DBAPIEvent evt) {
                apievent_itemDeselected(evt);
            }

            public void performCommand(DBAPIEvent evt) {

            }
        });

        addTreeWillExpandListener(new SymTreeWillExpand());
        addMouseListener(new SymMouse());
    }

    /**
     * The root is built with recno 2 and type 2. deleteItem refuses recnos of 2 or less, so the
     * root can never be removed. Status 7 selects the last entry of the renderer's colour list.
     */
    protected void init () {
        rootName = ROOT_NAME;
        classid = 1;
        setCellRenderer(new MapTreeCellRenderer());
        /** Root node: subnet type, status 7 (clear), no address */
        top = new DefaultMutableTreeNode (new MapTreeNode (rootName,
                                                      2,
                                                      2,
                                                      7,
                                                      ""));
    }

    /**
    * Returns the CustomMenus for this component
    */
    public CustomMenus getCustomMenus(){
        return customMenus;
    }

    /**
    * Sets the CustomMenus for this component
    * @param newCustomMenus
    */
    public void setCustomMenus(CustomMenus newCustomMenus){
        customMenus = newCustomMenus;
    }

    /**
     * Get an objects address
     * @param r Objects Record number
     * @return Address or null if item was not found
     */
    public String getObjectAddress (int r) {
        // items maps Integer recno to tree node and holds every map object currently loaded.
        Integer rn = new Integer (r);
        DefaultMutableTreeNode node;

        if ((node = (DefaultMutableTreeNode)items.get(rn)) != null) {
            return ((MapTreeNode)node.getUserObject()).getAddress();
        } else {
            return null;
        }
    }

    /**
     * Gets the key value for tracking an objects children
     * @param recno Parent ID. Record number for objects of this class
     * @return Objects tracking value
     */
    protected DBAttr makeParentAttrKey (int recno) {
        // Returns null if the DBAttr cannot be built; the exception is only printed.
        DBAttr a = null;

        try {
            a = new DBAttr (0, DBAPIConstants.ATTR_MAP_PARENT, recno);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }

    /**
     * Set priority of root node. This value is used to determine the color of
     * the root map network icon.
     * @param p Priority Value
     */
    public void setPriority(int p) {
        // The renderer uses 1..7 to choose the root icon colour and treats 0 or anything above 7
        // as 7. nodeChanged is needed so the root cell is repainted with the new value.
        priority = p;
        treeModel.nodeChanged(top);
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Adds a map object to the tree
     * @param el MapObject
     */
    protected synchronized boolean addItem(DBObject el) throws Exception {
    // Returns false for objects that are not placed: a goto match, an unknown type, a missing name
    // or parent recno, an unloaded parent, or a parent that is not a subnet. An object already
    // present counts as added.
    DefaultMutableTreeNode child, parent;
        int type;

        /** See if this node is being put here because of a goto */
        if (gotoKey != null ) {
            // The match is on exact name text. The matching object opens its subnet but is never
            // inserted into the tree.
            DBAttr name = el.getAttr (DBAPIConstants.ATTR_OBJ_NAME);

            if (name != null && name.toString().compareTo (gotoKey.toString()) == 0) {
                /** If so stop the load process and clear the the key */
                try {
                    classArray.stopLoad();
                    classArray.delLoadKey (gotoKey);
                    classArray.startLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gotoKey = null;

                int recno = el.getRecno();
                String sname = name.toString();
                DBAttr attr = el.getAttr(DBAPIConstants.ATTR_MAP_TYPE);
                int mapType = attr != null ? attr.intValue() : 0;
                // Only a matching subnet (type 2) is opened, with the same command code that a
                // double-click on a subnet uses. A match of any other type is simply dropped.
                if ( mapType == 2) {
                    /** A subnet was found: open it */
                    apiEvents.firePerformCommand(recno,
                            this,
                            null,
                            131072,
                            sname);
                }
                return false;
            }
        }

        DBAttr attr = el.getAttr(DBAPIConstants.ATTR_MAP_TYPE);

        if ( attr == null ) return false;

        DBAttr attrName;
        String name;
        DBAttr attrAddr;
        String addr;
        int status = 7;
        DBAttr attrStatus;
        DBAttr attrParent;
        int parentRecno;
        Integer parentKey;
        Integer recno;

        type = attr.intValue();
        switch (type) {
            /** Root map, subnet and goto entries */
            case 1:
            // Types 1, 2 and 3 are handled the same way here; every other type is rejected at the
            // default case.
            case 2:
            case 3:
                /**
                * If the node already exists simply return
                */
                recno = new Integer (el.getRecno());
                // Repeated loads of the same recno leave the existing node untouched and still
                // report success.
                if (items.get(recno) != null) {
                    return true;
                }

                /** Get the node name */
                attrName = el.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
                if ( attrName == null ) return false;
                name = attrName.toString();
                if (name.length() == 0) name = " ";  // An empty name is shown as a single space
                if (type == 2) {
                    name = " " + name; // Subnet names get a leading space
                }

                /** Get the node address */
                attrAddr = el.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
                // A missing address is stored as "", so getAddress never sees null from this path.
                if ( attrAddr == null ) addr = "";
                else addr = attrAddr.toString();

                /** Get the node status */
                attrStatus = el.getAttr(DBAPIConstants.ATTR_MAP_STATUS);
                // Without a status attribute the node stays at 7. The renderer indexes its icon
                // arrays with status - 1, so a status must lie in 1..7.
                if ( attrStatus != null ) {
                    status = attrStatus.intValue();
                }

                /**
                 * Get the parent recno
                 */
                attrParent = el.getAttr(DBAPIConstants.ATTR_MAP_PARENT_RECNO);
                // Every object must name its parent. Objects without one are not shown.
                if ( attrParent == null ) return false;
                parentRecno = attrParent.intValue();
                parentKey = new Integer (parentRecno);

                int recnoInt = recno.intValue();

                 /**
             * If the parent is root then get root from items list
             * Otherwise get the parents node object
             */
            parent = (DefaultMutableTreeNode)items.get(parentKey);
            // The parent must already be loaded. A child that arrives before its parent is
            // dropped, and returns false.
            if ( parent == null ) return false;

                /**
                 * If the parent is not root then it must be a subnet map otherwise
                 * we cannot place it under that map so return
                 */
                MapTreeNode pData = (MapTreeNode)parent.getUserObject();
                // Only the root or a subnet may hold children; goto entries and type 1 nodes
                // cannot.
                if (parent != top && pData.getType() != 2) {
                    return false;
                }

                /** Allocate the node */
                child = new DefaultMutableTreeNode (new MapTreeNode(name,
                                                                recnoInt,
                                                                type,
                                                                status,
                                                                addr));

                /**
                * The <no children> node may be here. If so it goes once the node is
                * inserted: a parent left without children turns into a leaf, and
                * JTree collapses it.
                */
                DefaultMutableTreeNode tmpChild = null;
                if (parent.getChildCount() == 1) {
                    tmpChild = (DefaultMutableTreeNode)parent.getChildAt (0);
                    // The placeholder text must match, spelling included, the text inserted in
                    // addItem, changeItem and deleteItem, or it will never be found and removed.
                    // It is only looked for when it is the sole child.
                    if ( tmpChild.toString().compareTo ("<no childeren>") != 0 ) {
                        tmpChild = null;
                    }
                }

                // Subnets start with a placeholder child so they show as expandable before any
                // children arrive. Other types are leaves.
                switch (type) {
                    case 2:
                        child.setAllowsChildren (true);
                        child.add (new DefaultMutableTreeNode ("<no childeren>"));
                        break;
                    default:
                        child.setAllowsChildren (false);
                        break;
                }
                addItem (parent, child, true);
                if (tmpChild != null) {
                    treeModel.removeNodeFromParent (tmpChild);
                }
                // The recno is registered only after the node is in the tree, so the duplicate
                // check at the top never finds a half-added node.
                super.items.put(recno,child);

                /** See if this guy is current then set selection if it is */
                DBAPIEvent ev = apiEvents.getSelectedObject(1);
                // When the globally selected map object is reloaded, its selection is restored on
                // the new node.
                if (ev != null && ev.getRecno() == el.getRecno()) {
                    setSelectionPath(new TreePath (child.getPath()));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Changes an map object in the tree
     * @param el MapObject
     */
    protected synchronized boolean changeItem(DBObject el) throws Exception {
        // Only nodes already in items are updated. Name, status and address are each applied only
        // when present and different. A name change also marks the node for re-sorting.
        DefaultMutableTreeNode node, parent;
        MapTreeNode data;
        Integer rn;
        DBAttr attrName;
        DBAttr attrStatus;
        DBAttr attrAddr;
        DBAttr attrParent;
        int status;
        String addr;
        boolean updateRequired = false;
        boolean updateSort = false;

        DBAttr attr = el.getAttr(DBAPIConstants.ATTR_MAP_TYPE);

        if ( attr == null ) return false;

        switch (attr.intValue()) {
            /** Root map, subnet and goto entries */
            case 1:
            case 2:
            case 3:
                rn = new Integer (el.getRecno());

                if ((node = (DefaultMutableTreeNode)items.get(rn)) == null) {
                    return false;
                }
                data = (MapTreeNode)node.getUserObject();

                /** Get the node name */
                attrName = el.getAttr(DBAPIConstants.ATTR_OBJ_NAME);
                if ( attrName != null ) {
                    String name = attrName.toString();
                    if (name.length() == 0) name = " ";
                    if (attr.intValue() == 2) name = " " + name;
                    if ( name.compareTo(data.toString()) != 0) {
                        data.setName(name);
                        updateRequired = true;
                        updateSort = true;
                    }
                }

                /** Get the node status */
                attrStatus = el.getAttr(DBAPIConstants.ATTR_MAP_STATUS);
                if ( attrStatus != null ) {
                    status = attrStatus.intValue();
                    if ( status != data.status ) {
                        data.setStatus(status);
                        updateRequired = true;
                    }
                }

                /* Get the node address */
                attrAddr = el.getAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
                if ( attrAddr != null) {
                    addr = attrAddr.toString();
                    if ( !addr.equals(data.getAddress()) ) {
                        data.setAddress(addr);
                        updateRequired = true;
                    }
                }

                attrParent = el.getAttr(DBAPIConstants.ATTR_MAP_PARENT_RECNO);
                // Without a parent attribute the display changes are applied and the node stays
                // where it is, but false is returned.
                if ( attrParent == null ) {
                    if ( updateRequired ) {
                        treeModel.nodeChanged(node);
                    }
                    if ( updateSort ) {
                        sortItem (node);
                    }
                    return false;
                }
                int currParent = attrParent.intValue();
                int oldParent = 0;

                parent = (DefaultMutableTreeNode)node.getParent();
                MapTreeNode mapData;
                // A node with no parent, or whose parent has no user object, is treated as having
                // parent recno 0.
                if (parent == null || (mapData = (MapTreeNode)parent.getUserObject()) == null) {
                    oldParent = 0;
                } else {
                    oldParent = mapData.getRecno();
                }
                // Same parent: the node is only repainted and re-sorted as needed.
                if ( currParent == oldParent ) {
                    if ( updateRequired ) {
                        treeModel.nodeChanged(node);
                    }
                    if ( updateSort ) {
                        sortItem (node);
                    }
                    return true;
                }

                /**
                 * The node has moved to another place in the hierarchy so
                 * we must update
                 */
                treeModel.removeNodeFromParent (node);

                // The node has already been detached above. If the new parent is not loaded, the
                // node stays out of the tree while remaining in items.
                parent = (DefaultMutableTreeNode)items.get(new Integer (currParent));
                if ( parent == null ) {
                    if ( updateRequired ) { // No other place to update
                        treeModel.nodeChanged(node);
                    }
                    if ( updateSort ) {
                        sortItem (node);
                    }
                    return true;
                }

                /**
                 * The <no children> node may be here. If so it needs to go before
                 * the node is inserted.
                 */
                if (parent.getChildCount() == 1) {
                    DefaultMutableTreeNode tmpChild = (DefaultMutableTreeNode)parent.getChildAt (0);
                    if ( tmpChild.toString().compareTo ("<no childeren>") == 0 ) {
                        treeModel.removeNodeFromParent (tmpChild);
                    }
                }
                // A moved node is appended at the end of its new parent. It is only re-sorted if
                // its name also changed.
                treeModel.insertNodeInto (node, parent, parent.getChildCount());

                switch (attr.intValue()) {
                    case 2:
                        if (node.getChildCount() == 0) {
                            treeModel.insertNodeInto (new DefaultMutableTreeNode ("<no childeren>"), node, 0);
                        }
                        break;
                    default:
                        break;
                }
                treeModel.nodeChanged(node);
                if ( updateSort ) {
                    sortItem (node);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Deletes a map object from the tree
     * @param mo MapObject
     */
    protected synchronized boolean deleteItem(DBObject mo) throws Exception {

        /** Don't delete top nodes */
        if (mo.getRecno() <= 2)
            return false;

        // The parent is read before removal, because removeNodeFromParent clears it.
        Integer recno = new Integer (mo.getRecno());

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(recno);
        if ( node == null ) return false;

        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        items.remove(recno);
        treeModel.removeNodeFromParent(node);

        // A parent left empty gets the placeholder back so it still shows as expandable.
        if ( parent != null && parent.getChildCount() == 0) {
            node = new DefaultMutableTreeNode ("<no childeren>");
            treeModel.insertNodeInto(node, parent, 0);
        }

        /**
         * If this guy is selected on deletion clear the global selection
         */
        DBAPIEvent ev = apiEvents.getSelectedObject(1);
        // Deleting the globally selected object clears the global selection.
        // fireItemSelected(null) sends a deselect.
        if (ev != null && ev.getRecno() == recno.intValue()) {
            fireItemSelected (null);
        }

        return true;
    }

    /**
     * Any nonzero retstat is a failure. The message reports the ClassAttachException cause code if
     * there is one, otherwise the exception message, otherwise retstat itself.
     */
    protected boolean doneAttach(int retstat) {
        if ( retstat !=  0 ) {
            String errStr;
            if ( eattach != null ) {
                if (eattach instanceof ClassAttachException) {
                    ClassAttachException ce = (ClassAttachException)eattach;
                    errStr = "Error connecting to server.\n" + ce.getMessage() +
                                "\n" + "Error Code:" + Integer.toString (ce.getCauseInt());
                } else {
                    errStr = "Error connecting to server.\n" + eattach.getMessage();
                }
            } else {
                errStr = "Error connecting to server.\n" + "Error code:" +
                    Integer.toString (retstat);
            }
            CRCToolkit.showMessage("Map Tree Error", errStr,0);
            return false;
        } else {
            return true;
        }
    }

    public void openGoto (String addr) {
        try {
            /**
             * Restart the load with a name key for the given value. When the
             * matching object arrives addItem removes the key again.
             */
            classArray.stopLoad();
            // The load is stopped before the key set changes and restarted afterwards. The goto
            // node's address is used as the name key.
            gotoKey = new DBAttr (0, DBAPIConstants.ATTR_OBJ_NAME, addr);
            classArray.addLoadKey(gotoKey);
            classArray.startLoad();
        } catch (Exception e) {
            e.printStackTrace();
            gotoKey = null;
        }
    }

    /**
     * These are the attributes read in addItem and changeItem; addItem requires type, name and
     * parent recno.
     */
    protected boolean setLoadAttrs () {
        classArray.addLoadAttr (DBAPIConstants.ATTR_OBJ_NAME);
        classArray.addLoadAttr (DBAPIConstants.ATTR_MAP_TYPE);
        classArray.addLoadAttr (DBAPIConstants.ATTR_MAP_PARENT_RECNO);
        classArray.addLoadAttr (DBAPIConstants.ATTR_MAP_STATUS);
        classArray.addLoadAttr (DBAPIConstants.ATTR_MAP_ADDRESS);
        return true;
    }

    /**
     * Fires the global selection
     */
    protected void fireItemSelected(DBAPITreeNode data) {
        // A null argument fires a deselect of the current global selection, if any. Subnets are
        // sent with subtype 131072 and all other nodes with 65536.
        DBAPIEvent ev;
        MapTreeNode mapData = (MapTreeNode)data;

        if ( mapData != null ) {
            apiEvents.fireItemSelected (mapData.getRecno(),
                                this,
                                null,
                                1,
                                mapData.getType() == 2 ?
                                    131072 : 65536,
                                    mapData.toString());
        } else {
            ev = apiEvents.getSelectedObject(1);
            if ( ev != null ) {
                apiEvents.fireItemDeselected (ev.getRecno(),
                                        this,
                                        ev.getObj(),
                                        ev.getObjType(),
                                        ev.getObjSubType(),
                                        ev.toString());
            }
        }
        lastSel = mapData;
    }

    /**
     * Events this tree fired itself and events for other object types are ignored, so a selection
     * made here is not applied twice.
     */
    public void apievent_itemSelected (DBAPIEvent e) {
        if ( e.getSource() != this && e.getObjType() == 1) {
            DefaultMutableTreeNode node;
            TreePath currPath = getSelectionPath();

            // An unknown recno clears the local selection instead of keeping a stale one.
            if ( (node = (DefaultMutableTreeNode)items.get(new Integer (e.getRecno()))) == null ) {
                setSelectionPath(null);
                repaint();
                return;
            }
            if (currPath != null &&
                currPath.getLastPathComponent() == node) {
                return;
            }
            setSelectionPath(new TreePath(node.getPath()));
            repaint();
        }
    }

    /**
     * Deselects from other sources clear the local selection.
     */
    public void apievent_itemDeselected (DBAPIEvent e) {
        if (e.getSource() != this && e.getObjType() == 1) {
            setSelectionPath(null);
            repaint();
        }
    }

    /**
     * Only mouse events from this tree are forwarded.
     */
    class SymMouse extends java.awt.event.MouseAdapter {
        public void mouseClicked(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == MapTree.this)
                jTree_mouseClicked(event);
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == MapTree.this)
                jTree_mousePressed(event);
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == MapTree.this)
                jTree_mouseReleased(event);
        }

    }

    /**
     * Acts on the current selection, not on the click point; mousePressed has already moved the
     * selection to the row under the mouse. Popup-trigger clicks do nothing here.
     */
    void jTree_mouseClicked(java.awt.event.MouseEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        if ( node == null ) return;

        if (event.isPopupTrigger()) {
            return;
        }
        if (!(node.getUserObject() instanceof MapTreeNode)) return;
        MapTreeNode data = (MapTreeNode)node.getUserObject();
        if ( event.getClickCount() == 2 ) {
            if ( data.getType() == 1) {
                // Type 1 runs command 524288 with no name. Subnets open with their displayed name,
                // which carries the leading space added in addItem. Goto entries start a goto on
                // their address.
                apiEvents.firePerformCommand(data.getRecno(),
                        this,
                        null,
                        524288,
                        null);
            } else if ( data.getType() == 2) {
                apiEvents.firePerformCommand(data.getRecno(),
                        this,
                        null,
                        131072,
                        data.toString());
            } else if (data.getType() == 3) {
                openGoto (data.getAddress());
            }
        }
    }

    /**
     * getRowForLocation returns -1 when the press misses every row, and the selection is then left
     * alone.
     */
    void jTree_mousePressed(java.awt.event.MouseEvent event) {
        int selRow = getRowForLocation(event.getX(), event.getY());
        int r = getLeadSelectionRow();

        /**
         * Select the row under the mouse if it is not already the lead
         * selection
         */
        if (selRow != -1 && selRow != r) {
            setSelectionRow(selRow);
        }
        // Some platforms (X11) raise the popup trigger on the press, not on the release.
        if (event.isPopupTrigger())
            jTree_mouseReleased(event);
    }

    /**
     * The menu is rebuilt on every popup: reset, a separator, then the custom items, if any.
     */
    void jTree_mouseReleased(java.awt.event.MouseEvent event) {
        if (event.isPopupTrigger()) {
            contextMenus.reset();
            contextMenus.addSeparator();

            // Add the context menu to it
            if (customMenus != null)
                customMenus.fillPopup(contextMenus, 0);
            contextMenus.show (this, event.getX(), event.getY());
        }
    }

    class SymTreeWillExpand implements javax.swing.event.TreeWillExpandListener {
        public void treeWillExpand(javax.swing.event.TreeExpansionEvent event) throws javax.swing.tree.ExpandVetoException {
            jTree_treeWillExpand(event);
        }

        public void treeWillCollapse(javax.swing.event.TreeExpansionEvent event) throws javax.swing.tree.ExpandVetoException {
            jTree_treeWillCollapse(event);
        }

    }
    /**
     * While isDblClk is set, expanding and collapsing are vetoed, so a double-click runs its
     * command without toggling the node.
     */
    void jTree_treeWillExpand(javax.swing.event.TreeExpansionEvent event) throws javax.swing.tree.ExpandVetoException {
        if ( isDblClk ) {
            /** Veto this event to prevent tree from expanding */
            throw new javax.swing.tree.ExpandVetoException (event);
        }
    }
    void jTree_treeWillCollapse(javax.swing.event.TreeExpansionEvent event) throws javax.swing.tree.ExpandVetoException {
        if ( isDblClk ) {
            /** Veto this event to prevent tree from collapsing */
            throw new javax.swing.tree.ExpandVetoException (event);
        }
    }
}
