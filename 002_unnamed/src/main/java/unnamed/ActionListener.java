package unnamed;

/**
 * this interface is used to subscribe to action events from a
 * given object. note that this interface is used by simply
 * implementing it at a given class, then myItem.actionListener = this.
 *
 * alternatively, implement it in an inner class if needed.
 */
public interface ActionListener
{
	/**
	 * notifies of an action.
	 *
	 * @param source the action source.
	 * @param command the command to execute.
	 */
	public void onAction(Object source, int command);
}
