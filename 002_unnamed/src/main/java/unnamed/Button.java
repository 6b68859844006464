package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * an arbitrary resizable button.
 */
public final class Button extends Item
{
	/** true to draw the button in its active colors. */
	public boolean focused=true;
	/** true while the button has the focus; fire then presses it. */
	public boolean confirming;
	// style of the button (3 different types)
	public byte style = 0;

	/**
	 * Height is the font height plus 4. Width is the text width plus 24, so 40-pixel text gives a
	 * 64-pixel button.
	 */
	public Button(String text, Font font)
	{
		this.text = text;
		this.font = font;
		int myWidth = font.stringWidth(text);
		height = this.font.getHeight() + 4;
		width = myWidth + 10 + 10 + 4;
	}

	public static Button createLabelButton(String text, Font font)
	{
		int myWidth = font.stringWidth(text);

		Button item = new Button(text, font);
		// Label buttons keep only 8 pixels of padding, so 40-pixel text gives a width of 48
		// instead of 64.
		item.width = myWidth + 2 + 2 + 4;
		return item;
	}

	/**
	 * constructs with predefined width.
	 * @param text the text of the button.
	 * @param font the font used for the text.
	 * @param width the width of the button.
	 */
	public Button(String text, Font font, int width)
	{
		// The delegated constructor still sets the height from the font; only the width is
		// replaced.
		this(text, font);
		this.width = width;
	}

	/**
	 * draws nothing.
	 * @param g reference to Graphics.
	 */
	public final void paintEmpty(Graphics g)
	{

	}

	/**
	 * renders the item when not selected.
	 * @param g reference to Graphics.
	 */
	public final void paintButton(Graphics g)
	{
		if (font != null)
		{
			g.setFont(font);
		}

		switch(style)
		{
			// Styles 0 and 2 fill a background before the text. Style 1 draws only the text, and
			// any other style draws nothing.
			case 0: case 2:
				// draw the rectangle
				g.setColor(0xc1d5e0);
				g.fillRect(x, y, width, height);

				if(focused)
				{
					g.setColor(0x000000);
				}
				else
				{
					g.setColor(0x607b8b);
				}

				Draw.drawText(g
							  , text
							  , x + (width >> 1)
							  , y + (height >> 1));
			break;
			case 1:

				if(focused)
				{
					g.setColor(0xff8f00);
				}
				else
				{
					g.setColor(0x607b8b);
				}

				Draw.drawText(g
							  , text
							  , x + (width >> 1)
							  , y + (height >> 1));
			break;
		}
	}


	/**
	 * renders the item when selected.
	 *
	 * @param g reference to Graphics.
	 */
	public final void paintTab(Graphics g)
	{
		if (font != null)
		{
			g.setFont(font);
		}
		switch(style)
		{
			case 0: case 1:

				if(focused)
				{
					g.setColor(0x3296d4);
				}
				else
				{
					g.setColor(0x969696);
				}
				g.fillRect(x, y, width, height);

				if(focused)
				{
					g.setColor(0x000000);
				}
				else
				{
					g.setColor(0x607b8b);
				}
				Draw.drawText(g
							  , text
							  , x + (width >> 1)
							  , y + (height >> 1));

			break;
			// Style 2 differs from styles 0 and 1 only in drawing focused text in white.
			case 2:
				if(focused)
				{
					g.setColor(0x3296d4);
				}
				else
				{
					g.setColor(0x969696);
				}
				g.fillRect(x, y, width, height);

				if(focused)
				{
					g.setColor(0xffffff);
				}
				else
				{
					g.setColor(0x607b8b);
				}

				Draw.drawText(g
							  , text
							  , x + (width >> 1)
							  , y + (height >> 1));
			break;
		}

	}

	/**
	 * draws nothing.
	 *
	 * @param         g reference to Graphics.
	 * @param highlightColor int
	 */
	public final void paintAlt(Graphics g, int highlightColor)
	{

	}

	/**
	 * notifies the listener when the pointer is released over this button.
	 */
	public final void pointerReleased()
	{
		// ItemList shifts the pointer by its own origin and padding before passing a release on,
		// so this test runs in list-content coordinates.
		if (Draw.contains(Input.pointerX,
					Input.pointerY,
					x, y, width, height))
		{
			Draw.log("**********button has pressed*********************");
			if (actionListener != null)
			{
				// The command is always 1, whatever the style.
				actionListener.onAction(this, 1);
			}
		}
	}

}
