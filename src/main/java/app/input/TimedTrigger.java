/*
 * Checks two conditions once per tick and runs an action on the tick each becomes true. The
 * explode action runs for ids in group 123 whose fgLayer is 2880 and pickupLayer is 0, and the
 * goal action for ids in group 9 while group 42's count is 0. Per-id timestamps in static maps
 * record when a condition began. A timestamp is renewed once more than 100 units have passed while
 * its condition holds, and dropped when the condition stops, so a later return fires the action
 * again.
 */
package app.input;

import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IdList;
import app.world.Listener;
import app.world.TileGrid;

public final class TimedTrigger implements Listener {
    /**
     * Sum of all deltas; the clock the timestamps are measured against.
     */
    private long elapsed = 0;
    private SpriteManager sprites;
    private GameScreen screen;
    /**
     * Map each id to the elapsed value when its trigger began or was last renewed; being static,
     * they are shared by every instance and outlive any one of them.
     */
    public static TileGrid lastGoalFire = new TileGrid(), lastExplodeFire = new TileGrid();

    public TimedTrigger(GameScreen screen, SpriteManager sprites) {
        this.sprites = sprites;
        this.screen = screen;
    }

    /**
     * Type 0 sets animation 29 on currentId's sprite and sets its overlayLayer to 2880; other
     * types make no change.
     */
    private void fireGoalTrigger(int actionType) {
        switch (actionType) {
            case 0:
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(this.sprites, GameStore.targetSprite, 29);
                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 calls explodeAndClearPieces on each used id in currentId's spawnLayer list; other
     * types make no change.
     */
    private static void fireExplodeTrigger(int actionType) {
        switch (actionType) {
            case 0:
                // loopId is changed inside the loop and restored afterwards.
                int savedLoopId = GameStore.loopId;
                IdList spawnIds = (IdList)GameStore.spawnLayer.get(GameStore.currentId);
                spawnIds.begin();
                for (int i = 0; i < spawnIds.size(); i++) {
                    if (spawnIds.isUsed(i))
                        EventScheduler.explodeAndClearPieces(GameStore.loopId = spawnIds.get(i));
                }
                spawnIds.release();
                GameStore.loopId = savedLoopId;
                break;
            default:
                break;
        }
    }

    @Override
    public final void update(long delta) {
        elapsed += delta;

        // The fire methods read GameStore.currentId, so it is set for each id before they run.
        GameStore.currentGroup = SpriteManager.groups[123];
        if (GameStore.currentGroup.count != 0) {
            for (int i = 0; i < GameStore.currentGroup.size; i++) {
                if (GameStore.currentGroup.values[i] == -1 || SpriteManager.updateFlags.containsKey(GameStore.currentGroup.values[i]))
                    continue;
                GameStore.currentId = GameStore.loopId = GameStore.currentGroup.values[i];

                if ( ((Integer)GameStore.fgLayer.get(GameStore.currentId)).intValue() == 2880L && ((Integer)GameStore.pickupLayer.get(GameStore.currentId)).intValue() == 0L) {
                    // First tick of the condition: record the time and run type 0.
                    if ( !lastExplodeFire.containsKey(GameStore.loopId) ) {
                        lastExplodeFire.put(GameStore.loopId, new Long(elapsed));
                        fireExplodeTrigger(0);
                    }
                    else if (elapsed - ((Long)lastExplodeFire.get(GameStore.loopId)).longValue() > 100) {
                        // While the condition holds, the stamp is renewed with type 1 once more
                        // than 100 units have passed since the last one.
                        lastExplodeFire.put(GameStore.loopId, new Long(elapsed));
                        fireExplodeTrigger(1);
                    }
                }
                else if ( lastExplodeFire.containsKey(GameStore.loopId) ) {
                    // The condition has stopped, so the stamp is dropped and type 2 is passed.
                    lastExplodeFire.remove(GameStore.loopId);
                    fireExplodeTrigger(2);
                }
            }
        }

        GameStore.currentGroup = SpriteManager.groups[9];
        if (GameStore.currentGroup.count != 0) {
            for (int i = 0; i < GameStore.currentGroup.size; i++) {
                if (GameStore.currentGroup.values[i] == -1 || SpriteManager.updateFlags.containsKey(GameStore.currentGroup.values[i]))
                    continue;
                GameStore.currentId = GameStore.loopId = GameStore.currentGroup.values[i];

                // True when group 42's count is 0 (0 × 2880 = 0); the same stamp handling as above
                // then runs against lastGoalFire.
                if (SpriteManager.groups[42].count * 2880 == 0) {
                    if ( !lastGoalFire.containsKey(GameStore.loopId) ) {
                        lastGoalFire.put(GameStore.loopId, new Long(elapsed));
                        fireGoalTrigger(0);
                    }
                    else if (elapsed - ((Long)lastGoalFire.get(GameStore.loopId)).longValue() > 100) {
                        lastGoalFire.put(GameStore.loopId, new Long(elapsed));
                        fireGoalTrigger(1);
                    }
                }
                else if ( lastGoalFire.containsKey(GameStore.loopId) ) {
                    lastGoalFire.remove(GameStore.loopId);
                    fireGoalTrigger(2);
                }
            }
        }
    }
}
