/*
 * Holds one snowflake's position, velocity, image kind and age, plus a check that ages it and
 * reports when it should be replaced.
 */
package com.valroto.home;

import unnamed.GameEngine;

/**
 * 雪花实体类
 * 
 */
final class Snowflake {
	
	/**
	 * 雪花的X坐标
	 */
	int posX;
	
	/**
	 * 雪花的Y坐标
	 */
	int posY;
	
	/**
	 * 雪花类型
	 */
	int kind;
	
	/**
	 * 雪花X坐标移动的速度
	 */
	int speedX;
	
	/**
	 * 雪花Y坐标移动的速度
	 */
	int speedY;
	
	/**
	 * 雪花的存在时间
	 */
	private int age;

	Snowflake(final Snow snow, final int kind, final int x, final int y, final int speedX,
			final int speedY) {
		age = 0;
		posX = 0;
		posY = 0;
		this.kind = 0;
		this.speedX = 0;
		this.speedY = 0;
		
		posX = x;
		posY = 0;
		this.kind = kind;
		this.speedX = speedX;
		this.speedY= speedY;
	}

	/**
	 * 判断雪花是否超出屏幕或存在时间已到
	 * @return 雪花是否应被移除
	 */
	final boolean isOffScreen() {
		// Each call adds one frame of age, so kind 3 is removed on its 50th check, or earlier once
		// it is 20 px past either side or the bottom.
		age++;
		if (age > 40 + kind * 3 || posX < -20 || posX > GameEngine.getInstance().getScreenWidth() + 20
				|| posY > GameEngine.getInstance().getScreenHeight() + 20) {
			return true;
		} else {
			return false;
		}
	}
}
