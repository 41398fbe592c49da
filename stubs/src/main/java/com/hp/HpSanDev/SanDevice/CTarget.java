// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.HpSanDev.SanDevice;

import java.util.Vector;

/**
 * Stand-in for the SAN device library's target: a list of addresses, each a type, a hardware
 * address and a host name.
 */
public class CTarget
{
  private Vector addresses = new Vector();

  public void addAddress(String type, String hwAddress, String hostname)
  {
    addresses.addElement(new String[] {type, hwAddress, hostname});
  }

  public int getCount()
  {
    return addresses.size();
  }

  public String getType(int i)
  {
    return ((String[])addresses.elementAt(i))[0];
  }

  public String getHwAddress(int i)
  {
    return ((String[])addresses.elementAt(i))[1];
  }

  public String getHostname(int i)
  {
    return ((String[])addresses.elementAt(i))[2];
  }

  public String getString()
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < getCount(); i++)
      s.append(getType(i)).append(' ').append(getHwAddress(i)).append(' ').append(getHostname(i))
        .append('\n');
    return s.toString();
  }
}
