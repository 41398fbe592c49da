/*
 * Command-line tool that logs in to the local security service and manages user accounts. It can
 * add users in batch from argument pairs, add the current operating-system user, report whether
 * security is on, or run an interactive menu. main checks that there are at least four arguments.
 * executeOptions then parses the flags, logs in to set the shared session token st and
 * administration interface sai, and picks exactly one mode. Every account method goes through sai
 * and st, so these methods rely on executeOptions having logged in first. The interactive prompts
 * share the reader in, which interactive or addLocalUser creates.
 */
package com.hp.PanUtils;

import com.hp.PanDevice.DevObjFactory.DOFactory;
import com.hp.PanUtils.ConfigParams.PanConfigParams;
import com.hp.PanUtils.Message.Message;
import com.hp.cssi.security.AccessDeniedException;
import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;
import com.hp.cssi.security.client.SecurityClient;
import com.hp.cssi.security.server.SecurityAdministrationInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class secadmin
{
    /**
     * Index in args where user/password pairs begin in batch mode, right after the four tokens
     * "-user X -pass Y".
     */
    private static final int START_USER_LIST_ARG = 4;
    private Message msg;
    /**
     * Static usage text; each constructor reloads it from the message bundle.
     */
    private static String m_usageModelString;
    private BufferedReader in;

    /**
     * sai and st are set only in executeOptions after a successful login, and every account
     * operation depends on both.
     */
    private SecurityAdministrationInterface sai = null;
    private SessionToken st = null;

// ------------------------------------------------------------------------
// setup stuff
// ------------------------------------------------------------------------
    public secadmin() {
    msg = new Message("com.hp.PanUtils.utils");
    m_usageModelString = msg.getStr("secadmin_usage");
    }

// ------------------------------------------------------------------------
// functional methods for use in batch programs
// ------------------------------------------------------------------------
    public void addUsers(String[] args, int start) throws Exception
    {
        // Reads args as name/password pairs starting at start; the i+1 test drops a trailing
        // unpaired name, e.g. seven args with start 4 add only args[4]/args[5]. Each pair goes
        // into the administrators group, and a failing pair is printed so the loop goes on to the
        // next.
        for (int i = start; i+1 < args.length; i+=2) {
            try {
                addUser(args[i], args[i+1], msg.getStr("STR_ADMINISTRATORS"));
            } catch (Exception e) {
                System.out.println( msg.getStr("add_cli_add_error") +
                                    " " + args[i] +
                                    ":" + args[i+1] +
                                    " : " + e.getMessage());
            }
        }
    }

    public void addLocalUser() throws Exception
    {
        // The account name comes from the JVM's user.name property; it is created in the CLI users
        // group and then also joined to the administrators group.
        String user = System.getProperty("user.name");
        in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print(msg.getStr("add_cli_pwd_value") + " ");
        String passwd = in.readLine();
        // A blank password is rejected before any account is created.
        if (passwd.trim().equals("")) {
            System.out.println(msg.getStr("add_cli_user_invalid_passwd"));
            return;
        }
        sai.addUser(st, user, passwd, msg.getStr("STR_CLI_USERS"));
        LocalUserGroup lug = sai.getGroup(st, msg.getStr("STR_ADMINISTRATORS"));
        lug.addUser(user);
        sai.updateGroup(st, lug);
    }

    public void addUser(String user, String passwd, String group)
    {
    	try {
            // Account creation comes before group membership, so a failure after sai.addUser
            // leaves the account created but outside the group; errors are printed, not rethrown,
            // so callers cannot tell they happened.
            sai.addUser(st, user, passwd, msg.getStr("STR_CLI_USERS"));
            LocalUserGroup lug = sai.getGroup(st, group);
            lug.addUser(user);
            sai.updateGroup(st, lug);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    
    public void addCliUser(String user, String hostname, String group)
    {
    	try {
            // The "_cli_" infix is what isCliUser later uses to tell CLI accounts from others, e.g.
            // "bob" on host "h1" becomes "bob_cli_h1".
            user = user + "_cli_" + hostname;
            // The CLI_USER_PASSWORD setting gives a site its own CLI account password; without it
            // the built-in one that CLI clients log on with is kept.
            sai.addUser(st, user, PanConfigParams.getKeyValue("CLI_USER_PASSWORD", "CLI_USER_PASSWORD_PLACEHOLDER"), msg.getStr("STR_CLI_USERS"));
            LocalUserGroup lug = sai.getGroup(st, group);
            lug.addUser(user);
            sai.updateGroup(st, lug);
        } catch (Exception e) {
                System.out.println(e.getMessage());
        }
    }
    
    public void deleteUser(String user) throws Exception
    {
        sai.deleteUser(st, user);
    }

    public void interactive() throws Exception
    {
        in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print(msg.getStr("add_cli_user_instructions") + " ");
        String cmd = in.readLine();
        // Reads commands until "x": c adds a CLI user, g adds a user, d deletes one, lg and lc
        // list non-CLI and CLI accounts; surrounding spaces are ignored.
        while ( !cmd.trim().equals("x")) {
            if (cmd.trim().equals("c")) {
                addCliUser();
            } else if (cmd.trim().equals("g")) {
                getUserInfo();
            } else if (cmd.trim().equals("d")) {
                getDeleteUserInfo();
            } else if (cmd.trim().equals("lg")) {
                listUsers("gui");
            } else if (cmd.trim().equals("lc")) {
                listUsers("cli");
            } else
                System.out.println(msg.getStr("add_cli_user_invalid_choice"));

            System.out.print(msg.getStr("add_cli_user_instructions") + " ");
            cmd = in.readLine();
        }
    }

    private void getDeleteUserInfo() throws Exception
    {
        System.out.print(msg.getStr("add_cli_user_name") + " ");
        String name = in.readLine().trim();
        if (name.trim().equals("")) {
            System.out.println(msg.getStr("add_cli_user_invalid_user"));
            return;
        }

        try {
            deleteUser(name);
        } catch (Exception e) {
           System.out.println(e.getMessage());
        }
    }

    private void getUserInfo() throws Exception
    {
        String group = "u"; // default to user group
        System.out.print(msg.getStr("add_cli_user_name") + " ");
        String name = in.readLine().trim();
        if (name.trim().equals("")) {
            System.out.println(msg.getStr("add_cli_user_invalid_user"));
            return;
        }

        System.out.print(msg.getStr("add_cli_pwd_value") + " ");
        String passwd = in.readLine().trim();
        if (passwd.trim().equals("")) {
            System.out.println(msg.getStr("add_cli_user_invalid_passwd"));
            return;
        }

        // Group code "a" maps to the administrators group and "u" to the users group; anything
        // else is reported and nothing is added.
        System.out.print(msg.getStr("add_cli_group_name"));
        group = in.readLine();
        if (group.trim().equals("a") || group.trim().equals("u")) {
            if (group.trim().equals("a"))
                addUser(name, passwd, msg.getStr("STR_ADMINISTRATORS"));
            else if (group.trim().equals("u"))
                addUser(name, passwd, msg.getStr("STR_USERS"));
            else
                System.out.println(msg.getStr("add_cli_user_invalid_group"));
        } else {
            System.out.println(msg.getStr("add_cli_user_invalid_group"));
        }
    }

    private void addCliUser() throws Exception
    {
        String group = "u"; // default to user group
        System.out.print(msg.getStr("add_cli_user_name") + " ");
        String name = in.readLine().trim();
        if (name.trim().equals("")) {
            System.out.println(msg.getStr("add_cli_user_invalid_user"));
            return;
        }

        System.out.print(msg.getStr("add_cli_host_name") + " ");
        String hostname = in.readLine().trim();
        if (hostname.trim().equals("")) {
			// A blank host name falls back to this machine's canonical name, resolved from its own
			// IP address, and prints it so the user sees the account name's suffix.
			String ip = InetAddress.getLocalHost().getHostAddress();
			hostname = InetAddress.getByName(ip).getCanonicalHostName();
			System.out.println( hostname );
        }

        // FIXME: should be able to do administrators group
        // also
		addCliUser(name, hostname, msg.getStr("STR_USERS"));
    }

    private void listUsers(String userInt)
    {
         try {
            // Keeps accounts without the _cli_ infix for "gui" and those with it for "cli"; any
            // other value keeps none.
            String[] accounts = sai.getUsers(st);
            Vector admins = new Vector();
            Vector users = new Vector();

            for (int i = 0; i < accounts.length; i++) {
                boolean flag = false;
                if (userInt.equals("gui")) {
                    flag = !isCliUser(accounts[i]);
                } else if (userInt.equals("cli")) {
                    flag = isCliUser(accounts[i]);
                }

                if (flag) {
                    String[] groups = sai.getUserGroups(st, accounts[i]);
                    // Takes the first group name up to "@", e.g. "Administrators@host" gives
                    // "Administrators"; accounts whose first group is neither administrators nor
                    // users are left out of both lists.
                    String group = new StringTokenizer(groups[0]).nextToken("@");
                    if (msg.getStr("STR_ADMINISTRATORS").equalsIgnoreCase(group)) {
                        admins.add(accounts[i]);
                    } else if (msg.getStr("STR_USERS").equalsIgnoreCase(group)) {
                        users.add(accounts[i]);
                    }
                }
            }

            // The administrators heading appears only when there are administrators, while the
            // users heading is always printed, even with an empty list.
            if (!admins.isEmpty()) {
                System.out.println("\n *" + msg.getStr("STR_ADMINISTRATORS") + "* \n");
                for (Iterator admin = admins.iterator(); admin.hasNext();) {
                    System.out.println(admin.next());
                }
            }
            System.out.println("\n *" + msg.getStr("STR_USERS") + "* \n");
            for (Iterator user = users.iterator(); user.hasNext();) {
                System.out.println(user.next());
            }
            System.out.println();
        } catch (Exception e) {
            // Any failure while listing, including a lookup for a single account, replaces the
            // whole output with one generic access error.
            System.out.println(msg.getStr("add_cli_access_error")) ;
        }

    }

    private void displayUsage()
    {
        System.out.println(m_usageModelString);
    }

    public void checkSecurity() throws Exception
    {
            if ( DOFactory.isSDMSecurityOn("") )
                System.out.println(msg.getStr("security_on"));
            else
                System.out.println(msg.getStr("security_off"));
    }

    private boolean isCliUser(String user)
    {
        String cli = "_cli_";
        boolean found = false;
        // Case-insensitive search for "_cli_" at each start position; limit counts the positions
        // where it fits, e.g. "bob_cli_h1" (length 10) gives limit 6 and matches at i=3. Names
        // shorter than five characters give limit 0 or less and return false.
        int limit = user.length() - cli.length() + 1;
        int i = 0;
        if ( limit > 0 ) {
            while ( i < limit && !found )
            {
                if ( user.regionMatches(true, i, cli, 0, cli.length()) )
                    found = true;
                else
                    i++;
            }
        }
        return found;
    }

    private void executeOptions(String[] args) throws Exception {
    	String userFlag = null,
               passFlag = null;
    	boolean localUserFlag = false;
    	boolean checkSecurityFlag = false;

	     // Tokens are taken two at a time, so a flag with no value, such as -localuser, also
	     // passes over the token after it. Non-dash tokens at even positions, such as
	     // user/password pairs, are passed over, while an unknown dash token prints usage and
	     // stops before login.
	     for (int i=0; i < args.length; i=i+2) {
	         if ( args[i].equals("-user") ) {
	         	userFlag = args[i+1];
		 } else if ( args[i].equals("-pass") ) {
            passFlag = args[i+1];
		 } else if ( args[i].equals("-localuser") ) {
		 	localUserFlag = true; 
		 } else if ( args[i].equals("-checksecurity") ) {
		 	checkSecurityFlag = true;
		 } else if ( args[i].startsWith("-") ) {
		 	System.out.println(m_usageModelString);
		 	return;
		 }				
	     }

	     // Both -user and -pass are required; without them usage is shown and no login is
	     // attempted.
	     if ( args.length < 4 || userFlag == null || passFlag == null ) {
	         System.out.println(m_usageModelString);
		     return;
	     }
                
        // log in to the local security service
        SecurityClient.setUICallback(new MyClientLoginUI(args));
        try {
            st = SecurityClient.login("localhost");
        }
        catch(Exception ex){
            throw new Exception("Fail to login: " + ex.getMessage());
        }
        
        try {
            // The three security failures are rethrown with their messages so that main prints
            // them.
            sai = SecurityClient.getAdministrationInterface("localhost", st);
        } catch( AccessDeniedException ex ) {
            throw new Exception(" The User does not have required priviliges: " + ex.getMessage());
        } catch( com.hp.cssi.security.SecurityException ex ) {
            throw new Exception("Got Security Exception " + ex.getMessage());
        } catch( ClientLoginDeniedException ex ) {
            throw new Exception("Got Security Exception " + ex.getMessage());
        }
    
        // Exactly four args means only -user and -pass were given, so the interactive menu runs.
        // Otherwise the first true case wins, in this order: -localuser, -checksecurity, then
        // batch mode. For example, "-user a -pass b bob pw" has six args and no mode flag, so it
        // adds bob with password pw.
        if (args.length == 4) {
            try {
                interactive();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                System.out.println(msg.getStr("add_cli_interact_error"));
            }
        } else if (localUserFlag) {
            try {
                addLocalUser();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        } else if (checkSecurityFlag) {
            try {
                checkSecurity();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        } else {
            try {
                addUsers(args, START_USER_LIST_ARG);
            } catch (Exception e) {
                System.out.println(msg.getStr("add_cli_main_error"));
            }
        }
    }

    /**
     * gateway
     */
    public static void main(String[] args)
    { 
        secadmin cmd = new secadmin();

        // Fewer than four arguments show usage without logging in; otherwise any exception from
        // executeOptions is printed with a fixed prefix.
        if (args.length < 4) {
            cmd.displayUsage();
        } else {
            try{
                cmd.executeOptions(args);
            } catch (Exception e) {
                System.out.println("\n Unable to execute the secadmin command : " + e.getMessage());
            }
        }
    }
}
