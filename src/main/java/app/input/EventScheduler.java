/*
 * Event handlers for a sprite-based game, each a static method that acts on one instance id passed
 * as target: they spawn child sprites, place them with fixed-point arithmetic, read and write
 * per-instance values in the GameStore layers, and change scenes. All handlers share the global
 * cursors GameStore.currentId, parentId, loopId and currentGroup, and every static method saves
 * them on entry and restores them on exit, so handlers call one another freely. A child is built
 * in a fixed order: spawn it, push the cursors so parentId names the spawner and currentId the
 * child, run setUpSprite where needed, position it from the parent's geometry, then pop the
 * cursors. Loops over SpriteManager.groups raise iterationDepth around the walk and skip -1 slots.
 * Level progress, ratings and flags are kept in the sessionValues and savedValues arrays, in steps
 * of 2880.
 */
package app.input;

import app.world.Clock;
import app.world.EventSchedule;
import app.world.FixedPoint;
import app.world.GameStore;
import app.world.IdList;
import app.world.IntList;
import app.world.AnimationListener;
import platforms.resources.ResourceManager;

/**
 * Holds a single-instance guard and two references set at construction; the handlers themselves
 * are static and reach the sprite manager through GameScreen.instance.sprites, so they run without
 * a reference to an EventScheduler object.
 */
public final class EventScheduler
{
    //
    // Variables
    //

    private static EventScheduler instance = null;
    /**
     * Assigned from the constructor argument; the static handlers below read their sprite manager
     * from GameScreen.instance instead of this field.
     */
    private SpriteManager sprites;
    /**
     * Assigned from the constructor argument; the static handlers reach the screen through
     * GameScreen.instance rather than through this field.
     */
    private GameScreen screen;

    //
    // Constructor
    //

    public EventScheduler(GameScreen screen, SpriteManager sprites)
    {
        // Initialize
        this.sprites = sprites;
        // Both fields are assigned before the single-instance check, so a second construction
        // fills its own fields and then throws before it can replace the registered instance.
        this.screen = screen;

        // Create only the first instance
        if (instance != null) {
            // A RuntimeException is unchecked, so callers are not forced to handle it;
            // constructing the scheduler twice aborts the second construction at this point.
            throw new RuntimeException("Only one instance is allowed");
        }
        // Registration happens only after the check passes, so instance keeps pointing at the
        // first scheduler for as long as it is set.
        instance = this;
    }

    //
    // Methods
    //

