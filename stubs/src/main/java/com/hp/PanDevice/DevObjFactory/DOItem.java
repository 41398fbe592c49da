// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.PanDevice.DevObjFactory;

/**
 * Stand-in for the device-object factory: one management path to a device.
 */
public class DOItem
{
  public String vendor;
  public String productID;
  public String alias;
  public String wwn;
  public String uniqueID;
  public String serialNo;
  public String deviceHost;
  public String deviceName;
}
