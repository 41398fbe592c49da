/*
 * Once an applet is registered, configuration lookups read the applet's parameters instead of
 * system properties and trim the value. A locally set value still wins. The headless property is
 * set first so the anonymous applet can be built.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.PanUtils.ConfigParams.PanConfigParams;

import java.applet.Applet;

import org.junit.jupiter.api.Test;

class AppletConfigTest
{
  @Test
  void inAnAppletParametersTakeThePlaceOfSystemProperties()
  {
    System.setProperty("java.awt.headless", "false"); // an Applet can't be made headless
    System.setProperty("KEY", "system");
    System.setProperty("ONLY_SYSTEM", "system");
    PanConfigParams.inApplet(new Applet()
    {
      public String getParameter(String name)
      {
        return name.equals("KEY") ? " param " : null;
      }
    });
    assertEquals("param", PanConfigParams.getKeyValue("KEY", null));
    // A key set only as a system property is no longer found, so system properties are not
    // consulted at all.
    assertNull(PanConfigParams.getKeyValue("ONLY_SYSTEM", null));
    PanConfigParams.setKeyValue("KEY", "local");
    assertEquals("local", PanConfigParams.getKeyValue("KEY", null));
  }
}
