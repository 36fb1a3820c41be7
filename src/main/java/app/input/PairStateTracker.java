/*
 * Runs once per tick as a Listener, finds pairs of sprites from fixed group lists whose contact
 * has just begun, and applies game effects to each such pair. Each pair's contact state is stored
 * under an order-independent packed key in two buffers. currentMap holds last tick's states and
 * nextMap collects this tick's; update swaps them after the phases run. Seven phases each cross
 * one outer group with one inner group, ask computeState for the pair's state and act only when it
 * is active. They pass ids to the schedulers through GameStore's shared fields. Removals requested
 * through removeEntriesFor wait until the start of the next update.
 */
package app.input;

import app.world.AnimationListener;
import app.world.Clock;
import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IdList;
import app.world.IntList;
import app.world.KeyEnumerator;
import app.world.Listener;
import app.world.TileGrid;

import java.util.Enumeration;

public final class PairStateTracker implements Listener {
    private static Object lock = new Object();
    /**
     * Set by the constructor; getInstance returns null until a tracker has been built.
     */
    private static PairStateTracker instance = null;
    private SpriteManager sprites;
    private GameScreen screen;
    /**
     * Running sum of every delta passed to update.
     */
    private static int elapsedTotal = 0;
    /**
     * currentMap holds last tick's pair states, nextMap collects this tick's and also serves as a
     * per-tick memo, and deltaMap holds per-key counters advanced in update.
     */
    private static TileGrid currentMap, nextMap, deltaMap;
    /**
     * Each state is a distinct boxed object made with new Integer, and every state test in this
     * class uses ==, so only these five objects may be stored as states.
     */
    private static Integer stateIdle = new Integer(1);
    private static Integer stateActive = new Integer(2);
    private static Integer stateWaiting = new Integer(3);
    private static Integer stateDone = new Integer(4);
    private static Integer stateClosed = new Integer(5);
    /**
     * Keys recorded here get their deltaMap counter advanced at the end of each update, after
     * which the map is emptied.
     */
    private static TileGrid touchedMap;
    /**
     * Pair keys queued by removeEntriesFor and applied by flushRemoved at the start of the next
     * update.
     */
    private static IntList removedList;

    public PairStateTracker(GameScreen screen, SpriteManager sprites) {
        this.sprites = sprites;
        this.screen = screen;

        // this.currentMap writes the same static field as the lines below, so every construction
        // replaces all the static maps and the removal list.
        this.currentMap = new TileGrid(100, 100);
        deltaMap = new TileGrid(100, 100);
        nextMap = new TileGrid(100, 100);
        removedList = new IntList();
        touchedMap = new TileGrid();

        // Only one tracker may exist; a second construction throws RuntimeException after the
        // assignments above have already run.
        if (instance != null)
            throw new RuntimeException("Only one instance is allowed");
        instance = this;
    }

    // Packs an unordered id pair into one key: smaller id in the high bits, larger id above bit 0.
    private static int pairKey(int a, int b) {
        // Example: pairKey(3, 5) = (5 << 1) + (3 << 17) = 10 + 393216 = 393226. Argument order
        // does not matter, so (a, b) and (b, a) share one entry. Bit 0 is always clear. The larger
        // id must fit in 16 bits for largerId to recover it.
        return (Math.max(a, b) << 1) + (Math.min(a, b) << 17) + 0;
    }

    public static PairStateTracker getInstance() {
        return instance;
    }

