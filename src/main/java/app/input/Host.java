package app.input;

import app.world.AnimationListener;
import app.world.MovingEntity;

import java.util.Stack;

/**
 * What the TouchDispatcher needs from the game: the sprites it hit-tests, the probe used for
 * shape tests, the screens shown over the game, the size of a touch and which sprites take
 * touches.
 */
final class Host {

    /**
     * Touch modes of a sprite, indexed by its first group id (its type) minus 46. Upper 16 bits: the
     * modes tested against the probe instead of the bounding box; lower 16 bits: the modes taken
     * (1 press, 4 release, 8 hold). The touchable types take press and release, box-tested: the
     * menu buttons (46, 54, 78, 96), the reset panel (51, 62), the level buttons' shadows (48), the
     * pause button (61), the pads (76), the result buttons (60, 81, 82) and the dialog buttons
     * (85, 86).
     */
    static final int[] touchModes = {
            5, 0, 5, 0, 0, 5, 0, 0, 5, 0, // 46..55
            0, 0, 0, 0, 5, 5, 5, 0, 0, 0, // 56..65
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 66..75
            5, 0, 5, 0, 0, 5, 5, 0, 0, 5, // 76..85
            5, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 86..95
            5 };                          // 96

    final SpriteManager sprites;
    /**
     * A single probe is reused for every shape test instead of building one per touch.
     */
    final MovingEntity probe = new MovingEntity();
    final Screens screens = new Screens();
    // Half the size of the box tested around a touch, in world units: a touch is a point.
    final int halfWidth = 0;
    final int halfHeight = 0;
    // One slot per pointer the game follows; GameView passes a single pointer.
    final int[] touchPoints = new int[1];

    Host(SpriteManager sprites) {
        this.sprites = sprites;
    }

    /**
     * A sprite created during this frame is not held: like the other per-frame walks, touches
     * skip it until the next SpriteManager.update.
     */
    static boolean isBlocked(Host host, AnimationListener sprite) {
        // Looks the sprite up by its index, so the sprite must belong to this host's
        // SpriteManager.
        return SpriteManager.updateFlags.containsKey(host.sprites.indexOfSprite(sprite));
    }

    /**
     * The screens shown over the game; the top one is current. While it is active, touches and
     * keys are held back.
     */
    static final class Screens extends Stack {
        Controller current() {
            // Returns null rather than calling peek on an empty stack, which would throw
            // EmptyStackException.
            return isEmpty() ? null : (Controller) peek();
        }
    }

    interface Controller {
        /**
         * While this returns true, touches and keys are held back from the game.
         */
        boolean isActive();
    }
}
