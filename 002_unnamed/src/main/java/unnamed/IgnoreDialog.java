package unnamed;

/**
 * asks before ignoring the chosen friend request.
 */
public final class IgnoreDialog extends ConfirmDialog2 {
	public IgnoreDialog(FriendScreen owner) {
		super(owner);
	}

	protected final void confirm() {
		// Acts on FriendScreen.selectedFriend as it is when confirmed, not when the dialog opened.
		FriendScreen.removeFriend(owner, FriendScreen.selectedFriend);
	}
}
