/*
 * Answers a client login prompt with one user name and password from an argument array, the same
 * for every realm.
 */
package com.hp.PanUtils;

import com.hp.cssi.security.client.ClientLoginUI;

class MyClientLoginUI implements ClientLoginUI {
    private String _user     = null;
    private String _password = null;

    public MyClientLoginUI(String[] args) {
        // Needs at least four elements: "-user" first puts the user at index 1 and the password at
        // 3, otherwise the two swap.
        if (args[0].equals("-user")) { _user = args[1]; _password=args[3]; }
        else { _user = args[3]; _password=args[1]; }
    }

    public boolean doUserLogin(String realm) {
        return true;
    }

    public String getUserAccount(String realm) {
        return _user;
    }

    public String getUserPassword(String realm, String account) {
        return _password;
    }
}
