/*
 * Shows nine buttons in a framed, centred panel and turns the chosen cell into a screen id for
 * GameData.canvas.nextScreen. The constructor sizes the panel, positions the buttons inside an
 * ItemList and preselects the middle cell. paint draws a cached full-screen background and the
 * panel. update turns arrow keys into grid moves and passes only FIRE to the list, whose event
 * reaches handleEvent. Closing the menu clears GameData.screens[1] and resets the soft-key labels
 * of GameData.screens[0], which depend on whether that screen is a GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MenuScreen - 3x3 grid menu of the community sections
 */
public final class MenuScreen extends Screen {
    
    /**
     * Label order fixes each button's grid cell, its flag in GameData.icons and the screen id
     * handleEvent maps it to.
     */
    private static String[] LABELS = {"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享"};
    
    /**
     * Static, so each new MenuScreen replaces the buttons of the previous one.
     */
    private static Button[] menuItems;
    private ItemList menuList;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int topPadding = 12;
    private int sidePadding = 4;
    private int contentBottom = 0;
    /**
     * Built on the first paint and then reused by every instance.
     */
    private static Image background = null;
    
    public MenuScreen() {
        Screen s = GameData.screens[0];
        // While the menu is open, the screen in slot 0 shows only a back label on its left soft
        // key.
        s.softKeys = new String[]{"返回", ""};
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.setLayout((byte) 5);

        this.contentX = this.screenX;
        this.contentY = this.screenY;
        this.contentWidth = this.screenWidth;
        this.contentHeight = this.screenHeight;

        // menuY is still 0 here, so contentBottom starts at topPadding, 12, which is the y of the
        // first row.
        this.contentBottom = this.menuY + this.topPadding;
        this.menuHeight = 115;

        // menu is five sixths of the screen width
        this.menuWidth = (this.screenWidth * 5) / 6;

        // center menu on screen
        this.menuX = this.contentX + (this.screenWidth - this.menuWidth) / 2;
        // E.g. a 240x320 screen gives menuWidth 200, menuX contentX + 20 and menuY contentY + 102
        // (205 / 2 rounded down).
        this.menuY = this.contentY + (this.contentHeight - this.menuHeight) / 2;

        // create item list for menu buttons
        this.menuList = new ItemList();
        this.menuList.highlightSelected = false;
        
        // Create the nine menu buttons
        menuItems = new Button[9];
        // Screens wider than 200 pixels use the large font.
        Font listFont = Input.screenWidth > 200 ? Draw.largeFont : Draw.textFont;
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = new Button(LABELS[i], listFont, listFont.stringWidth(LABELS[i]));
            menuItems[i].style = 2;
            menuItems[i].height = 21;
            // A button whose GameData.icons flag is false stays in the grid but does nothing when
            // chosen (see handleEvent).
            menuItems[i].focused = GameData.icons[i];
            this.menuList.appendItem(menuItems[i]);
        }
        
            // Compute per-item width for 3-column layout and vertical placement for 3x3
            int internalWidth = this.menuWidth - (this.sidePadding << 1);
            int gap = 12; // horizontal gap between columns
            // reserve ~9px margin on each side inside the list
            int sideMargin = 9;
            // With menuWidth 200: internalWidth 192, availableWidth 192 - 18 - 24 = 150 and itemW
            // 50, so the columns start at x 9, 71 and 133.
            int availableWidth = internalWidth - (sideMargin * 2) - (gap * 2);
            int itemW = availableWidth / 3;
            int currentY = this.contentBottom;

            for (int i = 0; i < menuItems.length; i++) {
                Button item = menuItems[i];
                int col = i % 3;
                int row = i / 3;
                item.x = sideMargin + (col * (itemW + gap));
                item.width = itemW;
                // y advances only at the start of each new row, by the previous button's height
                // plus 4; with 21-pixel buttons the rows sit at y 12, 37 and 62.
                if (col == 0 && i > 0) {
                    int prevH = menuItems[i-1].height;
                    currentY += 4 + prevH;
                }
                item.y = currentY;
        }

        // account for final row height
        currentY += 4 + menuItems[2].height;
        this.contentBottom = currentY;
        
        // Set menu list bounds
        this.menuList.setBounds(this.menuX + this.sidePadding, this.menuY + this.topPadding, 
                                this.menuWidth - (this.sidePadding << 1), this.contentBottom);
        this.menuList.contentHeight = this.contentBottom;
        // Index 4 is the middle cell, so the menu opens with the centre button selected.
        this.menuList.selectIndex(4);

