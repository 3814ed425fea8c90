/*
 * Menu tree node that adds a command-argument object to the name, record number and type it passes
 * to DBAPITreeNode.
 */
package com.britevel.dbapi.menus;

import com.britevel.dbapi.DBAPITreeNode;

public class MenuTreeNode extends DBAPITreeNode
{
  protected Object      args  = "";
  public MenuTreeNode(String name, int recno, int type, Object args)
    {
    super(name, recno, type);
    this.args = args;
    }
 
  public void setArgs(Object args)
        { this.args = args; }
  public Object getArgs()
        { return args; }
}
