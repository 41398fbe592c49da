package com.hp.PanUtils;

/**
 *  Thread semaphore class.
 *  Thread can wait for a resource to be released instead of polling for the
 *  resource.
 */
public class Semaphore {
  /**
   * Stays 0 or 1: release only raises it from 0 or below, so extra releases are dropped.
   */
  private long semaphore ;
  private long maxWaitTime;
  /**
   * When the semaphore was last taken, in milliseconds.
   */
  private long acquireTime;

  /**
   * Default constructor.
   * Sets semaphore counter to 1.
   */
  public Semaphore() {
	semaphore = 0;
    acquireTime = 0;
	semaphore = 1;
	// Fifteen minutes, in milliseconds. setMaximumReleaseTime changes it.
	maxWaitTime = 1000*60*15;
  }

  public void setMaximumReleaseTime(long milliSeconds) {
	maxWaitTime = milliSeconds;
  }

  /**
   * Acquire the semaphore.
   * This method call return with the semaphore count being available or will
   * wait till the semaphore count is released by another thread by calling
   * release() or will throw an Exception if the thread is interruped by another thread.
   *
   * @throws InterruptedException if the thread is interrupted.
   */
  public void acquire() throws InterruptedException {
    synchronized (this) {
      try {
        while (semaphore <= 0) this.wait();  // A spurious wakeup might occur
        semaphore -= 1;
        acquireTime = System.currentTimeMillis();
      }
      catch (InterruptedException ix) {
        // Passes any pending wake-up to another waiter so a release is not lost with this thread.
        this.notify();  // propogate
        throw ix;
      }
    }
  }

  /**
   * Release the semaphore.
   * If the semaphore is held, this method increments the semaphore counter and notifies
   * one waiting thread that the counter has been incremented.
   */
  public void release() {
    synchronized (this) {
      if (semaphore <= 0) {
        semaphore +=1;
        this.notify();
      }
    }
  }

  /**
   * Try to acquire the semaphore.
   * This method call may return with the semaphore count being available or will
   * timeout if the semaphore count is not released by another thread by calling
   * release() and the timeout value is reached or will throw an Exception if the thread is
   * interruped by another thread.
   * This method will also reset the semaphore count if it has been held for too long.
   *
   * @param milliSeconds the time to wait before timing out on the call.
   * @throws InterruptedException if the thread is interrupted.
   */
  public boolean acquire(long milliSeconds) throws InterruptedException {
    long startTime;
    long waitTime;

    synchronized (this) {

      // Prevent a deadlock on the semaphore: it has been held for maxWaitTime.
      if (System.currentTimeMillis() - acquireTime >= maxWaitTime)
        // It appears the semaphore was not released right
        semaphore = 1;

      if (semaphore > 0) {
        acquireTime = System.currentTimeMillis();
        semaphore -= 1;
        return true;
      }
      // A zero or negative timeout makes this a non-blocking try.
      if (milliSeconds <= 0) return false;

      try {
        startTime = System.currentTimeMillis();
        waitTime = milliSeconds;
        do {
          this.wait(waitTime);
          if (semaphore > 0) {  // A spurious wakeup might occur
            semaphore -= 1;
            acquireTime = System.currentTimeMillis();
            return true;
          }
          // Remaining time counted from the start. For example, 1000 ms requested and woken after
          // 300 waits up to 700 more.
          waitTime = milliSeconds - (System.currentTimeMillis() - startTime);
        } while (waitTime > 0);
        return false;
      }
      catch (InterruptedException ix) {
        this.notify();  // propogate
        throw ix;
      }
    }
  }
}
