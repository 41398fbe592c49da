// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.framework;

import java.net.InetAddress;

/**
 * Stand-in for the management framework's shared connection. The server is held in this process:
 * the connection succeeds when SERVER_HOST resolves on this machine, and nothing is sent anywhere.
 * Status 0 is connected, 1 an unknown host, 2 shut down.
 */
public class SharedJCoreConnection
{
  static final int CONNECTED = 0;
  static final int UNKNOWN_HOST = 1;
  static final int SHUT_DOWN = 2;

  private ServiceDescriptor target;
  private int status;

  private SharedJCoreConnection(ServiceDescriptor target)
  {
    this.target = target;
    try
    {
      InetAddress.getByName(target.getStringValue("SERVER_HOST"));
      status = CONNECTED;
    }
    catch (Exception e)
    {
      status = UNKNOWN_HOST;
    }
  }

  public static SharedJCoreConnection createConnection(ServiceDescriptor target, long timeout)
  {
    return new SharedJCoreConnection(target);
  }

  public int getConnectionStatus()
  {
    return status;
  }

  public boolean isConnected()
  {
    return status == CONNECTED;
  }

  public ClientComponentMgr getComponentMgr()
  {
    return isConnected() ? new ClientComponentMgr(target) : null;
  }

  public AdminIF getAdminInterface()
  {
    return isConnected() ? new AdminIF(target) : null;
  }

  public void shutdown()
  {
    status = SHUT_DOWN;
  }
}
