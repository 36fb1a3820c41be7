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
 * Single timer queue. Each event is keyed by kind, sprite id and owner tag, and is dispatched to a
 * handler chosen by its kind.
 */
public final class GameTimers implements Listener {

	private static GameTimers instance = null;

	private Stack events = new Stack();
	private SpriteManager registry;
	private GameScreen core;

	private GameTimers(SpriteManager registry, GameScreen core) {
		this.registry = registry;
		this.core = core;
	}

	public static GameTimers getInstance() {
		return instance;
	}

	/**
	 * Only the first call builds the instance; later arguments are ignored.
	 */
	public static GameTimers create(SpriteManager registry, GameScreen core) {
		if (instance == null) instance = new GameTimers(registry, core);
		return instance;
	}

	/**
	 * Like every handler here, this one points GameStore.currentId at the event's sprite for the
	 * call and restores the previous value before returning, because the helpers it calls read
	 * that global.
	 */
	private final void refreshDaily(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		if (GameStore.recordValues[10] == 0L) {
			GameStore.targetSprite = registry.getSprite(GameStore.currentId);
			// The timer re-arms itself with a 50-tick delay.
			EventSchedule.addTimer(0, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
			int savedLevel = GameStore.loopId;
			IdList firstIds = (IdList) GameStore.spawnLayer.get(GameStore.currentId);
			firstIds.begin();
			for (int index = 0; index < firstIds.size(); index++) {
				if (firstIds.isUsed(index)) {
					GameStore.loopId = firstIds.get(index);
					EventSchedule.setY(GameStore.targetSprite = registry.getSprite(GameStore.loopId), Clock.getY(registry, GameStore.currentId));
				}
			}
			firstIds.release();
			GameStore.loopId = savedLevel;
			IdList secondIds = (IdList) GameStore.collisionLayer.get(GameStore.currentId);
			secondIds.begin();
			for (int index = 0; index < secondIds.size(); index++) {
				if (secondIds.isUsed(index)) {
					GameStore.loopId = secondIds.get(index);
					EventSchedule.setY(GameStore.targetSprite = registry.getSprite(GameStore.loopId), Clock.getY(registry, GameStore.currentId));
				}
			}
			secondIds.release();
			GameStore.loopId = savedLevel;
			IdList thirdIds = (IdList) GameStore.enemyLayer.get(GameStore.currentId);
			thirdIds.begin();
			for (int index = 0; index < thirdIds.size(); index++) {
				if (thirdIds.isUsed(index)) {
					GameStore.loopId = thirdIds.get(index);
					EventSchedule.setY(GameStore.targetSprite = registry.getSprite(GameStore.loopId), Clock.getY(registry, GameStore.currentId));
				}
			}
			thirdIds.release();
			GameStore.loopId = savedLevel;
			// 8640/2880 scales the value by 3, e.g. 10 gives 30; the product is computed in long
			// before the division.
			EventSchedule.setSpeed(GameStore.targetSprite = registry.getSprite(GameStore.currentId), 0, (int) (8640L * ((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue() / 2880L));
			GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
		}
		GameStore.currentId = previous;
	}

	private final void tickProduction(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		// The reference count is raised while the group is walked and lowered afterwards, clamped
		// at zero so it never goes negative.
		IntList ids = SpriteManager.groups[8];
		SpriteManager.iterationDepth[8]++;
		for (int index = 0; index < ids.size; index++) {
			if (ids.values[index] != -1) {
				EventScheduler.scheduleNightEvents(GameStore.loopId = ids.values[index]);
			}
		}
		SpriteManager.iterationDepth[8]--;
		if (SpriteManager.iterationDepth[8] < 0) SpriteManager.iterationDepth[8] = 0;
		EventSchedule.destroy(registry, GameStore.currentId);
		GameStore.currentId = previous;
	}

	private final void refreshStock(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = registry.getSprite(GameStore.currentId);
		EventSchedule.addTimer(2, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
		int savedLevel = GameStore.loopId;
		IdList markerIds = (IdList) GameStore.markerLayer.get(GameStore.currentId);
		markerIds.begin();
		for (int index = 0; index < markerIds.size(); index++) {
			if (markerIds.isUsed(index)) {
				EventScheduler.writeLabelValue(GameStore.loopId = markerIds.get(index), Clock.getX(registry, GameStore.currentId));
			}
		}
		markerIds.release();
		GameStore.loopId = savedLevel;
		GameStore.effectLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.collisionLayer.get(GameStore.currentId)).intValue()));
		EventSchedule.setSpeed(GameStore.targetSprite = registry.getSprite(GameStore.currentId), (int) (8640L * ((Integer) GameStore.effectLayer.get(GameStore.currentId)).intValue() / 2880L), 0);
		if (GameStore.recordValues[12] != 0L) {
			GameStore.collisionLayer.put(GameStore.currentId, new Integer(GameStore.recordValues[12]));
		}
		GameStore.currentId = previous;
	}

	private final void scheduleWeekly(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = registry.getSprite(GameStore.currentId);
		int coin = GameStore.currentId;
		int ownerId = GameStore.targetSprite.ownerId;
		// The next event is scheduled after a random delay drawn from this range, so each
		// occurrence lands at a different time.
		Clock.setRandomRange(11520000L, 23040000L);
		EventSchedule.addTimer(3, coin, ownerId, FixedPoint.toInt(0L + Clock.nextRandom()), false);
		EventSchedule.playAnimation(registry, GameStore.targetSprite, 13, true);
		GameStore.currentId = previous;
	}

	private final void advanceSeason(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 0L) {
			GameStore.targetSprite = registry.getSprite(GameStore.currentId);
			EventSchedule.addTimer(4, GameStore.currentId, GameStore.targetSprite.ownerId, 1000, true);
			// Adds 2880 per step until the limit is reached; then it resets to 0, adds 2880 to
			// record 8 and switches the sprite's properties.
			if (GameStore.recordValues[7] < 169920L) {
				GameStore.recordValues[7] = GameStore.recordValues[7] + 2880;
				// Below 28800 the early variant runs, and from there up to the wrap the late one.
				if (GameStore.recordValues[7] < 28800L) {
					EventScheduler.startEarlySeason(GameStore.currentId);
				} else {
					EventScheduler.startLateSeason(GameStore.currentId);
				}
			} else {
				GameStore.recordValues[8] = GameStore.recordValues[8] + 2880;
				GameStore.recordValues[7] = 0;
				EventScheduler.startLateSeason(GameStore.currentId);
				registry.getSpriteData(GameStore.currentId).setParameter(0, ResourceManager.strings[2]);
				registry.getSpriteData(GameStore.currentId).setParameter(6, ResourceManager.strings[8]);
			}
		}
		GameStore.currentId = previous;
	}

