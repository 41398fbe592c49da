package com.hp.PanUtils;

import com.hp.PanDevice.DevObjFactory.DOFactory;
import com.hp.PanDevice.DevObjFactory.DOItem;
import com.hp.PanUtils.Message.Message;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Lists the devices a host reports, with their product type. Entries that share a uniqueID are
 * further management paths to one device, so only the first of them is shown.
 */
public class ManagementPaths {

	private Vector results;					// vector that holds the device list.
	/**
	 * Rebuilt on every getEnumeration(true) call. Holds the first entry of each uniqueID group.
	 */
	private Vector uniqueResults;
    /**
     * Shared by all instances and created by the first constructor call.
     */
    private static Message msg    = null;
    /**
     * Levels for display(String, boolean, int). Any value other than SHORT or VERBOSE prints like
     * STANDARD.
     */
    public static final int SHORT = 0;
    public static final int STANDARD = 1;
    public static final int VERBOSE = 2;



	/**
	 * Default Constructor
	 */
	public ManagementPaths() {
        if (msg == null) {
            msg = new Message("com.hp.PanUtils.utils");
        }
    }

	/**
	 * Get the device list.
	 * @param hostName  The system name	where the managment device resides.
	 * @return  <code>null</code> if successful, otherwise description of error.
	 */
	public String getPaths(String hostName) {
			// Replaces the previous list. Until this runs, results is null, so getCount and every
			// display method throw.
			results = DOFactory.getDeviceList(hostName);
			return DOFactory.getStatusMessage();
	}

	/**
	 * Display all known devices, and their other management paths if <code>verbose</code> is set.
	 */
	public void display(boolean verbose) {

		// display all known devices and, in verbose mode, all known managment paths
		if (getCount() <= 0 ) {
    		System.out.println(msg.getStr("NoKnownDevices"));
            return;
    	}


        DOItem di = null;
    	boolean deviceFound = false;
    	String deviceType = null;
    	for (int i = 0; i < getCount(); i++) {
    		di = getItem(i);
    		// With "all", VA, JBOD and disk types are accepted. A later entry with an earlier
    		// entry's uniqueID is skipped, so the first path found stands for the device.
    		if (((deviceType = getDeviceType(di.productID, di.vendor, "all")) != null) && !duplicateDevice(i)) {
    			// do not display duplicate devices.
    			displayDeviceInfo("KnownDevices", false, deviceType, di);
    			if (verbose) displayMgmtPaths(i);
    			deviceFound = true;
    		}
    	}

        // Also reached when the list holds only devices of no known type.
        if (!deviceFound) System.out.println(msg.getStr("NoKnownDevices"));
    }


	/**
	 * Display all known devices of the product identified by <code>productType</code>.
	 * @param productType  <code>jbod</code>, <code>va</code> or <code>all</code>.
	 * @param verbose  Provides verbose display if <code>true</code>.
	 */
	public void display(String productType, boolean includeWWN, boolean verbose) {

    	if (getCount() <= 0 ) {
    		System.out.println(msg.getStr("NoKnownDevices"));
            return;
    	}

        DOItem di = null;
    	boolean deviceFound = false;
    	String deviceType = null;
    	for (int i = 0; i < getCount(); i++) {
    		di = getItem(i);
    		if (((deviceType = getDeviceType(di.productID, di.vendor, productType)) != null) && !duplicateDevice(i)) {
    			// do not display duplicate devices.
    			displayDeviceInfo("KnownDevices", includeWWN, deviceType, di);
    			if (verbose) displayMgmtPaths(i);
    			deviceFound = true;
    		}
    	}

        if (!deviceFound) System.out.println(msg.getStr("NoKnownDevices"));
    }


