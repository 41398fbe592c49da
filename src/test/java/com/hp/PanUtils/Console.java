package com.hp.PanUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Runs a piece of code with the given standard input and returns what it printed. */
public class Console
{
  public interface Body
  {
    void run() throws Exception;
  }

  public static String run(String input, Body body) throws Exception
  {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(input.getBytes()));
    System.setOut(new PrintStream(buf, true));
    try
    {
      body.run();
    }
    finally
    {
      System.setIn(in);
      System.setOut(out);
    }
    return buf.toString();
  }
}
