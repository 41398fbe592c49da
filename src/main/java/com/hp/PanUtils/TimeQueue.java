package com.hp.PanUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
* TimeQueue implements a persistent queue of timestamps. Each queue is
* initialized using a directory name; the queue stored in the directory used
* to maintain the files. We maintain two fiels, a QueueFile which contains the
* time values; and a small (empty) Lockfile used to coordinate access to the
* other file.
* <p>
* The System time can be acquired using the java.util.Date facility...
* <p>
* We want to keep the TimeQueue control and queue persistent in order to do the
* following:
* <li> Limit the rate of a particular activity across multiple JVM instances.
* Wherever there is a common place to configure a file name, it is easy to
* share a single TimeQueue across multiple processes.
* <li> Be able to limit the rate of an activity that occurs across system
* reboots. We might want to limit the # of operations per hour in order to
* limit the operational risk of a potential bug. If so, we'd want the
* system to be able to count operations performed in the past (prior to the
* last reboot) when detering would-be operations.
* </ul>
* The public methods of the TimeQueue consist of a "reset" method, a series of
* methods to manage the queue and a set of "utility" methods.
* <p>
* reset
* <li> If there is problem with the queue (e.g. a bad value for MAX_QUEUE_DEPTH,
* etc) and a lock remains, use this method to delete the lock file.
* <p>
* addTime
* <li> This method adds a time value to the persistent database (if needed).
* This method accepts a time value and, if the value does not already exist
* in the database, it appends it to the end of the queue. The position in the
* queue is returned. Note that:
* <ul>
* <li> At most MAX_QUEUE_DEPTH values are read back from the queue. This limits
* the number of operations you can count and the amount of information you
* have to store.
* <li> The time values stored in the queue may not be monotonically ordered.
* <li> If you add a value that is already in the queue, the add operation does
* nothing; it returns the position in line of that value. 
* </ul>
* <p>
* deleteTime
* <li> This method deletes a time value from the queue. 
* <p>
* getTopOfQueue
* <li> This method returns the time value at the head of the queue. The queue
* is empty if the queue size is 0. This option is used to make sure the
* value you are comparing to falls off the queue.
* <p>
* getQpos
* <li> getQpos(long X) searches to see if the queue has time value X; if so
* it returned the position in line; if not it returns -1.
* <p>
* The Utility methods provide some basic functions to help use the Queue in
* conjunction with time:
* <p>
* sleep
* <li> Sleep from one time update to the next.
* <p>
* Sundry queue manipulation routines.
* TODO: make the queueing ABSTRACT; doing this would maximize the utility of
* the class and this code base is really small and easy (so who cares)?
* <p>
*
* @see        Date
*/

public class TimeQueue
{

	/**
	 * Static, so shared by every instance; each constructor overwrites it, but the paths derived
	 * from it are resolved in init and kept per instance.
	 */
	private static String directoryName = null;
	private String lockFile;
	private String queueFile;
	private boolean isLocked;
	/**
	 * Zero-length array meaning "no data"; returned when the lock or the file cannot be had, so
	 * callers see an empty queue.
	 */
	private long[] err;
	/**
	 * Last queue read or written; read() hands this array out directly, while readForWriting
	 * returns a copy.
	 */
	private long[] fileData;

	// If someone's got the file, then don't wait around too long.
	private static final long LOCK_WAIT_TIME = 3000;

	// I'm using a file to define the queue, so put a cap on it to contain
	// size
	private static final int MAX_QUEUE_DEPTH = 100;

	// Files used to deal with this stuff.
	private static final String LockFileName = "TimeQueueLock.txt";
	private static final String QueueFileName = "TimeQueueFile.txt";

	/*
	 * A constructor isn't static, so we can have several queues running in
	 * different directories on the same machine.
	 */
	public TimeQueue(String directory)
	{
		init(directory);
	}
	/*
	 * This method is used to reset the queue. There is the possibility that it
	 * may stumble over other processes, but worse things happen in real life!
	 */
	public void reset()
	{
		// Removes both files without taking the lock, so the queue starts empty afterwards; this
		// instance's isLocked flag is left as it was.
		File f = new File(lockFile);
		f.delete();
		f = new File(queueFile);
		f.delete();
	}

	public String getQueueFileName ()
	{
		return queueFile;
	}

	/*
	 * Add a value to the queue, if needed. Return the position in the queue.
	 * Returns the position [0:MAX_QUEUE_DEPTH-1]
	 */
	public int addTime(long t)
	{
		// The lock taken here is released by write(). If the lock fails, qb is empty and write()
		// does nothing, so the file is left untouched.
		long[] qb = readForWriting();
		long[] qa = insert(qb, t);
		write(qa);
		// Re-read so the position reflects what will be read back: with 100 entries already
		// stored, the new value is written as entry 101, dropped on reading, and -1 is returned.
		long[] qc = read();
		return getPos(qc, t);
	}

