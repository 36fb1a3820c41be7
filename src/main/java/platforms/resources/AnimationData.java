package platforms.resources;

/**
 * One concrete animation: its number, frame count, frame duration in milliseconds and the sprite
 * definitions drawn together for it. spriteDefs is null for an animation without frames.
 */
public final class AnimationData {
    public final int id;
    public final int frameCount;
    public final int frameDuration;
    public final SpriteDef[] spriteDefs;

    /**
     * The counts come in as shorts from the tables and are kept as ints.
     */
    AnimationData(int id, short frameCount, short frameDuration, SpriteDef[] spriteDefs) {
        this.id = id;
        this.frameCount = frameCount;
        this.frameDuration = frameDuration;
        this.spriteDefs = spriteDefs;
    }
}
