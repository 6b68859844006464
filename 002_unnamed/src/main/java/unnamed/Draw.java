package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * drawing helpers: cached images, fonts, text wrapping and list layout.
 */
public final class Draw {
	public static final Font defaultFont = Font.getDefaultFont();
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font listFont = defaultFont;
	/** frame colours. */
	public static final int[] frames = { 0x59a9de };

	/**
	 * Keyed by path; a failed load is not stored, so later calls try again.
	 */
	private static Hashtable images = new Hashtable();
	private static Random rand = new Random();
	/** saved clip rectangles. */
	private static int[] clips = new int[32];
	private static int clipDepth = 0;

	/**
	 * loads an image once and keeps it until releaseImages().
	 * @return the image, or null when there is no such resource.
	 */
	public static Image getImage(String path) {
		Image image = (Image) images.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
				images.put(path, image);
			} catch (IOException e) {
				log("no image " + path);
			}
		}
		return image;
	}

	public static void releaseImages() {
		images.clear();
	}

	public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}

	public static void drawRegion(Graphics g, Image image, int sx, int sy, int width, int height,
			int transform, int x, int y, int anchor) {
		if (image != null && width > 0 && height > 0) {
			g.drawRegion(image, sx, sy, width, height, transform, x, y, anchor);
		}
	}

	public static void drawFullScreen(Graphics g, String path) {
		drawImage(g, getImage(path), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
	}

	/**
	 * draws a number with a sheet of the ten digits.
	 * @param vertical true when the digits are stacked in the sheet.
	 */
	public static void drawNumber(Graphics g, Image digits, boolean vertical, int number, int x, int y, int anchor) {
		String text = String.valueOf(number);
		// A horizontal sheet 100 wide gives digits 10 wide; a vertical one 120 high gives them 12
		// high.
		int w = vertical ? digits.getWidth() : digits.getWidth() / 10;
		int h = vertical ? digits.getHeight() / 10 : digits.getHeight();
		// The anchor is applied by hand because each digit is then drawn top-left.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= text.length() * w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= text.length() * w;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		}
		for (int i = 0; i < text.length(); i++) {
			int d = text.charAt(i) - '0';
			drawRegion(g, digits, vertical ? 0 : d * w, vertical ? d * h : 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static boolean hasKey(int keys, int mask) {
		return (keys & mask) != 0;
	}

	/** @return a random number from min to max, both included. */
	public static int random(int min, int max) {
		// max - min + 1 is the count of values: random(1, 6) takes a remainder of magnitude 0..5,
		// then adds 1.
		return min + Math.abs(rand.nextInt() % (max - min + 1));
	}

	public static boolean contains(int px, int py, int x, int y, int width, int height) {
		// Left and top edges are inside; right and bottom edges are outside.
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/** @return true if a span of height h at y shows in a view of viewHeight scrolled to scrollY. */
	public static boolean isVisible(int scrollY, int viewHeight, int y, int h) {
		// A span that only touches the view edge counts as hidden.
		return y + h > scrollY && y < scrollY + viewHeight;
	}

	public static boolean isInRange(int value, int max) {
		return value >= 0 && value <= max;
	}

	public static void log(String message) {
		if (GameEngine.getInstance().isDebugMode()) {
			System.out.println(message);
		}
	}

	public static void saveState(Graphics g) {
		clips[clipDepth++] = g.getClipX();
		clips[clipDepth++] = g.getClipY();
		clips[clipDepth++] = g.getClipWidth();
		clips[clipDepth++] = g.getClipHeight();
	}

	public static void restoreState(Graphics g) {
		// Restores the last saved clip; calls must pair with saveState in reverse order.
		clipDepth -= 4;
		g.setClip(clips[clipDepth], clips[clipDepth + 1], clips[clipDepth + 2], clips[clipDepth + 3]);
	}

	/** draws text centred on a point. */
	public static void drawText(Graphics g, String text, int centerX, int centerY) {
		g.drawString(text, centerX, centerY - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	public static void drawFrame(Graphics g, int color, int x, int y, int width, int height) {
		g.setColor(color);
		// drawRect covers width + 1 pixels, so 1 is taken off to keep the frame inside width by
		// height.
		g.drawRect(x, y, width - 1, height - 1);
	}

	/** @return an image of a vertical gradient from one colour to another. */
	public static Image createBackground(int top, int bottom, int width, int height) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		for (int y = 0; y < height; y++) {
			// Each channel blends linearly: y 0 gives the top colour; with height 2, top 0 and
			// bottom 255, row 1 gets 127.
			int r = ((top >> 16 & 0xff) * (height - y) + (bottom >> 16 & 0xff) * y) / height;
			int gr = ((top >> 8 & 0xff) * (height - y) + (bottom >> 8 & 0xff) * y) / height;
			int b = ((top & 0xff) * (height - y) + (bottom & 0xff) * y) / height;
			g.setColor(r, gr, b);
			g.drawLine(0, y, width, y);
		}
		return image;
	}

	/** splits text into lines no wider than width; '\n' starts a new line. */
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			lineWidth += font.charWidth(ch);
			// i > start keeps at least one character on a line, so a glyph wider than width still
			// moves on.
			if (lineWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				// The character that overflowed opens the next line and its width counts there.
				lineWidth = font.charWidth(ch);
			}
		}
		// A trailing '\n' adds no empty last line; empty text gives no lines.
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** adds the wrapped lines of text to a list. */
	public static void layoutText(ItemList list, String text, int width, int align) {
		String[] lines = wrapText(text, list.font, width);
		for (int i = 0; i < lines.length; i++) {
			list.appendTextAligned(lines[i], align);
		}
	}

	/**
	 * adds the page links (上一页 / 下一页) of a paged list as its last entry.
	 * @param pageCount the number of pages.
	 * @param page the page shown, from 1.
	 */
	public static void layoutList(ItemList list, int screenWidth, int pageCount, int page) {
		if (pageCount <= 1) {
			return;
		}
		ItemGroup group = new ItemGroup();
		group.type = 1;
		group.width = list.innerWidth;
		WrappedItemList links = new WrappedItemList();
		links.padTop = 2;
		links.padBottom = 2;
		links.font = defaultFont;
		links.clipEnabled = false;
		group.setList(links);
		for (int i = 0; i < 2; i++) {
			// Link 0, 上一页, shows past page 1; link 1, 下一页, before the last page.
			if (i == 0 ? page > 1 : page < pageCount) {
				Item link = new Item(0x59a9de, i == 0 ? "上一页" : "下一页", links.font);
				links.placeAfterLast(link);
				// Indent 5 on screens under 200 wide, else 10.
				link.x += screenWidth < 200 ? 5 : 10;
				links.selectableItems.addElement(link);
			}
		}
		links.selectable = false;
		links.selectIndex(0);
		group.setList(links);
		list.addItem(group);
	}

	/** @return the entry a list shows when it has nothing, lines rows high. */
	public static Item createEmptyItem(int width, byte lines) {
		ItemGroup group = new ItemGroup();
		group.type = 2;
		group.width = width;
		ItemList text = new ItemList();
		text.clipEnabled = false;
		text.selectable = false;
		Item item = text.appendText("暂无记录");
		text.setWidth(width);
		text.centerItem(item);
		item.y = (lines * item.height - item.height) / 2;
		text.contentHeight = lines * item.height;
		group.setList(text);
		return group;
	}
}
