/*
 * Record-number, parent and popup accessors shared by custom menus and menu items.
 */
package com.britevel.dbapi.menus;

public interface CustomInterface {
    public int getRecno();
    public int getParentRecno();
    public void setParentRecno(int recno);
    public boolean isPopup();
}
