package com.hp.PanUtils.ConfigParams;

import com.hp.PanUtils.GTrace;
import com.hp.jcore.util.PropertyDB;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration lookup shared by the whole process. All state is static and every public method is
 * synchronized on the class, so the first public call sets everything up lazily.
 */
public class PanConfigParams
{
  private static final String CONFIG_FILE_NAME = "PanConfigParams.txt";
  private static final String PROPERTY_FILE_NAME = "Components.prp";
  private static final String PAN_PROP_KEY = "PAN_CONFIG";

  // Static data...

  // initialized or not?
  private static boolean isInit = false;

  // In an applet?
  private static Applet applet = null;

  // locally set hash
  private static Hashtable localHash = null;

  // file hash
  private static Properties fileHash = null;

  // modification time of file last read
  private static long fileTime = -1;

  // PropertyDB entry
  private static PropertyDB propDB = null;

  // name of current config file
  private static String configFileName = null;
  // name of config file found by searching
  private static String ovcfn = null;


  // Inform PanConfigParams that we are running in an applet.
  // In that case the value for PAN_CONFIG is taken from the
  //  applet's <param> elements.
  // Should be called before the first usage of PanConfigParams...
  public static synchronized void inApplet(Applet theApplet)
  {
    // Must run before the first lookup. doInit picks the config file name once, and that choice
    // depends on whether applet is set.
    applet = theApplet;
    GTrace.webClient(true);
  }


  // See if a given key value is defined...
  public static synchronized boolean keyIsDefined(String key)
  {
    // Checks the same sources in the same order as getKeyValue. A key whose value is empty still
    // counts as defined.
    if (!isInit) doInit();

    // Interesting, if not in applet, we end up having
    //  looked in both the local and system property
    //  hash tables...  no sweat, as the lookup is fast.
    String rslt;

    rslt = lookInLocal(key);
    if(rslt != null) return true;
    rslt = lookInHTML(key);
    if(rslt != null) return true;
    rslt = lookInSysProp(key);
    if(rslt != null) return true;
    rslt = lookInFile(key);
    if(rslt != null) return true;
    rslt = lookInJCore(key);
    if(rslt != null) return true;

    return false;
  }


  // Get value of a given key...
  // Look for the value in this order:
  //  locally set values,
  //  the applet parms (only in an applet),
  //  the System properties (only if not in an applet),
  //  the config file,
  //  the Components.prp file.
  // The value found is returned with surrounding white space trimmed.
  public static synchronized String getKeyValue(String key, 
						String defaultValue)
  {
    if (!isInit) doInit();

    // Let's look... first locally...
    String rslt;
    rslt = lookInLocal(key);
    if(rslt != null)
    {
      // Only the returned value is trimmed. Local values are stored exactly as given.
      return rslt.trim();
    }

    // not local...
    //  if we are in a applet:  check HTML first.
    //  else check system property
    //  then check the config file.
    rslt = lookInHTML(key);
    if(rslt != null)
    {
      return rslt.trim();
    }

    rslt = lookInSysProp(key);
    if(rslt != null)
    {
      return rslt.trim();
    }

    rslt = lookInFile(key);
    if(rslt != null)
    {
      return rslt.trim();
    }

    rslt = lookInJCore(key);
    if(rslt != null)
    {
      return rslt.trim();
    }

    return defaultValue;
  }


  // Set a key value directly from the Java code (locally).
  // If the newValue is null then the local value, if any, will be removed.
  public static synchronized String setKeyValue(String key, String newValue)
  {
    if (!isInit) doInit();

    // A null key is ignored: nothing is stored and null is returned.
    if (key == null) return null;
    // The previous value is the effective one from any source, trimmed, not only an earlier local
    // value. For example, a key found only in the config file returns the file's value here.
    String prevValue = getKeyValue(key, null);
    if (newValue == null)
    {
      localHash.remove(key);
    }
    else
    {
      localHash.put(key, newValue);
    }

    return prevValue;
  }


