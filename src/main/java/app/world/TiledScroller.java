package app.world;

import app.input.SpriteManager;
import platforms.Android.TileMap;
import platforms.resources.ResourceManager;

/**
 * Scrolls a tile map, refilling its tile buffer as the position moves across cells.
 */
public abstract class TiledScroller extends BaseEntity implements Listener {
	private int  originCol    = -1;
    private int  originRow     = -1;
	private int  scrollBaseX    = 0;
    private int  scrollBaseY    = 0;
	private boolean                 ignoresView;
    private boolean				 clearsBehind;
	private int     subOffsetX      = 0;
    private int     subOffsetY      = 0;
	private int  baseOffsetX;
    private int  baseOffsetY;
	private TileMap  buffer;
	private int pixelWidth;
	private int pixelHeight;
	private int[] meta;
	private int                 cellW;
	private int                 cellH;

    /**
     * Moves the surviving tiles inside the buffer, then refills the exposed strips from getTile.
     * Each loop runs in the direction that reads a source cell before it is overwritten. For
     * example, with colOffset 1, x counts upward so cell x+1 is copied before it is written.
     */
    private void shiftTiles(int colOffset, int rowOffset)
    {
        originCol += colOffset;
        originRow += rowOffset;

        if (colOffset >= 0 && rowOffset >= 0)
        {
            for (int y = 0; y < getRows() - rowOffset; y++)
            {
                for (int x = 0; x < getCols() - colOffset; x++)
                    writeBuffer(x, y, bufferTile(x + colOffset, y + rowOffset));
            }
        }
        else if (colOffset >= 0 && rowOffset < 0)
        {
            for (int y = getRows()-1; y >= -rowOffset; y--)
            {
                for (int x = 0; x < getCols() - colOffset; x++)
                    writeBuffer(x, y, bufferTile(x + colOffset, y + rowOffset));
            }
        }
        else if (colOffset < 0 && rowOffset >= 0)
        {
            for (int y = 0; y < getRows() - rowOffset; y++)
            {
                for (int x = getCols()-1; x >= -colOffset; x--)
                    writeBuffer(x, y, bufferTile(x + colOffset, y + rowOffset));
            }
        }
        else
        {
            for (int y = getRows()-1; y >= -rowOffset; y--)
            {
                for (int x = getCols()-1; x >= -colOffset; x--)
                    writeBuffer(x, y, bufferTile(x + colOffset, y + rowOffset));
            }
        }

        // Gives the width of each exposed strip. With 10 columns and colOffset 3, columns 9, 8 and
        // 7 are refilled.
        // A jump of a whole buffer or more leaves nothing to copy, so every column or row is refilled.
        int stripCols = colOffset < 0 ? -Math.min(-colOffset, getCols()) : Math.min(colOffset, getCols());
        int stripRows = rowOffset < 0 ? -Math.min(-rowOffset, getRows()) : Math.min(rowOffset, getRows());

        if (stripCols > 0) {
            for (int y = 0; y < getRows(); y++) {
                for (int x = getCols()-1; x > getCols()-1-stripCols; x--) {
                    writeBuffer(x, y, getTile(originCol + x, originRow + y));
                }
            }
        }
        else if (stripCols < 0) {
            for (int y = 0; y < getRows(); y++)
                for (int x = 0; x < -stripCols; x++){
                    writeBuffer(x, y, getTile(originCol + x, originRow + y));
                }
        }
        if (stripRows > 0) {
            for (int x = 0; x < getCols(); x++) {
                for (int y = getRows()-1; y > getRows()-1-stripRows; y--)
                    writeBuffer(x, y, getTile(originCol + x, originRow + y));
            }
        }
        else if (stripRows < 0) {
            for (int x = 0; x < getCols(); x++) {
                for (int y = 0; y < -stripRows; y++) {
                    writeBuffer(x, y, getTile(originCol + x, originRow + y));
                }
            }
        }
    }

    private int bufferTile(int col, int row)
    { return buffer.getTile(col, row); }
	
	private void writeBuffer(int col, int row, int index) {
		buffer.setTile(col,row,index);
	}
	
	private void setBufferOffset(int x, int y) {
		subOffsetX = x;
		subOffsetY = y;
		buffer.setOffset(x,y);
	}
	
	/**
	 * Updates the offset within the map buffer to represent the provided in-cell coordinate.
	 * The offset is relative to this grid's base offset.
	 *
	 * @param cellX the horizontal in-cell coordinate, in world units
	 * @param cellY the vertical in-cell coordinate, in world units
	 */
	private void applyOffset(int cellX, int cellY) {
		// The in-cell remainder is subtracted from the base offset, so moving right shifts the
		// buffer left.
		setBufferOffset(baseOffsetX-Duration.toPixelsX(cellX,false),baseOffsetY-Duration.toPixelsY(cellY,false));
	}
	
