package com.hp.PanUtils.ContactParams;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Read-only lookup from one properties file. The relative path is resolved against the current
 * working directory.
 */
public class ContactInfo
{
	// file in which contact information is stored
	private static final String CONFIG_FILE_NAME = "../commandview/server/config/ContactInfo.txt";

	// static data...

	// initialized or not?
	private static boolean isInit = false;

	// file hash
	private static Properties fileHash = null;

	// modification time of file last read
	private static long fileTime = -1;

	// name of config file
	private static String configFileName = CONFIG_FILE_NAME;


	// See if a given key value is defined...
	public static synchronized boolean keyIsDefined(
		String key)
	{
		if (!isInit)
		{
			doInit();
		}

		String rslt;

		rslt = lookInFile(key);
		if(rslt != null)
		{
			return true;
		}

		return false;
	}


	// Get value of a given key...
	// Look for the value in the config file...
	// Don't trim white space.
	public static synchronized String getKeyValue(
		String key,
		String defaultValue)
	{
		if (!isInit)
		{
			doInit();
		}

		// Let's look... first in config file
		String rslt;

		// Values are returned as Properties.load left them: leading white space is stripped but
		// trailing white space is kept.
		rslt = lookInFile(key);
		if(rslt != null)
		{
			return rslt;
		}

		return defaultValue;
	}


	// Re-read the config file, if needed...
	public static synchronized boolean reReadFile()
	{
		if (!isInit)
		{
			doInit();
		}
		return readFileIfNeeded();
	}


	// Dump all key/value pairs
	public static synchronized boolean dumpParams()
	{
		if (!isInit)
		{
			doInit();
		}

		Enumeration iter;
		String key;
		String value;

		dumpLine(" ---- Dump of ContactInfo ----");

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

		return true;
	}


	// ---- All sorts of private stuff...

	private static void dumpLine(String message)
	{
		System.out.println(message);
	}


	private static void doInit()
	{
		// Initialization routine...
		isInit = true;
		fileTime = -1;
		readFileIfNeeded();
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
		if(f == null)
		{
			return readFile;
		}

		long currTime = -2;
		try
		{
			// A missing file gives 0 here, not an exception, and is then recorded as the file
			// time.
			currTime = f.lastModified();
		}
		catch(Exception e)
		{
			currTime = -2;
		}
		if(currTime == -2)
		{
			return readFile;
		}

		// OK, we have a file.  Does it need reading...
		//  If it hasn't been modified since the last read attempt,
		//  we don't need it.

		// If it has been modified, read it.
		if(fileTime == -1 || currTime != fileTime)
		{
			// Updated before reading, so a failed open or load is not retried until the file's
			// time changes.
			fileTime = currTime;
			FileInputStream is = null;
			try
			{
				is = new FileInputStream(f);
			}
			catch(Exception e1)
			{
				// If we end up here, the config file could not be opened...
				is = null;
			}
			// If we end up here, we have an input stream to read from.
			if(is != null)
			{
				// A failed load discards all entries. A failed open keeps the previous ones.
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


	private static String lookInFile(String key)
	{
		if(fileHash == null)
		{
			return null;
		}
		return (String)fileHash.get(key);
	}

}
