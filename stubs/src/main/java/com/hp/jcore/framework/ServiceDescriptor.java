// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import java.util.Hashtable;

/**
 * Stand-in for the management framework: names the service to connect to (SERVER_HOST,
 * SERVICE_NAME).
 */
public class ServiceDescriptor
{
  private Hashtable values = new Hashtable();

  public void setStringValue(String key, String value)
  {
    values.put(key, value);
  }

  public String getStringValue(String key)
  {
    return (String)values.get(key);
  }
}
