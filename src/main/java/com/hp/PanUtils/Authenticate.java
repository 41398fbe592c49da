package com.hp.PanUtils;

import com.hp.PanDevice.Security.AAInvalidLoginException;
import com.hp.PanDevice.Security.AAServerFactory;
import com.hp.PanDevice.Security.AAServer_IF;
import com.hp.PanUtils.Message.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

// To properly address security,
// this class should do all cryptos and authentication.
public class Authenticate
{

  public 
  Authenticate(String arrayId)
  {
    int i = arrayId.indexOf(":");
    if( i > 0 )
      aaServerHost = arrayId.substring(0,i);

    if( aaServerHost == null )
      aaServerHost = "localhost";
  }

  public
  Authenticate()
  {
    aaServerHost = null;
  }

  public void
  setHostName( String host )
  {
    aaServerHost = host;
  }

  public void
  login(String hostname, String username, String password)
    throws AAInvalidLoginException
  {
    try
    {
      if( aaServerHost == null )
      {
        GTrace.trace(this, GTrace.CRITICAL | GTrace.APP_BASE, rb.getStr("AAServerNotSet"));
        throw new AAInvalidLoginException(
                  6, rb.getStr("AAServerNotSet") );
      }

      AAServer_IF aa = AAServerFactory.getAAServer(aaServerHost);
      if( aa == null )
      {
        String errmsg = AAServerFactory.getStatusMessage();
        throw new AAInvalidLoginException(6,
                                    rb.getStr("AAServererrlogin", aaServerHost) +
                                    "\n" + errmsg );
      }

      try
      {
        // the host name needs to be consistent,
        // so we better have the local name, NOT local address.
        String hostAddress =
          InetAddress.getByName(hostname).getHostAddress();
        hostname =
          InetAddress.getByName(hostAddress).getHostName();
      }
      catch( UnknownHostException uhe )
      {
        // we will just use name as given.
      }

      // make sure that cipher is reset
      crypt.resetKey();

      String cryptUser = Crypt.encode(crypt.encrypt(username));

      // make sure that cipher is reset
      crypt.resetKey();

      String cryptPass = ( password == null ) ?
          null : Crypt.encode(crypt.encrypt(password));
      try
      {
        aa.login(hostname, cryptUser, cryptPass);
      }
      catch( AAInvalidLoginException ex )
      {
        GTrace.trace(this, GTrace.CRITICAL | GTrace.APP_BASE, ex.toString());
        throw ex;
      }
    }
    catch( RemoteException re )
    {
      GTrace.trace(this, GTrace.CRITICAL | GTrace.APP_BASE, re.toString());
      throw new AAInvalidLoginException(6,
                                  rb.getStr("AAServererrlogin", aaServerHost) +
                                  "\n" + re.toString());
    }
  }

  /**
   * check if security is on or off
   * @return true if security is on
   *         false if security is off
   */
  public boolean
  isSecurityOn()
  {
    boolean securityOn = true;

    GTrace.trace(this, GTrace.APP_DETAIL, "Authenticate: Checking if security is on...");

    try
    {
      if( aaServerHost != null )
      {
        AAServer_IF aa = AAServerFactory.getAAServer(aaServerHost);
        if( aa != null )
        {
          securityOn =  aa.isSecurityOn();
        }
      }
    }
    catch( RemoteException re )
    {
      securityOn = true;
      GTrace.trace(this, GTrace.ALLCRITICAL, re.toString());
    }

    return securityOn;
  }

  private Message rb = new Message("com.hp.PanUtils.utils");
  private String aaServerHost;
  private Crypt crypt = new Crypt("CRYPT_KEY_PLACEHOLDER","|");
}
