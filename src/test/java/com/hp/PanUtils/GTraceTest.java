package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.PanUtils.ConfigParams.PanConfigParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GTraceTest
{
  private static final File LOGS = new File("../commandview/server/logs");

  /** Points GTrace at a file and level, as the configuration would, and starts it again. */
  private static void configure(String file, String level)
  {
    PanConfigParams.setKeyValue("TRACE_FILE", file);
    PanConfigParams.setKeyValue("TRACE_LEVEL", level);
    new GTrace();
  }

  @Test
  void mainWritesItsLinesToTheConfiguredFile() throws Exception
  {
    LOGS.mkdirs();
    new File(LOGS, "ServerTrace.txt").delete();
    configure(null, null); // the defaults: ServerTrace.txt, CRITICAL of every type
    GTrace.main(new String[0]);
    String text = Files.readString(new File(LOGS, "ServerTrace.txt").toPath());
    assertTrue(text.contains("----- New trace started on"), text);
    for (int i = 1; i <= 4; i++) assertTrue(text.contains("CRITICAL msg: test msg " + i), text);

    GTrace.webClient(true); // a web client writes the named file in the working directory
    new File("web.txt").delete();
    try
    {
      configure("web.txt", null);
      GTrace.trace(null, GTrace.CRITICAL | GTrace.APP_BASE, "web client");
      assertTrue(Files.readString(new File("web.txt").toPath()).contains("web client"));
    }
    finally
    {
      GTrace.webClient(false);
    }
  }

  @Test
  void levelAndTypeFilterTheLines() throws Exception
  {
    String out = Console.run("", () -> {
      configure("stdout", "0x10000001");
      GTrace.trace(this, GTrace.WARNING | GTrace.APP_BASE, "shown warning");
      GTrace.trace(this, GTrace.INFO | GTrace.APP_BASE, "hidden by level");
      GTrace.trace(this, GTrace.CRITICAL | GTrace.APP_DETAIL, "hidden by type");
      GTrace.trace(null, GTrace.CRITICAL | GTrace.APP_BASE, "with dump", "AB\n".getBytes());
    });
    assertTrue(out.contains("WARNING msg: shown warning"), out);
    assertTrue(out.contains(GTraceTest.class.toString()), out);
    assertFalse(out.contains("hidden"), out);
    assertTrue(out.contains("   0: 41420a"), out);

    out = Console.run("", () -> {
      configure("none", "0x3fffffff");
      GTrace.trace(null, GTrace.CRITICAL | GTrace.APP_BASE, "nowhere");
    });
    assertEquals("", out);

    out = Console.run("", () -> {
      configure("stdout", "not a number");
      GTrace.trace(null, GTrace.SERIOUS | GTrace.APP_BASE, "below critical");
      GTrace.trace(null, GTrace.CRITICAL | GTrace.MEM, "critical");
    });
    assertFalse(out.contains("below critical"), out);
    assertTrue(out.contains("CRITICAL msg: critical" + System.lineSeparator() + "Total JVM Memory"), out);
  }

  @Test
  void aFullFileIsMovedToOld() throws Exception
  {
    LOGS.mkdirs();
    File trace = new File(LOGS, "rotate.txt");
    File old = new File(LOGS, "Oldrotate.txt");
    old.delete();
    try (FileOutputStream out = new FileOutputStream(trace))
    {
      out.write(new byte[1000001]);
    }
    PanConfigParams.setKeyValue("TRACE_FILE_MAX_SIZE", "10"); // raised to the 1000000 floor
    configure("rotate.txt", "0x3fffffff");
    GTrace.trace(null, GTrace.CRITICAL | GTrace.APP_BASE, "after rotation");
    assertTrue(old.length() > 1000000);
    String text = Files.readString(trace.toPath());
    assertTrue(text.length() < 1000, text);
    assertTrue(text.contains("after rotation"), text);
  }

  @Test
  void dumpThreadsTracesEveryGroupAndThread() throws Exception
  {
    Thread extra = new Thread(new ThreadGroup("extra-group"), () -> {
      try { Thread.sleep(10000); } catch (InterruptedException e) { }
    }, "extra-thread");
    extra.setDaemon(true);
    extra.start();
    String out = Console.run("", () -> {
      configure("stdout", "0x00002000");
      DumpThreads.dumpThreadGroups();
    });
    extra.interrupt();
    assertTrue(out.contains("===== Thread Groups"), out);
    assertTrue(out.contains(" == Root: java.lang.ThreadGroup[name=system"), out);
    assertTrue(out.contains(" == Next: java.lang.ThreadGroup[name=extra-group"), out);
    assertTrue(out.contains("extra-thread") && out.contains(" Daemon"), out);
    assertTrue(out.contains(" Current"), out);
    assertTrue(out.contains("===== Number of Threads: "), out);
  }

  @Test
  void hexAsciiDisplayShowsRowsOfSixteen()
  {
    byte[] buf = "0123456789abcdefXY\u0001".getBytes();
    String nl = System.lineSeparator();
    assertEquals("   0: 30313233 34353637 38396162 63646566 0123456789abcdef" + nl
        + "  10: 585901                              XY." + nl,
        HexAsciiDisplay.printToString(buf, 100));
    assertEquals("", HexAsciiDisplay.printToString(buf, 0));
    assertEquals("ff 01 ", HexAsciiDisplay.Hexify(new byte[] {-1, 1}));
    assertEquals("  a", HexAsciiDisplay.toHex(10, -3));
  }
}
