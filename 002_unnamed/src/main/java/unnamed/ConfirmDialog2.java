/*
 * A centred popup that wraps its message and closes on either soft key. With an owner, the left
 * key deletes the selected friend, shows the loading popup and starts a RefreshThread for the
 * owner. GameData builds ones without an owner for loading and messages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * a popup over the community screens: a message with 确定 / 取消.
 * 确定 deletes the chosen friend of its FriendScreen; with no screen it only closes.
 */
public class ConfirmDialog2 extends Screen {
	protected FriendScreen owner;
	private String message = "";

	public ConfirmDialog2(FriendScreen owner) {
		this.owner = owner;
		softKeys = new String[] { "确定", "取消" };
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void update() {
		// A key whose label is empty is ignored, so the loading popup, with both labels empty,
		// can't be closed by a key.
		if ((Input.keyAction == 99 && softKeys[0].length() > 0) || (Input.keyAction == 100 && softKeys[1].length() > 0)) {
			softKey(Input.keyAction);
		}
	}

	protected final void softKey(int key) {
		// It clears only its own slot, so the loading popup that confirm then puts in dialogs[0]
		// stays up.
		for (int i = 0; i < GameData.dialogs.length; i++) {
			if (GameData.dialogs[i] == this) {
				GameData.dialogs[i] = null;
			}
		}
		if (key == 99 && owner != null) {
			confirm();
		}
	}

	protected void confirm() {
		GameData.deleteFriendRecord(FriendScreen.selectedFriend.id);
		GameData.showLoading();
		new RefreshThread(owner).start();
	}

	public final void paint(Graphics g) {
		int w = screenWidth - 40;
		String[] lines = Draw.wrapText(message, font, w - 10);
		// For example, 3 lines in a 16-pixel font give 3 * 16 + 20 = 68 pixels high.
		int h = lines.length * font.getHeight() + 20;
		int y = (screenHeight - h) / 2;
		g.setColor(0xc1d5e0);
		g.fillRect(20, y, w, h);
		Draw.drawFrame(g, 0x2e94d4, 20, y, w, h);
		g.setFont(font);
		g.setColor(0);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], screenWidth >> 1, y + 10 + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
	}
}