	/*
	 * Remove a value from the queue, if needed. If the value wasn't in the queue
	 * to start with, that is OK. This method returns what "the value would
	 * have been" not what is in the queue AFTER the adjustment has been made.
	 * So if it were added to the queue, it would have a value of somewhere
	 * around 0 to the Queue's size; it the queue wasn't trying to delete or
	 * insert it, it would be "empty", and thus -1.
	 */
	public int deleteTime(long t)
	{
		long[] qb = readForWriting();
		// Position is taken before the delete, so it describes the queue as it was.
		int rslt = getPos(qb, t);
		long[] qa = delete(qb, t);
		write(qa);
		return rslt;
	}

	/*
	 * This method is used to get the head of the queue. If the queue isn't
	 * operating, it returns "-1" as if it were empty.
	 */
	public long getTopOfQueue()
	{
		long[] qb = read();
		// Stored values are always positive because reading stops at the first non-positive line,
		// so -1 cannot be a real entry.
		if (qb.length <= 0)
			return -1;
		else
			return qb[0];
	}

	/*
	 * getQpos(long X) searches for time _X_ in the Queue; if found, it
	 * returns the position in the queue; if not, it returned -1
	 */
	public int getQpos(long t)
	{
		long[] qb = read();
		return getPos(qb, t);
	}

	/*
	 * This method is used to sleep
	 */
	public void sleep(long millisec)
	{
		try
		{
			// An interrupt ends the sleep early and is swallowed here.
			java.lang.Thread.sleep(millisec);
		} catch (InterruptedException e)
		{
		}
	}

	/*
	 * Separate from all the Date/Queue manipulation, here are methods to sift
	 * and compare. Newer times have larger values than older ones, so we just
	 * use the system clock to time-stamp everything.
	 */

	/*
	 * read() - read the Qfile
	 */

	public long[] read()
	{
		readFile();
		return fileData;
	}

	/*
	 * readForWriting() - read the Qfile, obtaining the lock.
	 */

	public long[] readForWriting()
	{
		// On success the lock stays held until write() is called; without that call the lock file
		// remains and other instances time out waiting for it.
		if (!lock())
			return copy(err);
		else
		{
			readFile();
			return copy(fileData);
		}
	}

	/*
	 * write() - write a new queue status; this method is only valid if we have
	 * the lock.
	 */

	public void write(long[] queue)
	{
		// Without the lock the write is dropped, so the empty array from a failed readForWriting
		// never replaces the file.
		if (!isLocked)
			return;
		else
		{
			fileData = copy(queue);
			writeFile();
			// Each readForWriting/write pair is therefore one locked update.
			unlock();
		}
	}

	private void init(String baseDir)
	{
		directoryName = baseDir;
		lockFile =
			new StringBuffer().append(directoryName).append(File.separator)
				.append(LockFileName)
				.toString();
		try
		{
			File f = new File(lockFile);
			lockFile = f.getCanonicalPath();
			queueFile = new StringBuffer().append(directoryName).append(
				File.separator).append(QueueFileName).toString();
			f = new File(queueFile);
			queueFile = f.getCanonicalPath();
		} catch (IOException e)
		{
			// With null paths, lock fails and reads return an empty queue, so the queue never
			// works for this instance.
			lockFile = null;
			queueFile = null;
		}
		err = new long[0];
		isLocked = false;
	}

	/*
	 * copy() - just like the name suggests
	 */
	private long[] copy(long[] in)
	{
		long[] out = new long[in.length];
		for (int i = 0; i < out.length; i++)
			out[i] = in[i];
		return out;
	}

	/*
	 * lock() - try to create the file until the file creation succeeds or the
	 * time we've waited has timed out.
	 */
	private boolean lock()
	{
		if (lockFile == null)
			return false;
		// Re-entrant within one instance: a held lock is reported as acquired again.
		if (isLocked)
			return true;
		long startWait = getTOD();
		File f = new File(lockFile);
		boolean locked;
		// createNewFile only succeeds if the file is absent, which makes it the cross-process
		// lock; polling every 500 ms for 3000 ms gives about six attempts.
		while ((getTOD() - startWait) < LOCK_WAIT_TIME)
		{
			locked = false;
			try
			{
				locked = f.createNewFile();
			} catch (IOException e)
			{
				locked = false;
			}
			if (locked)
			{
				isLocked = true;
				return true;
			}
			sleep(500L);
		}
		return false;
	}

	/*
	 * unlock() - delete the lock file and release the lock
	 */
	private boolean unlock()
	{
		if (lockFile == null)
			return false;
		File f = new File(lockFile);
		// Deletes the lock file whether or not this instance created it.
		f.delete();
		isLocked = false;
		return true;
	}

