/*
 * Drives the component administration tool and the logon helper against services on localhost,
 * loading a component described by a small .scp file. Loaded components persist from test to test,
 * and inSDO() and inApplet() change static logon behaviour for good. The a_ to e_ prefixes fix the
 * run order for both reasons. The helper's status message records why the last lookup failed.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.PanUtils.ConfigParams.PanConfigParams;
import com.hp.jcore.framework.SharedJCoreConnection;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// inSDO() and inApplet() cannot be undone: the tests that call them run last.
@TestMethodOrder(MethodOrderer.MethodName.class)
class JCoreTest
{
  /**
   * Path of the component description file written before all tests.
   */
  private static String scp;

  @BeforeAll
  static void component() throws Exception
  {
    File f = new File("saninfo.scp");
    // A one-section file naming the component SanInfo, which then shows up among the active
    // interfaces.
    Files.writeString(f.toPath(), "# a component\n[COMPONENT]\nNAME=SanInfo\n");
    scp = f.getPath();
  }

  /**
   * Runs the admin tool with these arguments and returns what it printed.
   */
  private static String admin(String... args) throws Exception
  {
    return Console.run("", () -> JCoreAdmin.main(args));
  }

  @Test
  void a_jcoreAdminLoadsUnloadsAndShowsComponents() throws Exception
  {
    // With only a host, the tool prints the service's settings and then its active interfaces,
    // none at first.
    String out = admin("localhost");
    assertTrue(out.contains("SERVICE_NAME=HP SAN Manager HostAgent"), out);
    assertTrue(out.endsWith("Active Interfaces:\n"), out);

    // -r prints nothing and leaves SanInfo loaded, whether or not it was loaded before.
    assertEquals("", admin("-r", scp, "localhost")); // reload on a fresh start
    assertTrue(admin("localhost").endsWith("Active Interfaces:\nSanInfo\n"));
    assertEquals("", admin("-r", scp, "localhost"));
    assertTrue(admin("localhost").endsWith("Active Interfaces:\nSanInfo\n"));
    // -m selects the management service, where nothing is loaded yet.
    assertTrue(admin("-m", "localhost").endsWith("Active Interfaces:\n"));
    admin("-u", scp, "localhost");
    assertTrue(admin("localhost").endsWith("Active Interfaces:\n"));
    // A missing .scp file or an unknown host ends in use(), which exits the JVM: run it apart.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "com.hp.PanUtils.JCoreAdmin", "nosuch.invalid").start();
    // The child process's output begins with the failed-connection report.
    out = new String(p.getInputStream().readAllBytes());
    assertTrue(out.startsWith("Exception occured:java.rmi.RemoteException: Unable to connect to HP SAN Manager HostAgent on nosuch.invalid"), out);
  }

  @Test
  void b_getJCoreComponentFallsBackToTheManagementService() throws Exception
  {
    // SanInfo is not in the management service yet, so lookup returns null and the status names
    // the component.
    assertNull(JCoreLogon.getJCoreComponent("localhost", "SanInfo"));
    assertEquals("The management service does not offer the component: SanInfo", JCoreLogon.getStatusMessage());
    // Loading it into the management service with -l and -m makes the same lookup succeed.
    admin("-l", scp, "-m", "localhost");
    Object component = JCoreLogon.getJCoreComponent("localhost", "SanInfo");
    assertNotNull(component);
    assertEquals("SanInfo", component.toString());
  }

  @Test
  void c_anUnknownHostIsTriedRetriesTimesOnBothServices() throws Exception
  {
    // Two retries, with tracing at the level set here sent to stdout, so the attempts can be
    // counted.
    PanConfigParams.setKeyValue("JCORE_RETRIES", "2");
    PanConfigParams.setKeyValue("TRACE_FILE", "stdout");
    PanConfigParams.setKeyValue("TRACE_LEVEL", "0x00001000");
    String out = Console.run("", () -> {
      // GTrace is restarted inside Console.run so its stdout output lands in the capture buffer.
      new GTrace();
      assertNull(JCoreLogon.getJCoreComponent("nosuch.invalid", "SanInfo"));
    });
    // Clearing the local retry count restores its default for later tests.
    PanConfigParams.setKeyValue("JCORE_RETRIES", null);
    assertEquals("Unable to log on to the management service: unknown host", JCoreLogon.getStatusMessage());
    // Two retries on each of two services give four traced lookups, two of them on the service at
    // index 1.
    assertEquals(4, out.split("findService: JCORE_SERVICE\\[").length - 1, out);
    assertEquals(2, out.split("JCORE_SERVICE\\[1\\]: HP SAN Manager\n").length - 1, out);
    // The failed, shut-down connection left the cache: the next call connects again.
    assertNull(JCoreLogon.getSJC("nosuch.invalid", "HP SAN Manager"));
    assertEquals("Unable to log on to the management service: unknown host", JCoreLogon.getStatusMessage());
    // Sends tracing nowhere and restarts it so later tests print no trace.
    PanConfigParams.setKeyValue("TRACE_FILE", "none");
    new GTrace();
  }

  @Test
  void d_getSJCCachesUntilInSDO() throws Exception
  {
    // Repeated calls for the same host and service return the cached connection.
    SharedJCoreConnection first = JCoreLogon.getSJC("localhost", "HP SAN Manager");
    assertTrue(first.isConnected());
    assertSame(first, JCoreLogon.getSJC("localhost", "HP SAN Manager"));
    // After inSDO(), two successive calls give different objects, so no cached connection is
    // reused.
    JCoreLogon.inSDO();
    SharedJCoreConnection fresh = JCoreLogon.getSJC("localhost", "HP SAN Manager");
    assertNotSame(first, fresh);
    assertNotSame(fresh, JCoreLogon.getSJC("localhost", "HP SAN Manager"));
  }

  @Test
  void e_theAppletPathUsesClientFramework() throws Exception
  {
    admin("-l", scp, "-m", "localhost");
    // In applet mode lookups go through the client framework. A missing component keeps the same
    // status text, but an unknown host gets a different one from the non-applet path.
    JCoreLogon.inApplet();
    assertEquals("SanInfo", JCoreLogon.getJCoreComponent("localhost", "SanInfo").toString());
    assertNull(JCoreLogon.getJCoreComponent("localhost", "Other"));
    assertEquals("The management service does not offer the component: Other", JCoreLogon.getStatusMessage());
    assertNull(JCoreLogon.getJCoreComponent("nosuch.invalid", "SanInfo"));
    assertEquals("Logon to the management service failed: unknown host", JCoreLogon.getStatusMessage());
  }
}
