// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.PanDevice.Security;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the array security server's remote interface.
 */
public interface AAServer_IF extends Remote
{
  void login(String host, String user, String password)
    throws AAInvalidLoginException, RemoteException;

  boolean isSecurityOn() throws RemoteException;
}
