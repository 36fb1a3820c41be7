package app.input;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hands tasks one at a time to a single worker thread through the one-element slot pending, which
 * is guarded by lock.
 */
public final class AppInitializer {

  Runnable pending = null;
  final Lock lock = new ReentrantLock();
  final Condition slotFree = lock.newCondition();
  final Condition taskReady = lock.newCondition();
  final AtomicBoolean stopped = new AtomicBoolean(false);
  private Thread worker = new Thread(new GlRenderer(this));

  public final synchronized void start() {
    if (stopped.get() || worker.isAlive())
      throw new IllegalStateException();
    worker.start();
  }

  public final void submit(Runnable task, boolean sync) {
    // Checked under stop's monitor, so a concurrent stop is seen as stopped, never as a null worker.
    synchronized (this) {
      if (stopped.get() || !worker.isAlive())
        throw new IllegalStateException();
    }

    try {
      lock.lock();
      // A submitter waits while a previous task is still queued, so a task never overwrites one
      // the worker has not run yet.
      while (pending != null) {
        slotFree.await();
      }
      // Synchronous tasks run on the calling thread while it holds the lock, so they cannot
      // overlap a worker task.
      if (sync) {
        task.run();
      } else {
        pending = task;
        taskReady.signal();
      }
    } catch (InterruptedException e) {
      // The task was neither run nor queued: the caller learns it, and keeps its interrupt.
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    } finally {
      lock.unlock();
    }
  }

  public final synchronized void stop() {
    if (!worker.isAlive())
      throw new IllegalStateException();
    stopped.set(true);
    worker.interrupt();
    worker = null;
  }
}
