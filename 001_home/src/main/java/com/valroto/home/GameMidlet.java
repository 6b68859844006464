/*
 * MIDlet entry point. The constructor registers this object as the shared instance and configures
 * the engine singleton before any screen exists: a 240x320 screen, sound off, help and about text,
 * a store name and a font. startApp builds the canvas only on the first call, with GameMenu as the
 * first screen and the canvas running on its own thread. Later calls, such as after pauseApp, only
 * make the canvas current again.
 */
package com.valroto.home;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.GameCanvas;
import unnamed.GameEngine;

public class GameMidlet extends MIDlet {
	private static GameMidlet instance;
	private GameEngine engine = null;
	private static GameCanvas canvas;

	public GameMidlet() {
		instance = this;
		engine = GameEngine.getInstance();
		engine.setMidlet(this);
		engine.setScreenWidth(240);
		engine.setScreenHeight(320);
		engine.setShowFps(false);
		engine.setDebugMode(false);
		engine.setFrameDelay(100);
		engine.setSoundOn(false);
		engine.setSplashDelay(200);
		engine.setHelpText("游戏规则：\n"
				 + "1.小熊会朝相反的方向移动 \n"
				 + "2. 在规定的时间内，小熊各自到达相应的地点即可通关\n"
				 + "3.吃到一个蜂蜜，分数加10\n"
				 + "4.只有触碰到机关之后，才能消除捕兽夹的阻拦。\n"
				 + "游戏操作：\n"
				 + " 2键或向上键：上\n"
				 + " 8键或向下键：下\n"
				 + " 6键或向右键：右\n"
				 + " 4键或向左键：左\n"
				 + " 5键/中键：选择\n"
				 + " 左软键：菜单\n"
				 + " 右软键：返回\n");
		engine.setAboutText("游戏名称：小笨熊游森林\n"
				+ "运营公司：示例游戏公司\n"
				+ "客服电话：000-00000000\n"
				+ "客服邮箱：service@company.example\n"
				+ "示例游戏公司为《小笨熊游森林》游戏的软件著作权人。\n"
				+ "示例游戏公司在中国大陆从事本游戏的商业运营。\n"
				+ "示例游戏公司同时负责处理本游戏运营的相关客户服务及技术支持。");
		engine.setStoreName("zaxurendddishssss");
		engine.setPlatformType(0);
		engine.setFont(Draw.defaultFont);
		engine.setMoreGamesEnabled(true);
		GameEngine.getSound().setVolume(50);
	}
	
	public static void quit(){
		// destroyApp does nothing here, so quitting amounts to notifyDestroyed.
		instance.destroyApp(true);
        instance.notifyDestroyed();
	}
	
	protected void pauseApp() {
		if (canvas != null) {
			canvas.setPaused(true);
		}
	}

	public void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			GameCanvas.setScreen(new GameMenu());
			new Thread(canvas).start();
		}

		try {
			Display.getDisplay(this).setCurrent(canvas);
		} catch (Exception ex) {
			System.out.println("Exception " + ex);
		}

	}

	public void destroyApp(boolean arg0) {

	}

	/**
	 * Both static accessors return null until the constructor has run and startApp has built the
	 * canvas.
	 */
	public static GameCanvas getCanvas() {
		return canvas;
	}

	public static GameMidlet getInstance() {
		return instance;
	}
}
