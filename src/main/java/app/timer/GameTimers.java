/*
 * Runs a single queue of timed sprite events and dispatches each due one to a handler chosen by
 * its kind, 0 to 13. scheduleEvent keeps the Stack in descending deadline order, so update can pop
 * due events off the top. update first drops events listed in GameScreen.instance.cancelledEvents,
 * then fires every event whose deadline is within the elapsed delta, then shifts the rest back by
 * delta. An event fires only if its sprite still exists with the same ownerId. Several handlers
 * call EventSchedule.addTimer with their own kind, id and ownerId, some only under a condition,
 * and all of them share state through GameStore globals and its per-sprite layers.
 */
package app.timer;

import app.input.EventScheduler;
import app.input.GameScreen;
import app.input.SpriteLoader;
import app.input.SpriteManager;
import app.world.AnimationListener;
import app.world.Clock;
import app.world.Duration;
import app.world.FixedPoint;
import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IdList;
import app.world.IntList;
import app.world.Listener;
import java.util.Enumeration;
import java.util.Stack;
import platforms.resources.ResourceManager;

/**
 * Single timer queue. Each event is keyed by kind, sprite id and owner id, and is dispatched to a
 * handler chosen by its kind.
 */
public final class GameTimers implements Listener {

	/**
	 * Set once by create and returned by getInstance; null until create has run.
	 */
	private static GameTimers instance = null;

	/**
	 * Holds TimedEvent objects in descending deadline order, so the top (index size-1) is the
	 * soonest; deadlines are relative to the current tick.
	 */
	private Stack events = new Stack();
	private SpriteManager sprites;
	private GameScreen screen;

	private GameTimers(SpriteManager sprites, GameScreen screen) {
		this.sprites = sprites;
		this.screen = screen;
	}

	/**
	 * Returns null before create has been called.
	 */
	public static GameTimers getInstance() {
		return instance;
	}

	/**
	 * Only the first call constructs the instance; later calls return it unchanged and ignore
	 * their arguments.
	 */
	public static GameTimers create(SpriteManager sprites, GameScreen screen) {
		if (instance == null) instance = new GameTimers(sprites, screen);
		return instance;
	}

