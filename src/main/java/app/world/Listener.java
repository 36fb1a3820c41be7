package app.world;

/**
 * Something that runs once per frame. SpriteManager calls it on every slot (the background scroller
 * and every game object), and the engine calls it on the input, timer and trigger trackers.
 */
public interface Listener {
	/**
	 * @param delta milliseconds since the previous frame
	 */
	void update(long delta);
}
