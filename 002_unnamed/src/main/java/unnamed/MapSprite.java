/*
 * Animates one sprite on a tile map, using a two-frame image strip loaded from /map/mf<index>.png.
 * When idle it sways by a pixel; after moveTo it slides toward the new cell. The sprite vacates
 * its old MapData cell when a move starts and occupies the new one only when the move ends and
 * state returns to 0. update advances frames and draw renders the current one from the same state.
 */
package unnamed;

import com.valroto.home.MapData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapSprite {
    private int index = 0;
    private int row;
    private int column;
    private int halfWidth = 0;
    private int height = 0;
    private byte state = 0;
    private int frame = 0;
    private int facing = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * For each state, which strip frame to show at each step; both states alternate frames 0 and
     * 1.
     */
    private static int[][] frameTable = { { 0, 1 }, { 0, 1 } };
    private String imagePath = "";
    private MapData map = null;

    public MapSprite(MapData map, int index) {
        this.map = map;
        this.index = index;
        imagePath = new StringBuffer().append("/map/mf").append(index).append(".png").toString();
        Image image = Draw.getImage(imagePath);
        // The image holds two frames side by side, so each frame is half its width.
        halfWidth = image.getWidth() / 2;
        height = image.getHeight();
        // New sprites start idle at row 0, column 0 and occupy that cell.
        setState((byte) 0);
    }

    public final void moveTo(int destRow, int destColumn) {
        if (column < destColumn) {
        	facing = 0;
        } else {
        	facing = 2;
        }
        if (row != destRow) {
            // Offsets start at the full distance back to the old cell, 48px per row and 40px per
            // column, so the sprite is first drawn where it was. For example, moving from column 3
            // to 4 gives offsetX -40.
            offsetY = (row - destRow) * 48;
        } else {
            offsetY = 0;
        }
        if (column != destColumn) {
            offsetX = (column - destColumn) * 40;
        } else {
            offsetX = 0;
        }
        setState((byte) 1);
        map.vacate(this, row, column);
        row = destRow;
        column = destColumn;
    }


    public final void faceTowards(int toColumn) {
        if (column < toColumn) {
           	facing = 0;
        } else {
        	facing = 2;
        }
    }

    public final void draw(Graphics canvas, int cameraX, int cameraY) {
        // Facing 0 shifts the sprite left 7px and facing 2 shifts it right 7px; facing is also the
        // drawRegion transform.
        int baseX = MapData.toScreenX(row, column) + (facing == 0 ? -7 : 7);
        int drawY = MapData.toScreenY(row);
        int drawX;
		if(state == 1) {
			drawX = baseX + offsetX;
	        drawY += offsetY;
		} else {
			// Idle sprites sway by one pixel as frame alternates.
			drawX = baseX + frame%2;
		}
        Draw.drawRegion(canvas, Draw.getImage(imagePath), halfWidth * frameTable[state][frame], 0, halfWidth, height, facing, drawX, drawY, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void update() {
        switch (state) {
            case 0:
                frame = (frame + 1) % frameTable[state].length;
                break;
            case 1:
                // A move lasts two updates. The first advances to frame 1 and shrinks the offsets
                // to two thirds (-40 becomes -26 with Java's truncation). The second returns to
                // idle, where offsets are no longer drawn.
                if (frame == frameTable[state].length - 1) {
                    setState((byte) 0);
                } else {
                    frame++;
                    if (offsetX != 0) {
                    	offsetX = (offsetX << 1) / 3;
                    }
                    if (offsetY != 0) {
                    	offsetY = (offsetY << 1) / 3;
                    }
                }
                break;
        }
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    /**
     * Resets frame on every change; entering idle registers the current cell with the map.
     */
    private void setState(byte state) {
        this.state = state;
        frame = 0;
        if (state == 0) {
            map.occupy(this, row, column);
        }
    }

    public final byte getState() {
        return state;
    }

    /**
     * One-based number from the zero-based index.
     */
    public final int getNumber() {
        return index + 1;
    }
}