	/**
	 * Like every handler here, this one points GameStore.currentId at the event's sprite for the
	 * call and restores the previous value before returning, because the helpers it calls read
	 * that global.
	 */
	private final void stepBall(int id) {
		// Does anything only while sessionValues[10] is 0; otherwise it neither re-arms nor moves.
		// Each used id in the spawn, collision and enemy lists gets the current sprite's Y, then
		// the current sprite moves vertically by 8640*hazard/2880, three times its hazardLayer
		// value, so hazard 960 moves it by 2880.
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		if (GameStore.sessionValues[10] == 0L) {
			GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
			// The timer re-arms itself with a 50 ms delay.
			EventSchedule.addTimer(0, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
			// loopId holds the id being visited during each list walk and is put back after each
			// one.
			int savedLoopId = GameStore.loopId;
			IdList spawnIds = (IdList) GameStore.spawnLayer.get(GameStore.currentId);
			// begin and release bracket each walk of an IdList, and isUsed skips slots that hold
			// no id.
			spawnIds.begin();
			for (int i = 0; i < spawnIds.size(); i++) {
				if (spawnIds.isUsed(i)) {
					GameStore.loopId = spawnIds.get(i);
					EventSchedule.setY(GameStore.targetSprite = sprites.getSprite(GameStore.loopId), Clock.getY(sprites, GameStore.currentId));
				}
			}
			spawnIds.release();
			GameStore.loopId = savedLoopId;
			IdList collisionIds = (IdList) GameStore.collisionLayer.get(GameStore.currentId);
			collisionIds.begin();
			for (int i = 0; i < collisionIds.size(); i++) {
				if (collisionIds.isUsed(i)) {
					GameStore.loopId = collisionIds.get(i);
					EventSchedule.setY(GameStore.targetSprite = sprites.getSprite(GameStore.loopId), Clock.getY(sprites, GameStore.currentId));
				}
			}
			collisionIds.release();
			GameStore.loopId = savedLoopId;
			IdList enemyIds = (IdList) GameStore.enemyLayer.get(GameStore.currentId);
			enemyIds.begin();
			for (int i = 0; i < enemyIds.size(); i++) {
				if (enemyIds.isUsed(i)) {
					GameStore.loopId = enemyIds.get(i);
					EventSchedule.setY(GameStore.targetSprite = sprites.getSprite(GameStore.loopId), Clock.getY(sprites, GameStore.currentId));
				}
			}
			enemyIds.release();
			GameStore.loopId = savedLoopId;
			EventSchedule.moveBy(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), 0, (int) (8640L * ((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue() / 2880L));
			// Writing 0 to overlayLayer lets tickPlayClock keep running for this id, since it only
			// ticks while that value is 0.
			GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
		}
		GameStore.currentId = savedCurrentId;
	}

	private final void showDialogAndDestroy(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// Group slots holding -1 are empty and skipped; iterationDepth for the group is raised
		// around the walk and clamped back to at least 0 afterwards, the same pattern every group
		// walk in this class uses.
		IntList group = SpriteManager.groups[8];
		SpriteManager.iterationDepth[8]++;
		for (int i = 0; i < group.size; i++) {
			if (group.values[i] != -1) {
				EventScheduler.showFailDialog(GameStore.loopId = group.values[i]);
			}
		}
		SpriteManager.iterationDepth[8]--;
		if (SpriteManager.iterationDepth[8] < 0) SpriteManager.iterationDepth[8] = 0;
		// The sprite is destroyed only after every member of group 8 has been passed to
		// showFailDialog.
		EventSchedule.destroy(sprites, GameStore.currentId);
		GameStore.currentId = savedCurrentId;
	}

	private final void stepMover(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
		// Re-arms every 50 ms with no condition, unlike stepBall.
		EventSchedule.addTimer(2, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
		int savedLoopId = GameStore.loopId;
		IdList markerIds = (IdList) GameStore.markerLayer.get(GameStore.currentId);
		markerIds.begin();
		for (int i = 0; i < markerIds.size(); i++) {
			if (markerIds.isUsed(i)) {
				EventScheduler.moveToX(GameStore.loopId = markerIds.get(i), Clock.getX(sprites, GameStore.currentId));
			}
		}
		markerIds.release();
		GameStore.loopId = savedLoopId;
		// effectLayer takes the collisionLayer value before sessionValues[12] may replace it
		// below, so a new value only affects movement from the next step on; the horizontal move
		// is three times that value, e.g. 960 moves by 2880.
		GameStore.effectLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.collisionLayer.get(GameStore.currentId)).intValue()));
		EventSchedule.moveBy(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), (int) (8640L * ((Integer) GameStore.effectLayer.get(GameStore.currentId)).intValue() / 2880L), 0);
		if (GameStore.sessionValues[12] != 0L) {
			GameStore.collisionLayer.put(GameStore.currentId, new Integer(GameStore.sessionValues[12]));
		}
		GameStore.currentId = savedCurrentId;
	}

	private final void animateBrickAtRandom(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
		// The delay for the next kind 3 event is drawn from this range and converted with
		// FixedPoint.toInt, so the brick animates again after a random interval rather than a
		// fixed one.
		Clock.setRandomRange(11520000L, 23040000L);
		EventSchedule.addTimer(3, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(Clock.nextRandom()), false);
		EventSchedule.playAnimation(sprites, GameStore.targetSprite, 13, true);
		GameStore.currentId = savedCurrentId;
	}

	private final void tickPlayClock(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// The clock advances and re-arms only while overlayLayer is 0 for this id; enableTap
		// writes 2880 there, which skips both, and stepBall writes 0 back.
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 0L) {
			GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
			EventSchedule.addTimer(4, GameStore.currentId, GameStore.targetSprite.ownerId, 1000, true);
			// Adds 2880 per step until the limit is reached; then it resets to 0, adds 2880 to
			// sessionValues[8] and sets text slots 0 and 6.
			if (GameStore.sessionValues[7] < 169920L) {
				// From 0 the value moves in multiples of 2880, so the 59th step reaches 169920 and
				// the following tick takes the wrap branch.
				GameStore.sessionValues[7] = GameStore.sessionValues[7] + 2880;
				// Below 28800 (10 s) writePaddedSeconds runs, and from there up to the wrap writeClockLabels.
				if (GameStore.sessionValues[7] < 28800L) {
					EventScheduler.writePaddedSeconds(GameStore.currentId);
				} else {
					EventScheduler.writeClockLabels(GameStore.currentId);
				}
			} else {
				GameStore.sessionValues[8] = GameStore.sessionValues[8] + 2880;
				GameStore.sessionValues[7] = 0;
				EventScheduler.writeClockLabels(GameStore.currentId);
				sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[2]);
				sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[8]);
			}
		}
		GameStore.currentId = savedCurrentId;
	}

	private final void rearmOnly(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
		// Only re-arms kind 5 every 55 with no other effect.
		EventSchedule.addTimer(5, GameStore.currentId, GameStore.targetSprite.ownerId, 55, true);
		GameStore.currentId = savedCurrentId;
	}

	private final void animateStarAtRandom(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
		// Same pattern as animateBrickAtRandom, with a shorter delay range and animation 27.
		Clock.setRandomRange(4320000L, 7200000L);
		EventSchedule.addTimer(6, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(Clock.nextRandom()), false);
		EventSchedule.playAnimation(sprites, GameStore.targetSprite, 27, true);
		GameStore.currentId = savedCurrentId;
	}

	private final void stepStarReveal(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// The star is revealed before re-arming, and re-arming after 200 has no condition.
		EventScheduler.revealNextStar(id);
		GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
		EventSchedule.addTimer(7, GameStore.currentId, GameStore.targetSprite.ownerId, 200, false);
		GameStore.currentId = savedCurrentId;
	}

	private final void destroySprite(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		EventSchedule.destroy(sprites, GameStore.currentId);
		GameStore.currentId = savedCurrentId;
	}

	private static void enableTap(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// A nonzero overlayLayer value halts tickPlayClock for this id.
		GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
		GameStore.currentId = savedCurrentId;
	}

	private static void goToNextScene(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// Moves to the scene after the current index; currentId is set only for the duration of
		// the call.
		GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
		GameStore.currentId = savedCurrentId;
	}

	private final void advanceLoadingBar(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// Each step adds 14400 and redraws the bar, and it re-arms while the total is at most
		// 288000, so starting from 0 it runs 21 times, the last one reaching 302400.
		GameStore.overlayLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 14400));
		EventScheduler.fillLoadingBar(GameStore.currentId, ((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue());
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() <= 288000L) {
			GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
			EventSchedule.addTimer(11, GameStore.currentId, GameStore.targetSprite.ownerId, 300, false);
		}
		GameStore.currentId = savedCurrentId;
	}

	private static void swapShownSprites(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// Hides every member of group 128 first, then shows every member of group 125.
		IntList group = SpriteManager.groups[128];
		SpriteManager.iterationDepth[128]++;
		for (int i = 0; i < group.size; i++) {
			if (group.values[i] != -1) {
				EventScheduler.hideSprite(GameStore.loopId = group.values[i]);
			}
		}
		SpriteManager.iterationDepth[128]--;
		if (SpriteManager.iterationDepth[128] < 0) SpriteManager.iterationDepth[128] = 0;
		IntList group2 = SpriteManager.groups[125];
		SpriteManager.iterationDepth[125]++;
		for (int i = 0; i < group2.size; i++) {
			if (group2.values[i] != -1) {
				EventScheduler.showSprite(GameStore.loopId = group2.values[i]);
			}
		}
		SpriteManager.iterationDepth[125]--;
		if (SpriteManager.iterationDepth[125] < 0) SpriteManager.iterationDepth[125] = 0;
		GameStore.currentId = savedCurrentId;
	}

	private final void advanceActivation(int id) {
		int savedCurrentId = GameStore.currentId;
		GameStore.currentId = id;
		// Each step adds 2880 and re-arms while overlayLayer is below 43200. From 0, the 14th step
		// reaches 40320 and spawns two sprites, the 15th reaches 43200, and the call after that
		// does nothing.
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() < 43200L) {
			GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
			EventSchedule.addTimer(13, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(124800L), false);
			GameStore.overlayLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880));
			EventScheduler.setDepthInFront(GameStore.currentId, ((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue());
			// Box field 1 is half the sprite width minus half the marker value, e.g. width 5760 and
			// marker 1000 gives 2880 - 500 = 2380.
			sprites.getLabel(GameStore.currentId).setBoxField(1, (int) (2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 2880L * ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue() / 5760L));
			sprites.getLabel(GameStore.currentId).setBoxField(2, 0);
			sprites.getLabel(GameStore.currentId).setBoxField(3, ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue());
			if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 40320L) {
				IntList group = SpriteManager.groups[123];
				SpriteManager.iterationDepth[123]++;
				for (int i = 0; i < group.size; i++) {
					if (group.values[i] != -1) {
						// Each member of group 123 receives this sprite's bgLayer value.
						EventScheduler.revealPiecesIfState(GameStore.loopId = group.values[i], ((Integer) GameStore.bgLayer.get(GameStore.currentId)).intValue());
					}
				}
				SpriteManager.iterationDepth[123]--;
				if (SpriteManager.iterationDepth[123] < 0) SpriteManager.iterationDepth[123] = 0;
				// The first child goes 37440 left of the parent's X and is vertically centred on
				// the parent, raised a further 11520, at depth 11520.
				int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[1], 127, 61, 72, 72, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int outerCurrentId = GameStore.currentId;
				int outerParentId = GameStore.parentId;
				int outerLoopId = GameStore.loopId;
				// While the spawned sprite is set up, parentId holds the parent and
				// currentId/loopId hold the new sprite, because the helpers read those
				// globals. All three are restored afterwards.
				GameStore.parentId = GameStore.currentId;
				GameStore.currentId = childId;
				GameStore.loopId = childId;
				SpriteLoader.setUpSprite(childId);
				EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), (int) (Clock.getX(sprites, GameStore.parentId) - 37440L),
					(int) (Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 11520L));
				EventSchedule.setDepth(sprites, GameStore.targetSprite, 11520, true);
				GameStore.bgLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.bgLayer.get(GameStore.parentId)).intValue()));
				GameStore.currentId = outerCurrentId;
				GameStore.parentId = outerParentId;
				GameStore.loopId = outerLoopId;
				// The second child is right-aligned inside the parent, inset 28800 from its right
				// edge and vertically centred, at depth 20160; like the first, it copies the
				// parent's bgLayer value.
				int childId2 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[2], 125, 61, 138, 32, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int outerCurrentId2 = GameStore.currentId;
				int outerParentId2 = GameStore.parentId;
				int outerLoopId2 = GameStore.loopId;
				GameStore.parentId = GameStore.currentId;
				GameStore.currentId = childId2;
				GameStore.loopId = childId2;
				SpriteLoader.setUpSprite(childId2);
				EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), (int) ((long) Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) - 28800L),
					(int) (Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
				EventSchedule.setDepth(sprites, GameStore.targetSprite, 20160, true);
				GameStore.bgLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.bgLayer.get(GameStore.parentId)).intValue()));
				GameStore.currentId = outerCurrentId2;
				GameStore.parentId = outerParentId2;
				GameStore.loopId = outerLoopId2;
			}
		}
		GameStore.currentId = savedCurrentId;
	}

	/**
	 * Drops earlier events with the same kind, id and owner id, then inserts by deadline. Ties go below
	 * the existing entries, so events with equal deadlines fire in the order they were added.
	 */
	public final void scheduleEvent(TimedEvent event) {
		// Entries matching kind, id and ownerId are removed before insertion, and size is reduced
		// so the insertion loop only sees what is left.
		int size = events.size();
		for (int i = 0; i < size; i++) {
			TimedEvent queued = (TimedEvent) events.elementAt(i);
			if (queued.kind == event.kind && queued.id == event.id && queued.ownerId == event.ownerId) {
				events.removeElementAt(i);
				size--;
			}
		}
		// the stack is kept in descending deadline order, so the earliest event is on top
		for (int i = 0; i < size; i++) {
			// Inserting at the first entry whose deadline is not greater keeps the order: [300,
			// 200, 100] plus 150 stops at index 2 and gives [300, 200, 150, 100], and an event
			// sooner than all of them is pushed on top.
			if (event.deadline >= ((TimedEvent) events.elementAt(i)).deadline) {
				events.insertElementAt(event, i);
				return;
			}
		}
		events.push(event);
	}

	/**
	 * Removes every event for the id whatever its kind or owner; i is stepped back after each
	 * removal so the entry shifted into that slot is checked too.
	 */
	public final void cancelEvents(int id) {
		for (int i = 0; i < events.size(); i++) {
			if (((TimedEvent) events.elementAt(i)).id == id) {
				events.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Cancellations are applied first, each removing one matching queued event. Due events are
	 * then popped from the top until the soonest deadline exceeds delta; an empty queue reports
	 * Long.MAX_VALUE, which ends the loop for any smaller delta. An event whose sprite is gone or
	 * now has another ownerId is dropped without a call, and an unknown kind throws.
	 */
	@Override
	public final void update(long delta) {
		Enumeration enumeration = GameScreen.instance.cancelledEvents.elements();
		while (enumeration.hasMoreElements()) {
			TimedEvent cancelled = (TimedEvent) enumeration.nextElement();
			for (int i = 0; i < events.size(); i++) {
				TimedEvent queued = (TimedEvent) events.elementAt(i);
				if (queued.id == cancelled.id && queued.kind == cancelled.kind && queued.ownerId == cancelled.ownerId) {
					events.removeElementAt(i);
					break;
				}
			}
		}
		while (peekDeadline() <= delta) {
			TimedEvent event = (TimedEvent) events.pop();
			AnimationListener sprite = sprites.getSprite(event.id);
			if (sprite != null && sprite.ownerId == event.ownerId) {
				switch (event.kind) {
					case 0: stepBall(event.id); break;
					case 1: showDialogAndDestroy(event.id); break;
					case 2: stepMover(event.id); break;
					case 3: animateBrickAtRandom(event.id); break;
					case 4: tickPlayClock(event.id); break;
					case 5: rearmOnly(event.id); break;
					case 6: animateStarAtRandom(event.id); break;
					case 7: stepStarReveal(event.id); break;
					case 8: destroySprite(event.id); break;
					case 9: enableTap(event.id); break;
					case 10: goToNextScene(event.id); break;
					case 11: advanceLoadingBar(event.id); break;
					case 12: swapShownSprites(event.id); break;
					case 13: advanceActivation(event.id); break;
					default: throw new RuntimeException("Invalid timer exception - no such timer" + event.kind);
				}
			}
		}
		// Deadlines are relative: the survivors are shifted back by delta after each tick.
		for (int i = 0; i < events.size(); i++) {
			((TimedEvent) events.elementAt(i)).deadline -= delta;
		}
	}

	/**
	 * Drops all queued events without firing them.
	 */
	public final void clearEvents() {
		events.removeAllElements();
	}

	/**
	 * Walks from the top, the soonest end, and returns the deadline of the first event marked
	 * active. It returns Long.MAX_VALUE when no event is active or the queue is empty.
	 */
	public final long getNextDeadline() {
		if (events.size() != 0) {
			for (int i = events.size() - 1; i >= 0; i--) {
				TimedEvent event = (TimedEvent) events.elementAt(i);
				if (event.active) return event.deadline;
			}
			return Long.MAX_VALUE;
		}
		return Long.MAX_VALUE;
	}

	/**
	 * Unlike getNextDeadline, this reports the top event whether or not it is active.
	 */
	public final long peekDeadline() {
		return events.size() == 0 ? Long.MAX_VALUE : ((TimedEvent) events.peek()).deadline;
	}
}
