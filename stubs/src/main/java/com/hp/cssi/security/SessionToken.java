package com.hp.cssi.security;

/**
 * Stand-in for the security service's client library: the session of a logged-in account.
 */
public class SessionToken
{
  private String account;

  public SessionToken(String account)
  {
    this.account = account;
  }

  public String getAccount()
  {
    return account;
  }
}
