// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * Stand-in for the management framework's client, used on the applet path. It logs on through the
 * same in-process connection as SharedJCoreConnection.
 */
public class ClientFramework
{
  private SharedJCoreConnection connection;

  public ClientFramework(ProfileDictionary profile, ServiceDescriptor target)
  {
    connection = SharedJCoreConnection.createConnection(target, 0);
  }

  public int waitForLogon()
  {
    return connection.getConnectionStatus();
  }

  public ClientComponentMgr getComponentMgr()
  {
    return connection.getComponentMgr();
  }

  public void shutdown()
  {
    connection.shutdown();
  }

  public static String getLoginResultMsg(int rc)
  {
    switch (rc)
    {
      case SharedJCoreConnection.CONNECTED: return "logged on";
      case SharedJCoreConnection.UNKNOWN_HOST: return "unknown host";
      case SharedJCoreConnection.SHUT_DOWN: return "connection shut down";
      default: return "login result " + rc;
    }
  }
}
