/*
 * Shows and edits the properties of one map object, backed by a DBClassArray that loads and writes
 * attribute records. Loading takes two stages: loadObjectData asks for name, address, description
 * and type, and when that load event arrives onEvent_load fills the general panel and uses the
 * type to pick a type-specific loader. That loader adds blank table rows and asks for their
 * values, which a later load event fills in through changeEntry. The record shown is either chosen
 * by selection events, when selection is on, or given directly to loadObjectData. Commit gathers
 * edits from the general panel and the table and writes them back, while discard reloads the same
 * record.
 */
package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

public class MapObjectProperties extends JPanel implements DBAPIPanel
{
   /**
    * Loaded once for the whole class by the static block below; each stays null when its image
    * resource is not found.
    */
   private static ImageIcon helpIcon = null,commitIcon = null,discardIcon = null;

   MOPAttrCellEditor attrCellEditor = new MOPAttrCellEditor();

	JToolBar jToolBar1 = new JToolBar();
	JButton helpButton = new JButton();
	JButton commitButton = new JButton();
	JButton discardButton = new JButton();

   /**
    * Written by the attach thread when attach fails, and read by doneAttach to build the error
    * text; cleared before each attempt.
    */
   protected Exception eattach = null;

	JTable attrsTable = new JTable();
	JScrollPane jScrollPane1 = new JScrollPane();
	JSplitPane jSplitPane = new JSplitPane();
   
   DBClassArray classArray  ;
   
   /**
    * Record number of the object on display; 0 means none, and every loader does nothing unless it
    * is above 0.
    */
   int maprecno;
   boolean useSelection;
   /**
    * Set once a type-specific loader has queued its extra attributes, so that later load events
    * for the same object cannot add the rows a second time; clearData resets it.
    */
   boolean extraDataLoaded = false;
   /**
    * Kept so that the background attach thread and the reattach in onEvent_dettach can reuse the
    * last connection values.
    */
   String addr,usr,pwd;
   
   /**
    * Tiny minimum size applied again after loads and resizes, so the split pane and parent layout
    * decide the real sizes.
    */
   Dimension minsz = new Dimension(5,5);
   
   MOPGeneralPanel generalPanel = new MOPGeneralPanel();
	MOPAttributesTableModel tableModel = new MOPAttributesTableModel();
	DefaultTableCellRenderer attrColCellRenderer = new DefaultTableCellRenderer();
	TableColumn attrCol = null;
   
   GlobalDBAPIEvents apiEvents ;

   /**
    * When an icon is missing, the constructor falls back to a text label and leaves the button at
    * its natural size.
    */
   static
   {
      Image tmpImg;
      tmpImg = CRCToolkit.getImageResource("/com/britevel/dbapi/map/help.gif");      
      if(tmpImg != null)
      {
         helpIcon = new ImageIcon(tmpImg);
      }
      tmpImg = CRCToolkit.getImageResource("/com/britevel/dbapi/map/commit.gif");      
      if(tmpImg != null)
      {
         commitIcon = new ImageIcon(tmpImg);
      }
      tmpImg = CRCToolkit.getImageResource("/com/britevel/dbapi/map/discard.gif");      
      if(tmpImg != null)
      {
         discardIcon = new ImageIcon(tmpImg);
      }
   }


