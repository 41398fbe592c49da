// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security.client;

/**
 * Stand-in for the security service's client library: the callback that answers login prompts.
 */
public interface ClientLoginUI
{
  boolean doUserLogin(String realm);

  String getUserAccount(String realm);

  String getUserPassword(String realm, String account);
}
