package com.hp.PanUtils;

import com.hp.PanUtils.ConfigParams.PanConfigParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class sets up and handles GentleJava tracing. <p>
 * This class provides static methods to access trace functionality.  It can be used to
 * trace information to all or specific files.  Different levels of tracing are available
 * including {@link #INFO INFO}, {@link #WARNING WARNING}, {@link #SERIOUS SERIOUS}, and
 * {@link #CRITICAL CRITICAL}.  All lines in a trace file are labeled with this information to
 * assist in debugging.<p>
 *
 * All traces are written to a specified file.  Care must be taken to ensure that only one instance
 * of a particular file is used.  There is nothing that will prevent the code from using more than
 * one instance of a file, however, this may result in a single trace file being overwritten.  The
 * only way to ensure this does not happen is to only use one instance of GTrace.<p>
 *
 * This class provides the static method {@link #setTraceLevel(int tLevel) setTraceLevel} to
 * change the level of information to be traced.  This method takes a single int as a
 * parameter and will set that level of information to be traced.
 * tLevel can be {@link #INFO INFO}, {@link #WARNING WARNING}, {@link #SERIOUS SERIOUS}, or
 * {@link #CRITICAL CRITICAL}.  This
 * method can and should be called any time the trace level needs to be changed.<p>
 *
 * Static method {@link #trace(Exception ex, Object obj, int level, String msg) trace} exist for
 *  tracing to file.  These methods take as parameters an Exception, which may be null if no
 *  exception is to be tracked, an Object of the calling class, tLevel, and a String
 *  containing the message to be traced.
 */

public class GTrace {

    // Define constants
    private static final int MAXFILESIZE		= 2000000;
    private static final int MINFILESIZE		= 1000000;
    private static final String DEFAULTFILE		= "TraceFile.txt";
    private static final String DEFAULTCLIENTFILE	= "ClientTrace.txt";
    private static final String DEFAULTSERVERFILE	= "ServerTrace.txt";
    private static final String DEFAULTCLIENTDIR	= "../../client"; //using this as a test to see if we're in client create client trace. 
    private static final String DEFAULTWEBCLIENTDIR	= "./";
    private static final String DEFAULTSERVERDIR	= "../commandview/server";
    private static final String DEFAULTLOGDIR		= "/logs/";

    //trace levels
    private static final int LEVELMASK          = 0x70000000;
    private static final int TYPEMASK           = 0x0fffffff;
    public static final int INFO                = 0x00000000;
    public static final int WARNING             = 0x10000000;
    public static final int SERIOUS             = 0x20000000;
    public static final int CRITICAL            = 0x30000000;

    //trace types
    public static final int APP_BASE            = 0x00000001; //trace for base app
    public static final int APP_DETAIL          = 0x00000002; //trace for app detail (ie. a method execution trace)
    public static final int DEVOBJ              = 0x00000004; //device object interface traces
    public static final int EVENTLOG            = 0x00000008; //trace of events
    public static final int AUTOSHIM            = 0x00000010; //trace of autoshim op
    public static final int DEVICEDB            = 0x00000020; //trace of devicedb op
    public static final int CBRIDGE             = 0x00000040; //trace of cbridge op
    public static final int DOWNLOAD            = 0x00000080; //trace of pan agent options
    public static final int LOCAL_AGENT         = 0x00000100; //trace of local agent changes files
    public static final int AUTOSHIMDATA        = 0x00000200; //trace traffic with the autoshim
    public static final int CBRIDGEDATA         = 0x00000400; //trace traffic with the cbridge
    public static final int LOGDB               = 0x00000800; //trace stuff related to the event db
    public static final int DOFACTORY           = 0x00001000; //trace stuff related to the definitionobject factory
    public static final int THREADS             = 0x00002000; //trace stuff related to threads
    public static final int MEM                 = 0x00004000; //trace stuff related to MEM
    public static final int CONFIGDB            = 0x00008000; //trace stuff related to configdb
    public static final int VERSIONDB           = 0x00010000; //trace stuff related to versiondb
    public static final int SERIALPORT          = 0x00020000; //trace serial port interface
    public static final int SERIALPORTDATA      = 0x00040000; //trace serial port interface data
    public static final int VBRIDGE             = 0x00080000; //trace pan vbridge interface calls
    public static final int SMIS                = 0x00100000; //trace SMIS interface calls
    public static final int VBRIDGELITE         = 0x00200000; //trace pan vbridge lite interface calls

    //trace all options
    public static final int ALLTYPES            = 0x0fffffff;
    /**
     * CRITICAL level with every type bit. Levels pass by >=, so with this default only CRITICAL
     * messages of any type are written.
     */
    public static final int ALLCRITICAL         = 0x3fffffff;
    public static final String ALLCRITICALSTR 	= "0x3fffffff";
    public static final String NONE             = "none";
    public static final String STDOUT           = "stdout";

    //variables
    private static String traceFileName	= null;
    private static String traceDirName	= null;
    private static boolean stdout	= false;
    private static boolean noTrace	= true;
    private static boolean validTrace	= false;
    private static boolean isClientDir	= false;
    private static boolean isWebClient	= false;
    private static int traceLevel;
    private static int TraceFileMaxSize;
    private static int allowedTypesMask;
    private static java.util.Date traceStartTime;
    private static long traceStartUTC;

    private static java.io.File traceOutFile;
    private static FileOutputStream traceFileOutput;
    private static java.io.PrintWriter tracePrintWriter = null;

    private static java.text.DecimalFormat timeSecFmt;
    private static PanConfigParams config = new PanConfigParams();

    //GTrace constructor
    public GTrace()
    {
        validTrace = false;
        traceInit();
    }


    /**
     * Used to determine if GTrace is being called from WebClient
     * or some other Java application which does not have access to "../commandview/server"
     * @param wc true if this is a WebClient or false if this a client or server
     * @return none
    */
    public static synchronized void webClient(boolean wc)
    {
        isWebClient = wc;

    }

    private static String tLevelToString(int tLevel) {

        switch (tLevel & LEVELMASK) {

            case INFO: return "INFORMATION";
            case WARNING: return "WARNING";
            case SERIOUS: return "SERIOUS";
            case CRITICAL: return "CRITICAL";

            default: return "UNKNOWN";
        }
    }

    // sets where output file is located and if noTrace, stdout, or other
    private static synchronized void setTraceFile() {

    String newTraceFileName;

        // A file that is already open is kept. Only a cleared validTrace or a null file name makes
        // the configuration be read again. For "none" and "stdout" the name is always null.
        if (validTrace && traceFileName != null) { return; }

        //first get the trace file name
        try {
            newTraceFileName = config.getKeyValue("TRACE_FILE", DEFAULTFILE);

        } catch(Exception e) { newTraceFileName = DEFAULTFILE; }

        //test to see if we need to create a new trace output file
		//determine what we're dealing with (none/stdout/etc)
		if (newTraceFileName.equals(NONE)) {
	
	    	    validTrace	= true;
	    	    noTrace 	= true;
	    	    stdout  	= false;
	    	    if (tracePrintWriter != null) { tracePrintWriter.close(); }
	    	    tracePrintWriter = null;
                    traceFileName = null;
	    	    return;
		}

		if (newTraceFileName.equals(STDOUT)) {

		    stdout	= true;
		    noTrace	= false;
		    validTrace	= true;
		    if (tracePrintWriter != null) { tracePrintWriter.close();}
                    traceFileName	= null;
	    	    tracePrintWriter	= null;

		} else {

		    //get setup for creating a new trace output file.
		    //Start with creating the print writer for output
		    if (tracePrintWriter != null) { tracePrintWriter.close();}
	    	    tracePrintWriter	= null;

		    //figure out where this trace will be written to
		    if(!isWebClient) {
		        // The client is detected by whether ../../client exists relative to the working
		        // directory. This also sets isClientDir, which picks the default file name below.
		        if(isClient())
		        	setDirectoryName(DEFAULTCLIENTDIR+DEFAULTLOGDIR);
		        else
			    setDirectoryName(DEFAULTSERVERDIR+DEFAULTLOGDIR);
		    } else {
		    	setDirectoryName(DEFAULTWEBCLIENTDIR);
		    }
	
		    //figure out what default name to use if DEFAULTFILE is input as the file name
		    if(!isWebClient && newTraceFileName.equals(DEFAULTFILE)) {
		        if(isClientDir)
		            newTraceFileName = DEFAULTCLIENTFILE;
		        else
			    newTraceFileName = DEFAULTSERVERFILE;
		    } else if(isWebClient && newTraceFileName.equals(DEFAULTFILE)) {
			return;
		    }

		    traceFileName	= newTraceFileName;
		    traceOutFile 	= new java.io.File(traceDirName+traceFileName);
		    noTrace 		= false;
		    stdout  		= false;

		    try {
				// Opened in append mode, so earlier trace text survives a restart. The header line
				// below marks where each run begins.
				traceFileOutput = new FileOutputStream(traceDirName+traceFileName, true);
		    } catch (IOException ioe) {
				traceOutFile		= null;
				traceFileName		= null;
				tracePrintWriter	= null;
		        return;
		    }
		    // Autoflush writes every println at once, so the file length checked for rotation is
		    // current.
		    tracePrintWriter = new java.io.PrintWriter(traceFileOutput, true);

		    // Check error status to ensure print stream is still valid
		    if (tracePrintWriter.checkError()) {

				traceOutFile		= null;
		        traceFileName		= null;
		        tracePrintWriter	= null;
		        return;
		    }
		    validTrace = true;
		}
	
		traceStartTime = new java.util.Date();

        if (stdout) {
			System.out.println("Trace started on "+traceStartTime);
			setTraceLevel(); // load the configured level before it is shown
			System.out.println("Trace level: "+traceLevel);
	    }

        if (tracePrintWriter != null)
		tracePrintWriter.println(System.getProperty("line.separator")+"----- New trace started on "+
                          traceStartTime+" -----");

	}
	
	private static boolean isClient() {
		
		File clientDir = new File(DEFAULTCLIENTDIR);
		
		isClientDir = false;
		//this is a test to see if we are writing to the clients dir.
		try {
			isClientDir = clientDir.isDirectory();
		} catch(Exception e) {
			System.out.println("GTrace.isClient() Exception: "+e.getMessage());
		}
		
		return isClientDir;
	}
	
	private static void setDirectoryName(String dirName) {
		
		File logDir = new File(dirName);
		
		traceDirName = null;
		
		try {
			// The mkdir result is ignored. An existing directory returns false and is still used,
			// and only the last path element is created.
			logDir.mkdir();
			traceDirName = dirName;
			return;
		} catch(Exception e) {
			System.out.println("GTrace.setDirectoryName() Exception: "+e.getMessage());
		}
		
	}

    /**
     * This method loads the trace level passed in.  It sets the traceLevel as well
     * as the allowedTypesMask.
     * @param tLevel	loads the correct trace level
     * @return none
    */
    public static synchronized void setTraceLevel(int tLevel) {

        //set trace level
        traceLevel = (tLevel & LEVELMASK);

        //establish the mask for the allowed trace types
        allowedTypesMask = (tLevel & TYPEMASK);
    }

    /**
     * This method loads the trace level from the configuration.  It sets the traceLevel as well
     * as the allowedTypesMask.  It compares the new level with the old level and
     * only makes the change if they are different.  It prints out to the file that the
     * trace level was changed.
     * @return none
    */
    public static synchronized void setTraceLevel() {

    String traceLevelStr;
    int tLevel;

        try {
             traceLevelStr = config.getKeyValue("TRACE_LEVEL", ALLCRITICALSTR);

        } catch(Exception e) { traceLevelStr = ALLCRITICALSTR; }

        try {
            // decode accepts hex such as "0x3fffffff". Values above 0x7fffffff or bad text fall
            // back to ALLCRITICAL.
            tLevel = Integer.decode(traceLevelStr);

        } catch(Exception e) { tLevel = ALLCRITICAL; }

        // traceLevel and allowedTypesMask both start at 0, so the first nonzero configured value
        // is always logged as a change.
        if (traceLevel != (tLevel & LEVELMASK) || allowedTypesMask != (tLevel & TYPEMASK)) {

            traceLevel = tLevel & LEVELMASK;
            allowedTypesMask = (tLevel & TYPEMASK);

            if (tracePrintWriter != null)
                tracePrintWriter.println("Trace level: >= "+
                    tLevelToString(traceLevel)+", "+
                    "Trace type: "+(Integer.toBinaryString(allowedTypesMask))+"b");
        }

    }

    /**
    * This method correctly sets up the traceLevel and allowedTypesMask as well
    * as the correct trace file before any tracing takes place.
    */
    public static synchronized void traceInit() {

        // The file is opened first so that the level-change line written by setTraceLevel() goes
        // into the new file.
        setTraceFile();
        setTraceLevel();

        //get the size of the max trace output file.  The size is in bytes.
        try {
             String strMaxSize = config.getKeyValue("TRACE_FILE_MAX_SIZE",
                                                    Integer.toString(MAXFILESIZE));

            TraceFileMaxSize = Integer.parseInt(strMaxSize);
            // The size comes from configuration in bytes and is clamped to at least MINFILESIZE.
            // An unparsable value falls back to MAXFILESIZE.
            if (TraceFileMaxSize < MINFILESIZE)
                    TraceFileMaxSize = MINFILESIZE;

        } catch(Exception e) {
            TraceFileMaxSize = MAXFILESIZE;
        }

    }

    /**
     * This method will format an output message to the trace file.
     * @param ex	the Exception that caused the trace to be called
     * @param obj	the Object that called the trace method
     * @param level	the level of the error (INFO, WARNING, SERIOUS, CRITICAL)
     * @param msg	the output message to be traced to the file
     * @return none
    */
    public static synchronized void trace(Exception ex, Object obj, int level, String msg) {

        if (!validTrace)
            traceInit();


        //test to see if tracing has been disable (no output or warning)
        if (noTrace) { return; }

        // check that the file size is less then max size
		if (validTrace && tracePrintWriter != null && traceOutFile.length() > TraceFileMaxSize) {
            tracePrintWriter.close();

            //
            // rename the file before creating a new one
            //
            java.io.File oldTraceOutFile = new java.io.File(traceDirName+"Old"+traceFileName);
            //if Old... exists then delete it
            oldTraceOutFile.delete();
			
            //rename
            if ( !traceOutFile.renameTo(oldTraceOutFile) ) {

				// can't rename the trace file so give up

				long milliseconds = System.currentTimeMillis();
				java.sql.Timestamp currentTime = new java.sql.Timestamp(milliseconds);
				String timeStr = currentTime.toString();
				int index = timeStr.indexOf(".");
				String milli = ".".concat(timeStr.substring(index+1));
				java.util.Date now = new java.util.Date();
				StringBuffer dateStr = new StringBuffer(now.toString());
				index = dateStr.indexOf(":");
				dateStr = dateStr.insert(index+6, milli);
				String classStr = "com.hp.PanUtils.GTrace";
				String tLine = System.getProperty("line.separator") + "- " + dateStr + " - " + milliseconds +
				    System.getProperty("line.separator") + " " + classStr +
				    System.getProperty("line.separator") + " " +
				    tLevelToString(level) + " " + "Unable to move " + traceFileName + " to " +
				    "Old" + traceFileName +
				    " " + "Tracing ended.";

				validTrace = false;
				tracePrintWriter = null;
				traceFileName = null;
				traceInit();
				if (tracePrintWriter != null) {
				    tracePrintWriter.println(tLine);
				    tracePrintWriter.close();
				}
				tracePrintWriter = null;
				// INFO has no type bits, so the mask becomes 0 and no message type can pass the
				// filter.
				setTraceLevel(INFO); // set to the lowest level to turn off
				noTrace = true;
				return;
			}
            validTrace = false;
            tracePrintWriter = null;
            traceFileName = null;
            // traceFileName is null here, so setTraceFile does not return early; it opens a fresh
            // file under the same name.
            traceInit();       // reopen the trace file

        }

        // check the type and level of this trace attempt

        if (validTrace &&
            (level & TYPEMASK & allowedTypesMask) != 0 &&
            (level & LEVELMASK) >= traceLevel) {

            long milliseconds = System.currentTimeMillis();
            java.sql.Timestamp currentTime = new java.sql.Timestamp(milliseconds);
            String timeStr = currentTime.toString();
            int index = timeStr.indexOf(".");
            String milli = ".".concat(timeStr.substring(index+1));
            java.util.Date now = new java.util.Date();
            StringBuffer dateStr = new StringBuffer(now.toString());
            // Inserts the fraction after "HH:mm:ss", the six characters after the first colon. The
            // fraction is the Timestamp text after the dot with trailing zeros trimmed, so 120 ms
            // gives "HH:mm:ss.12".
            index = dateStr.indexOf(":");
            dateStr = dateStr.insert(index+6, milli);
		
		    String classStr = "No Class specified";
		
		    if(obj != null) {
		    	classStr = obj.getClass().toString();
		    }
		
		    String tLine = System.getProperty("line.separator") + "- " + dateStr + " - " + milliseconds +
		    System.getProperty("line.separator") + " " + classStr +
		    System.getProperty("line.separator") + " " + tLevelToString(level) + " " + "msg: " + msg;
		
            // if we are tracing memory, add that into the tLine
            if ((allowedTypesMask & MEM) != 0) {
                tLine = tLine +
                System.getProperty("line.separator") +
                "Total JVM Memory: " + Runtime.getRuntime().totalMemory() +
                " - Free JVM Memory: " + Runtime.getRuntime().freeMemory();
            }
		    if (tracePrintWriter != null) {
		    	tracePrintWriter.println(tLine);
		    	if (ex != null) ex.printStackTrace(tracePrintWriter);
		    	// If the file was removed while open, the writer is dropped so that the next call
		    	// reopens it through traceInit.
		    	if (!traceOutFile.exists()) {
		        	tracePrintWriter.close();
		        	validTrace = false;
		        	tracePrintWriter = null;
			    	traceFileName = null;
		     	}
		    }
		
		    if (stdout) {
		     	System.out.println(tLine);
		     	if (ex != null) ex.printStackTrace();
		    }
        }

    }

    /**
     * This method will format an output message to the trace file.
     * @param obj	the Object that called the trace method
     * @param level	the level of the error (INFO, WARNING, SERIOUS, CRITICAL)
     * @param msg	the output message to be traced to the file
     * @return none
    */
    public static synchronized void trace(Object obj, int level, String msg) {
        trace(null, obj, level, msg);
    }

    /**
     * This method will format an output message to the trace file.  This also adds
     * in additional information contained in the byte[].
     * @param obj	the Object that called the trace method
     * @param level	the level of the error (INFO, WARNING, SERIOUS, CRITICAL)
     * @param msg	the output message to be traced to the file
     * @param buf	byte array to be traced
     * @return none
    */
    public static synchronized void trace(Object obj, int level, String msg, byte[] buf) {
      trace(obj,  level,  msg);

      // check the type and level of this trace attempt
      if (validTrace &&
	      (level & TYPEMASK & allowedTypesMask) != 0 &&
	      (level & LEVELMASK) >= traceLevel) {
		
		  //process the buffer
		  String tLine = HexAsciiDisplay.printToString(buf, buf.length);

	      if (tracePrintWriter != null){
	          tracePrintWriter.println(tLine);
	      }
	      if (stdout) {
	          System.out.println(tLine);
	      }
      }

    }

    /**
     * Test for GTrace
     * No need to specify any parameters
    */
    public static void main(String[] args) throws IOException, InterruptedException {

		trace(null, CRITICAL | APP_BASE, "test msg 1");
		trace(null, CRITICAL | APP_BASE, "test msg 2");
		traceInit();
		trace(null, CRITICAL | APP_BASE, "test msg 3");
		trace(null, CRITICAL | APP_BASE, "test msg 4");
    }
}
