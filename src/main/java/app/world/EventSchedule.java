package app.world;

import app.input.GameScreen;
import app.input.ServiceHub;
import app.input.SpriteManager;
import app.timer.GameTimers;
import app.timer.TimedEvent;
import platforms.Android.SolonGame;
import platforms.resources.ResourceManager;

/**
 * The operations the scripts (EventScheduler, SpriteLoader, the touch, collision and timer code)
 * perform on the engine. Positions, sizes, speeds and depths are in world units (2880 = 1 logical
 * pixel), delays in milliseconds. The sprite handed in is normally GameStore.targetSprite.
 */
public final class EventSchedule {

	/*
	 * The velocity given by setVelocity, kept until applyMotion sets the sprite moving.
	 */
	private static AnimationListener launched = null;
	/**
	 * Only one launch is pending at a time. A second setVelocity before applyMotion replaces the
	 * first, even for another sprite.
	 */
	private static int launchX = 0;
	private static int launchY = 0;

	/**
	 * Moves the sprite so that its top-left corner is at (x, y).
	 */
	public static void setPosition(AnimationListener sprite, int x, int y) {
		sprite.entity.setPosition(x, y);
	}

	/**
	 * Moves the sprite vertically; x is kept.
	 */
	public static void setY(AnimationListener sprite, int y) {
		sprite.entity.setPosition(sprite.entity.getX(), y);
	}

	/**
	 * Moves the sprite by (dx, dy) at once. The movers driven by timers call it on every step, so
	 * (dx, dy) is their speed per step; collisions use it to push a sprite back.
	 */
	public static void moveBy(AnimationListener sprite, int dx, int dy) {
		sprite.entity.setPosition(sprite.entity.getX() + dx, sprite.entity.getY() + dy);
	}

	/**
	 * Gives the sprite a velocity in world units per second. It starts moving at applyMotion.
	 */
	public static void setVelocity(AnimationListener sprite, int vx, int vy) {
		launched = sprite;
		launchX = vx;
		launchY = vy;
	}

	/**
	 * Sets the sprite moving with the velocity setVelocity gave it; the sprite's own update moves
	 * it every frame from then on.
	 */
	public static void applyMotion(AnimationListener sprite) {
		// applyMotion on any sprite other than the last one launched does nothing. Clearing
		// launched stops a repeat call from applying the velocity again.
		if (launched == sprite) {
			sprite.speedX = launchX;
			sprite.speedY = launchY;
			launched = null;
		}
	}

	/**
	 * Shows animation anim of the sprite from now on (ignored while a play started with interruptible
	 * false runs).
	 */
	public static void setAnimation(SpriteManager sprites, AnimationListener sprite, int anim) {
		// A sprite without a shape has no animations, so the request is skipped.
		if (sprite.entity.shape != null) {
			sprites.changeAnimation(sprite, anim, false, false);
		}
	}

	/**
	 * Plays animation anim once over the current one, which comes back when it ends; the end is
	 * reported to GameScreen.onAnimationEnd(anim, sprite). While a play started with interruptible
	 * false runs, further requests are ignored.
	 */
	public static void playAnimation(SpriteManager sprites, AnimationListener sprite, int anim, boolean interruptible) {
		if (sprite.entity.shape != null) {
			sprites.changeAnimation(sprite, anim, true, interruptible);
		}
	}

	/**
	 * Sets the draw-order key and puts the sprite back in order: in front of the scene (drawn after
	 * every ordinary sprite, and not touched) when front is set, among the ordinary sprites
	 * otherwise.
	 */
	public static void setDepth(SpriteManager sprites, AnimationListener sprite, int depth, boolean front) {
		// The key is set before reordering so that the new place uses it.
		sprite.entity.setDepth(depth);
		sprites.setSpriteOrder(sprite, front);
	}

	/**
	 * A hidden sprite is neither drawn nor collides.
	 */
	public static void setVisible(AnimationListener sprite, boolean visible) {
		sprite.entity.setVisible(visible);
	}

