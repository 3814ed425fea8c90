/*
 * Shows a database object hierarchy as a Swing tree, fed by a DBClassArray whose events arrive
 * through classArray_onEvent and are routed by numeric code to the onEvent_ handlers. attach
 * connects on a background thread. The attached event queues a load of record 0. The first load
 * result names the root record, and its branch is then requested. Later loads and the add, change
 * and delete events go to the abstract per-object methods that subclasses implement. Expanding a
 * node requests that node's branch. The fields stopped and rootRecno gate which events are acted
 * on, and items maps record numbers to tree nodes for the lookup methods.
 */
package com.britevel.dbapi;

import com.britevel.CRCToolkit;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class DBAPITree extends JTree
{
	/**
	 * Text of the placeholder child that keeps an unloaded node expandable; jTree_valueChanged
	 * compares node text against it so selecting the placeholder reports no item.
	 */
	public final static String LOADING_MESSAGE = "<no childeren>";

	protected String rootName = "DBAPITree";
	/**
	 * Starts true; start and stop only call the class array when this flag actually changes, and
	 * onEvent_attached discards its result while it is true.
	 */
	protected boolean stopped = true;

	protected DBClassArray classArray;
	/**
	 * Exception from the most recent background attach, or null; each attach thread clears it
	 * before trying.
	 */
	protected Exception eattach;

	/**
	 * Zero means the root record is not yet known: onEvent_load then treats the next load as the
	 * root load, and the add, change, delete and command handlers ignore their events.
	 */
	protected int rootRecno = 0;
	/**
	 * Passed to classArray.attach but never assigned in this class, so it stays 0 unless a
	 * subclass sets it.
	 */
	protected int classid;

	protected DefaultMutableTreeNode top;
	protected DefaultTreeModel treeModel;
	/**
	 * Keys are Integer record numbers and values are DefaultMutableTreeNode; cleared by reset.
	 */
	protected Hashtable items = new Hashtable();

	protected String addr;
	protected String usr;
	protected String pwd;

	public GlobalDBAPIEvents apiEvents;

	/**
	 * Set from each mouse event before JTree handles it, so listeners run during
	 * super.processMouseEvent can tell a double click.
	 */
	protected boolean isDblClk = false;

	protected abstract void init();

	/**
	 * The class listener is registered before init, and init runs before the model is built, so a
	 * subclass can supply rootName or its own top node; init runs before the subclass's own field
	 * initializers.
	 */
	public DBAPITree(GlobalDBAPIEvents apiEvents)
	{
		super();
		this.apiEvents = apiEvents;

		classArray = new DBClassArray(apiEvents);
		classArray.addDBClassListener(new DBClassListener()	{
			public void onEvent(DBClassEvent evt)
			{
				classArray_onEvent(evt);
			}});

		init();

		if(top == null)
			top = new DefaultMutableTreeNode(new DBAPITreeNode(rootName, 2, 0));

		putClientProperty("JTree.lineStyle", "Angled");

		treeModel = new DefaultTreeModel(top);
		// Place a dummy entry in the expandable nodes so they will not error
		// until data is loaded;
		top.add(new DefaultMutableTreeNode(LOADING_MESSAGE));

		setModel(treeModel);
		setShowsRootHandles(true);

		addTreeSelectionListener(new SymTreeSelection());
		addTreeExpansionListener(new SymTreeExpansion());
	}

	public DBClassArray getClassArray()
	{
		return classArray;
	}

	public void dettach()
	{
		classArray.dettach();
		reset();
	}

	/**
	 * Failures in stop or classArray.reset are printed and swallowed so the tree is still cleared;
	 * the placeholder is re-added to keep the root expandable, and rootRecno 0 makes the next load
	 * rebuild the root.
	 */
	public void reset()
	{
		try
		{
			stop();
			classArray.reset();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		top.removeAllChildren();
		top.add(new DefaultMutableTreeNode(LOADING_MESSAGE));

		treeModel.reload();

		rootRecno = 0;

		items.clear();
	}

	public String getAddress() { return addr; }
	public String getUser() { return usr; }
	public String getPassword() { return pwd; }

	/**
	 * With nothing selected the root's record number is returned.
	 */
	public int getSelection()
	{
		DefaultMutableTreeNode node;

		TreePath tPath = getSelectionPath();

		if(tPath == null)
			node = top;
		else
			node = (DefaultMutableTreeNode)tPath.getLastPathComponent();

		return ((DBAPITreeNode)node.getUserObject()).getRecno();
	}

	/**
	 * An unknown record number gives "" here, -1 from getObjectType and 0 from
	 * getObjectParentRecno.
	 */
	public String getObjectName(int recno)
	{
		Integer key = new Integer(recno);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(key);
		if(node == null)
			return "";

		return ((DBAPITreeNode)node.getUserObject()).toString();
	}

	public int getObjectType(int recno)
	{
		Integer key = new Integer(recno);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)items.get(key);
		if(node == null)
			return -1;

		return ((DBAPITreeNode)node.getUserObject()).getType();
	}

	/**
	 * Returns 0 both for an unknown record and for a node without a parent, such as the root.
	 */
	public int getObjectParentRecno(int recno)
	{
		Integer key = new Integer(recno);
		DefaultMutableTreeNode child = (DefaultMutableTreeNode)items.get(key);
		if(child == null)
			return 0;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)child.getParent();
		if(parent == null)
			return 0;

		return ((DBAPITreeNode)parent.getUserObject()).getRecno();
	}

	public boolean isAttached()
	{
		return classArray.isAttached();
	}

	/**
	 * stopped is cleared even when already attached. The credentials are kept so onEvent_dettach
	 * can reattach. The connection runs on a minimum-priority thread, so this returns at once, and
	 * failures are stored in eattach and passed to doneAttach(14) instead of being thrown.
	 */
	public void attach(String addr, String usr, String pwd)
		throws Exception
	{
		stopped = false;
		if(isAttached())
			return;

		this.addr = addr;
		this.usr = usr;
		this.pwd = pwd;

		Thread aThread = new Thread(new Runnable()
			{
				public void run() 
				{
					eattach = null;
					try
					{
						classArray.attach(DBAPITree.this.addr, DBAPITree.this.usr, DBAPITree.this.pwd, classid);
					}
					catch(Exception e)
					{
						eattach = e;
						doneAttach(14);
					}
				}
			});

		aThread.setPriority(Thread.MIN_PRIORITY);
		aThread.start();
	}

	public boolean start()
		throws Exception
	{
		if(stopped)
		{
			stopped = false;
			classArray.startLoad();
		}

		return true;
	}

	public boolean stop()
		throws Exception
	{
		if(!stopped)
		{
			stopped = true;
			classArray.stopLoad();
		}
		return true;
	}

	/**
	 * Appends at the end unless sort is set; going through treeModel notifies the tree's
	 * listeners.
	 */
	public void addItem(DefaultMutableTreeNode parent, DefaultMutableTreeNode item, boolean sort)
	{
		int count = parent.getChildCount();
		if(sort)
			count = getInsertionIndex(parent, item);
		treeModel.insertNodeInto(item, parent, count);
	}

	/**
	 * Moves item to its sorted position among its siblings, and does nothing if it is already
	 * there or has no parent.
	 */
	public void sortItem(DefaultMutableTreeNode item)
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)item.getParent();
		if(parent == null)
			return;

		int insert = getInsertionIndex(parent, item);
		if(insert == parent.getIndex(item))
			return;
		treeModel.removeNodeFromParent(item);
		treeModel.insertNodeInto(item, parent, insert);
	}

	/**
	 * Returns the index before the first child that sorts after item, case-insensitively, where a
	 * node that allows children also stops at the first child that does not. If item is already a
	 * child it is skipped and counted out. For example, with children a, item, c, d and item text
	 * "cz": a gives 1, item gives 1 again, c gives 2, and d stops the loop, so the result is 2,
	 * which falls between c and d once item is removed.
	 */
	protected int getInsertionIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode item)
	{
		String itemCompare1 = item.toString().toLowerCase();

		int childIndex = 0;
		if(parent.getChildCount() > 0)
		{
			for(DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if(child == item)
				{
					childIndex--;	// account for item being removed
				}
				else
				{
					String itemCompare2 = child.toString().toLowerCase();


					if( (item.getAllowsChildren() && !child.getAllowsChildren())
						||
						(itemCompare1.compareTo(itemCompare2) < 0) )
				    {
						break;
					}
				}

				childIndex++;
			}
		}

		return childIndex;
	}

	protected abstract DBAttr makeParentAttrKey(int recno);

	/**
	 * A null key from the subclass means nothing is loaded; errors are printed, not thrown.
	 */
	protected void getBranch(int recno)
	{
		try
		{
			DBAttr a = makeParentAttrKey(recno);
			if(a == null)
				return;
			classArray.addLoadKey(a);
			classArray.startLoad();
		}
		catch(Exception e)
		{  e.printStackTrace(); }
	}

	/**
	 * Default accepts every result; called with the error code of the attached event, or 14 when
	 * the attach thread fails. Returning false keeps onEvent_attached from loading the root.
	 */
	protected boolean doneAttach(int error)
	{
		return true;
	}

	protected abstract boolean addItem(DBObject obj)
		throws Exception;
	protected abstract boolean changeItem(DBObject obj)
		throws Exception;
	protected abstract boolean deleteItem(DBObject obj)
		throws Exception;

	/**
	 * Codes 2 and 12 both mean a change; any code not listed is ignored.
	 */
	public void classArray_onEvent(DBClassEvent evt)
	{
		switch(evt.getEvent())
		{
		case 1:		onEvent_dettach(evt);  break;
		case 304:	onEvent_attached(evt);  break;
		case 100:	onEvent_load(evt);  break;
		case 10:	onEvent_add(evt);  break;
		case 11:	onEvent_delete(evt);  break;
		case 310:	onEvent_commandDone(evt);  break;
		case 2:
		case 12:
			onEvent_change(evt);
			break;

		}
	}

	/**
	 * Only when doneAttach accepts and the error is 0 is record 0 queued for loading; its result
	 * reaches onEvent_load while rootRecno is still 0.
	 */
	protected void onEvent_attached(DBClassEvent evt)
	{
		DBObject obj = (DBObject)evt.getData().elementAt(0);
		DBAttr attr = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);

		if(stopped)
			return;
		try
		{
			if( doneAttach(attr.intValue()) )
			{
				if(attr.intValue() == 0)
				{
					DBAttr dbRecno = new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, 0);
					classArray.addLoadKey(dbRecno);
					classArray.startLoad();
				}
			}
		}
		catch(Exception e)
		{  e.printStackTrace();  }
	}

	/**
	 * On a detach event the tree is cleared and attached again with the stored credentials;
	 * stopped is cleared before the thread starts so the next attached event is not ignored.
	 */
	protected void onEvent_dettach(DBClassEvent evt)
	{
		try
		{
			reset();

			Thread aThread = new Thread(new Runnable()
				{
					public void run() 
					{
						eattach = null;
						try 
						{
							classArray.attach(addr, usr, pwd, classid);
						}
						catch(Exception e)
						{
							eattach = e;
							doneAttach(14);
						}
					}
				});

			aThread.setPriority(Thread.MIN_PRIORITY);
			stopped = false;

			aThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	protected abstract boolean setLoadAttrs();

	/**
	 * The record-0 key is removed so it is not requested again. If setLoadAttrs refuses, rootRecno
	 * stays 0 and a later load takes this path again. Otherwise the first object's record becomes
	 * the root and is registered in items, and the root is expanded and its children are
	 * requested.
	 */
	protected void onEvent_load(DBClassEvent evt)
	{
		Vector objs = evt.getData();

		if(rootRecno == 0)
		{
			DBAttr dbRecno = new DBAttr(0, DBAPIConstants.ATTR_OBJ_RECNO, 0);
			classArray.delLoadKey(dbRecno);

			if(setLoadAttrs() == false)
				return;

			DBAPITreeNode node = (DBAPITreeNode)top.getUserObject();

			rootRecno = ((DBObject)objs.firstElement()).getRecno();
			node.setRecno(rootRecno);
			items.put(new Integer(rootRecno), top);

			expandPath(new TreePath(top));

			getBranch(rootRecno);
		}
		else
		{
			try
			{
				Enumeration objEnum = objs.elements();
				while(objEnum.hasMoreElements())
				{
					DBObject obj = (DBObject)objEnum.nextElement();
					addItem(obj);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignored until the root is known; an exception from one object skips the rest of that batch,
	 * as in the change and delete handlers.
	 */
	protected void onEvent_add(DBClassEvent evt)
	{
		Vector objs = evt.getData();

		if(rootRecno != 0)
		{
			try
			{
				Enumeration objEnum = objs.elements();
				while(objEnum.hasMoreElements())
				{
					DBObject obj = (DBObject)objEnum.nextElement();
					addItem(obj);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void onEvent_change(DBClassEvent evt)
	{
		Vector objs = evt.getData();

		if(rootRecno != 0)
		{
			try
			{
				Enumeration objEnum = objs.elements();
				while(objEnum.hasMoreElements())
				{
					DBObject obj = (DBObject)objEnum.nextElement();
					changeItem(obj);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void onEvent_delete(DBClassEvent evt)
	{
		Vector objs = evt.getData();

		if(rootRecno != 0)
		{
			try
			{
				Enumeration objEnum = objs.elements();
				while(objEnum.hasMoreElements())
				{
					DBObject obj = (DBObject)objEnum.nextElement();
					deleteItem(obj);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows one message dialog per object. Title, text and type are reset for each object so
	 * nothing carries over. Record 8 selects an SNMP set message from its error attribute, and
	 * every other record gets the generic message. Only error 12 uses message type 1; all others
	 * use 0.
	 */
	protected void onEvent_commandDone(DBClassEvent evt)
	{
		Vector objs = evt.getData();

		String title = "Command";
		String mes = "An unknown error has occurred when executing a command.";
		int messageType = 0;

		if(rootRecno != 0)
		{
			try
			{
				Enumeration objEnum = objs.elements();
				while(objEnum.hasMoreElements())
				{
					DBObject obj = (DBObject)objEnum.nextElement();

					title = "Command";
					mes = "An unknown error has occurred when executing a command.";
					messageType = 0;

					switch(obj.getRecno())
					{
					case 8:		// SNMP set command
						{
							title = "SNMP Set";
							mes = "An unknown error has occurred when executing an SNMP set command.";

							DBAttr dbError = obj.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
							switch(dbError.intValue())
							{
							case 2:
								mes = "Could not log in to console window.";
								break;
							case 3:
								mes = "Could not attach to map database.";
								break;
							case 4:
								mes = "Could not attach to MIB database.";
								break;
							case 5:
								mes = "Could not attach to SNMP database.";
								break;
							case 6:
								mes = "Could not allocate request buffer.";
								break;
							case 7:
								mes = "Invalid node ID.";
								break;
							case 8:
								mes = "Unknown variable name.";
								break;
							case 9:
								mes = "Invalid set value.";
								break;
							case 11:
								mes = "Could not complete set.  Please check community names\nand connections and try again.";
								break;
							case 12:
								messageType = 1;
								mes = "Set completed successfully.";
								break;
							case 13:
								mes = "Could not open macro file.";
								break;
							case 14:
								mes = "Invalid command in macro file.";
								break;
							case 48:
								mes = "An error has occurred when trying to execute 'setop.exe'.";
								break;
							default: 
								break;
							}
						}
						break;
					default:
						break;
					}

					CRCToolkit.showMessage(title, mes, messageType);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards only events whose source is this tree.
	 */
	class SymTreeSelection implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent event)
		{
			Object object = event.getSource();
			if (object == DBAPITree.this)
				jTree_valueChanged(event);
		}
	}

	/**
	 * null is fired first so listeners clear the old selection, then the new lead node unless it
	 * is the placeholder.
	 */
	public void jTree_valueChanged(TreeSelectionEvent event) 
	{
		DefaultMutableTreeNode item = null;

		fireItemSelected(null);

		TreePath tPath = event.getNewLeadSelectionPath();
		if(tPath != null)
		{
			item = (DefaultMutableTreeNode)tPath.getLastPathComponent();
			if(item != null && !item.toString().equals(LOADING_MESSAGE))
				fireItemSelected((DBAPITreeNode)item.getUserObject());
		}
	}

	class SymTreeExpansion implements TreeExpansionListener
	{
		public void treeExpanded(TreeExpansionEvent event)
		{
			if (event.getSource() == DBAPITree.this)
				jTree_treeExpanded(event);
		}

		public void treeCollapsed(TreeExpansionEvent event) {}
	}

	/**
	 * Each expansion of a node that allows children and has a nonzero record requests its branch
	 * again.
	 */
	void jTree_treeExpanded(TreeExpansionEvent event) 
	{
		TreePath tPath = event.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tPath.getLastPathComponent();
		if(node.getAllowsChildren())
		{
			DBAPITreeNode dbNode = (DBAPITreeNode)node.getUserObject();
			if(dbNode.getRecno() != 0)
				getBranch(dbNode.getRecno());
		}
	}

	abstract protected void fireItemSelected(DBAPITreeNode node);

	protected void processMouseEvent(MouseEvent evt) 
	{
		isDblClk = (evt.getClickCount() == 2) ? true : false;

		super.processMouseEvent(evt);
	}
}
