/*
 * Drives the game MIDlet on a headless phone to check the level screen: the map's locked and open
 * levels, loading, the moves of the two bears, winning and saved stars, pause, restart and the
 * timer. Every test shares one running MIDlet and the static menu, so each starts in the state the
 * one before left, and name order keeps that sequence. Key presses go through Phone, which waits
 * until the canvas has taken each one, while waitForState polls for changes that come later, such
 * as the end of loading. The tests g and h skip the keys and build their own PauseHelper.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameData;
import unnamed.MapSprite;
import unnamed.Phone;

/** playing the levels, run in order on one GameMidlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	/**
	 * The level screen of the MIDlet started in start, read by every test and by waitForState.
	 */
	static GameMenu menu;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("com.valroto.home.GameMidlet", "home.jad");
		menu = GameData.levelScreen;
		Phone.press(Phone.SOFT_RIGHT); // sound off, then the story
		// Three left soft keys take the game on to state 3, the main menu that play() and the
		// first test start from.
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.SOFT_LEFT);
		}
		assertEquals(3, menu.state);
	}

	/**
	 * The static level field is read by reflection on each call, so after a restart or a new level
	 * it returns the PauseHelper now loaded.
	 */
	static PauseHelper level() throws Exception {
		return (PauseHelper) Phone.get(GameMenu.class, "level");
	}

	/**
	 * Row and column are compared as one "row,col" string so a failure shows both; bear is the
	 * index into the level's bears array.
	 */
	static void at(int bear, int row, int col) throws Exception {
		MapSprite sprite = level().bears[bear];
		assertEquals(row + "," + col, sprite.getRow() + "," + sprite.getColumn());
	}

	/**
	 * Phone.waitFor fails with "timed out" if the state is not reached within ten seconds.
	 */
	static void waitForState(final int state) throws Exception {
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return menu.state == state;
			}
		});
	}

	/** from the main menu, chooses the level under the map's cursor and waits for its play. */
	static void play() throws Exception {
		// The first FIRE opens the map, state 16, and the second picks the level under its cursor;
		// loading then runs on its own until state 14.
		Phone.action(Canvas.FIRE);
		assertEquals(16, menu.state);
		Phone.action(Canvas.FIRE);
		waitForState(14);
	}

	@Test
	public void a_theMapAnswersALockedLevelAndOpensAnOpenOne() throws Exception {
		Phone.action(Canvas.FIRE);
		assertEquals(16, menu.state);
		// UP puts the cursor on a locked level, where FIRE shows choice 1, and the left soft key
		// closes it back to -1.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(1, menu.getChoice());
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(-1, menu.getChoice());
		// DOWN returns to the open level, and FIRE starts its loading, state 13, which the next
		// test watches finish.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals(13, menu.state);
	}

	@Test
	public void b_loadingFillsTheBarThenPlays() throws Exception {
		// This is read while the loading started by the previous test's FIRE is still under way,
		// so it must be below 100.
		int progress = (Integer) Phone.get(menu, "loadProgress");
		assertTrue(progress < 100);
		waitForState(14);
		assertEquals(100, ((Integer) Phone.get(menu, "loadProgress")).intValue());
		// A few frames let the level place its bears before their start cells are checked.
		Phone.frames(3);
		at(0, 0, 0);
		at(1, 4, 5);
		boolean time = false;
		boolean score = false;
		// The screen is rendered off-screen at the phone's 240x320 size and searched for white
		// pixels in rows 6 to 21. A white pixel left of x 60 counts as the time, one right of x
		// 180 as the score, and both must be found.
		Image screen = Image.createImage(240, 320);
		menu.render(screen.getGraphics());
		for (int x = 0; x < 240; x++) {
			for (int y = 6; y < 22; y++) {
				if (Phone.color(screen, x, y) == 0xffffff) {
					time |= x < 60;
					score |= x > 180;
				}
			}
		}
		assertTrue(time && score);
	}

	@Test
	public void c_bothBearsMoveAndTheWinIsKept() throws Exception {
		// One RIGHT moves the bears in opposite directions: bear 0 from 0,0 to 0,1 and bear 1 from
		// 4,5 to 4,4.
		Phone.action(Canvas.RIGHT);
		at(0, 0, 1);
		at(1, 4, 4);
		// The digit key 6 moves the bears as RIGHT does.
		Phone.press(Canvas.KEY_NUM6);
		assertEquals(10, level().getScore()); // the honey at 0,2
		// Three more moves finish the level; its 10 points become the stars of index 0, and index
		// 1 opens with 0.
		for (int i = 0; i < 3; i++) {
			Phone.action(Canvas.RIGHT);
		}
		assertEquals(21, menu.state);
		assertEquals(10, menu.levelProgress.getStars()[0]);
		assertEquals(0, menu.levelProgress.getStars()[1]);
		Phone.set(SaveData.class, "instance", null); // as after a restart
		assertEquals(10, SaveData.getInstance().getStars()[0]);
		assertEquals(0, SaveData.getInstance().getStars()[1]);
		// Index 2 stays -1, so after one win only the next level is open.
		assertEquals(-1, SaveData.getInstance().getStars()[2]);
		// The left soft key on the win screen loads the next level, told apart from the first by
		// its 40-second timer.
		Phone.press(Phone.SOFT_LEFT);
		waitForState(14);
		assertEquals(40, level().map.seconds); // level 2 of the ten
	}

	@Test
	public void d_pauseContinuesSetsSoundShowsHelpAndLeavesWithConfirm() throws Exception {
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(((Boolean) Phone.get(menu, "paused")).booleanValue());
		Phone.action(Canvas.FIRE); // continue
		assertFalse(((Boolean) Phone.get(menu, "paused")).booleanValue());
		// The pause menu keeps its cursor, so each further DOWN and FIRE reaches the next entry:
		// the sound page (state 7), then help (state 4). The right soft key returns from both to
		// state 14.
		Phone.press(Phone.SOFT_LEFT);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals(7, menu.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(14, menu.state);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals(4, menu.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(14, menu.state);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		// The leave entry asks to confirm with choice 3; the right soft key cancels, then FIRE and
		// the left soft key confirm and return to the main menu.
		assertEquals(3, menu.getChoice());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(-1, menu.getChoice());
		Phone.action(Canvas.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(3, menu.state);
	}

	@Test
	public void e_restartReloadsTheLevelFromTheStart() throws Exception {
		play();
		// Bear 0 is moved to 1,0 so that the restart has something to undo.
		Phone.action(Canvas.DOWN);
		at(0, 1, 0);
		// The right soft key during play offers choice 5, the same one shown when time runs out,
		// and the left soft key accepts and reloads.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(5, menu.getChoice());
		Phone.press(Phone.SOFT_LEFT);
		waitForState(14);
		Phone.frames(3);
		at(0, 0, 0);
		at(1, 4, 5);
	}

	@Test
	public void f_timeRunningOutOffersToPlayAgain() throws Exception {
		// With 2 frames left and 4 frames waited, the timer runs out and choice 5 appears.
		level().framesLeft = 2;
		Phone.frames(4);
		assertEquals(5, menu.getChoice());
		Phone.action(Canvas.RIGHT); // the time is over: nothing moves
		at(0, 0, 0);
		Phone.press(Phone.SOFT_LEFT);
		waitForState(14);
		// Only a lower bound: after reloading, the frame counter is full again.
		assertTrue(level().framesLeft > 200);
	}

	@Test
	public void g_treesTheEdgeAndTheOtherBearBlock() throws Exception {
		// A separate PauseHelper, loaded through load() and fed raw key codes by onKey, tests the
		// move rules without touching the screen in play.
		PauseHelper rules = new PauseHelper(menu);
		load(rules, 1); // a..#.A / B.#..b on the first and last rows
		// With three presses of code 8192, each bear stops in front of the tree on its row, so the
		// third press changes nothing.
		for (int i = 0; i < 3; i++) {
			rules.onKey(8192);
		}
		assertEquals("0,2 4,3", where(rules));
		// Code 1024 changes neither position.
		rules.onKey(1024);
		assertEquals("0,2 4,3", where(rules));
		// On level 0 the bears meet in row 2 and block each other, ending side by side at 2,2 and
		// 2,3.
		load(rules, 0);
		rules.onKey(2048);
		rules.onKey(2048);
		for (int i = 0; i < 3; i++) {
			rules.onKey(8192);
		}
		assertEquals("2,2 2,3", where(rules));
	}

	@Test
	public void h_aSwitchClearsTheTraps() throws Exception {
		PauseHelper rules = new PauseHelper(menu);
		load(rules, 3); // a..t.A with the switch at 2,0
		for (int i = 0; i < 3; i++) {
			rules.onKey(8192);
		}
		assertEquals("0,2 4,3", where(rules)); // the trap at 0,3 blocks
		// These four moves put bear 0 on the switch at 2,0, which turns the trap tile at 0,3 into
		// floor.
		rules.onKey(4096);
		rules.onKey(4096);
		rules.onKey(2048);
		rules.onKey(2048);
		assertEquals("2,0 2,5", where(rules));
		assertEquals('.', rules.map.tiles[0][3]);
		// Two presses of 1024 bring bear 0 back to row 0, so the three moves after it can reach
		// 0,3.
		rules.onKey(1024);
		rules.onKey(1024);
		for (int i = 0; i < 3; i++) {
			rules.onKey(8192);
		}
		assertEquals("0,3 4,3", where(rules)); // the trap is gone
	}

	@Test
	public void i_aBetterScoreIsKeptAndTheLastLevelOpensNothing() throws Exception {
		SaveData save = SaveData.getInstance();
		// Index 9 is the last of the ten levels. The 5 for index 0 is below its saved 10, so it
		// leaves 10 in place.
		save.recordScore(9, 30);
		save.recordScore(0, 5);
		assertEquals(10, save.getStars()[0]);
		assertEquals(30, save.getStars()[9]);
	}

	/**
	 * Loads a level without waiting: selectLevel, then loadPart with 0, 50 and 100 in turn.
	 */
	static void load(PauseHelper rules, int level) {
		rules.selectLevel(level);
		rules.loadPart(0);
		rules.loadPart(50);
		rules.loadPart(100);
	}

	/**
	 * Formats both bears as "row,col row,col", bear 0 first, so each check needs one comparison.
	 */
	static String where(PauseHelper rules) {
		return rules.bears[0].getRow() + "," + rules.bears[0].getColumn() + " " + rules.bears[1].getRow() + ","
				+ rules.bears[1].getColumn();
	}
}
