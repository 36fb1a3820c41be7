/*
 * Keeps a single registry of sprites in numbered slots and drives their per-frame ticking,
 * animation, drawing and deferred removal. addSprite places a sprite in a reused or new slot,
 * inserts it into a depth-ordered draw list, and files its index under each of its type ids
 * according to groupFlags bits. removeSprite undoes the same bookkeeping per type id. update ticks
 * every slot listener and advances animations, queueRemoval and queueDestroy collect work that
 * flushRemovals and processGroups apply later, and paint draws background, sorted and front
 * sprites in that order. Slot 0 is reserved for the background layer, and the static view position
 * follows an optional focus sprite through computeViewX, computeViewY and updateViewport.
 */
package app.input;

import app.timer.GameTimers;
import app.world.AnimationListener;
import app.world.DepthRule;
import app.world.GameStore;
import app.world.IntList;
import app.world.Listener;
import app.world.MovingEntity;
import app.world.TileGrid;
import app.world.TiledScroller;
import platforms.Android.Graphics;
import platforms.Android.Screen;
import platforms.resources.ResourceManager;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

public final class SpriteManager implements Listener {

    /**
     * Per-group count of loops currently walking that group's list. addSprite and removeSprite
     * replace a group with a clone and reset its count to 0 when the count is positive, so a loop
     * holding the old list is not disturbed.
     */
    public static int[] iterationDepth;
    /**
     * Emptied at the start of each update. addSprite fills it (see there).
     */
    public static TileGrid updateFlags;
    /** When set, PairStateTracker skips pairs whose two sprites are both locked. */
    public static boolean strict = false;

    /**
     * Created on the first getInstance call.
     */
    private static SpriteManager instance = null;

    /**
     * One list of slot indices per type id, 0 to 129. Only type ids whose groupFlags entry has bit
     * 2 set get indices added here.
     */
    public static IntList[] groups = new IntList[130];
    /**
     * Bits read by addSprite, removeSprite and processGroups: 1 selects IdAllocator registration,
     * 2 membership in groups, 8 handling in processGroups, 16 ActiveTracker removal, and 32
     * TimedTrigger cleanup for types 9 and 123.
     */
    static final int[] groupFlags = GameStore.intRows[52];

    /**
     * viewX and viewY are the view origin. viewChanges grows by one each time setViewX or setViewY
     * actually changes a value.
     */
    public static int viewX = 0;
    public static int viewY = 0;
    public static int viewChanges = 0;

    /**
     * Together with viewX and viewY these form the box the focus sprite may move in without the
     * view scrolling.
     */
    private static int viewPadLeft = 0;
    private static int viewPadTop = 0;
    private static int viewWidth = 0;
    private static int viewHeight = 0;

    /**
     * When unbounded is false, computeViewX and computeViewY clamp the result to the world size.
     * clearFocus sets it false.
     */
    private static AnimationListener focusSprite = null;
    private static boolean unbounded = true;
    /**
     * The single value stored in updateFlags. Only key presence matters.
     */
    private static Object marker = new Object();

    private Timer timer;
    /**
     * Last focus position seen by updateViewport. clearFocus sets both to Integer.MAX_VALUE so the
     * next focus sprite counts as moved.
     */
    private int lastFocusX;
    private int lastFocusY;

    public boolean updating = false;
    /**
     * Single-entry cache for getSprite. An index of -1 means empty.
     */
    private int cachedIndex = -1;
    private AnimationListener cachedSprite = null;

    /**
     * Drawn first. frontSprites is drawn after it. insertSorted keeps both lists in depth order.
     */
    public Vector sortedSprites = new Vector();
    private Vector frontSprites = new Vector();
    /**
     * Slot indices whose shape is advanced each frame by pruneAnimations.
     */
    private IntList animatedIndices = new IntList();
    /**
     * The slot index is the sprite id used everywhere else. Free slots hold null and are never
     * removed, so other ids stay valid.
     */
    private Vector slots = new Vector();
    /**
     * Stack of freed slot indices. addSprite reuses the last one pushed.
     */
    private IntList freeSlots = new IntList(256);
    /**
     * pendingRemovals is applied by flushRemovals and pendingDestroys by processGroups.
     */
    private IntList pendingRemovals = new IntList(128);
    private IntList pendingDestroys = new IntList(128);
    private int pendingX = 0;
    private int pendingY = 0;
    private TiledScroller backgroundLayer = null;
    private SpriteManager selfRef = this;