	/*
	 * readFile() - read the latest data
	 */
	private void readFile()
	{
		if (queueFile == null)
		{
			fileData = copy(err);
			return;
		}
		File f = new File(queueFile);
		BufferedReader br = null;
		String s;
		long[] tempData = new long[MAX_QUEUE_DEPTH];
		int currPos = 0;
		try
		{
			// A missing queue file is the normal first-use case and reads as empty.
			br = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e)
		{
			fileData = copy(err);
			return;
		}
		long l;
		while (true)
		{
			try
			{
				s = br.readLine();
			} catch (IOException e)
			{
				// A read error is treated as end of file, keeping the entries read so far.
				s = null;
			}
			if (s == null)
				break;
			l = -1;
			try
			{
				l = Long.parseLong(s);
			} catch (NumberFormatException e)
			{
				l = -1;
			}
			// 0 is the end marker written by writeFile; any non-positive or unparseable line also
			// ends the queue, and later lines are ignored.
			if (l <= 0)
				break;
			// Entries beyond MAX_QUEUE_DEPTH are dropped without notice.
			if (currPos >= MAX_QUEUE_DEPTH)
				break;
			tempData[currPos++] = l;
		}
		try
		{
			br.close();
		} catch (IOException e)
		{
			// Nothing to do
		}
		fileData = new long[currPos];
		for (int i = 0; i < currPos; i++)
			fileData[i] = tempData[i];
		return;
	}

	/*
	 * We don't seem to be able to truncate a file once written, so put an
	 * end-of-file marker in the file. This routine copies the 'new' data,
	 * places an end-of-file marker in the data and then writes it out.
	 */
	private void writeFile()
	{
		if (queueFile == null)
			return;
		File f = new File(queueFile);
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(f));
		} catch (IOException e)
		{
			return;
		}
		for (int i = 0; i < fileData.length; i++)
		{
			String s = Long.toString(fileData[i]);
			try
			{
				bw.write(s, 0, s.length());
				bw.newLine();
			} catch (IOException e)
			{
				// On a write error the loop stops and the 0 marker still follows, so readers get
				// the entries written before the error.
				break;
			}
		}
		try
		{
			// Because 0 marks the end, only positive times can be stored.
			bw.write("0", 0, 1);
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (IOException e)
		{
			// Nothing to do
		}
		return;
	}

	/*
	 * getTOD() - what time is it?
	 */
	private long getTOD()
	{
		return new Date().getTime();
	}

	/*
	 * getPos(q,x) - what position in the queue is _x_?
	 */
	private int getPos(long[] q, long x)
	{
		for (int i = 0; i < q.length; i++)
		{
			if (q[i] == x)
				return i;
		}
		return -1;
	}

	/*
	 * insert(q,x) - insert a new item in the table at the tail; x would go at
	 * change the queue from:
	 *	[0] a											[0]
	 *	[1] b	to 								[1]
	 *	[2] c											[2]
	 *	[3] x											[3]
	 */
	private long[] insert(long[] q, long x)
	{
		for (int i = 0; i < q.length; i++)
		{
			// An existing value returns the same array unchanged, which keeps entries unique.
			if (q[i] == x)
				return q;
		}
		long[] rslt = new long[q.length + 1];
		for (int i = 0; i < q.length; i++)
			rslt[i] = q[i];
		rslt[q.length] = x;
		return rslt;
	}

	/*
	 * delete(q,x) - delete item _x_ from the table; try for something such as:
	 *	[0] a											[0]
	 *	[1] b	where _b_ is the "deleted item" 
	 *	[2] c											[1]
	 */
	private long[] delete(long[] q, long x)
	{
		boolean found = false;
		for (int i = 0; i < q.length; i++)
			if (q[i] == x)
				found = true;
		if (!found)
			return q;
		// Sizing by one relies on x occurring only once, which insert guarantees.
		long[] rslt = new long[q.length - 1];
		int npos = 0;
		for (int i = 0; i < q.length; i++)
		{
			if (q[i] != x)
				rslt[npos++] = q[i];
		}
		return rslt;
	}

	/*
	 * Boring Utilities. fmtTime(d) - convert 'long' format to time format. A
	 * basic description of the time: "<day> <month> [<day>] <hour>:<minute>:
	 * <second> <timezone> <year>"
	 */
	private String fmtTime(long d)
	{
		return new Date(d).toString();
	}

	/*
	 * dumpQueue(title, q) - diagnostic, just print out the contents of the
	 * queue (along with a legend up top)
	 */
	private void dumpQueue(String title, long[] q)
	{
		System.out.println(
			new StringBuffer()
				.append(title)
				.append(", queue Depth = ")
				.append(q.length)
				.toString());
		for (int i = 0; i < q.length; i++)
			System.out.println(
				new StringBuffer()
					.append("  q[")
					.append(i)
					.append("] = ")
					.append(fmtTime(q[i]))
					.toString());
	}

} // End of TimeQueue class
