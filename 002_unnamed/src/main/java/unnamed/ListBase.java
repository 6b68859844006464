package unnamed;

/**
 * what every list has: its listener and the actions its keys report.
 */
public abstract class ListBase
{
	/** told of the list's actions. */
	public ActionListener actionListener;
	/** true if the list reads Input.keyActionAlt: a row, moved by left and right. */
	public boolean altKeys;
	/** the action of the left key, -1 none. */
	public int backAction;
	/** the action of the right key, -1 none. */
	public int confirmAction;

	public void setup()
	{
		// Back to defaults: no listener, and the left and right keys report nothing (-1).
		actionListener = null;
		altKeys = false;
		backAction = -1;
		confirmAction = -1;
	}

	/** runs before the list reads its keys. */
	public void pollKeys()
	{
	}

	/**
	 * reports an action to the listener.
	 * @param relocate true when the selection only moved: nothing is reported.
	 * @param action the action, -1 none.
	 */
	public void performAction(boolean relocate, int action)
	{
		// A list with no listener drops its actions; Screen.addComponent gives one to lists added
		// without one.
		if (!relocate && action != -1 && actionListener != null)
		{
			actionListener.onAction(this, action);
		}
	}
}
