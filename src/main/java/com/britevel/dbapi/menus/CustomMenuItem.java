/*
 * Menu item that listens to its own clicks and turns its type code and argument string into a
 * command sent through GlobalDBAPIEvents. It handles types 1, 3, 4, 5, 7 and 9 by the same rules
 * as CustomAction, and adds type 8, which sends a set request for the selected node after an
 * optional confirmation. It also keeps a parent record number, and its type and args can be
 * replaced after construction, changing what the next click does.
 */
package com.britevel.dbapi.menus;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.mib.MibSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class CustomMenuItem extends JMenuItem implements ActionListener,CustomInterface {
    protected int recno;
    protected int type;
    protected int parentRecno;
    protected Object args;
    
    protected GlobalDBAPIEvents apiEvents;
    
    public CustomMenuItem(GlobalDBAPIEvents ae, String name, int recno, int parentrecno,int type, Object args) {
        super(name);
        
        this.apiEvents = ae;
        this.recno = recno;
        this.type = type;
        this.args = args;
        this.parentRecno = parentrecno;
        
        // Registers itself as listener, so each click runs actionPerformed below with the current
        // type and args.
        addActionListener(this);
    }    
    public int getParentRecno() { return parentRecno; }
    public void setParentRecno(int recno) { parentRecno = recno; }
    public int getRecno() { return recno; }
    public boolean isPopup() {return false; }
    /**
     * Takes effect on the next click, since actionPerformed reads type and args each time it runs.
     */
    public void setType(int type) { this.type = type; }
    public void setArgs(Object args) { this.args = args; }    

    public void actionPerformed(ActionEvent e) {        
        Integer inst = null;
        
        switch(type) {
        case 1:
        case 3:
            DBAPIEvent api = apiEvents.getSelectedObject(1);
            if (api != null && api.getObjSubType() == 65536) {
                // "abc 3" splits at the first space into oid "abc" and instance 3; with no space,
                // or one at index 0, the whole string is the oid and the instance stays null.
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
            
                Object ei[] = new Object[3];

                ei[0] = a;
                ei[1] = api;
                ei[2] = inst;

                // The command name joins both object names as "oidName:nodeName".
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
                // "abc.xyz 3" gives ix 3 and iy 7, so oid "abc", oidType "xyz" and instance 3;
                // with no space iy is the length and no instance is parsed.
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
                
                // Mode for ei[4]: type 4 gives 0, type 5 gives 1, type 7 gives 3. The local
                // variable shadows the field, so the field is read as this.type.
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
            
        case 8:
            api = apiEvents.getSelectedObject(1);
            if (api != null && api.getObjSubType() == 65536) {                                        
                // args is "oid value", split on spaces. Only when a value follows does the user
                // get an OK/Cancel prompt, and Cancel leaves the switch without sending. A lone
                // oid, or empty args, is sent without asking.
                StringTokenizer stk = new StringTokenizer(args.toString()," ");                                                                                    
                if (stk.hasMoreElements()) {
                    String oid = stk.nextToken();
                    String value = null;
                    
                    if (stk.hasMoreElements()) {
                        value = stk.nextToken();
                        if (CRCToolkit.showMessage("SNMP Set","Do you want to set "+oid+" to "+value+"?",JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                            break;
                        }                        
                        
                    }                  
                }
            } else {
                CRCToolkit.showMessage("Set Error","Error: No node selected.",JOptionPane.OK_OPTION);
                return;
            }
            // Sent with this item's recno, the selected node's record number and the whole args
            // string, not the parsed tokens.
            apiEvents.firePerformCommand(recno,this,new Integer(api.getRecno()),786432,args.toString());
            break;
                        
        case 9:
            String url = args.toString();
            
            int cmdtype;
            
            if (url.charAt(0) == 'h' || url.charAt(0) == 'f') {
                cmdtype = 589824;
            } else if (url.charAt(0) == 't') {
                cmdtype = 655360;
                
                // strip off leading "telnet://" from url
                int i = url.indexOf(':');
                
                // No colon means nothing is sent.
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
        }                
    }
}