    public void display(String productType, boolean includeWWN, int verboseLevel) {

        if (getCount() <= 0 ) {
            System.out.println(msg.getStr("NoKnownDevices"));
            return;
        }

        DOItem di = null;
        boolean deviceFound = false;
        String deviceType = null;
        // Column widths. They stay 0 outside SHORT mode, where they are not used.
        int prod_len = 0;
        int mgmt_path_len = 0;
        int id_len = 0;
        boolean shortHeadingPrinted = false;



        // init the size of the columns to the heading length
        if ( verboseLevel == SHORT ) {
            prod_len = msg.getStr("KnownDevicesShortHeading1").length();
            mgmt_path_len = msg.getStr("KnownDevicesShortHeading2").length();

            if ( productType.equalsIgnoreCase("va") )
                id_len = msg.getStr("KnownDevicesShortHeading3-VA").length();
            else
                id_len = msg.getStr("KnownDevicesShortHeading3-JBOD").length();

            // First pass widens each column to its longest value. Duplicates are measured too, so
            // a column is never narrower than a shown value of that field.
            for (int i = 0; i < getCount(); i++) {
                di = getItem(i);
                if (((deviceType = getDeviceType(di.productID, di.vendor, productType)) != null)) {

                    // set the product id length
                    String vpID = di.vendor + "-" + di.productID;
                    String mgmtPath = di.deviceHost + ":" + di.deviceName;

                    if ( vpID.length() > prod_len )
                        prod_len = vpID.length();
                    if ( mgmtPath.length() > mgmt_path_len )
                        mgmt_path_len = mgmtPath.length();
                    // The ID width comes from wwn for VA devices and from uniqueID for the others,
                    // as the rows show them.
                    if ( deviceType.equals(msg.getStr("vaType")) ) {
                        if ( di.wwn.length() > id_len )
                            id_len = di.wwn.length();
                    }
                    else {
                        // non-VA devices are identified by their unique id
                        if ( di.uniqueID.length() > id_len )
                            id_len = di.uniqueID.length();
                    }

                }
            }
        }


        for (int i = 0; i < getCount(); i++) {
            di = getItem(i);
            if ((deviceType = getDeviceType(di.productID, di.vendor, productType)) != null) {
                if ( !duplicateDevice(i)) {
                    // do not display duplicate devices.
                    switch ( verboseLevel )
                    {
                        case SHORT:
                            // The heading is printed just before the first shown row, so when
                            // nothing matches only the NoKnownDevices line appears.
                            if ( !shortHeadingPrinted )
                            {
                                // print the short heading
                                System.out.print(padString(msg.getStr("KnownDevicesShortHeading1"), prod_len + 1));
                                System.out.print(padString(msg.getStr("KnownDevicesShortHeading2"), mgmt_path_len + 1));
                                if ( productType.equalsIgnoreCase("va") )
                                    System.out.print(padString(msg.getStr("KnownDevicesShortHeading3-VA"), id_len + 1));
                                else
                                    System.out.print(padString(msg.getStr("KnownDevicesShortHeading3-JBOD"), id_len + 1));
                                System.out.println(msg.getStr("KnownDevicesShortHeading4"));
                                shortHeadingPrinted = true;
                            }
                            displayDeviceInfo("KnownDevices", false, deviceType, di, verboseLevel, prod_len, mgmt_path_len, id_len);
                            break;

                        case VERBOSE:
                            displayDeviceInfo("KnownDevices", includeWWN, deviceType, di);
                            displayMgmtPaths(i);
                            break;

                        default:
                            displayDeviceInfo("KnownDevices", includeWWN, deviceType, di);
                            break;
                    }
                }
                // Set for duplicates too. Only the first entry of a group is printed, but any
                // match suppresses the NoKnownDevices line.
                deviceFound = true;
            }
        }

        if (!deviceFound) System.out.println(msg.getStr("NoKnownDevices"));
    }

	/**
	 * Is this the product identified by <code>selection</code>.
	 * @param productID	The product id.
	 * @param vendor The vendor.
	 * @param selection <code>va</code>, <code>jbod</code> or <code>all</code>.
	 * @return	The product group if the product is the identified by the <code>selection</code>,
	 *          otherwise <code>null</code>.
	 */
	private String getDeviceType(String productID, String vendor, String selection) {

		// Checks run VA, then JBOD, then disk, and the first match wins. selection is compared
		// ignoring case, and any other value returns null for every device.
		ProductTypeInfo pti = new ProductTypeInfo(productID, vendor);
		String devType = null;
		if (((selection.equalsIgnoreCase("va")) || selection.equalsIgnoreCase("all")) && pti.isVirtualArray()) {
			devType = msg.getStr("vaType");
		}
		else if (((selection.equalsIgnoreCase("jbod")) || selection.equalsIgnoreCase("all")) && pti.isJBOD()) {
			devType = msg.getStr("lccType");
		}
		else if ((selection.equalsIgnoreCase("jbod") || selection.equalsIgnoreCase("all")) && (pti.isConvergedDisk() || pti.isDiskDrive())) {
			devType = msg.getStr("diskType");
		}

		return devType;
	}

	/**
	 * Display the information of a single device.
	 * @param message	The message key; "WWN" is appended when <code>includeWWN</code> is set.
	 */
	private void displayDeviceInfo(String message, boolean includeWWN, String deviceType, DOItem di) {
        if (includeWWN) {
       	    // Argument positions are fixed by the message format. The WWN variant inserts wwn
       	    // after alias, which shifts every later position by one.
       	    Object[] mfArgs = {di.vendor, di.productID, deviceType, di.alias, di.wwn, di.uniqueID, di.serialNo, di.deviceHost, di.deviceName};
            System.out.println(msg.getStr(message + "WWN", mfArgs));
        }
        else {
       	    Object[] mfArgs = {di.vendor, di.productID, deviceType, di.alias, di.uniqueID, di.serialNo, di.deviceHost, di.deviceName};
            System.out.println(msg.getStr(message, mfArgs));
        }
    }

