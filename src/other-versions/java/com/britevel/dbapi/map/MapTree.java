/*
 * Shows map objects of types 1, 2 and 3 as a Swing tree under a root subnet, keeping the inherited
 * items table (record number to tree node) in step with add, change and delete hooks. Only type 2
 * nodes (subnets) take children. An empty subnet carries a "<no childeren>" placeholder child,
 * which is removed when a real child arrives and restored when the last child goes. Selection is
 * mirrored both ways through the GlobalDBAPIEvents hub: local picks are fired out, and outside
 * selections of object type 1 move the tree selection. openGoto adds a name load key so that
 * addItem, on meeting that name, drops the key and fires a command instead of inserting a node.
 */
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

import javax.swing.JOptionPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class MapTree extends DBAPITree
	implements DBAPIPanel
{

	public static String ROOT_NAME = "Root Subnet";

	/**
	 * Node last passed to fireItemSelected; it becomes null after a deselection.
	 */
	MapTreeNode lastSel = null;

	MapContextMenus contextMenus = null;
	CustomMenus customMenus = null;
	int priority = 0;

	/**
	 * Set by openGoto; cleared when addItem meets the matching name or when openGoto fails.
	 */
	DBAttr gotoKey = null; //a key that when added will cause the item to open/view.

	/**
	 * Registers a hub listener that forwards selections and deselections to the apievent methods
	 * and ignores commands, then installs the expand veto and mouse handlers.
	 */
	public MapTree( GlobalDBAPIEvents evt )
	{
		super( evt );
		contextMenus = new MapContextMenus();
		contextMenus.setApiEvents( evt );
		evt.register( new DBAPIEventListener()
		{
			public void itemSelected( DBAPIEvent e )
			{
				MapTree.this.apievent_itemSelected( e );
			}
			public void itemDeselected( DBAPIEvent e )
			{
				MapTree.this.apievent_itemDeselected( e );
			}
			public void performCommand( DBAPIEvent e )
			{
			} // don't care
		} );
		addTreeWillExpandListener( new SymTreeWillExpand() );
		addMouseListener( new SymMouse( this ) );
	}

	protected void init()
	{
		rootName = ROOT_NAME;
		classid = 1;
		setCellRenderer( new MapTreeCellRenderer() );
		// Root node: recno 2, type 2 (subnet), status 7
		top = new DefaultMutableTreeNode(
			new MapTreeNode( rootName, 2, 2, 7, "" ) );
	}

	public CustomMenus getCustomMenus()
	{
		return customMenus;
	}

	public void setCustomMenus( CustomMenus customMenus )
	{
		this.customMenus = customMenus;
	}

	/**
	 * Returns null for record numbers not present in items.
	 */
	public String getObjectAddress( int recno )
	{
		Integer irecno = new Integer( recno );
		DefaultMutableTreeNode item = (DefaultMutableTreeNode) items.get( irecno );
		if ( item == null )
		{
			return null;
		}
		MapTreeNode mti = (MapTreeNode) item.getUserObject();
		return mti.getAddress();
	}

	/**
	 * On an exception the trace is printed and null is returned, so callers must handle a null
	 * key.
	 */
	protected DBAttr makeParentAttrKey( int recno )
	{
		DBAttr attr = null;
		try
		{
			attr = new DBAttr( 0, DBAPIConstants.ATTR_MAP_PARENT, recno );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return attr;
	}

	public void setPriority( int p )
	{
		priority = p;
		// After storing the value, the root node is reported as changed to the model.
		treeModel.nodeChanged( top );
	}

	public int getPriority()
	{
		return priority;
	}

	/**
	 * Returns true when the node is inserted or already exists. Returns false when the object is
	 * skipped: unknown type, missing name or parent, parent not in the tree or not a subnet, or
	 * the object consumed as the goto target.
	 */
	protected synchronized boolean addItem( DBObject obj )
		throws Exception
	{
		if ( gotoKey != null )
		{
			DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
			// On a name match the key is removed from the load set and no node is added; only
			// subnets then fire command 131072.
			if ( attr != null && attr.toString().compareTo( gotoKey.toString() ) == 0 )
			{
				try
				{
					classArray.stopLoad();
					classArray.delLoadKey( gotoKey );
					classArray.startLoad();
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				gotoKey = null;
				// The variable holds the object name, which is passed as the command's string
				// argument.
				String address = attr.toString();
				// type 2: subnet
				if ( obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE ).intValue() == 2 )
				{
					apiEvents.firePerformCommand( obj.getRecno(), this, null, 131072, address );
				}
				return false;
			}
		}
		DBAttr impt = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
		if ( impt == null )
			return false;
		int type = impt.intValue();

		switch ( type )
		{
		case 1: // Fall thru
		case 2:
		case 3:
			Integer irecno = new Integer( obj.getRecno() );
			DefaultMutableTreeNode item = (DefaultMutableTreeNode) items.get( irecno );
			if ( item != null ) // Can't exist already
				return true;
			// Get the Entries Name
			String Name;
			impt = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
			if ( impt == null )
				return false;
			Name = impt.toString();
			// An empty name becomes a single space, and subnets get a leading space: "Lab" becomes
			// " Lab" and "" becomes two spaces. changeItem applies the same rule, so its name
			// comparison matches.
			if ( Name.length() == 0 )
				Name = " ";
			if ( type == 2 )
				Name = " " + Name;
			// Get the Entries Address
			String Address;
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
			if ( impt == null )
				Address = "";
			else
				Address = impt.toString();

			// Get the Entries Status
			int Status;
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_STATUS );
			// A missing status defaults to 7, as for the root.
			if ( impt == null )
				Status = 7;
			else
				Status = impt.intValue();

			// Get the Entries Parent
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT_RECNO );
			if ( impt == null )
				return false;
			int parentid = impt.intValue();
			irecno = new Integer( parentid );
			item = (DefaultMutableTreeNode) items.get( irecno );
			if ( item == null )
				return false;
			MapTreeNode parentmti = (MapTreeNode) item.getUserObject();
			// The parent must be the root or a subnet; objects under leaf types are rejected.
			if ( item != top && parentmti.getType() != 2 )
				return false;

			// Ok. We got a valid Entry and it's parent
			irecno = new Integer( obj.getRecno() );
			DefaultMutableTreeNode node =
				new DefaultMutableTreeNode(
					new MapTreeNode( Name, irecno.intValue(), type, Status, Address ) );

			// The placeholder is removed only when it is the parent's sole child.
			if ( item.getChildCount() == 1 )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) item.getChildAt( 0 );
				if ( child.toString().compareTo( "<no childeren>" ) == 0 )
				{
					treeModel.removeNodeFromParent( child );
				}
			}

			// non Leaf
			switch ( type )
			{
			case 1:
				node.setAllowsChildren( false );
				break;
			case 2:
				node.setAllowsChildren( true );
				// The placeholder makes a new subnet a non-leaf, so it can be expanded before any
				// child arrives.
				node.add( new DefaultMutableTreeNode( "<no childeren>" ) );
				break;
			case 3:
				node.setAllowsChildren( false );
				break;
			}

			// Insert new node
			addItem( item, node, true );
			items.put( irecno, node );

			// Now check if the new item is currently selected
			DBAPIEvent entry = apiEvents.getSelectedObject( 1 );
			if ( entry != null && entry.getRecno() == obj.getRecno() )
			{
				setSelectionPath( new TreePath( node.getPath() ) );
			}
			// Done
			return true;

		default:
			return false;
		}

	}

	/**
	 * Updates name, status and address in place and moves the node when its parent record differs.
	 * Returns false for unknown records or types, and also when no parent attribute is present
	 * (after refreshing the node).
	 */
	protected synchronized boolean changeItem( DBObject obj )
		throws Exception
	{
		boolean changed = false;
		boolean sort = false;

		DBAttr impt = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
		if ( impt == null )
			return false;
		int type = impt.intValue();

		// Get the items entry

		switch ( type )
		{
		case 1: // Fall thru
		case 2:
		case 3:
			Integer irecno = new Integer( obj.getRecno() );
			DefaultMutableTreeNode item = (DefaultMutableTreeNode) items.get( irecno );
			if ( item == null )
				return false;
			MapTreeNode mti = (MapTreeNode) item.getUserObject();

			// See if this change implies a change in the nodes name
			impt = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
			if ( impt != null )
			{
				String itemName = impt.toString();
				if ( itemName.length() == 0 )
					itemName = " ";
				if ( type == 2 )
					itemName = " " + itemName;
				// A name change also sets sort, so sortItem runs after the refresh.
				if ( itemName.compareTo( mti.toString() ) != 0 )
				{
					mti.setName( itemName );
					changed = true;
					sort = true;
				}
			}
			// See if this change implies a change in the nodes status
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_STATUS );
			if ( impt != null )
			{
				int status = impt.intValue();
				if ( status != mti.status )
				{
					mti.setStatus( status );
					changed = true;
				}
			}

			// See if this change implies a change in the nodes address
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
			if ( impt != null )
			{
				String itemAddress = impt.toString();
				if ( !itemAddress.equals( mti.getAddress() ) )
				{
					mti.setAddress( itemAddress );
					changed = true;
				}
			}

			// See if this change implies a change in the nodes parent
			impt = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT_RECNO );
			// If this entry does not have a parent then skip parent
			if ( impt == null )
			{
				// Refresh the node's appearance
				if ( changed )
				{
					treeModel.nodeChanged( item );
				}
				// Re-sort the node if its name changed
				if ( sort )
				{
					sortItem( item );
				}
				return false;
			}
			int newparentid = impt.intValue();

			int parentid = 0;
			DefaultMutableTreeNode oldparent;
			MapTreeNode oldparentmti;
			// Get the old parent
			if ( (oldparent = (DefaultMutableTreeNode) item.getParent()) != null
				&& (oldparentmti = (MapTreeNode) oldparent.getUserObject()) != null )
				parentid = oldparentmti.getRecno();

			// Check if the node has changed position
			if ( newparentid == parentid )
			{
				if ( changed )
				{
					treeModel.nodeChanged( item );
				}
				if ( sort )
				{
					sortItem( item );
				}
				return true;
			}

			treeModel.removeNodeFromParent( item );
			irecno = new Integer( newparentid );
			DefaultMutableTreeNode newparent = (DefaultMutableTreeNode) items.get( irecno );
			if ( newparent == null )
			{
				// Refresh the node's appearance
				if ( changed )
				{
					treeModel.nodeChanged( item );
				}
				// Re-sort the node if its name changed
				if ( sort )
				{
					sortItem( item );
				}
				return true;
			}

			// Same placeholder rule as in addItem.
			if ( newparent.getChildCount() == 1 )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) newparent.getChildAt( 0 );
				if ( child.toString().compareTo( "<no childeren>" ) == 0 )
				{
					treeModel.removeNodeFromParent( child );
				}
			}

			treeModel.insertNodeInto( item, newparent, newparent.getChildCount() );

			//non Leaf
			switch ( type )
			{
			case 2:
				// A moved subnet with no children gets its placeholder back.
				if ( item.getChildCount() == 0 )
					treeModel.insertNodeInto( new DefaultMutableTreeNode( "<no childeren>" ), item, 0 );
				break;
			default:
				break;
			}
			treeModel.nodeChanged( item );
			if ( sort )
			{
				sortItem( item );
			}
			return true;

		default:
			return false;
		}
	}

	protected synchronized boolean deleteItem( DBObject obj )
		throws Exception
	{
		if ( obj.getRecno() <= 2 ) //2 is the usual recno of the root map
			return false;
		Integer irecno = new Integer( obj.getRecno() );

		DefaultMutableTreeNode item = (DefaultMutableTreeNode) items.get( irecno );
		if ( item == null )
			return false;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) item.getParent();
		items.remove( irecno );
		treeModel.removeNodeFromParent( item );
		// A parent left empty gets a placeholder so it stays expandable.
		if ( parent != null && parent.getChildCount() == 0 )
		{
			treeModel.insertNodeInto( new DefaultMutableTreeNode( "<no childeren>" ), parent, 0 );
		}
		// When the deleted record was the hub's selected type 1 object, fireItemSelected(null)
		// sends a deselection for it.
		DBAPIEvent entry = apiEvents.getSelectedObject( 1 );
		if ( entry != null && entry.getRecno() == irecno.intValue() )
			fireItemSelected( null );
		return true;
	}

	/**
	 * On a nonzero code an error dialog is shown and false is returned. A ClassAttachException
	 * adds its message and cause code; any other stored exception adds its message; without one
	 * the raw code is shown.
	 */
	protected boolean doneAttach( int err )
	{
		if ( err != 0 )
		{
			String message = null;
			if(eattach != null)
			{
				if(eattach instanceof ClassAttachException)
				{
					ClassAttachException e=(ClassAttachException)eattach;
					message="Error connecting to server.\n"+e.getMessage()+"\nError Code:"+Integer.toString(e.getCauseInt());
				}
				else
				{
					message="Error connecting to server.\n"+eattach.getMessage();
				}
			}
			else
				message="Error connecting to server.\nError code:"+Integer.toString(err);
			CRCToolkit.showMessage("Map Tree Error", message,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Loading is stopped while the name key is added and then restarted; on any exception the key
	 * is cleared so addItem does no goto matching.
	 */
	public void openGoto( String str )
	{
		try
		{
			classArray.stopLoad();
			gotoKey
				= new DBAttr( 0, DBAPIConstants.ATTR_OBJ_NAME, str );
			classArray.addLoadKey( gotoKey );
			classArray.startLoad();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			gotoKey = null;
		}
	}

	/**
	 * Loads exactly the five attributes that addItem and changeItem read.
	 */
	protected boolean setLoadAttrs()
	{
		classArray.addLoadAttr( DBAPIConstants.ATTR_OBJ_NAME );
		classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_TYPE );
		classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_PARENT_RECNO );
		classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_STATUS );
		classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
		return true;
	}

	/**
	 * A node fires a selection with object type 1 and sub type 131072 for subnets, 65536
	 * otherwise. Null fires a deselection of the hub's current type 1 selection, if any, copying
	 * its fields.
	 */
	protected void fireItemSelected( DBAPITreeNode node )
	{
		MapTreeNode mtn = (MapTreeNode) node;
		if ( mtn != null )
		{
			// Subnets get a different sub type than other entries
			int subType = mtn.getType() == 2 ? 131072 : 65536;
			apiEvents.fireItemSelected(
				mtn.getRecno(),
				this,
				null,
				1,
				subType,
				mtn.toString() );
		}
		else
		{
			DBAPIEvent entry = apiEvents.getSelectedObject( 1 );
			if ( entry != null )
				apiEvents.fireItemDeselected(
					entry.getRecno(),
					this,
					entry.getObj(),
					entry.getObjType(),
					entry.getObjSubType(),
					entry.toString() );
		}
		lastSel = mtn;
	}

	/**
	 * Events fired by this tree are ignored, as are non-type-1 objects. An unknown record clears
	 * the selection; a node that is already selected returns early.
	 */
	public void apievent_itemSelected( DBAPIEvent e )
	{

		if ( e.getSource() == this )
			return;

		if ( e.getObjType() != 1 )
		{
			return;
		}

		Integer irecno = new Integer( e.getRecno() );
		DefaultMutableTreeNode item = (DefaultMutableTreeNode) items.get( irecno );
		TreePath path = getSelectionPath();
		if ( item == null )
		{
			setSelectionPath( null );
			repaint();
		}
		else
		{ // Selection changed
			if ( path != null && path.getLastPathComponent() == item )
				return; // Already selected

			setSelectionPath( new TreePath( item.getPath() ) );
			repaint();
		}
	}

	public void apievent_itemDeselected( DBAPIEvent e )
	{
		if ( e.getSource() == this )
			return;

		if ( e.getObjType() != 1 )
		{
			return;
		}

		setSelectionPath( null );
		repaint();
	}

	/**
	 * Forwards only events whose source is the tree it was built with.
	 */
	static class SymMouse extends java.awt.event.MouseAdapter
	{
		private final MapTree tree;
		SymMouse( MapTree tree )
		{
			this.tree = tree;
		}
		public void mouseClicked( java.awt.event.MouseEvent event )
		{
			if ( event.getSource() == tree )
				tree.jTree_mouseClicked( event );
		}

		public void mousePressed( java.awt.event.MouseEvent event )
		{
			if ( event.getSource() == tree )
				tree.jTree_mousePressed( event );
		}

		public void mouseReleased( java.awt.event.MouseEvent event )
		{
			if ( event.getSource() == tree )
				tree.jTree_mouseReleased( event );
		}

	}

	/**
	 * On a double click that is not a popup trigger: type 1 fires command 524288, type 2 fires
	 * command 131072 with its name, and type 3 passes its address to openGoto, which loads by
	 * name; for example, address "X" becomes a load key on object name "X".
	 */
	void jTree_mouseClicked( java.awt.event.MouseEvent event )
	{
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		if ( node == null )
			return;
		MapTreeNode mtn;
		if ( !event.isPopupTrigger() )
		{
			mtn = (MapTreeNode) node.getUserObject();
			if ( event.getClickCount() == 2 )
			{
				if ( mtn.getType() == 1 )
				{
					apiEvents.firePerformCommand(
						mtn.getRecno(),
						this,
						null,
						524288,
						null );
				}
				else if ( mtn.getType() == 2 )
				{
					apiEvents.firePerformCommand(
						mtn.getRecno(),
						this,
						null,
						131072,
						mtn.toString() );
				}
				else if ( mtn.getType() == 3 )
				{
					openGoto( mtn.getAddress() );
				}
			}
		}

	}

	void jTree_mousePressed( java.awt.event.MouseEvent event )
	{
		// Selects the row under the cursor before any popup opens; getRowForLocation gives -1 off
		// the rows, which is skipped.
		int selRow = getRowForLocation( event.getX(), event.getY() );
		int oldSel = getLeadSelectionRow();
		if ( selRow != -1 && selRow != oldSel )
			this.setSelectionRow( selRow );
	}

	void jTree_mouseReleased( java.awt.event.MouseEvent event )
	{
		// The popup is rebuilt on each trigger; customMenus must be set through setCustomMenus
		// beforehand.
		if ( event.isPopupTrigger() )
		{
			contextMenus.reset();
			contextMenus.addSeparator();
			customMenus.fillPopup( contextMenus, 0 );
			contextMenus.show( this, (int) event.getX(), (int) event.getY() );
		}
	}

	class SymTreeWillExpand
		implements TreeWillExpandListener
	{

		/** Invoked whenever an item in the tree is about to be expanded. */
		public void treeWillExpand( TreeExpansionEvent event )
			throws ExpandVetoException
		{
			jTree_treeWillExpand( event );
		}

		/** Invoked whenever an item in the tree is about to be collapsed. */
		public void treeWillCollapse( TreeExpansionEvent event )
			throws ExpandVetoException
		{
			jTree_treeWillCollapse( event );
		}

	}

	/**
	 * Expansion is vetoed whenever the inherited isDblClk flag is true; the collapse handler below
	 * follows the same rule.
	 */
	void jTree_treeWillExpand( javax.swing.event.TreeExpansionEvent event )
		throws ExpandVetoException
	{
		if ( this.isDblClk == true )
			throw new ExpandVetoException( event );
	}
	void jTree_treeWillCollapse( javax.swing.event.TreeExpansionEvent event )
		throws ExpandVetoException
	{
		if ( this.isDblClk == true )
			throw new ExpandVetoException( event );
	}
}
