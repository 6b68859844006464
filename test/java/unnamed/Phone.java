package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import com.valroto.home.GameMidlet;

/**
 * starts a MIDlet in headless MicroEmulator and drives its canvas.
 */
public final class Phone {
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;

	public interface Check {
		boolean done() throws Exception;
	}

	/** starts a MIDlet class with the properties of a jad file. */
	public static void start(final String midlet, final String jad) throws Exception {
		// Headless.main does not return while the emulator runs, so it gets a daemon thread that
		// does not keep the JVM alive.
		Thread host = new Thread() {
			public void run() {
				// The system class loader makes the MIDlet's classes the ones the tests load.
				// Records live only in memory, so each run starts with no save, and the screen is
				// 240x320.
				org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240",
						"320", midlet, "--propertiesjad", jad });
			}
		};
		host.setDaemon(true);
		host.start();
		waitFor(new Check() {
			public boolean done() {
				return GameMidlet.getCanvas() != null && GameMidlet.getCanvas().isShown();
			}
		});
	}

	/** waits up to ten seconds for a check to pass. */
	public static void waitFor(Check check) throws Exception {
		// Polls every 20 ms. An AssertionError makes a timeout show as a test failure.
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
		// 30 ms on top of the frame delays, as a margin for the game loop's timing.
		Thread.sleep(count * GameEngine.getInstance().getFrameDelay() + 30);
	}

	/** presses and releases a key code, then waits for a frame to take it. */
	public static void press(int keyCode) throws Exception {
		final GameCanvas canvas = GameMidlet.getCanvas();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		// The canvas clears both fields once a frame has handled the key, so waiting for 0 means
		// the press was taken.
		waitFor(new Check() {
			public boolean done() throws Exception {
				return new Integer(0).equals(get(canvas, "pressedAction")) && new Integer(0).equals(get(canvas, "pressedKeys"));
			}
		});
		frames(1);
	}

	/** presses the key of a game action such as Canvas.UP. */
	public static void action(int gameAction) throws Exception {
		press(GameMidlet.getCanvas().getKeyCode(gameAction));
	}

	public static void tap(int x, int y) throws InterruptedException {
		GameCanvas canvas = GameMidlet.getCanvas();
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		frames(2);
	}

	public static void drag(int x, int fromY, int toY) throws InterruptedException {
		GameCanvas canvas = GameMidlet.getCanvas();
		canvas.pointerPressed(x, fromY);
		// A frame between steps lets the game see press, drag and release as separate events.
		frames(1);
		canvas.pointerDragged(x, toY);
		frames(2);
		canvas.pointerReleased(x, toY);
		frames(1);
	}

	/** @return the colour at a point of what a game screen draws. */
	public static int pixel(Screen2 screen, int x, int y) {
		Image image = Image.createImage(240, 320);
		screen.render(image.getGraphics());
		return color(image, x, y);
	}

	public static int color(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** @return a field of an object, or of a class when target is one. */
	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		// Walks up through superclasses so inherited private fields are found. The last
		// NoSuchFieldException is rethrown at the top.
		for (Class type = target instanceof Class ? (Class) target : target.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
