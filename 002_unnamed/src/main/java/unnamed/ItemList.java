package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * a basic scrollable item view.
 *
 * - items can be placed one per line, after the last item or right aligned.
 * - selection can be wrapped around at both ends.
 * - a scrollbar is drawn when the contents don't fit.
 */
public class ItemList extends ListBase
{
	/** kind of list. */
	public byte listType = 0;

	// selection state
	/** true if the selected row is highlighted across the list width. */
	public boolean highlightSelected = true;
	/** true if this list can be user controlled. */
	public boolean selectable = true;
	/** true if this list can be left empty. */
	public boolean allowEmpty;
	/** true if selection wraps from end to start when going down. */
	public boolean wrapForward = true;
	/** true if selection wraps from start to end when going up from top. */
	public boolean wrapBackward = true;
	/** true if the left and right keys trigger the back and confirm actions. */
	public boolean sideKeyActions = highlightSelected;

	/** true if painting is clipped to the list bounds. */
	public boolean clipEnabled = true;

	/** the font used to render items. */
	public Font font;
	/** the default font used to render items. */
	private static Font DEFAULT_FONT = Draw.defaultFont;

	/** selected item by index. */
	public short selIdx = -1;

	/** the list's horizontal position coordinate. */
	public int x;
	/** the list's vertical position coordinate. */
	public int y;

	/** scrolling position. */
	public int scrollY;
	/** scrolling position when a drag started. */
	private int lastScrollY;

	/** inner width of the list, minus margins and scrollbar. */
	public int innerWidth;
	/** total width of the list. */
	public int width;
	/** inner height of the list, minus margins. */
	public int innerHeight;
	/** total height of the list. */
	public int height;
	/** total height used by the list contents. */
	public int contentHeight;

	/** space after an Item. */
	public byte itemGap = 0;
	/** Items that are rendered. */
	public Vector items;
	/** Items that can be selected. */
	public Vector selectableItems;

	/** true if the selection highlight is painted. */
	private boolean showSelection = true;
	/** true if the list contents don't fit in its bounds. */
	public boolean overflowing;

	// padding for the items
	/** left padding for items. */
	public byte padLeft = 0;
	/** right padding for items. */
	public byte padRight = 0;
	/** top padding for items. */
	public byte padTop = 0;
	/** bottom padding for items. */
	public byte padBottom = 0;

	/** the highlight color of selected alternative option items. */
	private int highlightColor = 0x59a9de;

	/** the item currently highlighted. */
	public Item selectedItem = null;

	/**
	 * Constructs a new empty list.
	 */
	public ItemList()
	{
		setup();
		font = DEFAULT_FONT;
		items = new Vector();
		// By default both names refer to one vector, so selIdx indexes the rendered items.
		// getSelectedItem and removeSelected rely on that and read items directly.
		selectableItems = items;
	}

	private Item createItem(String text)
	{
		Item item = new Item();
		item.text = text;
		// The size always comes from the list font; a font assigned to the item afterwards does
		// not change its width or height.
		item.width = font.stringWidth(text);
		item.height = font.getHeight();
		return item;
	}

	/**
	 * ensures the current selection is within [-1] ... [listSize - 1] range
	 * according to allowEmpty and the wrap flags.
	 */
	public final void clampSelection()
	{
		// An empty list leaves selIdx untouched. Below zero, allowEmpty gives -1; otherwise the
		// result is 0 without wrapBackward, or the last index with it. Past the end, the result is
		// 0 with wrapForward, otherwise the last index. For example, five items with selIdx 5 and
		// wrapForward give 0.
		if (selectableItems.size() == 0)
		{
			return;
		}
		if (selIdx < 0)
		{
			if (allowEmpty)
			{
				// Clearing selectable stops update() and hides the highlight, and nothing in this
				// class sets it back.
				selectable = false;
				selIdx = -1;
				return;
			}
			if (!wrapBackward)
			{
				selIdx = 0;
				return;
			}
		}
		else if (selIdx <= selectableItems.size() - 1)
		{
			return;
		}
		else if (wrapForward)
		{
			selIdx = 0;
			return;
		}
		// go to the last option
		selIdx = (short) (selectableItems.size() - 1);
	}


