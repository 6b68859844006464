package unnamed;

/**
 * what the friend's page would show.
 */
public final class DetailPage {
	/**
	 * Static: one friend and title for the whole program.
	 */
	public static FriendInfo friend;
	public static String title;
}
