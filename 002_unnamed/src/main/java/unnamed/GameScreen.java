package unnamed;

import com.valroto.home.GameMidlet;

/**
 * the first screen of the community, the one opened from the game.
 */
public final class GameScreen extends Screen {
	public GameScreen() {
		title = "动态";
		softKeys = new String[] { "菜单", "返回游戏" };
		// GameData.currentUser must be set before this screen is built, since its name is read
		// here.
		Item welcome = new Item(0, "欢迎你，" + GameData.currentUser.name, font);
		welcome.x = contentX + 6;
		welcome.y = contentY + 6;
		addComponent(welcome);
	}

	/** 返回游戏: back to the game. */
	public final void onBack() {
		GameData.showScreen(GameMidlet.getInstance(), null);
	}
}
