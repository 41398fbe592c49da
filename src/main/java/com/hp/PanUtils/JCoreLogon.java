package com.hp.PanUtils;

import com.hp.PanUtils.ConfigParams.PanConfigParams;
import com.hp.PanUtils.Message.Message;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.jcore.util.ProfileDictionary;

import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Vector;

/*
 * This class is used to logon to the Agent JCore service and get a specific
 * component for the Applet or SDO. It must be called before using any of the
 * specific Agent components like SanInfo, etc.
 *
 */

public class JCoreLogon {
	private static final String JCORESERVICE = "HP SAN Manager HostAgent";
	private static final String JCORESERVICE2 = "HP SAN Manager";
	private static final String JCORETIMEOUT = "6000";
	private static final String JCORERETRIES = "3";

	/**
	 * Holds the message of the most recent failure from any caller; success never clears it.
	 */
	private static String statusMsg = null;
	private static Message msg = new Message("com.hp.PanUtils.utils");
 	private static boolean isInApplet = false;
 	private static boolean isInSDO = false;
 	/**
 	 * Cache of shared connections, keyed by host and service name joined with no separator.
 	 */
 	private static Hashtable sjcs = new Hashtable();
 	private static boolean isInSAM = false;


	/**
	 * Method getStatusMessage.
	 * @return String
	 */
	public static String getStatusMessage()	{
		return statusMsg;
	}

	/**
	 * Method inApplet.
	 */
	public static void inApplet() {
		isInApplet = true;
	}

	/**
	 * Method inSDO.
	 */
	public static void inSDO() {
		isInSDO = true;
	}
	
	/**
	 * Method getJCoreComponent.
	 * @param hostName String
	 * @param componentName String
	 * @return Object
	 */
	public static Object getJCoreComponent(String hostName, String componentName) {
		// Once the config key is seen as true, isInSAM stays true for the life of the class.
		String sam = PanConfigParams.getKeyValue("INSTALLED_IN_OPEN_SAM", "false");
		if (sam.equalsIgnoreCase("true")) {
			isInSAM = true;
		}
		// isInApplet is set only by inApplet(), which must be called before this for the applet
		// path to be used.
		if (isInApplet) {	// .... then we're running this in an applet
			return appletJCoreComponent(hostName, componentName);
		}
		return findService(hostName, componentName);
	}

	/**
	 * Method appletJCoreComponent.
	 * @param hostName String
	 * @param componentName String
	 * @return Object
	 */
	private static Object appletJCoreComponent(String hostName, String componentName) {
	
		GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent("+hostName+", "+componentName+") applet" );

		Remote si = null;
		ClientFramework cf;
		
		// first, try it as it is in HostAgent

		cf = logonFromApplet(hostName);
		if (cf != null) {
			si = getCFinterface( cf, componentName );
		}
		// A null here means either logon or lookup failed under the HostAgent service name, so the
		// second service name is tried.
		if (si == null) {
			// if we failed, try it as it is in Open Mgmt

			cf = logonFromAppletMgmt(hostName);
			if (cf != null) {
				si = getCFinterface( cf, componentName );
			}
		}
		return si;
	}

	/**
	 * Method getCFinterface.
	 * @param cf ClientFramework
	 * @param componentName String
	 * @return Remote
	 */
	private static Remote getCFinterface( ClientFramework cf, String componentName) {
			// Blocks until the logon completes; a nonzero result is a logon failure, and its text
			// goes into statusMsg.
			int rc = cf.waitForLogon();
			if (rc != 0) {
				statusMsg = getStr("errwait")+" "+ClientFramework.getLoginResultMsg(rc);
				GTrace.trace(null, GTrace.DOFACTORY, "getCFinterface FAILED(1): "+statusMsg);
				cf.shutdown();
				return null;
			}
			
			ClientComponentMgr cmgr = cf.getComponentMgr();
			Remote si = cmgr.getServerInterface( componentName );
			if (si == null) {
				statusMsg = getStr("errnullif")+": "+componentName;
				GTrace.trace(null, GTrace.DOFACTORY, "getCFinterface FAILED(2): "+statusMsg);
			}
			// The framework is shut down whether or not the interface was found.
			cf.shutdown();
			return si;
		}

