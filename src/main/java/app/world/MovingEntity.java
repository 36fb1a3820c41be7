/*
 * Wraps an optional animated sprite and an optional label around a world position, and keeps a
 * pixel copy of both position and size. setPosition and moveBy convert the view-relative world
 * position into screenX and screenY and push it to the sprite, while updateHitbox converts the
 * size. paint uses that pixel box to skip entities outside the clip. collidesWith compares
 * world-unit boxes and can refine a hit with the sprites' own test. setUp or setUpWithShape must
 * run first so that size and hitbox are set.
 */
package app.world;

import app.input.SpriteManager;
import platforms.Android.AnimatedSprite;
import platforms.Android.Graphics;
import platforms.resources.Drawable;

/**
 * An entity with an optional sprite and label. It keeps a screen-space hitbox alongside
 * its world position.
 */
public final class MovingEntity extends BaseEntity implements Drawable {
	/**
	 * Pixel size from updateHitbox; it goes stale if the size changes without a call to it.
	 */
	private int       hitWidth, hitHeight;
	private DepthRule label;
	public AnimatedSprite           shape;
	/**
	 * Flags from the previous setTransform, compared to decide whether width and height swap.
	 */
	private int                    lastFlags;
	/**
	 * True only during paint's temporary offset move.
	 */
	private boolean             repositioning  = false;
	private int     screenX         = 0;
    private int     screenY         = 0;

    private boolean visible   = true;
	/**
	 * SpriteManager.viewChanges as it was when the screen position was last computed.
	 */
	private int     lastViewChanges  = 0;
	
	/**
	 * Clip test in pixels with strict comparisons, so edges that only touch do not count. A box at
	 * screenX 10 with hitWidth 5 misses a clip starting at x 15, because 15 > 15 is false.
	 */
	private boolean overlaps(int x, int y, int width, int height) {
		return	isVisible()
				&& (getScreenY() + getHitHeight()) > y
				&& getScreenY() < (y + height)
				&& (getScreenX() + getHitWidth()) > x
				&& getScreenX() < (x + width);
	}
	
	/**
	 * Same test in world coordinates; false unless both entities are visible.
	 */
	private boolean overlapsEntity(MovingEntity other) {
		boolean result = false;
		
		if(visible && other.visible) {
			int    otherX = other.getX();
			int    otherY = other.getY();
			int otherWidth  = other.getWidth();
			int otherHeight = other.getHeight();
			int     x = this.getX();
			int     y = this.getY();
			int width = this.getWidth();
			
			result	=  ((this.getHeight() + y) > otherY)
					&& (y < (otherY + otherHeight))
					&& ((width + x) > otherX)
					&& (x < (otherX + otherWidth));
		}
		
		return result;
	}

    private void updateHitbox() {
		hitWidth  = Duration.toPixelsX(getWidth(),true);
		hitHeight = Duration.toPixelsY(getHeight(),true);
	}
	
	private int getHitHeight() {
		return hitHeight;
	}
	
	private int getHitWidth() {
		return hitWidth;
	}
	
	private boolean isVisible() {
		return visible;
	}
	
	private boolean hasShape() {
		return shape != null;
	}
	
	private boolean hasLabel() {
		return label != null;
	}
	
	public MovingEntity() {
		;
	}
	
	public final void setUp(int width, int height, DepthRule label, boolean fixed)
    { setFixed(fixed); this.label = label; setSize(width, height); updateHitbox(); }
	
	/**
	 * When dx or dy is set, the entity is moved by that amount only while drawing,
	 * then put back. The repositioning flag stops setPosition from calling onMoved for either
	 * temporary move.
	 */
	public final void paint(Graphics g)
    {
        if (overlaps(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()))
        {
            if (dx != 0 || dy != 0)
            {
                repositioning = true;
                int savedX = getX();
                int savedY = getY();
                setPosition(dx + savedX, dy + savedY);
                if (shape != null) shape.draw();
                if (label != null) label.paint(g);
                setPosition(savedX, savedY);
                repositioning = false;
            }
            else
            {
                if (shape != null) shape.draw();
                if (label != null) label.paint(g);
            }
        }
	}

    /** Sets up the entity with the given sprite. */
    public final void setUpWithShape(AnimatedSprite shape, int width, int height, DepthRule label, boolean fixed)
    { setFixed(fixed); this.shape = shape; this.label = label; setSize(width, height); updateHitbox(); }

	/**
	 * Without pixelPerfect only the boxes are compared. With it both entities need a sprite, and
	 * the sprite test runs only when the boxes already overlap; a missing sprite on either side
	 * gives false.
	 */
	public final boolean collidesWith(MovingEntity other, boolean pixelPerfect) {
		boolean result = false;
		
		if(pixelPerfect == false) result = overlapsEntity(other);
		else if(visible && other.visible) {
			if(shape != null && other.shape != null) {
				if(overlapsEntity(other) == true)
					result = shape.collidesWith(other.shape);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the entity to its constructed defaults for reuse; the sprite reference is dropped
	 * without dispose being called on it.
	 */
	@Override
	public final void resetState()
    { setFixed(false); label = null; hitWidth = hitHeight = 0;
      visible = true; shape = null; screenX = screenY = 0;
      lastFlags = lastViewChanges = 0; repositioning = false; }
	
	public final void setVisible(boolean visible) { this.visible = visible; }
	
	@Override
	protected final void setDepth(int depth) {
		// Skips the superclass call when the depth is unchanged.
		if(depth != getDepth()) super.setDepth(depth);
	}
	
	/**
	 * Unlike setPosition, this never calls onMoved; the deltas are in world units.
	 */
	@Override
	public final void moveBy(int deltaX, int deltaY) {
		setX(getX() + deltaX);
		setY(getY() + deltaY);
		
		int sx = Duration.toPixelsX(getViewRelativeX(),false);
		int sy = Duration.toPixelsY(getViewRelativeY(),false);
		
		screenX = sx;
		screenY = sy;
		
		if(hasShape()) shape.setPosition(sx,sy);
		
		lastViewChanges = SpriteManager.viewChanges;
	}
	
	public final void setTransform(int flags) {
		if(hasShape()) shape.setTransform(flags);
		if(hasLabel()) label.onTransformChange(flags);

        // The size and hitbox are recomputed only when the transform moves to a different band.
        if (DepthRule.swapsAxes(flags) != DepthRule.swapsAxes(lastFlags))
        { setSize(getHeight(), getWidth()); updateHitbox(); }

		lastFlags = flags;
	}
	
	/**
	 * changed is taken before setX and setY overwrite the old position, and onMoved fires only for
	 * a real change outside paint's temporary move.
	 */
	public final void setPosition(int wx, int wy) {
		boolean changed = !((wx == getX()) && (wy == getY()));

        setX(wx); setY(wy);
		int sx = Duration.toPixelsX(getViewRelativeX(),false);
		int sy = Duration.toPixelsY(getViewRelativeY(),false);
		
		if(hasShape()) shape.setPosition(sx,sy);
		
		screenX = sx;
		screenY = sy;
		
		lastViewChanges = SpriteManager.viewChanges;

        if (!repositioning && changed) onMoved();
	}
	
	public final int getScreenX() {
		return screenX;
	}
	
	public final int getScreenY() {
		return screenY;
	}
	
	public final void disposeShape() {
		if(shape != null) shape.dispose();
	}
}
