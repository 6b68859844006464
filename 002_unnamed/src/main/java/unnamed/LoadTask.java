/*
 * Runnable that opens the community: it logs the requested screen and resource, shows the
 * community over the game's MIDlet, then sets the community canvas to switch to the stored screen
 * id.
 */
package unnamed;

import com.valroto.home.BaseScreen;
import com.valroto.home.GameMidlet;

/**
 * opens the community at one of its screens.
 */
public final class LoadTask implements Runnable {
    private String resource;
    private int screenId;

    public LoadTask(BaseScreen owner, String resource, int screenId) {
        this.resource = resource;
        this.screenId = screenId;
    }

    public final void run() {
        Draw.log("open community " + screenId + " " + resource);
        GameData.showScreen(GameMidlet.getInstance());
        GameData.canvas.nextScreen = screenId;
    }
}
