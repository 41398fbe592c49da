/*
 * Tests device listing, array login and SCSI target checking against a device list named through
 * the DEVICE_LIST property. The list holds a comment, a blank line, an unknown vendor, and a
 * second path to the first array whose unique ID differs only in letter case. The tests show that
 * this second path is folded into the array as an extra management path, not listed as a separate
 * device. nosuch.invalid serves throughout as a host name that cannot be resolved.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.HpSanDev.SanDevice.CTarget;
import com.hp.PanDevice.DevObjFactory.DOItem;
import com.hp.PanDevice.Security.AAInvalidLoginException;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DevicesTest
{
  @BeforeAll
  static void deviceList() throws Exception
  {
    // Fields follow the header order: vendor, product, alias, WWN, unique ID, serial, host, device
    // name. Entries may leave the WWN empty.
    File list = new File("devices.txt");
    Files.writeString(list.toPath(), "# vendor,productID,alias,wwn,uniqueID,serialNo,host,name\n"
        + "HP,VA-1,array1,50060B0000C2,UID-VA1,SN1,localhost,/dev/sg1\n\n"
        + "HP,JBOD-1,shelf1,,UID-JB1,SN2,localhost,/dev/sg2\n"
        + "HPQ,ANY,disk1,,UID-D1,SN3,localhost,/dev/sda\n"
        + "ACME,THING,other,,UID-X,SN4,localhost,/dev/sg9\n"
        + "HP,VA-1,array1,50060B0000C2,uid-va1,SN1,otherhost,/dev/sg5\n");
    // ManagementPaths reads the list through this property, and a later test points it at another
    // file and back.
    System.setProperty("DEVICE_LIST", list.getPath());
  }

  @Test
  void managementPathsListsTheDevicesOfAHost() throws Exception
  {
    // main runs four displays in a row: all devices, VA only, JBOD (which includes the disk), and
    // all in verbose mode.
    String out = Console.run("", () -> ManagementPaths.main(new String[] {"localhost"}));
    String va = "VA: HP VA-1  alias: array1  unique ID: UID-VA1  serial: SN1  path: localhost:/dev/sg1\n";
    String jbod = "JBOD: HP JBOD-1  alias: shelf1  unique ID: UID-JB1  serial: SN2  path: localhost:/dev/sg2\n";
    String disk = "Disk: HPQ ANY  alias: disk1  unique ID: UID-D1  serial: SN3  path: localhost:/dev/sda\n";
    // The VA display adds the WWN. Verbose mode adds the array's second path, matched to it by
    // unique ID regardless of case. The unknown-vendor line never appears.
    assertEquals("Display all devices.......................................\n" + va + jbod + disk
        + "Display VA devices........................................\n"
        + "VA: HP VA-1  alias: array1  WWN: 50060B0000C2  unique ID: UID-VA1  serial: SN1  path: localhost:/dev/sg1\n"
        + "Display JBOD devices......................................\n" + jbod + disk
        + "Display all verbose mode..................................\n" + va
        + "    also managed through otherhost:/dev/sg5\n" + jbod + disk, out);

    // An unresolvable host prints an error line naming the lookup exception instead of a listing.
    assertTrue(Console.run("", () -> ManagementPaths.main(new String[] {"nosuch.invalid"}))
        .startsWith("ERROR: Host nosuch.invalid is not reachable: java.net.UnknownHostException"));
  }

  @Test
  void displayLevelsAndDuplicates() throws Exception
  {
    ManagementPaths mp = new ManagementPaths();
    assertNull(mp.getPaths("localhost"));
    String out = Console.run("", () -> mp.display("va", true, ManagementPaths.SHORT));
    // The short layout pads each column to its widest entry. For example, the first column is 7
    // wide, which fits both Product and HP-VA-1.
    assertEquals("Product Management path    WWN          Alias\n"
        + "HP-VA-1 localhost:/dev/sg1 50060B0000C2 array1\n", out);
    out = Console.run("", () -> mp.display("jbod", false, ManagementPaths.SHORT));
    // The JBOD listing heads its third column Unique ID and fills it with the unique ID.
    assertTrue(out.startsWith("Product   Management path    Unique ID Alias\nHP-JBOD-1 localhost:/dev/sg2 UID-JB1   shelf1\n"), out);
    out = Console.run("", () -> mp.display("all", false, ManagementPaths.SHORT));
    assertTrue(out.contains(" 50060B0000C2 array1\n"), out); // the VA's WWN is not cut to the Unique ID width
    assertTrue(Console.run("", () -> mp.display("va", false, ManagementPaths.VERBOSE)).endsWith("also managed through otherhost:/dev/sg5\n"));
    // Passing false as the third argument prints the same as STANDARD.
    assertEquals(Console.run("", () -> mp.display("all", true, false)),
        Console.run("", () -> mp.display("all", true, ManagementPaths.STANDARD)));
    // A type with no matching devices prints a single line.
    assertEquals("No known devices.\n", Console.run("", () -> mp.display("eva", false, ManagementPaths.SHORT)));

    // Enumerating with true skips the array's second path and yields four entries, the unknown
    // vendor included. getCount counts all five list lines.
    int n = 0;
    for (Enumeration e = mp.getEnumeration(true); e.hasMoreElements(); n++)
      assertNotEquals("otherhost", ((DOItem)e.nextElement()).deviceHost);
    assertEquals(4, n);
    assertEquals(5, mp.getCount());

    // The same ManagementPaths object picks up the new, empty list once the property points at it.
    File empty = File.createTempFile("empty", ".txt", new File("."));
    System.setProperty("DEVICE_LIST", empty.getPath());
    try
    {
      assertNull(mp.getPaths("localhost"));
      assertEquals("No known devices.\n", Console.run("", () -> mp.display(true)));
    }
    finally
    {
      // Restores the full list for the other tests in this class.
      System.setProperty("DEVICE_LIST", "devices.txt");
    }
  }

  @Test
  void authenticateLogsInToTheArraysSecurityServer() throws Exception
  {
    // The argument joins host and array alias. Login succeeds with a non-empty or empty password,
    // but a null password or an empty user is refused.
    Authenticate auth = new Authenticate("localhost:array1");
    auth.login("localhost", "admin", "secret");
    auth.login("localhost", "admin", "");
    AAInvalidLoginException e = assertThrows(AAInvalidLoginException.class, () -> auth.login("localhost", "admin", null));
    assertTrue(e.getMessage().startsWith("Login refused by localhost"));
    assertThrows(AAInvalidLoginException.class, () -> auth.login("localhost", "", "secret"));

    // An unresolvable host given to the constructor only fails at login, with a message naming
    // that host.
    e = assertThrows(AAInvalidLoginException.class, () -> new Authenticate("nosuch.invalid:a").login("localhost", "admin", "secret"));
    assertTrue(e.getMessage().startsWith("Unable to log in to the security server on nosuch.invalid.\nHost nosuch.invalid"), e.getMessage());
    // Without a host argument no security server host is set, so login fails.
    e = assertThrows(AAInvalidLoginException.class, () -> new Authenticate().login("localhost", "admin", "secret"));
    assertEquals("The security server host is not set.", e.getMessage());
    new Authenticate("array1").login("localhost", "admin", "secret"); // no host: localhost

    // SDM_SECURITY=off turns security off for the object with a host, yet the no-argument object
    // still reports it on.
    assertTrue(auth.isSecurityOn());
    System.setProperty("SDM_SECURITY", "off");
    try
    {
      assertFalse(auth.isSecurityOn());
      assertTrue(new Authenticate().isSecurityOn());
    }
    finally
    {
      System.clearProperty("SDM_SECURITY");
    }
  }

  @Test
  void checkTargetKeepsTheScsiTargetsWhoseBridgeAnswers()
  {
    // Four addresses: two SCSI on localhost, one FC, and one SCSI on an unresolvable host.
    CTarget t = new CTarget();
    t.addAddress("SCSI", "/dev/sg1", "localhost");
    t.addAddress("FC", "/dev/sg2", "localhost");
    t.addAddress("SCSI", "/dev/sg3", "nosuch.invalid");
    t.addAddress("SCSI", "/dev/sg4", "localhost");
    CheckTarget ct = new CheckTarget(t);
    ct.validateTargets();
    assertSame(t, ct.getTargets());
    // Only the SCSI addresses whose host answers remain, in their original order. getTargets hands
    // back the very object passed in.
    assertEquals("SCSI /dev/sg1 localhost\nSCSI /dev/sg4 localhost\n", ct.getGoodTargets().getString());

    // With no targets, validation runs without error and leaves no good targets.
    CheckTarget none = new CheckTarget(null);
    none.validateTargets();
    assertNull(none.getGoodTargets());
  }
}
