// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.PanDevice.DevObjFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Stand-in for the device-object factory, which stands for real devices. A reachable host (one
 * whose name resolves on this machine; nothing is sent anywhere) reports the devices listed in the
 * file that the system property DEVICE_LIST names: one a line, the fields vendor, productID, alias,
 * wwn, uniqueID, serialNo, deviceHost and deviceName separated by commas; blank and "#" lines are
 * skipped. The system property SDM_SECURITY set to "off" turns security off.
 */
public class DOFactory
{
  private static String statusMessage = null;

  public static synchronized Vector getDeviceList(String host)
  {
    Vector devices = new Vector();
    statusMessage = null;
    String listFile = System.getProperty("DEVICE_LIST");
    try
    {
      InetAddress.getByName(host);
    }
    catch (Exception e)
    {
      statusMessage = "Host " + host + " is not reachable: " + e;
      return devices;
    }
    if (listFile == null)
    {
      statusMessage = "No device list: set the system property DEVICE_LIST";
      return devices;
    }
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(listFile));
      try
      {
        String line;
        while ((line = in.readLine()) != null)
        {
          if (line.trim().length() == 0 || line.trim().startsWith("#")) continue;
          String[] f = line.split(",", -1);
          DOItem di = new DOItem();
          di.vendor = field(f, 0);
          di.productID = field(f, 1);
          di.alias = field(f, 2);
          di.wwn = field(f, 3);
          di.uniqueID = field(f, 4);
          di.serialNo = field(f, 5);
          di.deviceHost = field(f, 6);
          di.deviceName = field(f, 7);
          devices.addElement(di);
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      statusMessage = "Cannot read the device list " + listFile + ": " + e;
      devices.clear();
    }
    return devices;
  }

  private static String field(String[] f, int i)
  {
    return i < f.length ? f[i].trim() : "";
  }

  public static String getStatusMessage()
  {
    return statusMessage;
  }

  public static boolean isSDMSecurityOn(String host)
  {
    return !"off".equalsIgnoreCase(System.getProperty("SDM_SECURITY"));
  }
}
