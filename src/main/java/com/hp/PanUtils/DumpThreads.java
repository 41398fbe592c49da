/*
 * Writes a snapshot of all live threads to GTrace under the THREADS flag. dumpThreadGroups climbs
 * to the root thread group, lists its direct threads, then the direct threads of every descendant
 * group, and sums them in the static totNumThreads, which it resets to zero at the start of each
 * call.
 */
package com.hp.PanUtils;

public class DumpThreads
{
  
  public DumpThreads()
  {
  }

  public static void
  dumpThreadGroups()
  {
    totNumThreads = 0;
    writeLine("===== Thread Groups ===========");
    
    ThreadGroup root = Thread.currentThread().getThreadGroup();

    for(;;)
    {
      ThreadGroup parent = root.getParent();
      if( parent == null )
        break;
      
      root = parent;
    }

    dumpThreads(" == Root: ", root);
    
    // Active counts are only estimates and enumerate drops entries that do not fit, so 20 spare
    // slots absorb groups created meanwhile.
    ThreadGroup garray[] = new ThreadGroup[root.activeGroupCount()+20];
    int numGroups = root.enumerate(garray,true);
    int i = 0;
    for( i = 0; i < numGroups; i++ )
    {
      ThreadGroup tg = garray[i];
      dumpThreads(" == Next: ", tg);
    }
    writeLine("===== Number of Threads: "+totNumThreads+" =====");
  }

  private static void
  dumpThreads(String title, ThreadGroup tg)
  {
    Thread tarray[] = new Thread[tg.activeCount()+20];
    // Passing false lists only this group's own threads; each descendant group is visited
    // separately, so no thread is counted twice.
    int numThreads = tg.enumerate(tarray, false);
    writeLine(title + tg + " #threads: " + numThreads);
    int i = 0;
    for( i = 0; i < numThreads; i++ )
    {
      String msg = "";
      Thread t = tarray[i];
      msg = t + "";
      if( t.isDaemon() )
        msg += " Daemon";
      
      if( t == Thread.currentThread() )
        msg += " Current";
      
      writeLine(" ========== "+msg);
      totNumThreads++;
    }
  }

  private static void
  writeLine(String msg)
  {
    GTrace.trace(null,
                 GTrace.THREADS,
                 msg);
  }

  private static int totNumThreads;

}
