// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.PanDevice.Security;

import com.hp.PanDevice.DevObjFactory.DOFactory;

import java.net.InetAddress;

/**
 * Stand-in for the array security server, a sign-in service that is not rebuilt. The server of a
 * host whose name resolves on this machine (nothing is sent anywhere) refuses an empty user or a
 * missing password and accepts the rest; security is on unless SDM_SECURITY is "off".
 */
public class AAServerFactory
{
  private static String statusMessage = null;

  public static synchronized AAServer_IF getAAServer(final String serverHost)
  {
    try
    {
      InetAddress.getByName(serverHost);
    }
    catch (Exception e)
    {
      statusMessage = "Host " + serverHost + " is not reachable: " + e;
      return null;
    }
    statusMessage = null;
    return new AAServer_IF()
    {
      public void login(String host, String user, String password) throws AAInvalidLoginException
      {
        if (user == null || user.length() == 0 || password == null)
          throw new AAInvalidLoginException(1, "Login refused by " + serverHost + " for " + host);
      }

      public boolean isSecurityOn()
      {
        return DOFactory.isSDMSecurityOn(serverHost);
      }
    };
  }

  public static String getStatusMessage()
  {
    return statusMessage;
  }
}
