// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security;

import java.util.Vector;

/**
 * Stand-in for the security service's client library: a group and its member accounts.
 */
public class LocalUserGroup
{
  private String name;
  private Vector users;

  public LocalUserGroup(String name, Vector users)
  {
    this.name = name;
    this.users = new Vector(users);
  }

  public String getName()
  {
    return name;
  }

  public Vector getUsers()
  {
    return users;
  }

  public void addUser(String user)
  {
    if (!users.contains(user)) users.addElement(user);
  }
}