	/**
	 * selectedon decides whether this panel follows selection events; without it, the record comes
	 * only from loadObjectData calls.
	 */
	public MapObjectProperties(GlobalDBAPIEvents env,boolean selectedon)
   {
      classArray = new DBClassArray(env);
      // Every class-array event goes through classArray_onEvent, which routes it on its event
      // code.
      classArray.addDBClassListener(new DBClassListener(){
            public void onEvent(DBClassEvent evt){
               classArray_onEvent(evt);
            }
         });

      useSelection = selectedon;

      apiEvents = env;

		//********************************************************************
      //GUI Setup
      //********************************************************************
		this.setLayout(new BorderLayout(0, 0));

		Dimension btnsize = new Dimension(24,22);

		// With an icon the button gets a fixed 24x22 size; with the text fallback no size is
		// forced, so the label fits.
		if(helpIcon == null)
      {
         helpButton.setText("?");
      }
      else
      {  
         helpButton.setIcon(helpIcon);
         helpButton.setPreferredSize(btnsize);
         helpButton.setMinimumSize(btnsize);
         helpButton.setMaximumSize(btnsize);
      }
		helpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
		helpButton.setToolTipText("Help");
      helpButton.setAlignmentY((float)0.5);

      if(commitIcon == null)
      {
         commitButton.setText("Commit");
      }
      else
      {  
         commitButton.setIcon(commitIcon);
         commitButton.setPreferredSize(btnsize);
         commitButton.setMinimumSize(btnsize);
         commitButton.setMaximumSize(btnsize);
      }
		commitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
            commitChanges();
			}
		});
		commitButton.setToolTipText("Commit Changes");
      commitButton.setAlignmentY((float)0.5);

      if(discardIcon == null)
      {
         discardButton.setText("Discard");
      }
      else
      {  
         discardButton.setIcon(discardIcon);
         discardButton.setPreferredSize(btnsize);
         discardButton.setMinimumSize(btnsize);
         discardButton.setMaximumSize(btnsize);
      }
		discardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
            discardChanges();
			}
		});
		discardButton.setToolTipText("Discard Changes");
      discardButton.setAlignmentY((float)0.5);

		jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));
		jToolBar1.setFloatable(false);
      jToolBar1.add(commitButton);
      jToolBar1.add(discardButton);
      // Glue pushes the help button to the far end of the toolbar, away from commit and discard.
      jToolBar1.add(Box.createGlue());
      jToolBar1.add(helpButton);   
		this.add(jToolBar1, BorderLayout.NORTH);

      // Must come before setModel below, or the table would build its own columns from the model
      // and CreateColumns would add a second set.
      attrsTable.setAutoCreateColumnsFromModel(false);
		
      //-----------------------------------------------------------
      jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      jSplitPane.setDividerSize(3);
      // Gives the top general panel a quarter of any extra height and the attribute table the
      // rest.
      jSplitPane.setResizeWeight(0.25);
      jSplitPane.setContinuousLayout(false);

      jScrollPane1.getViewport().add(attrsTable);
      jSplitPane.add("top",generalPanel);
		jSplitPane.add("bottom",jScrollPane1);
		
      this.add(jSplitPane, BorderLayout.CENTER);

      
      // The table's scroll pane borrows the address field's border, inside a 10-pixel margin, so
      // both areas look alike.
      jScrollPane1.setBorder(new CompoundBorder(new EmptyBorder(10,10,10,10),generalPanel.address.getBorder()));


      if(useSelection)
      {
         // Only this branch listens to selection; performCommand events are ignored.
         apiEvents.register(new DBAPIEventListener(){
               public void itemSelected(DBAPIEvent evt){dbapievent_itemSelected(evt);}
               public void itemDeselected(DBAPIEvent evt){dbapievent_itemDeselected(evt);}
               public void performCommand(DBAPIEvent evt){}
            });
      }

		attrsTable.setModel(tableModel);
	   attrsTable.setDefaultRenderer(Object.class, new MOPAttrCellRenderer()); 
      CreateColumns(); 

       // minimizes component size so container controls them on resize
      generalPanel.setMinimumSize(minsz);
      setMinimumSize(minsz);

      // ca is a field initializer, so it has already been created before the constructor body runs
      // and is not null here.
      addComponentListener(ca);
	}
   
   public void showHelp()
   {
      apiEvents.displayHelp(2);
   }

   /**
    * Writes the changed attributes of the current object and clears
    * the table's change list.
    */   
   public void commitChanges()
   {
      int index = classArray.getIndex(maprecno);

      if(index >= 0)
      {
         // if we have any cells in table being edited stop editting
         if(attrsTable.isEditing())
         {
            attrsTable.getCellEditor().stopCellEditing();
         }

         // check changed flag on each component making up general panel
         Document doc = generalPanel.label.getDocument();
         // A non-null document property is the changed marker for that field; fields without it
         // are not written.
         if(doc.getProperty("label_changed") != null)
         {
            String res = generalPanel.label.getText();
            classArray.changeAttribute(index,new DBAttr(maprecno,DBAPIConstants.ATTR_OBJ_NAME,res));
         }

         doc = generalPanel.address.getDocument();
         if(doc.getProperty("addr_changed") != null)
         {
            String res = generalPanel.address.getText();
            classArray.changeAttribute(index,new DBAttr(maprecno,DBAPIConstants.ATTR_MAP_ADDRESS,res));
         }

         doc = generalPanel.description.getDocument();
         if(doc.getProperty("desc_changed") != null)
         {
            String res = generalPanel.description.getText();
            classArray.changeAttribute(index,new DBAttr(maprecno,DBAPIConstants.ATTR_OBJ_DESCR,res));
         }

		   // Keys are attribute numbers (Integer) and values are the new text (String), matching
		   // the casts below; a null table means no table edits.
		   Hashtable chg = tableModel.getChangedItems();
		   if(chg != null)
		   {
			   Enumeration k = chg.keys();
			   Integer key;
			   while(k.hasMoreElements())
			   {
				   key = (Integer)k.nextElement();	
				   classArray.changeAttribute(index,new DBAttr(maprecno,key.intValue(),(String)chg.get(key)));
			   }
		   }

         // All changeAttribute calls above are only queued on the array; this call sends them.
         classArray.writeChanges();
      }

		tableModel.clearChanges();
   }

   public void discardChanges()
   {
      // The record number is saved first because clearData sets maprecno to 0 when selection is
      // on, which would otherwise lose the record to reload.
      int recno = getRecno();
		tableModel.clearChanges();
      clearData();
      loadObjectData(recno);
   }

   public DBClassArray getClassArray()
   {
      return classArray;
   }

   /**
    * Builds the columns by hand, since automatic creation is turned off: column 0 is kept in
    * attrCol and column 1 gets the shared attribute editor so values can be edited by row.
    */
   public void CreateColumns()
	{
      Object obj = null;
		int n = tableModel.getColumnCount();
		int width = 0;	
		int mh = -1;

		for (int k = 0; k < n; k++) 
		{
			TableColumn column = new TableColumn(k);
			column.setHeaderValue(tableModel.getColumnName(k));
			if(k == 0)
			{
				attrCol = column;
			}			else if(k == 1)
			{
				column.setCellEditor(attrCellEditor);				
			}

			attrsTable.addColumn(column);
		}
	}

   public int getRecno()
   {
      return maprecno;
   }
   
   public boolean isAttached()
   {
      return classArray.isAttached();
   }
   
   public void attach(String a,String u,String p) throws Exception
   {
      // A second call while attached is ignored, so the stored connection values are not replaced.
      if(isAttached()) return;

      addr = a;
      usr = u;
      pwd = p;
      
      // attach on a low priority background thread
      Thread t = new Thread(new Runnable(){
            public void run(){
               try
               {                                
                  eattach = null;
                  classArray.attach(addr,usr,pwd,1);
               }
               catch(Exception e)
               {
                  // Only failure is reported from this thread: the exception is kept and
                  // doneAttach is given a nonzero status, which makes it show the message built
                  // from eattach.
                  eattach = e;
                  doneAttach(14);
               }
            }
         });

      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
   }
   
   public void dettach()
   {
      try
      {
         // clearData runs first so loading stops and the display is emptied before the array
         // detaches.
         clearData();
         classArray.dettach();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }      
   }

   /**
    * Returns true only for status 0. Otherwise it shows an error and returns false so callers
    * stop. For example, with no stored exception and status 5 the text is "Error connecting to
    * server.\nError code:5"; a ClassAttachException adds its own cause code instead.
    */
   public boolean doneAttach(int status)
   {
      if(status != 0)
      {
         String msg;
         
         if(eattach != null)
         {
            if(eattach instanceof ClassAttachException)
            {
               ClassAttachException e = (ClassAttachException)eattach;
               msg = "Error connecting to server.\n"+e.getMessage()+
                     "\nError Code:"+Integer.toString(e.getCauseInt());
            }
            else
            {
                msg = "Error connecting to server.\n"+eattach.getMessage();
            }
         }
         else
         {
            msg = "Error connecting to server.\nError code:"+Integer.toString(status);
         }

         CRCToolkit.showMessage("Map Error",msg,0);
         return false; 
      }
      return true;
   }
   
   public void classArray_onEvent(DBClassEvent evt)
   {
      // Events 2, 12 and 100 all carry object data and share the load handler; codes not listed
      // are ignored.
      switch (evt.getEvent()) 
      {
         case 304:
            onEvent_attached(evt);
            break;
         case 1:
            onEvent_dettach(evt);
            break;
            
         case 2:
         case 12:
         case 100:
            onEvent_load(evt);
            break;
            
         case 303:
             // Only error 39 in the first object's error attribute shows an "Access Denied"
             // message; a missing attribute or any other number is ignored.
             DBObject err = (DBObject)evt.getData().elementAt(0);
             DBAttr attr = err.getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR);
             if (attr == null) break;
             int num = attr.intValue();
             if (num != 39) break;
             CRCToolkit.showMessage("SNMPc Java Console","Access Denied",0);
             break;
      }
   }
   
   public void onEvent_attached(DBClassEvent evt)
   {
      // The attach status is taken from the error attribute of the first object in the event; 0
      // counts as success in doneAttach.
      int stat = ((DBObject)evt.getData().elementAt(0)).getAttr(DBAPIConstants.ATTR_JDBAPI_ERROR).intValue();

      if(doneAttach(stat) == false) return;
      
      // With selection off the record stays in maprecno across clearData, so a record given before
      // the attach finished is loaded now.
      if(useSelection == false)
      {
         if(maprecno > 0)
         {
            clearData();
            loadObjectData(maprecno);
         }         
      }
   }
   
   public void onEvent_dettach(DBClassEvent evt)
   {
      try
      {
         // Reconnects with the last stored values; attach returns at once if the array already
         // reports itself attached.
         attach(addr,usr,pwd); 
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }    
   }
   
	public void onEvent_load(DBClassEvent evt)
   {
      // The first object in the event supplies all the values, and the same object is handed to
      // the cell editor for the edits that follow.
      DBObject obj = (DBObject)(evt.getData().firstElement());      
      attrCellEditor.setObject(obj);

      Enumeration e = obj.elements();
      DBAttr attr;
      int aval,atype;
      String tmp;

      while(e.hasMoreElements())
      {
         attr = (DBAttr)e.nextElement();

         atype = attr.getAttrNum();

         // Attributes that match none of the branches below keep this empty text and are still
         // written to their table row.
         tmp = "";

         // Name, address and description go to the general panel only and skip the table update at
         // the bottom of the loop.
         if(atype == DBAPIConstants.ATTR_OBJ_NAME)
         {
            generalPanel.setLabel(attr.toString());         
            continue;
         }
         else if(atype == DBAPIConstants.ATTR_MAP_ADDRESS)
         {
            generalPanel.setAddress(attr.toString());
            continue;
         }
         else if(atype == DBAPIConstants.ATTR_OBJ_DESCR)
         {
            generalPanel.setDescription(attr.toString());
            continue;
         }

         // now load dynamic attributes
         else if(atype == DBAPIConstants.ATTR_OBJ_TYPE)
         {
            aval = attr.intValue();
            // Each type queues its own extra attributes; any type not listed adds nothing. The
            // loaders return at once after the first one has run for this object.
            switch(aval)
            {
               case 1:
               case 4:
                  loadDeviceData(aval);
                  break;
               case 2:
                  loadSubnetData();
                  break;
               case 3:
                  loadGotoData();
                  break;
               // Cases 5, 6 and 7 fall through on purpose: the first case reached sets the name
               // and the later checks keep it. For example, 6 starts with empty text, sets "Ring
               // Network", then passes 7 unchanged.
               case 5:
                  tmp = "Network";            
               case 6:
                  if(tmp.length() == 0)
                  {
                     tmp = "Ring Network";            
                  }
               case 7:
                  if(tmp.length() == 0)
                  {
                     tmp = "Bus Network";            
                  }
                  
                  // The type row is added and filled here from the type number, and its attribute
                  // is queued for loading as well.
                  tableModel.addEntry(DBAPIConstants.ATTR_MAP_TYPE,"Type","");
                  tableModel.changeEntry(DBAPIConstants.ATTR_MAP_TYPE,tmp);              
                  classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_TYPE);
                  // Passing 5, 6 or 7 matches neither the type 1 nor the type 4 branch in
                  // loadDeviceData, so only the common device rows are added.
                  loadDeviceData(aval);
                  break;
            }
            // The type attribute has no table row of its own, so the loop skips the changeEntry
            // below.
            continue;
         }
         else if(atype == DBAPIConstants.ATTR_MAP_MACADDR ||
                 atype == DBAPIConstants.ATTR_MAP_AGENT ||
                 atype == DBAPIConstants.ATTR_MAP_POLLINT ||
                 atype == DBAPIConstants.ATTR_MAP_POLLRETRY ||
                 atype == DBAPIConstants.ATTR_MAP_POLLTIMO ||
                 atype == DBAPIConstants.ATTR_MAP_GETCOMM ||
                 atype == DBAPIConstants.ATTR_MAP_SETCOMM || 
                 atype == DBAPIConstants.ATTR_MAP_TRAPCOMM || 
                 atype == DBAPIConstants.ATTR_MAP_AGENT || 
                 atype == DBAPIConstants.ATTR_MAP_STATUSVAR || 
                 atype == DBAPIConstants.ATTR_MAP_STATUSVAL || 
                 atype == DBAPIConstants.ATTR_MAP_SNMPOID_STR || 
                 atype == DBAPIConstants.ATTR_MAP_EXEC ||
                 atype == DBAPIConstants.ATTR_MAP_BITMAP ||
                 atype == DBAPIConstants.ATTR_MAP_BITMAPSCALE)
         {
            tmp = attr.toString();            
         }
         else if(atype == DBAPIConstants.ATTR_MAP_STATUSEXP)
         {
            // Numbers 1 to 5 map to =, !=, <, >, <=; any other number, such as 0 or 6, shows ">=".
            aval = attr.intValue();
            if(aval == 1)
            {
               tmp = "=";
            }
            else if(aval == 2)
            {
               tmp = "!=";
            }
            else if(aval == 3)
            {
               tmp = "<";
            }
            else if(aval == 4)
            {
               tmp = ">";
            }
            else if(aval == 5)
            {
               tmp = "<=";
            }
            else
            {
               tmp = ">=";
            }
         }
         else if(atype == DBAPIConstants.ATTR_MAP_HASSNMP || 
                 atype == DBAPIConstants.ATTR_MAP_HASTELNET || 
                 atype == DBAPIConstants.ATTR_MAP_HASWEB || 
                 atype == DBAPIConstants.ATTR_MAP_HASFTP || 
                 atype == DBAPIConstants.ATTR_MAP_HASRMON || 
                 atype == DBAPIConstants.ATTR_MAP_HASSMTP || 
                 atype == DBAPIConstants.ATTR_MAP_HASTCP1 || 
                 atype == DBAPIConstants.ATTR_MAP_HASTCP2 || 
                 atype == DBAPIConstants.ATTR_MAP_HASTCP3 || 
                 atype == DBAPIConstants.ATTR_MAP_HASTCP4)
         {
            // Any nonzero number shows as "True", not just 1.
            aval = attr.intValue();
            if(aval == 0)
            {
               tmp = "False";
            }
            else
            {
               tmp = "True";
            }
         }
         else if(atype == DBAPIConstants.ATTR_MAP_SHOWLINKNAME)
         {
            aval = attr.intValue();
            if(aval == 0)
            {
               tmp = "No";
            }
            else
            {
               tmp = "Yes";
            }
         }
         else if(atype == DBAPIConstants.ATTR_MAP_BKSHAPE)
         {
            // Numbers 2 to 5 name a shape; anything else, including 1 or 0, shows "Square".
            aval = attr.intValue();
            if(aval == 2)
            {
               tmp = "Circle";
            }
            else if(aval == 3)
            {
               tmp = "Diamond";
            }
            else if(aval == 4)
            {
               tmp = "Hexagon";
            }
            else if(aval == 5)
            {
               tmp = "Octagon";
            }
            else
            {
               tmp = "Square";
            }
         }
         else if(atype == DBAPIConstants.ATTR_MAP_ICON)
         {
            tmp = attr.toString(); 
         }

         // Fills the row keyed by this attribute number, which a loader created earlier with
         // addEntry.
         tableModel.changeEntry(atype,tmp);  
      }

      // Loading can change the panel's preferred sizes, so the tiny minimum is applied again.
      generalPanel.setMinimumSize(minsz);
      setMinimumSize(minsz);
   }
   
   public void clearData()
   {
      try
      {
         // Stops any load in progress before the reset, so a late result cannot refill the display
         // after it is cleared.
         classArray.stopLoad(); 
         classArray.reset(); 
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

      // if we have any cells in table being edited stop editting
      if(attrsTable.isEditing())
      {
         attrsTable.getCellEditor().stopCellEditing();
      }

      generalPanel.label.setText("");
      generalPanel.address.setText("");
      generalPanel.description.setText("");

      tableModel.clearTable();

      // Resetting this lets the next object's type event run its loader and add its own rows.
      extraDataLoaded = false;

      // Only in selection mode is the record forgotten; otherwise the panel keeps its fixed record
      // for the reconnect and discard paths.
      if(useSelection)
      {
         maprecno = 0;
      }
   }
   
   /**
    * Type 4 adds the show-link-name row; type 1 adds icon, background shape and exec program rows.
    * Every type then adds the same 19 common rows, giving 22 rows for type 1 and 20 for type 4.
    * Each row starts blank, and its value arrives in a later load event.
    */
   public void loadDeviceData(int type)
   {
      if(extraDataLoaded) return;

      try
      {
         if(isAttached() && maprecno > 0)
         {
            // The current load is stopped before new attributes are queued, then startLoad sends
            // them all as one request.
            classArray.stopLoad();
   			
            if(type == 4)
            {
               tableModel.addEntry(DBAPIConstants.ATTR_MAP_SHOWLINKNAME,"Show Link Name","");              
               classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_SHOWLINKNAME);
            }
            else if(type == 1)
            {
               tableModel.addEntry(DBAPIConstants.ATTR_MAP_ICON,"Icon","");              
               classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_ICON);
               tableModel.addEntry(DBAPIConstants.ATTR_MAP_BKSHAPE,"Background Shape","");	
               classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_BKSHAPE);
               tableModel.addEntry(DBAPIConstants.ATTR_MAP_EXEC,"Exec Program","");	
               classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_EXEC);
            }

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_MACADDR,"MAC Address","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_MACADDR);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_POLLINT,"Poll Interval","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_POLLINT);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_POLLTIMO,"Poll Timeout","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_POLLTIMO);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_POLLRETRY,"Poll Retries","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_POLLRETRY);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_AGENT,"Polling Agent","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_AGENT);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_STATUSVAR,"Status Variable","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_STATUSVAR);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_STATUSVAL,"Status Value","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_STATUSVAL);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_STATUSEXP,"Status OK Exp","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_STATUSEXP);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_SNMPOID_STR,"SNMP ObjectID","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_SNMPOID_STR);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASSNMP,"Has SNMP","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASSNMP);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASWEB,"Has Web","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASWEB);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASFTP,"Has FTP","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASFTP);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASTELNET,"Has Telnet","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTELNET);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASRMON,"Has RMON","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASRMON);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASSMTP,"Has SMTP","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASSMTP);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASTCP1,"Has User Port 1","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTCP1);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASTCP2,"Has User Port 2","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTCP2);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASTCP3,"Has User Port 3","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTCP3);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_HASTCP4,"Has User Port 4","");	
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_HASTCP4);

            // The flag is set only after startLoad returns; if an exception is thrown partway, the
            // rows already added stay and a later type event may try again.
            classArray.startLoad();
            
            extraDataLoaded = true;
         }   
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Same pattern as loadDeviceData, with three rows: background shape, bitmap and bitmap scale.
    */
   public void loadSubnetData()
   {
      if(extraDataLoaded) return;

      try
      {
         if(isAttached() && maprecno > 0)
         {
            classArray.stopLoad();

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_BKSHAPE,"Background Shape","");	
				classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_BKSHAPE);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_BITMAP,"Bitmap","");	
				classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_BITMAP);

            tableModel.addEntry(DBAPIConstants.ATTR_MAP_BITMAPSCALE,"Bitmap Scale","");	
				classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_BITMAPSCALE);

            classArray.startLoad();

            extraDataLoaded = true;
         }   
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Same pattern as loadDeviceData, with a single background shape row.
    */
   public void loadGotoData()
   {
      if(extraDataLoaded) return;

      try
      {
         if(isAttached() && maprecno > 0)
         {
            classArray.stopLoad();
            
            tableModel.addEntry(DBAPIConstants.ATTR_MAP_BKSHAPE,"Background Shape","");	
				classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_BKSHAPE);

            classArray.startLoad();

            extraDataLoaded = true;
         }   
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * maprecno is stored even when not attached or when recno is 0, so the attach handler can load
    * it later.
    */
   public void loadObjectData(int recno)
   {
      maprecno = recno;

      try
      {
         if(isAttached() && maprecno > 0)
         {
            classArray.stopLoad();
            
            // The record number is the load key, and only the four base attributes are requested;
            // the type-specific ones follow once the type is known.
            DBAttr attr = new DBAttr(0,DBAPIConstants.ATTR_OBJ_RECNO,recno);
            classArray.addLoadKey(attr);
            classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_NAME);
            classArray.addLoadAttr(DBAPIConstants.ATTR_MAP_ADDRESS);
            classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_DESCR);
            classArray.addLoadAttr(DBAPIConstants.ATTR_OBJ_TYPE);
            classArray.startLoad();
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   public void dbapievent_itemSelected(DBAPIEvent evt)
   {
      try
      {
         // Only object type 1 is acted on; events for other object types leave the display
         // unchanged.
         if(evt.getObjType() == 1)
         {
            clearData();
            loadObjectData(evt.getRecno());
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   public void dbapievent_itemDeselected(DBAPIEvent evt)
   { 
      try
      {
         if(evt.getObjType() == 1)
         {
            // The load is stopped and the array reset around clearData, so nothing is loading once
            // the item is deselected.
            classArray.stopLoad();
            
            clearData();
            
            classArray.reset();
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   // minimizes component size so container controls it
   ComponentAdapter ca = new ComponentAdapter(){
         public void componentResized(ComponentEvent evt){
             generalPanel.setMinimumSize(minsz);
             setMinimumSize(minsz);
         }
      };
   
} // class MapObjectProperties
