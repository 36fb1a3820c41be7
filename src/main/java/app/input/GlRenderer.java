/*
 * Worker loop that runs the owner's queued task, empties the slot and signals slotFree, holding
 * the owner's lock except while waiting; it ends when stopped is set or an interrupt arrives.
 */
package app.input;

final class GlRenderer implements Runnable {

	private AppInitializer owner;

	GlRenderer(AppInitializer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.lock.lock();
			while (true) {
				if (owner.stopped.get()) {
					return;
				}
				while (owner.pending == null)
					owner.taskReady.await();
				try {
					owner.pending.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				owner.pending = null;
				owner.slotFree.signal();
			}
		} catch (InterruptedException e) {
		} finally {
			owner.lock.unlock();
		}
	}
}
