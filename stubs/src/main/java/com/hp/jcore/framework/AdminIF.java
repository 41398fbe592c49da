// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import java.util.Properties;

/**
 * Stand-in for the management framework's administration interface: loads and unloads components
 * in the in-process table that ClientComponentMgr reads.
 */
public class AdminIF
{
  private ServiceDescriptor target;

  AdminIF(ServiceDescriptor target)
  {
    this.target = target;
  }

  public void loadComponent(ComponentInfo info)
  {
    ClientComponentMgr.components(target).put(info.getName(), info);
  }

  public void unloadComponent(ComponentInfo info)
  {
    ClientComponentMgr.components(target).remove(info.getName());
  }

  public Properties getServerProperties()
  {
    Properties p = new Properties();
    p.setProperty("SERVER_HOST", target.getStringValue("SERVER_HOST"));
    p.setProperty("SERVICE_NAME", target.getStringValue("SERVICE_NAME"));
    return p;
  }
}
