/*
 * Narrows a CTarget list to the SCSI entries whose bridge opens and accepts a host-behavior call,
 * collecting them in a second CTarget that getGoodTargets returns. getGoodTargets gives null until
 * validateTargets runs, stays null when the constructor got null, and is reset to null if anything
 * outside the per-entry handling throws. main runs the check on three sample drives.
 */
package com.hp.PanUtils;

import com.hp.HpPanDev.Array2001Obj.CBridge;
import com.hp.HpSanDev.SanDevice.CTarget;

public class CheckTarget
{
  public
  CheckTarget(CTarget target)
  {
    myTarget = target;
    myGoodTargets = null;
  }
  
  public CTarget getTargets ()
  {
    return myTarget;
  }
  
  public CTarget getGoodTargets ()
  {
    return myGoodTargets;
  }

  public void validateTargets()
  {
    CBridge brg = null;
    // With no input list the good list is left null rather than empty.
    if( myTarget == null )
    {
      return;
    }
    try
    {
      myGoodTargets = new CTarget();
      int count = myTarget.getCount();
      for( int i = 0; i < count; i++ )
      {
        try
        {
          // A non-SCSI entry, or one whose type lookup throws, is skipped without being probed.
          if( !myTarget.getType(i).equals("SCSI") )
            continue;
        }
        catch( Exception e )
        {
          continue;
        }

        try
        {
          /* check if DVM is running */
          brg = new CBridge(myTarget.getHostname(i), myTarget.getHwAddress(i));
          // An entry counts as good only if open and setHostBehavior both return normally; any
          // exception in this block closes the bridge and drops the entry.
          brg.open();
          CBridge.BehaviorData bd = brg.new BehaviorData();
          brg.setHostBehavior(bd,"0000000000000000",254);
          doclose(brg);
          myGoodTargets.addAddress (myTarget.getType(i), myTarget.getHwAddress (i), myTarget.getHostname(i));
        }
        catch(Exception e)
        {
          doclose(brg);
        }
      }
    }
    catch( Exception ex ) {
      // A failure while building or counting the list discards partial results, so callers see
      // null rather than a half-checked list.
      myGoodTargets = null;
    }
  }

  private void
  doclose(CBridge b)
  {
    try {
    if(b != null)
      b.close();
    } catch( Exception ex ) { }
  }

  public static void
  main(String []args)
  {
    try {
      CTarget t = new CTarget();
      t.addAddress("SCSI", "\\\\.\\PHYSICALDRIVE10", "203.0.113.10");
      t.addAddress("SCSI", "\\\\.\\PHYSICALDRIVE8", "203.0.113.10");
      t.addAddress("SCSI", "\\\\.\\PHYSICALDRIVE9", "203.0.113.10");
      System.out.println("ORG\n"+t.getString());
      CheckTarget ct = new CheckTarget(t);
      ct.validateTargets();
      CTarget tg = ct.getGoodTargets();
      // If validation failed, tg is null and the resulting exception is printed by the catch
      // below.
      System.out.println("GOOD\n"+tg.getString());
    }
    catch( Exception ex ) { System.out.println(ex); }
    System.exit(0);
  }

  private CTarget myTarget;
  private CTarget myGoodTargets;
}
