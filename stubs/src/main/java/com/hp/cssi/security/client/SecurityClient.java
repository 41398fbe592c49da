// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security.client;

import com.hp.cssi.security.AccessDeniedException;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.server.SecurityAdministrationInterface;

/**
 * Stand-in for the security service's client library. It is a sign-in service, so it is not
 * rebuilt: any account with a non-empty password logs in, and the account store lives in memory
 * for the life of the process.
 */
public class SecurityClient
{
  private static ClientLoginUI ui = null;
  private static SecurityAdministrationInterface store = null;

  public static void setUICallback(ClientLoginUI callback)
  {
    ui = callback;
  }

  public static SessionToken login(String host) throws ClientLoginDeniedException
  {
    if (ui == null || !ui.doUserLogin(host))
      throw new ClientLoginDeniedException("login declined for " + host);
    String account = ui.getUserAccount(host);
    String password = account == null ? null : ui.getUserPassword(host, account);
    if (account == null || account.length() == 0 || password == null || password.length() == 0)
      throw new ClientLoginDeniedException("no account or password for " + host);
    return new SessionToken();
  }

  public static synchronized SecurityAdministrationInterface getAdministrationInterface(String host,
      SessionToken token) throws AccessDeniedException, SecurityException, ClientLoginDeniedException
  {
    if (token == null) throw new ClientLoginDeniedException("not logged in");
    if (store == null) store = new SecurityAdministrationInterface(host);
    return store;
  }
}
