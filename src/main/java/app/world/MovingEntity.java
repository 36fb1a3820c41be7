package app.world;

import app.input.SpriteManager;
import platforms.Android.AnimatedSprite;
import platforms.Android.Graphics;
import platforms.resources.Drawable;

/**
 * An entity with an optional sprite and depth listener. It keeps a screen-space hitbox alongside
 * its world position.
 */
public final class MovingEntity extends BaseEntity implements Drawable {
	private int       hitOffsetX, hitOffsetY;
	private DepthRule listener;
	public AnimatedSprite           shape;
	private int                    lastFrame;
	private boolean             repositioning  = false;
	private int     screenX         = 0;
    private int     screenY         = 0;

    private boolean solid   = true;
	private int     lastUpdate  = 0;
	
	/**
	 * Uses screen coordinates and hitbox sizes. The comparisons are strict, so rectangles that
	 * only share an edge do not overlap.
	 */
	private boolean overlaps(int x, int y, int hitWidth, int hitHeight) {
		return	isSolid()
				&& (getScreenY() + getHitHeight()) > y
				&& getScreenY() < (y + hitHeight)
				&& (getScreenX() + getHitWidth()) > x
				&& getScreenX() < (x + hitWidth);
	}
	
	/**
	 * Same test in world coordinates; false unless both entities are solid.
	 */
	private boolean overlapsEntity(MovingEntity other) {
		boolean result = false;
		
		if(solid && other.solid) {
			int    other_world_x = other.getX();
			int    other_world_y = other.getY();
			int world_width  = other.getWidth();
			int world_height = other.getHeight();
			int     world_x = this.getX();
			int     world_y = this.getY();
			int other_width = this.getWidth();
			
			result	=  ((this.getHeight() + world_y) > other_world_y)
					&& (world_y < (other_world_y + world_height))
					&& ((other_width + world_x) > other_world_x)
					&& (world_x < (other_world_x + world_width));
		}
		
		return result;
	}

    /**
     * Converts the world-unit size into the screen-unit hitbox used by overlaps.
     */
    private void updateHitbox() {
		hitOffsetX  = Duration.toX(getWidth(),true);
		hitOffsetY = Duration.toY(getHeight(),true);
	}
	
	private int getHitHeight() {
		return hitOffsetY;
	}
	
	private int getHitWidth() {
		return hitOffsetX;
	}
	
	private boolean isSolid() {
		return solid;
	}
	
	private boolean hasShape() {
		return shape != null;
	}
	
	private boolean hasListener() {
		return listener != null;
	}
	
	public MovingEntity() {
		;
	}
	
	public final void placeAt(int wx, int wy, DepthRule l, boolean fix)
    { setFixed(fix); listener = l; setOrigin(wx, wy); updateHitbox(); }
	
	/**
	 * When dx or dy is set, the entity is moved by that amount only while drawing and notifying,
	 * then put back. The repositioning flag stops setPosition from calling onMoved for either
	 * temporary move.
	 */
	public final void onTouch(Graphics g)
    {
        if (overlaps(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()))
        {
            if (dx != 0 || dy != 0)
            {
                repositioning = true;
                int sx = getX();
                int sy = getY();
                setPosition(dx + sx, dy + sy);
                if (shape != null) shape.draw();
                if (listener != null) listener.onTouch(g);
                setPosition(sx, sy);
                repositioning = false;
            }
            else
            {
                if (shape != null) shape.draw();
                if (listener != null) listener.onTouch(g);
            }
        }
	}

    /** Places the entity with the given sprite. */
    public final void placeWithShape(AnimatedSprite s, int wx, int wy, DepthRule l, boolean fix)
    { setFixed(fix); shape = s; listener = l; setOrigin(wx, wy); updateHitbox(); }

	/**
	 * Without pixelPerfect only the bounding boxes are compared. With it, both entities need a
	 * shape and the boxes must overlap before the sprite test runs; otherwise the result is false.
	 */
	public final boolean collidesWith(MovingEntity other, boolean pixelPerfect) {
		boolean result = false;
		
		if(pixelPerfect == false) result = overlapsEntity(other);
		else if(solid && other.solid) {
			if(shape != null && other.shape != null) {
				if(overlapsEntity(other) == true)
					result = shape.collidesWith(other.shape);
			}
		}
		
		return result;
	}
	
	@Override
	public final void resetState()
    { setFixed(false); listener = null; hitOffsetX = hitOffsetY = 0;
      solid = true; shape = null; screenX = screenY = 0;
      lastFrame = lastUpdate = 0; repositioning = false; }
	
	public final void setSolid(boolean s) { solid = s; }
	
	@Override
	protected final void setFrame(int depth) {
		// Skips the superclass call when the frame is unchanged.
		if(depth != getDepth()) super.setFrame(depth);
	}
	
	/**
	 * Unlike setPosition, this never calls onMoved.
	 */
	@Override
	public final void moveBy(int wx, int wy) {
		setX(getX() + wx);
		setY(getY() + wy);
		
		int sx = Duration.toX(getWorldX(),false);
		int sy = Duration.toY(getWorldY(),false);
		
		screenX = sx;
		screenY = sy;
		
		if(hasShape()) shape.setPosition(sx,sy);
		
		// Records the view change count at this update.
		lastUpdate = SpriteManager.viewChanges;
	}
	
	public final void setDepth(int depth) {
		if(hasShape()) shape.setFrameFlags(depth);
		if(hasListener()) listener.onDepthChange(depth);

        // The origin and hitbox are recomputed only when the depth moves to a different band.
        if (DepthRule.isFlipped(depth) != DepthRule.isFlipped(lastFrame))
        { setOrigin(getHeight(), getWidth()); updateHitbox(); }

		lastFrame = depth;
	}
	
	public final void setPosition(int wx, int wy) {
		// Computed before setX and setY, which would otherwise always make the position look
		// unchanged.
		boolean changed = !((wx == getX()) && (wy == getY()));

        setX(wx); setY(wy);
		int sx = Duration.toX(getWorldX(),false);
		int sy = Duration.toY(getWorldY(),false);
		
		if(hasShape()) shape.setPosition(sx,sy);
		
		screenX = sx;
		screenY = sy;
		
		lastUpdate = SpriteManager.viewChanges;

        if (!repositioning && changed) onMoved();
	}
	
	public final int getScreenX() {
		return screenX;
	}
	
	public final int getScreenY() {
		return screenY;
	}
	
	public final void refresh() {
		if(shape != null) shape.dispose();
	}
}
