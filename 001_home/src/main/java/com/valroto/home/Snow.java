/*
 * Keeps a pool of 10 snowflakes that fall from the top of the screen. draw both paints and moves
 * them, so it is called once per frame. Any flake that leaves the screen or ages out is replaced,
 * which keeps the count constant.
 */
package com.valroto.home;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.GameEngine;

/**
 * 下雪功能的类
 *
 */
public final class Snow {
	
	/**
	 * 单例实例
	 */
	private static Snow instance = new Snow();
	
	/**
	 * 一个管理多个雪花的容器
	 */
	private Vector flakes;
	
	/**
	 * 生成雪花的计数器，用于决定雪花类型
	 */
	private int counter = 0;
	
	/**
	 * 雪花池的大小
	 */
	private int poolSize = 0;

	/**
	 * 返回instance
	 */
	public static Snow getInstance() {

		return instance;
	}

	private Snow() {
	}

	/**
	 * 重置并填充雪花池，数量固定为10
	 * @param stageNum 未使用
	 */
	public final void init(final int stageNum) {
		this.poolSize = 10;
		if (this.flakes == null) {
			this.flakes = new Vector(10);
		} else {
			this.flakes.removeAllElements();
		}

		for (int i = 0; i < poolSize; i++) {
			this.flakes.addElement(createFlake());
		}
	}

	/**
	 * 创建一片新的雪花
	 * @return 新雪花
	 */
	private Snowflake createFlake() {
		// counter runs from 1 to 100 and kind is counter % 4, so kinds cycle 1, 2, 3, 0.
		if (counter == 100) {
			counter = 0;
		}
		counter++;
		return new Snowflake(this, counter % 4,
				Draw.random(30, GameEngine.getInstance().getScreenWidth() - 30), 0,
				Draw.random(-2, 2), Draw.random(2, 5));
	}

	/**
	 * 绘制雪花
	 * @param g
	 */
	public final void draw(final Graphics g) {
		for (int i = 0, s = flakes.size(); i < s; i++) {
			Snowflake f = (Snowflake) flakes.elementAt(i);
			Draw.drawImage(g, Draw.getImage("/xh/x" + f.kind + ".png"),
					f.posX, f.posY, Graphics.VCENTER | Graphics.HCENTER);
			f.posX += f.speedX;
			f.posY += f.speedY;
			if (f.isOffScreen()) {
				// Removing shifts the next flake into index i, so i-- revisits it. The replacement
				// is appended at the end and is reached before s runs out, since the size is
				// unchanged.
				flakes.removeElement(f);
				i--;
				flakes.addElement(createFlake());
			}
		}
	}

}
