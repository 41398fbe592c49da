// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the management framework's component manager. One table in this process holds, for
 * each host and service name, the components loaded there.
 */
public class ClientComponentMgr
{
  private static Hashtable loaded = new Hashtable();

  private Hashtable components;

  ClientComponentMgr(ServiceDescriptor target)
  {
    components = components(target);
  }

  static synchronized Hashtable components(ServiceDescriptor target)
  {
    String key = target.getStringValue("SERVER_HOST") + "/" + target.getStringValue("SERVICE_NAME");
    Hashtable c = (Hashtable)loaded.get(key);
    if (c == null)
    {
      c = new Hashtable();
      loaded.put(key, c);
    }
    return c;
  }

  public Vector listServerInterfaces()
  {
    return new Vector(components.keySet());
  }

  public Remote getServerInterface(String name)
  {
    return (Remote)components.get(name);
  }
}
