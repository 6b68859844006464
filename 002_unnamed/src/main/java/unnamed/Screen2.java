package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * a game screen driven by GameCanvas.
 */
public interface Screen2 {
	/** per-frame logic. */
	public void update();

	/** draws the screen. */
	public void render(Graphics g);

	/** the canvas was shown (true) or hidden (false). */
	public void onSelect(boolean shown);

	/** keys pressed since the last frame, as a bit set. */
	public void onKey(int keys);
}
