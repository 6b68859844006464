package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * a screen of the game community: a title bar, its parts and the soft keys.
 */
public abstract class Screen implements ActionListener {
	/** height of the title bar and of the soft key bar. */
	public static final int BAR = 25;

	public String title = "";
	public byte screenType;
	public Font font = Draw.defaultFont;
	public int screenX;
	public int screenY;
	public int screenWidth;
	public int screenHeight;
	public int contentX;
	public int contentY;
	public int contentWidth;
	public int contentHeight;
	/** the labels of the left and right soft keys. */
	public String[] softKeys = { "菜单", "上一级" };
	/** lists and items, drawn in order. */
	public Vector components = new Vector();

	public Screen() {
		// Layout 0 puts the contents between the two bars.
		setLayout((byte) 0);
	}

	/**
	 * places the screen: 5 an overlay above the soft key bar, else a page
	 * with its contents between the title and the soft key bar.
	 */
	public final void setLayout(byte layout) {
		screenX = 0;
		screenY = 0;
		screenWidth = Input.screenWidth;
		// On 240x320, layout 0 gives contents at y 25, 270 high; layout 5 gives a screen and
		// contents 295 high from y 0, leaving the soft key bar free.
		screenHeight = layout == 5 ? Input.screenHeight - BAR : Input.screenHeight;
		contentX = 0;
		contentY = layout == 5 ? 0 : BAR;
		contentWidth = screenWidth;
		contentHeight = layout == 5 ? screenHeight : screenHeight - 2 * BAR;
	}

	/** adds a part; a list or item with no listener reports to this screen. */
	public final void addComponent(Object part) {
		if (part instanceof ListBase && ((ListBase) part).actionListener == null) {
			((ListBase) part).actionListener = this;
		} else if (part instanceof Item && ((Item) part).actionListener == null) {
			((Item) part).actionListener = this;
		}
		components.addElement(part);
	}

	/** @return a row of two tabs, moved by left and right; choosing one reports the row. */
	public final ItemList createTabBar(String first, String second, int x, int y, int width, int height, int gap) {
		ItemList tabs = new ItemList();
		tabs.highlightSelected = false;
		tabs.altKeys = true;
		tabs.backAction = -3;
		tabs.confirmAction = -4;
		tabs.setBounds(x, y, width, height);
		// innerWidth 200 and gap 10 give two tabs 95 wide, the second at x 105.
		int tabWidth = (tabs.innerWidth - gap) / 2;
		for (int i = 0; i < 2; i++) {
			Button tab = new Button(i == 0 ? first : second, font, tabWidth);
			tab.style = 2;
			tab.height = height;
			tab.x = i * (tabWidth + gap);
			if (i == 0) {
				tabs.addItem(tab);
			} else {
				tabs.appendItem(tab);
			}
		}
		addComponent(tabs);
		return tabs;
	}

	public final void onAction(Object source, int command) {
		// Only tab rows report -3 (left) or -4 (right); any other source below -2 fails the cast.
		if (command < -2) {
			// left or right on a row of tabs
			ItemList row = (ItemList) source;
			int count = row.items.size();
			// Adding count-1 instead of subtracting 1 keeps the index from going negative: 2 tabs,
			// selIdx 0, left gives (0+1)%2 = 1.
			row.selectIndex((row.selIdx + (command == -3 ? count - 1 : 1)) % count);
		}
		// handleEvent gets every command, tab moves included.
		handleEvent(source, command);
	}

	public void handleEvent(Object source, int type) {
	}

	/** the soft keys of the screen shown: left opens the menu, right goes back. */
	public void update() {
		// Only the screen in screens[0] takes soft keys: 99 left, 100 right.
		if (GameData.screens[0] == this && (Input.keyAction == 99 || Input.keyAction == 100)) {
			softKey(Input.keyAction);
		}
	}

	protected void softKey(int key) {
		if (key == 99) {
			// The menu goes in screens[1], over this screen.
			GameData.screens[1] = new MenuScreen();
		} else {
			onBack();
		}
	}

	public void onBack() {
		GameData.canvas.nextScreen = 0;
	}

	/** draws the background. */
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(screenX, screenY, screenWidth, screenHeight);
	}

	public void render(Graphics g) {
		paint(g);
		// The clip is reset after paint, so parts and bars are drawn over the whole screen.
		g.setClip(0, 0, Input.screenWidth, Input.screenHeight);
		g.setFont(font);
		Object[] parts = parts();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof ItemList) {
				((ItemList) parts[i]).render(g);
			} else if (parts[i] instanceof Button && ((Button) parts[i]).confirming) {
				((Item) parts[i]).paintTab(g);
			} else {
				((Item) parts[i]).paintButton(g);
			}
		}
		g.setFont(Draw.defaultFont);
		// Only screens[0] draws the title bar; screens[1] draws no soft key bar, which layout 5
		// leaves room for.
		if (GameData.screens[0] == this) {
			g.setColor(0x3296d4);
			g.fillRect(0, 0, Input.screenWidth, BAR);
			g.setColor(0xffffff);
			Draw.drawText(g, title, Input.screenWidth >> 1, BAR >> 1);
		}
		if (GameData.screens[1] != this) {
			int y = Input.screenHeight - BAR;
			g.setColor(0x3296d4);
			g.fillRect(0, y, Input.screenWidth, BAR);
			g.setColor(0xffffff);
			g.drawString(softKeys[0], 4, y + 3, Graphics.TOP | Graphics.LEFT);
			g.drawString(softKeys[1], Input.screenWidth - 4, y + 3, Graphics.TOP | Graphics.RIGHT);
		}
	}

	public void pointerPressed() {
		dispatch(true);
	}

	/** a tap on a soft key works as the key; else the parts under the pointer get it. */
	public void pointerReleased() {
		// Runs before the bar check, so a tap on the left soft key opens the menu even though the
		// return below keeps it from the parts.
		onSoftKeyLeft();
		if (Input.pointerY >= Input.screenHeight - BAR) {
			// On a 240 wide screen the right soft key is x 181 to 239; taps between the keys do
			// nothing.
			if (Input.pointerX > Input.screenWidth - 60 && GameData.screens[1] != this) {
				softKey(100);
			}
			return;
		}
		dispatch(false);
	}

	public void onSoftKeyLeft() {
		if (Draw.contains(Input.pointerX, Input.pointerY, 0, Input.screenHeight - BAR, 60, BAR)) {
			softKey(99);
		}
	}

	/** @return the parts as they are now, so that a part may add or remove parts while they are walked. */
	private Object[] parts() {
		// Vector locks on itself, so the copy is whole even while another thread, such as
		// RefreshThread, adds or removes parts.
		synchronized (components) {
			Object[] parts = new Object[components.size()];
			components.copyInto(parts);
			return parts;
		}
	}

	private void dispatch(boolean press) {
		int px = Input.pointerX;
		int py = Input.pointerY;
		Object[] parts = parts();
		for (int i = 0; i < parts.length; i++) {
			Object part = parts[i];
			Input.pointerX = px;
			Input.pointerY = py;
			if (part instanceof ItemList) {
				ItemList list = (ItemList) part;
				// Lists get press and release only when the pointer is inside them; items get
				// every release, wherever the pointer is.
				if (Draw.contains(px, py, list.x, list.y, list.width, list.height)) {
					if (press) {
						list.pointerPressed();
					} else {
						list.pointerReleased();
					}
				}
			} else if (!press) {
				((Item) part).pointerReleased();
			}
		}
		Input.pointerX = px;
		Input.pointerY = py;
	}
}
