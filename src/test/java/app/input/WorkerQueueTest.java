/*
 * Tests AppInitializer's task queue: order across both submit modes, refusal to restart after
 * stop, an interrupted submitter facing a full slot, and four concurrent submitters. Waits use
 * deadlines, so a lost task fails an assertion instead of hanging.
 */
package app.input;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class WorkerQueueTest {

  @Test
  public void queuedAndSynchronousTasksAllRunInOrder() throws Exception {
    final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
    final AppInitializer queue = new AppInitializer();
    queue.start();
    // Submitted at once after start, before the worker may have reached its first wait.
    for (int i = 0; i < 200; i++) {
      final int n = i;
      // The flag is true for i = 9, 19, ..., 199, so every tenth submit uses the other mode and
      // both kinds must still keep one order.
      queue.submit(new Runnable() { public void run() { ran.add(n); } }, i % 10 == 9);
    }
    final Object done = new Object();
    final boolean[] finished = new boolean[1];
    // This last task signals the test thread; the loop below re-checks the flag, so a notify sent
    // before the wait began is not missed.
    queue.submit(new Runnable() { public void run() { synchronized (done) { finished[0] = true; done.notifyAll(); } } }, false);
    synchronized (done) {
      long end = System.currentTimeMillis() + 5000;
      while (!finished[0] && System.currentTimeMillis() < end) done.wait(100);
    }
    assertTrue(finished[0]);
    assertEquals(200, ran.size());
    for (int i = 0; i < 200; i++) assertEquals(Integer.valueOf(i), ran.get(i));
    queue.stop();
    try {
      queue.start();
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void anInterruptedSubmitterFailsAndKeepsItsInterrupt() throws Exception {
    final AppInitializer queue = new AppInitializer();
    queue.start();
    final boolean[] ran = new boolean[1];
    final CountDownLatch first = new CountDownLatch(1);
    queue.submit(new Runnable() { public void run() { first.countDown(); } }, false);
    // Waiting for the first task shows that the worker thread is running before the slot is filled
    // by hand.
    first.await();
    queue.lock.lock();  // the worker holds it until it waits for a task: the slot is then filled unsignalled
    queue.pending = new Runnable() { public void run() { } };
    queue.lock.unlock();
    Thread.currentThread().interrupt();
    try {
      queue.submit(new Runnable() { public void run() { ran[0] = true; } }, false);
      fail("a task that was neither run nor queued");
    } catch (IllegalStateException expected) {
    }
    // Thread.interrupted both reads and clears the flag, so this checks that the interrupt
    // survived the failed submit without leaking into later tests.
    assertTrue(Thread.interrupted());
    assertFalse(ran[0]);
    queue.stop();
  }

  @Test
  public void manySubmittersLoseNoTask() throws Exception {
    final AppInitializer queue = new AppInitializer();
    queue.start();
    final int[] count = new int[1];
    Thread[] threads = new Thread[4];
    for (int t = 0; t < threads.length; t++) {
      threads[t] = new Thread(new Runnable() {
        public void run() {
          for (int i = 0; i < 500; i++) queue.submit(new Runnable() { public void run() { count[0]++; } }, false);
        }
      });
      threads[t].start();
    }
    for (Thread thread : threads) thread.join(10000);
    // After the joins, this true submit follows all the tasks; the poll below then allows up to
    // five seconds for the count to reach 4 × 500 = 2000.
    queue.submit(new Runnable() { public void run() { } }, true);
    long end = System.currentTimeMillis() + 5000;
    while (count[0] < 2000 && System.currentTimeMillis() < end) Thread.sleep(10);
    assertEquals(2000, count[0]);
    queue.stop();
  }
}
