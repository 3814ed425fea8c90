/*
 * JMenu tagged with its own record number and a changeable parent record number; isPopup returns
 * true, while CustomMenuItem returns false.
 */
package com.britevel.dbapi.menus;

import javax.swing.JMenu;

public class CustomMenu extends JMenu implements CustomInterface {
    protected int recno;
    protected int parentRecno;
    
    public CustomMenu(String name,int recno,int parentrecno) {
        super(name);
        
        this.recno = recno;
        this.parentRecno = parentrecno;
    }
    
    public int getRecno() { return recno; }
    public boolean isPopup() {return true; }
    public int getParentRecno() { return parentRecno; }
    public void setParentRecno(int recno) { parentRecno = recno; }    
}
