package unnamed;

/**
 * the friend a message would be sent to.
 */
public final class Profile {
	/**
	 * Static, so one friend is shared by all screens; null until assigned.
	 */
	public static FriendInfo friend;
}