    private SpriteManager() {
        // All 130 group lists exist up front, so addSprite only needs to recreate one if a slot is
        // null.
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new IntList(32);
        }
        updateFlags = new TileGrid();

        setTimer(new Timer(true));
        // clear runs while slots is still empty, so removeSprite, which reads iterationDepth, is
        // not reached before the array below exists. clear then puts the null placeholder in slot
        // 0.
        clear();
        iterationDepth = new int[groups.length];
    }

    public static SpriteManager getInstance() {
        if (instance == null) {
            instance = new SpriteManager();
        }
        return instance;
    }

    private void setTimer(Timer t) {
        timer = t;
    }

    // Keeps the vector ordered by depth; equal depths are inserted after the existing ones
    private static void insertSorted(Vector v, AnimationListener sprite) {
        // A depth of Integer.MAX_VALUE always goes to the end without searching.
        if (v.size() == 0 || sprite.entity.getDepth() == Integer.MAX_VALUE) {
            v.addElement(sprite);
        } else {
            int count = v.size();
            int key = sprite.entity.getDepth();
            if (key < ((AnimationListener) v.elementAt(0)).entity.getDepth()) {
                v.insertElementAt(sprite, 0);
            } else if (key < ((AnimationListener) v.elementAt(v.size() - 1)).entity.getDepth()) {
                int pos = 0;
                int value = 0;
                int start = 0;
                int end = count;
                while (start < end) {
                    pos = (start + end) / 2;
                    value = ((AnimationListener) v.elementAt(pos)).entity.getDepth();
                    if (key < value) {
                        end = pos;
                    } else {
                        if (key > value) {
                            start = pos + 1;
                            continue;
                        }
                        // On an equal depth the search moves right while the next element has the
                        // same depth, so the insertion lands after the last equal one. pos + 1
                        // stays in range because key is below the last element's depth, so an
                        // equal element is never last. Example: depths [1,3,3,5] and key 3 give
                        // pos 2. Element 3 holds 5, so the loop breaks and the sprite is inserted
                        // at 3.
                        if (key == ((AnimationListener) v.elementAt(pos + 1)).entity.getDepth()) {
                            start = pos + 1;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                // value is the last depth probed. Example: depths [1,3,3,5] and key 2 probe pos 2,
                // then 1, then 0 with value 1. Key is not below 1, so the sprite goes to index 1,
                // giving [1,2,3,3,5].
                v.insertElementAt(sprite, key < value ? pos : pos + 1);
            } else {
                v.addElement(sprite);
            }
        }
    }

    private static final void renderSprites(Graphics g, Vector v) {
        // Paints in list order, lowest depth first, so later entries draw over earlier ones.
        Enumeration en = v.elements();
        while (en.hasMoreElements()) {
            ((AnimationListener) en.nextElement()).entity.paint(g);
        }
    }

    private boolean setViewX(int x, boolean refresh) {
        // Only a real change counts in viewChanges and, when refresh is set, triggers
        // refreshSprites.
        if (viewX != x) {
            viewX = x;
            viewChanges++;
            if (refresh) {
                refreshSprites();
            }
        }
        return false;
    }

    private void setViewPosition(int x, int y) {
        // Both axes are set without refreshing, then refreshed once, so a diagonal move costs one
        // pass instead of two.
        setViewX(x, false);
        setViewY(y, false);
        refreshSprites();
    }

    private void pruneAnimations(long delta) {
        // The length is read once. Entries equal to -1 are skipped. A shape whose advance returns
        // false is dropped from the list, and update compacts the list afterwards.
        int len = animatedIndices.size;
        for (int i = 0; i < len; i++) {
            if (animatedIndices.values[i] != -1) {
                AnimationListener sprite = getSprite(animatedIndices.values[i]);
                if (sprite != null && !sprite.entity.shape.advance(delta)) {
                    animatedIndices.remove(animatedIndices.values[i]);
                }
            }
        }
    }

    private void paintFrame(Graphics g, int clearColor) {
        // The screen is cleared with clearColor only when there is no background or the background
        // reports isClearedBehind.
        if (backgroundLayer == null || backgroundLayer.isClearedBehind()) {
            g.setColor(clearColor);
            g.fillRect(0, 0, Palette.screenWidth, Palette.screenHeight);
        }
        if (backgroundLayer != null) {
            backgroundLayer.getBuffer().draw();
        }
        renderSprites(g, sortedSprites);
        renderSprites(g, frontSprites);
        Screen.current.flush();
    }

    private boolean setViewY(int y, boolean refresh) {
        if (viewY != y) {
            viewY = y;
            viewChanges++;
            if (refresh) {
                refreshSprites();
            }
        }
        return false;
    }

    private void notifyTimeListeners(long delta) {
        // Every non-null slot is ticked, the background in slot 0 included. Because the size is
        // read once, sprites added during this pass are not ticked until the next frame.
        int slotCount = slots.size();
        for (int i = 0; i < slotCount; i++) {
            Listener l = (Listener) slots.elementAt(i);
            if (l != null) {
                l.update(delta);
            }
        }
    }

    private void addAnimatedIndex(int index) {
        animatedIndices.add(index);
    }

    public static int computeViewX() {
        int x;
        if (focusSprite == null) {
            x = viewX;
        } else {
            GameScreen screen = GameScreen.instance;
            MovingEntity entity = focusSprite.entity;
            int spriteLeft = entity.getX();
            int spriteRight = entity.getX() + entity.getWidth();
            // The view moves only as far as needed to bring the sprite's horizontal extent back
            // inside the padded window. Example: viewX 0, viewPadLeft 100 and viewWidth 500 give a
            // window of 100 to 600. A sprite at x 650 with width 20 ends at 670, so x becomes 670
            // - 100 - 500 = 70. The left test wins when the sprite is wider than the window.
            int leftEdge = viewX + viewPadLeft;
            int rightEdge = viewX + viewPadLeft + viewWidth;
            x = viewX;

            if (spriteLeft < leftEdge) {
                x = spriteLeft - viewPadLeft;
            } else if (spriteRight > rightEdge) {
                x = spriteRight - viewPadLeft - viewWidth;
            }
            // When clamping is on and the world is at least 691200 wide, x is kept between 0 and
            // worldWidth - 691200.
            if (!unbounded && screen.worldWidth >= 691200) {
                if (x + 691200 > screen.worldWidth) {
                    x = screen.worldWidth - 691200;
                }
                if (x < 0) {
                    x = 0;
                }
            }
        }
        return x;
    }

    private void removeSprite(int index) {
        AnimationListener sprite = getSprite(index);
        if (sprite.entity != null) {
            if (sprite.entity.shape != null) {
                // Entity, shape, label and sprite are each handed back to ResourceManager with
                // their own kind argument before the sprite is detached from the manager's lists.
                ResourceManager.recycle(sprite.entity.shape, 1);
            }
            ResourceManager.recycle(sprite.entity, 0);
        }
        if (sprite.label != null) {
            ResourceManager.recycle(sprite.label, 3);
        }
        ResourceManager.recycle(sprite, 2);
        frontSprites.removeElement(sprite);
        sortedSprites.removeElement(sprite);
        if (sprite == null) {
            throw new IllegalArgumentException("element does not exist in sprite vector");
        }
        if (sprite.entity != null && sprite.entity.shape != null) {
            // Only a sprite with a shape can have been listed, by addSprite or changeAnimation.
            animatedIndices.remove(index);
        }
        if (focusSprite == sprite) {
            clearFocus();
        }
        // The slot is nulled rather than removed, and its index is pushed for reuse by addSprite.
        slots.setElementAt(null, index);
        freeSlots.add(index);
        GameTimers.getInstance().cancelEvents(index);
        short[] groupArr = sprite.groups;
        if (groupArr != null) {
            boolean removedFromActive = false;
            boolean removedFromPairs = false;
            // Mirrors addSprite's per-type-id work in the same last-to-first order. Type ids that
            // were never filed in groups are still passed to SpriteLoader.clearSpriteDefaults.
            for (int i = groupArr.length - 1; i >= 0; i--) {
                short groupId = groupArr[i];
                if ((groupFlags[groupId] & 2) != 0) {
                    if (groups[groupArr[i]] == null) {
                        throw new RuntimeException("Group " + groupArr[i] + " doesn't exist although it should!");
                    }
                    // The group is being walked, as in processGroups, so the removal goes to a
                    // fresh clone.
                    if (iterationDepth[groupId] > 0) {
                        groups[groupId] = groups[groupId].clone();
                        iterationDepth[groupId] = 0;
                    }
                    groups[groupArr[i]].remove(index);
                }
                if ((groupFlags[groupId] & 1) != 0) {
                    IdAllocator.unregister(groupId, index);
                }
                SpriteLoader.clearSpriteDefaults(groupId, index);
                // ActiveTracker.remove runs once, even if several of the sprite's type ids have
                // bit 16.
                if (!removedFromActive && (groupFlags[groupArr[i]] & 16) != 0) {
                    ActiveTracker.remove(index);
                    removedFromActive = true;
                }
                // PairStateTracker removal runs at most once, on the first group, no matter what
                // that group's flags are.
                if (!removedFromPairs) {
                    PairStateTracker.removeEntriesFor(index);
                    removedFromPairs = true;
                }
                if (((groupFlags[groupArr[i]] & 32) != 0)) {
                    // Under bit 32, only type ids 9 and 123 have TimedTrigger entries to drop.
                    if (groupArr[i] == 9) {
                        TimedTrigger.lastGoalFire.remove(index);
                    }
                    if (groupArr[i] == 123) {
                        TimedTrigger.lastExplodeFire.remove(index);
                    }
                }
            }
        }
        if (sprite.entity != null) {
            sprite.entity.disposeShape();
        }
    }

    /**
     * The vertical counterpart of computeViewX. It uses viewPadTop and viewHeight, and clamps
     * against worldHeight with 1152000 in place of 691200.
     */
    public static int computeViewY() {
        int y;
        if (focusSprite == null) {
            y = viewY;
        } else {
            GameScreen screen = GameScreen.instance;
            MovingEntity entity = focusSprite.entity;
            int spriteTop = entity.getY();
            int spriteBottom = entity.getY() + entity.getHeight();
            int topEdge = viewY + viewPadTop;
            int bottomEdge = viewY + viewPadTop + viewHeight;
            y = viewY;

            if (spriteTop < topEdge) {
                y = spriteTop - viewPadTop;
            } else if (spriteBottom > bottomEdge) {
                y = spriteBottom - viewPadTop - viewHeight;
            }
            if (!unbounded && screen.worldHeight >= 1152000) {
                if (y + 1152000 > screen.worldHeight) {
                    y = screen.worldHeight - 1152000;
                }
                if (y < 0) {
                    y = 0;
                }
            }
        }
        return y;
    }

    private void refreshSprites() {
        int len = slots.size();
        if (backgroundLayer != null) {
            // Re-runs moveBy with a zero offset on the background, and on every other sprite
            // entity only while a focus sprite exists. The focus sprite is skipped because
            // updateViewport makes that call on it itself.
            backgroundLayer.moveBy(0, 0);
        }

        for (int i = 0; i < len; i++) {
            Listener l = (Listener) slots.elementAt(i);
            if (l != null && l != focusSprite && focusSprite != null) {
                if (l instanceof AnimationListener) {
                    AnimationListener sprite = (AnimationListener) l;
                    if (sprite.entity != null) {
                        sprite.entity.moveBy(0, 0);
                    }
                }
            }
        }
    }

    public final int addSprite(AnimationListener sprite) {
        int index;
        // With no free index the slot vector grows by one. Otherwise the most recently freed index
        // is reused. Example: with slots 0 to 4 and freeSlots [2,4], the sprite takes index 4.
        if (freeSlots.count == 0) {
            slots.addElement(sprite);
            index = slots.size() - 1;
        } else {
            index = freeSlots.values[freeSlots.size - 1];
            freeSlots.removeAt(freeSlots.size - 1);
            slots.setElementAt(sprite, index);
            // The lookup cache may hold this index's freed (null) slot.
            cachedIndex = -1;
        }
        int i;
        // Only sprites with an entity are drawn. Only those whose shape has more than one frame
        // are advanced each frame.
        if (sprite.entity != null) {
            insertSorted(sortedSprites, sprite);
            if (sprite.entity.shape != null && sprite.entity.shape.getFrameCount() > 1) {
                addAnimatedIndex(index);
            }
        }
        for (i = sprite.groups.length - 1; i >= 0; i--) {
            short groupId = sprite.groups[i];
            if ((groupFlags[groupId] & 2) != 0) {
                // A group list is created if its slot is null. One being walked is cloned before
                // the add, as in removeSprite.
                if (groups[groupId] == null) {
                    groups[groupId] = new IntList(32);
                }
                if (iterationDepth[groupId] > 0) {
                    groups[groupId] = groups[groupId].clone();
                    iterationDepth[groupId] = 0;
                }
                groups[sprite.groups[i]].add(index);
            }
            if ((groupFlags[groupId] & 1) != 0) {
                IdAllocator.register(groupId, index);
            }
            // Every type id of the new sprite gets its layer defaults before anything reads them.
            SpriteLoader.setSpriteDefaults(groupId, index);
        }
        // updateFlags only ever stores marker, flagging the index as added since the last update.
        if (!updateFlags.containsKey(index)) {
            updateFlags.put(index, marker);
        }
        // The returned slot index is the id that getSprite, queueRemoval, queueDestroy and
        // GameTimers use.
        return index;
    }

    // Integer.MAX_VALUE as the first entry stands for "remove everything"
    // (it replaces the indices already queued, so it always is the first entry)
    public final void queueRemoval(int index) {
        // Duplicates are ignored. Once Integer.MAX_VALUE is queued, every later index is ignored.
        // Example: queuing 5, 7 and then Integer.MAX_VALUE leaves [MAX_VALUE], and a following 3
        // is dropped.
        if (pendingRemovals.count != 0 && (pendingRemovals.values[0] == Integer.MAX_VALUE || pendingRemovals.contains(index))) {
            return;
        }
        if (index == Integer.MAX_VALUE) {
            pendingRemovals.clear();
        }
        pendingRemovals.add(index);
    }

    @Override
    public final void update(long delta) {
        // Cleared first, so between updates updateFlags marks exactly the sprites added since the
        // last frame began.
        updateFlags.clear();
        notifyTimeListeners(delta);
        pruneAnimations(delta);
        // compact and commit run last, after the ticking and animation passes that read or remove
        // entries in these lists.
        freeSlots.compact();
        freeSlots.commit();
        animatedIndices.compact();
        animatedIndices.commit();
        int len = groups.length;
        for (int i = 0; i < len; i++) {
            if (groups[i] != null) {
                groups[i].compact();
                groups[i].commit();
            }
        }
    }

    public final void setBackground(TiledScroller t) {
        if (backgroundLayer != null) {
            backgroundLayer.disposeBuffer();
        }
        backgroundLayer = t;
        // The background takes reserved slot 0, which clear always recreates, so
        // notifyTimeListeners ticks it with the sprites.
        slots.setElementAt(backgroundLayer, 0);
    }

    public final void changeAnimation(AnimationListener sprite, int anim, boolean play, boolean interruptible) {
        if (!sprite.entity.shape.isReady()) {
            return;
        }
        // Playing always counts as animated. Starting counts only if the new animation has more
        // than one frame. animatedIndices changes only on a transition in either direction.
        boolean wasAnimated = sprite.entity.shape.getFrameCount() > 1;
        boolean isAnimated = false;
        if (play) {
            sprite.entity.shape.playAnimation(anim, interruptible);
            isAnimated = true;
        } else {
            sprite.entity.shape.startAnimation(anim);
            if (sprite.entity.shape.getFrameCount() > 1) {
                isAnimated = true;
            }
        }
        if (wasAnimated && !isAnimated) {
            animatedIndices.remove(indexOfSprite(sprite));
        } else if (!wasAnimated && isAnimated) {
            addAnimatedIndex(indexOfSprite(sprite));
        }
    }

    public final void setSpriteOrder(AnimationListener sprite, boolean front) {
        // The sprite is taken out of both lists before reinsertion. It ends up in exactly one,
        // placed by its current depth.
        if (front) {
            sortedSprites.removeElement(sprite);
            frontSprites.removeElement(sprite);
            insertSorted(frontSprites, sprite);
        } else {
            frontSprites.removeElement(sprite);
            sortedSprites.removeElement(sprite);
            insertSorted(sortedSprites, sprite);
        }
    }

    public final void paint(Graphics g, int clearColor) {
        g.setClip(0, 0, Palette.screenWidth, Palette.screenHeight);
        paintFrame(g, clearColor);
    }

    public final boolean hasSpriteType(int slotIndex, int type) {
        // An empty slot gives false. An index past the end makes Vector.elementAt throw.
        AnimationListener sprite = (AnimationListener) slots.elementAt(slotIndex);
        if (sprite == null) {
            return false;
        }
        return sprite.type == type;
    }

    public final int indexOfSprite(AnimationListener sprite) {
        // Linear search over slots. It gives -1 when the sprite is absent.
        return slots.indexOf(sprite);
    }

    public final void clear() {
        if (backgroundLayer != null) {
            backgroundLayer.disposeBuffer();
            backgroundLayer = null;
        }
        // Starts at 1 because slot 0 is the background, disposed above. removeSprite is used so
        // tracker and group cleanup still run.
        for (int i = 1; i < slots.size(); i++) {
            if (slots.elementAt(i) != null) {
                removeSprite(i);
            }
        }
        slots.removeAllElements();
        freeSlots.clear();
        animatedIndices.clear();
        pendingRemovals.clear();
        // Re-reserves slot 0, so new sprites start at index 1.
        slots.addElement(null);
        cachedSprite = null;
        cachedIndex = -1;
    }

    public final void queueDestroy(int index) {
        // An index is queued at most once.
        if (!pendingDestroys.contains(index)) {
            pendingDestroys.add(index);
        }
    }

    public final AnimationListener getSprite(int index) {
        AnimationListener sprite;
        // Single-entry cache; it must be reset whenever slots change, as clear, flushRemovals and
        // addSprite do.
        if (index == cachedIndex) {
            sprite = cachedSprite;
        } else {
            // An index past the end gives null without touching the cache. A free slot also gives
            // null, and that null is cached.
            if (slots.size() <= index) {
                return null;
            }
            cachedIndex = index;
            cachedSprite = (AnimationListener) slots.elementAt(index);
            sprite = cachedSprite;
        }
        return sprite;
    }

    public final void flushRemovals() {
        if (pendingRemovals.count > 0) {
            // A leading Integer.MAX_VALUE (see queueRemoval) means clearing everything. Otherwise
            // each queued index other than -1 is removed.
            if (pendingRemovals.values[0] == Integer.MAX_VALUE) {
                clear();
            } else {
                for (int i = 0; i < pendingRemovals.size; i++) {
                    if (pendingRemovals.values[i] != -1) {
                        removeSprite(pendingRemovals.values[i]);
                    }
                }
            }
        }
        pendingRemovals.clear();
        cachedSprite = null;
        cachedIndex = -1;
    }

    public final DepthRule getLabel(int index) {
        // The index must name an occupied slot, since getSprite returns null otherwise.
        return getSprite(index).label;
    }

    public final void processGroups() {
        // updating stays true for the whole pass.
        updating = true;

        // Mark every queued sprite as handled
        for (int i = 0; i < pendingDestroys.size; i++) {
            if (pendingDestroys.values[i] != -1) {
                getSprite(pendingDestroys.values[i]).finished = true;
            }
        }

        // currentId and targetSprite are overwritten for each sprite below and currentId is restored
        // when the loop ends.
        int savedCurrentId = GameStore.currentId;

        for (int i = 0; i < pendingDestroys.size; i++) {
            if (pendingDestroys.values[i] == -1) {
                continue;
            }
            int index = pendingDestroys.values[i];
            AnimationListener sprite = getSprite(index);
            sprite.finished = true;

            {
                // Set currentId & targetSprite
                for (int k = sprite.groups.length - 1; k >= 0; k--) {
                    GameStore.currentId = index;
                    GameStore.targetSprite = sprite;
                }
                // Process flagged groups
                for (int k = sprite.groups.length - 1; k >= 0; k--) {
                    GameStore.targetSprite = sprite;
                    GameStore.currentId = index;
                    int groupId = sprite.groups[k];
                    // Among type ids with bit 8, only 123 has handling. For each member of group
                    // 123, loopId is set and EventScheduler.processZeroOrMatching receives the
                    // current sprite's hazardLayer value plus 2880.
                    if ((groupFlags[groupId] & 8) != 0) {
                        switch (groupId) {
                            case 123:
                                IntList group = groups[123];
                                // The raised count makes addSprite and removeSprite clone group
                                // 123 instead of changing the list held in group. A clone resets
                                // the count to 0, so the decrement can reach -1, and it is clamped
                                // back to 0.
                                iterationDepth[123]++;
                                for (int j = 0; j < group.size; j++) {
                                    if (group.values[j] != -1) {
                                        GameStore.loopId = group.values[j];
                                        long state = ((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue() + 2880L;
                                        EventScheduler.processZeroOrMatching(GameStore.loopId, (int) state);
                                    }
                                }
                                iterationDepth[123]--;
                                if (iterationDepth[123] < 0) {
                                    iterationDepth[123] = 0;
                                }
                                break;
                        }
                    }
                }
            }
        }

        GameStore.currentId = savedCurrentId;
        pendingDestroys.clear();
        updating = false;
    }

    public final void clearPendingDestroys() {
        // Drops the queue without marking any sprite finished.
        pendingDestroys.clear();
    }

    public final void updateViewport() {
        if (focusSprite != null) {
            // lastFocusX and lastFocusY hold the focus sprite's last x and y, so the view is
            // recomputed only after it moves.
            if (lastFocusX != focusSprite.entity.getX() || lastFocusY != focusSprite.entity.getY()) {
                lastFocusX = focusSprite.entity.getX();
                lastFocusY = focusSprite.entity.getY();
                int newX = computeViewX();
                int newY = computeViewY();
                if (viewX != newX || viewY != newY) {
                    setViewPosition(newX, newY);
                }
                // Runs each time the focus sprite moves, even when the view itself did not change.
                focusSprite.entity.moveBy(0, 0);
            }
        } else {
            // Without a focus sprite the view returns to 0,0. A refresh happens only for an axis
            // that actually changes.
            resetViewX();
            resetViewY();
        }
    }

    public final void resetViewX() {
        setViewX(0, true);
    }

    public final void resetViewY() {
        setViewY(0, true);
    }

    public final void resetPendingX() {
        pendingX = 0;
    }

    public final void resetPendingY() {
        pendingY = 0;
    }

    public final void clearFocus() {
        focusSprite = null;
        // Leaves world clamping on for computeViewX and computeViewY. The Integer.MAX_VALUE
        // positions make the next updateViewport with a focus treat it as moved.
        unbounded = false;
        lastFocusX = Integer.MAX_VALUE;
        lastFocusY = Integer.MAX_VALUE;
    }
}
