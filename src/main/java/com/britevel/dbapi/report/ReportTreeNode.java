/*
 * Holds one report tree node's data, adding a root flag that the cell renderer checks to pick the
 * root icon.
 */
package com.britevel.dbapi.report;

import com.britevel.dbapi.DBAPITreeNode;

public class ReportTreeNode extends DBAPITreeNode
{
  protected boolean     isRoot = false;
  public ReportTreeNode(String name, int recno, boolean isRoot)
    {
    super(name, recno, 0);
    this.isRoot = isRoot;
    }
  public ReportTreeNode(String name, int recno)
    {
    // Nodes built from just a name and number are never the root.
    this(name, recno, false);
    }
 
  public boolean getIsRoot()
        { return isRoot; }
}
