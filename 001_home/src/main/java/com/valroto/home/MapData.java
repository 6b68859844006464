package com.valroto.home;

import java.io.IOException;
import java.io.InputStream;

import unnamed.MapSprite;

/**
 * the map of a level: 5 rows of 6 tiles, each 40 wide and 48 high, read from
 * /levels/levelN.txt: the seconds allowed, then a line a row of
 * '.' grass, '#' tree, 'h' honey, 't' trap, 's' switch,
 * 'a' and 'b' where the two bears start, 'A' and 'B' their spots.
 */
public final class MapData {
	public static final int ROWS = 5;
	public static final int COLS = 6;
	/** the top of the map, below the time and score. */
	private static final int TOP = 36;

	/** the tiles, by row and column. */
	char[][] tiles = new char[ROWS][COLS];
	/** seconds allowed. */
	int seconds;
	/** row and column where each bear starts. */
	int[][] starts = new int[2][2];
	/**
	 * Which sprite stands on each tile; isOpen treats any entry here as blocking, whatever the
	 * tile.
	 */
	private MapSprite[][] occupants = new MapSprite[ROWS][COLS];

	/** reads a level, from 0. */
	static MapData load(int level) throws IOException {
		InputStream in = MapData.class.getResourceAsStream("/levels/level" + level + ".txt");
		if (in == null) {
			throw new IOException("no level " + level);
		}
		StringBuffer text = new StringBuffer();
		int ch;
		while ((ch = in.read()) != -1) {
			// '\r' is dropped so files with CRLF endings count columns the same as LF ones.
			if (ch != '\r') {
				text.append((char) ch);
			}
		}
		in.close();
		MapData map = new MapData();
		// Line -1 is the first line, the seconds; each '\n' moves on a row, so row 0 is the file's
		// second line.
		int line = -1;
		int col = 0;
		StringBuffer number = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				line++;
				col = 0;
			} else if (line < 0) {
				number.append(c);
			} else if (line < ROWS && col < COLS) {
				if (c == 'a' || c == 'b') {
					map.starts[c - 'a'][0] = line;
					map.starts[c - 'a'][1] = col;
					// The start tile turns to grass, so no 'a' or 'b' stays in the map.
					c = '.';
				}
				map.tiles[line][col++] = c;
			}
		}
		// Throws NumberFormatException when the first line is not a number.
		map.seconds = Integer.parseInt(number.toString().trim());
		return map;
	}

	/** @return the x of the centre of a tile. */
	public static int toScreenX(int row, int col) {
		// Row is not used: every row has the same x. Column 2 gives 2 * 40 + 20 = 100.
		return col * 40 + 20;
	}

	/** @return the y of the bottom of a tile. */
	public static int toScreenY(int row) {
		// Row 0 gives 36 + 48 = 84, the bottom of the first row.
		return TOP + (row + 1) * 48;
	}

	public void occupy(MapSprite sprite, int row, int col) {
		occupants[row][col] = sprite;
	}

	public void vacate(MapSprite sprite, int row, int col) {
		// Only the sprite on the tile clears it, so a late vacate after another sprite moved in
		// leaves that one.
		if (occupants[row][col] == sprite) {
			occupants[row][col] = null;
		}
	}

	/** @return true if a bear can step on the tile: on the map, no tree, no trap, nobody there. */
	boolean isOpen(int row, int col) {
		return row >= 0 && col >= 0 && row < ROWS && col < COLS && tiles[row][col] != '#'
				&& tiles[row][col] != 't' && occupants[row][col] == null;
	}
}
