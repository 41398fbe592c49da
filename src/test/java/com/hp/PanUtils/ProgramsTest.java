/*
 * Runs the small command-line programs (version printer, password scrambler, list parser) and
 * captures their output. It also checks the scrambler and parser classes directly, covering their
 * edge cases.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProgramsTest
{
  @Test
  void writeVersionAddsBuildDetailsWithV() throws Exception
  {
    // WriteVersion lies in the unnamed package, which no named package can import.
    java.lang.reflect.Method main = Class.forName("WriteVersion").getMethod("main", String[].class);
    // The array is cast to Object so invoke passes it as the single String[] argument instead of
    // spreading it as varargs.
    String plain = Console.run("", () -> main.invoke(null, (Object)new String[0]));
    String verbose = Console.run("", () -> main.invoke(null, (Object)new String[] {"-v"}));
    // Plain output holds the version, and -v repeats it and adds build details.
    assertTrue(plain.contains("Version 1.09.02"));
    assertFalse(plain.contains("Component: PanUtils"));
    assertTrue(verbose.startsWith(plain.trim()));
    assertTrue(verbose.contains("Component: PanUtils"));
  }

  @Test
  void cryptShowsThePasswordScrambledAndBack() throws Exception
  {
    // The first argument is the key and the second the password. The output shows an encrypted
    // form that differs from the plaintext, then the password decrypted back.
    String out = Console.run("", () -> Crypt.main(new String[] {"k3y", "secret"}));
    assertTrue(out.contains("UnEncrypted password = secret"), out);
    assertFalse(out.contains("Encrypted password   = secret"), out);
    // A three-argument call still decrypts the last argument back.
    out = Console.run("", () -> Crypt.main(new String[] {"k3y", "|", "pass"}));
    assertTrue(out.contains("UnEncrypted password = pass"), out);
  }

  @Test
  void cryptAvoidsTheIllegalCharacterAndEncodesForUrls()
  {
    Crypt plain = new Crypt("key");
    Crypt avoiding = new Crypt("key", "x");
    // Each ASCII code from 1 to 127 is encrypted alone. Where the plain cipher yields x, the
    // avoiding one leaves the character unchanged; otherwise it does not yield x.
    for (int c = 1; c < 128; c++)
    {
      String s = String.valueOf((char)c);
      // Resetting puts both ciphers at the start of their key, so the results line up character by
      // character.
      plain.resetKey();
      avoiding.resetKey();
      if (plain.encrypt(s).equals("x")) assertEquals(s, avoiding.encrypt(s));
      else assertNotEquals("x", avoiding.encrypt(s));
    }
    // Encoding uses lowercase hex escapes, and a truncated escape decodes to null.
    assertEquals("a%20b%7c", Crypt.encode("a b|"));
    assertEquals("a b|", Crypt.decode("a%20b%7c"));
    assertNull(Crypt.decode("bad%2"));
    // An empty key leaves the text unchanged.
    assertEquals("same", new Crypt("").encrypt("same"));
  }

  @Test
  void stringParserExpandsRangesAndReportsABadToken() throws Exception
  {
    // Integer parsing expands 3-5 into 3, 4, 5, while string parsing keeps the range as one token.
    String out = Console.run("", () -> StringParser.main(new String[] {"1,3-5"}));
    assertTrue(out.contains("Integer value: 1\nInteger value: 3\nInteger value: 4\nInteger value: 5\n"), out);
    assertTrue(out.contains("String value: 1\nString value: 3-5\n"), out);
    out = Console.run("", () -> StringParser.main(new String[] {"2,x,7"}));
    // A non-numeric token is reported as an integer error, yet string parsing accepts it.
    assertTrue(out.contains("ERROR on Integer sub string: x"), out);
    assertTrue(out.contains("String value: x"), out);
  }

  @Test
  void stringParserRules()
  {
    StringParser sp = new StringParser();
    // The reversed range 5-3 still expands to 3, 4, 5, and 007 parses as 7 while its string stays
    // 007. That makes 4 entries, and null means no error.
    assertNull(sp.parseIntegerValues("5-3, 007", ",", "-"));
    assertEquals(4, sp.getCount());
    assertEquals(3, sp.getInteger(0));
    assertEquals(5, sp.getInteger(2));
    assertEquals("007", sp.getString(3));

    sp = new StringParser();
    // The first bad token is returned as the error.
    assertEquals("3-", sp.parseIntegerValues("3-,a,9,1-2", ",", "-"));
    assertEquals(1, sp.getCount()); // 9 is kept, the range after the error is dropped
    assertEquals(9, sp.getInteger(0));

    sp = new StringParser();
    // Without a range separator, -5 parses as a negative number and 3-5 becomes the bad token.
    assertEquals("3-5", sp.parseIntegerValues("-5,3-5", ","));
    assertEquals(-5, sp.getInteger(0));

    StringParser words = new StringParser();
    // Empty tokens are dropped, blanks are trimmed, and a second call appends to the earlier
    // results: a, b, c.
    assertNull(words.parseStringValues("a,,b ", ","));
    assertNull(words.parseStringValues("c", ","));
    assertEquals(3, words.getCount());
    assertEquals("b", words.getString(1));
    assertThrows(NumberFormatException.class, () -> words.getInteger(0));
  }
}
