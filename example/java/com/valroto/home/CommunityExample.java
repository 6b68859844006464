package com.valroto.home;

import unnamed.GameData;

/**
 * Starts the game and opens the game community over it, the way a game
 * screen does: BaseScreen.enterMain().
 */
public class CommunityExample extends GameMidlet {
	public void startApp() {
		// The game starts first; the community then opens over it.
		super.startApp();
		BaseScreen game = GameData.levelScreen;
		game.enterMain();
	}
}
