/*
 * Swing action that turns its type code and argument string into a command sent through
 * GlobalDBAPIEvents when triggered. Types 1 and 3 build a table request for the selected node,
 * types 4, 5 and 7 a graph request, and type 9 a URL or telnet command; any other type does
 * nothing. The node-based types need a current selection of subtype 65536 and otherwise show an
 * error.
 */
package com.britevel.dbapi.menus;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.mib.MibSelection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CustomAction extends AbstractAction {
    protected int recno;
    /**
     * Selects the branch in actionPerformed; fixed at construction.
     */
    protected int type;
    /**
     * Read only through toString, so its text must have the form each branch parses.
     */
    protected Object args;
    
    protected GlobalDBAPIEvents apiEvents;
    
    public CustomAction(GlobalDBAPIEvents ae, String name, int recno, int type, Object args) {
        super(name);
        
        this.apiEvents = ae;
        this.recno = recno;
        this.type = type;
        this.args = args;
    }
    
    public void actionPerformed(ActionEvent e) {        
        Integer inst = null;
        
        switch(type) {
        case 1:
        case 3:
            DBAPIEvent api = apiEvents.getSelectedObject(1);
            if (api != null && api.getObjSubType() == 65536) {
                // args is "oid" or "oid instance", split at the first space: "abc 3" gives oid
                // "abc" and instance 3. A space at index 0 leaves the string whole and the
                // instance null. A non-numeric instance throws NumberFormatException.
                String oidStr = args.toString();
                int ix = oidStr.indexOf(' ');
                if (ix > 0) {
                    inst = new Integer(Integer.parseInt(oidStr.substring(ix+1)));
                    oidStr = oidStr.substring(0,ix);
                }
                
                DBAPIEvent a = new DBAPIEvent(1,
                        0,this,
                        new MibSelection(oidStr,0,171),
                        2,65536,oidStr);
            
                // The command carries the new selection, the selected node and the instance
                // (possibly null), and is named from both object names, "oidName:nodeName".
                Object ei[] = new Object[3];

                ei[0] = a;
                ei[1] = api;
                ei[2] = inst;

                apiEvents.firePerformCommand(0,this,ei,
                        458752,
                        a.getObjName()+":"+api.getObjName());                
            } else {
                CRCToolkit.showMessage("View Table Error","Error: No node selected.",JOptionPane.OK_OPTION);        
                return;
            }
            break;
            
        case 4:
        case 5:
        case 7:
            api = apiEvents.getSelectedObject(1);
            if (api != null && api.getObjSubType() == 65536) {                                        
                // args is "oid" or "oid.type", optionally followed by a space and an instance. For
                // "abc.xyz 3", ix is 3 and iy is 7, giving oid "abc", oidType "xyz" and instance
                // 3; without a space iy becomes the length, so "abc.xyz" gives the same oid and
                // type with no instance.
                String oidStr = args.toString();
                String oidType = null;
                int ix = oidStr.indexOf('.');
                
                int iy = oidStr.indexOf(' ');
                
                if (iy <= 0) { iy = oidStr.length(); } else { inst = new Integer(Integer.parseInt(oidStr.substring(iy+1))); }                

                if (ix > 0) {
                    oidType = oidStr.substring(ix+1,iy);
                    oidStr = oidStr.substring(0,ix);                    
                } else {
                    oidStr = oidStr.substring(0,iy);
                }

                Object ei[] = new Object[6];
                
                ei[0] = new Integer(api.getRecno());
                ei[1] = oidStr;
                ei[2] = null;                                                
                ei[3] = oidType;
                
                // Maps the action type to the mode passed in ei[4]: type 4 gives 0, type 5 gives
                // 1, type 7 gives 3.
                int type = 0;
                if (this.type == 5) {                     
                    type = 1;
                } else if (this.type == 7) {
                    type = 3;
                } 
                
                ei[4] = new Integer(type);  
                ei[5] = inst;
                
                apiEvents.firePerformCommand(0,this,ei,65536,oidStr);
            } else {
                CRCToolkit.showMessage("View Graph Error","Error: No node selected.",JOptionPane.OK_OPTION);
                return;
            }
            break;            
            
        case 9:
            String url = args.toString();
            
            int cmdtype;
            
            // Only the first character picks the scheme: 'h' or 'f' sends the URL unchanged, 't'
            // strips it to the host part, and any other start fires nothing.
            if (url.charAt(0) == 'h' || url.charAt(0) == 'f') {
                cmdtype = 589824;
            } else if (url.charAt(0) == 't') {
                cmdtype = 655360;
                
                // strip off leading "telnet://" from url
                int i = url.indexOf(':');
                
                // Without a colon there is no scheme to strip, and nothing is fired.
                if (i < 0) {
                    break;
                }
                
                i += 3;
                
                // check for trailing slash
                int j = url.lastIndexOf('/');
                
                if (j == url.length()-1) {
                    url = url.substring(i,j);
                } else {
                    url = url.substring(i);
                }
            } else {
                break;
            }            
            
            apiEvents.firePerformCommand(-1,this,null,cmdtype,url);
            break;
        }                
    }
}
