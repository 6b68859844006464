/*
 * A canvas that drives frames on its own thread. Each frame, tick passes the keys gathered since
 * the last frame through Input, either to the game Screen2 while GameData.screens[0] is null, or
 * to the topmost community dialog or screen; paint then draws the same choice. Key and pointer
 * callbacks, tick and paint share one lock, so input never lands in the middle of a frame's update
 * or drawing. A community screen asked for through nextScreen opens at the start of the next
 * frame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * the one canvas: runs the frames of the game screen, or of the community
 * while it is open, and turns keys and the pointer into their input.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/** key bits handed to Screen2.onKey: NUM0..NUM9 are bits 0..9. */
	private static final int BIT_UP = 1024;
	/**
	 * The direction, fire and soft-key bits lie above the ten digit bits, so one mask can hold
	 * digits and actions together.
	 */
	private static final int BIT_DOWN = 2048;
	private static final int BIT_LEFT = 4096;
	private static final int BIT_RIGHT = 8192;
	private static final int BIT_FIRE = 16384;
	public static final int BIT_SOFT_LEFT = 32768;
	public static final int BIT_SOFT_RIGHT = 65536;

	private static GameCanvas instance;
	private static Screen2 screen;

	/** a community screen asked for by number, -1 none. */
	public int nextScreen = -1;

	private boolean running = true;
	private boolean paused = false;
	private final Object lock = new Object();
	/** keys pressed since the last frame. */
	private int pressedKeys;
	/**
	 * pressedAction is used once per frame, while heldAction stays until release and heldFrames
	 * counts the frames it has been held.
	 */
	private int pressedAction;
	private int heldAction;
	private int heldFrames;

	public GameCanvas(MIDlet midlet) {
		instance = this;
		setFullScreenMode(true);
		GameData.canvas = this;
		Input.screenWidth = GameEngine.getInstance().getScreenWidth();
		Input.screenHeight = GameEngine.getInstance().getScreenHeight();
	}

	public static void setScreen(Screen2 next) {
		screen = next;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** ends the frame loop. */
	public static void exit() {
		if (instance != null) {
			instance.running = false;
		}
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				synchronized (lock) {
					try {
						tick();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				repaint();
				serviceRepaints();
			}
			// The thread sleeps for the rest of the frame: a 50 ms delay with 30 ms of work sleeps
			// 20 ms, and an overrun sleeps 1 ms.
			long wait = GameEngine.getInstance().getFrameDelay() - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private void tick() {
		// The keys are taken and cleared under the lock, so each press reaches exactly one frame
		// and a press during this frame waits for the next.
		int keys = pressedKeys;
		pressedKeys = 0;
		Input.keyAction = pressedAction;
		pressedAction = 0;
		// This holds only the LEFT, RIGHT and FIRE game actions, and is 0 for any other action.
		Input.keyActionAlt = Input.keyAction == LEFT || Input.keyAction == RIGHT || Input.keyAction == FIRE ? Input.keyAction : 0;
		Input.keyActionSecondary = heldAction;
		// This is 0 on the first frame after a press, then 1, 2 and so on while the key is held,
		// and 0 after release.
		Input.keyHeld = heldAction == 0 ? 0 : heldFrames++;
		if (GameData.screens[0] == null) {
			if (screen != null) {
				// The game screen gets onKey only on frames with new presses, but update runs
				// every frame.
				if (keys != 0) {
					screen.onKey(keys);
				}
				screen.update();
			}
			return;
		}
		// Requests are served only while the community is open; one made while it is closed waits.
		if (nextScreen != -1) {
			openScreen(nextScreen);
			nextScreen = -1;
		}
		top().update();
	}

	/** opens a community screen this program has: 0 the first, 3 challenges, 5 friends. */
	private void openScreen(int number) {
		Screen next = null;
		if (number == 0) {
			next = new GameScreen();
		} else if (number == 3) {
			next = new ChallengeScreen();
		} else if (number == 5) {
			next = new FriendScreen();
		}
		// Numbers other than 0, 3 and 5 are ignored. Opening a screen drops the menu layer but
		// keeps the dialogs.
		if (next != null) {
			GameData.screens[1] = null;
			GameData.screens[0] = next;
		}
	}

	/** @return the community screen that takes the input; only called while the community is open. */
	private Screen top() {
		// The higher dialog slot wins, then the menu, then the base screen.
		for (int i = GameData.dialogs.length - 1; i >= 0; i--) {
			if (GameData.dialogs[i] != null) {
				return GameData.dialogs[i];
			}
		}
		return GameData.screens[1] != null ? GameData.screens[1] : GameData.screens[0];
	}

	protected void paint(Graphics g) {
		synchronized (lock) {
			Input.screenGraphics = g;
			Screen first = GameData.screens[0];
			if (first == null) {
				if (screen != null) {
					screen.render(g);
				}
				return;
			}
			// The layers are painted bottom to top, and the clip is reset before each so one
			// layer's clip doesn't cut the next.
			Screen[] layers = { first, GameData.screens[1], GameData.dialogs[0], GameData.dialogs[1] };
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] != null) {
					g.setClip(0, 0, getWidth(), getHeight());
					layers[i].render(g);
				}
			}
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			int action = 0;
			// A digit key sets only its digit bit, though its game action still becomes the
			// frame's action.
			if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
				pressedKeys |= 1 << (keyCode - KEY_NUM0);
			}
			// These codes set the soft-key bits and actions 99 and 100, which ConfirmDialog2 reads
			// as its first and second keys.
			if (keyCode == -6) {
				pressedKeys |= BIT_SOFT_LEFT;
				action = 99;
			} else if (keyCode == -7) {
				pressedKeys |= BIT_SOFT_RIGHT;
				action = 100;
			} else {
				try {
					// getGameAction throws for a code with no game action; action then stays 0.
					action = getGameAction(keyCode);
				} catch (IllegalArgumentException e) {
				}
				if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
					pressedKeys |= action == UP ? BIT_UP : action == DOWN ? BIT_DOWN : action == LEFT ? BIT_LEFT
							: action == RIGHT ? BIT_RIGHT : action == FIRE ? BIT_FIRE : 0;
				}
			}
			// A later press in the same frame replaces the action, while pressedKeys keeps the
			// bits of every press.
			pressedAction = action;
			heldAction = action;
			heldFrames = 0;
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (lock) {
			// Releasing any key clears the held action, even if another key is still down.
			heldAction = 0;
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			Input.pointerX = x;
			Input.pointerY = y;
			Input.touchX = x;
			Input.touchY = y;
			Input.startY = y;
			Input.lastY = y;
			Input.dragging = true;
			Input.dragged = false;
			if (GameData.screens[0] != null) {
				top().pointerPressed();
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (lock) {
			Input.pointerX = x;
			Input.pointerY = y;
			Input.lastY = y;
			// Moving more than 4 pixels vertically from the press counts as a drag: from y 100,
			// reaching 104 is still a tap, but 105 is a drag, and a drag's release isn't passed to
			// the screen.
			if (Math.abs(y - Input.startY) > 4) {
				Input.dragged = true;
			}
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			Input.pointerX = x;
			Input.pointerY = y;
			if (!Input.dragged && GameData.screens[0] != null) {
				top().pointerReleased();
			}
			Input.dragging = false;
			Input.dragged = false;
			// -1 marks that no touch is in progress.
			Input.touchX = -1;
			Input.touchY = -1;
		}
	}

	protected void showNotify() {
		// The frame loop resumes whenever the canvas is shown; hideNotify does not pause it.
		paused = false;
		if (screen != null) {
			screen.onSelect(true);
		}
	}

	protected void hideNotify() {
		if (screen != null) {
			screen.onSelect(false);
		}
	}
}