	private void refillAll() {
        for (int y = 0; y < getRows(); y++)
        {
            for (int x = 0; x < getCols(); x++)
                writeBuffer(x, y, getTile(originCol + x, originRow + y));
        }
	}

    private int getCellHeight() {return meta[3];}
    private int getCellWidth()  {return meta[2];}
    private int getRows()       {return meta[0];}
    private int getCols()       {return meta[1];}
	/**
	 * Re-evaluates tile placement; the buffer is shifted and refilled when the
	 * position crosses a cell boundary.
	 *
	 * @param deltaX unused
	 * @param deltaY unused
	 */
	@Override
	public final void moveBy(int deltaX, int deltaY) {
        // The old cell is found with the previous scroll base, before the base is replaced below.
        int tileX = (getX() + scrollBaseX) / cellW;
        int tileY = (getY() + scrollBaseY) / cellH;

		int newX;
		int newY;

        // ignoresView alone decides both axes. Without it the grid follows the view position; with it
        // only the entity's own position counts.
        if (!ignoresView)
        {
            scrollBaseX = SpriteManager.viewX;
            scrollBaseY = SpriteManager.viewY;

            newX = getX() + SpriteManager.viewX;
            newY = getY() + SpriteManager.viewY;
        }
        else
        {
            newX = getX();
            newY = getY();
        }

        // Integer division floors only for non-negative positions, and a negative position rounds
        // toward zero.
        int newTileX = newX / cellW;
        int newTileY = newY / cellH;

        int colOffset = newTileX - tileX;
        int rowOffset = newTileY - tileY;

        int remainderX = newX % cellW;
        int remainderY = newY % cellH;

        applyOffset(remainderX, remainderY);

        // The buffer is shifted only when a cell boundary is crossed; the sub-cell offset above is
        // updated on every call.
        if (colOffset != 0 || rowOffset != 0)
            shiftTiles(colOffset, rowOffset);
	}
	
	/**
	 * Points this grid origin to the specified location and re-fills the camera tile buffer.
	 */
	public final void jumpTo(int x, int y) {
		if(!ignoresView) {
			x += SpriteManager.viewX;
			y += SpriteManager.viewY;
			
			scrollBaseX = SpriteManager.viewX;
			scrollBaseY = SpriteManager.viewY;
		}

        // The origin is derived from the absolute position, then the whole buffer is refilled
        // rather than shifted.
        originCol = x / cellW;
        originRow = y / cellH;

		applyOffset(x % cellW,y % cellH);
		refillAll();
	}
	
	/**
	 * meta holds rows at 0, columns at 1, cell width and height at 2 and 3, the flag that the grid
	 * ignores the view scroll at 8 and the flag that the frame is cleared behind it at 9.
	 */
	protected TiledScroller(int sheetId) {
		
		meta = ResourceManager.getSpriteMeta(sheetId);
		buffer    = new TileMap(sheetId);
		
		pixelWidth  = getCols() * getCellWidth();
		pixelHeight = getRows() * getCellHeight();
		
		ignoresView = meta[8] != 0;
		clearsBehind = meta[9] != 0;
		
		setSize(Duration.toWorldX(pixelWidth),Duration.toWorldY(pixelHeight));
		
		initLayout();
		initMetrics();
		
		// The cell size is kept in world units for the tile arithmetic in moveBy and jumpTo.
		cellW = Duration.toWorldX(getCellWidth());
		cellH = Duration.toWorldY(getCellHeight());
		
		// Starts one cell up and to the left, with a matching negative buffer offset, so the first
		// row and column sit off screen.
		setX(-cellW);
		setY(-cellH);
		
		onMoved();
		
		baseOffsetX = -getCellWidth();
		baseOffsetY = -getCellHeight();
	}

    /**
     * Hooks run by the constructor once the size is set, before the cell size is known and before
     * subclass fields are assigned; a plain scroller needs neither.
     */
    protected void initLayout() {
    }

    protected void initMetrics() {
    }

    public abstract int getTile(int col, int row);
	
	public final boolean isClearedBehind() {
		return clearsBehind;
	}
	
	public final TileMap getBuffer() {
		return buffer;
	}
	
	/**
	 * Destroys the internal tile buffer of this scroller.
	 */
	public final void disposeBuffer() {
		buffer.dispose();
	}
}
