package app.input;

import android.graphics.Color;
import android.os.SystemClock;

import app.timer.GameTimers;
import app.world.AnimationListener;
import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IntList;
import platforms.Android.Graphics;
import platforms.resources.ResourceManager;

import java.util.Vector;

/**
 * The game: it owns the sprites and every part the scripts run on, and runs one step and one
 * paint per frame. It is built once, after the data tables are loaded (SpriteManager reads them
 * when its class is initialised), and starts at scene 0.
 */
public final class GameScreen {

    /**
     * The longest step in milliseconds. Timers re-arm themselves after 43 ms or more, and
     * GameTimers.update runs every event due within the step, so a longer step would fire a
     * re-armed timer again in the same update, for ever.
     */
    private static final long MAX_STEP = 40L;

    public static GameScreen instance = null;

    /**
     * Draw translation of sprites and texts, in drawing pixels.
     */
    public static int cameraX = 0;
    public static int cameraY = 0;

    public final SpriteManager sprites;

    /**
     * Size of the scene in world units, set by the scene's EventSchedule.setWorldSize.
     */
    public int worldWidth = 691200;
    public int worldHeight = 1152000;

    /**
     * Colour the frame is cleared to where no background is drawn (EventSchedule.setClearColor).
     */
    public int clearColor = Color.WHITE;

    public int sceneIndex = 0;

    /**
     * Timer events to cancel (app.timer.TimedEvent, matched on kind, id and owner id). GameTimers.update
     * applies them, and they are dropped after each update.
     */
    public final Vector cancelledEvents = new Vector();

    private final TimedTrigger timedTrigger;
    private final Host host;
    private final TouchDispatcher touchDispatcher;
    private final Graphics graphics = new Graphics();

    // Scene to build at the end of the step, -1 for none.
    private int pendingScene = -1;
    // Time of the last step, -1 when the next step starts the clock.
    private long lastTime = -1L;
    private boolean paused = false;

    public GameScreen() {
        // Set before the parts below are built, so that they can already reach the game and its
        // sprites through GameScreen.instance.
        instance = this;
        sprites = SpriteManager.getInstance();
        // Everything a sprite's creation or removal reaches must exist before the first scene.
        new SpriteLoader(this, sprites);
        new EventScheduler(this, sprites);
        GameTimers.create(sprites, this);
        new InputTracker(this, sprites);
        timedTrigger = new TimedTrigger(this, sprites);
        new PairStateTracker(this, sprites);
        host = new Host(sprites);
        touchDispatcher = new TouchDispatcher(host, 0);
        // This only records the request: scene 0 is built at the end of the first step.
        goToScene(0, false);
    }

    public static GameScreen getInstance() {
        return instance;
    }

    /**
     * One step of the game. The scene switch requested during the step is made at its end, when
     * no list is being walked.
     */
    public final void step() {
        if (paused) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first step after construction or resume measures no time, because lastTime is -1
        // then.
        long delta = lastTime < 0L ? 0L : now - lastTime;
        lastTime = now;
        // A clock reading earlier than the last one counts as no time, never as negative time.
        if (delta < 0L) {
            delta = 0L;
        } else if (delta > MAX_STEP) {
            delta = MAX_STEP;
        }

        // Input is read before the sprites move, so this step's logic sees this step's touches.
        InputTracker.getInstance().update(delta);
        touchDispatcher.update(delta);
        // Runs before the logic below, so sprites created by this step's logic stay flagged (and
        // are skipped by the walks) until the next step.
        sprites.update(delta);
        GameTimers.getInstance().update(delta);
        // A cancellation applies only to the update just run; kept longer, it would also cancel a
        // later event with the same kind, id and owner.
        cancelledEvents.removeAllElements();
        PairStateTracker.getInstance().update(delta);
        timedTrigger.update(delta);
        // processGroups runs the destroy handlers of the sprites flushRemovals then removes.
        sprites.processGroups();
        sprites.flushRemovals();
        sprites.updateViewport();

        // pendingScene is cleared before the load, so a goToScene made while the scene is built
        // survives for the next step instead of being wiped.
        if (pendingScene >= 0) {
            int scene = pendingScene;
            pendingScene = -1;
            loadScene(scene);
        }
    }

    public final void paint() {
        sprites.paint(graphics, clearColor);
    }

    /**
     * A raw touch in surface pixels: 1 press, 2 move, 4 end. It is queued and handled in the next
     * step.
     */
    public final void onTouch(int x, int y, int kind) {
        touchDispatcher.onTouch(x, y, kind);
    }

    /**
     * Requests scene `scene` (2 main menu, 3 level select, 4 help, 5..24 levels 1..20, 25 the
     * ending); it is built at the end of the current step.
     */
    public final void goToScene(int scene, boolean flag) {
        pendingScene = scene;
    }