  // set up a PropertyDB object, but only before we have been initialized...
  // Useful so that your PropertyDB object can be in-use before PanConfigParams
  //  is instantiated.
  public static synchronized boolean setPropDB(PropertyDB db)
  {
    // Accepted only before initialization and only once; otherwise returns false. doInit runs at
    // once so the config file name can come from this db.
    if (isInit) return false;
    if (propDB != null) return false;
    propDB = db;
    doInit();
    return true;
  }


  // Re-read the config file, if needed...
  public static synchronized boolean reReadFile()
  {
    if (!isInit) doInit();
    return readFileIfNeeded();
  }


  // Dump all key/value pairs via GTrace.
  public static synchronized boolean dumpParams()
  {
    if (!isInit) doInit();

    Enumeration iter;
    String key;
    String value;

    dumpLine(" --   Dump of PanConfigParams --");

    // Start with the local stuff.
    if (localHash.size() > 0)
    {
      dumpLine(" ---- Local Set Keys: ");
      iter = localHash.keys();
      while(iter.hasMoreElements())
      {
        key = (String)iter.nextElement();
        value = (String)localHash.get(key);
        dumpLine(" ------ " + key + " = " + value);
      }
    }

    // Nothing to report on sys properties and
    //  nothing to report on HTML parms.

    // Report the config file name.
    dumpLine(" ---- Config file name: " + configFileName);

    // Now, the config file stuff, if any.
    if (fileHash != null)
    {
      dumpLine(" ---- Config file keys: ");
      iter = fileHash.propertyNames();
      while(iter.hasMoreElements())
      {
        key = (String)iter.nextElement();
        value = (String)(fileHash.get(key));
        dumpLine(" ------ " + key + " = " + value);
      }
    }

    // Now, the contents of Components.prp file (node PAN_CONFIG).
    if (propDB != null)
    {
      String dbName = propDB.getDBName();
      dumpLine(" ---- Component.prp node: " + dbName);
      // Only the PAN_CONFIG node of the property db is listed.
      Vector v = propDB.getNames("PAN_CONFIG");
      if(v != null)
      {
        for(int i = 0; i < v.size(); i++)
        {
          key = (String)v.elementAt(i);
          value = propDB.getString("PAN_CONFIG", key);
          dumpLine(" ------ " + key + " = " + value);
        }
      }
    }

    return true;
  }


  // ---- All sorts of private stuff...

  private static void dumpLine(String message)
  {
    GTrace.trace(null, GTrace.APP_DETAIL, message);
  }


  private static void getCWD()
  {
    // Record the canonical path of the current directory as BASE_DIR,
    //  so that full paths to other files can be made...
    File cwd = new File(".");
    String cwdName = null;
    try
    {
      cwdName = cwd.getCanonicalPath();
      // If "." is not a directory, BASE_DIR is not set.
      if (!cwd.isDirectory()) cwdName = null;
    }
    catch(Exception e)
    {
      cwdName = null;
    }

    // Stored as a local key, so BASE_DIR overrides any value from properties or files.
    if (cwdName != null) setKeyValue("BASE_DIR", cwdName);
  }


  private static void doInit()
  {
    // Initialization routine...
    isInit = true;
    fileTime = -1;
    localHash = new Hashtable(20);
    // Order matters: the property db must exist before getConfigFileName, which may read the file
    // name from it. localHash must exist before getCWD stores into it.
    initPropDB();
    getConfigFileName();
    getCWD();
    readFileIfNeeded();
  }


  /**
   * Any failure leaves propDB null and returns false. Components.prp lookups then simply yield
   * null.
   */
  private static boolean initPropDB()
  {
    // Protect against multiple invocations...
    if(propDB != null) return true;
    // Try and get our information from the Components.prp file...
    // The PropertyDB class is looked up and constructed via reflection.
    File f = null;
    try
    {
      f = new File(PROPERTY_FILE_NAME);
    }
    catch(Exception e)
    {
      f = null;
    }
    if(f == null) return false;
    Class c = null;
    Constructor con = null;
    try
    {
      c = Class.forName("com.hp.jcore.util.PropertyDB");
    }
    catch(Exception e)
    {
      f = null; c = null;
    }
    if(c == null) return false;
    try
    {
      con = c.getDeclaredConstructor(File.class);
    }
    catch(Exception e)
    {
      f = null; c = null; con = null;
    }
    if(con == null) return false;
    try
    {
      propDB = (PropertyDB)con.newInstance(f);
    }
    catch(InvocationTargetException ite)
    {
      f = null; c = null; con = null; propDB = null;
      ite.getTargetException();
      return false;
    }
    catch(Exception e1)
    {
      f = null; c = null; con = null; propDB = null;
      return false;
    }

    return true;
  }