	private final void scheduleAudit(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = registry.getSprite(GameStore.currentId);
		EventSchedule.addTimer(5, GameStore.currentId, GameStore.targetSprite.ownerId, 55, true);
		GameStore.currentId = previous;
	}

	private final void scheduleMonthly(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.targetSprite = registry.getSprite(GameStore.currentId);
		int coin = GameStore.currentId;
		int ownerId = GameStore.targetSprite.ownerId;
		Clock.setRandomRange(4320000L, 7200000L);
		EventSchedule.addTimer(6, coin, ownerId, FixedPoint.toInt(0L + Clock.nextRandom()), false);
		EventSchedule.playAnimation(registry, GameStore.targetSprite, 27, true);
		GameStore.currentId = previous;
	}

	private final void scheduleRaid(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		EventScheduler.prepareRaid(id);
		GameStore.targetSprite = registry.getSprite(GameStore.currentId);
		EventSchedule.addTimer(7, GameStore.currentId, GameStore.targetSprite.ownerId, 200, false);
		GameStore.currentId = previous;
	}

	private final void clearTimer(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		EventSchedule.destroy(registry, GameStore.currentId);
		GameStore.currentId = previous;
	}

	private static void resetCooldown(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
		GameStore.currentId = previous;
	}

	private static void bumpCounter(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
		GameStore.currentId = previous;
	}

