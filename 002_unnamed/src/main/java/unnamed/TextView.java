/*
 * Wraps text into lines with Draw.wrapText for the box width and keeps scrollLine as the first
 * line shown. paint draws as many whole lines as fit from there. In mode 1, while active, each
 * paint call raises typed by 2 and draws only that many characters, so the text types out. setText
 * and reset both restart scrolling and typing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * text wrapped into a box, scrolled a line at a time; in mode 1 it is typed
 * out a few characters a frame while active.
 */
public final class TextView {
	private String[] lines = new String[0];
	private Font font = Draw.defaultFont;
	private int x;
	private int y;
	private int width;
	private int height;
	/** Graphics.HCENTER centres the lines, Graphics.VCENTER centres the text in the box. */
	private int align;
	private int color;
	private int lineGap;
	private int scrollLine;
	/**
	 * Only mode 1 changes anything in paint: the typing out.
	 */
	private byte mode;
	private boolean active;
	/** characters typed out so far. */
	private int typed;

	public void setText(String text, Font font, int x, int y, int width, int height, int align) {
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.align = align;
		lines = Draw.wrapText(text, font, width);
		scrollLine = 0;
		typed = 0;
	}

	public void reset() {
		lines = new String[0];
		scrollLine = 0;
		typed = 0;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setLineGap(int lineGap) {
		this.lineGap = lineGap;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setScrollLine(int line) {
		scrollLine = line;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * n lines take n*fontHeight + (n-1)*lineGap, so n fits while n*(fontHeight+lineGap) <=
	 * height+lineGap; font 16, gap 4, height 40 gives (40+4)/20 = 2; never less than 1.
	 */
	private int visibleLines() {
		return Math.max(1, (height + lineGap) / (font.getHeight() + lineGap));
	}

	public boolean canScrollUp() {
		return scrollLine > 0;
	}

	/**
	 * With 4 lines and 2 visible, scrolling stops at scrollLine 2, where 2+2 is no longer below 4.
	 */
	public boolean canScrollDown() {
		return scrollLine + visibleLines() < lines.length;
	}

	public void scrollUp() {
		if (canScrollUp()) {
			scrollLine--;
		}
	}

	public void scrollDown() {
		if (canScrollDown()) {
			scrollLine++;
		}
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		int lineHeight = font.getHeight() + lineGap;
		// Near the end fewer lines than fit may remain, e.g. scrollLine 3 of 4 lines draws 1.
		int count = Math.min(visibleLines(), lines.length - scrollLine);
		int top = y;
		// E.g. height 40, one line of height 20: the text starts 10 lower.
		if ((align & Graphics.VCENTER) != 0 && count * lineHeight < height) {
			top += (height - count * lineHeight) / 2;
		}
		// MAX_VALUE stands for no limit when not typing out; typing advances per paint call, not
		// per second.
		int left = Integer.MAX_VALUE;
		if (mode == 1 && active) {
			typed += 2;
			left = typed;
		}
		// Line breaks count no characters; a line cut short leaves left at 0, which ends the loop.
		for (int i = 0; i < count && left > 0; i++) {
			String line = lines[scrollLine + i];
			if (left < line.length()) {
				line = line.substring(0, left);
			}
			left -= line.length();
			if ((align & Graphics.HCENTER) != 0) {
				g.drawString(line, x + width / 2, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString(line, x, top + i * lineHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
