// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.util;

/**
 * Stand-in for the management framework's client profile. The in-process stand-in server has no
 * use for the flags a client sets, so they are not kept.
 */
public class ProfileDictionary
{
  public void setBooleanValue(String name, boolean value)
  {
  }
}
