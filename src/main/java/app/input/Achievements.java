package app.input;

/**
 * Releases sprites whose set-up has run. SpriteLoader.setUpSprite calls unlock once for every
 * sprite it sets up; from then on the sprite is no longer locked, so it takes part in collisions
 * (PairStateTracker skips pairs of locked sprites while SpriteManager.strict is set).
 */
public final class Achievements {
    private static Achievements instance = null;

    private Achievements() {
    }

    public static Achievements getInstance() {
        if (instance == null) {
            instance = new Achievements();
        }
        return instance;
    }

    /**
     * Clears the lock of sprite spriteId; unlocking an already unlocked sprite changes nothing,
     * since the flag just stays false.
     */
    public final void unlock(int spriteId) {
        GameScreen.instance.sprites.getSprite(spriteId).locked = false;
    }
}
