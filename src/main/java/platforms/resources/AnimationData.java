package platforms.resources;

/**
 * One concrete animation: its number, frame count, frame duration in milliseconds and the sprite
 * definitions drawn together for it. entries is null for an animation without frames.
 */
public final class AnimationData {
    public final int id;
    public final int frameCount;
    public final int frameDuration;
    public final SpriteDef[] entries;

    AnimationData(int id, short frameCount, short frameDuration, SpriteDef[] entries) {
        this.id = id;
        this.frameCount = frameCount;
        this.frameDuration = frameDuration;
        this.entries = entries;
    }
}
