/*
 * Exercises the configuration lookup order: local value, then system property, then config file,
 * then the PAN_CONFIG section of Components.prp. It also covers re-reading a changed file, dumping
 * every key, and the separate contact-info store. The @BeforeAll step writes Components.prp, whose
 * PAN_CONFIG section names pan-test.txt as the config file, so both exist before the first lookup.
 * Tests run in method-name order because lookup state is static and the re-read test rewrites the
 * file the lookup test depends on.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.PanUtils.ConfigParams.PanConfigParams;
import com.hp.PanUtils.ContactParams.ContactInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The look-up test reads the config file before the re-read test changes it.
@TestMethodOrder(MethodOrderer.MethodName.class)
class ConfigTest
{
  /**
   * Relative paths resolve against the working directory, whose canonical form the BASE_DIR check
   * expects.
   */
  private static final File PRP = new File("Components.prp");
  private static final File CONFIG = new File("pan-test.txt");
  /**
   * The contact store reads this fixed path one level above the working directory, so its test
   * creates the parent folders first.
   */
  private static final File CONTACT = new File("../commandview/server/config/ContactInfo.txt");

  @BeforeAll
  static void files() throws Exception
  {
    // Components.prp names the config file through PAN_CONFIG; both are read at the first lookup.
    Files.writeString(PRP.toPath(), "# test\n[OTHER]\nONLY_PRP=other node\n\n[PAN_CONFIG]\n"
        + "PAN_CONFIG=pan-test.txt\nONLY_PRP= from prp \nSHARED=prp\n");
    // SHARED is also defined in the prp section, so its value shows which source wins. The re-read
    // test replaces RELOADED.
    Files.writeString(CONFIG.toPath(), "SHARED=file\nRELOADED=old\n");
  }

  @AfterAll
  static void clean()
  {
    PRP.delete();
    CONFIG.delete();
  }

  @Test
  void panConfigParamsLooksInLocalSystemFileAndComponentsPrp() throws Exception
  {
    // ONLY_PRP is defined in two prp sections. The value comes from the PAN_CONFIG section, not
    // OTHER, with its surrounding blanks trimmed.
    assertEquals("from prp", PanConfigParams.getKeyValue("ONLY_PRP", "dflt"));
    // SHARED is present in both the file and the prp section, and the config file wins.
    assertEquals("file", PanConfigParams.getKeyValue("SHARED", "dflt"));
    assertEquals("dflt", PanConfigParams.getKeyValue("NOWHERE", "dflt"));
    assertFalse(PanConfigParams.keyIsDefined("NOWHERE"));
    // BASE_DIR is answered with the canonical working directory although no source defines it.
    assertEquals(new File(".").getCanonicalPath(), PanConfigParams.getKeyValue("BASE_DIR", null));

    // A system property outranks the file, and its value is trimmed like the others.
    System.setProperty("SHARED", " sys ");
    try
    {
      assertEquals("sys", PanConfigParams.getKeyValue("SHARED", null));
      // setKeyValue returns the value seen before the change, here the system property, and the
      // new local value then outranks it.
      assertEquals("sys", PanConfigParams.setKeyValue("SHARED", "local"));
      assertEquals("local", PanConfigParams.getKeyValue("SHARED", null));
      // Setting null removes the local value and returns it, so lookup falls back to the system
      // property.
      assertEquals("local", PanConfigParams.setKeyValue("SHARED", null));
      assertEquals("sys", PanConfigParams.getKeyValue("SHARED", null));
    }
    finally
    {
      System.clearProperty("SHARED");
    }
    // With the property cleared, the file's value is found again.
    assertEquals("file", PanConfigParams.getKeyValue("SHARED", null));
    // A null key gives a null result, and setPropDB refuses a null store by returning false.
    assertNull(PanConfigParams.setKeyValue(null, "x"));
    assertFalse(PanConfigParams.setPropDB(null));
  }

  @Test
  void panConfigParamsReReadsAChangedFileAndDumpsAllKeys() throws Exception
  {
    // reReadFile reports false while the file's modification time is unchanged.
    assertEquals("old", PanConfigParams.getKeyValue("RELOADED", null));
    assertFalse(PanConfigParams.reReadFile());
    Files.writeString(CONFIG.toPath(), "RELOADED=new\n");
    // Moving the timestamp five seconds ahead guarantees a newer modification time even if the
    // rewrite landed in the same clock tick.
    CONFIG.setLastModified(CONFIG.lastModified() + 5000);
    assertTrue(PanConfigParams.reReadFile());
    assertEquals("new", PanConfigParams.getKeyValue("RELOADED", null));
    // Re-reading replaces the file's keys rather than merging them, so SHARED now falls through to
    // the prp section.
    assertEquals("prp", PanConfigParams.getKeyValue("SHARED", null)); // gone from the file

    PanConfigParams.setKeyValue("LOCAL_KEY", "lv");
    // The trace goes to stdout at the level set here. Restarting GTrace inside Console.run sends
    // the dump into the captured buffer.
    PanConfigParams.setKeyValue("TRACE_FILE", "stdout");
    PanConfigParams.setKeyValue("TRACE_LEVEL", "0x00000002");
    String out = Console.run("", () -> {
      new GTrace();
      PanConfigParams.dumpParams();
    });
    // The dump lists local values, then the config file name with its keys, then the prp node with
    // its keys.
    assertTrue(out.contains(" ------ LOCAL_KEY = lv"), out);
    assertTrue(out.contains(" ---- Config file name: pan-test.txt"), out);
    assertTrue(out.contains(" ------ RELOADED = new"), out);
    assertTrue(out.contains(" ---- Component.prp node: Components.prp"), out);
    assertTrue(out.contains(" ------ PAN_CONFIG = pan-test.txt"), out);
  }

  @Test
  void contactInfoLooksUpReReadsAndDumps() throws Exception
  {
    CONTACT.getParentFile().mkdirs();
    Files.writeString(CONTACT.toPath(), "NAME=Pat Smith  \nPHONE=555-0100\n");
    assertTrue(ContactInfo.keyIsDefined("NAME"));
    // Unlike configuration values, contact values keep their trailing blanks.
    assertEquals("Pat Smith  ", ContactInfo.getKeyValue("NAME", null));
    assertEquals("none", ContactInfo.getKeyValue("EMAIL", "none"));
    // The file is unchanged, so no re-read happens.
    assertFalse(ContactInfo.reReadFile());

    Files.writeString(CONTACT.toPath(), "EMAIL=pat@example.com\n");
    CONTACT.setLastModified(CONTACT.lastModified() + 5000);
    assertTrue(ContactInfo.reReadFile());
    assertEquals("pat@example.com", ContactInfo.getKeyValue("EMAIL", null));
    // After the re-read only the new file's keys remain, so NAME is gone.
    assertFalse(ContactInfo.keyIsDefined("NAME"));

    String out = Console.run("", ContactInfo::dumpParams);
    assertTrue(out.contains(" ---- Config file name: ../commandview/server/config/ContactInfo.txt"), out);
    assertTrue(out.contains(" ------ EMAIL = pat@example.com"), out);
    CONTACT.delete();
  }
}
