package com.hp.jcore.util;

import java.util.Hashtable;

/**
 * Stand-in for the management framework's client profile: holds the flags a client sets.
 */
public class ProfileDictionary
{
  private Hashtable values = new Hashtable();

  public void setBooleanValue(String name, boolean value)
  {
    values.put(name, Boolean.valueOf(value));
  }
}