    /**
     * Tears the current scene down and builds scene `scene`. Progress is saved first.
     */
    private void loadScene(int scene) {
        clearScene();
        GameStore.saveVariables();
        sceneIndex = scene;
        // Scene s is built from sceneRecords[s].
        switch (scene) {
            case 0: SpriteLoader.loadScene0(); break;
            case 1: SpriteLoader.loadScene1(); break;
            case 2: SpriteLoader.loadScene2(); break;
            case 3: SpriteLoader.loadScene3(); break;
            case 4: SpriteLoader.loadScene4(); break;
            case 5: SpriteLoader.loadScene5(); break;
            case 6: SpriteLoader.loadScene6(); break;
            case 7: SpriteLoader.loadScene7(); break;
            case 8: SpriteLoader.loadScene8(); break;
            case 9: SpriteLoader.loadScene9(); break;
            case 10: SpriteLoader.loadScene10(); break;
            case 11: SpriteLoader.loadScene11(); break;
            case 12: SpriteLoader.loadScene12(); break;
            case 13: SpriteLoader.loadScene13(); break;
            case 14: SpriteLoader.loadScene14(); break;
            case 15: SpriteLoader.loadScene15(); break;
            case 16: SpriteLoader.loadScene16(); break;
            case 17: SpriteLoader.loadScene17(); break;
            case 18: SpriteLoader.loadScene18(); break;
            case 19: SpriteLoader.loadScene19(); break;
            case 20: SpriteLoader.loadScene20(); break;
            case 21: SpriteLoader.loadScene21(); break;
            case 22: SpriteLoader.loadScene22(); break;
            case 23: SpriteLoader.loadScene23(); break;
            case 24: SpriteLoader.loadScene24(); break;
            case 25: SpriteLoader.loadScene25(); break;
        }
        // Runs for every index; an index outside 0..25 matches no case and leaves the cleared
        // scene empty.
        ResourceManager.preloadAnimations();
    }

    private void clearScene() {
        // Timers, sprites, collision pairs, trigger times and queued touches all go, so nothing
        // from the old scene reaches the new one.
        GameTimers.getInstance().clearEvents();
        sprites.clear();
        PairStateTracker.clearMaps();
        TimedTrigger.lastGoalFire.clear();
        TimedTrigger.lastExplodeFire.clear();
        touchDispatcher.reset();
    }

    /**
     * The activity was created again in the same process, and GameStore.loadLevels has reloaded
     * the records and emptied the layers: the old scene goes at once, unsaved, and the game starts
     * again at scene 0.
     */
    public final void restart() {
        clearScene();
        // Scene 0 is then built at the end of the next step, through loadScene.
        goToScene(0, false);
    }

    /**
     * End of a stage load: the time spent loading does not count as game time.
     */
    public final void restartClock() {
        // The next step measures its delta from now.
        lastTime = SystemClock.uptimeMillis();
    }

    /**
     * Progress of ResourceManager.preloadAnimations, 0 to 288000 (100 in fixed point). The preload
     * runs inside the step, so no frame can show it.
     */
    public final void onLoadProgress(int progress) {
    }

    /**
     * A layer value `varId` of sprite `spriteId` changed (Logger's hit and touch handlers, the
     * achievement popups). The dialog buttons react: group 88 and 83 buttons light up while
     * pressed (marker, 3 and 5), and their release (overlay, 2 and 4) closes the type-84 dialog,
     * remembering to skip it from then on (88) or going on (83).
     */
    public final void onSpriteValueChanged(int varId, int spriteId) {
        switch (varId) {
            case 3:
            case 5:
                // A marker of 2880 (1 in fixed point) means the button is pressed; any other value
                // deselects it.
                if (((Integer) GameStore.markerLayer.get(spriteId)).intValue() == 2880) {
                    EventScheduler.highlight(spriteId);
                } else {
                    EventScheduler.deselect(spriteId);
                }
                break;
            case 2:
            case 4:
                IntList dialogs = SpriteManager.groups[84];
                // The depth is raised while group 84 is walked and lowered afterwards; entries of
                // -1 are empty slots and are skipped.
                SpriteManager.iterationDepth[84]++;
                for (int i = 0; i < dialogs.size; i++) {
                    if (dialogs.values[i] != -1) {
                        if (varId == 2) {
                            // GameStore.loopId names the dialog being handled before the handler
                            // runs.
                            EventScheduler.skipAndClose(GameStore.loopId = dialogs.values[i]);
                        } else {
                            EventScheduler.closeAndContinue(GameStore.loopId = dialogs.values[i]);
                        }
                    }
                }
                SpriteManager.iterationDepth[84]--;
                // Floored at 0, so an unbalanced decrement cannot leave a negative depth.
                if (SpriteManager.iterationDepth[84] < 0) {
                    SpriteManager.iterationDepth[84] = 0;
                }
                break;
        }
    }

    /**
     * A one-shot animation `anim` of `sprite` has ended (AnimatedSprite.advance, inside
     * SpriteManager.update). An explosion (64) removes what exploded; the colour pop of the
     * floating text that marks a caught ball (30 to 35) ends the round.
     */
    public static void onAnimationEnd(int anim, AnimationListener sprite) {
        // Needs the game to be built, since the lookup goes through instance.
        int spriteId = instance.sprites.indexOfSprite(sprite);
        if (anim == 64) {
            EventSchedule.destroy(instance.sprites, spriteId);
        } else if (anim >= 30 && anim <= 35) {
            EventScheduler.completeRound(spriteId);
        }
    }

    /**
     * Held keys, one bit each. The game is played by touch only, so none are held.
     */
    public final int readButtons() {
        return 0;
    }

    /**
     * The screen shown over the game, or null.
     */
    public final Host.Controller getController() {
        // Null when no screen is stacked.
        return host.screens.current();
    }

    /**
     * Drops the queued touches and the stroke in progress.
     */
    public final void clearPending() {
        touchDispatcher.reset();
    }

    /**
     * The activity goes to the background: the game stops, progress is saved and the sounds are
     * paused.
     */
    public final void pause() {
        // The guard makes a second pause do nothing, so progress is saved and sounds are paused
        // once per pause.
        if (!paused) {
            paused = true;
            GameStore.saveVariables();
            ResourceManager.pauseAll();
        }
    }

    /**
     * Back in front: the sounds go on, input from before the pause is dropped and the frame clock
     * starts again, so the pause does not count as game time.
     */
    public final void resume() {
        if (paused) {
            paused = false;
            // Restarting the clock keeps the time spent in the background out of the first delta.
            lastTime = -1L;
            InputTracker.getInstance().clearAll();
            ResourceManager.resumeAll();
        }
    }
}
