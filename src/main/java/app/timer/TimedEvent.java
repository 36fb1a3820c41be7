package app.timer;

/**
 * One queued timer event. kind picks the handler, id is the sprite slot and ownerId the
 * sprite's owner id when the event was scheduled; an event whose sprite has changed owner since
 * is dropped.
 * deadline is in milliseconds relative to the start of the current GameTimers update, and only
 * active events count for GameTimers.getNextDeadline.
 */
public final class TimedEvent {
	public int kind;
	public int id;
	/**
	 * Compared with the sprite's current owner id: if they differ, the slot now holds another
	 * object and the event is dropped.
	 */
	public int ownerId;
	public long deadline;
	public boolean active;

	public TimedEvent(int kind, int id, int ownerId, long deadline, boolean active) {
		this.kind = kind;
		this.id = id;
		this.ownerId = ownerId;
		this.deadline = deadline;
		this.active = active;
	}
}
