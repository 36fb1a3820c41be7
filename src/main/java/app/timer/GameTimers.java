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
	 * Like every handler here, this one points GameStore.coinCount at the event's sprite for the
	 * call and restores the previous value before returning, because the helpers it calls read
	 * that global.
	 */
	private final void refreshDaily(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		if (GameStore.recordValues[10] == 0L) {
			GameStore.session = registry.getSprite(GameStore.coinCount);
			// The timer re-arms itself with a 50-tick delay.
			EventSchedule.addTimer(0, GameStore.coinCount, GameStore.session.ownerId, 50, true);
			int savedLevel = GameStore.levelIndex;
			IdList firstIds = (IdList) GameStore.spawnLayer.get(GameStore.coinCount);
			firstIds.begin();
			for (int index = 0; index < firstIds.size(); index++) {
				if (firstIds.isUsed(index)) {
					GameStore.levelIndex = firstIds.get(index);
					EventSchedule.setY(GameStore.session = registry.getSprite(GameStore.levelIndex), Clock.getY(registry, GameStore.coinCount));
				}
			}
			firstIds.release();
			GameStore.levelIndex = savedLevel;
			IdList secondIds = (IdList) GameStore.collisionLayer.get(GameStore.coinCount);
			secondIds.begin();
			for (int index = 0; index < secondIds.size(); index++) {
				if (secondIds.isUsed(index)) {
					GameStore.levelIndex = secondIds.get(index);
					EventSchedule.setY(GameStore.session = registry.getSprite(GameStore.levelIndex), Clock.getY(registry, GameStore.coinCount));
				}
			}
			secondIds.release();
			GameStore.levelIndex = savedLevel;
			IdList thirdIds = (IdList) GameStore.enemyLayer.get(GameStore.coinCount);
			thirdIds.begin();
			for (int index = 0; index < thirdIds.size(); index++) {
				if (thirdIds.isUsed(index)) {
					GameStore.levelIndex = thirdIds.get(index);
					EventSchedule.setY(GameStore.session = registry.getSprite(GameStore.levelIndex), Clock.getY(registry, GameStore.coinCount));
				}
			}
			thirdIds.release();
			GameStore.levelIndex = savedLevel;
			// 8640/2880 scales the value by 3, e.g. 10 gives 30; the product is computed in long
			// before the division.
			EventSchedule.setSpeed(GameStore.session = registry.getSprite(GameStore.coinCount), 0, (int) (8640L * ((Integer) GameStore.hazardLayer.get(GameStore.coinCount)).intValue() / 2880L));
			GameStore.overlayLayer.put(GameStore.coinCount, new Integer(0));
		}
		GameStore.coinCount = previous;
	}

	private final void tickProduction(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		// The reference count is raised while the group is walked and lowered afterwards, clamped
		// at zero so it never goes negative.
		IntList ids = SpriteManager.groups[8];
		SpriteManager.iterationDepth[8]++;
		for (int index = 0; index < ids.size; index++) {
			if (ids.values[index] != -1) {
				EventScheduler.scheduleNightEvents(GameStore.levelIndex = ids.values[index]);
			}
		}
		SpriteManager.iterationDepth[8]--;
		if (SpriteManager.iterationDepth[8] < 0) SpriteManager.iterationDepth[8] = 0;
		EventSchedule.destroy(registry, GameStore.coinCount);
		GameStore.coinCount = previous;
	}

	private final void refreshStock(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameStore.session = registry.getSprite(GameStore.coinCount);
		EventSchedule.addTimer(2, GameStore.coinCount, GameStore.session.ownerId, 50, true);
		int savedLevel = GameStore.levelIndex;
		IdList markerIds = (IdList) GameStore.markerLayer.get(GameStore.coinCount);
		markerIds.begin();
		for (int index = 0; index < markerIds.size(); index++) {
			if (markerIds.isUsed(index)) {
				EventScheduler.writeLabelValue(GameStore.levelIndex = markerIds.get(index), Clock.getX(registry, GameStore.coinCount));
			}
		}
		markerIds.release();
		GameStore.levelIndex = savedLevel;
		GameStore.effectLayer.put(GameStore.coinCount, new Integer(((Integer) GameStore.collisionLayer.get(GameStore.coinCount)).intValue()));
		EventSchedule.setSpeed(GameStore.session = registry.getSprite(GameStore.coinCount), (int) (8640L * ((Integer) GameStore.effectLayer.get(GameStore.coinCount)).intValue() / 2880L), 0);
		if (GameStore.recordValues[12] != 0L) {
			GameStore.collisionLayer.put(GameStore.coinCount, new Integer(GameStore.recordValues[12]));
		}
		GameStore.coinCount = previous;
	}

	private final void scheduleWeekly(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameStore.session = registry.getSprite(GameStore.coinCount);
		int coin = GameStore.coinCount;
		int ownerId = GameStore.session.ownerId;
		// The next event is scheduled after a random delay drawn from this range, so each
		// occurrence lands at a different time.
		Clock.setRandomRange(11520000L, 23040000L);
		EventSchedule.addTimer(3, coin, ownerId, FixedPoint.toInt(0L + Clock.nextRandom()), false);
		EventSchedule.playAnimation(registry, GameStore.session, 13, true);
		GameStore.coinCount = previous;
	}

	private final void advanceSeason(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		if (((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() == 0L) {
			GameStore.session = registry.getSprite(GameStore.coinCount);
			EventSchedule.addTimer(4, GameStore.coinCount, GameStore.session.ownerId, 1000, true);
			// Adds 2880 per step until the limit is reached; then it resets to 0, adds 2880 to
			// record 8 and switches the sprite's properties.
			if (GameStore.recordValues[7] < 169920L) {
				GameStore.recordValues[7] = GameStore.recordValues[7] + 2880;
				// Below 28800 the early variant runs, and from there up to the wrap the late one.
				if (GameStore.recordValues[7] < 28800L) {
					EventScheduler.startEarlySeason(GameStore.coinCount);
				} else {
					EventScheduler.startLateSeason(GameStore.coinCount);
				}
			} else {
				GameStore.recordValues[8] = GameStore.recordValues[8] + 2880;
				GameStore.recordValues[7] = 0;
				EventScheduler.startLateSeason(GameStore.coinCount);
				registry.getSpriteData(GameStore.coinCount).setParameter(0, ResourceManager.strings[2]);
				registry.getSpriteData(GameStore.coinCount).setParameter(6, ResourceManager.strings[8]);
			}
		}
		GameStore.coinCount = previous;
	}

	private final void scheduleAudit(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameStore.session = registry.getSprite(GameStore.coinCount);
		EventSchedule.addTimer(5, GameStore.coinCount, GameStore.session.ownerId, 55, true);
		GameStore.coinCount = previous;
	}

	private final void scheduleMonthly(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameStore.session = registry.getSprite(GameStore.coinCount);
		int coin = GameStore.coinCount;
		int ownerId = GameStore.session.ownerId;
		Clock.setRandomRange(4320000L, 7200000L);
		EventSchedule.addTimer(6, coin, ownerId, FixedPoint.toInt(0L + Clock.nextRandom()), false);
		EventSchedule.playAnimation(registry, GameStore.session, 27, true);
		GameStore.coinCount = previous;
	}

	private final void scheduleRaid(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		EventScheduler.prepareRaid(id);
		GameStore.session = registry.getSprite(GameStore.coinCount);
		EventSchedule.addTimer(7, GameStore.coinCount, GameStore.session.ownerId, 200, false);
		GameStore.coinCount = previous;
	}

	private final void clearTimer(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		EventSchedule.destroy(registry, GameStore.coinCount);
		GameStore.coinCount = previous;
	}

	private static void resetCooldown(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameStore.overlayLayer.put(GameStore.coinCount, new Integer(2880));
		GameStore.coinCount = previous;
	}

	private static void bumpCounter(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
		GameStore.coinCount = previous;
	}

	private final void advanceTimer(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		// Each step adds 14400, and the timer re-arms only while the total stays at or below
		// 288000.
		GameStore.overlayLayer.put(GameStore.coinCount, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() + 14400));
		EventScheduler.setTimerValue(GameStore.coinCount, ((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue());
		if (((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() <= 288000L) {
			GameStore.session = registry.getSprite(GameStore.coinCount);
			EventSchedule.addTimer(11, GameStore.coinCount, GameStore.session.ownerId, 300, false);
		}
		GameStore.coinCount = previous;
	}

	private static void processAlerts(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		IntList ids = SpriteManager.groups[128];
		SpriteManager.iterationDepth[128]++;
		for (int index = 0; index < ids.size; index++) {
			if (ids.values[index] != -1) {
				EventScheduler.hideRecord(GameStore.levelIndex = ids.values[index]);
			}
		}
		SpriteManager.iterationDepth[128]--;
		if (SpriteManager.iterationDepth[128] < 0) SpriteManager.iterationDepth[128] = 0;
		IntList alertIds = SpriteManager.groups[125];
		SpriteManager.iterationDepth[125]++;
		for (int index = 0; index < alertIds.size; index++) {
			if (alertIds.values[index] != -1) {
				EventScheduler.showChannelAlert(GameStore.levelIndex = alertIds.values[index]);
			}
		}
		SpriteManager.iterationDepth[125]--;
		if (SpriteManager.iterationDepth[125] < 0) SpriteManager.iterationDepth[125] = 0;
		GameStore.coinCount = previous;
	}

	private final void processHarvestSeason(int id) {
		int previous = GameStore.coinCount;
		GameStore.coinCount = id;
		// Advances in 2880 steps while the value is below 43200. At exactly 40320 it spawns two
		// extra sprites once.
		if (((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() < 43200L) {
			GameStore.session = registry.getSprite(GameStore.coinCount);
			EventSchedule.addTimer(13, GameStore.coinCount, GameStore.session.ownerId, FixedPoint.toInt(124800L), false);
			GameStore.overlayLayer.put(GameStore.coinCount, new Integer(((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() + 2880));
			EventScheduler.setHarvestProgress(GameStore.coinCount, ((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue());
			// Property 1 is half the sprite width minus half the marker value, e.g. width 5760 and
			// marker 1000 gives 2880 - 500 = 2380.
			registry.getSpriteData(GameStore.coinCount).setProperty(1, (int) (2880L * Clock.getWidth(registry, GameStore.coinCount) / 5760L - 2880L * ((Integer) GameStore.markerLayer.get(GameStore.coinCount)).intValue() / 5760L));
			registry.getSpriteData(GameStore.coinCount).setProperty(2, 0);
			registry.getSpriteData(GameStore.coinCount).setProperty(3, ((Integer) GameStore.markerLayer.get(GameStore.coinCount)).intValue());
			if (((Integer) GameStore.overlayLayer.get(GameStore.coinCount)).intValue() == 40320L) {
				IntList harvestIds = SpriteManager.groups[123];
				SpriteManager.iterationDepth[123]++;
				for (int index = 0; index < harvestIds.size; index++) {
					if (harvestIds.values[index] != -1) {
						EventScheduler.applyBackground(GameStore.levelIndex = harvestIds.values[index], ((Integer) GameStore.bgLayer.get(GameStore.coinCount)).intValue());
					}
				}
				SpriteManager.iterationDepth[123]--;
				if (SpriteManager.iterationDepth[123] < 0) SpriteManager.iterationDepth[123] = 0;
				int firstSprite = registry.addSprite(AnimationListener.create(GameStore.tileDefs[1], 127, 61, 72, 72, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int savedCoin = GameStore.coinCount;
				int savedStage = GameStore.stageIndex;
				int savedLevel = GameStore.levelIndex;
				// While the spawned sprite is set up, stageIndex holds the parent and
				// coinCount/levelIndex hold the new sprite, because the helpers read those
				// globals. All three are restored afterwards.
				GameStore.stageIndex = GameStore.coinCount;
				GameStore.coinCount = firstSprite;
				GameStore.levelIndex = firstSprite;
				SpriteLoader.updateSprite(firstSprite);
				// Vertically centres the child on the parent, then offsets it.
				EventSchedule.setPosition(GameStore.session = registry.getSprite(GameStore.coinCount), (int) (Clock.getX(registry, GameStore.stageIndex) - 37440L),
					(int) (Clock.getY(registry, GameStore.stageIndex) + 2880L * Clock.getHeight(registry, GameStore.stageIndex) / 5760L - 2880L * Clock.getHeight(registry, GameStore.coinCount) / 5760L - 11520L));
				EventSchedule.setDepth(registry, GameStore.session, 11520, true);
				GameStore.bgLayer.put(GameStore.coinCount, new Integer(((Integer) GameStore.bgLayer.get(GameStore.stageIndex)).intValue()));
				GameStore.coinCount = savedCoin;
				GameStore.stageIndex = savedStage;
				GameStore.levelIndex = savedLevel;
				int secondSprite = registry.addSprite(AnimationListener.create(GameStore.tileDefs[2], 125, 61, 138, 32, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false));
				int savedCoin2 = GameStore.coinCount;
				int savedStage2 = GameStore.stageIndex;
				int savedLevel2 = GameStore.levelIndex;
				GameStore.stageIndex = GameStore.coinCount;
				GameStore.coinCount = secondSprite;
				GameStore.levelIndex = secondSprite;
				SpriteLoader.updateSprite(secondSprite);
				EventSchedule.setPosition(GameStore.session = registry.getSprite(GameStore.coinCount), (int) ((long) Clock.getX(registry, GameStore.stageIndex) + Clock.getWidth(registry, GameStore.stageIndex) - Clock.getWidth(registry, GameStore.coinCount) - 28800L),
					(int) (Clock.getY(registry, GameStore.stageIndex) + 2880L * Clock.getHeight(registry, GameStore.stageIndex) / 5760L - 2880L * Clock.getHeight(registry, GameStore.coinCount) / 5760L));
				EventSchedule.setDepth(registry, GameStore.session, 20160, true);
				GameStore.bgLayer.put(GameStore.coinCount, new Integer(((Integer) GameStore.bgLayer.get(GameStore.stageIndex)).intValue()));
				GameStore.coinCount = savedCoin2;
				GameStore.stageIndex = savedStage2;
				GameStore.levelIndex = savedLevel2;
			}
		}
		GameStore.coinCount = previous;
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
