// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.cssi.security;

/**
 * Stand-in for the security service's client library: the session of a logged-in account.
 */
public class SessionToken
{
}
