// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security;

/**
 * Stand-in for the security service's client library: a refusal by the service.
 */
public class SecurityException extends Exception
{
  public SecurityException(String message)
  {
    super(message);
  }
}
