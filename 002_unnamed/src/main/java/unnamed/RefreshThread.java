/*
 * Background thread that refreshes a FriendScreen: it reloads the friend data, drops the old
 * friend and request lists, rebuilds and re-adds the friend list, and selects its first entry
 * before hiding the loading indicator.
 */
package unnamed;

final class RefreshThread extends Thread {

    private FriendScreen owner;

    RefreshThread(FriendScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        FriendScreen.refreshFriendData(this.owner);
        // Both old lists are removed first, so the rebuilt list isn't drawn beside stale ones.
        this.owner.components.removeElement(this.owner.friendList);
        this.owner.components.removeElement(this.owner.requestList);
        this.owner.buildFriendList();
        this.owner.addComponent(this.owner.friendList);
        this.owner.friendList.selectable = true;
        // requestList can be null after the rebuild, so it is checked before being made
        // unselectable.
        if (this.owner.requestList != null) {
            this.owner.requestList.selectable = false;
        }
        this.owner.friendList.selectFirst();
        GameData.hideLoading();
    }
}