	/**
	 * Method sdoappJCoreComponent.
	 * @param hostname String
	 * @param componentName String
	 * @return Object
	 */

	private static Object sdoappJCoreComponent(String hostname, String componentName) {
	
		// Same lookup as findService, but through a single shared connection with no service name
		// fallback.
		GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent("+hostname+", "+componentName+") sdoapp" );
		
		SharedJCoreConnection sjc = logonFromApplicationB(hostname);
		if (sjc == null) {
			return null;
		}
		if (!sjc.isConnected()) {
			int rc = sjc.getConnectionStatus();
			statusMsg = getStr("errshare")+" "+ClientFramework.getLoginResultMsg(rc);
			GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent FAILED(1): "+statusMsg);
			return null;
		}
		
		ClientComponentMgr cmgr = sjc.getComponentMgr();
		if (cmgr == null) {
			statusMsg = getStr("errnullcm");
			GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent FAILED(2): "+statusMsg);
			return null;
		}
		Remote si = cmgr.getServerInterface( componentName );
		if (si == null) {
			statusMsg = getStr("errnullif")+": "+componentName;
			GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent FAILED(3): "+statusMsg);
		}
		else {
			GTrace.trace(null, GTrace.DOFACTORY, "getJCoreComponent returning OK");
		}
		sjc.shutdown();
		return si;
	}

	/**
	 * Method getStr.
	 * @param key String
	 * @return String
	 */
	private static String getStr(String key) {
		return msg.getStr(key);
	}


