// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import com.hp.jcore.util.PropertyDB;

import java.rmi.Remote;

/**
 * Stand-in for the management framework: the component that an .scp file describes, named by key
 * NAME of node COMPONENT. Once loaded, the stand-in server hands the component itself out as its
 * remote interface.
 */
public class ComponentInfo implements Remote
{
  private String name;

  public ComponentInfo(PropertyDB db)
  {
    name = db.getString("COMPONENT", "NAME");
  }

  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }
}
