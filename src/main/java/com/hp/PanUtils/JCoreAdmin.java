/*
 * Command-line tool that either prints a host's JCore server properties and active interfaces or
 * unloads, loads or reloads a component described by an scp file. main picks the action from the
 * arguments, and getAdmin picks the service name from the management flag. getAdmin gets its
 * connection from getSJC, which caches connections per host and service name.
 */
package com.hp.PanUtils;

import com.hp.jcore.framework.AdminIF;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class JCoreAdmin {
    /**
     * Keyed by host plus service name, e.g. "nodeA" + "HP SAN Manager"; an entry whose status is
     * non-zero is removed, so the next call builds a new connection.
     */
    private static Hashtable sjcs=new Hashtable(5);
    private static String useage="\n"+
    "JCoreAdmin [( -u|-l|-r ) file.scp] [-m] hostname \n\n"+
    "\t-u|-l|-r file.scp   Unload/Load/Reload a specific componet read from the scp file\n"+
    "\t-m                  Connect to the Management Station\n"+
    "\thostname            Host to connect to.\n\n";

     private final static String HOSTAGENT = "HP SAN Manager HostAgent";
     private final static String MANAGEMENT = "HP SAN Manager";

	 
    JCoreAdmin() {}

    private static SharedJCoreConnection getSJC(String host,String name) {

	int timeout = 30000;
	ServiceDescriptor target =new ServiceDescriptor();
	target.setStringValue("SERVER_HOST",host);
	target.setStringValue("SERVICE_NAME",name);
	// The JCoreLogon class is passed as the caller object. DOFACTORY alone means INFO level
	// with the DOFACTORY type.
	GTrace.trace(JCoreLogon.class, 
		     GTrace.DOFACTORY,"getSJC timeout:"+ timeout);
	SharedJCoreConnection sjc =
	    (SharedJCoreConnection)sjcs.get(host+name);
	// Only the first request for a pair creates a connection, but its status is checked on every
	// call.
	if (sjc==null) {
	    sjc= SharedJCoreConnection.createConnection(target,timeout);
	    sjcs.put(host+name,sjc);
	}
	int rc = sjc.getConnectionStatus();
	// a non-zero status means the connection failed
	if (rc != 0) {
		GTrace.trace(JCoreLogon.class, 
			     GTrace.DOFACTORY, "getSJC Failed:"+ClientFramework.getLoginResultMsg(rc));
	    sjc.shutdown();
	    sjcs.remove(host+name);
	    return null;
	}
	return sjc;
    }

    private static AdminIF getAdmin(String host, boolean management) throws RemoteException
    {
	  String service = management ? MANAGEMENT : HOSTAGENT;
	  SharedJCoreConnection sjc =  getSJC(host,service);
	  if (sjc == null) throw new RemoteException("Unable to connect to " + service + " on " + host);
	  return sjc.getAdminInterface();
    }

    private static void showHostInfo(String host, boolean management) throws RemoteException {
	AdminIF admin = getAdmin(host, management);
	// Reuses the connection that getAdmin just cached, since getAdmin throws if it failed.
	SharedJCoreConnection sjc =  getSJC(host,management ? MANAGEMENT : HOSTAGENT);
	System.out.println(admin.getServerProperties());
	System.out.println("Active Interfaces:");
	Vector v = sjc.getComponentMgr().listServerInterfaces();
	for (int i=0;i<v.size();i++) {
	    System.out.println(v.elementAt(i));
	}
    }

    private static void doComponent(String host,boolean management,ComponentInfo ci,boolean load)
	    throws RemoteException {
	AdminIF a = getAdmin(host,management);
	if (load) {
	    a.loadComponent(ci);
	} else {
	    a.unloadComponent(ci);
	}
    }

    public  static void use() {
	System.out.println(useage);
	System.exit(1);
    }

    public static void main(String[] args) {
	try {
	    // use() exits the process, so args[0] below is never read when there are no arguments.
	    if (args.length < 1) {
		use();
	    }
	    if (args.length < 2) {
		showHostInfo(args[0],false);
		return;
	    }
	    // With two arguments only "-m host" does anything; any other pair returns without printing
	    // usage.
	    if (args.length == 2) {
		if (args[0].equals("-m")) {
		    showHostInfo(args[1],true);
		}
		return;
	    }
	    if (args.length == 3 || args.length == 4) {
		boolean load=false,unload=false,manage=false;
		// Only the second character is read; a first argument shorter than two characters throws,
		// and the catch then prints usage.
		switch (args[0].charAt(1)) {
		    // No break in case r is specifed we want it to do
		    // both unload and load.
		    case 'r': unload=true;
		    case 'l': load=true;
		    		break;
		    case 'u': unload=true;
		    		break;
		    default:
		    	use();
		    	break;
		 }
		 String host;
		 // With three arguments and "-m" here, args[3] throws into the catch; with four arguments
		 // and no "-m", the last one is ignored.
		 if (args[2].equals("-m")) {
	      manage=true;
		   host=args[3];
		 } else {
	      host=args[2];
		 }
		 PropertyDB db = new PropertyDB(new File(args[1]));
		 ComponentInfo info = new ComponentInfo(db);
		 // Unload runs before load, so "-r" removes then reloads the component.
		 if (unload) doComponent(host,manage,info,false);
		 if (load)  doComponent(host,manage,info,true);
		 return;
	    }
	} catch (Exception e) {
	    System.out.println("Exception occured:"+e);
	    e.printStackTrace();
	}
	 // Reached after any caught exception.
	 use();
    }
}
