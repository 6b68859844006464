/*
 * Background thread that reloads a ChallengeScreen: it fetches the challenge data again, removes
 * the old challenger and friend lists, rebuilds and re-adds the challenger list, and selects its
 * first entry before hiding loading.
 */
package unnamed;

final class ReloadThread extends Thread {

    private ChallengeScreen owner;

    ReloadThread(ChallengeScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        ChallengeScreen.reload(this.owner);
        // The old lists are removed before the rebuild, so no stale list remains among the
        // components.
        this.owner.components.removeElement(this.owner.challengerList);
        this.owner.components.removeElement(this.owner.friendList);
        this.owner.buildChallengerList();
        this.owner.addComponent(this.owner.challengerList);
        this.owner.challengerList.selectable = true;
        // friendList may be null after the rebuild, so it is checked first.
        if (this.owner.friendList != null) {
            this.owner.friendList.selectable = false;
        }
        this.owner.challengerList.selectFirst();
        GameData.hideLoading();
    }
}
