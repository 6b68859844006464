package com.valroto.home;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;

public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("com.valroto.home.GameMidlet", "home.jad");
	}

	@Test
	public void startsOnTheSoundPage() throws Exception {
		Phone.frames(3);
		GameMenu menu = (GameMenu) unnamed.GameData.levelScreen;
		assertEquals(7, menu.selected);
	}
}
