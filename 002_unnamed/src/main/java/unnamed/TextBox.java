package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * creates a simple text box, that can be scrolled
 * with touch interface.
 */
public final class TextBox extends Item
{
	/** the virtual scroll list. */
	private WrappedItemList textBlock;

	/**
	 * initializes fresh.
	 *
	 * @param width the width of the whole item boundary to insert.
	 * @param height the height of the whole item boundary.
	 */
	public TextBox(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * sets the text of this text box.
	 * a null text removes the text block.
	 *
	 * @param text String
	 */
	public final void setText(String text)
	{
		// A null text drops the block but leaves the previous text field.
		if (text == null)
		{
			textBlock = null;
			return;
		}
		this.text = text;
		// 2 pixels inset on each side
		int innerOffset = 2 + 2;
		// The 5 pixels match the list scrollbar. For example, width 120 gives a wrap width of 111.
		int innerWidth = (width - 5) - innerOffset;
		// owner must be set, so the box must belong to a list before its text is set. The block's
		// bounds use x and y as they are now, so moving the box later leaves its text behind.
		textBlock = WrappedItemList.createWrapped(text, innerWidth
								   , owner.font);
		// assign inset bounds of this
		textBlock.setBounds(x + 2
									, y + 2
									, width - 2 - 2
									, height - 2 - 2);
	}


	/**
	 * paints the text of this item.
	 * @param g reference to Graphics.
	 */
	public final void paintEmpty(Graphics g)
	{
		if (textBlock != null)
		{
			g.setColor(0);
			textBlock.paint(g);
		}
	}

	/**
	 * paints the enclosing frame of this item.
	 * @param g reference to Graphics.
	 */
	public final void paintButton(Graphics g)
	{
		// draw a border
		g.setColor(0xffffff);
		g.fillRect(x + 2, y + 2, width - 2 - 2, height
				 - 2 - 2);
		g.setColor(0xc8c8c8);
		// drawRect covers one pixel more than its size, hence the -1.
		g.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height
				 - 2
				 - 2
				 - 1);

		paintEmpty(g);
	}

	/**
	 * renders the enclosing frame of this item when selected.
	 * @param g reference to Graphics.
	 */
	public final void paintTab(Graphics g)
	{
		// draw a border
		Draw.drawFrame(g, Draw.frames[0]
					   , x + 2, y + 2, width - 2 - 2, height - 2 - 2);

		g.setColor(0xffffff);
		g.fillRect(x + 2, y + 2, width - 2 - 2, height - 2
				 - 2);
		//selected item border
		g.setColor(0x59a9de);
		g.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height - 2 - 2
				 - 1);
		// The second inset rectangle makes the selected border two pixels thick.
		g.drawRect(x + 2 + 1, y + 2 + 1, width - 2 - 2 - 3, height
				 - 2 - 2 - 3);

		paintEmpty(g);
	}

	/**
	 * handles per-frame logic.
	 **/
	public final void update()
	{
		if (textBlock != null)
		{
			textBlock.update();
		}
	}

	/**
	 * tests if we can move up.
	 * @return boolean
	 **/
	public final boolean canMoveUp()
	{
		if (textBlock != null)
		{
			if (textBlock.overflowing)
			{
				// Only an overflowing block holds the selection; otherwise the list may move on.
				return ( (textBlock.isAtBottom()));
			}
		}
		return true;
	}

	/**
	 * tests if we can move down.
	 * @return boolean
	 **/
	public final boolean canMoveDown()
	{
		if (textBlock != null)
		{
			if (textBlock.overflowing)
			{
				return ( (textBlock.isAtTop()));
			}
		}
		return true;
	}
}
