package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * an entry of a list or a screen: a line of text at a position.
 */
public class Item
{
	public int x;
	public int y;
	public int width;
	public int height;
	public String text;
	public Font font;
	/** the colour of the text; entries made with a colour are links. */
	public int align;
	/** 0 an entry, 1 the page links, 2 the empty entry. */
	public byte type;
	/** the list that holds this. */
	public ItemList owner;
	/** told when this is pressed. */
	public ActionListener actionListener;

	public Item()
	{
	}

	public Item(int align, String text, Font font)
	{
		this.align = align;
		this.text = text;
		this.font = font;
		// Size is taken once from the font; changing text or font later leaves hitTest and
		// paintAlt using the old size.
		width = font.stringWidth(text);
		height = font.getHeight();
	}

	public void paintEmpty(Graphics g)
	{
		// Items made with no arguments have no font; the font set before is kept.
		if (font != null)
		{
			g.setFont(font);
		}
		g.setColor(align);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void paintSelected(Graphics g)
	{
		paintEmpty(g);
	}

	public void paintButton(Graphics g)
	{
		paintEmpty(g);
	}

	public void paintTab(Graphics g)
	{
		paintEmpty(g);
	}

	/** marks this as the chosen one of a row. */
	public void paintAlt(Graphics g, int highlightColor)
	{
		g.setColor(highlightColor);
		// Frames the text with a margin: x 10, width 40 gives a frame from x 8 to 51.
		g.drawRect(x - 2, y, width + 3, height - 1);
	}

	public boolean hitTest(int px, int py)
	{
		return Draw.contains(px, py, x, y, width, height);
	}

	/** fire presses this: its listener is told, or else its list fires its selection. */
	public void update()
	{
		if (Input.keyAction == Canvas.FIRE)
		{
			if (actionListener != null)
			{
				// 1 is what a fired entry reports to its own listener.
				actionListener.onAction(this, 1);
			}
			else if (owner != null)
			{
				// -2 is what a fired list reports; Screen.onAction treats only commands below -2
				// as tab moves, so this goes on to handleEvent as is.
				owner.performAction(false, -2);
			}
		}
	}

	public void pointerPressed()
	{
	}

	public void pointerReleased()
	{
	}

	public boolean canMoveUp()
	{
		return true;
	}

	public boolean canMoveDown()
	{
		return true;
	}
}
