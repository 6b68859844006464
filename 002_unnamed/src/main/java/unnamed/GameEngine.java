/*
 * Holds the settings the MIDlet supplies for the whole game, such as screen size, frame delay,
 * font, texts, record store name, soft-key layout and flags, plus one shared Sound. Other classes
 * read them through getInstance each time, so a value set later is seen on its next read. Until a
 * setter is called, each getter returns zero, false or null.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * the settings the MIDlet gives the game.
 */
public final class GameEngine {
	private static GameEngine instance;
	/**
	 * The Sound is created when the class loads, not with the instance.
	 */
	private static Sound sound = new Sound();

	private MIDlet midlet;
	private int screenWidth;
	private int screenHeight;
	private boolean showFps;
	/**
	 * Draw.log prints only while this is set.
	 */
	private boolean debugMode;
	private int frameDelay;
	private boolean soundOn;
	private int splashDelay;
	private String helpText;
	private String aboutText;
	private String storeName;
	private int platformType;
	private Font font;
	private boolean moreGamesEnabled;
	private boolean inMenu;

	public static GameEngine getInstance() {
		if (instance == null) {
			// The instance is created on the first call, so every caller shares one set of
			// settings.
			instance = new GameEngine();
		}
		return instance;
	}

	public static Sound getSound() {
		return sound;
	}

	public void setMidlet(MIDlet midlet) {
		this.midlet = midlet;
	}

	public MIDlet getMidlet() {
		return midlet;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getCenterX() {
		// The shift halves and rounds down: width 176 gives 88, and 175 gives 87.
		return screenWidth >> 1;
	}

	public int getCenterY() {
		return screenHeight >> 1;
	}

	public void setShowFps(boolean showFps) {
		this.showFps = showFps;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/** @param frameDelay milliseconds a frame lasts. */
	public void setFrameDelay(int frameDelay) {
		// This must be above zero before a level loads, because PauseHelper divides by it to count
		// frames.
		this.frameDelay = frameDelay;
	}

	public int getFrameDelay() {
		return frameDelay;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	/** @return true if sound is settled, so the game need not ask for it. */
	public boolean hasSoundSetting() {
		// This returns the sound flag itself, so setSoundOn(false) reads here as not settled.
		return soundOn;
	}

	public void setSplashDelay(int splashDelay) {
		this.splashDelay = splashDelay;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setAboutText(String aboutText) {
		this.aboutText = aboutText;
	}

	public String getAboutText() {
		return aboutText;
	}

	/** @param storeName the record store that keeps the progress. */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	/** @param platformType 0 when the left soft key confirms, else the keys are swapped. */
	public void setPlatformType(int platformType) {
		this.platformType = platformType;
	}

	public boolean isSoftKeySwapped() {
		// Any nonzero type, such as 1 or -1, counts as swapped.
		return platformType != 0;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void setMoreGamesEnabled(boolean moreGamesEnabled) {
		this.moreGamesEnabled = moreGamesEnabled;
	}

	public boolean isMoreGamesEnabled() {
		return moreGamesEnabled;
	}

	public void setInMenu(boolean inMenu) {
		this.inMenu = inMenu;
	}

	/** @return the games channel the more-games page leads to. */
	public String getLinkUrl() {
		// The address is fixed and depends on no setting.
		return "http://wap.gamechannel.example";
	}
}
