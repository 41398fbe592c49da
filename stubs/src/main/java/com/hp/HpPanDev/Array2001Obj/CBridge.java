// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.HpPanDev.Array2001Obj;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the bridge to an array device, which is not rebuilt. open() only resolves the host
 * name on this machine; no traffic goes to any address.
 */
public class CBridge
{
  private String hostname;
  private String hwAddress;
  private boolean isOpen = false;

  public CBridge(String hostname, String hwAddress)
  {
    this.hostname = hostname;
    this.hwAddress = hwAddress;
  }

  public void open() throws IOException
  {
    InetAddress.getByName(hostname);
    isOpen = true;
  }

  public void setHostBehavior(BehaviorData data, String hostId, int mode) throws IOException
  {
    if (!isOpen) throw new IOException("bridge to " + hostname + " " + hwAddress + " is not open");
  }

  public void close()
  {
    isOpen = false;
  }

  /** The host behaviour settings sent with setHostBehavior. */
  public class BehaviorData
  {
  }
}