  /**
   * Name sources in order: the PAN_CONFIG system property (outside an applet), the applet
   * parameter (inside one), then the PAN_CONFIG key of the property db. Returns true only when one
   * of these overrides the default name.
   */
  private static boolean getConfigFileName()
  {
    // First try the where-is-the-file registry variable...
    // Look first to the command line: maps to Java properties
    configFileName = CONFIG_FILE_NAME;
    ovcfn = null;
    if(applet == null)
    {
      // Java properties are not consulted in an HTML context.
      ovcfn = System.getProperty(PAN_PROP_KEY, null);
      if (ovcfn != null)
      {
        configFileName = ovcfn;
        return true;
      }
    }
    if(applet != null)
    {
      // In an HTML context the value for PAN_CONFIG comes from a <param>.
      ovcfn = applet.getParameter(PAN_PROP_KEY);
      if (ovcfn != null)
      {
        configFileName = ovcfn;
        return true;
      }
    }
    // Try looking at the Components.prp file...
    if(propDB != null)
    {
      ovcfn = propDB.getString("PAN_CONFIG", PAN_PROP_KEY);
      if(ovcfn != null)
      {
        configFileName = ovcfn;
        return true;
      }
    }
    return false;
  }


  private static boolean readFileIfNeeded()
  {
    boolean readFile = false;

    File f = null;
    try
    {
      f = new File(configFileName);
    }
    catch(Exception e)
    {
      f = null;
    }
    if(f == null) return readFile;

    // -2 marks only an exception here. For a missing file lastModified returns 0, so the code goes
    // on and fails later at the open.
    long currTime = -2;
    try
    {
      currTime = f.lastModified();
    }
    catch(Exception e)
    {
      currTime = -2;
    }
    if(currTime == -2) return readFile;

    // OK, we have a file.  Does it need reading...
    //  If it hasn't been modified since the last read attempt,
    //  we don't need it.

    // If it has been modified, read it.
    if(fileTime == -1 || currTime != fileTime)
    {
      // Updated before reading, so a failed open or load is not retried until the file's time
      // changes. A missing file stays at 0 and is skipped on later calls.
      fileTime = currTime;
      FileInputStream is = null;
      try
      {
        is = new FileInputStream(f);
      }
      catch(Exception e1)
      {
        // If we end up here, the contents of ovcfn are not a file...
        is = null;
        // With an overriding name, old entries are dropped. With the default name, the last good
        // entries stay in use.
        if (ovcfn != null) fileHash = null;
      }
      // If we end up here, we have an input stream to read from.
      if(is != null)
      {
        // A failed load discards all entries; no partial contents are kept.
        fileHash = new Properties();
        try
        {
          fileHash.load(is);
          readFile = true;
        }
        catch(Exception e1)
        {
          // The load failed...  It was worth a try.
          fileHash = null;
        }
        finally
        {
          try
          {
            is.close();
          }
          catch(Exception e2)
          {
          }
        }
      }
    }

    return readFile;
  }


  private static String lookInLocal(String key)
  {
    return (String)localHash.get(key);
  }


  private static String lookInHTML(String key)
  {
    // All roads lead to Rome, all searches which should be done in the HTML
    //  should be done here.
    if(applet != null)
    {
      // Only successful search...
      return applet.getParameter(key);
    }
    return null;
  }


  private static String lookInSysProp(String key)
  {
    if(applet != null) return null;
    return System.getProperty(key, null);
  }


  private static String lookInFile(String key)
  {
    if(fileHash == null) return null;
    return (String)fileHash.get(key);
  }


  private static String lookInJCore(String key)
  {
    if(propDB == null) return null;
    return propDB.getString("PAN_CONFIG", key);
  }

}
