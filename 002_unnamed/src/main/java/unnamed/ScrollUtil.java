package unnamed;

/**
 * scroll position arithmetic.
 */
public final class ScrollUtil {
	/**
	 * moves a scroll position, keeping the view inside the contents.
	 *
	 * @param wrap true to jump to the other end when moving past one.
	 * @param position the current position.
	 * @param delta the distance to move.
	 * @param viewHeight the height of the view.
	 * @param contentHeight the height of the contents.
	 * @return the new position.
	 */
	public static int scroll(boolean wrap, int position, int delta, int viewHeight, int contentHeight) {
		// Content 100 in a view 50 gives max 50; content shorter than the view gives 0.
		int max = Math.max(0, contentHeight - viewHeight);
		int next = position + delta;
		if (next < 0) {
			// Wraps only from the very end: a move that overshoots from elsewhere stops at the end
			// first, e.g. 3 by -10 gives 0 and 0 by -4 with wrap gives 50.
			return wrap && position == 0 ? max : 0;
		}
		if (next > max) {
			return wrap && position == max ? 0 : max;
		}
		return next;
	}
}
