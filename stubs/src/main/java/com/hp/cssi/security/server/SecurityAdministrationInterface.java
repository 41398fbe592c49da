// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security.server;

import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Stand-in for the security service's administration interface: an account store held in memory.
 */
public class SecurityAdministrationInterface
{
  private String host;
  private LinkedHashSet accounts = new LinkedHashSet();
  private LinkedHashMap groups = new LinkedHashMap();

  public SecurityAdministrationInterface(String host)
  {
    this.host = host;
  }

  public synchronized void addUser(SessionToken token, String user, String password,
      String description) throws SecurityException
  {
    if (!accounts.add(user)) throw new SecurityException("account exists: " + user);
  }

  public synchronized void deleteUser(SessionToken token, String user) throws SecurityException
  {
    if (!accounts.remove(user)) throw new SecurityException("no such account: " + user);
    for (Object members : groups.values())
      ((Vector)members).removeElement(user);
  }

  public synchronized String[] getUsers(SessionToken token)
  {
    return (String[])accounts.toArray(new String[0]);
  }

  public synchronized String[] getUserGroups(SessionToken token, String user)
  {
    Vector names = new Vector();
    for (Object name : groups.keySet())
      if (((Vector)groups.get(name)).contains(user)) names.addElement(name + "@" + host);
    return (String[])names.toArray(new String[0]);
  }

  public synchronized LocalUserGroup getGroup(SessionToken token, String name)
  {
    Vector members = (Vector)groups.get(name);
    return new LocalUserGroup(name, members == null ? new Vector() : members);
  }

  public synchronized void updateGroup(SessionToken token, LocalUserGroup group)
  {
    groups.put(group.getName(), new Vector(group.getUsers()));
  }
}