	private final void advanceTimer(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		// Each step adds 14400, and the timer re-arms only while the total stays at or below
		// 288000.
		GameStore.overlayLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 14400));
		EventScheduler.setTimerValue(GameStore.currentId, ((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue());
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() <= 288000L) {
			GameStore.targetSprite = registry.getSprite(GameStore.currentId);
			EventSchedule.addTimer(11, GameStore.currentId, GameStore.targetSprite.ownerId, 300, false);
		}
		GameStore.currentId = previous;
	}

	private static void processAlerts(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		IntList ids = SpriteManager.groups[128];
		SpriteManager.iterationDepth[128]++;
		for (int index = 0; index < ids.size; index++) {
			if (ids.values[index] != -1) {
				EventScheduler.hideRecord(GameStore.loopId = ids.values[index]);
			}
		}
		SpriteManager.iterationDepth[128]--;
		if (SpriteManager.iterationDepth[128] < 0) SpriteManager.iterationDepth[128] = 0;
		IntList alertIds = SpriteManager.groups[125];
		SpriteManager.iterationDepth[125]++;
		for (int index = 0; index < alertIds.size; index++) {
			if (alertIds.values[index] != -1) {
				EventScheduler.showChannelAlert(GameStore.loopId = alertIds.values[index]);
			}
		}
		SpriteManager.iterationDepth[125]--;
		if (SpriteManager.iterationDepth[125] < 0) SpriteManager.iterationDepth[125] = 0;
		GameStore.currentId = previous;
	}

	private final void processHarvestSeason(int id) {
		int previous = GameStore.currentId;
		GameStore.currentId = id;
		// Advances in 2880 steps while the value is below 43200. At exactly 40320 it spawns two
		// extra sprites once.
		if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() < 43200L) {
			GameStore.targetSprite = registry.getSprite(GameStore.currentId);
			EventSchedule.addTimer(13, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(124800L), false);
			GameStore.overlayLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880));
			EventScheduler.setHarvestProgress(GameStore.currentId, ((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue());
			// Property 1 is half the sprite width minus half the marker value, e.g. width 5760 and
			// marker 1000 gives 2880 - 500 = 2380.
			registry.getSpriteData(GameStore.currentId).setProperty(1, (int) (2880L * Clock.getWidth(registry, GameStore.currentId) / 5760L - 2880L * ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue() / 5760L));
			registry.getSpriteData(GameStore.currentId).setProperty(2, 0);
			registry.getSpriteData(GameStore.currentId).setProperty(3, ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue());
			if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 40320L) {
				IntList harvestIds = SpriteManager.groups[123];
				SpriteManager.iterationDepth[123]++;
				for (int index = 0; index < harvestIds.size; index++) {
					if (harvestIds.values[index] != -1) {
						EventScheduler.applyBackground(GameStore.loopId = harvestIds.values[index], ((Integer) GameStore.bgLayer.get(GameStore.currentId)).intValue());
					}
				}
				SpriteManager.iterationDepth[123]--;
				if (SpriteManager.iterationDepth[123] < 0) SpriteManager.iterationDepth[123] = 0;
				int firstSprite = registry.addSprite(AnimationListener.create(GameStore.tileDefs[1], 127, 61, 72, 72, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int savedCoin = GameStore.currentId;
				int savedStage = GameStore.parentId;
				int savedLevel = GameStore.loopId;
				// While the spawned sprite is set up, parentId holds the parent and
				// currentId/loopId hold the new sprite, because the helpers read those
				// globals. All three are restored afterwards.
				GameStore.parentId = GameStore.currentId;
				GameStore.currentId = firstSprite;
				GameStore.loopId = firstSprite;
				SpriteLoader.updateSprite(firstSprite);
				// Vertically centres the child on the parent, then offsets it.
				EventSchedule.setPosition(GameStore.targetSprite = registry.getSprite(GameStore.currentId), (int) (Clock.getX(registry, GameStore.parentId) - 37440L),
					(int) (Clock.getY(registry, GameStore.parentId) + 2880L * Clock.getHeight(registry, GameStore.parentId) / 5760L - 2880L * Clock.getHeight(registry, GameStore.currentId) / 5760L - 11520L));
				EventSchedule.setDepth(registry, GameStore.targetSprite, 11520, true);
				GameStore.bgLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.bgLayer.get(GameStore.parentId)).intValue()));
				GameStore.currentId = savedCoin;
				GameStore.parentId = savedStage;
				GameStore.loopId = savedLevel;
				int secondSprite = registry.addSprite(AnimationListener.create(GameStore.tileDefs[2], 125, 61, 138, 32, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int savedCoin2 = GameStore.currentId;
				int savedStage2 = GameStore.parentId;
				int savedLevel2 = GameStore.loopId;
				GameStore.parentId = GameStore.currentId;
				GameStore.currentId = secondSprite;
				GameStore.loopId = secondSprite;
				SpriteLoader.updateSprite(secondSprite);
				EventSchedule.setPosition(GameStore.targetSprite = registry.getSprite(GameStore.currentId), (int) ((long) Clock.getX(registry, GameStore.parentId) + Clock.getWidth(registry, GameStore.parentId) - Clock.getWidth(registry, GameStore.currentId) - 28800L),
					(int) (Clock.getY(registry, GameStore.parentId) + 2880L * Clock.getHeight(registry, GameStore.parentId) / 5760L - 2880L * Clock.getHeight(registry, GameStore.currentId) / 5760L));
				EventSchedule.setDepth(registry, GameStore.targetSprite, 20160, true);
				GameStore.bgLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.bgLayer.get(GameStore.parentId)).intValue()));
				GameStore.currentId = savedCoin2;
				GameStore.parentId = savedStage2;
				GameStore.loopId = savedLevel2;
			}
		}
		GameStore.currentId = previous;
	}

	/**
	 * Drops earlier events with the same kind, id and tag, then inserts by deadline. Ties go below
	 * the existing entries, so events with equal deadlines fire in the order they were added.
	 */
	public final void scheduleEvent(TimedEvent event) {
		int size = events.size();
		for (int i = 0; i < size; i++) {
			TimedEvent queued = (TimedEvent) events.elementAt(i);
			if (queued.kind == event.kind && queued.id == event.id && queued.tag == event.tag) {
				events.removeElementAt(i);
				size--;
			}
		}
		// the stack is kept in descending deadline order, so the earliest event is on top
		for (int i = 0; i < size; i++) {
			if (event.deadline >= ((TimedEvent) events.elementAt(i)).deadline) {
				events.insertElementAt(event, i);
				return;
			}
		}
		events.push(event);
	}

	public final void cancelEvents(int id) {
		for (int i = 0; i < events.size(); i++) {
			if (((TimedEvent) events.elementAt(i)).id == id) {
				events.removeElementAt(i);
				i--;
			}
		}
	}

	@Override
	public final void update(long now) {
		Enumeration enumeration = GameScreen.instance.screenStack.elements();
		while (enumeration.hasMoreElements()) {
			TimedEvent entry = (TimedEvent) enumeration.nextElement();
			for (int i = 0; i < events.size(); i++) {
				TimedEvent queued = (TimedEvent) events.elementAt(i);
				if (queued.id == entry.id && queued.kind == entry.kind && queued.tag == entry.tag) {
					events.removeElementAt(i);
					break;
				}
			}
		}
		// Pops every due event; peekDeadline returns Long.MAX_VALUE on an empty queue, which ends
		// the loop.
		while (peekDeadline() <= now) {
			TimedEvent event = (TimedEvent) events.pop();
			AnimationListener sprite = registry.getSprite(event.id);
			// An event whose sprite is gone, or now has a different owner, is discarded without
			// running; an unknown kind throws.
			if (sprite != null && sprite.ownerId == event.tag) {
				switch (event.kind) {
					case 0: refreshDaily(event.id); break;
					case 1: tickProduction(event.id); break;
					case 2: refreshStock(event.id); break;
					case 3: scheduleWeekly(event.id); break;
					case 4: advanceSeason(event.id); break;
					case 5: scheduleAudit(event.id); break;
					case 6: scheduleMonthly(event.id); break;
					case 7: scheduleRaid(event.id); break;
					case 8: clearTimer(event.id); break;
					case 9: resetCooldown(event.id); break;
					case 10: bumpCounter(event.id); break;
					case 11: advanceTimer(event.id); break;
					case 12: processAlerts(event.id); break;
					case 13: processHarvestSeason(event.id); break;
					default: throw new RuntimeException("Invalid timer exception - no such timer" + event.kind);
				}
			}
		}
		// Deadlines are relative: the survivors are shifted back by now after each tick.
		for (int i = 0; i < events.size(); i++) {
			((TimedEvent) events.elementAt(i)).deadline -= now;
		}
	}

	public final void clearEvents() {
		events.removeAllElements();
	}

	/**
	 * Scans from the top, i.e. earliest first, for the first active event; returns Long.MAX_VALUE
	 * when there is none.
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

	public final long peekDeadline() {
		return events.size() == 0 ? Long.MAX_VALUE : ((TimedEvent) events.peek()).deadline;
	}
}