    /**
     * Returns the pair's state for this tick. The first call steps last tick's state (idle if
     * absent) using the collision test. Later calls in the same tick reuse the stored result, so a
     * pair seen in several phases, in either order, is tested once.
     */
    private static Integer computeState(SpriteManager sprites, int a, int b) {
        int key = pairKey(a, b);
        AnimationListener spriteA = sprites.getSprite(a);
        AnimationListener spriteB = sprites.getSprite(b);
        Integer prev;
        Integer next;
        boolean involved;

        // A hit means an earlier phase has already evaluated this pair during this tick.
        next = (Integer)nextMap.get(key);
        if (next != null) {
            // A lock found on a later call replaces the memo with the step taken as if not
            // involved. Example: last tick idle, the first call this tick stored active; after a
            // lock it becomes idle, so later phases do not fire for this pair.
            if (spriteA.locked || spriteB.locked) {
                prev = (Integer)currentMap.get(key);
                if (prev == null)
                    prev = stateIdle;
                Integer stepped = nextState(prev, false);
                // Reference comparison: nextState always returns one of the shared constants, so a
                // different object means a different state from the memoised one.
                if (stepped != next) {
                    // Storing the corrected state keeps every later phase in this tick consistent
                    // with it.
                    nextMap.put(key, stepped);
                    next = stepped;
                }
            }
        }
        else {
            // No entry from last tick means the pair was not evaluated then, so it starts from
            // idle.
            prev = (Integer)currentMap.get(key);
            if (prev == null)
                prev = stateIdle;

            // Locked sprites skip the collision test and are stepped as not involved, so a pair
            // with a locked member can only move toward idle.
            if (spriteA.locked || spriteB.locked)
                next = nextState(prev, false);
            else {
                // involved is the result of the entity collision test between a and b, in the
                // order the phase passed them.
                involved = spriteA.entity.collidesWith(spriteB.entity, false);
                next = nextState(prev, involved);
                // An idle pair that stays idle is still stored so later phases hit the memo, then
                // returns early. When a done or closed pair drops to waiting after a tick without
                // contact, its deltaMap counter is discarded.
                if (prev == next && next == stateIdle) {
                    nextMap.put(key, stateIdle);
                    return stateIdle;
                }
                else if ((prev == stateDone || prev == stateClosed) && next == stateWaiting)
                    deltaMap.remove(key);
            }

            // The result becomes this pair's entry for the buffer swap at the end of update.
            nextMap.put(key, next);
        }

        return next;
    }

    // Idle/waiting pairs become active when involved; active/done/closed pairs become done or waiting.
    private static Integer nextState(Integer prevState, boolean involved) {
        Integer state;

        // Example over ticks with contact, contact, none, none: idle, active, done, waiting, idle.
        // Only the first tick of a contact yields active, the single state every phase acts on.
        // Waiting returns to active on renewed contact.
        if (prevState == stateIdle || prevState == stateWaiting) {
            if (involved)
                state = stateActive;
            else
                state = stateIdle;
        }
        else if (prevState == stateActive || prevState == stateDone || prevState == stateClosed) {
            if (involved)
                state = stateDone;
            else
                state = stateWaiting;
        }
        else {
            // Reached for any Integer that is not one of the five shared objects, even one with an
            // equal value, because the tests above compare references.
            throw new RuntimeException("Unknown state");
        }

        return state;
    }

    /**
     * Queues each currentMap key whose pair includes id. The entries leave currentMap and deltaMap
     * only when flushRemoved next runs, and pairs absent from currentMap are not queued.
     */
    public static void removeEntriesFor(int id) {
        Enumeration keys = currentMap.keys();
        while (keys.hasMoreElements()) {
            int key = ((Integer)keys.nextElement()).intValue();
            if (smallerId(key) == id || largerId(key) == id)
                removedList.add(key);
        }
    }

    /**
     * Recovers the smaller id: for pairKey(3, 5) = 393226, 393226 >> 17 = 3.
     */
    private static int smallerId(int key) {
        return key >> 17;
    }

    /**
     * Recovers the larger id: 393226 >> 1 = 196613, and 196613 & 0xffff = 5.
     */
    private static int largerId(int key) {
        return (key >> 1) & 0xffff;
    }

    /**
     * Empties the three maps and the removal queue; the static fields are null until the
     * constructor runs, hence the checks. touchedMap is not cleared here.
     */
    public static void clearMaps() {
        if (currentMap != null)
            currentMap.clear();
        if (deltaMap != null)
            deltaMap.clear();
        if (nextMap != null)
            nextMap.clear();
        if (removedList != null)
            removedList.clear();
    }

    /**
     * Loop cursors kept as static fields and shared by all phases; each phase reassigns the list
     * and index it uses before each loop.
     */
    private static IntList currentList, otherList, loopList;
    private static int currentIndex, otherIndex, loopIndex, savedLoopId;
    private static IdList markerIds;