    public final static void spawnPads(int target)
    {
        // Every handler follows the same contract. currentId is the current instance, parentId
        // is its parent while a child is being set up, and loopId is the loop cursor. The
        // three are saved on entry and restored on exit, so a handler that calls another handler
        // sees its cursors unchanged.
        SpriteManager sprites = GameScreen.instance.sprites;
        // Only currentId, loopId and currentGroup are saved for the whole handler; parentId is
        // saved and restored separately around each child spawn below.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;

        // Positions are held in longs so that products such as width * 4320 cannot overflow int
        // before the final narrowing cast in setPosition.
        long panelX;
        long panelY;
        long childX;
        long childY;
        long panelX2;
        long panelY2;
        long childX2;
        long childY2;

        // Any lookup through currentId inside this handler refers to target until the value is
        // restored at the end.
        GameStore.currentId = target;
        // The first type-56 panel is spawned at the view origin; it is only moved after
        // setUpSprite, once its width and height can be read.
        int childId = SpriteLoader.spawnAnimated(56, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        // The cursors are pushed before the child is set up, so a create event running inside
        // setUpSprite sees the panel as currentId and the target as parentId.
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        // Children positioned below read the parent's geometry through parentId, so this
        // assignment has to come before setUpSprite and before any getX or getWidth call on the
        // parent.
        GameStore.parentId = GameStore.currentId;
        // From here on currentId names the new panel; every Clock.getWidth and getHeight call with
        // currentId in this block measures the panel itself.
        GameStore.currentId = childId;
        SpriteLoader.setUpSprite(childId);
        // targetSprite is the shared handle the EventSchedule setters act on, so it has to be
        // refreshed to the panel before setPosition, or the previous sprite would be moved.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = 345600 - width/2 + 1.5 * width = 345600 + width, so the panel spans from one width
        // to two widths right of 345600. Example: width 57600 gives 345600 - 28800 + 86400 =
        // 403200.
        panelX = 345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L +
            Clock.getWidth(sprites, GameStore.currentId) * 4320L / 2880L;
        // Places the panel's top one and a half panel heights above 1152000, so its bottom sits half
        // a panel height above that line.
        panelY = 1152000L - Clock.getHeight(sprites, GameStore.currentId) * 4320L / 2880L;
        // Both coordinates are narrowed to int only at this call; the arithmetic above stays in
        // long.
        EventSchedule.setPosition(GameStore.targetSprite, (int)panelX, (int)panelY);
        // The type-76 child is spawned through spawn, which takes no animation argument, and is
        // then centred on the panel.
        int childId2 = SpriteLoader.spawn(76, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        // currentId still names the first panel here, because its cursors have not been popped
        // yet; that panel is what becomes the parent of this child.
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        // The child's parent is the first panel, not the handler's target, since the pop for the
        // panel happens only after this child is finished.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        // setUpSprite runs for the child while the panel is parentId, so any create code that
        // reads the parent sees the panel.
        SpriteLoader.setUpSprite(childId2);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centres the child on its parent: parent.x + parent.w/2 - child.w/2. Example: parent at
        // 403200 and 57600 wide, child 28800 wide, gives 403200 + 28800 - 14400 = 417600.
        childX = Clock.getX(sprites, GameStore.parentId) +
            (2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L) -
            (2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L);
        // The same centring on the vertical axis, using the parent's and the child's heights.
        childY = Clock.getY(sprites, GameStore.parentId) +
            (2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L) -
            (2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L);
        EventSchedule.setPosition(GameStore.targetSprite, (int)childX, (int)childY);
        // The child's markerLayer entry is cast to IdList, so after setUpSprite it has to hold a
        // list rather than a plain Integer, or the cast throws.
        IdList markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        // shareCount above zero means the list object is shared with other holders; cloning it
        // first keeps the add below from appearing in their lists.
        if(markerIds.shareCount > 0)
        {
            // The clone replaces the stored entry for this child only; other holders keep the
            // original list object.
            GameStore.markerLayer.put(GameStore.currentId, markerIds.clone());
            // The list is read back from the layer, so the object changed by the add is the one
            // now stored for the child.
            markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        }
        // Records the parent panel in the child's own list. This is the list that TouchDispatcher
        // walks when a touch on the type-76 child ends.
        markerIds.add(GameStore.parentId);
        //revert
        GameStore.currentId = outerCurrentId2;
        // parentId returns to the value it had before the child was pushed, which is the handler's
        // target.
        GameStore.parentId = outerParentId2;
        // Second pop: currentId goes from the panel back to the target, so the next spawn again
        // has the target as its parent.
        GameStore.currentId = outerCurrentId;
        // After this line parentId is back to its value from before the handler ran, ready for the
        // second panel's push.
        GameStore.parentId = outerParentId;
        // The second type-56 panel mirrors the first on the other side of 345600 and uses the same
        // spawn arguments.
        int childId3 = SpriteLoader.spawnAnimated(56, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId3 = GameStore.currentId;
        int outerParentId3 = GameStore.parentId;
        // Pushes the target as the parent of the second panel, exactly as was done for the first
        // one.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId3;
        SpriteLoader.setUpSprite(childId3);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = 345600 - width/2 - 1.5 * width = 345600 - 2 * width, so the panel's right edge lands
        // one width left of 345600. Example: width 57600 gives 230400, right edge 288000.
        panelX2 = 345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L -
            Clock.getWidth(sprites, GameStore.currentId) * 4320L / 2880L;
        // The same y rule as the first panel, so both panels share one row when their heights
        // match.
        panelY2 = 1152000L - Clock.getHeight(sprites, GameStore.currentId) * 4320L / 2880L;
        // Places the second panel; it still has to be current for the overlay write that follows.
        EventSchedule.setPosition(GameStore.targetSprite, (int)panelX2, (int)panelY2);
        // Only the second panel gets an overlay value. It is set before setSpriteOrder, so the
        // reordering sees it.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
        // Reordering is applied to the second panel only, through the targetSprite handle that
        // still refers to it.
        sprites.setSpriteOrder(GameStore.targetSprite, false);
        // A second type-76 child, centred on the second panel and linked back to it in the same
        // way as the first child.
        int childId4 = SpriteLoader.spawn(76, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId4 = GameStore.currentId;
        int outerParentId4 = GameStore.parentId;
        // The parent is the second panel, because currentId has not been popped back to the target
        // yet.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId4;
        SpriteLoader.setUpSprite(childId4);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centring on the second panel: parent.x + parent.w/2 - child.w/2, the same rule as for
        // the first child.
        childX2 = Clock.getX(sprites, GameStore.parentId) +
            (2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L) -
            (2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L);
        // Vertical centring on the second panel, using both heights.
        childY2 = Clock.getY(sprites, GameStore.parentId) +
            (2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L) -
            (2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L);
        // Moves the second child; targetSprite was refreshed to it just above.
        EventSchedule.setPosition(GameStore.targetSprite, (int)childX2, (int)childY2);
        // The local markerIds is reused and now refers to the second child's list, not the first
        // child's.
        markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        // The same copy-on-share step as before, applied to the second child's own list.
        if(markerIds.shareCount > 0)
        {
            GameStore.markerLayer.put(GameStore.currentId, markerIds.clone());
            markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        }
        // Records the second panel in the second child's list, so each type-76 child points at its
        // own panel.
        markerIds.add(GameStore.parentId);
        //revert
        GameStore.currentId = outerCurrentId4;
        // Restores parentId to the target, undoing the push for the second child.
        GameStore.parentId = outerParentId4;
        // Returns currentId from the second panel to the target.
        GameStore.currentId = outerCurrentId3;
        // parentId is back to its value from before the second panel was spawned.
        GameStore.parentId = outerParentId3;
        //revert
        GameStore.currentId = savedCurrentId;
        // loopId is restored from the value saved at entry; this handler never changed it, but
        // spawns and callees may have.
        GameStore.loopId = savedLoopId;
        // currentGroup is put back too, so the caller's group iteration state is unchanged by this
        // handler.
        GameStore.currentGroup = savedGroup;
    }

    /**
     * If sessionValues[4] is above the target's overlay counter, this advances the counter by one
     * step of 2880. It then plays the reveal animation on every type-52 instance whose overlay
     * value equals the new count. Each call reveals at most one rank of stars.
     */
    public final static void revealNextStar(int target)
    {
        // Every handler saves the three cursors first, before any assignment, so a failing call
        // inside leaves them changed; only a normal return restores them.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // From here on, overlay reads through currentId refer to the target's reveal counter.
        GameStore.currentId = target;
        // Comparison is strict, so the counter stops once it reaches the rating in sessionValues[4].
        if (GameStore.sessionValues[4] > ((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue()) {
            // Example: counter 2880 and rating 8640 give 5760 after this call; the next two calls
            // give 8640 and then do nothing more.
            GameStore.overlayLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880));
            // Type-52 instances are the star slots that showResults creates with overlay values
            // 2880, 5760 and 8640.
            IntList group = SpriteManager.groups[52];
            // iterationDepth marks type 52 as being iterated. Code elsewhere may use it to defer
            // removal from SpriteManager.groups while the loop runs. It is decremented after the
            // loop and clamped at zero, so an unbalanced decrement elsewhere cannot leave it
            // negative.
            SpriteManager.iterationDepth[52]++;
            // group.size is read on every pass, so slots appended during the loop are also
            // visited.
            for (int i = 0; i < group.size; i++) {
                // Slots holding -1 are vacant entries in SpriteManager.groups and are skipped. The
                // list is not compacted during iteration.
                if (group.values[i] != -1) {
                    // loopId is set to each visited instance as it is passed, so callees that
                    // read the loop cursor see the right one. The overlay value is re-read on
                    // every pass, so it reflects the increment made above.
                    revealStarIfIndex(GameStore.loopId = group.values[i],
                        ((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue());
                }
            }
            // Pairs with the increment above; both happen only inside the counter branch, so a
            // call that does not advance touches no depth.
            SpriteManager.iterationDepth[52]--;
            if (SpriteManager.iterationDepth[52] < 0) {
                SpriteManager.iterationDepth[52] = 0;
            }
        }
        // The cursors are restored on both paths, whether or not the counter advanced.
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Builds the failure dialog that timer 1 of a shattered ball leads to (see
     * shatterBall). It resets sessionValues[3], sets sessionValues[11] to 2880, spawns a
     * type-50 panel, fills three text slots, and adds a type-65 child plus two type-82 and
     * type-81 buttons placed side by side near the panel's bottom edge.
     */
    public final static void showFailDialog(int target)
    {
        // The sprite manager is read once at entry and used for every spawn and measurement in the
        // dialog.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;

        long panelX;
        long panelY;

        // From here on currentId is the target; the panel spawned below takes the target as its
        // parent.
        GameStore.currentId = target;
        // sessionValues[3] is set to 0 while this dialog is built; closeResetPanel and resetRound
        // set it back to 2880.
        GameStore.sessionValues[3] = 0;
        // sessionValues[11] is raised here and cleared again to 0 by resetRound.
        GameStore.sessionValues[11] = 2880;
        // The type-50 panel is spawned at the view origin and moved only after its size can be
        // read.
        int childId = SpriteLoader.spawnAnimated(50, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        // Pushes the target as the panel's parent; the panel is later the parent of all four of
        // its children.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // setUpSprite is not called for this panel. Its create event does not run here, unlike
        // the type-65 child below.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x centres the panel on 345600. Example: width 403200 gives 345600 - 201600 = 144000.
        panelX = 345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L;
        // y centres the panel on 576000 and then lifts it by 144000. Example: height 288000 gives
        // 576000 - 144000 - 144000 = 288000.
        panelY = 576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L -
           144000L;
        // Places the panel; its own x and y are what the children below are laid out against.
        EventSchedule.setPosition(GameStore.targetSprite, (int)panelX, (int)panelY);
        // The text slots are written while the panel is still currentId; after the pop these
        // lookups would reach the target's label instead.
        sprites.getLabel(GameStore.currentId)
            .setText(1, ResourceManager.strings[36]);
        // Slot 4 is written between slots 1 and 2; each call sets one slot, so the order does not
        // change the result.
        sprites.getLabel(GameStore.currentId)
           .setText(4, ResourceManager.strings[37]);
        sprites.getLabel(GameStore.currentId)
           .setText(2, ResourceManager.strings[38]);
        // The type-65 child is pushed on top of the panel, so its parentId is the panel and not
        // the target.
        int childId2 = SpriteLoader.spawnAnimated(65, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        // parentId becomes the panel here, which the getX and getY reads in the placement below
        // rely on.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        // This child gets setUpSprite, so its create event runs with the panel as parent.
        SpriteLoader.setUpSprite(childId2);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The type-65 child shares the panel's x and sits 112320 below the panel's top.
        EventSchedule.setPosition(GameStore.targetSprite,
            Clock.getX(sprites, GameStore.parentId),
            (int)(Clock.getY(sprites, GameStore.parentId) + 112320L));
        //revert
        GameStore.currentId = outerCurrentId2;
        // parentId goes back to the target while currentId returns to the panel, ready for the
        // next button's push.
        GameStore.parentId = outerParentId2;
        // The buttons are also pushed from the panel, since currentId is the panel again after the
        // previous pop.
        int childId3 = SpriteLoader.spawnAnimated(82, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId3 = GameStore.currentId;
        int outerParentId3 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId3;
        // No setUpSprite runs for either button; animation 19 is set directly on the sprite
        // instead.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 19);
        // Left button: its right edge sits a quarter of its width left of the panel's centre line,
        // and its bottom sits 37440 above the panel's bottom. Example: panel at x 100000 and
        // 200000 wide, button 40000 wide: 100000 + 100000 - 40000 - 10000 = 150000.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) +
            (2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L) -
            Clock.getWidth(sprites, GameStore.currentId) -
            (2880L * Clock.getWidth(sprites, GameStore.currentId) / 11520L)),
            (int)((long)Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId) -
            Clock.getHeight(sprites, GameStore.currentId) - 37440L));
        //revert
        GameStore.currentId = outerCurrentId3;
        // Pop for the left button; currentId is the panel again for the right button's push.
        GameStore.parentId = outerParentId3;
        // The type-81 button is the right-hand partner of the type-82 button, with the same
        // animation and row.
        int childId4 = SpriteLoader.spawnAnimated(81, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId4 = GameStore.currentId;
        int outerParentId4 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId4;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Animation 19 is set before positioning, as for the left button, so both buttons share
        // the same frames.
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 19);
        // Right button: its left edge sits a quarter of its own width right of the panel's centre
        // line, at the same height as the left one. Example: centre 200000 and width 40000 give
        // 210000.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) +
            (2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L) +
            (2880L * Clock.getWidth(sprites, GameStore.currentId) / 11520L)),
            (int)((long)Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId) -
            Clock.getHeight(sprites, GameStore.currentId) - 37440L));
        //revert
        GameStore.currentId = outerCurrentId4;
        // parentId goes back to the panel's own parent, the target, after the right button is
        // done.
        GameStore.parentId = outerParentId4;
        // Final pop back to the target, matching the push made for the panel at the start.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        //revert
        GameStore.currentId = savedCurrentId;
        // The saved loop cursor is restored last, together with currentGroup, after currentId.
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Runs when a level ends. On every fourth level (sessionValues[1] a multiple of 11520) it shows
     * a dialog, as long as the dialog flag savedValues[23] has not been set. Otherwise it advances
     * to the next scene, or jumps to the fixed scene once the last level is passed and
     * savedValues[22] is set.
     */
    public final static void continueToNextLevel(int target)
    {
        // The manager is needed only for the dialog branch; the scene branches go straight to
        // GameScreen.instance.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // From here on the checks and the dialog's parent refer to the target.
        GameStore.currentId = target;
        // The modulo test also matches sessionValues[1] == 0. A level value of zero with
        // savedValues[23] clear therefore shows the dialog.
        if (GameStore.sessionValues[1] % 11520L == 0L && GameStore.savedValues[23] == 0) {
            // The type-84 dialog is built through AnimationListener.create and addSprite rather
            // than SpriteLoader, with shortRows[14] and intRows[1] at creation.
            int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[14], 84, 20, 232, 186, Clock.viewX(), Clock.viewY(),
                Integer.MAX_VALUE, GameStore.intRows[1], false));
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            // Spawns through addSprite also move loopId onto the new instance, so loopId is saved
            // here too, in addition to currentId and parentId.
            int outerLoopId = GameStore.loopId;
            // Pushes the target as the dialog's parent and points both currentId and loopId at the
            // new dialog.
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            GameStore.loopId = childId;
            // The label definition from intTables[5] is attached before setUpSprite, so the create
            // event already finds it on the dialog.
            sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[5]);
            // Runs the dialog's create event with all three cursors pointing at the new sprite.
            SpriteLoader.setUpSprite(childId);
            // The three cursors are restored straight after setup; the dialog is not positioned
            // here.
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
            GameStore.loopId = outerLoopId;
        } else if (GameStore.sessionValues[1] < 57600L) {
            // Example: level 23040 (a multiple of 11520) with savedValues[23] set misses the
            // dialog and, being below 57600, moves to sceneIndex + 1.
            GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
        } else if (GameStore.savedValues[22] == 0L) {
            // Reached at level 57600 or above; with savedValues[22] clear the scenes still advance
            // by index.
            GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
        } else {
            // The fixed destination is scene FixedPoint.toInt(5760L), the same one
            // closeAndContinue and fillLoadingBar jump to.
            GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Grants the YellowSucks achievement when it is enabled and not yet held, and shows a type-123
     * popup for it.
     */
    public final static void unlockYellowSucks(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The hasAchievement check stops repeats: once the achievement is held, later calls do
        // nothing, including spawning no popup.
        if (EventSchedule.isAchievementEnabled("YellowSucks") && !EventSchedule.hasAchievement("YellowSucks")) {
            // The unlock is recorded before the popup is built, so a re-entrant call from the
            // popup's create event already fails the check above.
            EventSchedule.unlockAchievement("YellowSucks");
            // The popup is set up before its values are written, so values written by its create
            // event into these layers are replaced below.
            int childId = SpriteLoader.spawnAnimated(123, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 21, true);
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            SpriteLoader.setUpSprite(childId);
            // targetSprite is refreshed to the popup before its animation is set.
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 21);
            // popupId captures the popup's id so the change notification below names the popup,
            // whatever the cursors hold afterwards.
            int popupId = GameStore.currentId;
            // Unboxes without a null check. The popup's overlay slot must already hold an Integer
            // after its create event.
            int previousOverlay = (Integer)GameStore.overlayLayer.get(GameStore.currentId);
            // Overlay 0 selects this popup's value; the other unlock popups write 2880, 5760, 8640
            // or 11520 here.
            GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
            // The screen is told about the change only when the create event left a value other
            // than the one just written.
            if (previousOverlay != 0) {
                // Notifies the screen with code 1 and the popup's id, after the new overlay value
                // is already stored.
                GameScreen.instance.onSpriteValueChanged(1, popupId);
            }
            // markerLayer and collisionLayer here are overwritten with plain Integers, so this
            // popup type does not keep IdLists in them.
            GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
            // collisionLayer is set to 0, the same value every unlock popup in this file writes.
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
            // Pop back to the target; the popup stays where it was spawned, since no position is
            // set.
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Advances unconditionally to the scene after the current one; unlike continueToNextLevel it
     * checks neither the level value nor any flag.
     */
    public final static void goToNextScene(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The scene index is read from the screen at the moment of the call, so two calls in a row
        // move two scenes on.
        GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * When the target is marked unlocked (marker 2880), shows its animation, sets its collision
     * flag to 2880, and writes its overlay value into text slots 2 and 3.
     */
    public final static void pressLevelButton(int target)
    {
        // The manager is used only in the unlocked branch, for the animation and the label writes.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Only unlocked buttons react: updateLevelButton writes 2880 into markerLayer for unlocked
        // buttons and 0 for locked ones.
        if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() == 2880L) {
            // targetSprite is refreshed to the button before its animation is switched to 15.
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 15);
            // collisionLayer is set to 2880 here; deselect is the handler that writes 0 into the
            // same layer.
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(2880));
            // Slots 0 and 1 receive fixed strings 43 and 44 while the number moves to slots 3 and
            // 2 below.
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[43]);
            sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[44]);
            // The level number comes from the button's overlay value, which buildLevelGrid sets to
            // the button's own level value.
            sprites.getLabel(GameStore.currentId).setText(3, Integer.toString(
                FixedPoint.toInt(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue())));
            // The same number goes into slot 2, so slots 2 and 3 show the same text.
            sprites.getLabel(GameStore.currentId).setText(2, Integer.toString(
                FixedPoint.toInt(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue())));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Unconditionally switches the target to animation 17 and writes its overlay value into text
     * slots 0 and 1.
     */
    public final static void releaseLevelButton(int target)
    {
        // The manager is needed for the animation switch and the four label writes.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // There is no unlock check here, so a locked button also switches to animation 17 and gets
        // its number written.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 17);
        // The number moves to slots 0 and 1 and strings 45 and 46 go into slots 2 and 3, the
        // reverse of the layout pressLevelButton writes.
        sprites.getLabel(GameStore.currentId).setText(0, Integer.toString(
            FixedPoint.toInt(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue())));
        sprites.getLabel(GameStore.currentId).setText(1, Integer.toString(
            FixedPoint.toInt(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue())));
        // Slots 2 and 3 get fixed strings, replacing the numbers pressLevelButton put there.
        sprites.getLabel(GameStore.currentId).setText(2, ResourceManager.strings[45]);
        sprites.getLabel(GameStore.currentId).setText(3, ResourceManager.strings[46]);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Starts the level the clicked button stands for, but only when the button is unlocked. The
     * button's overlay value is passed in with 5760 added, and startLevel subtracts that again.
     */
    public final static void startLevelIfUnlocked(int target)
    {
        // The three cursors are saved before loopId is overwritten by the loop below.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The same unlock test as pressLevelButton; a locked button starts nothing.
        if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() == 2880L) {
            // startLevel runs once for each live type-6 instance, so each one requests its own
            // scene change.
            IntList group = SpriteManager.groups[6];
            // Raises the depth for group 6 so the walk below counts as an iteration of that group.
            SpriteManager.iterationDepth[6]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1) {
                    // The overlay value is read from currentId, the clicked button, not from the
                    // loop instance. Example: button level 8640 passes 14400; startLevel stores
                    // 8640 in sessionValues[1] and goes to scene FixedPoint.toInt(20160).
                    startLevel(GameStore.loopId = group.values[i],
                        (int)(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 5760L));
                }
            }
            // Lowered after the loop and clamped at zero, matching the increment above.
            SpriteManager.iterationDepth[6]--;
            if (SpriteManager.iterationDepth[6] < 0) {
                SpriteManager.iterationDepth[6] = 0;
            }
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-57 sensor centred on the target and records the target in the sensor's
     * markerLayer list.
     */
    public final static void attachSensor(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The sensor is spawned without an animation argument and moved once it has been set up.
        int childId = SpriteLoader.spawn(57, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        // Pushes the target as parent; the centring below reads the target through parentId.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // Setup runs before placement, so the sensor's own size is known for centring.
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centres on the parent: parent.x + parent.w/2 - child.w/2, and the same with heights.
        // Example: parent at 100000 and 60000 wide, sensor 20000 wide, gives 100000 + 30000 -
        // 10000 = 120000.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
            - Clock.getHeight(sprites, GameStore.currentId) * 2880L / 5760L));
        // The sensor's markerLayer entry has to be an IdList after setup; a shared list is cloned
        // before the target is added to it.
        IdList markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        if (markerIds.shareCount > 0) {
            GameStore.markerLayer.put(GameStore.currentId, markerIds.clone());
            markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        }
        // The target id goes into the sensor's own list, so the sensor can find the sprite it is
        // attached to.
        markerIds.add(GameStore.parentId);
        // Pop back to the target, followed at once by the handler's own restore.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets sessionValues[9] and jumps to the scene FixedPoint.toInt(11520).
     */
    public final static void openHelp(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // sessionValues[9] is set before goToScene, so it already holds 2880 when the scene switch
        // is requested.
        GameStore.sessionValues[9] = 2880;
        // The help scene index is FixedPoint.toInt(11520L), a fixed destination independent of the
        // current scene.
        GameScreen.instance.goToScene(FixedPoint.toInt(11520L), false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * A thin wrapper that runs updateDirection on the same target inside its own save and restore
     * of the cursors.
     */
    public final static void steer(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // target equals currentId here, since currentId was set to it on the line before.
        updateDirection(target);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Acts only while the target's marker is 0. Depending on whether its overlay value is 2880,
     * it sets every type-41 instance's collision value to -2880 or to +2880, and mirrors that
     * value into sessionValues[12].
     */
    public final static void updateDirection(int target)
    {
        // Saved before the loops below overwrite loopId with each type-41 id.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Any marker other than 0 makes the whole call a no-op.
        if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() == 0L) {
            // Example: marker 0 and overlay 2880 set every type-41 collision value and
            // sessionValues[12] to -2880; any other overlay sets both to 2880.
            if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880L) {
                // Type-41 instances are the movers that attachMover creates.
                IntList group = SpriteManager.groups[41];
                SpriteManager.iterationDepth[41]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        // setDirectionLeft also writes sessionValues[12] on every pass, so that
                        // value ends as -2880 whenever the group is non-empty.
                        setDirectionLeft(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[41]--;
                if (SpriteManager.iterationDepth[41] < 0) {
                    SpriteManager.iterationDepth[41] = 0;
                }
            } else {
                // The else branch covers every overlay value other than 2880, including 0.
                IntList group = SpriteManager.groups[41];
                SpriteManager.iterationDepth[41]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        // Each pass writes +2880 into the mover's collisionLayer and into
                        // sessionValues[12].
                        setDirectionRight(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[41]--;
                if (SpriteManager.iterationDepth[41] < 0) {
                    SpriteManager.iterationDepth[41] = 0;
                }
            }
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Ends a round. Every type-8 instance first gets its rating computed and then shows its
     * results, and the target is then destroyed. All ratings are computed before any results are
     * shown, so each results screen reads final times.
     */
    public final static void completeRound(int target)
    {
        // The manager is needed only for destroying the target at the end.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type-8 instances receive both passes: first all ratings, then all results.
        IntList group = SpriteManager.groups[8];
        SpriteManager.iterationDepth[8]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                // computeRating reads and writes the shared sessionValues, so with several type-8
                // instances each later one sees the earlier one's writes.
                computeRating(GameStore.loopId = group.values[i]);
            }
        }
        SpriteManager.iterationDepth[8]--;
        if (SpriteManager.iterationDepth[8] < 0) {
            SpriteManager.iterationDepth[8] = 0;
        }
        // The second pass starts only after the first has finished and its depth has been lowered
        // again.
        IntList group2 = SpriteManager.groups[8];
        SpriteManager.iterationDepth[8]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                // showResults advances the level, so each type-8 instance moves sessionValues[1]
                // on by one more step.
                showResults(GameStore.loopId = group2.values[i]);
            }
        }
        SpriteManager.iterationDepth[8]--;
        if (SpriteManager.iterationDepth[8] < 0) {
            SpriteManager.iterationDepth[8] = 0;
        }
        // The target is destroyed last, after both passes have used it as currentId.
        EventSchedule.destroy(sprites, GameStore.currentId);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Stops five sounds and leaves them ready; no sound is played.
     */
    public final static void readySounds(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // currentId is set for consistency with the other handlers; nothing below reads it.
        GameStore.currentId = target;
        // Sound 1 and the sounds above 5 are not touched; only these five sounds are stopped and
        // left ready on channel 0.
        EventSchedule.readySound(0);
        EventSchedule.readySound(4);
        EventSchedule.readySound(5);
        EventSchedule.readySound(2);
        EventSchedule.readySound(3);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays sound 4 on channel 0 only when it is ready, so a call while it is still playing does
     * not restart it.
     */
    public final static void playSoundFourIfReady(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Plays sound 4 on channel 0 only while it is ready (loaded and not playing). 59 is the
        // type of the sound holder; the helpers for sounds 3, 2 and 0 pass the same.
        if (ResourceManager.isSoundReady(4)) {
            // The false argument is the same one every playSound call in this file passes.
            EventSchedule.playSound(4, 59, 0, false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same ready check as playSoundFourIfReady, for sound 3.
     */
    public final static void playSoundThreeIfReady(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // When sound 3 is not ready, the call does nothing beyond saving and restoring the
        // cursors.
        if (ResourceManager.isSoundReady(3)) {
            EventSchedule.playSound(3, 59, 0, false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same ready check as playSoundFourIfReady, for sound 2.
     */
    public final static void playSoundTwoIfReady(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // A sound that is playing or not loaded is skipped rather than queued.
        if (ResourceManager.isSoundReady(2)) {
            EventSchedule.playSound(2, 59, 0, false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets the in-level help flag sessionValues[10] and runs pauseForHelp on every type-7
     * instance.
     */
    public final static void openHelpInLevel(int target)
    {
        // Saved before the loop overwrites loopId with each type-7 id.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The flag is set before the loop, so pauseForHelp and the help entries it builds already
        // see sessionValues[10] at 2880.
        GameStore.sessionValues[10] = 2880;
        // Each type-7 instance pauses the level and builds a full set of help entries on itself.
        IntList group = SpriteManager.groups[7];
        SpriteManager.iterationDepth[7]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                // pauseForHelp receives the loop instance, so the help sprites are children of
                // that instance, not of the target.
                pauseForHelp(GameStore.loopId = group.values[i]);
            }
        }
        // Lowered and clamped after the walk, as in every group loop in this file.
        SpriteManager.iterationDepth[7]--;
        if (SpriteManager.iterationDepth[7] < 0) {
            SpriteManager.iterationDepth[7] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Wipes saved progress. Level reach (savedValues[0]) and the current level (sessionValues[1])
     * are set back to the first level, 2880, and every per-level best and flag in
     * savedValues[1..22] is cleared. savedValues[23] is left untouched.
     */
    public final static void resetProgress(int target)
    {
        // Nothing below reads the cursors; they are saved and restored as in every handler.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // savedValues[0] and sessionValues[1] both restart at 2880, so the first level is both
        // unlocked and current.
        GameStore.savedValues[0] = 2880;
        // Clearing savedValues[22] means that, after the last level, continueToNextLevel and
        // closeAndContinue advance by scene index instead of jumping to the fixed scene.
        GameStore.savedValues[22] = 0;
        // sessionValues[1] is a session value but is reset here together with the saved progress.
        GameStore.sessionValues[1] = 2880;
        // savedValues[21] is the star total; clearing it together with every per-level best keeps
        // it equal to their sum, which is now 0.
        GameStore.savedValues[21] = 0;
        GameStore.savedValues[14] = 0;
        GameStore.savedValues[15] = 0;
        GameStore.savedValues[13] = 0;
        GameStore.savedValues[11] = 0;
        GameStore.savedValues[12] = 0;
        GameStore.savedValues[19] = 0;
        GameStore.savedValues[20] = 0;
        GameStore.savedValues[18] = 0;
        GameStore.savedValues[16] = 0;
        GameStore.savedValues[17] = 0;
        // savedValues[1] to [20] are the best ratings for levels 2880 to 57600, as read by
        // showLevelStars.
        GameStore.savedValues[1] = 0;
        GameStore.savedValues[5] = 0;
        GameStore.savedValues[4] = 0;
        GameStore.savedValues[2] = 0;
        GameStore.savedValues[3] = 0;
        GameStore.savedValues[9] = 0;
        GameStore.savedValues[10] = 0;
        GameStore.savedValues[8] = 0;
        GameStore.savedValues[6] = 0;
        GameStore.savedValues[7] = 0;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Fills the target's text slots 1 and 0, then builds a reset confirmation panel for each
     * type-5 instance.
     */
    public final static void openResetPanel(int target)
    {
        // The manager is needed for the two label writes on the target.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The target's own label is filled first; the confirmation panel is then built once per
        // type-5 instance, with that instance as parent.
        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[73]);
        // With no type-5 instance alive, only the target's label changes.
        IntList group = SpriteManager.groups[5];
        SpriteManager.iterationDepth[5]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                // spawnResetPanel receives the loop instance, so each type-5 instance gets its own
                // panel and buttons.
                spawnResetPanel(GameStore.loopId = group.values[i]);
            }
        }
        SpriteManager.iterationDepth[5]--;
        if (SpriteManager.iterationDepth[5] < 0) {
            SpriteManager.iterationDepth[5] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets sessionValues[21] and savedValues[23] to 2880, then closes. savedValues[23] is the flag
     * that continueToNextLevel checks before showing its dialog, so the choice is remembered
     * across levels.
     */
    public final static void skipAndClose(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // sessionValues[21] is set alongside the persistent flag, so the choice is also visible
        // for the rest of the session.
        GameStore.sessionValues[21] = 2880;
        // Stored in savedValues, so the dialog stays suppressed until this slot is cleared;
        // resetProgress does not clear it.
        GameStore.savedValues[23] = 2880;
        // currentId equals target here; closeAndContinue destroys it, so nothing after this call
        // may touch the target.
        closeAndContinue(GameStore.currentId);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Destroys the target and everything tied to it: the ids in its markerLayer list, the ids in
     * its effectLayer list, and every type-87 instance. It then moves on using the same scene rule
     * as continueToNextLevel.
     */
    public final static void closeAndContinue(int target)
    {
        // The manager is used for every destroy call in the three sweeps below.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The target is destroyed first, and its markerLayer and effectLayer lists are read
        // afterwards, after destroy has already been called on it.
        EventSchedule.destroy(sprites, GameStore.currentId);
        // outerLoopId brackets both list walks, so loopId is back to its entry value before the
        // group loop begins.
        int outerLoopId = GameStore.loopId;
        // The lists are held with begin() while they are walked and released after, because
        // destroying an id can change the list. Indices whose slots are not in use are skipped.
        IdList markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        // begin is called before size is read, so the walk sees the list as it stands when it is
        // held.
        markerIds.begin();
        for (int i = 0; i < markerIds.size(); i++) {
            // Indices that are not in use are skipped, so gaps left by earlier removals do not
            // reach destroy.
            if (markerIds.isUsed(i)) {
                GameStore.loopId = markerIds.get(i);
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        // Released after the walk, pairing with begin; an early exit from the loop would skip this
        // release.
        markerIds.release();
        // Reset after each walk, so the next walk starts from the caller's loop cursor.
        GameStore.loopId = outerLoopId;
        // markerLayer and effectLayer of the target must both hold IdLists here. A plain Integer in
        // either slot would fail the cast.
        IdList effectIds = (IdList)GameStore.effectLayer.get(GameStore.currentId);
        // The effectLayer list is held for its walk in the same way as the marker list.
        effectIds.begin();
        for (int i = 0; i < effectIds.size(); i++) {
            if (effectIds.isUsed(i)) {
                GameStore.loopId = effectIds.get(i);
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        // Release pairs with the begin above.
        effectIds.release();
        GameStore.loopId = outerLoopId;
        // Every type-87 instance is destroyed, regardless of which target it belongs to.
        IntList group = SpriteManager.groups[87];
        SpriteManager.iterationDepth[87]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[87]--;
        if (SpriteManager.iterationDepth[87] < 0) {
            SpriteManager.iterationDepth[87] = 0;
        }
        // The same three-way scene rule as the non-dialog branches of continueToNextLevel: below
        // 57600 advance, else advance unless savedValues[22] is set.
        if (GameStore.sessionValues[1] < 57600L) {
            GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
        } else if (GameStore.savedValues[22] == 0L) {
            GameScreen.instance.goToScene(GameScreen.instance.sceneIndex + 1, false);
        } else {
            // With savedValues[22] set past the last level, the jump goes to
            // FixedPoint.toInt(5760L).
            GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Destroys the target and then every type-88 instance on screen.
     */
    public final static void closeDialog(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The target goes first, before the type-88 sweep.
        EventSchedule.destroy(sprites, GameStore.currentId);
        // Every live type-88 instance is destroyed, whichever dialog it belongs to.
        IntList group = SpriteManager.groups[88];
        SpriteManager.iterationDepth[88]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[88]--;
        if (SpriteManager.iterationDepth[88] < 0) {
            SpriteManager.iterationDepth[88] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds a type-89 sprite with label definition GameStore.intTables[2] and runs its create event after
     * the definition is set, so the create code sees it.
     */
    public final static void openAchievementsPanel(int target)
    {
        // The manager is used to add the panel and to reach its label.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type 89 is built from shortRows[8] with intRows[2] at creation; intTables[2] is attached
        // afterwards as the label definition.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[8], 89, 20, 232, 226, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[2], false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        // loopId is saved together with the other two cursors, because it is pointed at the new
        // panel below.
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // loopId is set to the panel too, so getLabel(GameStore.loopId) on the next line reaches
        // the new panel.
        GameStore.loopId = childId;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[2]);
        // Setup runs after the definition is attached, with all three cursors on the new panel.
        SpriteLoader.setUpSprite(childId);
        // The panel is not positioned here; after the pop the cursors return to the target.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds the type-119 bar frame centred on 345600 at y 691200, then builds its loading bar as
     * a child.
     */
    public final static void spawnLoadingBar(int target)
    {
        // The manager is used for the frame, its position, and the timer's owner lookup.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The type-119 frame is created with shortRows[7] and a null in place of an intRows entry.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[7], 119, 61, 207, 12, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        // Pushes the target as the frame's parent and moves currentId and loopId onto the frame.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        // targetSprite is refreshed to the frame before setPosition; the width read below is also
        // the frame's.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x centres the frame on 345600 and y is fixed at 691200. Example: width 576000 gives
        // 345600 - 288000 = 57600.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L), 691200);
        // buildLoadingBar runs with the frame as its target, so the end pieces and ticks are the
        // frame's children and the frame's overlay receives the left inset.
        buildLoadingBar(GameStore.currentId);
        // Pop back to the target; the frame keeps the inset and tick counter written into its
        // layers.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        // GameTimers.advanceLoadingBar only re-arms timer 11, which fills this bar, so its first step is
        // started here on the target, with the same delay as the re-arm.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // After the pop currentId is the target again, so timer 11 is attached to the target and
        // its ownerId rather than to the frame.
        EventSchedule.addTimer(11, GameStore.currentId, GameStore.targetSprite.ownerId, 300, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-41 mover at the target's position and records the pair both ways. The new
     * mover's id goes into the target's collisionLayer list, and the target's id goes into the
     * mover's markerLayer list.
     */
    public final static void attachMover(int target)
    {
        // The manager is used for the spawn, the placement, and nothing else.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The type-41 mover is spawned through spawn and then set up before it is moved.
        int childId = SpriteLoader.spawn(41, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        // Pushes the target as the mover's parent; both list updates below use parentId for the
        // target.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Copies the parent's x and y exactly, so the mover shares the target's top-left corner
        // rather than its centre.
        EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
            Clock.getY(sprites, GameStore.parentId));
        // This list is keyed by the parent (parentId), unlike the following one, which is keyed
        // by the new child.
        IdList collisionIds = (IdList)GameStore.collisionLayer.get(GameStore.parentId);
        // The target's collisionLayer must hold an IdList here; a shared list is cloned before the
        // mover is added.
        if (collisionIds.shareCount > 0) {
            GameStore.collisionLayer.put(GameStore.parentId, collisionIds.clone());
            collisionIds = (IdList)GameStore.collisionLayer.get(GameStore.parentId);
        }
        // The mover id goes into the target's list, which clearMoverDirections later walks.
        collisionIds.add(GameStore.currentId);
        // The new mover's own markerLayer list receives the target id, making the link two-way.
        IdList markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        if (markerIds.shareCount > 0) {
            GameStore.markerLayer.put(GameStore.currentId, markerIds.clone());
            markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        }
        // The target id goes into the mover's own list, the list that the mover's timer walks when
        // it calls moveToX.
        markerIds.add(GameStore.parentId);
        // Pop back to the target once both lists are updated.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Shatters the target once, into two type-64 fragments. value 2880 picks the pair flagged by
     * overlayLayer and markerLayer; any other value picks the pair flagged by collisionLayer and
     * effectLayer. After that the directions of the target's movers are cleared, its hazard value
     * is saved, it is hidden, and timer 1 is started for 2000.
     */
    public final static void shatterBall(int target, long value)
    {
        // The manager is used for the fragments, their placement and the hiding of the target.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // From here on the guard, the fragments' parent and the final steps all refer to the
        // target.
        GameStore.currentId = target;
        // triggerLayer guards against a second shatter. It is set before anything is spawned, so a
        // re-entrant call from a create event returns immediately.
        if (((Integer)GameStore.triggerLayer.get(GameStore.currentId)).intValue() == 0L) {
            GameStore.triggerLayer.put(GameStore.currentId, new Integer(2880));
            // Stops the clock on every type-15 instance before the fragments appear.
            IntList group = SpriteManager.groups[15];
            // Raises group 15's depth for the clock-stopping walk.
            SpriteManager.iterationDepth[15]++;
            for (int i = 0; i < group.size; i++) {
                if (group.values[i] != -1) {
                    // pauseClock writes overlay 2880 on each type-15 instance, the stop flag that
                    // unpauseClock clears.
                    pauseClock(GameStore.loopId = group.values[i]);
                }
            }
            SpriteManager.iterationDepth[15]--;
            if (SpriteManager.iterationDepth[15] < 0) {
                SpriteManager.iterationDepth[15] = 0;
            }
            // value selects which pair of flag layers the two fragments carry; launchFragment and
            // setFragmentAnimation read those flags.
            if (value == 2880L) {
                // The first fragment carries the overlay flag; with its collision and effect
                // values not 2880, launchFragment sends it left and up.
                int childId = SpriteLoader.spawnAnimated(64, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 7, true);
                int outerCurrentId = GameStore.currentId;
                int outerParentId = GameStore.parentId;
                // Pushes the target as parent, so the colour and position below are read from the
                // target.
                GameStore.parentId = GameStore.currentId;
                GameStore.currentId = childId;
                SpriteLoader.setUpSprite(childId);
                // The flag is written after setUpSprite, so any value the fragment's create event
                // put into overlayLayer is replaced.
                GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
                // The colour comes from the parent's effectLayer, which setBallColor fills.
                // Example: colour 8640 with the overlay flag and a collision value other than 2880
                // gives animation 42.
                setFragmentAnimation(GameStore.currentId,
                    ((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue());
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                // Both fragments start at the target's top-left corner, not centred on it.
                EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
                    Clock.getY(sprites, GameStore.parentId));
                // Launch runs after the flag is set, because launchFragment chooses its velocity
                // from that flag.
                launchFragment(GameStore.currentId);
                GameStore.currentId = outerCurrentId;
                GameStore.parentId = outerParentId;
                // The second fragment of this pair carries the marker flag and is spawned the same
                // way.
                int childId2 = SpriteLoader.spawnAnimated(64, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 7, true);
                int outerCurrentId2 = GameStore.currentId;
                int outerParentId2 = GameStore.parentId;
                GameStore.parentId = GameStore.currentId;
                GameStore.currentId = childId2;
                SpriteLoader.setUpSprite(childId2);
                // Marker flag 2880: in setFragmentAnimation it selects the 47 to 52 set when the
                // collision and overlay values are not 2880.
                GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                // Here the fragment is placed before its animation is set, the opposite order to
                // the first fragment.
                EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
                    Clock.getY(sprites, GameStore.parentId));
                setFragmentAnimation(GameStore.currentId,
                    ((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue());
                launchFragment(GameStore.currentId);
                GameStore.currentId = outerCurrentId2;
                GameStore.parentId = outerParentId2;
            } else {
                // Every value other than 2880 takes this branch, including 0.
                int childId = SpriteLoader.spawnAnimated(64, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 7, true);
                int outerCurrentId = GameStore.currentId;
                int outerParentId = GameStore.parentId;
                GameStore.parentId = GameStore.currentId;
                GameStore.currentId = childId;
                SpriteLoader.setUpSprite(childId);
                // Collision flag: launchFragment tests it first, so this fragment goes right and
                // up whatever its other flags hold.
                GameStore.collisionLayer.put(GameStore.currentId, new Integer(2880));
                // The colour is again read from the target's effectLayer through parentId.
                setFragmentAnimation(GameStore.currentId,
                    ((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue());
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
                    Clock.getY(sprites, GameStore.parentId));
                launchFragment(GameStore.currentId);
                GameStore.currentId = outerCurrentId;
                GameStore.parentId = outerParentId;
                // The second fragment of this pair carries the effect flag.
                int childId2 = SpriteLoader.spawnAnimated(64, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 7, true);
                int outerCurrentId2 = GameStore.currentId;
                int outerParentId2 = GameStore.parentId;
                GameStore.parentId = GameStore.currentId;
                GameStore.currentId = childId2;
                SpriteLoader.setUpSprite(childId2);
                // Effect flag: it is the last layer setFragmentAnimation tests, so it applies only
                // when the fragment's collision, overlay and marker values are not 2880.
                GameStore.effectLayer.put(GameStore.currentId, new Integer(2880));
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
                    Clock.getY(sprites, GameStore.parentId));
                setFragmentAnimation(GameStore.currentId,
                    ((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue());
                // launchFragment sends an effect-flag fragment left and up, unless an
                // earlier-tested flag is 2880.
                launchFragment(GameStore.currentId);
                GameStore.currentId = outerCurrentId2;
                // Pop back to the target before the shared final steps.
                GameStore.parentId = outerParentId2;
            }
            // These steps run after both fragments exist and use the restored currentId, so they
            // act on the shattered target rather than on a fragment.
            clearMoverDirections(GameStore.currentId);
            // Runs before the target is hidden, so the hidden ball already has a hazard value of
            // 0.
            saveState(GameStore.currentId);
            // targetSprite is refreshed to the target, since it still refers to the last fragment.
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // The target is hidden, not destroyed, so its layers and ownerId stay readable for the
            // timer.
            EventSchedule.setVisible(GameStore.targetSprite, false);
            // The timer is keyed to the target's ownerId. Once the target is hidden the timer is
            // the only way it is later acted on.
            EventSchedule.addTimer(1, GameStore.currentId, GameStore.targetSprite.ownerId, 2000, false);
        }
        // The cursors are restored on both paths, including a second call that the guard stopped.
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Pops a floating type-58 sprite at (x, y) and plays the colour animation chosen by color. x
     * and y are narrowed to int without a range check.
     */
    public final static void popColorAt(int target, long color, long x, long y)
    {
        // The manager is used to add the sprite and to position it.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type 58 is created directly with shortRows[9] and no intRows entry.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[9], 58, 30, 10, 10, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // loopId moves onto the new sprite together with currentId.
        GameStore.loopId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x and y are the caller's coordinates, not derived from the target; the target is only
        // recorded as parentId.
        EventSchedule.setPosition(GameStore.targetSprite, (int)x, (int)y);
        // color is narrowed to int; playColorAnimation compares it with the six colour values and
        // plays nothing for any other value.
        playColorAnimation(GameStore.currentId, (int)color);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        // All three cursors are popped together, matching the three pushed above.
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * A level button counts as unlocked when its level value (overlay) is at or below the
     * furthest reached level, savedValues[0]. An unlocked button gets marker 2880, shows the
     * current level number and draws its stars. A locked one gets the locked animation 26 and
     * marker 0.
     */
    private static void updateLevelButton(int target)
    {
        // The manager is used for the label write and the locked animation.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Example: savedValues[0] at 8640 unlocks the buttons with levels 2880, 5760 and 8640 and
        // locks 11520 and above.
        if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() <= GameStore.savedValues[0]) {
            // Marker 2880 is the unlocked value that pressLevelButton and startLevelIfUnlocked
            // test.
            GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
            // This reads sessionValues[1], which buildLevelGrid has just set equal to this
            // button's level value.
            sprites.getLabel(GameStore.currentId).setText(1,
                Integer.toString(FixedPoint.toInt(GameStore.sessionValues[1])));
            // Stars are drawn under the button for the best rating stored for sessionValues[1],
            // which equals this button's level at this point.
            showLevelStars(GameStore.currentId);
        } else {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // Locked buttons get animation 26 and no number or stars.
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 26);
            // Marker 0 makes pressLevelButton and startLevelIfUnlocked ignore this button.
            GameStore.markerLayer.put(GameStore.currentId, new Integer(0));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Maps the current level value to its stored best rating: level 2880·n reads savedValues[n]
     * for n from 1 to 20. Values outside that set draw no stars.
     */
    private static void showLevelStars(int target)
    {
        // Nothing below changes the cursors except through spawnStars, which restores them itself.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Example: sessionValues[1] at 11520 reads savedValues[4]; with a best of 5760 spawnStars
        // draws FixedPoint.toInt(5760) stars.
        if (GameStore.sessionValues[1] == 2880L) {
            // A best of 0, as left by resetProgress, draws no stars.
            spawnStars(GameStore.currentId, GameStore.savedValues[1]);
        } else if (GameStore.sessionValues[1] == 5760L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[2]);
        } else if (GameStore.sessionValues[1] == 8640L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[3]);
        } else if (GameStore.sessionValues[1] == 11520L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[4]);
        } else if (GameStore.sessionValues[1] == 14400L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[5]);
        } else if (GameStore.sessionValues[1] == 17280L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[6]);
        } else if (GameStore.sessionValues[1] == 20160L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[7]);
        } else if (GameStore.sessionValues[1] == 23040L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[8]);
        } else if (GameStore.sessionValues[1] == 25920L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[9]);
        } else if (GameStore.sessionValues[1] == 28800L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[10]);
        } else if (GameStore.sessionValues[1] == 31680L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[11]);
        } else if (GameStore.sessionValues[1] == 34560L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[12]);
        } else if (GameStore.sessionValues[1] == 37440L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[13]);
        } else if (GameStore.sessionValues[1] == 40320L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[14]);
        } else if (GameStore.sessionValues[1] == 43200L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[15]);
        } else if (GameStore.sessionValues[1] == 46080L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[16]);
        } else if (GameStore.sessionValues[1] == 48960L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[17]);
        } else if (GameStore.sessionValues[1] == 51840L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[18]);
        } else if (GameStore.sessionValues[1] == 54720L) {
            spawnStars(GameStore.currentId, GameStore.savedValues[19]);
        } else if (GameStore.sessionValues[1] == 57600L) {
            // 57600 is the last entry; a level value above it matches no branch.
            spawnStars(GameStore.currentId, GameStore.savedValues[20]);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays sound 0 without first checking isSoundReady, unlike the three helpers for sounds 4, 3
     * and 2.
     */
    private static void playSoundZero(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // showResults calls this once per type-59 instance, so several holders play it several
        // times.
        EventSchedule.playSound(0, 59, 0, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets a fragment moving according to its flag. The collision fragment goes right and up
     * (316800, -172800). The effect and overlay fragments go left and up. The marker fragment goes
     * left and down (57600). Only the first matching flag applies.
     */
    private static void launchFragment(int target)
    {
        // The manager is used only in the branch that matches.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The layers are tested in the order collision, effect, overlay, marker, which differs
        // from setFragmentAnimation's order of collision, overlay, marker, effect.
        if (((Integer)GameStore.collisionLayer.get(GameStore.currentId)).intValue() == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // Velocity (316800, -172800): a positive x goes right and a negative y goes up.
            EventSchedule.setVelocity(GameStore.targetSprite, 316800, -172800);
            // applyMotion follows setVelocity, so the new velocity is already in place when motion
            // is applied.
            EventSchedule.applyMotion(GameStore.targetSprite);
        } else if (((Integer)GameStore.effectLayer.get(GameStore.currentId)).intValue() == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // The effect and overlay fragments share this velocity, mirrored on x from the
            // collision one.
            EventSchedule.setVelocity(GameStore.targetSprite, -316800, -172800);
            EventSchedule.applyMotion(GameStore.targetSprite);
        } else if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setVelocity(GameStore.targetSprite, -316800, -172800);
            EventSchedule.applyMotion(GameStore.targetSprite);
        } else if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // The marker fragment's y velocity is positive, 57600, so it moves down while the
            // others rise.
            EventSchedule.setVelocity(GameStore.targetSprite, -316800, 57600);
            EventSchedule.applyMotion(GameStore.targetSprite);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Writes the minutes (sessionValues[8]) and the level into the results label. The seconds in
     * sessionValues[7] are shown as a number above 25920; at or below that setPaddedSeconds writes
     * them as two digits.
     */
    private static void updateResultLabels(int target)
    {
        // The manager is used for the label writes.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Slot 5 shows the minutes and slot 3 the level; both are converted with FixedPoint.toInt.
        sprites.getLabel(GameStore.currentId).setText(5,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[8])));
        // Read before advanceLevel in showResults, so this shows the level just played.
        sprites.getLabel(GameStore.currentId).setText(3,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[1])));
        // Example: seconds at 28800 go straight into slot 7 as FixedPoint.toInt(28800); 5760 goes
        // through setPaddedSeconds.
        if (GameStore.sessionValues[7] > 25920L) {
            sprites.getLabel(GameStore.currentId).setText(7,
                Integer.toString(FixedPoint.toInt(GameStore.sessionValues[7])));
        } else {
            // At or below 25920 the padded table fills slot 7; a value there that is not a
            // multiple of 2880 leaves slot 7 unchanged.
            setPaddedSeconds(GameStore.currentId);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Writes the seconds in sessionValues[7], from 0 to 25920 in steps of 2880, as a two-digit text
     * into text slot 7. Any other value leaves text slot 7 unchanged.
     */
    private static void setPaddedSeconds(int target)
    {
        // The manager is used for the single label write of the matching branch.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The table runs from 25920 down to 0; 0 uses strings[84], while 2880 to 25920 use
        // strings[93] down to strings[85].
        if (GameStore.sessionValues[7] == 25920L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[85]);
        } else if (GameStore.sessionValues[7] == 23040L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[86]);
        } else if (GameStore.sessionValues[7] == 20160L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[87]);
        } else if (GameStore.sessionValues[7] == 17280L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[88]);
        } else if (GameStore.sessionValues[7] == 14400L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[89]);
        } else if (GameStore.sessionValues[7] == 11520L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[90]);
        } else if (GameStore.sessionValues[7] == 8640L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[91]);
        } else if (GameStore.sessionValues[7] == 5760L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[92]);
        } else if (GameStore.sessionValues[7] == 2880L) {
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[93]);
        } else if (GameStore.sessionValues[7] == 0L) {
            // Zero is checked last, after the nine non-zero values.
            sprites.getLabel(GameStore.currentId).setText(7, ResourceManager.strings[84]);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Moves to the next level and raises the furthest reached level if this one passes it. For
     * example, with sessionValues[1] at 8640 and savedValues[0] at 8640, the result is 11520 for
     * both.
     */
    private static void advanceLevel(int target)
    {
        // The cursors are saved for symmetry; only the two value slots change.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // No upper bound is applied here; the test against 57600 in continueToNextLevel decides
        // what follows the last level.
        GameStore.sessionValues[1] = GameStore.sessionValues[1] + 2880;
        // Strictly below: savedValues[0] only rises, so replaying an earlier level leaves the
        // furthest reached level alone.
        if (GameStore.savedValues[0] < GameStore.sessionValues[1]) {
            GameStore.savedValues[0] = GameStore.sessionValues[1];
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Builds a loading bar as two type-117 end pieces plus eight tick boxes. Ticks start hidden
     * and are revealed by fillLoadingBar.
     */
    private static void buildLoadingBar(int target)
    {
        // The manager is used for spawning, measuring and placing the pieces.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // target is the frame from spawnLoadingBar; its overlay and marker layers become the inset
        // and the tick counter.
        GameStore.currentId = target;
        // The left end piece, type 117, is placed at the frame's x and centred vertically on it.
        int childId = SpriteLoader.spawnAnimated(117, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 62, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x is the frame's x; y = frame.y + frame.h/2 - piece.h/2.
        EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
        // The parent's overlay value becomes the bar's left inset, the first piece's width minus
        // 2880. Ticks are laid out from there.
        GameStore.overlayLayer.put(GameStore.parentId,
            new Integer((int)(Clock.getWidth(sprites, GameStore.currentId) - 2880L)));
        // The left piece's own overlay becomes 28800 and the right piece's 288000; showIfReached
        // compares these thresholds with the fill value.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(28800));
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        // The right end piece uses the same type and is switched to animation 63 after placement.
        int childId2 = SpriteLoader.spawnAnimated(117, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 62, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = frame.x + frame.w - piece.w, so the right edges line up. Example: frame at 57600 and
        // 576000 wide, piece 28800 wide, gives 604800.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)((long)Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId)
            - Clock.getWidth(sprites, GameStore.currentId)),
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
        // Only the right piece gets animation 63; the left one keeps the animation it was spawned
        // with.
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 63);
        // 288000 is also the value at which fillLoadingBar changes scene, so this piece appears on
        // the final step.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(288000));
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        // The frame's markerLayer is the tick index: 0 here and raised by 2880 after each tick.
        GameStore.markerLayer.put(GameStore.currentId, new Integer(0));
        // Exactly eight ticks are made, whatever the frame's width.
        for (int i = 0; i < 8; i++) {
            // Each tick is type 118 from shortRows[6], added directly with a null in place of an
            // intRows entry.
            int childId3 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[6], 118, 61, 21, 12, Clock.viewX(), Clock.viewY(),
                Integer.MAX_VALUE, null, false));
            int outerCurrentId3 = GameStore.currentId;
            int outerParentId3 = GameStore.parentId;
            int outerLoopId3 = GameStore.loopId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId3;
            GameStore.loopId = childId3;
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // Tick x = frame.x + inset + tickWidth * index / 2880, so ticks sit edge to edge.
            // Example: inset 25920, tick width 60480, index 5760 (the third tick) gives frame.x +
            // 25920 + 120960.
            EventSchedule.setPosition(GameStore.targetSprite,
                (int)((long)Clock.getX(sprites, GameStore.parentId)
                + ((Integer)GameStore.overlayLayer.get(GameStore.parentId)).intValue()
                + (long)Clock.getWidth(sprites, GameStore.currentId)
                * ((Integer)GameStore.markerLayer.get(GameStore.parentId)).intValue() / 2880L),
                (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
                - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
            // Threshold = (index + 5760) * 10: 57600 for the first tick, 86400 for the second, up
            // to 259200 for the eighth.
            GameStore.overlayLayer.put(GameStore.currentId,
                new Integer((int)((((Integer)GameStore.markerLayer.get(GameStore.parentId)).intValue() + 5760L)
                * 28800L / 2880L)));
            // Pop back to the frame before the counter is raised.
            GameStore.currentId = outerCurrentId3;
            GameStore.parentId = outerParentId3;
            GameStore.loopId = outerLoopId3;
            // Runs after the pop, so it raises the frame's tick counter, not the tick's own
            // marker.
            GameStore.markerLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() + 2880));
        }
        // This hides every group-103 piece on screen, not only those created here.
        IntList group = SpriteManager.groups[103];
        // Raises group 103's depth for the hiding walk.
        SpriteManager.iterationDepth[103]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                GameStore.targetSprite = sprites.getSprite(GameStore.loopId);
                // Every piece starts hidden; fillLoadingBar shows them as the value reaches each
                // threshold.
                EventSchedule.setVisible(GameStore.targetSprite, false);
            }
        }
        SpriteManager.iterationDepth[103]--;
        if (SpriteManager.iterationDepth[103] < 0) {
            SpriteManager.iterationDepth[103] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-126 piece and a type-124 piece for the target, both hidden. The 126 piece is
     * centred horizontally in a 691200-wide view at view y + 40320. The target itself is moved
     * 34560 to the right of that piece, vertically centred on it. Both pieces copy the target's
     * hazard value into their bgLayer tag, which explodeAndClearPieces later matches against.
     */
    public final static void spawnPopupPieces(int target)
    {
        // The manager is used for both pieces and for moving the target.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The type-126 piece is set up before it is placed, and its depth is set right after.
        int childId = SpriteLoader.spawn(126, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // setUpSprite runs with the target as parentId, before anything is recorded about the
        // piece.
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Depth 5760 here against 17280 for the 124 piece below; both use the true flag.
        EventSchedule.setDepth(sprites, GameStore.targetSprite, 5760, true);
        // The 126 piece's id goes into the target's spawnLayer list, which processZeroOrMatching
        // later walks to activate it.
        IdList spawnIds = (IdList)GameStore.spawnLayer.get(GameStore.parentId);
        if (spawnIds.shareCount > 0) {
            GameStore.spawnLayer.put(GameStore.parentId, spawnIds.clone());
            spawnIds = (IdList)GameStore.spawnLayer.get(GameStore.parentId);
        }
        // Added after the copy-on-share step, so only the target's own list gains the id.
        spawnIds.add(GameStore.currentId);
        // x = viewX + (691200 - width)/2 and y = viewY + 40320. Example: width 230400 gives viewX
        // + 230400.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.viewX() + 2880L * (691200L - Clock.getWidth(sprites, GameStore.currentId)) / 5760L),
            (int)(Clock.viewY() + 40320L));
        // The 126 piece's position is stored in the target's enemyLayer and itemLayer, so that the
        // 124 piece spawned next can be placed on the same spot.
        GameStore.enemyLayer.put(GameStore.parentId, new Integer(Clock.getX(sprites, GameStore.currentId)));
        // Both coordinates are read back after setPosition, so they are the piece's final
        // position.
        GameStore.itemLayer.put(GameStore.parentId, new Integer(Clock.getY(sprites, GameStore.currentId)));
        // targetSprite is switched to the target so that the target is moved; it is switched back
        // to the piece two lines later.
        GameStore.targetSprite = sprites.getSprite(GameStore.parentId);
        // The target's x is 34560 right of the piece's left edge, and y = piece.y + piece.h/2 -
        // target.h/2.
        EventSchedule.setPosition(GameStore.targetSprite, (int)(Clock.getX(sprites, GameStore.currentId) + 34560L),
            (int)(Clock.getY(sprites, GameStore.currentId) + 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L
            - 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L));
        // Back to the piece, which is hidden until processZeroOrMatching activates it.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setVisible(GameStore.targetSprite, false);
        // The tag is a copy taken now; a later change to the target's hazardLayer does not update
        // it.
        GameStore.bgLayer.put(GameStore.currentId,
            new Integer(((Integer)GameStore.hazardLayer.get(GameStore.parentId)).intValue()));
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        // The type-124 piece gets no setUpSprite and is placed from the coordinates stored in
        // enemyLayer and itemLayer, since currentId no longer names the 126 piece.
        int childId2 = SpriteLoader.spawn(124, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        // The target is the parent again, so the stored coordinates are read from its layers.
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setPosition(GameStore.targetSprite,
            ((Integer)GameStore.enemyLayer.get(GameStore.parentId)).intValue(),
            ((Integer)GameStore.itemLayer.get(GameStore.parentId)).intValue());
        // The 124 piece is recorded in the target's wallLayer list. revealPiecesIfState later
        // reveals the pieces in that list.
        IdList wallIds = (IdList)GameStore.wallLayer.get(GameStore.parentId);
        // The target's wallLayer has to be an IdList here; a shared list is cloned before the
        // piece is added.
        if (wallIds.shareCount > 0) {
            GameStore.wallLayer.put(GameStore.parentId, wallIds.clone());
            wallIds = (IdList)GameStore.wallLayer.get(GameStore.parentId);
        }
        wallIds.add(GameStore.currentId);
        // Depth is set after the list update, through the same targetSprite handle that was used
        // for placement.
        EventSchedule.setDepth(sprites, GameStore.targetSprite, 17280, true);
        // Both pieces start hidden; revealPiecesIfState shows this one when the hazard value
        // matches.
        EventSchedule.setVisible(GameStore.targetSprite, false);
        // The same tag as the 126 piece, so destroyIfTagged and replaceWithLabel treat both pieces
        // of this target alike.
        GameStore.bgLayer.put(GameStore.currentId,
            new Integer(((Integer)GameStore.hazardLayer.get(GameStore.parentId)).intValue()));
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Passes the target's hazard value to every id in its decorLayer list. raiseState keeps the
     * larger value, so members never go down.
     */
    public final static void raiseListedHazards(int target)
    {
        // Saved before the list walk overwrites loopId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // outerLoopId brackets the list walk inside the handler's own save and restore.
        int outerLoopId = GameStore.loopId;
        IdList decorIds = (IdList)GameStore.decorLayer.get(GameStore.currentId);
        // begin and release bracket the walk, so the list is held while raiseState runs for each
        // id.
        decorIds.begin();
        for (int i = 0; i < decorIds.size(); i++) {
            if (decorIds.isUsed(i)) {
                // The target's hazard value is read again on every pass; raiseState writes only
                // the listed id, so the value is stable unless the target lists itself.
                raiseState(GameStore.loopId = decorIds.get(i),
                    ((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue());
            }
        }
        // Released after the walk, pairing with begin.
        decorIds.release();
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Shows the target, plays explosion animation 64, and destroys every type-124 instance whose
     * bgLayer tag equals the target's.
     */
    public final static void explodeAndClearPieces(int target)
    {
        // The manager is used for showing the target and animating it.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The target is made visible before the animation starts, so a hidden sprite also shows
        // the explosion.
        EventSchedule.setVisible(GameStore.targetSprite, true);
        // Animation 64 with the true flag, the same call that playExplosion makes.
        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 64, true);
        // Only type-124 pieces are swept; type-126 pieces are not touched here.
        IntList group = SpriteManager.groups[124];
        SpriteManager.iterationDepth[124]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                // The tag is read from the target on every pass; destroyIfTagged removes only the
                // pieces whose tag equals it, as spawnPopupPieces assigns per target.
                destroyIfTagged(GameStore.loopId = group.values[i],
                    ((Integer)GameStore.bgLayer.get(GameStore.currentId)).intValue());
            }
        }
        SpriteManager.iterationDepth[124]--;
        if (SpriteManager.iterationDepth[124] < 0) {
            SpriteManager.iterationDepth[124] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Shows the target and starts timer 13 with delay 50; processZeroOrMatching calls this for
     * each id in a spawnLayer list.
     */
    public final static void activate(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setVisible(GameStore.targetSprite, true);
        // The timer is keyed to the target's ownerId, read after visibility is set.
        EventSchedule.addTimer(13, GameStore.currentId, GameStore.targetSprite.ownerId, 50, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same show-and-animate step that explodeAndClearPieces begins with, without clearing any
     * pieces.
     */
    public final static void playExplosion(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setVisible(GameStore.targetSprite, true);
        // Animation 64 is played with the true flag, as in explodeAndClearPieces.
        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 64, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The counterpart of saveState: copies wallLayer back into hazardLayer, then starts timer 0
     * with a 50 delay.
     */
    private static void restoreState(int target)
    {
        // The manager is needed for the timer's owner lookup.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Overwrites the current hazard value. Example: saveState on a hazard of 5760 leaves
        // wallLayer at 5760 and hazard at 0; this puts the 5760 back.
        GameStore.hazardLayer.put(GameStore.currentId,
            new Integer(((Integer)GameStore.wallLayer.get(GameStore.currentId)).intValue()));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Timer 0 starts with true as its last argument and a delay of 50.
        EventSchedule.addTimer(0, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Moves the hazard value into wallLayer and clears hazardLayer to 0. Calling it twice loses
     * the first saved value.
     */
    private static void saveState(int target)
    {
        // Nothing here reads the cursors beyond currentId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Here wallLayer holds an Integer, while spawnPopupPieces keeps an IdList in the same
        // layer for its targets, so the two uses have to fall on different instances.
        GameStore.wallLayer.put(GameStore.currentId,
            new Integer(((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue()));
        // Zeroing follows the copy, so the saved value is the one from before this call.
        GameStore.hazardLayer.put(GameStore.currentId, new Integer(0));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * collisionLayer holds an Integer direction here. In attachMover and clearMoverDirections
     * the same layer holds an IdList, so which one applies depends on the instance's type.
     */
    private static void setDirectionLeft(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.collisionLayer.put(GameStore.currentId, new Integer(-2880));
        // Each mover overwrites the shared direction, so it ends holding the value from the last
        // call.
        GameStore.sessionValues[12] = -2880;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Mirror of setDirectionLeft: writes +2880 into the mover's collisionLayer and into
     * sessionValues[12].
     */
    private static void setDirectionRight(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.collisionLayer.put(GameStore.currentId, new Integer(2880));
        // The shared direction follows the last mover set, as in setDirectionLeft.
        GameStore.sessionValues[12] = 2880;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Clears the stop flag in overlayLayer that pauseClock sets to 2880.
     */
    private static void unpauseClock(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // resumeFromHelp calls this on every type-15 instance before their timers are restarted.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Resets sessionValues[3] and builds the reset confirmation: a centred type-50 panel plus two
     * bottom-anchored buttons, a type-62 button near the left and a type-51 button further
     * right. closeResetPanel destroys all three types.
     */
    private static void spawnResetPanel(int target)
    {
        // The manager is used for spawning and placing all three sprites.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // sessionValues[3] goes to 0 while the panel is open; closeResetPanel sets it back to
        // 2880.
        GameStore.sessionValues[3] = 0;
        // The type-50 panel is not set up; it is placed as soon as it is spawned.
        int childId = SpriteLoader.spawnAnimated(50, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The panel is centred on (345600, 576000). Example: 288000 by 230400 gives (201600,
        // 460800).
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
        // Both buttons are pushed from the panel, since currentId is the panel; no animation is
        // set on them.
        int childId2 = SpriteLoader.spawnAnimated(62, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = panel.x + button.w/2 - 14400; y puts the button's bottom half a button height above
        // the panel's bottom. Example: button 28800 high on a panel at y 460800 and 230400 high
        // gives y 460800 + 230400 - 43200 = 648000.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
            - 14400L),
            (int)(Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
            - Clock.getHeight(sprites, GameStore.currentId) * 4320L / 2880L));
        // Pop for the first button; currentId is the panel again for the second.
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        int childId3 = SpriteLoader.spawnAnimated(51, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId3 = GameStore.currentId;
        int outerParentId3 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId3;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = panel.x + 1.5 * button.w + 14400, so with equal widths the second button's left edge
        // is one width plus 28800 right of the first one's.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.currentId) * 4320L / 2880L
            + 14400L),
            (int)(Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
            - Clock.getHeight(sprites, GameStore.currentId) * 4320L / 2880L));
        GameStore.currentId = outerCurrentId3;
        GameStore.parentId = outerParentId3;
        // Pop from the panel back to the target after both buttons.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets every type-77 cover to depth 288000, stops the clock on the type-15 instances, saves
     * and clears type-16 hazard values, and then builds the help entries on the target.
     * resumeFromHelp reverses these steps.
     */
    private static void pauseForHelp(int target)
    {
        // The manager is used to reach each cover sprite.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Covers go to depth 288000 here, against -28800 in spawnHelpCover and resumeFromHelp.
        IntList group = SpriteManager.groups[77];
        SpriteManager.iterationDepth[77]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                GameStore.targetSprite = sprites.getSprite(GameStore.loopId);
                EventSchedule.setDepth(sprites, GameStore.targetSprite, 288000, false);
            }
        }
        SpriteManager.iterationDepth[77]--;
        if (SpriteManager.iterationDepth[77] < 0) {
            SpriteManager.iterationDepth[77] = 0;
        }
        // The type-15 walk runs after the covers are moved, with its own depth bracket.
        IntList group2 = SpriteManager.groups[15];
        SpriteManager.iterationDepth[15]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                pauseClock(GameStore.loopId = group2.values[i]);
            }
        }
        SpriteManager.iterationDepth[15]--;
        if (SpriteManager.iterationDepth[15] < 0) {
            SpriteManager.iterationDepth[15] = 0;
        }
        // Every type-16 hazard value is moved into wallLayer and zeroed; resumeFromHelp restores
        // it.
        IntList group3 = SpriteManager.groups[16];
        SpriteManager.iterationDepth[16]++;
        for (int i = 0; i < group3.size; i++) {
            if (group3.values[i] != -1) {
                saveState(GameStore.loopId = group3.values[i]);
            }
        }
        SpriteManager.iterationDepth[16]--;
        if (SpriteManager.iterationDepth[16] < 0) {
            SpriteManager.iterationDepth[16] = 0;
        }
        // The help entries are built on the target only after everything else is paused.
        showHelpEntries(GameStore.currentId);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns and sets up a type-37 background without pushing the cursors, so setUpSprite runs
     * with currentId still the target and parentId unchanged.
     */
    private static void addBackground(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The spawned id goes straight into setUpSprite; the background is not positioned.
        SpriteLoader.setUpSprite(
            SpriteLoader.spawnAnimated(37, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 6, true));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns the type-71 title, centred horizontally at a fixed height.
     */
    private static void spawnTitle(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The title gets no setUpSprite.
        int childId = SpriteLoader.spawn(71, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x centres the title on 345600 and y is fixed at 253440. Example: width 345600 gives
        // 172800.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - Clock.getWidth(sprites, GameStore.currentId) * 2880L / 5760L), 253440);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The four help entries differ only in sprite, y and caption. Each pairs a sprite with a
     * type-73 marker at x 207360. The marker is aligned on the box's y, and for the second entry
     * it is offset by a quarter of the box height.
     */
    private static void spawnFirstHelpEntry(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Entry sprite type 67, from shortRows[33], added directly with no intRows entry.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[33], 67, 16, 53, 37, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // loopId moves onto the entry with currentId, and is restored by the three-cursor pop at
        // the end.
        GameStore.loopId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // x = width/2 - 51840 and y is fixed at 397440. Example: width 152640 gives 24480; a width
        // below 103680 gives a negative x.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 51840L), 397440);
        // The type-73 caption is pushed from the entry sprite, so its parentId is the entry.
        int childId2 = SpriteLoader.spawn(73, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The caption's y is the entry's top, read through parentId.
        EventSchedule.setPosition(GameStore.targetSprite, 207360, Clock.getY(sprites, GameStore.parentId));
        // The caption text goes on the type-73 sprite, not on the entry.
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[30]);
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        // Second pop: from the entry back to the target, including loopId.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    private static void spawnSecondHelpEntry(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Entry sprite type 68 from shortRows[32]; it is the only entry of height 60.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[32], 68, 16, 53, 60, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The same x rule as the first entry, at y 489600.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 51840L), 489600);
        int childId2 = SpriteLoader.spawn(73, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The marker sits a quarter of the entry's height below the entry's top. Example: height
        // 172800 adds 43200.
        EventSchedule.setPosition(GameStore.targetSprite, 207360,
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 11520L));
        // Caption string 31, on the marker sprite.
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[31]);
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    private static void spawnThirdHelpEntry(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Entry sprite type 69 from shortRows[31].
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[31], 69, 16, 53, 37, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The offset is 60480 instead of 51840, for this entry and the fourth; y is 748800.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 60480L), 748800);
        int childId2 = SpriteLoader.spawn(73, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The caption is aligned on the entry's top, as in the first entry.
        EventSchedule.setPosition(GameStore.targetSprite, 207360, Clock.getY(sprites, GameStore.parentId));
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[32]);
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    private static void spawnFourthHelpEntry(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Entry sprite type 70 from shortRows[29].
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[29], 70, 16, 53, 37, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The same x rule as the third entry, at y 950400.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 60480L), 950400);
        int childId2 = SpriteLoader.spawn(73, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setPosition(GameStore.targetSprite, 207360, Clock.getY(sprites, GameStore.parentId));
        // Caption string 33, on the marker sprite.
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[33]);
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Builds the end-of-round results: the results panel, its labels, sound 0 played once per
     * type-59 instance, advancing to the next level, two type-82/81 buttons beside a third text
     * button, and three star slots holding 2880, 5760 and 8640. After that it reveals the first
     * star.
     */
    private static void showResults(int target)
    {
        // The manager is used for every sprite the results screen creates.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // sessionValues[3] is set to 0 while the results are showing, as in the other dialogs.
        GameStore.sessionValues[3] = 0;
        // Results panel type 80 from shortRows[19]; intTables[9] is attached as its label
        // definition before any text is written.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[19], 80, 16, 184, 185, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[5], false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        // The definition is attached through loopId, which points at the panel after the push.
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[9]);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The same placement as the fail dialog: centred on (345600, 576000) and then raised
        // 144000.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 144000L));
        // The labels are written before advanceLevel, so the level slot shows the level just
        // played.
        updateResultLabels(GameStore.currentId);
        // Sound 0 plays once per type-59 holder; with no holder, nothing plays.
        IntList group = SpriteManager.groups[59];
        SpriteManager.iterationDepth[59]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                playSoundZero(GameStore.loopId = group.values[i]);
            }
        }
        SpriteManager.iterationDepth[59]--;
        if (SpriteManager.iterationDepth[59] < 0) {
            SpriteManager.iterationDepth[59] = 0;
        }
        // After this, continueToNextLevel and the buttons see the next level's value in
        // sessionValues[1].
        advanceLevel(GameStore.currentId);
        // Left button, pushed from the panel: its left edge is the panel's centre minus half its
        // width, minus its width, minus 14400.
        int childId2 = SpriteLoader.spawnAnimated(82, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // With equal widths, this leaves 14400 between the left button's right edge and the middle
        // button's left edge.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
            - Clock.getWidth(sprites, GameStore.currentId) - 14400L),
            (int)((long)Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
            - Clock.getHeight(sprites, GameStore.currentId) - 37440L));
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        // The middle type-81 button is centred on the panel's centre line at the same height.
        int childId3 = SpriteLoader.spawnAnimated(81, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId3 = GameStore.currentId;
        int outerParentId3 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId3;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)((long)Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
            - Clock.getHeight(sprites, GameStore.currentId) - 37440L));
        GameStore.currentId = outerCurrentId3;
        GameStore.parentId = outerParentId3;
        // The third button, type 60 with intTables[10]; its left edge is centre + half its width +
        // 14400, so with equal widths the three buttons sit 14400 apart.
        int childId4 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[20], 60, 16, 49, 22, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId4 = GameStore.currentId;
        int outerParentId4 = GameStore.parentId;
        int outerLoopId4 = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId4;
        GameStore.loopId = childId4;
        // Its definition is attached before it is placed, through loopId.
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[10]);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
            + Clock.getWidth(sprites, GameStore.currentId) + 14400L),
            (int)((long)Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
            - Clock.getHeight(sprites, GameStore.currentId) - 37440L));
        GameStore.currentId = outerCurrentId4;
        GameStore.parentId = outerParentId4;
        GameStore.loopId = outerLoopId4;
        // Pop back to the target; the star slots below are children of the target, not the panel.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        // The star slots are placed against the view centre (345600, 576000), not against the
        // panel.
        int childId5 = SpriteLoader.spawnAnimated(52, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId5 = GameStore.currentId;
        int outerParentId5 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId5;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Three star slots have their left edges at centre minus one width, centre minus half a
        // width, and centre, so each sits half a width right of the one before and the middle
        // slot is centred.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 77760L));
        // Each slot starts on animation 18; revealStarIfIndex later plays animation 16 on it.
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 18);
        // Slot index 2880 marks the left slot; the middle gets 5760 and the right 8640.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
        GameStore.currentId = outerCurrentId5;
        GameStore.parentId = outerParentId5;
        int childId6 = SpriteLoader.spawnAnimated(52, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId6 = GameStore.currentId;
        int outerParentId6 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId6;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The middle slot is centred on 345600, half a width right of the left slot.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 77760L));
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 18);
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(5760));
        GameStore.currentId = outerCurrentId6;
        GameStore.parentId = outerParentId6;
        int childId7 = SpriteLoader.spawnAnimated(52, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId7 = GameStore.currentId;
        int outerParentId7 = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId7;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The right slot's left edge is 345600 itself.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
            + 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 77760L));
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 18);
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(8640));
        GameStore.currentId = outerCurrentId7;
        GameStore.parentId = outerParentId7;
        // The target's overlay is the reveal counter that revealNextStar advances; raising it here
        // lets the first slot reveal at once. Example: a counter of 0 becomes 2880, and the left
        // slot plays.
        GameStore.overlayLayer.put(GameStore.currentId,
            new Integer(((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880));
        IntList group2 = SpriteManager.groups[52];
        SpriteManager.iterationDepth[52]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                // The same loop as in revealNextStar but without the rating check; exactly one
                // step happens here.
                revealStarIfIndex(GameStore.loopId = group2.values[i],
                    ((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue());
            }
        }
        SpriteManager.iterationDepth[52]--;
        if (SpriteManager.iterationDepth[52] < 0) {
            SpriteManager.iterationDepth[52] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Rates the round by its time. The minutes are added as seconds into sessionValues[2], then the
     * seconds in sessionValues[7] are added, and a lower time gives a better rating: at or below
     * sessionValues[5] earns 8640 (three stars), at or below sessionValues[6] earns 5760, and
     * anything else earns 2880.
     */
    private static void computeRating(int target)
    {
        // Nothing below changes loopId; the achievement helpers save and restore it themselves.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // markerLayer is loaded with the minutes in sessionValues[8] as a countdown for
        // addMinutesAsSeconds, which consumes it down to zero.
        GameStore.markerLayer.put(GameStore.currentId, new Integer(GameStore.sessionValues[8]));
        // Adds 172800 to sessionValues[2] for each 2880 of minutes, leaving the target's marker at
        // 0 or below.
        addMinutesAsSeconds(GameStore.currentId);
        // Example: a marker of 2880 and seconds of 14400 give 172800 + 14400 = 187200, after
        // resetRound zeroed sessionValues[2].
        GameStore.sessionValues[2] = GameStore.sessionValues[7] + GameStore.sessionValues[2];
        // Example with level 2880's limits of 20160 and 25920: a time of 20160 rates 8640, 23040
        // rates 5760, and 28800 rates 2880.
        if (GameStore.sessionValues[2] <= GameStore.sessionValues[5]) {
            GameStore.sessionValues[4] = 8640;
        } else if (GameStore.sessionValues[2] > GameStore.sessionValues[5]
                && GameStore.sessionValues[2] <= GameStore.sessionValues[6]) {
            // The lower-bound test above repeats the negation of the first test, so this branch is
            // just the at-or-below-sessionValues[6] case.
            GameStore.sessionValues[4] = 5760;
        } else {
            // Every completed round earns at least 2880.
            GameStore.sessionValues[4] = 2880;
        }
        // Only a strictly better rating replaces the stored best, so replaying a level with the
        // same rating changes nothing.
        if (GameStore.sessionValues[1] == 2880L) {
            if (GameStore.sessionValues[4] > GameStore.savedValues[1]) {
                // Keeps the star total in savedValues[21] equal to the sum of the best ratings: the
                // old best is subtracted, the new one stored, and the new one added. For example,
                // a total of 20160 with an old best of 2880 and a new best of 8640 gives 20160 -
                // 2880 + 8640 = 25920.
                GameStore.savedValues[21] = (int)(0L - GameStore.savedValues[1]) + GameStore.savedValues[21];
                // The best is stored between the two total updates, so the total first loses the
                // old best and then gains the new one.
                GameStore.savedValues[1] = GameStore.sessionValues[4];
                GameStore.savedValues[21] = GameStore.savedValues[1] + GameStore.savedValues[21];
            }
        } else if (GameStore.sessionValues[1] == 5760L) {
            if (GameStore.sessionValues[4] > GameStore.savedValues[2]) {
                GameStore.savedValues[21] = (int)(0L - GameStore.savedValues[2]) + GameStore.savedValues[21];
                GameStore.savedValues[2] = GameStore.sessionValues[4];
                GameStore.savedValues[21] = GameStore.savedValues[2] + GameStore.savedValues[21];
                // PerfectDestruction is checked only when level 5760 sets a new best of three
                // stars.
                if (GameStore.sessionValues[4] == 8640L) {
                    unlockPerfectDestruction(GameStore.currentId);
                }
            }
        } else if (GameStore.sessionValues[1] == 8640L) {
            if (GameStore.sessionValues[4] > GameStore.savedValues[3]) {
                GameStore.savedValues[21] = (int)(0L - GameStore.savedValues[3]) + GameStore.savedValues[21];
                GameStore.savedValues[3] = GameStore.sessionValues[4];
                GameStore.savedValues[21] = GameStore.savedValues[3] + GameStore.savedValues[21];
            }
        } else if (GameStore.sessionValues[1] == 11520L) {
            if (GameStore.sessionValues[4] > GameStore.savedValues[4]) {
                GameStore.savedValues[21] = (int)(0L - GameStore.savedValues[4]) + GameStore.savedValues[21];
                GameStore.savedValues[4] = GameStore.sessionValues[4];
                GameStore.savedValues[21] = GameStore.savedValues[4] + GameStore.savedValues[21];
                // KeepDestroying is checked only when level 11520 sets a new best of three stars.
                if (GameStore.sessionValues[4] == 8640L) {
                    unlockKeepDestroying(GameStore.currentId);
                }
            }
        } else if (GameStore.sessionValues[1] == 14400L) {
            if (GameStore.sessionValues[4] > GameStore.savedValues[5]) {
                GameStore.savedValues[21] = (int)(0L - GameStore.savedValues[5]) + GameStore.savedValues[21];
                GameStore.savedValues[5] = GameStore.sessionValues[4];
                GameStore.savedValues[21] = GameStore.savedValues[5] + GameStore.savedValues[21];
            }
        } else {
            // Levels 1 to 5 (2880 to 14400) update their best above; Logger.updateBestStars keeps
            // the best of levels 6 to 20 (17280 to 57600) and ignores any other value.
            Logger.updateBestStars();
        }
        // Checked after every rating, whether or not a best changed; 86400 is thirty stars at 2880
        // per star.
        if (GameStore.savedValues[21] >= 86400L) {
            unlockMassiveDestruction(GameStore.currentId);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds 172800 (sixty seconds) to the time in sessionValues[2] for each 2880 (one minute) in the
     * target's marker, recursing once per unit. For example, a marker of 8640 recurses three
     * times, adds 518400 in total, and ends at 0. A marker that is positive but not a multiple of
     * 2880 goes below zero on its last pass.
     * Recursion depth grows with the marker.
     */
    private static void addMinutesAsSeconds(int target)
    {
        // Every level of the recursion saves and restores the cursors on its own.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Uses > 0, so a marker of 0 stops at once and adds nothing.
        if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() > 0L) {
            // Each pass adds 172800, the seconds value of one 2880 minute step.
            GameStore.sessionValues[2] = 172800 + GameStore.sessionValues[2];
            GameStore.markerLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() - 2880));
            // Recurses on currentId, which equals target at this point.
            addMinutesAsSeconds(GameStore.currentId);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Same popup pattern as unlockYellowSucks, with animation 22 and overlay and marker values of
     * 2880.
     */
    private static void unlockPerfectDestruction(int target)
    {
        // The manager is used for the popup's setup and animation.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Both checks have to pass; once the achievement is held, repeated three-star ratings do
        // nothing here.
        if (EventSchedule.isAchievementEnabled("PerfectDestruction")
                && !EventSchedule.hasAchievement("PerfectDestruction")) {
            EventSchedule.unlockAchievement("PerfectDestruction");
            // The popup is built only after the unlock is recorded.
            int childId = SpriteLoader.spawnAnimated(123, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 21, true);
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 22);
            int popupId = GameStore.currentId;
            int previousOverlay = (Integer)GameStore.overlayLayer.get(GameStore.currentId);
            GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
            // The screen is notified only when the create event left an overlay other than 2880.
            if (previousOverlay != 2880) {
                GameScreen.instance.onSpriteValueChanged(1, popupId);
            }
            GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Counts each newly seen colour in sessionValues[14]. The unlock fires only on exactly the sixth
     * colour (17280), so a count that skips past 17280 never unlocks it.
     */
    private static void unlockMultiColor(int target)
    {
        // The manager is used only when the sixth colour unlocks the popup.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The count rises on every call, even when the achievement is unavailable or already held.
        GameStore.sessionValues[14] = GameStore.sessionValues[14] + 2880;
        // Example: six distinct colours with one type-8 instance make six calls, and the sixth
        // reaches 17280.
        if (GameStore.sessionValues[14] == 17280L && EventSchedule.isAchievementEnabled("MultiColor")
                && !EventSchedule.hasAchievement("MultiColor")) {
            EventSchedule.unlockAchievement("MultiColor");
            int childId = SpriteLoader.spawnAnimated(123, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 21, true);
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // Animation 23 and overlay 5760 distinguish this popup from the other unlock popups.
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 23);
            int popupId = GameStore.currentId;
            int previousOverlay = (Integer)GameStore.overlayLayer.get(GameStore.currentId);
            GameStore.overlayLayer.put(GameStore.currentId, new Integer(5760));
            // Notification only when the create event left an overlay other than 5760.
            if (previousOverlay != 5760) {
                GameScreen.instance.onSpriteValueChanged(1, popupId);
            }
            GameStore.markerLayer.put(GameStore.currentId, new Integer(5760));
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same popup pattern as unlockYellowSucks, with animation 24, overlay 8640 and marker
     * 5760.
     */
    private static void unlockKeepDestroying(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Guarded by both checks, so the popup appears at most once while the achievement stays
        // held.
        if (EventSchedule.isAchievementEnabled("KeepDestroying") && !EventSchedule.hasAchievement("KeepDestroying")) {
            EventSchedule.unlockAchievement("KeepDestroying");
            int childId = SpriteLoader.spawnAnimated(123, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 21, true);
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 24);
            int popupId = GameStore.currentId;
            int previousOverlay = (Integer)GameStore.overlayLayer.get(GameStore.currentId);
            GameStore.overlayLayer.put(GameStore.currentId, new Integer(8640));
            // Notification only when the overlay actually changes to 8640.
            if (previousOverlay != 8640) {
                GameScreen.instance.onSpriteValueChanged(1, popupId);
            }
            GameStore.markerLayer.put(GameStore.currentId, new Integer(5760));
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same popup pattern with animation 25, overlay 11520 and marker 8640, reached once the
     * star total is 86400 or more.
     */
    private static void unlockMassiveDestruction(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // computeRating calls this after every rating; the held check stops repeats.
        if (EventSchedule.isAchievementEnabled("MassiveDestruction")
                && !EventSchedule.hasAchievement("MassiveDestruction")) {
            EventSchedule.unlockAchievement("MassiveDestruction");
            int childId = SpriteLoader.spawnAnimated(123, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 21, true);
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 25);
            int popupId = GameStore.currentId;
            int previousOverlay = (Integer)GameStore.overlayLayer.get(GameStore.currentId);
            GameStore.overlayLayer.put(GameStore.currentId, new Integer(11520));
            // Notification only when the overlay actually changes to 11520.
            if (previousOverlay != 11520) {
                GameScreen.instance.onSpriteValueChanged(1, popupId);
            }
            GameStore.markerLayer.put(GameStore.currentId, new Integer(8640));
            GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-48 shadow centred on the target, shifted 5760 up and left, and records the
     * target in the shadow's markerLayer list.
     */
    private static void attachShadow(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The shadow is set up before it is placed, so its own size is known.
        int childId = SpriteLoader.spawn(48, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centred on the parent and then moved by -5760 on both axes. Example: a parent centre of
        // (200000, 300000) with a shadow of 40000 square gives (174240, 274240).
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L - 5760L),
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
            - Clock.getHeight(sprites, GameStore.currentId) * 2880L / 5760L - 5760L));
        // The shadow's markerLayer has to hold an IdList; a shared list is cloned before the
        // target is added.
        IdList markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        if (markerIds.shareCount > 0) {
            GameStore.markerLayer.put(GameStore.currentId, markerIds.clone());
            markerIds = (IdList)GameStore.markerLayer.get(GameStore.currentId);
        }
        markerIds.add(GameStore.parentId);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets the target's decor offset only on the final level.
     */
    public final static void offsetDecorOnLastLevel(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Only the final level (57600) gets a decor offset of 158400; for other levels the decor
        // value is left as it is.
        if (GameStore.sessionValues[1] == 57600L) {
            // decorLayer holds an Integer here, while raiseListedHazards reads the same layer as
            // an IdList on its targets.
            GameStore.decorLayer.put(GameStore.currentId, new Integer(158400));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets the target's depth to the given value, narrowed to int, with the true flag.
     */
    public final static void setDepthInFront(int target, long depth)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // depth is cast to int without a range check, as with every narrowed argument in this
        // file.
        EventSchedule.setDepth(sprites, GameStore.targetSprite, (int)depth, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * When the target's hazard value equals state, centres it on (x, y), shows it, and starts
     * timer 12 with a delay of 1600.
     */
    public final static void placeIfState(int target, long state, long x, long y)
    {
        // The manager is used only in the matching branch.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The int hazard value is widened and compared with the long state, so the match has to be
        // exact.
        if (((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() == state) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // Centres the target on (x, y). Example: a 57600 by 28800 sprite at (345600, 576000)
            // is placed at (316800, 561600).
            EventSchedule.setPosition(GameStore.targetSprite,
                (int)(x - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
                (int)(y - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
            // Made visible after it is moved, so it does not appear at its old position.
            EventSchedule.setVisible(GameStore.targetSprite, true);
            // Timer 12 with delay 1600 leads to hideSprite on type-128 and showSprite on type-125
            // instances.
            EventSchedule.addTimer(12, GameStore.currentId, GameStore.targetSprite.ownerId, 1600, false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Zeros the collisionLayer of every id in the target's collisionLayer list, which resets each
     * one's direction, and clears the shared direction in sessionValues[12]. The target's own list
     * is left in place.
     */
    public final static void clearMoverDirections(int target)
    {
        // Saved before the list walk overwrites loopId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        int outerLoopId = GameStore.loopId;
        // Here the target's collisionLayer is an IdList, filled by attachMover, while each listed
        // mover's collisionLayer is overwritten with an Integer.
        IdList collisionIds = (IdList)GameStore.collisionLayer.get(GameStore.currentId);
        // begin and release bracket the walk over the target's mover list.
        collisionIds.begin();
        for (int i = 0; i < collisionIds.size(); i++) {
            if (collisionIds.isUsed(i)) {
                GameStore.loopId = collisionIds.get(i);
                // Zero is the neutral direction, between -2880 and 2880 written by
                // setDirectionLeft and setDirectionRight.
                GameStore.collisionLayer.put(GameStore.loopId, new Integer(0));
            }
        }
        collisionIds.release();
        GameStore.loopId = outerLoopId;
        // The shared direction is cleared even when the list is empty.
        GameStore.sessionValues[12] = 0;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Moves the target vertically by dy, narrowed to int, leaving x unchanged.
     */
    public final static void shiftY(int target, long dy)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // moveBy takes a relative offset, unlike setPosition, which takes an absolute position.
        EventSchedule.moveBy(GameStore.targetSprite, 0, (int)dy);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays animation 14 with the false flag and sets collisionLayer to 0, the value
     * pressLevelButton sets to 2880 on unlocked buttons.
     */
    public final static void deselect(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The false flag here contrasts with the true flag in highlight's call.
        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 14, false);
        GameStore.collisionLayer.put(GameStore.currentId, new Integer(0));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Stores the colour and sets the matching animation. The first time each of colours 2880 to
     * 17280 is seen, MultiColor progress is counted on every type-8 instance. sessionValues[15] to
     * [20] are one-time flags for each colour; note that 5760 uses slot 18 and 8640 uses slot 16.
     */
    public final static void setBallColor(int target, long color)
    {
        // The manager is used for the animation switch of the matching colour.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The colour is stored before any branch, so a value outside the six is still kept in
        // effectLayer, where shatterBall reads it.
        GameStore.effectLayer.put(GameStore.currentId, new Integer((int)color));
        // Six independent ifs rather than else-if; only one can match a given colour.
        if (color == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 5);
            if (GameStore.sessionValues[15] == 0L) {
                // The MultiColor count runs on every type-8 instance, once for this colour.
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                // The flag is set after the loop, so later calls with colour 2880 skip the loop.
                GameStore.sessionValues[15] = 2880;
            }
        }
        if (color == 5760L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 8);
            // Colour 5760 is flagged in sessionValues[18], not in slot 16.
            if (GameStore.sessionValues[18] == 0L) {
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                GameStore.sessionValues[18] = 2880;
            }
        }
        if (color == 8640L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 9);
            // Colour 8640 is flagged in sessionValues[16].
            if (GameStore.sessionValues[16] == 0L) {
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                GameStore.sessionValues[16] = 2880;
            }
        }
        if (color == 11520L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 10);
            // Colour 11520 is flagged in sessionValues[17].
            if (GameStore.sessionValues[17] == 0L) {
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                GameStore.sessionValues[17] = 2880;
            }
        }
        if (color == 14400L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 11);
            // Colour 14400 is flagged in sessionValues[19].
            if (GameStore.sessionValues[19] == 0L) {
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                GameStore.sessionValues[19] = 2880;
            }
        }
        if (color == 17280L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setAnimation(sprites, GameStore.targetSprite, 12);
            // Colour 17280 is flagged in sessionValues[20], the last of the six slots.
            if (GameStore.sessionValues[20] == 0L) {
                IntList group = SpriteManager.groups[8];
                SpriteManager.iterationDepth[8]++;
                for (int i = 0; i < group.size; i++) {
                    if (group.values[i] != -1) {
                        unlockMultiColor(GameStore.loopId = group.values[i]);
                    }
                }
                SpriteManager.iterationDepth[8]--;
                if (SpriteManager.iterationDepth[8] < 0) {
                    SpriteManager.iterationDepth[8] = 0;
                }
                GameStore.sessionValues[20] = 2880;
            }
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays animation 15 on the target with the true flag; pressLevelButton sets the same
     * animation number through setAnimation.
     */
    public final static void highlight(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // No layer is changed; only the animation is played.
        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 15, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Reveals every group-103 piece whose threshold is at or below value. When value reaches exactly
     * 288000, the highest threshold, it jumps to the fixed scene.
     */
    public final static void fillLoadingBar(int target, long value)
    {
        // Saved before the loop overwrites loopId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        IntList group = SpriteManager.groups[103];
        SpriteManager.iterationDepth[103]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                // Example: a value of 86400 shows the left end piece (28800) and the first two
                // ticks (57600 and 86400).
                showIfReached(GameStore.loopId = group.values[i], (int)value);
            }
        }
        SpriteManager.iterationDepth[103]--;
        if (SpriteManager.iterationDepth[103] < 0) {
            SpriteManager.iterationDepth[103] = 0;
        }
        // Equality, not at-or-above: a value that steps past 288000 without landing on it does not
        // change scene.
        if (value == 288000L) {
            // The destination is scene FixedPoint.toInt(5760L), the same fixed scene
            // continueToNextLevel uses.
            GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-75 sensor centred on the target; unlike attachSensor, it records no link in
     * either direction.
     */
    public final static void attachHazardSensor(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        int childId = SpriteLoader.spawn(75, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // Setup runs before placement, so the sensor's size is known.
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centred on the parent: parent.x + parent.w/2 - child.w/2, and the same for y.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getX(sprites, GameStore.parentId) + 2880L * Clock.getWidth(sprites, GameStore.parentId) / 5760L
            - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(Clock.getY(sprites, GameStore.parentId) + 2880L * Clock.getHeight(sprites, GameStore.parentId) / 5760L
            - Clock.getHeight(sprites, GameStore.currentId) * 2880L / 5760L));
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Destroys the target only when its bgLayer tag equals tag. explodeAndClearPieces relies on this to
     * clear only the pieces belonging to one pair.
     */
    public final static void destroyIfTagged(int target, long tag)
    {
        // The manager is used only when the tags match.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The int tag is widened and compared with the long tag; only exact matches are destroyed.
        if (((Integer)GameStore.bgLayer.get(GameStore.currentId)).intValue() == tag) {
            EventSchedule.destroy(sprites, GameStore.currentId);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Writes the current level number into text slots 5 and 3 of the target.
     */
    public final static void writeLevelLabels(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Both slots show FixedPoint.toInt of sessionValues[1], read at the time of the call.
        sprites.getLabel(GameStore.currentId).setText(5,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[1])));
        sprites.getLabel(GameStore.currentId).setText(3,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[1])));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * When the target's hazard value equals state, shows every id in the target's wallLayer list.
     */
    public final static void revealPiecesIfState(int target, long state)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Example: a hazard of 5760 with state 5760 shows the listed type-124 pieces; any other
        // state shows nothing.
        if (((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() == state) {
            int outerLoopId = GameStore.loopId;
            IdList wallIds = (IdList)GameStore.wallLayer.get(GameStore.currentId);
            // begin and release bracket the walk over the target's wall list.
            wallIds.begin();
            for (int i = 0; i < wallIds.size(); i++) {
                if (wallIds.isUsed(i)) {
                    GameStore.loopId = wallIds.get(i);
                    GameStore.targetSprite = sprites.getSprite(GameStore.loopId);
                    EventSchedule.setVisible(GameStore.targetSprite, true);
                }
            }
            wallIds.release();
            // The loop cursor is restored inside the branch, before the handler's own restore.
            GameStore.loopId = outerLoopId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Starts timer 4 on the target with delay 1000 and true as the last argument.
     */
    public final static void startClockTimer(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // resumeFromHelp calls this on every type-15 instance, after their stop flags are cleared.
        EventSchedule.addTimer(4, GameStore.currentId, GameStore.targetSprite.ownerId, 1000, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Activates every id in the target's spawnLayer list when the target's hazard value is 0 or
     * equals state.
     */
    public final static void processZeroOrMatching(int target, long state)
    {
        // Saved before the list walk overwrites loopId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // A hazard of 0 always passes, so a target whose hazard was cleared by saveState still
        // activates its list.
        if (((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() == 0L
                || ((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() == state) {
            int outerLoopId = GameStore.loopId;
            IdList spawnIds = (IdList)GameStore.spawnLayer.get(GameStore.currentId);
            // begin and release bracket the walk, so the list is held while activate runs for each
            // id.
            spawnIds.begin();
            for (int i = 0; i < spawnIds.size(); i++) {
                if (spawnIds.isUsed(i)) {
                    // activate shows each listed piece and starts its timer 13.
                    activate(GameStore.loopId = spawnIds.get(i));
                }
            }
            spawnIds.release();
            GameStore.loopId = outerLoopId;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets the target's overlay to 2880, the stop flag that unpauseClock clears; shatterBall and
     * pauseForHelp call it on type-15 instances.
     */
    public final static void pauseClock(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Only this one layer changes.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * When the bgLayer tags match, replaces the target with a type-129 sprite at the same
     * position, one depth step (2880) above it, carrying the same tag. The target is destroyed
     * after the cursors are restored.
     */
    public final static void replaceWithLabel(int target, long tag)
    {
        // The manager is used to add, place and order the replacement.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The tag test matches the one in destroyIfTagged, so only the pieces of one pair are
        // replaced.
        if (((Integer)GameStore.bgLayer.get(GameStore.currentId)).intValue() == tag) {
            // Type 129 from shortRows[0] is added directly and set up before it is placed.
            int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[0], 129, 61, 196, 46, Clock.viewX(), Clock.viewY(),
                Integer.MAX_VALUE, null, false));
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            int outerLoopId = GameStore.loopId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            GameStore.loopId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // It takes the target's top-left corner exactly.
            EventSchedule.setPosition(GameStore.targetSprite, Clock.getX(sprites, GameStore.parentId),
                Clock.getY(sprites, GameStore.parentId));
            // One depth step above the target. Example: a target depth of 14400 gives 17280.
            EventSchedule.setDepth(sprites, GameStore.targetSprite,
                (int)(Clock.getDepth(sprites, GameStore.parentId) + 2880L), true);
            // The tag is copied from the target, so later tag sweeps treat the new sprite like the
            // piece it replaced.
            GameStore.bgLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.bgLayer.get(GameStore.parentId)).intValue()));
            // Pop back to the target before it is destroyed.
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
            GameStore.loopId = outerLoopId;
            // Runs with currentId restored to the target, so it is the target that gets destroyed
            // and not the new box.
            EventSchedule.destroy(sprites, GameStore.currentId);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Writes a pair of fixed strings into slots 6 and 0 for seconds from 0 to 25920 in steps of
     * 2880.
     */
    public final static void writePaddedSeconds(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // For 25920 slot 0 is written first and in the other cases slot 6; the end state is the
        // same either way.
        if (GameStore.sessionValues[7] == 25920L) {
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[12]);
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[13]);
        } else if (GameStore.sessionValues[7] == 23040L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[14]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[15]);
        } else if (GameStore.sessionValues[7] == 20160L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[16]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[17]);
        } else if (GameStore.sessionValues[7] == 17280L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[18]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[19]);
        } else if (GameStore.sessionValues[7] == 14400L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[20]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[21]);
        } else if (GameStore.sessionValues[7] == 11520L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[22]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[23]);
        } else if (GameStore.sessionValues[7] == 8640L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[24]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[25]);
        } else if (GameStore.sessionValues[7] == 5760L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[26]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[27]);
        } else if (GameStore.sessionValues[7] == 2880L) {
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[28]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[29]);
        } else if (GameStore.sessionValues[7] == 0L) {
            // Zero uses strings 8 and 2, outside the run of strings 12 to 29 that the other cases
            // use.
            sprites.getLabel(GameStore.currentId).setText(6, ResourceManager.strings[8]);
            sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[2]);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Stores a per-level value in the target's marker and then halves it.
     */
    public final static void setLevelTarget(int target, long level)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Independent ifs; levels above 43200 leave markerLayer as it was before the halving
        // below.
        if (level == 2880L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(17280));
        }
        if (level == 5760L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(28800));
        }
        if (level == 8640L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(74880));
        }
        if (level == 11520L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(132480));
        }
        if (level == 14400L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(213120));
        }
        if (level == 17280L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(316800));
        }
        if (level == 20160L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(432000));
        }
        if (level == 23040L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(558720));
        }
        if (level == 25920L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(679680));
        }
        if (level == 28800L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(800640));
        }
        if (level == 31680L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(910080));
        }
        if (level == 34560L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(1002240));
        }
        if (level == 37440L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(1065600));
        }
        if (level == 40320L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(1105920));
        }
        if (level == 43200L) {
            GameStore.markerLayer.put(GameStore.currentId, new Integer(1117440));
        }
        // The stored value is halved. Example: level 8640 stores 74880 and then 37440; a level
        // with no entry halves whatever markerLayer held, so repeated calls keep halving it.
        GameStore.markerLayer.put(GameStore.currentId,
            new Integer((int)(((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() * 2880L / 5760L)));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Writes the seconds into slots 6 and 0 and the minutes into slots 8 and 2 of the target.
     */
    public final static void writeClockLabels(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Unpadded numbers, unlike writePaddedSeconds, which writes fixed strings for the same
        // seconds value.
        sprites.getLabel(GameStore.currentId).setText(6,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[7])));
        sprites.getLabel(GameStore.currentId).setText(0,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[7])));
        sprites.getLabel(GameStore.currentId).setText(8,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[8])));
        sprites.getLabel(GameStore.currentId).setText(2,
            Integer.toString(FixedPoint.toInt(GameStore.sessionValues[8])));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets the current level and opens its scene.
     */
    private static void startLevel(int target, long level)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // level arrives with 5760 added; subtracting it again gives the button's level value.
        GameStore.sessionValues[1] = (int)(level - 5760L);
        // The scene is toInt(level + 5760), which is toInt of the button's level plus 11520.
        // Example: level 2880 arrives as 8640 and opens scene FixedPoint.toInt(14400).
        GameScreen.instance.goToScene(FixedPoint.toInt(level + 5760L), false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds the type-61 help button at a fixed spot near the top-left.
     */
    public final static void spawnHelpButton(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type 61 from shortRows[43], added directly and set up before it is placed.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[43], 61, 16, 28, 26, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Fixed position (23040, 8640), independent of the view.
        EventSchedule.setPosition(GameStore.targetSprite, 23040, 8640);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Draws count stars in a row under the target. The target's effectLayer is reused as the
     * star-index counter, so it holds a count and not a colour once this returns.
     */
    private static void spawnStars(int target, long count)
    {
        // The manager is used for each star sprite.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The counter starts at 0, so the first star sits at the target's x.
        GameStore.effectLayer.put(GameStore.currentId, new Integer(0));
        // The number of stars is FixedPoint.toInt(count); a count of 0 draws none.
        int total = FixedPoint.toInt(count);
        for (int i = 0; i < total; i++) {
            // Each star is type 49 from shortRows[11], added directly and set up before it is
            // placed.
            int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[11], 49, 27, 20, 20, Clock.viewX(), Clock.viewY(),
                Integer.MAX_VALUE, null, false));
            int outerCurrentId = GameStore.currentId;
            int outerParentId = GameStore.parentId;
            int outerLoopId = GameStore.loopId;
            GameStore.parentId = GameStore.currentId;
            GameStore.currentId = childId;
            GameStore.loopId = childId;
            SpriteLoader.setUpSprite(childId);
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            // x = parent.x + index * starWidth / 5760, half a star width per step. Example: a
            // width of 57600 places stars at +0, +28800, +57600. y = parent bottom - 0.75 * star
            // height.
            EventSchedule.setPosition(GameStore.targetSprite,
                (int)(Clock.getX(sprites, GameStore.parentId)
                + ((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue() * 2880L
                * Clock.getWidth(sprites, GameStore.currentId) / 5760L / 2880L),
                (int)(Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId)
                - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 11520L * 8640L / 2880L));
            GameStore.currentId = outerCurrentId;
            GameStore.parentId = outerParentId;
            GameStore.loopId = outerLoopId;
            // Runs after the pop, so the counter on the target rises, not one on the star.
            GameStore.effectLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.effectLayer.get(GameStore.currentId)).intValue() + 2880));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-37 background and a type-72 sprite placed against its lower-right area.
     */
    public final static void addMenuBackground(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Unlike addBackground, the background is pushed, so the type-72 sprite added next has it
        // as parent.
        int childId = SpriteLoader.spawnAnimated(37, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 6, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        // The background is set up while it is currentId.
        SpriteLoader.setUpSprite(childId);
        int childId2 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[42], 72, 16, 46, 11, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, null, false));
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        int outerLoopId2 = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.loopId = childId2;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Uses only the background's size, not its position. Example: a 691200 by 1152000
        // background with a 132480 by 31680 sprite gives (492480, 1120320).
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) * 4320L / 2880L),
            (int)((long)Clock.getHeight(sprites, GameStore.parentId) - Clock.getHeight(sprites, GameStore.currentId)));
        // The first pop returns to the background; the second, two lines later, to the target.
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.loopId = outerLoopId2;
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays animation 16 on the target only when its overlay slot index equals count; showResults
     * and revealNextStar call it for every type-52 instance.
     */
    private static void revealStarIfIndex(int target, long count)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The long count is compared with the int slot index, so exactly one slot of a row matches
        // a given count.
        if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() == count) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 16, true);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds four menu buttons stacked around y 576000, each centred horizontally on 345600 and
     * pushed from the target.
     */
    public final static void spawnMainMenuButtons(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The types are 46, 54, 78 and 96, with label definitions intTables[20] to [23], each
        // attached before setUpSprite.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[38], 46, 16, 180, 44, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[20]);
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Top button: y = 576000 - 2h. Example: a height of 126720 gives 322560.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - Clock.getHeight(sprites, GameStore.currentId) * 5760L / 2880L));
        // Every button is popped back to the target, so all four are children of the target.
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        int childId2 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[39], 54, 16, 180, 44, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId2 = GameStore.currentId;
        int outerParentId2 = GameStore.parentId;
        int outerLoopId2 = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId2;
        GameStore.loopId = childId2;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[21]);
        SpriteLoader.setUpSprite(childId2);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Second button: centred on 576000 and then raised 43200. Example: a height of 126720
        // gives 469440.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 43200L));
        GameStore.currentId = outerCurrentId2;
        GameStore.parentId = outerParentId2;
        GameStore.loopId = outerLoopId2;
        int childId3 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[40], 78, 16, 180, 44, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId3 = GameStore.currentId;
        int outerParentId3 = GameStore.parentId;
        int outerLoopId3 = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId3;
        GameStore.loopId = childId3;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[22]);
        SpriteLoader.setUpSprite(childId3);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Third button: y = 576000 + h - 86400. Example: a height of 126720 gives 616320.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L + Clock.getHeight(sprites, GameStore.currentId) - 86400L));
        GameStore.currentId = outerCurrentId3;
        GameStore.parentId = outerParentId3;
        GameStore.loopId = outerLoopId3;
        int childId4 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[41], 96, 16, 180, 44, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId4 = GameStore.currentId;
        int outerParentId4 = GameStore.parentId;
        int outerLoopId4 = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId4;
        GameStore.loopId = childId4;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[23]);
        SpriteLoader.setUpSprite(childId4);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Fourth button: y = 576000 + 1.5h. Example: a height of 126720 gives 766080.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(576000L + Clock.getHeight(sprites, GameStore.currentId) * 4320L / 2880L));
        GameStore.currentId = outerCurrentId4;
        GameStore.parentId = outerParentId4;
        GameStore.loopId = outerLoopId4;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Plays the pop animation that matches a colour value.
     */
    private static void playColorAnimation(int target, long color)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Colours 2880, 5760, 8640, 11520, 14400 and 17280 map to animations 30, 34, 32, 31, 33
        // and 35; any other value plays nothing.
        if (color == 11520L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 31, true);
        } else if (color == 8640L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 32, true);
        } else if (color == 2880L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 30, true);
        } else if (color == 14400L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 33, true);
        } else if (color == 5760L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 34, true);
        } else if (color == 17280L) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.playAnimation(sprites, GameStore.targetSprite, 35, true);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds the type-53 star total near the bottom and writes savedValues[21] into it.
     */
    public final static void spawnMenuStarTotal(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type 53 from shortRows[37], with intTables[19] attached as its label definition before
        // setup.
        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[37], 53, 16, 118, 66, Clock.viewX(), Clock.viewY(),
            Integer.MAX_VALUE, GameStore.intRows[1], false));
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        int outerLoopId = GameStore.loopId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.loopId = childId;
        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[19]);
        SpriteLoader.setUpSprite(childId);
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // y = 1152000 - 1.5h + 28800. Example: a height of 57600 gives 1094400.
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(1152000L - Clock.getHeight(sprites, GameStore.currentId)
            - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L + 28800L));
        // Shows the star total that computeRating keeps equal to the sum of the best ratings.
        sprites.getLabel(GameStore.currentId).setText(1,
            Integer.toString(FixedPoint.toInt(GameStore.savedValues[21])));
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.loopId = outerLoopId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The fragment's flag layer picks one of four animation sets, and the colour picks the entry
     * within the set. The flags are checked in the order collision, overlay, marker, effect.
     * Effect-flag fragments are checked last, because effectLayer is also written on other
     * instances.
     */
    private static void setFragmentAnimation(int target, long color)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // In the collision set, colour 2880 uses animation 7 while the other five colours use 36
        // to 40.
        if (((Integer)GameStore.collisionLayer.get(GameStore.currentId)).intValue() == 2880L) {
            if (color == 11520L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 36);
            } else if (color == 8640L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 37);
            } else if (color == 2880L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 7);
            } else if (color == 14400L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 38);
            } else if (color == 5760L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 39);
            } else if (color == 17280L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 40);
            }
        } else if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880L) {
            if (color == 11520L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 41);
            } else if (color == 8640L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 42);
            } else if (color == 2880L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 43);
            } else if (color == 14400L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 44);
            } else if (color == 5760L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 45);
            } else if (color == 17280L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 46);
            }
        } else if (((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue() == 2880L) {
            if (color == 11520L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 47);
            } else if (color == 8640L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 48);
            } else if (color == 2880L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 49);
            } else if (color == 14400L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 50);
            } else if (color == 5760L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 51);
            } else if (color == 17280L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 52);
            }
        } else if (((Integer)GameStore.effectLayer.get(GameStore.currentId)).intValue() == 2880L) {
            if (color == 11520L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 53);
            } else if (color == 8640L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 54);
            } else if (color == 2880L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 55);
            } else if (color == 14400L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 56);
            } else if (color == 5760L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 57);
            } else if (color == 17280L) {
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                EventSchedule.setAnimation(sprites, GameStore.targetSprite, 58);
            }
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Sets sessionValues[3] and destroys every instance of the three dialog types (50, 51, 62)
     * created by spawnResetPanel, and the type-50 panel of showFailDialog.
     */
    public final static void closeResetPanel(int target)
    {
        // The manager is used for every destroy in the three sweeps.
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // sessionValues[3] goes back to 2880 before the dialog sprites are destroyed.
        GameStore.sessionValues[3] = 2880;
        // Every type-50 instance is destroyed, including the panel made by showFailDialog.
        IntList group = SpriteManager.groups[50];
        SpriteManager.iterationDepth[50]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[50]--;
        if (SpriteManager.iterationDepth[50] < 0) {
            SpriteManager.iterationDepth[50] = 0;
        }
        // Type 51 is the further-right button spawned by spawnResetPanel.
        IntList group2 = SpriteManager.groups[51];
        SpriteManager.iterationDepth[51]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                GameStore.loopId = group2.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[51]--;
        if (SpriteManager.iterationDepth[51] < 0) {
            SpriteManager.iterationDepth[51] = 0;
        }
        // Type 62 is the left button spawned by spawnResetPanel.
        IntList group3 = SpriteManager.groups[62];
        SpriteManager.iterationDepth[62]++;
        for (int i = 0; i < group3.size; i++) {
            if (group3.values[i] != -1) {
                GameStore.loopId = group3.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[62]--;
        if (SpriteManager.iterationDepth[62] < 0) {
            SpriteManager.iterationDepth[62] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Shows the target when its overlay threshold is at or below value; it never hides it, so a
     * falling value leaves pieces visible.
     */
    private static void showIfReached(int target, long value)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Example: thresholds 57600 and 86400 both pass for a value of 86400; 115200 does not.
        if (((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue() <= value) {
            GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
            EventSchedule.setVisible(GameStore.targetSprite, true);
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Spawns a type-77 cover at depth -28800; pauseForHelp moves covers to 288000 and
     * resumeFromHelp moves them back.
     */
    public final static void spawnHelpCover(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        int childId = SpriteLoader.spawnAnimated(77, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The depth is set straight after the spawn, with no setup or placement.
        EventSchedule.setDepth(sprites, GameStore.targetSprite, -28800, false);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Raises the hazard value only; a smaller incoming state is ignored.
     */
    private static void raiseState(int target, long state)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Example: a hazard of 2880 with state 5760 stores 5760; a state of 0 leaves 2880.
        if (state > ((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue()) {
            GameStore.hazardLayer.put(GameStore.currentId, new Integer((int)state));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Undoes pauseForHelp: covers go to depth -28800, the clock's stop flag is cleared on type-15
     * instances, type-16 hazard values come back from wallLayer with timers, and the clock timers
     * start on type-15 instances. The stop flags are cleared before the timers start, so the
     * timers see a running clock.
     */
    public final static void resumeFromHelp(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Covers go back to -28800 first, before any clock resumes.
        IntList group = SpriteManager.groups[77];
        SpriteManager.iterationDepth[77]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                GameStore.targetSprite = sprites.getSprite(GameStore.loopId);
                EventSchedule.setDepth(sprites, GameStore.targetSprite, -28800, false);
            }
        }
        SpriteManager.iterationDepth[77]--;
        if (SpriteManager.iterationDepth[77] < 0) {
            SpriteManager.iterationDepth[77] = 0;
        }
        IntList group2 = SpriteManager.groups[15];
        SpriteManager.iterationDepth[15]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                // The stop flag is cleared on every type-15 instance before any clock timer
                // starts.
                unpauseClock(GameStore.loopId = group2.values[i]);
            }
        }
        SpriteManager.iterationDepth[15]--;
        if (SpriteManager.iterationDepth[15] < 0) {
            SpriteManager.iterationDepth[15] = 0;
        }
        IntList group3 = SpriteManager.groups[16];
        SpriteManager.iterationDepth[16]++;
        for (int i = 0; i < group3.size; i++) {
            if (group3.values[i] != -1) {
                // restoreState also starts timer 0 with delay 50 on each type-16 instance.
                restoreState(GameStore.loopId = group3.values[i]);
            }
        }
        SpriteManager.iterationDepth[16]--;
        if (SpriteManager.iterationDepth[16] < 0) {
            SpriteManager.iterationDepth[16] = 0;
        }
        IntList group4 = SpriteManager.groups[15];
        SpriteManager.iterationDepth[15]++;
        for (int i = 0; i < group4.size; i++) {
            if (group4.values[i] != -1) {
                // The type-15 group is walked a second time, now to start timer 4 on each
                // instance.
                startClockTimer(GameStore.loopId = group4.values[i]);
            }
        }
        SpriteManager.iterationDepth[15]--;
        if (SpriteManager.iterationDepth[15] < 0) {
            SpriteManager.iterationDepth[15] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * addBackground gets target while the later calls get currentId. These are equal here, since
     * currentId was just set to target.
     */
    public final static void showHelpEntries(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // target is passed here while the later calls pass currentId, which holds the same value.
        addBackground(target);
        // The title, then the four entries, are all built on the same target in this order.
        spawnTitle(GameStore.currentId);
        spawnFirstHelpEntry(GameStore.currentId);
        spawnSecondHelpEntry(GameStore.currentId);
        spawnThirdHelpEntry(GameStore.currentId);
        spawnFourthHelpEntry(GameStore.currentId);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Destroys every instance of the types that showHelpEntries creates: 37, 71, the entry
     * sprites 67 to 70, and the 73 captions.
     */
    public final static void closeHelpEntries(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Each type is swept in its own loop with its own depth bracket.
        IntList group = SpriteManager.groups[37];
        SpriteManager.iterationDepth[37]++;
        for (int i = 0; i < group.size; i++) {
            if (group.values[i] != -1) {
                GameStore.loopId = group.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[37]--;
        if (SpriteManager.iterationDepth[37] < 0) {
            SpriteManager.iterationDepth[37] = 0;
        }
        // Type 71 is the title from spawnTitle.
        IntList group2 = SpriteManager.groups[71];
        SpriteManager.iterationDepth[71]++;
        for (int i = 0; i < group2.size; i++) {
            if (group2.values[i] != -1) {
                GameStore.loopId = group2.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[71]--;
        if (SpriteManager.iterationDepth[71] < 0) {
            SpriteManager.iterationDepth[71] = 0;
        }
        // Types 67 to 70 are the four entry sprites.
        IntList group3 = SpriteManager.groups[67];
        SpriteManager.iterationDepth[67]++;
        for (int i = 0; i < group3.size; i++) {
            if (group3.values[i] != -1) {
                GameStore.loopId = group3.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[67]--;
        if (SpriteManager.iterationDepth[67] < 0) {
            SpriteManager.iterationDepth[67] = 0;
        }
        IntList group4 = SpriteManager.groups[68];
        SpriteManager.iterationDepth[68]++;
        for (int i = 0; i < group4.size; i++) {
            if (group4.values[i] != -1) {
                GameStore.loopId = group4.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[68]--;
        if (SpriteManager.iterationDepth[68] < 0) {
            SpriteManager.iterationDepth[68] = 0;
        }
        IntList group5 = SpriteManager.groups[69];
        SpriteManager.iterationDepth[69]++;
        for (int i = 0; i < group5.size; i++) {
            if (group5.values[i] != -1) {
                GameStore.loopId = group5.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[69]--;
        if (SpriteManager.iterationDepth[69] < 0) {
            SpriteManager.iterationDepth[69] = 0;
        }
        IntList group6 = SpriteManager.groups[70];
        SpriteManager.iterationDepth[70]++;
        for (int i = 0; i < group6.size; i++) {
            if (group6.values[i] != -1) {
                GameStore.loopId = group6.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[70]--;
        if (SpriteManager.iterationDepth[70] < 0) {
            SpriteManager.iterationDepth[70] = 0;
        }
        // Type 73 covers the captions of all four entries.
        IntList group7 = SpriteManager.groups[73];
        SpriteManager.iterationDepth[73]++;
        for (int i = 0; i < group7.size; i++) {
            if (group7.values[i] != -1) {
                GameStore.loopId = group7.values[i];
                EventSchedule.destroy(sprites, GameStore.loopId);
            }
        }
        SpriteManager.iterationDepth[73]--;
        if (SpriteManager.iterationDepth[73] < 0) {
            SpriteManager.iterationDepth[73] = 0;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * The same step as addBackground: a type-37 spawn and setup with the target still as
     * currentId.
     */
    public final static void addSelectBackground(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // No cursor push happens, so setUpSprite runs with parentId left at its previous value.
        SpriteLoader.setUpSprite(
            SpriteLoader.spawnAnimated(37, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 6, true));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Lays out the level-select grid of buttons, each with a shadow and its locked or unlocked
     * state.
     */
    public final static void buildLevelGrid(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Overlay and marker hold the grid's total width and height, used only to derive the
        // origin below.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(587520));
        GameStore.markerLayer.put(GameStore.currentId, new Integer(737280));
        // Origin x = 345600 - 587520/2 + 8640 = 60480.
        GameStore.collisionLayer.put(GameStore.currentId,
            new Integer((int)(345600L - 2880L * ((Integer)GameStore.overlayLayer.get(GameStore.currentId)).intValue()
            / 5760L + 8640L)));
        // Origin y = 619200 - 737280/2 = 250560.
        GameStore.effectLayer.put(GameStore.currentId,
            new Integer((int)(619200L - 2880L * ((Integer)GameStore.markerLayer.get(GameStore.currentId)).intValue()
            / 5760L)));
        // sessionValues[1] is reused as a running level number, and each button stores it as its own
        // level value. The field ends holding the last button's number, not the level being
        // played.
        GameStore.sessionValues[1] = 0;
        // The row counter starts at 0; the column counter is reset at the start of each row.
        GameStore.decorLayer.put(GameStore.currentId, new Integer(0));
        // The row count is FixedPoint.toInt(14400L) and the column count FixedPoint.toInt(11520L);
        // together they give the number of buttons made.
        int rows = FixedPoint.toInt(14400L);
        for (int i = 0; i < rows; i++) {
            // The target's hazardLayer is the column counter and decorLayer is the row counter.
            // Both are stepped by 2880 and reset at the start of each row or grid.
            GameStore.hazardLayer.put(GameStore.currentId, new Integer(0));
            int columns = FixedPoint.toInt(11520L);
            for (int j = 0; j < columns; j++) {
                // Each button is type 47 from shortRows[27], with intTables[14] attached as its
                // label definition.
                int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[27], 47, 17, 48, 48, Clock.viewX(), Clock.viewY(),
                    Integer.MAX_VALUE, GameStore.intRows[6], false));
                int outerCurrentId = GameStore.currentId;
                int outerParentId = GameStore.parentId;
                int outerLoopId = GameStore.loopId;
                GameStore.parentId = GameStore.currentId;
                GameStore.currentId = childId;
                GameStore.loopId = childId;
                sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[14]);
                GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                // Button x = originX + 149760 * column and y = originY + 167040 * row, counting in
                // steps of 2880. Example: column 5760 and row 2880 give (360000, 417600).
                EventSchedule.setPosition(GameStore.targetSprite,
                    (int)(((Integer)GameStore.collisionLayer.get(GameStore.parentId)).intValue()
                    + 149760L * ((Integer)GameStore.hazardLayer.get(GameStore.parentId)).intValue() / 2880L),
                    (int)(((Integer)GameStore.effectLayer.get(GameStore.parentId)).intValue()
                    + 167040L * ((Integer)GameStore.decorLayer.get(GameStore.parentId)).intValue() / 2880L));
                // The level is raised before it is stored, so the first button gets 2880.
                GameStore.sessionValues[1] = GameStore.sessionValues[1] + 2880;
                GameStore.overlayLayer.put(GameStore.currentId, new Integer(GameStore.sessionValues[1]));
                // attachShadow runs before updateLevelButton, so locked buttons get a shadow too.
                attachShadow(GameStore.currentId);
                // updateLevelButton reads sessionValues[1], which equals this button's level at
                // this point.
                updateLevelButton(GameStore.currentId);
                GameStore.currentId = outerCurrentId;
                GameStore.parentId = outerParentId;
                GameStore.loopId = outerLoopId;
                // Runs after the pop, so the grid's column counter rises, not the button's.
                GameStore.hazardLayer.put(GameStore.currentId,
                    new Integer(((Integer)GameStore.hazardLayer.get(GameStore.currentId)).intValue() + 2880));
            }
            // The row counter rises once per completed row.
            GameStore.decorLayer.put(GameStore.currentId,
                new Integer(((Integer)GameStore.decorLayer.get(GameStore.currentId)).intValue() + 2880));
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Adds the type-55 star total centred on (345600, 1152000).
     */
    public final static void spawnSelectStarTotal(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // Type 55 is spawned without setUpSprite.
        int childId = SpriteLoader.spawn(55, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Centred on both axes. Example: 172800 by 57600 gives (259200, 1123200).
        EventSchedule.setPosition(GameStore.targetSprite,
            (int)(345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
            (int)(1152000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));
        // The star total appears in slots 0 and 3.
        sprites.getLabel(GameStore.currentId).setText(0,
            Integer.toString(FixedPoint.toInt(GameStore.savedValues[21])));
        sprites.getLabel(GameStore.currentId).setText(3,
            Integer.toString(FixedPoint.toInt(GameStore.savedValues[21])));
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Resets the per-round counters and loads the time thresholds for the current level.
     * sessionValues[5] is the three-star limit and sessionValues[6] the two-star limit, used by
     * computeRating. A level without an entry keeps its previous limits.
     */
    public final static void resetRound(int target)
    {
        // Nothing below reads the cursors other than currentId.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The time, the rating and the minutes and seconds all restart at 0 for the new round.
        GameStore.sessionValues[2] = 0;
        // sessionValues[3] is set to 2880 here, the same value closeResetPanel writes.
        GameStore.sessionValues[3] = 2880;
        GameStore.sessionValues[11] = 0;
        GameStore.sessionValues[4] = 0;
        // The target's own marker is cleared to 0.
        GameStore.markerLayer.put(GameStore.currentId, new Integer(0));
        GameStore.sessionValues[8] = 0;
        GameStore.sessionValues[7] = 0;
        GameStore.sessionValues[12] = 0;
        // Example for level 5760: a time at or below 83520 earns three stars, and at or below
        // 100800 two.
        if (GameStore.sessionValues[1] == 2880L) {
            GameStore.sessionValues[5] = 20160;
            GameStore.sessionValues[6] = 25920;
        } else if (GameStore.sessionValues[1] == 5760L) {
            GameStore.sessionValues[5] = 83520;
            GameStore.sessionValues[6] = 100800;
        } else if (GameStore.sessionValues[1] == 8640L) {
            GameStore.sessionValues[5] = 115200;
            GameStore.sessionValues[6] = 129600;
        } else if (GameStore.sessionValues[1] == 11520L) {
            GameStore.sessionValues[5] = 187200;
            GameStore.sessionValues[6] = 216000;
        } else if (GameStore.sessionValues[1] == 14400L) {
            GameStore.sessionValues[5] = 66240;
            GameStore.sessionValues[6] = 86400;
        } else if (GameStore.sessionValues[1] == 17280L) {
            GameStore.sessionValues[5] = 25920;
            GameStore.sessionValues[6] = 34560;
        } else if (GameStore.sessionValues[1] == 20160L) {
            GameStore.sessionValues[5] = 54720;
            GameStore.sessionValues[6] = 66240;
        } else if (GameStore.sessionValues[1] == 23040L) {
            GameStore.sessionValues[5] = 11520;
            GameStore.sessionValues[6] = 17280;
        } else if (GameStore.sessionValues[1] == 25920L) {
            GameStore.sessionValues[5] = 11520;
            GameStore.sessionValues[6] = 17280;
        } else if (GameStore.sessionValues[1] == 28800L) {
            GameStore.sessionValues[5] = 8640;
            GameStore.sessionValues[6] = 20160;
        } else if (GameStore.sessionValues[1] == 31680L) {
            GameStore.sessionValues[5] = 11520;
            GameStore.sessionValues[6] = 17280;
        } else if (GameStore.sessionValues[1] == 34560L) {
            GameStore.sessionValues[5] = 46080;
            GameStore.sessionValues[6] = 57600;
        } else if (GameStore.sessionValues[1] == 37440L) {
            GameStore.sessionValues[5] = 95040;
            GameStore.sessionValues[6] = 112320;
        } else if (GameStore.sessionValues[1] == 40320L) {
            GameStore.sessionValues[5] = 57600;
            GameStore.sessionValues[6] = 69120;
        } else if (GameStore.sessionValues[1] == 43200L) {
            GameStore.sessionValues[5] = 11520;
            GameStore.sessionValues[6] = 17280;
        } else if (GameStore.sessionValues[1] == 46080L) {
            GameStore.sessionValues[5] = 60480;
            GameStore.sessionValues[6] = 72000;
        } else if (GameStore.sessionValues[1] == 48960L) {
            GameStore.sessionValues[5] = 305280;
            GameStore.sessionValues[6] = 339840;
        } else if (GameStore.sessionValues[1] == 51840L) {
            GameStore.sessionValues[5] = 149760;
            GameStore.sessionValues[6] = 178560;
        } else if (GameStore.sessionValues[1] == 54720L) {
            GameStore.sessionValues[5] = 95040;
            GameStore.sessionValues[6] = 112320;
        } else if (GameStore.sessionValues[1] == 57600L) {
            // The last level has the largest limits in the table.
            GameStore.sessionValues[5] = 360000;
            GameStore.sessionValues[6] = 403200;
        }
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Identical to spawnHelpCover: a type-77 cover at depth -28800.
     */
    public final static void spawnLevelCover(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        int childId = SpriteLoader.spawnAnimated(77, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, 16, true);
        int outerCurrentId = GameStore.currentId;
        int outerParentId = GameStore.parentId;
        GameStore.parentId = GameStore.currentId;
        GameStore.currentId = childId;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // pauseForHelp and resumeFromHelp move these covers as well, since they sweep the whole
        // type-77 group.
        EventSchedule.setDepth(sprites, GameStore.targetSprite, -28800, false);
        GameStore.currentId = outerCurrentId;
        GameStore.parentId = outerParentId;
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Creates and sets up a type-59 holder, the type that showResults iterates to play sound 0.
     */
    public final static void spawnSoundHolder(int target)
    {
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        // The id from spawn goes straight into setUpSprite, with no cursor push.
        SpriteLoader.setUpSprite(
            SpriteLoader.spawn(59, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, false, true));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Starts timer 7 on the level controller. GameTimers runs revealNextStar on every tick of that
     * timer and re-arms it after 200, so once the results have set the rating in sessionValues[4]
     * the remaining stars are revealed one rank per tick. Nothing else starts this timer.
     */
    public final static void startStarReveal(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Timer 7 starts with delay 200 and the false flag, keyed to the target's ownerId.
        EventSchedule.addTimer(7, GameStore.currentId, GameStore.targetSprite.ownerId, 200, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Moves the target to x and keeps its y. Timer 2 of a type-41 mover passes each ball in the
     * mover's markerLayer list with the mover's x, so the ball follows the mover sideways while
     * timer 0 of the ball keeps the mover at the ball's y.
     */
    public final static void moveToX(int target, long x)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // y is read from the target's current position, so only x changes.
        EventSchedule.setPosition(GameStore.targetSprite, (int)x, Clock.getY(sprites, GameStore.currentId));
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Hides the target. Timer 12 (started by placeIfState) calls it for every type-128 instance.
     */
    public final static void hideSprite(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The sprite stays alive and keeps its layers; only its visibility changes.
        EventSchedule.setVisible(GameStore.targetSprite, false);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Shows the target. Timer 12 (started by placeIfState) calls it for every type-125 instance,
     * after hideSprite has run on the type-128 instances.
     */
    public final static void showSprite(int target)
    {
        SpriteManager sprites = GameScreen.instance.sprites;
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        GameStore.currentId = target;
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // The sprite is made visible at wherever it currently is.
        EventSchedule.setVisible(GameStore.targetSprite, true);
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }
}
