/*
 * Combo box of recently selected object names for one object type, kept in step with a shared
 * session. A selection from another source puts its name just below "<No Selection>" and stores
 * its event. Picking a name here fires a selection of the stored object back through the session,
 * unless that object is already selected. A deselection returns the box to index 0.
 */
package com.britevel.dbapi;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;

public class APISelectionComboBox extends JComboBox
{
	private static int	MAX_ITEMS = 11;
	private static String	NO_SELECTION_STRING = "<No Selection>";
	
	int	apiObjType;
	/**
	 * Maps each listed name to the last selection event seen for it.
	 */
	Hashtable<String, DBAPIEvent>	items = new Hashtable<String, DBAPIEvent>(MAX_ITEMS);
	GlobalDBAPIEvents	apiEvents;

    public APISelectionComboBox(GlobalDBAPIEvents api, int objType)
    {
    	apiObjType = objType;
    	apiEvents = api;

    	api.register(new DBAPIEventListener()
    	{
			public void itemSelected(DBAPIEvent evt)					{dbapievent_itemSelected(evt);}
			public void itemDeselected(DBAPIEvent evt)					{dbapievent_itemDeselected(evt);}
			public void performCommand(DBAPIEvent evt)					{}
        });

		addItem(NO_SELECTION_STRING);
		setSelectedIndex(0);
		setPreferredSize(new Dimension(100,25));

		addActionListener(new SymAction());
    }

	public void reset()
	{
		removeAllItems();
		items.clear();
		addItem(NO_SELECTION_STRING);
		setSelectedIndex(0);
	}
	
	public void dbapievent_itemSelected(DBAPIEvent evt)
    {
    	// Events fired by this box are ignored, so its own selections do not come back round.
    	if(evt.getSource() != this && evt.getObjType() == apiObjType)
    	{
    		String objectName = evt.getObjName();

    		if(objectName != null)
    		{
				String prevObject = (String)getSelectedItem();

				// Reselecting the shown name skips the list changes but still stores the newer
				// event below.
				if(prevObject == null || prevObject.compareTo(objectName) != 0)
				{
					// A known name is not moved; only a new one is inserted at index 1, just under
					// the no-selection entry.
					if(!items.containsKey(objectName))
						insertItemAt(objectName,1);

					setSelectedItem(objectName);
					repaint();

		    		// Keeps at most MAX_ITEMS entries, the no-selection entry included. A dropped
		    		// name's stored event goes with it, so it is inserted again when next selected.
		    		if(getItemCount() > MAX_ITEMS) {
		    			items.remove(getItemAt(MAX_ITEMS - 1));
		    			removeItemAt(MAX_ITEMS - 1);
		    		}
				}

	    		items.put(objectName,evt);
			}

			else		// Deselected
			{
				String prevObject = (String)getSelectedItem();

				if(prevObject == null || prevObject.compareTo(NO_SELECTION_STRING) != 0)
					setSelectedItem(NO_SELECTION_STRING);
			}
    	}
    }

    public void dbapievent_itemDeselected(DBAPIEvent evt)
    {
    	if(evt.getSource() != this && evt.getObjType() == apiObjType)
    	{
    		setSelectedIndex(0);
    		repaint();
    	}
    }

    ///////////////////////////
    // Event Handlers
    ///////////////////////////
    class SymAction implements ActionListener
    {
    	public void actionPerformed(ActionEvent event)
    	{
    		Object object = event.getSource();
    		if(object == APISelectionComboBox.this)
    			APISelectionComboBox_actionPerformed(event);
    	}
    }

    void APISelectionComboBox_actionPerformed(ActionEvent event)
    {
    	if(event.getSource() == this)
    	{
    		String item = (String)getSelectedItem();
    		// Also filters out the no-selection entry, which has no stored event.
    		if(item == null  || !items.containsKey(item))
    			return;
    		
    		DBAPIEvent evt = items.get(item);
    		
    		if(evt == null)
    			return;
    		
    		DBAPIEvent selEvt = apiEvents.getSelectedObject(apiObjType);
    		
    		// Fires only when the stored record differs from the session's current selection of
    		// this type, so picking the object already selected fires nothing.
    		if(selEvt == null || evt.getRecno() != selEvt.getRecno())
				apiEvents.fireItemSelected(evt.getRecno(),APISelectionComboBox.this,evt.getObj(),evt.getObjType(),evt.getObjSubType(),evt.getObjName());			
     	}
    }	
}
