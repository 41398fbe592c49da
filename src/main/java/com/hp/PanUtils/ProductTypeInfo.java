/*
 * Sorts a device into a product group by its vendor and product id strings, checked against lists
 * in the shared "com.hp.PanUtils.utils" message resource, and maps the group to a device-object
 * class name. A group matches when the vendor occurs inside the "<key>.vendor" text and the
 * product id occurs inside the "<key>.models" text. getDOClassname tests the groups in a fixed
 * order, so a device matching several gets the first match.
 */
package com.hp.PanUtils;

import com.hp.PanUtils.Message.Message;

public class ProductTypeInfo {

	private String myProdID;
	private String myVendor;
	private static String VA = "va";
	private static String EVA = "eva";
	private static String JBOD = "jbod";
    private static String DISK = "disk";
    private static Message myRes = null;

	public ProductTypeInfo(String ProductID, String Vendor) {
		myProdID = ProductID;
		myVendor = Vendor;
		if (myRes == null) {
			myRes = new Message("com.hp.PanUtils.utils");
		}
	}

	public boolean isVirtualArray() {
		return checkVendorProduct(VA);
	}
	
	public boolean isEnterpriseVirtualArray() {
		return checkVendorProduct(EVA);
	}
	
	public boolean isDiskDrive() {
		// check for disk.vendor
		// check for raw disks...
		return checkVendorProduct(DISK) || isConvergedDisk() || isHPQDisk();
	}

	public boolean isConvergedDisk() {
		if (myVendor==null) {
    		return false;
		}
		// The vendor must start with "HP " and have its first "G" at or after index 7 sit exactly
		// at 7, e.g. "HP xxxxG1" gives hp 0 and g 7, so true.
		int hp = myVendor.indexOf("HP ");
		int g  = myVendor.indexOf("G", 7);
		return (hp == 0) && (g  == 7); // Support for converged disks
	}
	
	public boolean isHPQDisk() {
		if (myVendor==null) {
    		return false;
		}
		return myVendor.trim().equalsIgnoreCase("HPQ"); // Support for converged disks
	}

	public boolean isJBOD() {
		return checkVendorProduct(JBOD);
	}

	private boolean checkVendorProduct(String key) {
		if (myVendor==null || myProdID==null) {
    		return false;
		}
		// Absent keys fall back to "___" rather than failing.
		String ven =  myRes.getStrWithDefault(key+".vendor", "___");
		if (ven.indexOf(myVendor) == -1) {
			return false;
		} else {
			 String mod =  myRes.getStrWithDefault(key+".models", "___");
			 return mod.indexOf(myProdID) != -1;
		}
	}

    public String getDOClassname() {
        if (isVirtualArray()) {
            return myRes.getStrWithDefault(VA+".do", "com.hp.HpPanDev.Array2001Obj.CArray");
        } else if (isEnterpriseVirtualArray()) {
            return myRes.getStrWithDefault(EVA+".do", "com.hp.commandview.sdm.eva.devobj.Eva");
        } else if (isJBOD()) {
            return myRes.getStrWithDefault(JBOD+".do", "com.hp.HpPanDev.JBODObj.JBODObj");
        } else if (isDiskDrive()) {
            return myRes.getStrWithDefault(DISK+".do", "com.hp.HpPanDev.JBODObj.JBODObj");
        }
        return null;
    }
}
