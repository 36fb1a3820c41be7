/*
 * Queues raw touch events for one pointer in a five-slot ring, then turns them one per update into
 * a press, move or release that goes first to the sprites under the finger and then to group-wide
 * listeners. onTouch writes into the ring. It merges repeated moves into one slot, and it splits a
 * long single-touch jump into an end plus a new press. update reads at most one event through
 * dequeue, clamps it to world coordinates, and picks a mode from the event kind and the started
 * flag. dispatchToRegions hit-tests sprites and hands hits to applyKeyAction, which reads and
 * writes shared GameStore layers keyed by sprite id. notifyListeners then resets whatever stayed
 * pressed and follows drags. While the host's current screen is active, input is dropped, after a
 * synthetic end has been queued.
 */
package app.input;

import app.world.AnimationListener;
import app.world.Clock;
import app.world.Duration;
import app.world.EventSchedule;
import app.world.FixedPoint;
import app.world.GameStore;
import app.world.IdList;
import app.world.IntList;
import app.world.MovingEntity;
import platforms.resources.ResourceManager;

import java.util.Vector;

/**
 * One instance serves one pointerIndex. Its ring, flags, hit caches and pending target belong to
 * the instance. The layers, groups, ids and session values it edits are static fields of GameStore
 * and SpriteManager, so every instance shares them.
 */
final class TouchDispatcher {

    /**
     * Supplies the sprite set, the screen stack, the touch point count, the probe and the half
     * extents of the touch box; every hit test and sprite lookup goes through it.
     */
    private Host host;
    /**
     * Five reusable events. onTouch writes into these instances through set and field edits, and
     * dequeue hands out the same objects, so an event it returns stays valid only until the writer
     * wraps round to that index.
     */
    private TouchEvent[] slots = new TouchEvent[5];
    /**
     * Index of the slot read last, -1 before any read. dequeue pre-increments it modulo
     * slots.length, so it trails writeIndex by count.
     */
    private int readIndex;
    /**
     * Index of the slot written last, -1 before any write. enqueueEvent pre-increments it modulo
     * slots.length.
     */
    private int writeIndex;
    /**
     * Number of unread events, 0 to 5. At 0, updateSlot appends instead of editing newest. At 5
     * the ring is full and enqueueEvent refuses new slots.
     */
    private int count;
    /**
     * Raised for each press queued and lowered when an end is dequeued, so it counts strokes whose
     * end has not yet been read. onTouch reads newest only when this exceeds 1.
     */
    private int activeCount;
    /**
     * Wall-clock time in milliseconds of the latest onTouch call, stored even when that call drops
     * its event.
     */
    private long lastTouchTime;
    /**
     * Time built up by move updates since the last sample. update folds it modulo 20 whenever it
     * reaches 20.
     */
    private long[] sampleTimers;
    /**
     * touchX and touchY at the last sample, x at the even index and y after it. clearTimers sets x
     * to -1 on each press.
     */
    private int[] samplePositions;
    /**
     * Event last returned by dequeue. It is kept across updates with an empty queue, so a held
     * move yields mode 2 and advances the timers on every update until a new event arrives.
     */
    private TouchEvent current;
    /**
     * Slot last written by enqueueEvent, null before the first write and after reset. While count
     * is above 0 it has not been read yet, so onTouch and updateSlot may rewrite it in place.
     */
    private TouchEvent newest;
    /**
     * Holds only coordinates. It is written on every queued press and on every rewrite of a slot
     * whose kind is 1.
     */
    private TouchEvent lastPress;
    /**
     * Entity under test. checkRegionHit reads it, and the cache bits in resultFlags and cacheFlags
     * apply to this entity only.
     */
    private MovingEntity region;
    /**
     * Touch position in world units, clamped to 0..691200 in x and 0..1152000 in y, without the
     * view offset.
     */
    private int touchX, touchY;
    /**
     * touchX and touchY plus SpriteManager's view offset, recomputed on every update even when no
     * event was read.
     */
    private int worldX, worldY;
    private int lastX, lastY;
    /**
     * True from a dispatched press until the next end is read. It makes a press dispatch mode 1
     * once, and it lets only an end that closes a started stroke dispatch mode 4.
     */
    private boolean started;
    private boolean armed;
    /**
     * Set while the host's current screen is active. onTouch drops all input then, and update
     * clears it only once count reaches 0.
     */
    private boolean paused;
    /**
     * Fixed per instance. Every pointerNumber is (pointerIndex + 1) * 2880, so index 0 yields
     * 2880.
     */
    private final int pointerIndex;
    /**
     * Sprite that took bit 8 on a press. Later moves send it mode 8 and the release sends it mode
     * 16, both only while its ownerId still equals anchorId and it is not finished.
     */
    private AnimationListener pendingTarget;
    /**
     * ownerId copied from the sprite when it becomes pending; releasePending sets it to -1 after a
     * successful release. It has package access.
     */
    int anchorId;
    /**
     * Outcome bits of the hit tests for region: bit 1 for the box test, bit 4 for the probe test.
     */
    private int resultFlags;
    /**
     * Bits marking which hit tests already ran for region, read before testing again; setRegion
     * zeroes it together with resultFlags.
     */
    private int cacheFlags;

