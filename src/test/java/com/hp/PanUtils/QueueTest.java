/*
 * Tests a semaphore with timed waits and a maximum hold time, after which it frees itself. It also
 * tests a queue of time values kept in a file in a given directory. Separate queue instances on
 * one directory share that file, and one instance's read-for-write lock makes the others wait and
 * give up.
 */
package com.hp.PanUtils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class QueueTest
{
  @Test
  void semaphoreHandsOverBetweenThreads() throws Exception
  {
    // The first acquire takes the semaphore, so the waiter thread blocks.
    Semaphore s = new Semaphore();
    s.acquire();
    long[] gotAt = new long[1];
    Thread waiter = new Thread(() -> {
      try
      {
        s.acquire();
        gotAt[0] = System.currentTimeMillis();
      }
      catch (InterruptedException e) { }
    });
    waiter.start();
    // After 200 ms the waiter must still be blocked, and it only wakes after release.
    Thread.sleep(200);
    assertTrue(waiter.isAlive());
    long releasedAt = System.currentTimeMillis();
    s.release();
    waiter.join(2000);
    assertFalse(waiter.isAlive());
    assertTrue(gotAt[0] >= releasedAt);
    s.release();
    s.release(); // an extra release is dropped
    // acquire(0) tries without waiting: it succeeds once, then fails.
    assertTrue(s.acquire(0));
    assertFalse(s.acquire(0));
  }

  @Test
  void semaphoreTimesOutAndResetsAfterTheMaximumHoldTime() throws Exception
  {
    Semaphore s = new Semaphore();
    s.setMaximumReleaseTime(100);
    assertTrue(s.acquire(10));
    long start = System.currentTimeMillis();
    // A timed wait fails after about its timeout.
    assertFalse(s.acquire(60));
    assertTrue(System.currentTimeMillis() - start >= 50);
    // This second 60 ms wait brings the total waited to about 120 ms, past the 100 ms limit.
    assertFalse(s.acquire(60));
    assertTrue(s.acquire(0)); // held past 100 ms of waits: reset

    Semaphore held = new Semaphore();
    held.setMaximumReleaseTime(1500);
    held.acquire();
    Runnable waiter = () -> {
      try { held.acquire(900); } catch (InterruptedException e) { }
    };
    // Both threads wait at once, so about 900 ms pass while the summed waits come to 1800 ms.
    Thread a = new Thread(waiter), b = new Thread(waiter);
    a.start();
    b.start();
    a.join();
    b.join();
    assertFalse(held.acquire(0)); // two waits of 900 ms side by side are not a 1500 ms hold
  }

  @Test
  void timeQueueAddsDeletesAndKeepsItsFile() throws Exception
  {
    // A temp directory under the working directory; every queue built on it shares
    // TimeQueueFile.txt there.
    File dir = Files.createTempDirectory(new File(".").toPath(), "tq").toFile();
    TimeQueue q = new TimeQueue(dir.getPath());
    // -1 means the queue is empty.
    assertEquals(-1, q.getTopOfQueue());
    // addTime returns the entry's position, and re-adding an existing value returns its position
    // without a duplicate.
    assertEquals(0, q.addTime(300));
    assertEquals(1, q.addTime(100));
    assertEquals(0, q.addTime(300));
    assertEquals(new File(dir, "TimeQueueFile.txt").getCanonicalPath(), q.getQueueFileName());
    // The file holds one entry per line, ended by a 0 line.
    assertEquals("300\n100\n0\n", Files.readString(new File(q.getQueueFileName()).toPath()));

    // A second instance on the same directory sees the entries the first one wrote.
    TimeQueue other = new TimeQueue(dir.getPath());
    assertEquals(300, other.getTopOfQueue());
    assertEquals(1, other.getQpos(100));
    // deleteTime returns the removed position, or -1 if the value is absent, and the first
    // instance sees the change.
    assertEquals(0, other.deleteTime(300));
    assertEquals(-1, other.deleteTime(300));
    assertEquals(100, q.getTopOfQueue());
    assertEquals(-1, q.getQpos(300));
    q.reset();
    assertEquals(-1, q.getTopOfQueue());
  }

  @Test
  void timeQueueRules() throws Exception
  {
    File dir = Files.createTempDirectory(new File(".").toPath(), "tq").toFile();
    TimeQueue holder = new TimeQueue(dir.getPath());
    TimeQueue other = new TimeQueue(dir.getPath());
    holder.addTime(5);
    // Between readForWriting and write, another instance's addTime waits and then gives up with
    // -1.
    long[] held = holder.readForWriting(); // takes the lock
    assertArrayEquals(new long[] {5}, held);
    assertEquals(-1, other.addTime(7)); // gives up after waiting for the lock
    holder.write(new long[] {5, 6});
    assertEquals(2, other.addTime(7));
    assertArrayEquals(new long[] {5, 6, 7}, other.read());

    StringBuilder many = new StringBuilder("8\n-3\n9\n");
    Files.writeString(new File(dir, "TimeQueueFile.txt").toPath(), many);
    assertArrayEquals(new long[] {8}, other.read()); // stops at the first non-positive line
    many.setLength(0);
    // Writes 100 entries, 1 to 100, the most that read returns.
    for (int i = 1; i <= 100; i++) many.append(i).append('\n');
    Files.writeString(new File(dir, "TimeQueueFile.txt").toPath(), many);
    assertEquals(-1, other.addTime(1000)); // stored as the 101st entry, beyond what is read back
    assertEquals(100, other.read().length);
  }
}
