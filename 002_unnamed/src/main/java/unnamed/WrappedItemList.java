package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * implements a simple selectable list that renders
 * with word wrapping and scrolling support.
 */
public final class WrappedItemList extends ItemList
{
	public WrappedItemList()
	{
		// Lines added by appendText go only to items, so nothing is selectable until items are
		// added to this empty vector.
		setup();
		// Without highlighting, paintItem draws rows with paintTab and paintButton.
		highlightSelected = false;
		sideKeyActions = false;
		selectableItems = new Vector();
		font = Draw.listFont;
	}


	/**
	 * handles key events for the focused list.
	 */
	public final void update()
	{
		// assume a different func semantics.
		int key = Input.keyActionAlt;
		// Nothing in this class changes fitted from true, so the primary action is read.
		if (fitted)
		{
			key = Input.keyAction;
		}
		switch (key)
		{
			case Canvas.UP:
			{
				//move Up
				if (overflowing)
				{
					// Each update while UP is reported scrolls 4 pixels, and only when the text
					// overflows.
					scrollY = ScrollUtil.scroll(
							wrapBackward
							, scrollY
							, -4
							, innerHeight
							, contentHeight);
				}
				break;
			}
			case Canvas.LEFT:
				//fall
			case Canvas.RIGHT:
			{
				// Left and right read keyActionAlt directly, whatever fitted says.
				if (Input.keyActionAlt == Canvas.LEFT)
				{
					selIdx--;
				}
				else if (Input.keyActionAlt == Canvas.RIGHT)
				{
					selIdx++;
				}

				//scroll automatically
				scrollToSelected();

				break;
			}

			case Canvas.DOWN:
			{
				//Move Down
				if (overflowing)
				{
					scrollY = ScrollUtil.scroll(
							wrapForward
							, scrollY
							, 4
							, innerHeight
							, contentHeight);
				}
				break;
			}
			case Canvas.FIRE:
			{
			if (actionListener != null)
			{
				// FIRE passes selIdx as the command, unlike the 1 fired by pointer releases.
				actionListener.onAction(this, selIdx);
			}
				break;
			}
		}
	}

	/**
	 * Performs a selection test across all selectable items using the
	 * pointer or a pending pointer position. If an item is found, it is
	 * selected and an action event is fired for it.
	 */
	public final void selectAtPointer()
	{
		if (selectedItem != null)
		{
			Draw.log("  " + selectedItem);
			selectedItem.pointerPressed();
		}
		// translate touch coordinate into local list space
		int pIdx, px, py;

		// pendingY arrives already shifted by the parent list and is consumed once; later events
		// fall back to the screen translation.
		if (Input.pendingY != -1)
		{
			px = Input.pointerX - x;
			py = Input.pendingY - y;
			Input.pendingY = -1;

			// halt if not in range
			if (!Draw.contains(px, py, 0, 0, innerWidth, innerHeight))
			{
				return;
			}
			py += scrollY;
		}
		else
		{
			// translate touch coordinate into local list space
			px = (Input.pointerX
					- Input.screenGraphics.getTranslateX() - x);
			py = (Input.pointerY
					- Input.screenGraphics.getTranslateY() - y);

			// halt if not in range
			if (!Draw.contains(px, py, 0, 0, innerWidth, innerHeight))
			{
				return;
			}
			// reference scrolling
			py += scrollY;
		}

		pIdx = -1;

		Item item;

		int itemsLen = selectableItems.size();
		for (int i = 0; i < itemsLen; i++)
		{
			item = (Item) (selectableItems.elementAt(i));

			// with select highlighting enabled,
			// consider the boundary of the selection area only.
			if (highlightSelected)
			{
				if (Draw.contains(px
								  , py
								  , padLeft
								  , item.y
								  , innerWidth
								  , item.height))
				{
					pIdx = i;
					break;
				}
			}
			// let the item test the hit itself
			else
			{
				if (item.hitTest(px, py))
				{
					pIdx = i;
					break;
				}
			}
		}
		if (pIdx != -1)
		{
			boolean changed = (selIdx != pIdx);

			//update selection
			selectIndex(pIdx);

			if (changed)
			{
				refreshSelection();
			}
			else
			{
				fireSelection(true);
			}
		}
	}

	/**
	 * creates a list holding the text wrapped into lines.
	 *
	 * @param text String
	 * @param width int
	 * @param font Font
	 * @return WrappedItemList
	 */
	public final static WrappedItemList createWrapped(
		String text
		, int width
		, Font font)
	{
		WrappedItemList list = new WrappedItemList();
		// The font is set before appending so that createItem measures each line with it.
		list.font = font;
		String[] lines = Draw.wrapText(text, font, width);
		for (int i = 0; i < lines.length; i++)
		{
			list.appendText(lines[i]).font = font;
		}
		return list;
	}


	/** invoked when the pointer is pressed in this. **/
	public final void pointerPressed()
	{
		// selectIndex(-1) also scrolls toward the first selectable row, if there is one, before
		// the press is handled.
		clearSelection();
		super.pointerPressed();
	}

	/**
	 * Invoked when a pointer is released
	 * in this.
	 */
	public final void pointerReleased()
	{
		clearSelection();
		super.pointerReleased();
	}

	/**
	 * removes the selection.
	 */
	private void clearSelection()
	{
		selectIndex(-1);
		selectedItem = null;
	}

	/**
	 * true to read the primary key action instead of the alternate one.
	 */
	private boolean fitted = true;
}
