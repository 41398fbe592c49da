package com.hp.PanDevice.Security;

/**
 * Stand-in for the array security server: a refused login, with its code.
 */
public class AAInvalidLoginException extends Exception
{
  private int code;

  public AAInvalidLoginException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