    /**
     * Both ring indexes start at -1, so the first pre-increment in enqueueEvent and in dequeue
     * lands on slot 0. All five slots are created here and reused for the life of the instance.
     * sampleTimers holds one timer and samplePositions holds its x,y pair, the sizes clearTimers
     * indexes by i and i * 2.
     */
    public TouchDispatcher(Host host, int pointerIndex) {
        this.lastPress = new TouchEvent();
        this.host = host;
        this.readIndex = -1;
        this.writeIndex = -1;
        this.lastTouchTime = 0L;
        this.activeCount = 0;
        this.count = 0;
        this.started = false;
        this.armed = false;
        this.resultFlags = 0;
        this.cacheFlags = 0;
        this.sampleTimers = new long[1];
        this.samplePositions = new int[2];
        this.pointerIndex = pointerIndex;
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new TouchEvent();
        }
    }

    /**
     * Squared logical distance between a point and an event, both in surface units. Each axis
     * difference is made positive and passed through Duration.surfaceToLogical before squaring.
     * Example: converted differences of 200 and 150 give 62500, which is above the 57600 (240
     * squared) threshold onTouch uses to split a stroke.
     */
    private static int distanceSquared(int x, int y, TouchEvent event) {
        int dx = Duration.surfaceToLogical(Math.abs(event.x - x));
        int dy = Duration.surfaceToLogical(Math.abs(event.y - y));
        return dx * dx + dy * dy;
    }

    // Upper 16 bits: hit-test mask, lower 16 bits: accepted modes.
    private static int touchModesOf(AnimationListener sprite) {
        // Only groups[0] is consulted, offset by 46: group 46 reads entry 0 and group 48 reads
        // entry 2. A group below 46 or past the table yields 0, and the sprite then accepts no
        // mode in dispatchToRegions.
        int index = sprite.groups[0] - 46;
        if (index < Host.touchModes.length && index >= 0) {
            return Host.touchModes[index];
        } else {
            return 0;
        }
    }

    /**
     * Runs the per-group side effects for a dispatched mode, after region dispatch: a release
     * cancels the presses that did not end on their button, a move tracks the dialog buttons under
     * the finger. Each group is iterated with its ref count raised, and the count is lowered again and floored
     * at 0 afterwards.
     */
    private void notifyListeners(int mode) {
        // The fields are copied once at entry. touchX and touchY feed the drag checks against the
        // last sample; worldX and worldY are what the drag handlers receive.
        int touchX = this.touchX;
        int touchY = this.touchY;
        int worldX = this.worldX;
        int worldY = this.worldY;
        // pointerNumber is (pointerIndex + 1) * 2880, so it equals 2880 only for the first pointer;
        // index 1 gives 5760, and none of the pointerNumber == 2880 branches run.
        int pointerNumber = (this.pointerIndex + 1) * 2880;
        // Press, group 7: sessionValues[9] and [10] are global and each is cleared inside the
        // loop, which changes what later sprites see. With both at 2880 and two sprites in the
        // group, the first sprite clears [9] and changes scene, and the second finds [9] at 0,
        // clears [10] and runs the two help calls.
        if (mode == 1) {
            IntList group = SpriteManager.groups[7];
            SpriteManager.iterationDepth[7]++;
            for (int i = 0; i < group.size; i++) {
                // Empty entries (-1) and sprites marked in updateFlags are skipped; currentId is
                // left holding the last visited id.
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    // currentId is set before the checks because EventScheduler receives it and
                    // later groups in this method overwrite it.
                    GameStore.currentId = group.values[i];
                    // The sessionValues[9] check comes first, so for the first pointer a set
                    // sessionValues[9] takes this branch and sessionValues[10] is not examined in
                    // the same pass.
                    if (pointerNumber == 2880 && GameStore.sessionValues[9] == 2880) {
                        {
                            GameStore.sessionValues[9] = 0;
                            GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
                        }
                    } else if (pointerNumber == 2880) {
                        if (GameStore.sessionValues[10] == 2880) {
                            {
                                GameStore.sessionValues[10] = 0;
                                EventScheduler.resumeFromHelp(GameStore.currentId);
                                EventScheduler.closeHelpEntries(GameStore.currentId);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[7]--;
            if (SpriteManager.iterationDepth[7] < 0) {
                SpriteManager.iterationDepth[7] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[46];
            SpriteManager.iterationDepth[46]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        // The cast and unboxing expect an Integer entry in overlayLayer for each
                        // sprite the loop reaches, as in every group below that reads a layer this
                        // way.
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                host.sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                                host.sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[39]);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[46]--;
            if (SpriteManager.iterationDepth[46] < 0) {
                SpriteManager.iterationDepth[46] = 0;
            }
        }
        // Group 47 reads collisionLayer instead of overlayLayer. A held 2880 is cleared and
        // releaseLevelButton runs for the sprite, with no animation change in this method.
        if (mode == 4) {
            IntList group = SpriteManager.groups[47];
            SpriteManager.iterationDepth[47]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.collisionLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
                                EventScheduler.releaseLevelButton(GameStore.currentId);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[47]--;
            if (SpriteManager.iterationDepth[47] < 0) {
                SpriteManager.iterationDepth[47] = 0;
            }
        }
        // Groups 51, 60, 61 and 62 get the same reset: 0 in overlayLayer and animation 16, without
        // label changes. This matches the keys of those numbers, whose press stores 2880 and sets
        // animation 15.
        if (mode == 4) {
            IntList group = SpriteManager.groups[51];
            SpriteManager.iterationDepth[51]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[51]--;
            if (SpriteManager.iterationDepth[51] < 0) {
                SpriteManager.iterationDepth[51] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[54];
            SpriteManager.iterationDepth[54]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                host.sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[56]);
                                host.sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[54]--;
            if (SpriteManager.iterationDepth[54] < 0) {
                SpriteManager.iterationDepth[54] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[60];
            SpriteManager.iterationDepth[60]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[60]--;
            if (SpriteManager.iterationDepth[60] < 0) {
                SpriteManager.iterationDepth[60] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[61];
            SpriteManager.iterationDepth[61]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[61]--;
            if (SpriteManager.iterationDepth[61] < 0) {
                SpriteManager.iterationDepth[61] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[62];
            SpriteManager.iterationDepth[62]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[62]--;
            if (SpriteManager.iterationDepth[62] < 0) {
                SpriteManager.iterationDepth[62] = 0;
            }
        }
        // Press, group 39: each sprite of the group holding 2880 in overlayLayer triggers
        // goToScene. Nothing is cleared in this branch, so the value is still there on later
        // passes.
        if (mode == 1) {
            IntList group = SpriteManager.groups[39];
            SpriteManager.iterationDepth[39]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[39]--;
            if (SpriteManager.iterationDepth[39] < 0) {
                SpriteManager.iterationDepth[39] = 0;
            }
        }
        // Release, group 76: repeats the release of key 76 without its sessionValues[3] check. It
        // clears collisionLayer, sets animation 16 and 2880 on every used marker of the sprite,
        // then runs clearMoverDirections across group 16.
        if (mode == 4) {
            IntList group = SpriteManager.groups[76];
            SpriteManager.iterationDepth[76]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.collisionLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
                                // loopId is shared global state, so its value is saved around
                                // the marker walk and restored before the next group uses it.
                                int savedLoopId = GameStore.loopId;
                                // markerLayer holds an IdList under the button's id and an Integer
                                // under each marker's id, which the walk below writes. begin and
                                // release bracket each walk, and only indices for which isUsed
                                // returns true are visited.
                                IdList markers = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                markers.begin();
                                for (int j = 0; j < markers.size(); j++) {
                                    if (markers.isUsed(j)) {
                                        GameStore.loopId = markers.get(j);
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.loopId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                        GameStore.markerLayer.put(GameStore.loopId, new Integer(2880));
                                    }
                                }
                                markers.release();
                                GameStore.loopId = savedLoopId;
                                // This group walk does not consult updateFlags, and it leaves
                                // loopId at the last id it visited.
                                IntList group2 = SpriteManager.groups[16];
                                SpriteManager.iterationDepth[16]++;
                                for (int j = 0; j < group2.size; j++) {
                                    if (group2.values[j] != -1) {
                                        GameStore.loopId = group2.values[j];
                                        EventScheduler.clearMoverDirections(GameStore.loopId);
                                    }
                                }
                                SpriteManager.iterationDepth[16]--;
                                if (SpriteManager.iterationDepth[16] < 0) {
                                    SpriteManager.iterationDepth[16] = 0;
                                }
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[76]--;
            if (SpriteManager.iterationDepth[76] < 0) {
                SpriteManager.iterationDepth[76] = 0;
            }
        }
        if (mode == 4) {
            IntList group = SpriteManager.groups[78];
            SpriteManager.iterationDepth[78]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1 && !SpriteManager.updateFlags.containsKey(group.values[i])) {
                    GameStore.currentId = group.values[i];
                    if (pointerNumber == 2880) {
                        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                            {
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                host.sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[73]);
                                host.sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                            }
                        }
                    }
                }
            }
            SpriteManager.iterationDepth[78]--;
            if (SpriteManager.iterationDepth[78] < 0) {
                SpriteManager.iterationDepth[78] = 0;
            }
        }
        // These Logger calls run for every pointer and receive pointerNumber; this method makes no
        // 2880 check for them.
        if (mode == 4) {
            Logger.cancelAchievementsPress(pointerNumber);
        }
        if (mode == 4) {
            Logger.cancelRetryPress(pointerNumber);
        }
        // Moves are checked only when the position differs from the last 20-unit sample, so a
        // finger resting in place stays quiet.
        if (mode == 2) {
            // Example: after a press, samplePositions[0] is -1, so the first move calls both drag
            // handlers. Once update has stored (120, 300) as the sample, a move still at (120,
            // 300) calls neither until the finger moves.
            if (this.samplePositions[0] != touchX || this.samplePositions[1] != touchY) {
                Logger.dragOverSkipButtons(worldX, worldY, pointerNumber);
            }
        }
        if (mode == 2) {
            if (this.samplePositions[0] != touchX || this.samplePositions[1] != touchY) {
                Logger.dragOverContinueButtons(worldX, worldY, pointerNumber);
            }
        }
        // The main-menu button's press is cancelled last, after the achievements and retry buttons'
        // for the same release.
        if (!(mode == 4)) {
            return;
        } else {
            Logger.cancelMainMenuPress(pointerNumber);
        }
    }

    /**
     * Edits the newest slot instead of appending when unread events exist. kind takes effect only
     * when appending or when changeKind is true.
     */
    private void updateSlot(int x, int y, int kind, boolean changeKind) {
        // With no unread events, newest may point at a slot already read into current, so the
        // event is appended rather than editing a consumed slot.
        if (this.count <= 0) {
            enqueueEvent(x, y, kind);
        } else {
            this.newest.x = x;
            this.newest.y = y;
            // Only when changeKind is true may the slot's kind change, for example turning a move
            // into an end before a new press is queued.
            if (changeKind) {
                this.newest.kind = kind;
            }
            // `lastPress` tracks the position of the newest press, updated whenever a press slot
            // is written.
            if (this.newest.kind == 1) {
                this.lastPress.x = this.newest.x;
                this.lastPress.y = this.newest.y;
            }
        }
    }

    /**
     * Zeroing both caches keeps a result computed for one sprite from being reused for the next.
     * The null call at the end of dispatchToRegions drops the entity reference.
     */
    private void setRegion(MovingEntity entity) {
        this.region = entity;
        this.resultFlags = 0;
        this.cacheFlags = 0;
    }

    /**
     * Applies each key of the sprite from the last key to the first for the given mode. Mode 1
     * generally stores 2880 in a layer and sets animation 15; mode 4 consumes that 2880, sets 16
     * and runs the key's follow-up. Most effects need the first pointer (index 0).
     */
    private void applyKeyAction(AnimationListener sprite, int mode) {
        int pointerNumber = (this.pointerIndex + 1) * 2880;
        // currentId is set to the sprite's index before the keys run, and every case
        // reads it from there.
        GameStore.currentId = host.sprites.indexOfSprite(sprite);
        // A sprite with several recognized keys runs them from the end of its groups array to the
        // start, so groups[0], which also selects its touch modes, runs last.
        for (int i = sprite.groups.length - 1; i >= 0; i--) {
            switch(sprite.groups[i]) {
                case 46:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            // The sprite's x and y are read (and discarded) before any
                            // state change of that key.
                            Clock.getX(host.sprites, GameStore.currentId);
                            Clock.getY(host.sprites, GameStore.currentId);
                            // Without sessionValues[3] at 2880 the press changes nothing, and the
                            // matching release then finds no 2880 and also does nothing.
                            if (GameStore.sessionValues[3] == 2880) {
                                {
                                    GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                                    GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                    EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                    host.sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[42]);
                                    host.sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[40]);
                                }
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            Clock.getX(host.sprites, GameStore.currentId);
                            Clock.getY(host.sprites, GameStore.currentId);
                            // A release needs both the 2880 this key's press stored and
                            // sessionValues[3]. If [3] was cleared between press and release, the
                            // 2880 stays and notifyListeners resets it through group 46 in the
                            // same update.
                            if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                {
                                    if (GameStore.sessionValues[3] == 2880) {
                                        {
                                            GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                            GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                            EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                            EventScheduler.goToNextScene(GameStore.currentId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 43:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                // Key 43 has no release step; a press from the first pointer plays
                                // the sound with the arguments shown.
                                EventSchedule.playSound(6, 43, 0, false);
                            }
                        }
                    }
                    break;
                case 81:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                            }
                        }
                    }
                    // Key 81's release goes to Logger with pointerNumber and does not read the
                    // overlayLayer value stored by its press.
                    if (mode == 4) {
                        Logger.releaseMainMenuButton(pointerNumber);
                    }
                    break;
                case 96:
                    if (mode == 1) {
                        // Keys 96, 82, 83, 88 and 78 keep no state in this method. Press and
                        // release go straight to Logger with pointerNumber for every pointer, and
                        // the order of the two checks does not matter because mode holds one
                        // value.
                        Logger.pressAchievementsButton(pointerNumber);
                    }
                    if (mode == 4) {
                        Logger.releaseAchievementsButton(pointerNumber);
                    }
                    break;
                case 51:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                        // closeResetPanel runs for each sprite of group 5, with
                                        // loopId carrying the id. This walk does not restore
                                        // loopId, unlike the marker walks.
                                        IntList group = SpriteManager.groups[5];
                                        SpriteManager.iterationDepth[5]++;
                                        for (int j = 0; j < group.size; j++) {
                                            if (group.values[j] != -1) {
                                                GameStore.loopId = group.values[j];
                                                EventScheduler.closeResetPanel(GameStore.loopId);
                                            }
                                        }
                                        SpriteManager.iterationDepth[5]--;
                                        if (SpriteManager.iterationDepth[5] < 0) {
                                            SpriteManager.iterationDepth[5] = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 60:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                        // Key 60's release runs continueToNextLevel for each
                                        // sprite of group 8, after the button itself has returned
                                        // to animation 16.
                                        IntList group = SpriteManager.groups[8];
                                        SpriteManager.iterationDepth[8]++;
                                        for (int j = 0; j < group.size; j++) {
                                            if (group.values[j] != -1) {
                                                GameStore.loopId = group.values[j];
                                                EventScheduler.continueToNextLevel(GameStore.loopId);
                                            }
                                        }
                                        SpriteManager.iterationDepth[8]--;
                                        if (SpriteManager.iterationDepth[8] < 0) {
                                            SpriteManager.iterationDepth[8] = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 48:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                // Key 48 keeps no press state of its own. On press and on release
                                // it walks the sprite's marker list, calling pressLevelButton or
                                // startLevelIfUnlocked for each used marker id, and restores
                                // loopId afterwards.
                                int savedLoopId = GameStore.loopId;
                                IdList markers = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                markers.begin();
                                for (int j = 0; j < markers.size(); j++) {
                                    if (markers.isUsed(j)) {
                                        {
                                            GameStore.loopId = markers.get(j);
                                            EventScheduler.pressLevelButton(GameStore.loopId);
                                        }
                                    }
                                }
                                markers.release();
                                GameStore.loopId = savedLoopId;
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                int savedLoopId = GameStore.loopId;
                                IdList markers = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                markers.begin();
                                for (int j = 0; j < markers.size(); j++) {
                                    if (markers.isUsed(j)) {
                                        {
                                            GameStore.loopId = markers.get(j);
                                            EventScheduler.startLevelIfUnlocked(GameStore.loopId);
                                        }
                                    }
                                }
                                markers.release();
                                GameStore.loopId = savedLoopId;
                            }
                        }
                    }
                    break;
                case 62:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                        // resetProgress runs before the panel closes and before
                                        // the group 53 labels are rewritten, so those labels show
                                        // savedValues[21] as it stands once resetProgress has
                                        // returned.
                                        EventScheduler.resetProgress(GameStore.currentId);
                                        IntList group = SpriteManager.groups[5];
                                        SpriteManager.iterationDepth[5]++;
                                        for (int j = 0; j < group.size; j++) {
                                            if (group.values[j] != -1) {
                                                GameStore.loopId = group.values[j];
                                                EventScheduler.closeResetPanel(GameStore.loopId);
                                            }
                                        }
                                        SpriteManager.iterationDepth[5]--;
                                        if (SpriteManager.iterationDepth[5] < 0) {
                                            SpriteManager.iterationDepth[5] = 0;
                                        }
                                        IntList group2 = SpriteManager.groups[53];
                                        SpriteManager.iterationDepth[53]++;
                                        for (int j = 0; j < group2.size; j++) {
                                            if (group2.values[j] != -1) {
                                                GameStore.loopId = group2.values[j];
                                                // Each sprite in group 53 gets savedValues[21],
                                                // the star total in whole units, formatted as a
                                                // decimal string.
                                                host.sprites.getLabel(GameStore.loopId).setText(1, Integer.toString(FixedPoint.toInt(GameStore.savedValues[21])));
                                            }
                                        }
                                        SpriteManager.iterationDepth[53]--;
                                        if (SpriteManager.iterationDepth[53] < 0) {
                                            SpriteManager.iterationDepth[53] = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 54:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (GameStore.sessionValues[3] == 2880) {
                                    {
                                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                        host.sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[57]);
                                        host.sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[42]);
                                    }
                                }
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        if (GameStore.sessionValues[3] == 2880) {
                                            {
                                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                                EventScheduler.openHelp(GameStore.currentId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 61:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                // Key 61 also needs sessionValues[3] at press time; without it no
                                // 2880 is stored and the release does nothing.
                                if (GameStore.sessionValues[3] == 2880) {
                                    {
                                        GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                        EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                                    }
                                }
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        if (GameStore.sessionValues[3] == 2880) {
                                            {
                                                GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                                                GameStore.targetSprite = host.sprites.getSprite(GameStore.currentId);
                                                EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                                EventScheduler.openHelpInLevel(GameStore.currentId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 76:
                    if (mode == 1) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                // Key 76 stores its 2880 in collisionLayer rather than
                                // overlayLayer, between the first and second walks of the marker
                                // list, and its release reads it there.
                                if (GameStore.sessionValues[3] == 2880) {
                                    {
                                        // Three passes over the same marker list: set animation 15
                                        // on each marker, set each marker's layer value to 0, then
                                        // steer each. loopId is restored after each
                                        // pass.
                                        int savedLoopId = GameStore.loopId;
                                        IdList markers = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                        markers.begin();
                                        for (int j = 0; j < markers.size(); j++) {
                                            if (markers.isUsed(j)) {
                                                {
                                                    GameStore.loopId = markers.get(j);
                                                    GameStore.targetSprite = host.sprites.getSprite(GameStore.loopId);
                                                    EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 15);
                                                }
                                            }
                                        }
                                        markers.release();
                                        GameStore.loopId = savedLoopId;
                                        GameStore.collisionLayer.put(GameStore.currentId, new Integer(2880));
                                        // savedLoopId2 equals savedLoopId because the first walk
                                        // has already restored loopId; the third walk restores the
                                        // same value.
                                        int savedLoopId2 = GameStore.loopId;
                                        IdList markers2 = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                        markers2.begin();
                                        for (int j = 0; j < markers2.size(); j++) {
                                            if (markers2.isUsed(j)) {
                                                {
                                                    GameStore.loopId = markers2.get(j);
                                                    GameStore.markerLayer.put(GameStore.loopId, new Integer(0));
                                                }
                                            }
                                        }
                                        markers2.release();
                                        GameStore.loopId = savedLoopId2;
                                        IdList markers3 = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                        markers3.begin();
                                        for (int j = 0; j < markers3.size(); j++) {
                                            if (markers3.isUsed(j)) {
                                                {
                                                    GameStore.loopId = markers3.get(j);
                                                    EventScheduler.steer(GameStore.loopId);
                                                }
                                            }
                                        }
                                        markers3.release();
                                        GameStore.loopId = savedLoopId2;
                                    }
                                }
                            }
                        }
                    }
                    if (mode == 4) {
                        if (pointerNumber == 2880) {
                            {
                                Clock.getX(host.sprites, GameStore.currentId);
                                Clock.getY(host.sprites, GameStore.currentId);
                                // The release needs the collisionLayer value from the press and
                                // sessionValues[3]. It then sets 2880 back on each marker in
                                // markerLayer, undoing the zeroing done on press, and clears mover
                                // directions across group 16.
                                if (((Integer) GameStore.collisionLayer.get(GameStore.currentId)).intValue() == 2880) {
                                    {
                                        if (GameStore.sessionValues[3] == 2880) {
                                            {
                                                GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
                                                int savedLoopId = GameStore.loopId;
                                                IdList markers = (IdList) GameStore.markerLayer.get(GameStore.currentId);
                                                markers.begin();
                                                for (int j = 0; j < markers.size(); j++) {
                                                    if (markers.isUsed(j)) {
                                                        {
                                                            GameStore.loopId = markers.get(j);
                                                            GameStore.targetSprite = host.sprites.getSprite(GameStore.loopId);
                                                            EventSchedule.setAnimation(host.sprites, GameStore.targetSprite, 16);
                                                            GameStore.markerLayer.put(GameStore.loopId, new Integer(2880));
                                                        }
                                                    }
                                                }
                                                markers.release();
                                                GameStore.loopId = savedLoopId;
                                                IntList group = SpriteManager.groups[16];
                                                SpriteManager.iterationDepth[16]++;
                                                for (int j = 0; j < group.size; j++) {
                                                    if (group.values[j] != -1) {
                                                        GameStore.loopId = group.values[j];
                                                        EventScheduler.clearMoverDirections(GameStore.loopId);
                                                    }
                                                }
                                                SpriteManager.iterationDepth[16]--;
                                                if (SpriteManager.iterationDepth[16] < 0) {
                                                    SpriteManager.iterationDepth[16] = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 82:
                    if (mode == 1) {
                        Logger.pressRetryButton(pointerNumber);
                    }
                    if (mode == 4) {
                        Logger.releaseRetryButton(pointerNumber);
                    }
                    break;
                case 83:
                    if (mode == 4) {
                        Logger.releaseContinueButton(pointerNumber);
                    }
                    if (mode == 1) {
                        Logger.pressContinueButton(pointerNumber);
                    }
                    break;
                case 88:
                    if (mode == 4) {
                        Logger.releaseSkipButton(pointerNumber);
                    }
                    if (mode == 1) {
                        Logger.pressSkipButton(pointerNumber);
                    }
                    break;
                case 78:
                    if (mode == 1) {
                        Logger.pressResetButton(pointerNumber);
                    }
                    if (mode == 4) {
                        Logger.releaseResetButton(pointerNumber);
                    }
                    break;
            }
        }
    }

    /**
     * Zeroes move time and invalidates the saved sample. An x of -1 differs from any clamped
     * touchX, so the first move after a press is always checked.
     */
    private void clearTimers() {
        // One pass per timer; with the single timer here, sampleTimers[0] becomes 0 and
        // samplePositions[0] becomes -1, while samplePositions[1] keeps its old y.
        for (int i = 0; i < this.sampleTimers.length; i++) {
            this.sampleTimers[i] = 0L;
            // Index i * 2 addresses the x of each timer's sampled pair, which needs samplePositions
            // to hold two ints per timer.
            this.samplePositions[i * 2] = -1;
        }
    }

    private void dispatchToRegions(int mode) {
        // sortedSprites is walked from the last element to the first. A mode bit cleared after a
        // hit is not offered to any element earlier in the list, and the walk stops once flags
        // reaches 0.
        Vector sorted = host.sprites.sortedSprites;
        int end = sorted.size();
        int flags = 0;
        // A press offers bit 1, for the key action, and bit 8, for holding the sprite as pending:
        // 9 in all. A release offers bit 4 only. A move offers nothing, so its loop never runs and
        // only the pending target is served.
        if (mode == 1) {
            flags = 9;
        } else if (mode == 2) {
            // Each move sends mode 8 to the held sprite while its ownerId still equals anchorId
            // and it is not finished; otherwise the hold is dropped.
            if (this.pendingTarget != null) {
                if (this.anchorId == this.pendingTarget.ownerId && !this.pendingTarget.finished) {
                    applyKeyAction(this.pendingTarget, 8);
                } else {
                    this.pendingTarget = null;
                }
            }
        } else if (mode == 4) {
            // releasePending runs before any release bit is tested, so the held sprite gets mode
            // 16 before any sprite under the finger gets mode 4.
            releasePending();
            flags = 4;
        }
        for (int i = end - 1; i >= 0 && flags != 0; i--) {
            AnimationListener sprite = (AnimationListener) sorted.elementAt(i);
            MovingEntity region = sprite.entity;
            if (region != null && !sprite.finished) {
                // The low half of the modes selects which mode bits this sprite accepts; the
                // high half chooses per bit between box and probe testing.
                int modes = touchModesOf(sprite);
                int mask = modes >> 16;
                int active = (modes & 0xFFFF) & flags;
                // Example: modes 0x00010009 give mask 1 and, under a press's flags of 9, active 9.
                // Bit 1 is then probe-tested because mask & 1 is 1, and bit 8 is box-tested
                // because mask & 8 is 0.
                if (active != 0) {
                    // The region is set before its tests so the cache starts empty for this
                    // sprite; the box test then runs at most once even when both press bits use
                    // it.
                    setRegion(region);
                    if (mode == 1) {
                        if ((active & 1) != 0) {
                            if (checkRegionHit(mask & 1)) {
                                applyKeyAction(sprite, 1);
                                // Clearing bit 1 stops earlier elements from getting the press,
                                // but this same sprite is still tested for bit 8 below.
                                flags &= ~1;
                            }
                        }
                        if ((active & 8) != 0) {
                            if (checkRegionHit(mask & 8)) {
                                // A sprite for which Host.isBlocked returns true is passed over,
                                // and bit 8 stays on offer to the next element.
                                if (!Host.isBlocked(host, sprite)) {
                                    {
                                        setPending(sprite);
                                        flags &= ~8;
                                    }
                                }
                            }
                        }
                        // A press never reaches the release checks below.
                        continue;
                    }
                    // Only a release gets past this test with work to do, since on a move flags
                    // stays 0 and the loop body never runs.
                    if (!(mode == 2)) {
                        if (mode == 4) {
                            if ((active & 4) != 0) {
                                if (checkRegionHit(mask & 4)) {
                                    applyKeyAction(sprite, 4);
                                    flags &= ~4;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after every dispatch, including moves where the loop did nothing.
        setRegion(null);
    }

    /**
     * Appends to the ring by pre-incrementing writeIndex. Starting from -1, the first event lands
     * in slot 0 and the sixth wraps back to slot 0. A full ring overwrites no unread slot: an end
     * turns the newest slot into the end of its stroke, and any other event is dropped.
     */
    private void enqueueEvent(int x, int y, int kind) {
        if (this.count == this.slots.length) {
            if (kind == 4) {
                updateSlot(x, y, kind, true);
            }
            return;
        }
        // lastX and lastY follow every event that actually gets a slot.
        this.lastX = x;
        this.lastY = y;
        // Example: with writeIndex at 4 the next event goes to slot 0, which must already have
        // been read because count is below 5.
        this.writeIndex = (this.writeIndex + 1) % this.slots.length;
        this.newest = this.slots[this.writeIndex];
        this.newest.set(x, y, kind);
        // Only a press updates lastPress and raises activeCount here; ends lower activeCount in
        // dequeue, not here.
        if (kind == 1) {
            this.lastPress.x = x;
            this.lastPress.y = y;
        }
        this.count++;
        if (kind == 1) {
            this.activeCount++;
        }
    }

    /**
     * Adds delta to every timer. update calls it each time current is a move, including a held
     * move read again on later updates.
     */
    private void advanceTimers(long delta) {
        for (int i = 0; i < this.sampleTimers.length; i++) {
            this.sampleTimers[i] += delta;
        }
    }

    /**
     * Holds a sprite for moves and release. The anchor records its id, so a sprite that is
     * later reused with another id is not treated as held; a null clears the target but leaves the
     * anchor as it was.
     */
    private void setPending(AnimationListener sprite) {
        this.pendingTarget = sprite;
        if (sprite != null) {
            this.anchorId = sprite.ownerId;
        }
    }

    /**
     * Consumes at most one event per call. With an empty queue, the previous touch position is
     * kept, but the world position is still recomputed so it follows view scrolling.
     */
    private void updateTouchPosition() {
        // Example: a surface x that maps to -5 is stored as 0, and one that maps past 691200 is
        // stored as 691200. With an empty queue both stay as they were.
        TouchEvent event = dequeue();
        if (event != null) {
            this.touchX = Math.min(691200, Math.max(Duration.surfaceToWorldX(event.x), 0));
            this.touchY = Math.min(1152000, Math.max(Duration.surfaceToWorldY(event.y), 0));
            this.current = event;
        }
        this.worldX = this.touchX + SpriteManager.viewX;
        this.worldY = this.touchY + SpriteManager.viewY;
    }

    // A zero mask tests bounding boxes, any other mask tests the probe against the region.
    private boolean checkRegionHit(int mask) {
        boolean result = mask != 0;
        if (!result) {
            // Bit 1 of cacheFlags means the box test already ran for this region, and bit 1 of
            // resultFlags holds its outcome.
            if ((this.cacheFlags & 1) != 0) {
                result = (this.resultFlags & 1) != 0;
            } else {
                // Region bounds in world units: x to x + width and y to y + height, both ends
                // inclusive.
                int minX = region.getX();
                int maxX = region.getWidth() + minX;
                int minY = region.getY();
                int maxY = region.getHeight() + minY;
                // The touch box is the touch point widened by halfWidth and halfHeight on each
                // side; edges that only touch count as a hit.
                int left = this.touchX + SpriteManager.viewX - host.halfWidth;
                int top = this.touchY + SpriteManager.viewY - host.halfHeight;
                int right = left + host.halfWidth * 2;
                int bottom = top + host.halfHeight * 2;
                // Example: touch (100, 100), view offset (0, 0) and halves of 10 give a box of
                // 90..110 on both axes. A region at x 105 with width 20 spans 105..125, so right
                // 110 >= 105 and left 90 <= 125 both hold on the x axis.
                result = right >= minX && left <= maxX && top <= maxY && bottom >= minY;
                this.cacheFlags |= 1;
                if (result) {
                    this.resultFlags |= 1;
                }
            }
        } else if ((this.cacheFlags & 4) != 0) {
            // Bit 4 of cacheFlags marks a probe result already stored for this region.
            result = (this.resultFlags & 4) != 0;
        } else {
            this.resultFlags |= 4;
            // The probe is placed by its top-left corner, so it is centered on the touch point in
            // world coordinates.
            host.probe.setPosition(this.worldX - host.halfWidth, this.worldY - host.halfHeight);
            result = region.collidesWith(host.probe, true);
            if (result) {
                this.resultFlags |= 4;
            }
        }
        return result;
    }

    private void releasePending() {
        // The hold is honored only while the sprite still carries the captured ownerId and is not
        // finished. When that fails, pendingTarget and anchorId are left as they are, and the next
        // move in dispatchToRegions drops the target.
        if (this.pendingTarget != null && this.pendingTarget.ownerId == this.anchorId && !this.pendingTarget.finished) {
            {
                applyKeyAction(this.pendingTarget, 16);
                this.pendingTarget = null;
                // -1 stops the released sprite from being matched again through the anchor.
                this.anchorId = -1;
            }
        }
    }

    /**
     * Synchronized like reset, so a reset cannot interleave with a read of the indexes and counts.
     */
    private synchronized TouchEvent dequeue() {
        TouchEvent result = null;
        if (this.count == 0) {
            result = null;
        } else {
            // Pre-increment mirrors enqueueEvent: starting at -1, the first read takes slot 0 and
            // the sixth takes slot 0 again. Only an end lowers activeCount, closing the stroke its
            // press opened.
            this.readIndex = (this.readIndex + 1) % this.slots.length;
            TouchEvent slot = this.slots[this.readIndex];
            this.count--;
            if (slot.kind == 4) {
                this.activeCount--;
            }
            result = this.slots[this.readIndex];
        }
        return result;
    }

    /**
     * Empties the ring and restarts both indexes at -1 without clearing the slots' contents.
     * paused, lastPress, the timers and anchorId keep their values, and setPending(null) clears
     * only the target.
     */
    public final synchronized void reset() {
        this.started = false;
        this.current = null;
        this.newest = null;
        this.readIndex = -1;
        this.writeIndex = -1;
        this.activeCount = 0;
        this.count = 0;
        this.newest = null;
        setPending(null);
        setRegion(null);
    }

    public final void onTouch(int x, int y, int kind) {
        // Stamped before the gate, so dropped events still update it.
        this.lastTouchTime = System.currentTimeMillis();
        // Input is dropped while paused. When activeCount is 1 or less, the condition
        // short-circuits, so `newest` is only read once at least two presses have been queued. More
        // than one queued press with an end as the newest slot also drops the event.
        if ((this.activeCount <= 1 || this.newest.kind != 4) && !this.paused) {
            // A press while the newest slot is a move matches none of the branches below and is
            // ignored.
            if (kind == 1) {
                // The first event after construction or reset is queued directly, because there is
                // no newest slot to compare against.
                if (this.newest == null) {
                    enqueueEvent(x, y, kind);
                } else if (this.newest.kind == 4) {
                    enqueueEvent(x, y, kind);
                } else if (this.newest.kind == 1) {
                    // A second press while a press is newest only refreshes its coordinates. With
                    // changeKind false the slot keeps kind 1 and is not turned into a move.
                    updateSlot(x, y, 2, false);
                }
            } else if (this.newest != null) {
                if (kind == 2) {
                    if (this.newest.kind <= 2) {
                        // room is 4 - count, so room >= 2 means at most two unread events.
                        // Example: count 2 gives room 2 and allows the split; count 3 gives room 1
                        // and falls through to normal move handling.
                        int room = 4 - this.count;
                        if (host.touchPoints.length == 1 && room >= 2) {
                            // On a single touch point, a jump of more than 240 logical units turns
                            // the newest slot into an end at its own coordinates and queues a
                            // press at the new point, so the jump starts a new stroke instead of
                            // being a drag.
                            if (distanceSquared(x, y, this.newest) > 57600) {
                                {
                                    updateSlot(this.newest.x, this.newest.y, 4, true);
                                    enqueueEvent(x, y, 1);
                                }
                            } else if (this.newest.kind == 2) {
                                // Otherwise moves merge: a newest move just takes the new
                                // coordinates, and a newest press gets a move queued after it so
                                // the press is still read as a press.
                                updateSlot(x, y, kind, false);
                            } else {
                                // Appends a move after a newest press even on a single touch
                                // point, when the point is within 240 logical units.
                                enqueueEvent(x, y, 2);
                            }
                        } else if (this.newest.kind == 2) {
                            updateSlot(x, y, kind, false);
                        } else {
                            enqueueEvent(x, y, 2);
                        }
                    } else if (this.newest.kind == 4) {
                        // Here the newest slot is an end, so this test is false and a move after
                        // an end is always queued as a new move slot.
                        if (this.newest.kind == 2) {
                            updateSlot(x, y, kind, false);
                        } else {
                            enqueueEvent(x, y, 2);
                        }
                    }
                } else if (!(kind != 4)) {
                    // An end is queued after a newest slot of kind 1, 2 or 4; with no newest slot
                    // at all, an end is ignored.
                    if (this.newest.kind <= 4) {
                        enqueueEvent(x, y, 4);
                    }
                }
            }
        }
    }

    public final void update(long delta) {
        // active is true only when the host's screen stack has a current screen and that screen
        // reports isActive.
        boolean active = host.screens.current() != null && host.screens.current().isActive();
        if (active) {
            // On the first update with the screen active, an end at the last read position is
            // queued before pausing, so a stroke in progress is closed once input resumes. onTouch
            // accepts it because paused is still false at that call.
            if (!this.paused) {
                if (this.current != null) {
                    onTouch(this.current.x, this.current.y, 4);
                }
            }
            this.paused = true;
        } else {
            // Unpausing waits for an empty queue, so the queued end and anything before it are
            // read first while new touches are still dropped.
            if (this.paused) {
                if (this.count == 0) {
                    this.paused = false;
                }
            }
            // Runs even while paused, which is how the queue drains after the screen stops being
            // active.
            updateTouchPosition();
            if (this.current != null) {
                int mode = 0;
                // A press dispatches once: started becomes true, and later updates that still hold
                // the same press give mode 0.
                if (this.current.kind == 1) {
                    if (!this.started) {
                        this.started = true;
                        clearTimers();
                        mode = 1;
                    }
                } else if (this.current.kind == 2) {
                    // Timers advance on every move update even when started is false, but mode 2
                    // is dispatched only inside a started stroke.
                    advanceTimers(delta);
                    if (this.started) {
                        mode = 2;
                    }
                }
                // An end always clears started; it yields mode 4 only when a press started the
                // stroke, so the same end seen again on later updates gives mode 0.
                if (this.current.kind == 4) {
                    if (this.started) {
                        mode = 4;
                    }
                    this.started = false;
                }
                if (mode != 0) {
                    // Regions are dispatched before the listeners so the drag checks can compare
                    // against the sample still from the previous interval.
                    dispatchToRegions(mode);
                    notifyListeners(mode);
                    if (mode == 2) {
                        // The sample is refreshed once at least 20 time units have built up, and
                        // the remainder carries over: 27 leaves 7, so the next sample comes after
                        // 13 more.
                        if (this.sampleTimers[0] >= 20L) {
                            {
                                this.sampleTimers[0] %= 20L;
                                this.samplePositions[0] = this.touchX;
                                this.samplePositions[1] = this.touchY;
                            }
                        }
                    }
                    this.lastX = this.touchX;
                    this.lastY = this.touchY;
                }
            }
        }
    }
}