    private void displayDeviceInfo(String message, boolean includeWWN, String deviceType, DOItem di,
                                   int verboseLevel, int prod_len, int mgmt_path_len, int id_len) {
        if ( verboseLevel == SHORT )
        {
            String vpID = di.vendor + "-" + di.productID;
            String mgmtPath = di.deviceHost + ":" + di.deviceName;
            System.out.print(padString(vpID, prod_len + 1));
            System.out.print(padString(mgmtPath, mgmt_path_len + 1));
            // SHORT rows pick the ID column by type string: wwn for VA devices, uniqueID
            // otherwise.
            if ( deviceType.equals(msg.getStr("vaType")) )
                System.out.print(padString(di.wwn, id_len + 1));
            else
                System.out.print(padString(di.uniqueID, id_len + 1));
            System.out.println(di.alias);
        }
        else
        {
            if (includeWWN) {
                Object[] mfArgs = {di.vendor, di.productID, deviceType, di.alias, di.wwn, di.uniqueID, di.serialNo, di.deviceHost, di.deviceName};
                System.out.println(msg.getStr(message + "WWN", mfArgs));
            }
            else {
                Object[] mfArgs = {di.vendor, di.productID, deviceType, di.alias, di.uniqueID, di.serialNo, di.deviceHost, di.deviceName};
                System.out.println(msg.getStr(message, mfArgs));
            }
        }
    }


    /**
     * Pads with spaces to exactly len characters and truncates longer input. ("ab", 5) gives "ab
     * "; ("abcdef", 4) gives "abcd". Spaces are appended 40 at a time until the buffer is long
     * enough.
     */
    private static String padString(String ibuf, int len) {
        String  padBuf = "                                        ";
        StringBuffer str = new StringBuffer(ibuf);
        while (str.length() < len) {
            str.append(padBuf);

        }
        return str.substring(0,len);
    }


	/**
	 * Display all known management paths of a particular virtual array or LCC.
	 * @param index	The device index.
	 */
	private void displayMgmtPaths(int index) {
		DOItem diTarget = getItem(index);
		DOItem di = null;
		for (int i = 0; i < getCount(); i++) {
			if (i != index) {
				di = getItem(i);
				if (di.uniqueID.equalsIgnoreCase(diTarget.uniqueID)) {
			   	    Object[] mfArgs = {di.deviceHost, di.deviceName};
		            System.out.println(msg.getStr("ManagementPath", mfArgs));
				}
			}
		}
	}

	/**
	 * Is this device already been added to the displayed list.
	 * @param index	The device index.
	 * @return	<code>true</code> if the device already been added to the list, otherwise return <code>false</code>.
	 */
	private boolean duplicateDevice(int index) {
		DOItem diTarget = getItem(index);
		DOItem di = null;
		boolean duplicate = false;
		for (int i = 0; i < index; i++) {
			di = getItem(i);
			if (di.uniqueID.equalsIgnoreCase(diTarget.uniqueID)) {
				duplicate = true;
				break;
			}
		}
		return duplicate;
	}


	/**
	 * Return the number of devices in the device list.
	 * @return  The number of devices in the device list.
	 */
	public int getCount() {
		return results.size();
	}


	/**
	 * Get an enumeration of all the elements in the devices list.
	 * @param	removeDuplicates	<code>true</code> if outputed device  list should not have any duplicate elements.
	 * @return  An enumeration of all the elements in the devices list.
	 */
	public Enumeration getEnumeration(boolean removeDuplicates) {
		// Without removal this enumerates the live list itself.
		if (!removeDuplicates) return results.elements();
		DOItem di = null;
		// Keeps the first entry of each uniqueID group, in list order.
		uniqueResults = new Vector(getCount());
		for (int i = 0; i < getCount(); i++) {
			di = getItem(i);
			if (!duplicateDevice(i)) {
				uniqueResults.add(di);
			}
		}
		return uniqueResults.elements();

	}

	/**
	 * Return the element at the parameter specified index.
	 * @param index is the object to return.
	 * @return elements at the parameter specified index.
	 */
	public DOItem getItem(int index) {
		return (DOItem)results.elementAt(index);
	}

    public static void main(String[] args) {

		if (args.length == 0) {
			System.out.println("Usage: java ManagementPaths <hostname> ");
			// Exits with status 1 when no host name is given.
			System.exit(1);
		}

		// construct the management paths object
		ManagementPaths mp = new ManagementPaths();

		// Build the list of devices.
		String errorResults = mp.getPaths(args[0]);
		if (errorResults != null) {
			// report the error results
			System.out.println("ERROR: " + errorResults);
		}
		else {

			// display the device list
			System.out.println ("Display all devices.......................................");
			mp.display(false);

			System.out.println ("Display VA devices........................................");
			mp.display("va", true, false);

			System.out.println ("Display JBOD devices......................................");
			mp.display("jbod", false, false);

			System.out.println ("Display all verbose mode..................................");
			mp.display(true);

		}
	}
}
