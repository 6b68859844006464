package unnamed;

/**
 * a user of the community: a friend, a friend request or the player.
 */
public final class FriendInfo {
	public String id;
	public String name;
	/**
	 * regionCode and regionName are the 3rd and 4th fields of a friend line.
	 */
	public String regionCode;
	public String regionName;
}
