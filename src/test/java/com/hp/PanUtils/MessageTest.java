/*
 * Tests message lookup from resource bundles: formatting with arguments, fallback texts, and error
 * messages built from related keys. It also covers the library's own bundle, an exception whose
 * default text comes from a bundle, and product-type classification by product ID and vendor. The
 * first test relies on a testmsg.properties bundle on the test class path.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.PanUtils.Message.Message;

import org.junit.jupiter.api.Test;

class MessageTest
{
  /**
   * Error messages join their parts with the platform line separator.
   */
  private static final String NL = System.lineSeparator();

  @Test
  void messageFormatsDefaultsAndErrorMessages()
  {
    Message m = new Message("testmsg");
    // With no arguments the placeholder stays as written; with one it is filled in.
    assertEquals("Bad value {0}", m.getStr("bad"));
    assertEquals("Bad value 12", m.getStr("bad", "12"));
    assertEquals("It's x", m.getStr("quoted", new Object[] {"x"}));
    // A missing key yields an error text naming the key and bundle rather than an exception.
    assertEquals("ERROR: Could not load \"none\" from  the testmsg.properties file.", m.getStr("none"));
    // getStrWithDefault uses its second argument as a key when that key exists, and otherwise as a
    // literal pattern to format.
    assertEquals("Bad value {0}", m.getStrWithDefault("none", "bad"));
    assertEquals("Literal 7", m.getStrWithDefault("none", "Literal {0}", "7"));
    // The error form appends a cause line and a fix line. The cause comes from a DETAIL_-prefixed
    // key, and when that key is missing its not-found text takes its place.
    assertEquals("Bad value 3" + NL + "Probable cause: The value is out of range." + NL
        + "Fix: Give a value from 1 to 9.", m.getStrErrorMsg("bad", "3"));
    assertTrue(m.getStrErrorMsg("quoted").contains(
        "Probable cause: ERROR: Could not load \"DETAIL_quoted\""));
  }

  @Test
  void theUtilsBundleFormatsTheLibrarysMessages()
  {
    Message m = new Message("com.hp.PanUtils.utils");
    assertEquals("Unable to log in to the security server on h1.", m.getStr("AAServererrlogin", "h1"));
    // Nine arguments; the third, the family, becomes the line's prefix.
    assertEquals("VA: v p  alias: a  WWN: w  unique ID: u  serial: s  path: h:d",
        m.getStr("KnownDevicesWWN", new Object[] {"v", "p", "VA", "a", "w", "u", "s", "h", "d"}));
  }

  @Test
  void invalidDataExceptionTakesItsMessageFromTheBaseBundle()
  {
    assertEquals("Invalid data", new InvalidDataException().getMessage());
    // Without an argument the text comes from the bundle; a given message is used as is.
    assertEquals("given", new InvalidDataException("given").getMessage());
  }

  @Test
  void productTypeInfoTellsTheFamilyAndItsClass()
  {
    // Product ID and vendor select the device-object class name, and an unknown product or a null
    // ID gives null.
    assertEquals("com.hp.HpPanDev.Array2001Obj.CArray", new ProductTypeInfo("VA-2", "HP").getDOClassname());
    assertEquals("com.hp.commandview.sdm.eva.devobj.Eva", new ProductTypeInfo("EVA-1", "HP").getDOClassname());
    assertEquals("com.hp.HpPanDev.JBODObj.JBODObj", new ProductTypeInfo("JBOD-2", "HP").getDOClassname());
    assertTrue(new ProductTypeInfo("DISK-1", "DISKVENDOR").isDiskDrive());
    assertNull(new ProductTypeInfo("THING", "ACME").getDOClassname());
    assertNull(new ProductTypeInfo(null, "HP").getDOClassname());
  }

  @Test
  void productTypeInfoRules()
  {
    // "VA-1" is also part of the EVA list: the VA family is checked first.
    ProductTypeInfo va = new ProductTypeInfo("VA-1", "HP");
    // A VA product counts as both VA and EVA, while an EVA product is not a VA.
    assertTrue(va.isVirtualArray() && va.isEnterpriseVirtualArray());
    assertFalse(new ProductTypeInfo("EVA-1", "HP").isVirtualArray());
    // The disk-vendor check trims blanks and ignores case.
    assertTrue(new ProductTypeInfo("ANY", " hpq ").isDiskDrive());
    // Two vendor strings one letter apart fall on opposite sides of the converged-disk test.
    assertTrue(new ProductTypeInfo("ANY", "HP ABCDG").isConvergedDisk());
    assertFalse(new ProductTypeInfo("ANY", "HP ABCDEG").isConvergedDisk());
    // An unknown product ID still maps to the JBOD class when the vendor is a disk vendor.
    assertEquals("com.hp.HpPanDev.JBODObj.JBODObj", new ProductTypeInfo("ANY", "HPQ").getDOClassname());
    assertFalse(new ProductTypeInfo("DISK-1", "HP").isJBOD());
  }
}
