package app.world;

import platforms.Android.AnimatedSprite;
import platforms.resources.Drawable;
import platforms.resources.ResourceManager;

/**
 * A game object: an optional body (entity with its sprite and label), the type ids it belongs to
 * and an owner id that changes on every create, so timers and lists can tell a reused object from
 * the one they were given. Objects are pooled (pool 2); the factories take their parts from the
 * pools too.
 */
public final class AnimationListener implements Listener, Drawable {
	/** Last owner id handed out; each create takes the next one. */
	private static int lastOwnerId = 0;

	public MovingEntity entity;
	public DepthRule label;
	public short[] groups;
	public int type;
	public int ownerId;
	/** Set once the object is queued for destruction; such objects take no more input. */
	public boolean finished;
	/** A locked object is treated as not involved in collisions. */
	public boolean locked;
	/** Motion in world units per second, applied by update. */
	public int speedX, speedY;
	// Sub-unit remainders of the motion, in world units times milliseconds.
	private long restX, restY;

	/**
	 * Builds an object with a body drawn by an animated sprite of the given template, starting
	 * animation anim. The size is in logical pixels (the 240x400 field), the position and depth in world units; labelStyle, when
	 * not null, adds a label part with that box style.
	 */
	public static AnimationListener create(short[] groups, int type, int anim, int wPx, int hPx, int x, int y, int z, int[] labelStyle, boolean fixed) {
		AnimationListener sprite = obtain(groups, type);
		// The body, its sprite and its label come from pools 0, 1 and 3, so they may carry state
		// from an earlier use until they are set up again.
		sprite.entity = (MovingEntity) ResourceManager.obtainPooled(0);
		AnimatedSprite shape = (AnimatedSprite) ResourceManager.obtainPooled(1);
		shape.setup(type, anim, sprite);
		sprite.label = createLabel(labelStyle, sprite.entity);
		sprite.entity.setUpWithShape(shape, Duration.toFixed(wPx), Duration.toFixed(hPx), sprite.label, fixed);
		place(sprite.entity, x, y, z);
		return sprite;
	}

	/**
	 * Builds an object with a body but no sprite, usually a text box.
	 */
	public static AnimationListener createPlain(short[] groups, int wPx, int hPx, int x, int y, int z, int[] labelStyle, boolean fixed) {
		AnimationListener sprite = obtain(groups, 0);
		sprite.entity = (MovingEntity) ResourceManager.obtainPooled(0);
		sprite.label = createLabel(labelStyle, sprite.entity);
		sprite.entity.setUp(Duration.toFixed(wPx), Duration.toFixed(hPx), sprite.label, fixed);
		place(sprite.entity, x, y, z);
		return sprite;
	}

	/**
	 * Builds a logic-only object: no body and no label.
	 */
	public static AnimationListener createDefault(short[] groups) {
		return obtain(groups, 0);
	}

	private static AnimationListener obtain(short[] groups, int type) {
		AnimationListener sprite = (AnimationListener) ResourceManager.obtainPooled(2);
		sprite.groups = groups;
		sprite.type = type;
		// Pre-increment, so the first object gets owner id 1 and every create gets a new one.
		sprite.ownerId = ++lastOwnerId;
		return sprite;
	}

	private static DepthRule createLabel(int[] labelStyle, MovingEntity owner) {
		if (labelStyle == null) return null;
		DepthRule rule = (DepthRule) ResourceManager.obtainPooled(3);
		rule.setup(labelStyle, owner);
		return rule;
	}

	// A pooled entity keeps its last position and offset, so both are set here.
	private static void place(MovingEntity entity, int x, int y, int z) {
		// Clears any draw offset left by the object's earlier use.
		entity.dx = 0;
		entity.dy = 0;
		entity.setDepth(z);
		entity.setPosition(x, y);
	}

	@Override
	public final void update(long delta) {
		if (entity != null && (speedX != 0 || speedY != 0)) {
			// speedX * delta is computed as a long. For example, speed 150 over 16 ms gives 2400:
			// the object moves 2 units and 400 is carried to the next update.
			long mx = restX + speedX * delta;
			long my = restY + speedY * delta;
			// Java's % keeps the sign of mx, so negative motion carries its remainder the same
			// way: -2400 moves -2 units and carries -400.
			restX = mx % 1000;
			restY = my % 1000;
			entity.setPosition(entity.getX() + (int) (mx / 1000), entity.getY() + (int) (my / 1000));
		}
	}

	@Override
	public final void resetState() {
		// ownerId is left as it is; the next create replaces it.
		entity = null;
		label = null;
		groups = null;
		type = 0;
		finished = false;
		locked = false;
		speedX = speedY = 0;
		restX = restY = 0;
	}
}
