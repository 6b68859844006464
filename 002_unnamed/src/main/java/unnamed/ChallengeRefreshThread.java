/*
 * Runs on a separate thread to refetch a FriendScreen's requests, then replaces its friend and
 * request lists with a freshly built request list that holds focus on its first row, and hides the
 * loading indicator.
 */
package unnamed;

final class ChallengeRefreshThread extends Thread {

    private FriendScreen owner;

    ChallengeRefreshThread(FriendScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        FriendScreen.fetchRequests(this.owner);
        this.owner.components.removeElement(this.owner.friendList);
        this.owner.components.removeElement(this.owner.requestList);
        this.owner.buildRequestList();
        this.owner.addComponent(this.owner.requestList);
        this.owner.requestList.selectable = true;
        if (this.owner.friendList != null) {
            this.owner.friendList.selectable = false;
        }
        this.owner.requestList.selectFirst();
        GameData.hideLoading();
    }
}