	/**
	 * Method logonFromApplet.
	 * @param hostname String
	 * @return ClientFramework
	 */
	private static ClientFramework logonFromApplet(String hostname) {
		
		// Logs on with the JCORE_SERVICE name; failures set statusMsg and return null instead of
		// throwing.
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet("+hostname+")");

   		String jcoreServiceName = PanConfigParams.getKeyValue("JCORE_SERVICE", JCORESERVICE);
   		ServiceDescriptor target = null;
	
		// A NoClassDefFoundError here means the JCore classes are not on the classpath.
		try {
			target = new ServiceDescriptor();
		}
		catch (java.lang.NoClassDefFoundError e) {
			statusMsg = getStr("nojcore");
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet FAILED(3): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		target.setStringValue( "SERVICE_NAME", jcoreServiceName );
		target.setStringValue( "SERVER_HOST", hostname );
	
		ProfileDictionary profile = new ProfileDictionary();
		// NO_UPDATE keeps the client from waiting for updates.
		profile.setBooleanValue( "NO_UPDATE", true ); // Dont wait for updates
		profile.setBooleanValue( "VERBOSE", false ); // Dont show JCore transaction info
	
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet: service: "+"'"+jcoreServiceName+"'" );

		ClientFramework connection = null;
		try {
			connection = new ClientFramework(profile, target);
		}
		catch (ExceptionInInitializerError x) {
			Throwable t = x.getException();
			statusMsg = getStr("errlogin")+t.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet FAILED(1): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		catch (Exception e) {
			statusMsg = getStr("errlogin")+e.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet FAILED(2): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplet OK after 1 attempt." );

		return connection;
	}

	/**
	 * Method logonFromAppletMgmt.
	 * @param hostname String
	 * @return ClientFramework
	 */
	private static ClientFramework logonFromAppletMgmt(String hostname) {
		
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt("+hostname+")");

   		String jcoreServiceName = PanConfigParams.getKeyValue("JCORE_SERVICE2", JCORESERVICE2);
   		ServiceDescriptor target = null;
	
		try {
			target = new ServiceDescriptor();
		}
		catch (java.lang.NoClassDefFoundError e) {
			statusMsg = getStr("nojcore");
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt FAILED(3): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		target.setStringValue( "SERVICE_NAME", jcoreServiceName );
		target.setStringValue( "SERVER_HOST", hostname );
	
		ProfileDictionary profile = new ProfileDictionary();
		profile.setBooleanValue( "NO_UPDATE", true ); // Dont wait for updates
		profile.setBooleanValue( "VERBOSE", false ); // Dont show JCore transaction info
	
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt: service: "+"'"+jcoreServiceName+"'" );

		ClientFramework connection = null;
		try {
			connection = new ClientFramework(profile, target);
		}
		catch (ExceptionInInitializerError x) {
			Throwable t = x.getException();
			statusMsg = getStr("errlogin")+t.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt FAILED(1): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		catch (Exception e) {
			statusMsg = getStr("errlogin")+e.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt FAILED(2): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromAppletMgmt OK after 1 attempt." );

		return connection;
	}

	/**
	 * Method logonFromApplicationB.
	 * @param hostname String
	 * @return SharedJCoreConnection
	 */
	private static SharedJCoreConnection logonFromApplicationB(String hostname) {
		
		// Builds a single shared connection whose total timeout is retries times the per-try
		// timeout.
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplicationB("+hostname+")");
		
		String jcoreServiceName = PanConfigParams.getKeyValue("JCORE_SERVICE", JCORESERVICE);
		String jcoreTimeout = PanConfigParams.getKeyValue("JCORE_TIMEOUT", JCORETIMEOUT);
		String jcoreRetries = PanConfigParams.getKeyValue("JCORE_RETRIES", JCORERETRIES);
		ServiceDescriptor target = null;
		
		try {
			target = new ServiceDescriptor();
		}
		catch (java.lang.NoClassDefFoundError e) {
			statusMsg = getStr("nojcore");
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplication FAILED(4): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		target.setStringValue( "SERVICE_NAME", jcoreServiceName );
		target.setStringValue( "SERVER_HOST", hostname );
		
		SharedJCoreConnection sjc = null;
		
		int retries = 0;
		int timeout = 0;
		try {
			retries = Integer.parseInt(jcoreRetries);
			timeout = Integer.parseInt(jcoreTimeout );
		} catch (Exception e) {
			retries = 5;
			timeout = 2001;
		}
		// Worked example: with the defaults of 3 retries and 6000 ms the shared connection gets
		// 18000 ms in total; if either value fails to parse it falls back to 5 * 2001 = 10005 ms.
		long sharedtimeout = retries * timeout;
		
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplication: service: "+"'"+jcoreServiceName+"', timeout: "+sharedtimeout );

		try {
			// Shared instance for N retries at T milliseconds per retry
			sjc = SharedJCoreConnection.createConnection(target, sharedtimeout);
		}
		catch (ExceptionInInitializerError x) {
			Throwable t = x.getException();
			statusMsg = getStr("errlogin")+t.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplication FAILED(2): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		catch (Exception e) {
			statusMsg = getStr("errlogin")+e.getMessage();
			GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplication FAILED(3): "+statusMsg);
			return null; // FAILED TO FIND JCORE
		}
		
		GTrace.trace(null, GTrace.DOFACTORY, "logonFromApplicationB OK." );

		return sjc;
	}

	/**
	 * Method getSJC.
	 * @param host String
	 * @param name String
	 * @return SharedJCoreConnection
	 */
	public static SharedJCoreConnection getSJC(String host, String name) {
		// Returns a connected SharedJCoreConnection for host and service, or null on a nonzero
		// connection status.
		SharedJCoreConnection sjc;
		String jcoreTimeout = PanConfigParams.getKeyValue("JCORE_TIMEOUT", JCORETIMEOUT);
		ServiceDescriptor target = new ServiceDescriptor();
		target.setStringValue( "SERVER_HOST", host );
		target.setStringValue( "SERVICE_NAME", name );
		int timeout;
		try {
			timeout = Integer.parseInt(jcoreTimeout);
		} catch (Exception e) {
			// This fallback (3001) differs from the default of 6000 used when the key is absent.
			timeout = 3001;
		}
		GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "getSJC timeout:"+timeout );
		if (isInSDO) {// .... then we're running this in a SDO application
			/*
			 * Always create a new connection with a timeout of at least
			 * 30 seconds; the first one per host/service is remembered.
			 */

			if (timeout <= 30000) {
				timeout = 30000;
			}
			sjc = SharedJCoreConnection.createConnection(target, timeout);
			
			// Each call here makes a new connection, but only the first one for a host and service
			// is cached; later calls still return their own new connection.
			SharedJCoreConnection sjcHash = (SharedJCoreConnection)sjcs.get(host+name);
			if (sjcHash == null) {
				sjcs.put(host+name,sjc);
			}
		} else {
			// .... then we're running this in another application
			// this is an optimization to avoid having to create the connection
			// more than once for this application's session.
			sjc = (SharedJCoreConnection)sjcs.get(host+name);
			if (sjc == null) {
				sjc = SharedJCoreConnection.createConnection(target, timeout);
				sjcs.put(host+name,sjc);
			}
		}
		
		// A failed connection is shut down and, if it is the cached one, removed from the cache, so
		// the next call for the same host and service opens a fresh connection instead of reusing
		// a dead one.
		int rc = sjc.getConnectionStatus();
		if (rc != 0) { // Failure
			statusMsg = getStr("errlogin")+ClientFramework.getLoginResultMsg(rc);
			GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "getSJC Failed:"+statusMsg );
			sjc.shutdown();
			sjcs.remove(host+name, sjc);
			return null;
		}
		return sjc;
	}

	/** 
	 * This routine attempts to connect to the Agent components given a host and
	 * service name. The Agent host (if HostAgent or OMSAM) can be installed
	 * using either one of two Agent services names. This routine will find
	 * and return the requested Agent component for us.
	 * @param hostName
	 * @param componentName
	 * @return Object
	 */
	private static Object findService(String hostName, String componentName) {
		// Returns the first non-null component found, or null once every round and service name
		// has failed.
		String jcoreRetries;
		int retries;
		int retryCount=0;
		int x;
		String [] jcoreServices = new String[2];

		Object obj = null;

		GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService("+hostName+","+componentName+")");

		// Rereads the config file on every lookup, so edits to the JCore keys take effect without
		// a restart.
		PanConfigParams.reReadFile();

		jcoreRetries = PanConfigParams.getKeyValue("JCORE_RETRIES", JCORERETRIES);

		try {
			retries = Integer.parseInt(jcoreRetries);
		} 
		catch (Exception e) {
			retries = 3;
		}
  		
		jcoreServices[0] = PanConfigParams.getKeyValue("JCORE_SERVICE", JCORESERVICE);
  		jcoreServices[1] = PanConfigParams.getKeyValue("JCORE_SERVICE2", JCORESERVICE2);
		
		GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService: retry: "+retries);

		/*
		 * Try to find the jcore service n times. Each time we try each of the jcore
		 * services in the jcorename array.
		 */

		while ((obj == null) && (retries-- > 0)) {
			// Stops at the first service name that yields the component, so the second name is
			// tried only when the first fails in that round.
			for(x=0;(x < jcoreServices.length) && (obj==null);x++){
				// Counts every service attempt across all rounds, for the success trace only.
				retryCount++;
				GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService: JCORE_SERVICE["+x+"]: "+jcoreServices[x]);
				SharedJCoreConnection sjc = getSJC(hostName,jcoreServices[x]);
				if (sjc!=null) {
					ClientComponentMgr cmgr = sjc.getComponentMgr();
					if (cmgr == null) {
						statusMsg = getStr("errnullcm");
						GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService FAILED(5): "+statusMsg);
					}
					else {
						obj = cmgr.getServerInterface(componentName);
						if (obj == null) {
							statusMsg = getStr("errnullif")+": "+componentName;
							GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService FAILED(6): "+statusMsg);
							// Lists the interfaces the agent does offer, to help diagnose a wrong
							// component name.
							Vector v = cmgr.listServerInterfaces();
							for (int y=0;y<v.size();y++) {
								GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "service: "+v.elementAt(y));
							}

						}
						else {
							GTrace.trace(JCoreLogon.class, GTrace.DOFACTORY, "findService returning OK after "+retryCount+" attempts.");
						}
					}
					// In SDO each call made a new connection: only the cached one is kept open.
					if (isInSDO && sjcs.get(hostName+jcoreServices[x]) != sjc) sjc.shutdown();
				}
			}
		}
		return obj;
	}

}