	/**
	 * changes bounds of this control.
	 *
	 * @param x horizontal position
	 * @param y vertical position
	 * @param width width
	 * @param height height
	 */
	public final void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		setWidth(width);
		setHeight(height);
	}

	/**
	 * sets the width of the list.
	 *
	 * @param width the new width
	 */
	public final void setWidth(int width)
	{
		// The 5 scrollbar pixels are reserved even when nothing overflows. For example, width 100
		// with 4 pixels of padding on each side gives innerWidth 87.
		this.width = width;
		// 5 pixels for the scrollbar
		innerWidth = width - 5 - padLeft - padRight;
	}

	/**
	 * sets the height of the list.
	 *
	 * @param height the new height
	 */
	public final void setHeight(int height)
	{
		// Only the vertical padding is excluded. For example, height 80 with padTop 2 and
		// padBottom 2 gives 76.
		this.height = height;
		innerHeight = height - padTop - padBottom;
	}


	/**
	 * paints the items that are visible within the given clip area.
	 *
	 * @param g Graphics
	 * @param clipX The left edge of the clip.
	 * @param clipY The top edge of the clip.
	 * @param clipWidth The with of the clip.
	 * @param clipHeight The height of the clip.
	 * @param paintSelection When false, selected item will not be painted.
	 */
	private void paintItems(Graphics g
							, int clipX, int clipY
							, int clipWidth, int clipHeight
							, boolean paintSelection)
	{
		if (items.size() == 0)
		{
			return;
		}

		if (clipEnabled)
		{
			Draw.saveState(g);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}

		// Items keep content coordinates, so the origin moves to the clip corner minus scrollY.
		// The inverse translate below must undo exactly this.
		g.translate(clipX, clipY - scrollY);

		// render selection, if needed
		if (!selectable || selIdx == -1 || !paintSelection
				|| selectableItems.size() <= 0)
		{
			// selectedItem is rebuilt on every paint, before the item loop, because paintItem
			// picks the selected look by comparing against it. Key and pointer handling use the
			// value from the last paint.
			selectedItem = null;
		}
		else
		{
			// selIdx must be below selectableItems.size() here, or Vector.elementAt throws.
			selectedItem = (Item) (selectableItems.elementAt(selIdx));
			// highlight visible option
			if (Draw.isVisible(scrollY
							   , clipHeight
							   , selectedItem.y
							   , selectedItem.height))
			{
				if (highlightSelected)
				{
					g.setColor(0xebebeb);
					// When the scrollbar is shown, the band stops short of it; otherwise it spans
					// the whole width.
					if (overflowing)
					{
						g.fillRect(padLeft, selectedItem.y
								   , innerWidth - padLeft - 1
								   , selectedItem.height);
					}
					else
					{
						g.fillRect(padLeft, selectedItem.y
								   , width, selectedItem.height);
					}
				}
				else
				{
					selectedItem.paintAlt(g, highlightColor);
				}
			}
		}

		// crawl entries and render visible ones
		for (int i = 0; i < items.size(); i++)
		{
			Item item = (Item) (items.elementAt(i));

			// skip next item if no part is in range
			if (Draw.isVisible(scrollY, clipHeight, item.y, item.height))
			{
				paintItem(item, g);
			}
		}

		// pop translation
		g.translate(-clipX, -clipY + scrollY);

		if (clipEnabled)
		{
			// retrieve state
			Draw.restoreState(g);
		}
	}

	/**
	 * renders the list.
	 *
	 * @param g Graphics
	 */
	public final void paint(Graphics g)
	{
		// temporary variables
		int inX;
		int inY;
		int areaX;

		// overflowing is recomputed only during paint, so code that reads it between paints sees
		// the state of the last paint.
		int inHeight;
		// determine if the list can be scrolled
		overflowing = contentHeight > innerHeight;

		// start from top left boundary of the list and go
		// to the right, plus potential padding
		inX = x + padLeft;
		inY = y;

		// horizontal position of the scrollbar
		areaX = x + width - 5;
		inHeight = contentHeight;

		// if overflow exists, reduce the height of the inner area into a
		// window and leave room for the scrollbar.
		if (overflowing)
		{
			inHeight = innerHeight;
			// paint items
			paintItems(g, inX, inY + padTop, innerWidth, inHeight,
					   showSelection);
		}
		else
		{
			// paint items across the full width
			paintItems(g, inX, inY + padTop, width, inHeight,
					   showSelection);
		}

		// render the scrollbar when the contents overflow
		if (overflowing)
		{
			if (clipEnabled)
			{
				// State is saved because the setClip below replaces the clip for the scrollbar.
				Draw.saveState(g);
			}

			int barY = y + padTop;
			int scroll = scrollY;
			// The thumb is scaled by innerHeight / contentHeight, and scroll is capped so the
			// thumb never passes the end of the track. For example, innerHeight 100, contentHeight
			// 400 and scrollY 300 give a 25-pixel thumb at offset 75.
			if (contentHeight != 0 && contentHeight >= innerHeight)
			{
				if (scroll + innerHeight > contentHeight)
				{
					scroll = contentHeight - innerHeight;
				}
				g.setClip(areaX, barY, 5, innerHeight);
				g.setColor(0xd2d2d2);
				g.fillRect(areaX, barY, 5, innerHeight);

				int thumbHeight = innerHeight * innerHeight / contentHeight;
				int thumbY = scroll * innerHeight / contentHeight;
				g.setColor(0x6c6c6c);
				g.fillRect(areaX, barY + thumbY, 5, thumbHeight);
			}

			if (clipEnabled)
			{
				Draw.restoreState(g);
			}
		}
	}

	/**
	 * renders an item.
	 * @param item the item to render
	 * @param g reference to Graphics.
	 */
	public void paintItem(Item item, Graphics g)
	{
		g.setFont(font);
		// Highlighted lists draw rows with paintSelected and paintEmpty; otherwise items draw
		// themselves with paintTab and paintButton.
		if (highlightSelected)
		{
			if (selectedItem == item)
			{
				item.paintSelected(g);
			}
			else
			{
				item.paintEmpty(g);
			}
		}
		else
		{
			if (selectedItem == item)
			{
				item.paintTab(g);
			}
			else
			{
				item.paintButton(g);
			}
		}
	}


	/**
	 * inserts a new item below the last.
	 *
	 * @param item the item to insert.
	 */
	public final void addItem(Item item)
	{
		// gap before every item but the first
		if (items.size() > 0)
		{
			// Only gaps between items count. For example, gap 2 and three 10-pixel items give y
			// values of 0, 12 and 24 and a contentHeight of 34.
			contentHeight += itemGap;
		}
		item.y = contentHeight;
		items.addElement(item);
		contentHeight += item.height;
		item.owner = this;
	}

	/**
	 * inserts a new item in front of others.
	 *
	 * @param text label text.
	 * @param align unused; the item is left aligned.
	 *
	 * @return the item to format.
	 */
	public final Item insertFirst(String text, int align)
	{
		// create the item, left aligned.
		Item item = createItem(text);
		// The align argument is ignored.
		item.align = 0;

		// space taken by the new item.
		int offset = item.height;

		if (items.size() > 0)
		{
			// Every existing item moves down by the new item's height plus one gap, including
			// items that share a line.
			offset += itemGap;
		}

		// Update each item's position with the new offset.
		for (int i = 0; i < items.size(); ++i)
		{
			Item current = ((Item) items.elementAt(i));
			current.y += offset;
		}

		// Insert the item at the beginning of the list.
		items.insertElementAt(item, 0);

		contentHeight += offset;

		// The owner of the item is this.
		item.owner = this;

		return item;
	}

	/**
	 * centers the item on list bounds horizontally.
	 * @param item the item to be centered.
	 */
	public final void centerItem(Item item)
	{
		// Shift binds more loosely than subtraction, so this is (innerWidth - width) / 2. For
		// example, 87 and 27 give 30.
		item.x = innerWidth - item.width >> 1;
	}

	/**
	 * adds an item without changing its position.
	 *
	 * @param item the item to insert.
	 */
	public final void appendItem(Item item)
	{
		// Neither y nor contentHeight is updated. The caller positions the item, and a taller item
		// on the same line does not grow the content.
		items.addElement(item);
		item.owner = this;
	}

	/**
	 * inserts a new item below the last.
	 *
	 * @param text label text.
	 *
	 * @return the item created.
	 */
	public final Item appendText(String text)
	{
		Item item = createItem(text);
		addItem(item);
		return item;
	}

	/**
	 * inserts a new item below the last.
	 *
	 * @param text label text.
	 * @param align alignment of the text.
	 *
	 * @return the item to format.
	 */
	public final Item appendTextAligned(String text, int align)
	{
		Item item = appendText(text);
		item.align = align;
		return item;
	}

	/**
	 * inserts a new item below the last.
	 *
	 * @param text label text.
	 * @param font the font of the text.
	 *
	 * @return the item to format.
	 */
	public final Item appendTextFont(String text, Font font)
	{
		Item item = appendText(text);
		item.align = 0;
		item.font = font;

		return item;
	}

	// horizontal flow layout oriented methods ////////////////////////////////////////////////

	/**
	 * adds an item after the last one if it fits in the line,
	 * otherwise below it.
	 * @param text label text.
	 * @param align alignment of the text.
	 * @param font the font used by the item.
	 * @return the item created.
	 */
	public final Item appendFlowItem(String text, int align, Font font)
	{
		Item item = createItem(text);

		item.align = align;
		item.font = font;

		if (items.size() <= 0)
		{
			addItem(item);
		}
		else
		{
			Item last = (Item) (items.lastElement());

			// The item joins the last line only if its right edge would stay within innerWidth.
			if (last.x + last.width + item.width <= innerWidth)
			{
				placeAfterLast(item);
			}
			else
			{
				addItem(item);
			}
		}
		return item;
	}

	/**
	 * inserts a new item after the last, character-wrapping the text
	 * as needed. the part that doesn't fit goes into a new line.
	 *
	 * @param text label text.
	 * @param align unused; the item is left aligned.
	 *
	 * @return the item placed after the last one.
	 */
	public final Item appendWrappedText(String text, int align)
	{
		// assume left aligned for size call
		Item item = createItem(text);
		item.align = 0;
		if (items.size() <= 0)
		{
			placeAfterLast(item);
		}
		else
		{
			Item last = (Item) items.lastElement();

			// no wrapping needed if the whole text fits
			if (last.x + last.width + item.width <= innerWidth)
			{
				placeAfterLast(item);
			}
			else
			{
				// Widths are summed from the end of the last item. The first character whose
				// running total reaches innerWidth starts the new line, so an exact fit still
				// wraps. If no character reaches it, index stays 0: an empty item stays on the
				// line and all the text moves down.
				int nowX = last.x + last.width;
				int index = 0;

				// find the first character that doesn't fit
				for (int i = 0; i < text.length(); i++)
				{
					char ch = text.charAt(i);
					nowX += font.charWidth(ch);

					if (nowX >= innerWidth)
					{
						index = i;

						break;
					}
				}

				// the part that fits stays on the current line
				item = createItem(text.substring(0, index));
				item.align = 0;

				placeAfterLast(item);
				// the rest goes into a new line
				appendTextAligned(text.substring(index), 0);
			}
		}
		// The returned item is only the part on the current line, not the wrapped remainder.
		return item;
	}

	/**
	 * inserts a new item right aligned on the last line if it fits,
	 * otherwise below it.
	 *
	 * @param text label text.
	 * @param align alignment of the text.
	 *
	 * @return the item to format.
	 */
	public final Item appendInlineText(String text, int align)
	{
		Item item = createItem(text);

		item.align = align;

		if (items.size() <= 0)
		{
			addItem(item);
		}
		else
		{
			Item last = (Item) (items.lastElement());

			if (last.x + last.width + item.width <= innerWidth)
			{
				// placeRight sets x from the item width and ignores align.
				placeRight(item);
			}
			else
			{
				addItem(item);
			}
		}

		return item;
	}

	/**
	 * inserts a new item on the last line. justifies right.
	 *
	 * @param text label text.
	 * @param align justify mode.
	 *
	 * @return the item to format.
	 */
	public final Item appendSameLine(String text, int align)
	{
		Item item = createItem(text);
		item.align = align;
		placeRight(item);
		return item;
	}

	/**
	 * inserts a new item on the last line. justifies right.
	 *
	 * @param item item to insert.
	 *
	 * @return the item to format.
	 */
	public final Item placeRight(Item item)
	{
		if (items.size() > 0)
		{
			Item last = (Item) (items.lastElement());
			// The item sits flush with the right edge of innerWidth on the last item's row, and
			// contentHeight does not grow.
			item.x = innerWidth - (item.width);
			item.y = last.y;
			appendItem(item);
		}
		else
		{
			addItem(item);
		}
		return item;
	}

	/**
	 * inserts a new item after the last on the same line.
	 *
	 * @param item item to insert.
	 */
	public final void placeAfterLast(Item item)
	{
		if (items.size() > 0)
		{
			Item last = (Item) (items.lastElement());
			item.x = last.x + last.width;
			item.y = last.y;
			appendItem(item);
		}
		else
		{
			addItem(item);
		}
	}

	/**
	 * inserts a new item after the last on the same line.
	 *
	 * @param text label text.
	 * @param align justify mode.
	 *
	 * @return the item to format.
	 */
	public final Item appendAligned(String text, int align)
	{
		Item item = createItem(text);
		item.align = align;
		placeAfterLast(item);
		return item;
	}

	/**
	 * appends an item after the last on the same line, using the given font.
	 * @param text the text of the header.
	 * @param font the font of the heading text.
	 * @return the item constructed.
	 */
	public final Item appendHeading(String text, Font font)
	{
		Item item = createItem(text);
		item.align = 0x59a9de;
		item.font = font;
		placeAfterLast(item);
		return item;
	}

	/**
	 * removes the selected item and moves the items below it up.
	 * clamps selection to end of items.
	 */
	public final void removeSelected()
	{
		// remove selected, if valid index
		if ((selIdx >= 0) && (selIdx < items.size()))
		{
			// This indexes items, not selectableItems.
			Item item = (Item) items.elementAt(selIdx);

			if (items.size() != 0)
			{
				int index = items.indexOf(item);

				// removes selected entry
				items.removeElement(item);
				// Removing a row frees its height plus one gap, except when it was the only item.
				// Items after it move up by that amount.
				int offset = item.height;

				if (items.size() > 0)
				{
					offset += itemGap;
				}

				contentHeight -= offset;

				for (int i = index; i < items.size(); i++)
				{
					item = (Item) items.elementAt(i);
					item.y -= offset;
				}

				// scroll up if height permits
				scrollY -= offset;

				// scrollY follows the content up by the same offset, floored at 0.
				if (scrollY < 0)
				{
					scrollY = 0;
				}
			}
		}

		// Removing the last row steps the selection back; on an emptied list it becomes -1.
		if (selIdx >= items.size())
		{
			selIdx--;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	 * handles a pointer press on the list.
	 * items that handle input themselves get the event passed on.
	 */
	public void pointerPressed()
	{
		Item item;
		// The selection is cleared first, so a miss in selectAtPointer leaves selIdx at -1.
		selectedItem = null;
		selIdx = -1;
		selectAtPointer();

		Draw.log("::::::::::CM_list selIdx:" + selIdx);

		if (selIdx == -1)
		{
			return;
		}
		item = getSelectedItem();

		if (((item instanceof ItemGroup) || (item instanceof Button)))
		{
			// make the pointer relative to the list contents.
			Input.pointerX -= (x + padLeft);
			Input.pointerY -= (y + padTop);
			// The shifted pointer stays in Input for every later reader. pendingY adds this list's
			// scroll so a nested WrappedItemList can read it once in content space.
			Input.pendingY = Input.pointerY + scrollY;

			Draw.log(".............item pointerPressed");
			item.pointerPressed();

		}
		else
		{
			Draw.log("baseItem pressed...");
		}
	}

	/**
	 * invoked when a pointer is released on the list.
	 */
	public void pointerReleased()
	{
		Item item;
		selectedItem = null;
		selIdx = -1;
		selectAtPointer();
		if (selIdx == -1)
		{
			return;
		}
		item = getSelectedItem();

		if (((item instanceof ItemGroup) || (item instanceof Button)))
		{
			// make the pointer relative to the list contents.
			Input.pointerX -= (x + padLeft);
			Input.pointerY -= (y + padTop);
			Input.pendingY = Input.pointerY + scrollY;
			Draw.log(".............item pointerReleased");
			item.pointerReleased();
		}

		if (selIdx == -1)
		{
			return;
		}

		// Any hit fires command 1, after the item has handled the release itself.
		if (actionListener != null)
		{
			Draw.log("...menuAction...");
			actionListener.onAction(this, 1);
		}
	}

	/**
	 * retrieves whether the pointer lies within the list's inner bounds.
	 *
	 * @return true if it does.
	 */
	public final boolean isSelectionVisible()
	{
		// Raw pointer coordinates are tested, without the graphics translation that
		// selectAtPointer removes.
		if (Draw.contains(Input.pointerX, Input.pointerY, x, y, innerWidth, innerHeight))
		{
			return true;
		}
		Draw.log("yOff:" + scrollY
						 + " Input.screenGraphics.getTranslateY():"
						 + Input.screenGraphics.getTranslateY());

		return false;
	}

	/**
	 * attempts to select an option by using the touchscreen.
	 * note that proper drawing translations must be assured prior to call.
	 */
	public void selectAtPointer()
	{
		// The item selected at the last paint receives the press before the new hit test runs.
		if (selectedItem != null)
		{
			Draw.log("  " + selectedItem);
			selectedItem.pointerPressed();
		}

		// translate touch coordinate into local list space
		int pIdx, px, py;

		// Removing the screen translation puts the pointer in the same coordinates as x and y.
		px = Input.pointerX
				- Input.screenGraphics.getTranslateX() - x;
		py = Input.pointerY
				- Input.screenGraphics.getTranslateY() - y;

		// halt if not in range
		if (!Draw.contains(px, py, 0, 0, innerWidth, innerHeight))
		{
			// Out-of-window touches return before scrollY is added, so hidden rows cannot be hit.
			return;
		}
		// reference scrolling
		py += scrollY;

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
				// With highlighting, a hit is anywhere in the row band from padLeft, not only on
				// the item.
				if (Draw.contains(px, py, padLeft, item.y, innerWidth, item.height))
				{
					pIdx = i;
					break;
				}
			}
			else
			{
				// let the item test the hit itself
				if (item.hitTest(px, py))
				{
					pIdx = i;
					break;
				}
			}
		}
		Draw.log("********************************************pIdx:"
						 + pIdx + "      selIdx:" + selIdx);
		if (pIdx == -1)
		{
			// A miss leaves selIdx as it was.
			return;
		}

		boolean changed = (selIdx != pIdx);
		// select found item, if iterated
		if (pIdx == -1)
		{
			selIdx = 0;
			clampSelection();
			selIdx = -1;
		}
		else
		{
			selIdx = (short) pIdx;
			// clampSelection may still adjust the index, and the selection fires whether or not it
			// changed.
			clampSelection();
			if (changed)
			{
				fireSelection(true);
			}
			else
			{
				fireSelection(true);
			}
		}
	}


	/**
	 * fires an action for the current selection.
	 */
	public final void refreshSelection()
	{
		fireSelection(true);
	}

	/**
	 * generates a user action of the current option selected.
	 */
	public final void fireSelection(boolean relocate)
	{
		// The selected index itself is the action code given to performAction.
		performAction(relocate, selIdx);
	}


	/**
	 * moves the scrolling position to ensure the selected item
	 * is within bounds. this is usually called from key input presses.
	 */
	public final void scrollToSelected()
	{
		// Clamping first applies wrapping after moveSelection's step and keeps the elementAt below
		// in range.
		clampSelection();

		// ensure scrolling will work
		if (!selectable)
		{
			return;
		}
		if (selIdx == -1)
		{
			return;
		}
		if (selectableItems.size() <= 0)
		{
			return;
		}

		Item item = (Item) (selectableItems.elementAt(selIdx));

		// assure the selected option is always within range
		int top = item.y - scrollY;
		int bot = (item.y + item.height) - scrollY;

		// scroll up
		boolean up = false, down = false;
		if (Draw.isInRange(top, innerHeight)
				|| Draw.isInRange(bot, innerHeight))
		{
			up = !(Draw.isInRange(top, innerHeight));
			down = !(Draw.isInRange(bot, innerHeight));
		}
		else//out of range
		{
			if (bot < 0)
			{
				up = true;
			}
			else if (innerHeight < top)
			{
				down = true;
			}
		}


		if (up)//out of range-up
		{
			// Scrolling by top puts the item's top at the top of the window.
			scrollY += top;
		}
		if (down)//out of range-down
		{
			// Scrolling by bot - innerHeight aligns the item's bottom with the bottom of the
			// window. For example, y 150, height 20, innerHeight 100 and scrollY 0 give scrollY
			// 70.
			scrollY += bot - innerHeight;
		}
	}

	/**
	 * handles key events for the focused list.
	 * this is designed so subclasses need not process all events.
	 */
	protected void handleKeyEvents()
	{
		if (selectedItem != null)
		{
			// The selected item gets its per-frame update before keys move the selection, which
			// lets a TextBox scroll its own text.
			selectedItem.update();
		}

		// determine repeat delay state
		int keys = Input.keyAction;
		// altKeys swaps which Input field supplies the primary action.
		if (altKeys)
		{
			keys = Input.keyActionAlt;
		}
		if ((keys == Canvas.UP)
				|| (keys == Canvas.DOWN))
		{
			moveSelection(keys);
		}
		else
		{
			// held keys repeat the movement
			if (Input.keyHeld > 6)
			{
				// After more than 6 held updates, the secondary action drives movement, and the
				// side-key check below sees that value.
				keys = Input.keyActionSecondary;
				if (altKeys)
				{
					keys = Input.keyAction;
				}
				moveSelection(keys);
			}
		}

		// handle selection-related messages
		if (sideKeyActions)
		{
			switch (keys)
			{
				case Canvas.LEFT:
				{
					performAction(false, backAction);

					break;
				}
				case Canvas.RIGHT:
				{
					performAction(false, confirmAction);

					break;
				}
			}
		}
	}

	/**
	 * handles per-frame logic.
	 **/
	public void update()
	{
		if (!selectable)
		{
			return;
		}
		pollKeys();

		handleKeyEvents();
	}

	/**
	 * performs an action; -2 fires the current selection.
	 * @param relocate passed on with the action.
	 * @param action the action to perform.
	 */
	public final void performAction(boolean relocate, int action)
	{
		if (action == -2)
		{
			fireSelection(relocate);
		}
		else
		{
			super.performAction(relocate, action);
		}
	}

	/**
	 * moves the selection by one for the keys 1 and 6,
	 * unless the selected item keeps the movement.
	 * @param direction the key action.
	 */
	private void moveSelection(int direction)
	{
		switch (direction)
		{
			case Canvas.UP:
			case Canvas.DOWN:
			{
				if (direction == Canvas.UP)
				{
					// The directions are crossed: UP asks canMoveDown, which for a TextBox is true
					// only when its text is scrolled to the top.
					if (selectedItem != null && !selectedItem.canMoveDown())
					{
						return;
					}
					selIdx--;
				}
				else
				{
					// DOWN asks canMoveUp, which for a TextBox is true only at the bottom of its
					// text.
					if (selectedItem != null && !selectedItem.canMoveUp())
					{
						return;
					}
					selIdx++;
				}
				// switch to scroller and scroll
				scrollToSelected();
				break;
			}
		}
	}

	/**
	 * changes selected index of this list and scrolls to it.
	 * @param index selected index within this list.
	 */
	public final void selectIndex(int index)
	{
		if (index == -1)
		{
			// Selecting 0 first scrolls toward the first selectable row; the selection is then
			// cleared again.
			selIdx = 0;
			scrollToSelected();
			selIdx = -1;
		}
		else
		{
			selIdx = (short) index;
			scrollToSelected();
		}
	}

	/**
	 * renders the ItemList.
	 * @param g reference to Graphics.
	 */
	public void render(Graphics g)
	{
		// simulate scrolling
		if (Draw.contains(Input.touchX, Input.touchY, x
						  , y, innerWidth, innerHeight))
		{
			// memorize scrolling position when the drag starts
			if (Input.dragging && !Input.dragged)
			{
				// The scroll position is captured once, when a drag has started but not yet moved.
				lastScrollY = scrollY;
			}

			// on drag, track the pointer
			if (Input.dragged && overflowing)
			{
				// The drag distance startY - lastY is applied to the captured position rather than
				// the current one, so each frame recomputes from the start of the drag.
				scrollY = (contentHeight != 0 && contentHeight >= innerHeight)
						? ScrollUtil.scroll(false
											, lastScrollY
											, Input.startY - Input.lastY
											, innerHeight
											, contentHeight)
						: lastScrollY;
				Draw.log(
						"###" + scrollY + "  PointY:" + Input.pointerY
						+ " ###startY:" + Input.startY
						+ " ###LastY:" + Input.lastY);
			}
		}

		// render items
		paint(g);
	}


	/**
	 * retrieves whether the list is at top.
	 *
	 * @return true if it is
	 */
	public final boolean isAtTop()
	{
		if (scrollY == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * retrieves whether the list is at bottom.
	 *
	 * @return true if it is.
	 */
	public final boolean isAtBottom()
	{
		// Lists that fit report being at both top and bottom.
		if ((scrollY + innerHeight) >= contentHeight)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * yields the selected Item in this, or null if none is chosen.
	 *
	 * @return Item
	 */
	public final Item getSelectedItem()
	{
		if ((selIdx >= 0) && (selIdx < items.size()))
		{
			// This reads items, not selectableItems.
			return (Item) (items.elementAt(selIdx));
		}
		else
		{
			return null;
		}
	}

	/**
	 * selects the first option if the list has items.
	 */
	public final void selectFirst()
	{
		if (items.size() > 0)
		{
			selectIndex(0);
		}
	}

}