        this.addComponent(this.menuList);
    }

    public final void paint(Graphics g) {
        // Background image covering the whole screen
        if (background == null)
            background = Draw.createBackground(0, 5000, screenWidth, screenHeight);
        g.setClip(screenX, screenY, screenWidth, screenHeight);

        g.drawImage(background, screenX, screenY, Graphics.TOP|Graphics.LEFT);
        // Draw menu background
        g.setColor(0xC1D5E0);
        g.fillRect(this.menuX, this.menuY, this.menuWidth, this.menuHeight);

        // Draw menu border
        Draw.drawFrame(g, 0x2E94D4, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        
        // Leaves black as the current colour for whatever is drawn after this.
        g.setColor(0x000000);
    }
    
    private static void updateSoftKeys() {
    	Screen s = GameData.screens[0];
        // The labels differ when the screen in slot 0 is a GameScreen.
        if (GameData.screens[0] instanceof GameScreen) {
            s.softKeys = new String[]{"菜单", "返回游戏"};
        } else {
        	s.softKeys = new String[]{"菜单", "上一级"};
        }
    }

    public final void update() {
        super.update();
        
        // Handle back navigation
        if (Input.keyAction == 99) {
            // keyAction 99 closes the menu the same way handleEvent and onSoftKeyLeft do: slot 1
            // is cleared and slot 0's soft keys are restored.
            GameData.screens[1] = null;
            updateSoftKeys();
            return;
        }
        
        // Custom navigation for 3-column layout
        switch (Input.keyAction) {
            case Canvas.UP:
                // Arrows are handled here instead of by the list: UP and DOWN step by 3 between
                // rows, LEFT and RIGHT stop at the column edges (0, 3, 6 and 2, 5, 8), so
                // selection never wraps.
                if (this.menuList.selIdx >= 3)
                    this.menuList.selectIndex(this.menuList.selIdx - 3);
                return;
            case Canvas.RIGHT:
                if (this.menuList.selIdx == 2 || this.menuList.selIdx == 5 || this.menuList.selIdx == 8)
                    return;
                this.menuList.selectIndex(this.menuList.selIdx + 1);
                return;
            case Canvas.LEFT:
                if (this.menuList.selIdx == 0 || this.menuList.selIdx == 3 || this.menuList.selIdx == 6)
                    return;
                this.menuList.selectIndex(this.menuList.selIdx - 1);
                return;
            case Canvas.DOWN:
                if (this.menuList.selIdx < 6)
                    this.menuList.selectIndex(this.menuList.selIdx + 3);
                return;
            case Canvas.FIRE:
                // Only FIRE is passed to the list.
                this.menuList.update();
                return;
            default:
                return;
        }
    }
    
    public final void handleEvent(Object source, int eventType) {
        if (source == this.menuList) {
            Button selected = (Button) this.menuList.getSelectedItem();
            // Cells with a false flag return before anything changes.
            if (!selected.focused) return;
            GameData.screens[1] = null;
            // Positions are 1-based here, but ids do not follow them: cell 4 opens screen 5, cell
            // 5 opens 0 and cell 9 opens 10, so ids 4 and 9 are never requested.
            switch (this.menuList.selIdx + 1) {
                case 1: // 排行
                    GameData.canvas.nextScreen = 1;
                    break;
                case 2: // 成就
                    GameData.canvas.nextScreen = 2;
                    break;
                case 3: // 挑战
                    GameData.canvas.nextScreen = 3;
                    break;
                case 4: // 好友
                    GameData.canvas.nextScreen = 5;
                    break;
                case 5: // 动态
                    GameData.canvas.nextScreen = 0;
                    break;
                case 6: // 消息
                    GameData.canvas.nextScreen = 6;
                    break;
                case 7: // 逛逛
                    GameData.canvas.nextScreen = 7;
                    break;
                case 8: // 设置
                    GameData.canvas.nextScreen = 8;
                    break;
                case 9: // 分享
                    GameData.canvas.nextScreen = 10;
                    break;
            }
            updateSoftKeys();
        }
    }
    
    public final void render(Graphics g) {
        super.render(g);
    }
    
    public final void pointerPressed() {
        super.pointerPressed();
    }
    
    public final void pointerReleased() {
        super.pointerReleased();
    }

    public final void onSoftKeyLeft() {
        // Tap on the left soft key area closes the menu
        if ( Draw.contains(Input.pointerX, Input.pointerY, 0, Input.screenHeight - BAR, Draw.defaultFont.stringWidth("菜单") + 20, BAR) )  {
            GameData.screens[1] = null;
            updateSoftKeys();
        }
    }
}
