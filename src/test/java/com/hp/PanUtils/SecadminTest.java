/*
 * Runs secadmin.main under Console.run with scripted standard input, then checks the captured
 * output on the interactive menu, local-user, security-check, user/password-pair and usage paths.
 * The menu helper adds the admin login to every call. Accounts and groups survive between calls in
 * one process, so a later call can list what an earlier one added, as the pairs test does.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SecadminTest
{
  private static String secadmin(String input, String... args) throws Exception
  {
    return Console.run(input, () -> secadmin.main(args));
  }

  private static String menu(String input) throws Exception
  {
    return secadmin(input, "-user", "admin", "-pass", "secret");
  }

  @Test
  void theMenuAddsListsAndDeletesUsers() throws Exception
  {
    // In this script, c, bob and h1 create account bob_cli_h1. The g steps with a and u put ann
    // among administrators and ted among users. lg lists the groups before and after d removes
    // ted.
    String out = menu("c\nbob\nh1\ng\nann\npw\na\ng\nted\npw\nu\nlg\nlc\nd\nted\nlg\nx\n");
    String gui = "\n *Administrators* \n\nann\n\n *Users* \n\nted\n\n";
    assertTrue(out.contains(gui), out);
    assertTrue(out.contains("\n *Users* \n\nbob_cli_h1\n\n"), out);
    assertTrue(out.contains("\n *Administrators* \n\nann\n\n *Users* \n\n\n"), out); // ted deleted
    assertFalse(out.contains("Invalid"), out);
  }

  @Test
  void theMenuRefusesBadInput() throws Exception
  {
    String out = menu("g\nzed\npw\nq\ng\n\nd\nnobody\nc\nbob\nh2\nc\nbob\nh2\nzz\nx\n");
    assertTrue(out.contains("Invalid group."), out);
    assertTrue(out.contains("Invalid user name."), out);
    assertTrue(out.contains("no such account: nobody"), out);
    assertTrue(out.contains("account exists: bob_cli_h2"), out);
    assertTrue(out.contains("Invalid choice."), out);
    out = menu("g\nzed\n\n");
    assertTrue(out.contains("Invalid password."), out);
    // When the input runs out during the c prompts, the session must end with the error message.
    assertTrue(menu("c\n").contains("The interactive session ended with an error."));
  }

  @Test
  void localUserCheckSecurityAndUserPairs() throws Exception
  {
    String me = System.getProperty("user.name");
    secadmin("pw\n", "-user", "admin", "-pass", "secret", "-localuser");
    assertTrue(secadmin("", "-user", "admin", "-pass", "secret", "-localuser").contains("null"));
    assertTrue(secadmin("\n", "-user", "admin", "-pass", "secret", "-localuser").contains("Invalid password."));
    assertEquals("Security is on.\n", secadmin("", "-user", "admin", "-pass", "secret", "-checksecurity"));
    System.setProperty("SDM_SECURITY", "off");
    assertEquals("Security is off.\n", secadmin("", "-pass", "secret", "-user", "admin", "-checksecurity"));
    // Cleared so that later calls see security as on again.
    System.clearProperty("SDM_SECURITY");

    // The repeated u1 is the only line printed; u1 and u2 still end up among the administrators,
    // as checked below.
    assertEquals("account exists: u1\n", secadmin("", "-user", "admin", "-pass", "secret", "u1", "p1", "u2", "p2", "u1", "p3", "odd"));
    String out = menu("lg\nx\n");
    // The output is cut to the text between the two headings, so the check applies only to the
    // administrators list.
    String admins = out.substring(out.indexOf("*Administrators*"), out.indexOf("*Users*"));
    assertTrue(admins.contains("\n" + me + "\n") && admins.contains("\nu1\nu2\n"), out);
  }

  @Test
  void usage() throws Exception
  {
    String usage = secadmin("", "-user", "admin");
    assertTrue(usage.contains("Usage: secadmin -user <user> -pass <password>"), usage);
    assertEquals(usage, secadmin("", "-user", "admin", "-pass", "s", "-bogus", "x"));
    assertEquals(usage, secadmin("", "-user", "admin", "-user", "again"));
    assertTrue(secadmin("", "-user", "admin", "-pass", "").contains("Fail to login"));
  }
}
