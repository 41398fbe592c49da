// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.PanDevice.Security;

/**
 * Stand-in for the array security server: a refused login (its code is not kept).
 */
public class AAInvalidLoginException extends Exception
{
  public AAInvalidLoginException(int code, String message)
  {
    super(message);
  }
}
