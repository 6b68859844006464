/*
 * Plays one level: loadPart builds the map, bears and timer in stages, tick counts frames down,
 * onKey moves both bears with step, and draw paints the board, time and score. The over flag is
 * set when time runs out or both bears reach their spots, and it stops tick and onKey until
 * loadPart(100) clears it. selectLevel must come before loadPart(0), because the later stages read
 * the map that stage loads.
 */
package com.valroto.home;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameEngine;
import unnamed.MapSprite;

/**
 * the level being played. The keys move both bears, the second always the
 * opposite way; trees, traps and the other bear block; a switch clears the
 * traps; a honey is worth 10. Both bears on their spots in time wins.
 */
final class PauseHelper {
	private GameMenu menu;
	private int level;
	/**
	 * Its tiles are changed in place as honey is eaten and traps are cleared, so replaying a level
	 * needs a fresh loadPart(0).
	 */
	MapData map;
	MapSprite[] bears;
	private int score;
	/** frames left to play. */
	int framesLeft;
	private boolean over;

	PauseHelper(GameMenu menu) {
		this.menu = menu;
	}

	/** @param level the level to load next, from 0. */
	void selectLevel(int level) {
		this.level = level;
	}

	/** one step of loading, progress going from 0 to 100. */
	void loadPart(int progress) {
		// Only 0, 50 and 100 do anything, and in that order: stage 50 reads map.starts and stage
		// 100 reads map.seconds.
		switch (progress) {
			case 0:
				try {
					map = MapData.load(level);
				} catch (IOException e) {
					// A missing or unreadable level file surfaces as an unchecked exception that
					// keeps only the message.
					throw new RuntimeException(e.getMessage());
				}
				break;
			case 50:
				bears = new MapSprite[2];
				for (int i = 0; i < 2; i++) {
					bears[i] = new MapSprite(map, i);
					// Each bear goes to the tile its letter marked in the level file.
					bears[i].moveTo(map.starts[i][0], map.starts[i][1]);
				}
				break;
			case 100:
				score = 0;
				over = false;
				// For example, 60 seconds at a 50 ms frame delay gives 60 * 1000 / 50 = 1200
				// frames.
				framesLeft = map.seconds * 1000 / GameEngine.getInstance().getFrameDelay();
				break;
		}
	}

	void tick() {
		if (over) {
			return;
		}
		bears[0].update();
		bears[1].update();
		// The count is decremented first, so the frame that brings it to 0 ends the level.
		if (--framesLeft <= 0) {
			over = true;
			menu.showText("时间到了！\n再玩一次吗？", 5);
		}
	}

	void onKey(int keys) {
		if (over) {
			return;
		}
		int dr = 0;
		int dc = 0;
		// The masks are checked in order and the first one present wins, so a press moves along
		// one axis only.
		if (Draw.hasKey(keys, 1028)) {
			dr = -1;
		} else if (Draw.hasKey(keys, 2304)) {
			dr = 1;
		} else if (Draw.hasKey(keys, 4112)) {
			dc = -1;
		} else if (Draw.hasKey(keys, 8256)) {
			dc = 1;
		} else {
			return;
		}
		// The first bear moves first, so the second bear's step is checked against where the first
		// bear has just gone.
		step(bears[0], bears[1], dr, dc);
		step(bears[1], bears[0], -dr, -dc);
		// The win check runs after both steps and needs the first bear on 'A' and the second on
		// 'B'; swapped spots don't win.
		if (map.tiles[bears[0].getRow()][bears[0].getColumn()] == 'A'
				&& map.tiles[bears[1].getRow()][bears[1].getColumn()] == 'B') {
			over = true;
			menu.levelProgress.recordScore(level, score);
			menu.setState((byte) 21);
		}
	}

	private void step(MapSprite bear, MapSprite other, int dr, int dc) {
		int row = bear.getRow() + dr;
		int col = bear.getColumn() + dc;
		// A blocked bear only turns toward the target column; on a vertical move that is its own
		// column.
		if (!map.isOpen(row, col) || (other.getRow() == row && other.getColumn() == col)) {
			bear.faceTowards(col);
			return;
		}
		bear.moveTo(row, col);
		// A honey becomes grass so it scores once; a switch turns every trap on the map into
		// grass.
		if (map.tiles[row][col] == 'h') {
			map.tiles[row][col] = '.';
			score += 10;
		} else if (map.tiles[row][col] == 's') {
			for (int r = 0; r < MapData.ROWS; r++) {
				for (int c = 0; c < MapData.COLS; c++) {
					if (map.tiles[r][c] == 't') {
						map.tiles[r][c] = '.';
					}
				}
			}
		}
	}

	void draw(Graphics g) {
		Draw.drawFullScreen(g, "/map/bg.png");
		for (int r = 0; r < MapData.ROWS; r++) {
			for (int c = 0; c < MapData.COLS; c++) {
				char tile = map.tiles[r][c];
				// Grass and any unlisted character get no image.
				String name = tile == '#' ? "tree" : tile == 'h' ? "honey" : tile == 't' ? "trap"
						: tile == 's' ? "switch" : tile == 'A' ? "spot0" : tile == 'B' ? "spot1" : null;
				if (name != null) {
					Image image = Draw.getImage("/map/" + name + ".png");
					Draw.drawImage(g, image, MapData.toScreenX(r, c), MapData.toScreenY(r), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
		bears[0].draw(g, 0, 0);
		bears[1].draw(g, 0, 0);
		// This rounds up: 1 frame left at 50 ms gives (50 + 999) / 1000 = 1 second, so 0 shows
		// only when no frames are left.
		int seconds = (framesLeft * GameEngine.getInstance().getFrameDelay() + 999) / 1000;
		g.setFont(GameEngine.getInstance().getFont());
		g.setColor(0xffffff);
		g.drawString("时间 " + Math.max(0, seconds), 6, 6, Graphics.TOP | Graphics.LEFT);
		g.drawString("得分 " + score, GameEngine.getInstance().getScreenWidth() - 6, 6, Graphics.TOP | Graphics.RIGHT);
	}

	int getScore() {
		return score;
	}
}
