package unnamed;

import com.valroto.home.MapData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapSprite {
    private int index = 0;
    private int tileX;
    private int tileY;
    private int halfWidth = 0;
    private int height = 0;
    private byte state = 0;
    private int frame = 0;
    private int facing = 0;
    private int offsetY = 0;
    private int offsetX = 0;
    private static int[][] frameTable = { { 0, 1 }, { 0, 1 } };
    private String imagePath = "";
    private MapData map = null;

    public MapSprite(MapData map, int index) {
        this.map = map;
        this.index = index;
        imagePath = new StringBuffer().append("/map/mf").append(index).append(".png").toString();
        Image image = Draw.getImage(imagePath);
        halfWidth = image.getWidth() / 2;
        height = image.getHeight();
        setState((byte) 0);
    }

    public final void moveTo(int destX, int destY) {
        if (tileY < destY) {
        	facing = 0;
        } else {
        	facing = 2;
        }
        if (tileX != destX) {
            offsetX = (tileX - destX) * 48;
        } else {
            offsetX = 0;
        }
        if (tileY != destY) {
            offsetY = (tileY - destY) * 40;
        } else {
            offsetY = 0;
        }
        setState((byte) 1);
        map.vacate(this, tileX, tileY);
        tileX = destX;
        tileY = destY;
    }


    public final void faceTowards(int direction) {
        if (tileY < direction) {
           	facing = 0;
        } else {
        	facing = 2;
        }
    }

    public final void draw(Graphics canvas, int cameraX, int cameraY) {
        int baseX = MapData.toScreenX(tileX, tileY) + (facing == 0 ? -7 : 7);
        int drawY = MapData.toScreenY(tileX);
        int drawX;
		if(state == 1) {
			drawX = baseX + offsetY;
	        drawY += offsetX;
		} else {
			drawX = baseX + frame%2;
		}
        Draw.drawRegion(canvas, Draw.getImage(imagePath), halfWidth * frameTable[state][frame], 0, halfWidth, height, facing, drawX, drawY, 33);
    }

    public final void update() {
        switch (state) {
            case 0:
                frame = (frame + 1) % frameTable[state].length;
                break;
            case 1:
                if (frame == frameTable[state].length - 1) {
                    setState((byte) 0);
                } else {
                    frame++;
                    if (offsetY != 0) {
                    	offsetY = (offsetY << 1) / 3;
                    }
                    if (offsetX != 0) {
                    	offsetX = (offsetX << 1) / 3;
                    }
                }
                break;
        }
    }

    public final int getTileX() {
        return tileX;
    }

    public final int getTileY() {
        return tileY;
    }

    private void setState(byte state) {
        this.state = state;
        frame = 0;
        if (state == 0) {
            map.occupy(this, tileX, tileY);
        }
    }

    public final byte getState() {
        return state;
    }

    public final int getNumber() {
        return index + 1;
    }
}
