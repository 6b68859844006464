/*
 * Starts the game once in an emulator through Phone and drives its menus by key presses. The tests
 * run in name order because each leaves the menu on the state and cursor entry the next one starts
 * from. Screens are checked through menu.state and by comparing a screen pixel with the top-left
 * pixel of the image expected there.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Draw;
import unnamed.GameCanvas;
import unnamed.GameData;
import unnamed.GameEngine;
import unnamed.Phone;
import unnamed.ScrollUtil;
import unnamed.Screen2;
import unnamed.TextView;

/** the game's start, story and menus, run in order on one GameMidlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * The game menu shared by all tests, taken from GameData.levelScreen after start.
	 */
	static GameMenu menu;
	/**
	 * Each emulator message as title and text, searched by the more-games test.
	 */
	static Vector requests = new Vector();

	@BeforeClass
	public static void start() throws Exception {
		// Registered before start, so messages shown while starting are kept too.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				requests.addElement(title + " " + text);
			}
		});
		Phone.start("com.valroto.home.GameMidlet", "home.jad");
		menu = GameData.levelScreen;
	}

	/**
	 * An image's top-left pixel colour, used as its fingerprint on screen.
	 */
	static int colorOf(String image) {
		return Phone.color(Draw.getImage(image), 0, 0);
	}

	@Test
	public void a_startFillsTheScreenWithTheSoundPage() throws Exception {
		GameCanvas canvas = GameMidlet.getCanvas();
		assertEquals(240, canvas.getWidth());
		assertEquals(320, canvas.getHeight());
		assertEquals(7, menu.state);
		assertEquals(colorOf("/sound.png"), Phone.pixel(menu, 120, 130));
	}

	@Test
	public void b_firstChoiceLeadsThroughTheThreeStoryPages() throws Exception {
		// On the start page the left soft key leads into three story pages, all state 38, each
		// matching its /jqN.png; the third leads to the menu, state 3.
		Phone.press(Phone.SOFT_LEFT);
		for (int page = 0; page < 3; page++) {
			assertEquals(38, menu.state);
			assertEquals(colorOf("/jq" + page + ".png"), Phone.pixel(menu, 120, 60));
			Phone.press(Phone.SOFT_LEFT);
		}
		assertEquals(3, menu.state);
	}

	@Test
	public void c_menuCyclesSixEntriesAndSnowFalls() throws Exception {
		// UP from the first entry wraps to the exit entry; NUM5 works as fire and opens the exit
		// prompt, which the right soft key cancels.
		Phone.action(Canvas.UP); // entry 0 wraps to the last one, exit
		Phone.press(Canvas.KEY_NUM5);
		assertTrue(menu.isExitPrompt());
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(menu.isExitPrompt());
		Phone.press(Canvas.KEY_NUM6); // back to entry 0: start game
		Phone.action(Canvas.FIRE);
		assertEquals(16, menu.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, menu.state);
		// Two frames drawn in a row are compared on a 2-pixel grid over the top 200 rows; any
		// difference shows the picture moves.
		Image first = Image.createImage(240, 320);
		Image second = Image.createImage(240, 320);
		menu.render(first.getGraphics());
		menu.render(second.getGraphics());
		boolean moved = false;
		for (int y = 0; y < 200 && !moved; y += 2) {
			for (int x = 0; x < 240 && !moved; x += 2) {
				moved = Phone.color(first, x, y) != Phone.color(second, x, y);
			}
		}
		assertTrue(moved);
	}

	@Test
	public void d_helpScrollsAndAboutShowsThenBothGoBack() throws Exception {
		// Three DOWNs from the first entry reach help, state 4, opened by the left soft key.
		for (int i = 0; i < 3; i++) {
			Phone.action(Canvas.DOWN);
		}
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(4, menu.state);
		int down = colorOf("/xx.png");
		int up = colorOf("/ss.png");
		// At the top the down arrow shows at (130,313) and the up arrow at (110,313) does not.
		assertEquals(down, Phone.pixel(menu, 130, 313));
		assertNotEquals(up, Phone.pixel(menu, 110, 313));
		// NUM8 scrolls down until the down arrow goes; 40 only bounds the loop.
		for (int i = 0; i < 40 && Phone.pixel(menu, 130, 313) == down; i++) {
			Phone.press(Canvas.KEY_NUM8);
		}
		assertNotEquals(down, Phone.pixel(menu, 130, 313));
		assertEquals(up, Phone.pixel(menu, 110, 313));
		Phone.action(Canvas.UP);
		assertEquals(down, Phone.pixel(menu, 130, 313));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, menu.state);
		// RIGHT moves one entry on, to about, state 5.
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		assertEquals(5, menu.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, menu.state);
		// Four LEFTs bring the cursor back to the first entry for the next test.
		for (int i = 0; i < 4; i++) {
			Phone.action(Canvas.LEFT);
		}
	}

	@Test
	public void e_soundPageTurnsTheMusicOnAndOff() throws Exception {
		// Two entries on is the sound page: its right soft key stops the music, its left soft key
		// plays /bg.mid.
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		assertEquals(7, menu.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(GameEngine.getSound().getPlaying());
		assertEquals(3, menu.state);
		Phone.action(Canvas.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("/bg.mid", GameEngine.getSound().getPlaying());
		Phone.action(Canvas.LEFT);
		Phone.action(Canvas.LEFT);
	}

	@Test
	public void f_moreGamesAsksThePhoneToOpenThePortal() throws Exception {
		// One entry on is more games; the test waits until the emulator reports the portal
		// address.
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return requests.toString().indexOf("http://wap.portal.example/gamecms/go/jpgd") >= 0;
			}
		});
		Phone.action(Canvas.LEFT);
	}

	@Test
	public void g_keysReachTheGameAsBits() throws Exception {
		final int[] keys = new int[1];
		// A bare Screen2 that ORs together the key bits it is given.
		GameCanvas.setScreen(new Screen2() {
			public void update() {
			}

			public void render(Graphics g) {
			}

			public void onSelect(boolean shown) {
			}

			public void onKey(int pressed) {
				keys[0] |= pressed;
			}
		});
		int[] codes = { Canvas.KEY_NUM0, Canvas.KEY_NUM9, Phone.SOFT_LEFT, Phone.SOFT_RIGHT };
		// Digits give 1<<digit (0 gives 1, 9 gives 512), soft keys 1<<15 and 1<<16, and UP, DOWN,
		// LEFT, RIGHT, FIRE give 1<<10 to 1<<14.
		int[] bits = { 1, 512, 32768, 65536 };
		int[] actions = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE };
		try {
			for (int i = 0; i < codes.length + actions.length; i++) {
				keys[0] = 0;
				if (i < codes.length) {
					Phone.press(codes[i]);
					assertEquals(bits[i], keys[0]);
				} else {
					Phone.action(actions[i - codes.length]);
					assertEquals(1024 << (i - codes.length), keys[0]);
				}
			}
		} finally {
			// The menu is put back even on failure, so later tests still drive it.
			GameCanvas.setScreen(menu);
		}
	}

	@Test
	public void g_theNextScreenTakesOverAndTheCommunityStaysShut() throws Exception {
		final int[] updates = new int[1];
		menu.nextScreen = new Screen2() {
			public void update() {
				updates[0]++;
			}

			public void render(Graphics g) {
			}

			public void onSelect(boolean shown) {
			}

			public void onKey(int pressed) {
			}
		};
		try {
			// After entering the next screen its update runs within three frames while no
			// community screen is open.
			menu.enterNext();
			Phone.frames(3);
			assertTrue(updates[0] > 0);
			assertNull(GameData.screens[0]);
		} finally {
			GameCanvas.setScreen(menu);
		}
	}

	@Test
	public void h_textWrapsScrollsAndTypesOut() throws Exception {
		// An explicit newline splits a line; a box one character wide puts each character on its
		// own line.
		assertEquals(2, Draw.wrapText("一二\n三", Draw.defaultFont, 200).length);
		assertEquals(3, Draw.wrapText("一二三", Draw.defaultFont, Draw.defaultFont.charWidth('一')).length);
		TextView text = new TextView();
		text.setText("一\n二\n三\n四", Draw.defaultFont, 0, 0, 100, Draw.defaultFont.getHeight() * 2, 0);
		assertFalse(text.canScrollUp());
		text.scrollDown();
		text.scrollDown();
		text.scrollDown();
		assertFalse(text.canScrollDown());
		text.scrollUp();
		assertTrue(text.canScrollUp() && text.canScrollDown());
		// View 50 and contents 100 give a maximum of 50: 3-10 clamps to 0, 40+20 to 50, and with
		// wrap moving back from 0 gives 50 and on from 50 gives 0.
		assertEquals(0, ScrollUtil.scroll(false, 3, -10, 50, 100));
		assertEquals(50, ScrollUtil.scroll(false, 40, 20, 50, 100));
		assertEquals(50, ScrollUtil.scroll(true, 0, -4, 50, 100));
		assertEquals(0, ScrollUtil.scroll(true, 50, 4, 50, 100));
	}

	@Test
	public void i_exitConfirmsThenQuits() throws Exception {
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertTrue(menu.isExitPrompt());
		Phone.press(Phone.SOFT_LEFT);
		// Boolean.FALSE.equals waits for the canvas field running to be false, not merely
		// unreadable.
		Phone.waitFor(new Phone.Check() {
			public boolean done() throws Exception {
				return Boolean.FALSE.equals(Phone.get(GameMidlet.getCanvas(), "running"));
			}
		});
	}
}
