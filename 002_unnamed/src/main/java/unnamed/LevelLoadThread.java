/*
 * Loads a level on a background thread for LevelScreen and acts on the result code. "0" starts the
 * level and enters it, "3001" shows an error through LevelScreen, and any other code shows a
 * general message.
 */
package unnamed;

final class LevelLoadThread extends Thread {
    private LevelScreen owner;

    LevelLoadThread(LevelScreen owner) {
        this.owner = owner;
    }

    public final void run() {
    	String levelId = owner.levelId;
        // Blocks on the request; the loading indicator is hidden whatever the result, and a null
        // result does nothing more.
        ChallengeInfo challenge = GameData.loadLevel(LevelScreen.getUserId(owner), owner.nameItem.text.trim(), LevelScreen.sessionKey, levelId);
        GameData.hideLoading();
        if (challenge != null) {
            if ("0".equals(challenge.code)) {
                GameData.currentLevel = challenge.level;
                GameData.startLevel();
                GameData.levelId = levelId;
                Draw.log(new StringBuffer().append("....................levelId:").append(levelId).toString());
                GameData.levelScreen.enter(levelId);
            } else if ("3001".equals(challenge.code)) {
                LevelScreen.showError(owner, challenge.message);
            } else {
                GameData.showMessage(challenge.message);
            }
        }
    }
}