	/**
	 * Destroys sprite spriteId at the end of the frame: its destroy handlers run in
	 * SpriteManager.processGroups, then SpriteManager.flushRemovals removes it.
	 */
	public static void destroy(SpriteManager sprites, int spriteId) {
		// Both queues are needed: the first runs the destroy handlers, the second takes the sprite
		// out afterwards.
		sprites.queueDestroy(spriteId);
		sprites.queueRemoval(spriteId);
	}

	/**
	 * Queues timer event kind for sprite spriteId after delay milliseconds. ownerId is the sprite's
	 * ownerId now: the event is dropped if the slot holds another sprite by then. An event with the
	 * same kind, spriteId and owner replaces the queued one.
	 */
	public static void addTimer(int kind, int spriteId, int ownerId, int delay, boolean active) {
		GameTimers.getInstance().scheduleEvent(new TimedEvent(kind, spriteId, ownerId, delay, active));
	}

	/**
	 * Plays sound row sound (GameStore.intTables[56]) on channel. ownerType is the type the sound
	 * belongs to; the sound does not depend on it.
	 */
	public static void playSound(int sound, int ownerType, int channel, boolean loop) {
		ResourceManager.playSound(sound, channel, loop, 0);
	}

	/**
	 * Stops sound row sound wherever it plays and keeps it loaded on channel 0, ready: the sound
	 * holder (type 59) readies its sounds so, and the scripts play one only while it is ready
	 * (ResourceManager.isSoundReady: loaded and not playing).
	 */
	public static void readySound(int sound) {
		// Stopping first leaves the sound not playing, which isSoundReady requires once the sound
		// is loaded on channel 0.
		ResourceManager.stopSound(sound);
		ResourceManager.acquireSlot(sound, 0, true);
	}

	/**
	 * The size of the scene in logical pixels (240 x 400 is one screen); the camera stays inside
	 * it.
	 */
	public static void setWorldSize(int width, int height) {
		// 480 gives 1382400 world units, two screens wide. Sizes above 745654 overflow int.
		GameScreen.instance.worldWidth = width * 2880;
		GameScreen.instance.worldHeight = height * 2880;
	}

	/**
	 * The colour the frame is cleared to where no background is drawn.
	 */
	public static void setClearColor(int argb) {
		GameScreen.instance.clearColor = argb;
	}

	/**
	 * Opens the link.
	 */
	public static void openUrl(String url) {
		SolonGame.instance.openUrl(url);
	}

	/**
	 * Start of a scene: no sprite is followed and nothing is queued for destruction.
	 */
	public static void initSprites(SpriteManager sprites) {
		sprites.clearFocus();
		sprites.clearPendingDestroys();
	}

	/**
	 * Start of a scene: the view (and the background with it) goes back to the origin.
	 */
	public static void resetView(SpriteManager sprites) {
		sprites.resetPendingX();
		sprites.resetPendingY();
		sprites.resetViewX();
		sprites.resetViewY();
	}

	public static boolean isAchievementEnabled(String id) {
		// Any non-zero reply counts as true.
		return ServiceHub.request(2, new Object[] { id }, true).intValue() != 0;
	}

	public static boolean hasAchievement(String id) {
		return ServiceHub.request(1, new Object[] { id }, true).intValue() != 0;
	}

	public static void unlockAchievement(String id) {
		ServiceHub.request(0, new Object[] { id }, false);
	}

	/**
	 * Queues persisted value slot to the social service, under the key and in the units
	 * GameStore.saveVariables and SolonGame.submitScores use ("levelReached@1", value / 2880).
	 */
	public static void queueCloudValue(int slot) {
		// Float division keeps fractions: a saved 14400 is sent as 5.0 and 4320 as 1.5.
		ServiceHub.request(9, new Object[] { GameStore.saveKeys[slot] + "@" + 1, new Float(GameStore.savedValues[slot] / 2880.0F) }, false);
	}
}
