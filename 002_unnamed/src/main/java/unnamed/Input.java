package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * the key and pointer state the community screens read each frame.
 * GameCanvas fills it in.
 */
public final class Input {
	/** action of the key pressed this frame: Canvas game action, 99 left soft key, 100 right soft key, 0 none. */
	public static int keyAction;
	/** keyAction when it is LEFT, RIGHT or FIRE, else 0 (lists laid out in a row). */
	public static int keyActionAlt;
	/** action of the key held down, for repeats. */
	public static int keyActionSecondary;
	/** frames the held key has been down. */
	public static int keyHeld;

	/** pointer position. */
	public static int pointerX;
	/**
	 * Screen.dispatch sets both back before each part, so a part may change them while it handles
	 * a tap.
	 */
	public static int pointerY;
	/** pointer position in list contents handed to an item, -1 when none. */
	public static int pendingY = -1;
	/** where the pointer went down, -1 when up. */
	public static int touchX = -1;
	public static int touchY = -1;
	/** true while the pointer is down. */
	public static boolean dragging;
	/** true once the pointer moved while down. */
	public static boolean dragged;
	/** vertical position where the drag started and where it is now. */
	public static int startY;
	public static int lastY;

	/** the graphics of the last frame drawn. */
	public static Graphics screenGraphics;
	/**
	 * Screen.setLayout reads these when a screen is built, so they must be set before any Screen
	 * is made.
	 */
	public static int screenWidth;
	public static int screenHeight;
}
