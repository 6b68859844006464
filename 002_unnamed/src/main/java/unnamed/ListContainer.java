package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * a list of ItemGroups: up and down go from group to group, left and right
 * move inside the selected group, fire reports this list to its listener.
 */
public final class ListContainer extends ItemList
{
	protected final void handleKeyEvents()
	{
		Item before = getSelectedItem();
		super.handleKeyEvents();
		Item now = getSelectedItem();
		// Only the group now selected keeps its list selectable; the group left is switched off.
		if (before instanceof ItemGroup && before != now)
		{
			((ItemGroup) before).list.selectable = false;
		}
		if (now instanceof ItemGroup)
		{
			((ItemGroup) now).list.selectable = true;
		}
		// Fire reports this list with -2 after the selected group has had the key; an empty list
		// reports nothing.
		if (Input.keyAction == Canvas.FIRE && now != null)
		{
			performAction(false, -2);
		}
	}
}
