package unnamed;

/**
 * loads the level of a challenge from the community server and hands it to the game.
 */
public final class LevelScreen {
    /** the player's name. */
    public Item nameItem = new Item();
    public static String sessionKey = "";
    /** the level asked for. */
    String levelId;

    /** asks the server for a level in the background. */
    public final void load(String levelId) {
        this.levelId = levelId;
        nameItem.text = GameData.currentUser.name;
        GameData.showLoading();
        // levelId and nameItem are set before start(), so the new thread sees both.
        new LevelLoadThread(this).start();
    }

    static String getUserId(LevelScreen screen) {
        return GameData.currentUser.id;
    }

    static void showError(LevelScreen screen, String message) {
        GameData.showMessage(message);
    }
}
