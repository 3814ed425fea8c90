package com.britevel.dbapi;

// The user object of every DBAPITree node: a record's name, recno and type.
public class DBAPITreeNode
{
  protected String      name;
  protected int         recno;
  protected int         type;
  public DBAPITreeNode(String name, int recno, int type)
    {
    this.name = name;
    this.recno = recno;
    this.type = type;
    }

  public int getRecno()
        { return recno; }
  public void setRecno(int recno)
        { this.recno = recno; }
  public int getType()
        { return type; }
  public void setType(int type)
        { this.type = type; }
  public String getName()
        { return name; }
  public void setName(String name)
        { this.name = name; }
  // The name itself, so renderers can compare it with == against a root name.
  public String toString()
        { return name; }
}
