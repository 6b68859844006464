package unnamed;

import javax.microedition.lcdui.Canvas;

import com.valroto.home.GameMidlet;

/**
 * starts the real GameMidlet in headless MicroEmulator and drives its canvas.
 */
public final class Phone {
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;

	/** starts a MIDlet class with the properties of a jad file, once per JVM. */
	public static void start(final String midlet, final String jad) throws Exception {
		if (GameMidlet.getCanvas() == null) {
			Thread host = new Thread() {
				public void run() {
					org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
							midlet, "--propertiesjad", jad });
				}
			};
			host.setDaemon(true);
			host.start();
		}
		waitFor(new Check() {
			public boolean done() {
				return GameMidlet.getCanvas() != null && GameMidlet.getCanvas().isShown();
			}
		});
	}

	public interface Check {
		boolean done();
	}

	/** waits up to ten seconds for a check to pass. */
	public static void waitFor(Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!check.done()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** lets some frames pass. */
	public static void frames(int count) throws InterruptedException {
		Thread.sleep(count * GameEngine.getInstance().getFrameDelay() + 50);
	}

	/** presses and releases a key, then lets two frames pass. */
	public static void press(int keyCode) throws InterruptedException {
		GameCanvas canvas = GameMidlet.getCanvas();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		frames(2);
	}

	public static void press(char key) throws InterruptedException {
		press((int) key);
	}

	/** the key code of a game action. */
	public static int action(int gameAction) {
		return GameMidlet.getCanvas().getKeyCode(gameAction);
	}

	public static void tap(int x, int y) throws InterruptedException {
		GameCanvas canvas = GameMidlet.getCanvas();
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		frames(2);
	}

	static final int UP = Canvas.UP;
}
