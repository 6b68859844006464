package com.valroto.home;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.GameEngine;
import unnamed.Screen;
import unnamed.TextBox;

public abstract class BaseScreen extends Screen {
	//屏幕宽高
	protected int screenWidth;
	protected int screenHeight;
	//游戏引擎
	protected GameEngine engine;
	//信息框
	public TextBox textBox;
	//当前选择的按钮
	protected byte selected;
	//信息框类型
	private int choice;

	public BaseScreen() {
		screenWidth = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
		engine = GameEngine.getInstance();
		textBox = new TextBox();
		selected = 0;
		choice = -1;
	}

	/**
	 * 显示对话框
	 * @param content 对话框的内容
	 * @param type 信息框类型
	 */
	protected final void showText(String content, int type) {
		textBox.setText(content, engine.getFont(), 0, 0, screenWidth - 20, 100, 0);
		textBox.setLineGap(2);
		textBox.setScrollLine(0);
		choice = type;
	}

	/**
	 * 绘制对话框
	 * @param g
	 */
	protected final void paintDialog(Graphics g) {
		if (choice < 0)
			return;
		Story.drawBackground(g);
		int y = screenHeight - Draw.getImage("/banner.png").getHeight()
				- Draw.getImage("/bt.png").getHeight();
		Draw.drawImage(g, Draw.getImage("/banner.png"), engine.getCenterX(), y, 17);

		textBox.setScrollLine(0);
		textBox.setPosition(10, y + 20);
		textBox.paint(g);
		if (choice == 1) {
			drawButtons(g, (byte) 0, (byte) -1);
		} else if (choice == 3) {
			drawButtons(g, (byte) 0, (byte) 1);
		} else if (choice == 5) {
			drawButtons(g, (byte) 6, (byte) 1);
		} else {
			drawButtons(g, (byte) 3, (byte) 4);
		}
	}

	public final int getChoice() {
		return choice;
	}

	public final void clearChoice() {
		choice = -1;
		textBox.reset();
	}

	/**
	 * 绘制按钮图片
	 * @param g
	 * @param menuButtonIndex:菜单按钮索引
	 * @param backButtonIndex:返回按钮索引
	 */
	public final void drawButtons(Graphics g, byte menuButtonIndex,
			byte backButtonIndex) {
		Image buttonImage = Draw.getImage("/bu.png");
		int buttonWidth = buttonImage.getWidth();
		int buttonHeight = buttonImage.getHeight() / 10;
		byte temp;
		if (engine.isSoftKeySwapped()) {
			temp = menuButtonIndex;
			menuButtonIndex = backButtonIndex;
			backButtonIndex = temp;
		}
		int dw = (Draw.getImage("/bt.png").getWidth() - buttonWidth) / 2;
		int dh = (Draw.getImage("/bt.png").getHeight() - buttonHeight) / 2
				+ buttonHeight - 1;
		if (menuButtonIndex != -1) {
			Draw.drawImage(g, Draw.getImage("/bt.png"), 0, screenHeight, 36);
			Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, buttonHeight * menuButtonIndex,
					buttonWidth, buttonHeight, 0, 0 + dw, screenHeight - dh, 20);
		}
		if (backButtonIndex != -1) {
			Draw.drawImage(g, Draw.getImage("/bt.png"), screenWidth, screenHeight, 40);
			Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, buttonHeight * backButtonIndex,
					buttonWidth, buttonHeight, 0, screenWidth - dw - buttonWidth, screenHeight - dh, 20);
		}
	}

	public abstract void update();
	public abstract void render(Graphics g);
	public abstract void onSelect(boolean i);
	public abstract void onKey(int i);
	
	public static void openWebsite() {
		try {
			((MIDlet) GameMidlet.getInstance())
					.platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
