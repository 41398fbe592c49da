// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security.client;

/**
 * Stand-in for the security service's client library: a login that was refused.
 */
public class ClientLoginDeniedException extends Exception
{
  public ClientLoginDeniedException(String message)
  {
    super(message);
  }
}