    /**
     * Phase A: group 16 against group 32. Each contact that begins calls shatterBall on the
     * group-16 id with 0.
     */
    private static void processPhaseA() {
        // The manager comes from GameScreen.instance, not from the tracker's own sprites field.
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[16];
        // iterationDepth marks a list as being iterated. Each increment is paired with a decrement
        // that is clamped at zero.
        sprites.iterationDepth[16]++;
        // Slots holding -1 and ids present in updateFlags are skipped on both sides; every phase
        // uses the same skip tests.
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            // The outer id is published in GameStore.currentId and the inner one in otherId. Those
            // fields are passed to computeState as a and b and to the scheduler calls.
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[32];
            // The inner list's depth is raised once per outer id and lowered after its loop ends.
            sprites.iterationDepth[32]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                // An id present in both groups is never paired with itself.
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                // With strict set and both sprites locked the pair is not evaluated at all. It
                // gets no nextMap entry and so reads as idle next tick after the swap.
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                // Fires only on the tick a contact begins, not while it lasts.
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive)
                    EventScheduler.shatterBall(GameStore.currentId, 0L);
            }
            sprites.iterationDepth[32]--;
            if (sprites.iterationDepth[32] < 0)
                sprites.iterationDepth[32] = 0;
        }
        sprites.iterationDepth[16]--;
        if (sprites.iterationDepth[16] < 0)
            sprites.iterationDepth[16] = 0;
    }

    /**
     * Phase B: group 16 against group 40. It acts on a new contact with a group-40 id whose
     * collisionLayer is 2880, while the group-16 id's overlayLayer is 0. It then marks the
     * overlay, shifts the id vertically, flips the sign of its hazard value, and may play sound
     * two over group 59.
     */
    private static void processPhaseB() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[16];
        sprites.iterationDepth[16]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[40];
            sprites.iterationDepth[40]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    // The overlay test makes this one-shot: once overlay is 2880, later contacts
                    // do nothing here until phase C sets it back to 0.
                    if ( ((Integer)GameStore.collisionLayer.get(GameStore.otherId)).intValue() == 2880L )
                        if ( ((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 0L ) {
                            GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                            // The shift uses the hazard value before the next line negates it:
                            // 11520 / 2880 = 4, so hazard 3 gives shiftY of -12 and hazard becomes
                            // -3.
                            EventScheduler.shiftY(GameStore.currentId, (int)(0L - 11520L * ((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() / 2880L));
                            GameStore.hazardLayer.put(GameStore.currentId, new Integer((int)(0L - ((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue())));
                            // Sounds play only when the group-40 id's effectLayer is 0; each live
                            // id in group 59 gets playSoundTwoIfReady.
                            if ( ((Integer)GameStore.effectLayer.get(GameStore.otherId)).intValue() == 0L) {
                                loopList = sprites.groups[59];
                                sprites.iterationDepth[59]++;
                                for (loopIndex  = 0; loopIndex < loopList.size; loopIndex++) {
                                    // The assignment also leaves loopId set to the last id
                                    // visited.
                                    if (loopList.values[loopIndex] != -1)
                                        EventScheduler.playSoundTwoIfReady(GameStore.loopId = loopList.values[loopIndex]);
                                }
                                sprites.iterationDepth[59]--;
                                if (sprites.iterationDepth[59] < 0)
                                    sprites.iterationDepth[59] = 0;
                            }
                        }
                }
            }
            sprites.iterationDepth[40]--;
            if (sprites.iterationDepth[40] < 0)
                sprites.iterationDepth[40] = 0;
        }
        sprites.iterationDepth[16]--;
        if (sprites.iterationDepth[16] < 0)
            sprites.iterationDepth[16] = 0;
    }

    /**
     * Phase C: group 16 against group 42. It acts on a new contact where the group-42 id's
     * decorLayer equals the group-16 id's effectLayer. It resets the group-16 id's overlay to 0,
     * plays sound three over group 59, then calls playExplosion on the group-42 id.
     */
    private static void processPhaseC() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[16];
        sprites.iterationDepth[16]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[42];
            sprites.iterationDepth[42]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    if ( ((Integer)GameStore.decorLayer.get(GameStore.otherId)).intValue() == ((Integer)GameStore.effectLayer.get(GameStore.currentId)).intValue() ) {
                        // Setting overlay back to 0 lets phase B's one-shot branch run again for
                        // this id.
                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                        loopList = sprites.groups[59];
                        sprites.iterationDepth[59]++;
                        // savedLoopId, which saves loopId in processPhaseF, serves as the loop cursor
                        // here.
                        for (savedLoopId = 0; savedLoopId < loopList.size; savedLoopId++) {
                            if (loopList.values[savedLoopId] != -1)
                                EventScheduler.playSoundThreeIfReady(GameStore.loopId = loopList.values[savedLoopId]);
                        }
                        sprites.iterationDepth[59]--;
                        if (sprites.iterationDepth[59] < 0)
                            sprites.iterationDepth[59] = 0;
                        EventScheduler.playExplosion(GameStore.otherId);
                    }
                }
            }
            sprites.iterationDepth[42]--;
            if (sprites.iterationDepth[42] < 0)
                sprites.iterationDepth[42] = 0;
        }
        sprites.iterationDepth[16]--;
        if (sprites.iterationDepth[16] < 0)
            sprites.iterationDepth[16] = 0;
    }

    /**
     * Phase D: group 16 against group 44. Every new contact plays sound four over group 59 and
     * highlights the group-44 id. It then sets the group-16 id's ball colour from the group-44
     * id's hazardLayer; no layer condition is tested.
     */
    private static void processPhaseD() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[16];
        sprites.iterationDepth[16]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[44];
            sprites.iterationDepth[44]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    loopList = sprites.groups[59];
                    sprites.iterationDepth[59]++;
                    for (loopIndex = 0; loopIndex < loopList.size; loopIndex++) {
                        if (loopList.values[loopIndex] != -1)
                            EventScheduler.playSoundFourIfReady(GameStore.loopId = loopList.values[loopIndex]);
                    }
                    sprites.iterationDepth[59]--;
                    if (sprites.iterationDepth[59] < 0)
                        sprites.iterationDepth[59] = 0;
                    EventScheduler.highlight(GameStore.otherId);
                    EventScheduler.setBallColor(GameStore.currentId, ((Integer)GameStore.hazardLayer.get(GameStore.otherId)).intValue());
                }
            }
            sprites.iterationDepth[44]--;
            if (sprites.iterationDepth[44] < 0)
                sprites.iterationDepth[44] = 0;
        }
        sprites.iterationDepth[16]--;
        if (sprites.iterationDepth[16] < 0)
            sprites.iterationDepth[16] = 0;
    }

    /**
     * Phase E: group 41 against group 40. It acts on a new contact with a group-40 id whose
     * collisionLayer is 2880. The group-41 sprite moves horizontally by -3 times its effect value,
     * its collision and effect layers are zeroed, and sound two may play over group 59.
     */
    private static void processPhaseE() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[41];
        sprites.iterationDepth[41]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[40];
            sprites.iterationDepth[40]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    if ( ((Integer)GameStore.collisionLayer.get(GameStore.otherId)).intValue() == 2880L ) {
                        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                        // 8640 / 2880 = 3, and effectLayer is read here before it is zeroed below,
                        // so effect 2 gives moveBy(-6, 0).
                        EventSchedule.moveBy(GameStore.targetSprite, (int)(0L - 8640L * ((Integer)GameStore.effectLayer.get(GameStore.currentId)).intValue() / 2880L), 0);
                        GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
                        GameStore.effectLayer.put(GameStore.currentId, new Integer(0));
                        // Tests the group-40 id's effectLayer, not the one just zeroed; the two
                        // ids differ because self pairs are skipped.
                        if ( ((Integer)GameStore.effectLayer.get(GameStore.otherId)).intValue() == 0L) {
                            loopList = sprites.groups[59];
                            sprites.iterationDepth[59]++;
                            // savedLoopId serves as the loop cursor here too.
                            for (savedLoopId = 0; savedLoopId < loopList.size; savedLoopId++) {
                                if (loopList.values[savedLoopId] != -1)
                                    EventScheduler.playSoundTwoIfReady(GameStore.loopId = loopList.values[savedLoopId]);
                            }
                            sprites.iterationDepth[59]--;
                            if (sprites.iterationDepth[59] < 0)
                                sprites.iterationDepth[59] = 0;
                        }
                    }
                }
            }
            sprites.iterationDepth[40]--;
            if (sprites.iterationDepth[40] < 0)
                sprites.iterationDepth[40] = 0;
        }
        sprites.iterationDepth[41]--;
        if (sprites.iterationDepth[41] < 0)
            sprites.iterationDepth[41] = 0;
    }

    /**
     * Phase F: group 41 against group 75. On a new contact it shatters each id in the group-41
     * id's markerLayer list with 2880, then destroys the group-41 id.
     */
    private static void processPhaseF() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[41];
        sprites.iterationDepth[41]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[75];
            sprites.iterationDepth[75]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    // loopId is overwritten inside the loop and restored afterwards.
                    savedLoopId = GameStore.loopId;
                    markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
                    // begin and release bracket the walk over the IdList, and isUsed skips slots
                    // without an id.
                    markerIds.begin();
                    for (loopIndex = 0; loopIndex < markerIds.size(); loopIndex++) {
                        if (markerIds.isUsed(loopIndex))
                            EventScheduler.shatterBall(GameStore.loopId = markerIds.get(loopIndex), 2880L);
                    }
                    markerIds.release();
                    GameStore.loopId = savedLoopId;
                    // The destroy happens while group 41 is still being iterated with its depth
                    // raised; the inner loop then continues for the same outer id.
                    EventSchedule.destroy(sprites, GameStore.currentId);
                }
            }
            sprites.iterationDepth[75]--;
            if (sprites.iterationDepth[75] < 0)
                sprites.iterationDepth[75] = 0;
        }
        sprites.iterationDepth[41]--;
        if (sprites.iterationDepth[41] < 0)
            sprites.iterationDepth[41] = 0;
    }

    /**
     * Phase G: group 57 against group 16. On a new contact it checks the first id in the group-57
     * id's markerLayer. If that id's overlay is 2880, the group-16 id is unpicked, centred on that
     * marker and given a colour pop. Group 15 is then paused, groups 41 and 74 are destroyed, and
     * finally the group-16 id itself.
     */
    private static void processPhaseG() {
        SpriteManager sprites = GameScreen.instance.sprites;
        currentList = sprites.groups[57];
        sprites.iterationDepth[57]++;
        for (currentIndex = 0; currentIndex < currentList.size; currentIndex++) {
            if (currentList.values[currentIndex] == -1 || sprites.updateFlags.containsKey(currentList.values[currentIndex]))
                continue;
            GameStore.currentId = currentList.values[currentIndex];
            otherList = sprites.groups[16];
            sprites.iterationDepth[16]++;
            for (otherIndex = 0; otherIndex < otherList.size; otherIndex++) {
                if (otherList.values[otherIndex] == -1 || sprites.updateFlags.containsKey(otherList.values[otherIndex]))
                    continue;
                GameStore.otherId = otherList.values[otherIndex];
                if (GameStore.otherId == GameStore.currentId)
                    continue;
                if (sprites.strict && sprites.getSprite(GameStore.otherId).locked && sprites.getSprite(GameStore.currentId).locked)
                    continue;
                if (computeState(sprites, GameStore.currentId, GameStore.otherId) == stateActive) {
                    // A marker list whose firstId is -1 yields 0, which never equals 2880. Overlay
                    // values of 2880 are written by phase B and by TimedTrigger's goal action.
                    if ( (((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId() == -1 ? 0 : ((Integer)GameStore.overlayLayer.get(((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId())).intValue()) == 2880L) {
                        // Here currentId is the group-57 id and otherId the group-16 id; pairKey
                        // gives the same stored state whichever order a pair is seen in.
                        GameStore.pickupLayer.put(GameStore.otherId, new Integer(0));
                        GameStore.targetSprite = sprites.getSprite(GameStore.otherId);
                        // Each axis is marker position + marker size / 2 - own size / 2, since
                        // 2880 / 5760 halves the value. This centres otherId's sprite on the
                        // marker. Example: x 40, width 20, own width 10 gives 40 + 10 - 5 = 45. A
                        // missing marker contributes 0.
                        EventSchedule.setPosition(GameStore.targetSprite, (int)((
                                (((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId() == -1 ? 0 : Clock.getX(sprites, ((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId())) +
                                2880L * (((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId() == -1 ? 0 : Clock.getWidth(sprites, ((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId())) / 5760L
                                - 2880L * Clock.getWidth(sprites, GameStore.otherId) / 5760L)),
                                (int)((
                                (((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId() == -1 ? 0 : Clock.getY(sprites, ((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId())) +
                                2880L * (((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId() == -1 ? 0 : Clock.getHeight(sprites, ((IdList)GameStore.markerLayer.get(GameStore.currentId)).firstId())) / 5760L
                                - 2880L * Clock.getHeight(sprites, GameStore.otherId) / 5760L)));
                        // Passes the group-16 id's effectLayer value and its coordinates as Clock
                        // reports them after the setPosition call.
                        EventScheduler.popColorAt(GameStore.currentId, ((Integer)GameStore.effectLayer.get(GameStore.otherId)).intValue(), Clock.getX(sprites, GameStore.otherId), Clock.getY(sprites, GameStore.otherId));
                        // Each live id in group 15 gets pauseClock, then every live id in groups
                        // 41 and 74 is destroyed while groups 57 and 16 are still being iterated.
                        loopList = sprites.groups[15];
                        sprites.iterationDepth[15]++;
                        for (loopIndex = 0; loopIndex < loopList.size; loopIndex++) {
                            if (loopList.values[loopIndex] != -1)
                                EventScheduler.pauseClock(GameStore.loopId = loopList.values[loopIndex]);
                        }
                        sprites.iterationDepth[15]--;
                        if (sprites.iterationDepth[15] < 0)
                            sprites.iterationDepth[15] = 0;
                        loopList = sprites.groups[41];
                        sprites.iterationDepth[41]++;
                        for (loopIndex = 0; loopIndex < loopList.size; loopIndex++) {
                            if (loopList.values[loopIndex] != -1) {
                                EventSchedule.destroy(sprites, GameStore.loopId = loopList.values[loopIndex]);
                            }
                        }
                        sprites.iterationDepth[41]--;
                        if (sprites.iterationDepth[41] < 0)
                            sprites.iterationDepth[41] = 0;
                        loopList = sprites.groups[74];
                        sprites.iterationDepth[74]++;
                        for (loopIndex = 0; loopIndex < loopList.size; loopIndex++) {
                            if (loopList.values[loopIndex] != -1) {
                                EventSchedule.destroy(sprites, GameStore.loopId = loopList.values[loopIndex]);
                            }
                        }
                        sprites.iterationDepth[74]--;
                        if (sprites.iterationDepth[74] < 0)
                            sprites.iterationDepth[74] = 0;
                        // The group-16 id is destroyed last, after the group sweeps.
                        EventSchedule.destroy(sprites, GameStore.otherId);
                    }
                }
            }
            sprites.iterationDepth[16]--;
            if (sprites.iterationDepth[16] < 0)
                sprites.iterationDepth[16] = 0;
        }
        sprites.iterationDepth[57]--;
        if (sprites.iterationDepth[57] < 0)
            sprites.iterationDepth[57] = 0;
    }

    /**
     * Drops each queued pair key from currentMap and deltaMap, then empties the queue.
     */
    private static void flushRemoved() {
        // Skipped when count is 0; otherwise the loop walks all size slots and ignores -1
        // placeholders.
        if (removedList.count != 0) {
            for (int i = 0; i < removedList.size; i++) {
                if (removedList.values[i] != -1) {
                    currentMap.remove(removedList.values[i]);
                    deltaMap.remove(removedList.values[i]);
                }
            }
            removedList.clear();
        }
    }

    /**
     * Runs in a fixed order. Queued removals are flushed first, then phases A to G run, so a layer
     * written by one phase is seen by later ones in the same tick. After that, deltaMap counters
     * advance and the state buffers swap.
     */
    @Override
    public final void update(long delta) {
        flushRemoved();

        elapsedTotal += delta;

        // Each phase runs only when both of its groups have a nonzero size. groups is static, so
        // these are the same lists the phases reach through the sprites reference.
        if (SpriteManager.groups[32].size > 0 && SpriteManager.groups[16].size > 0)
            processPhaseA();

        if (SpriteManager.groups[40].size > 0 && SpriteManager.groups[16].size > 0)
            processPhaseB();

        if (SpriteManager.groups[42].size > 0 && SpriteManager.groups[16].size > 0)
            processPhaseC();

        if (SpriteManager.groups[44].size > 0 && SpriteManager.groups[16].size > 0)
            processPhaseD();

        if (SpriteManager.groups[40].size > 0 && SpriteManager.groups[41].size > 0)
            processPhaseE();

        if (SpriteManager.groups[75].size > 0 && SpriteManager.groups[41].size > 0)
            processPhaseF();

        if (SpriteManager.groups[16].size > 0 && SpriteManager.groups[57].size > 0)
            processPhaseG();

        // Each key recorded in touchedMap this tick adds 100 to its deltaMap counter, starting
        // from 0 when absent: 100 after the first tick, 200 after the second.
        KeyEnumerator keys = touchedMap.keys();
        while (keys.hasMoreElements()) {
            int k = keys.nextKey();
            Integer cur = (Integer)deltaMap.get(k);
            if (cur == null)
                cur = new Integer(0);
            deltaMap.put(k, new Integer(cur.intValue() + 100));
        }
        // Cleared so each key is counted once per tick.
        touchedMap.clear();

        // Swap the state buffers so this tick's results become the current ones.
        TileGrid tmp = currentMap;
        currentMap = nextMap;
        nextMap = tmp;
        // After the swap currentMap holds only the pairs evaluated this tick, so a pair skipped
        // now starts from idle next time. The new nextMap is emptied so the next tick's memo
        // starts fresh.
        nextMap.clear();
    }
}
