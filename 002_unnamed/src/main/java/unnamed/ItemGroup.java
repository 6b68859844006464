package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * an entry that holds a list of its own, such as a record with its actions.
 */
public final class ItemGroup extends Item
{
	public ItemList list;

	/** takes the list and grows to its contents. */
	public final void setList(ItemList list)
	{
		// The list must be set before paint or update, which use it without a null check.
		this.list = list;
		list.setWidth(width);
		// Contents plus padding, and the group takes that height, so its row holds the whole list.
		list.setHeight(list.contentHeight + list.padTop + list.padBottom);
		height = list.height;
	}

	public final void paintEmpty(Graphics g)
	{
		// Placed at the group's position on each paint, so moving the group moves its list.
		list.x = x;
		list.y = y;
		list.paint(g);
	}

	/**
	 * A group draws no frame around itself.
	 */
	public final void paintAlt(Graphics g, int highlightColor)
	{
	}

	public final void update()
	{
		list.update();
	}

	public final void pointerPressed()
	{
		list.pointerPressed();
	}

	public final void pointerReleased()
	{
		list.pointerReleased();
	}
}
