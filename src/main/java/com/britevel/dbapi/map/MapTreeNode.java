/*
 * Tree node that adds a settable status code and address string to the name, record number and
 * type passed to DBAPITreeNode.
 */
package com.britevel.dbapi.map;

import com.britevel.dbapi.DBAPITreeNode;

public class MapTreeNode extends DBAPITreeNode
{
  /**
   * Status 1..7, the colour index MapTreeCellRenderer paints with.
   */
  protected int         status;
  /**
   * Stored exactly as given, null included, and getAddress returns it unchanged.
   */
  protected String      address;
  public MapTreeNode(String name, int recno, int type, int status, String address)
    {
    super(name, recno, type);
    this.status = status;
    this.address = address;
    }
 
  /**
   * No range check is made, so any int is stored as given.
   */
  public void setStatus(int status)
        { this.status = status; }
  public void setAddress(String address)
        { this.address = address; }
  public String getAddress()
        { return address; }
}
