/*
 * Off the frame thread, reloads a ChallengeScreen's friends, puts the rebuilt friend list in place
 * of both lists, selects its first entry and hides the loading popup.
 */
package unnamed;

final class FriendReloadThread extends Thread {

    private ChallengeScreen owner;

    FriendReloadThread(ChallengeScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        ChallengeScreen.loadFriendData(this.owner);
        // Both lists are removed first, so the old friend list isn't left beside the new one.
        this.owner.components.removeElement(this.owner.challengerList);
        this.owner.components.removeElement(this.owner.friendList);
        this.owner.buildFriendList();
        this.owner.addComponent(this.owner.friendList);
        this.owner.friendList.selectable = true;
        this.owner.challengerList.selectable = false;
        this.owner.friendList.selectFirst();
        GameData.hideLoading();
    }
}
