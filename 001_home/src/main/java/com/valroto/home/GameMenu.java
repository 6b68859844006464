/*
 * Runs the game's front end as one screen-state machine: `onKey`, `render` and `update` each
 * switch on the shared byte field `state`. `setState` changes that field, runs the entry work for
 * the new state, then releases cached images and requests garbage collection. The constructor
 * starts on the sound-choice screen when the engine has no sound setting, otherwise on the splash.
 * From the main menu the player picks a stage, which leads to the loading state, where `update`
 * feeds `loadPart` in steps of 10 until play state 14 hands ticks and keys to the static
 * `PauseHelper`. Dialogs opened with `showText` carry a choice number, read back through
 * `getChoice` and cleared with `clearChoice`, and while one is open it takes the keys in several
 * states.
 */
package com.valroto.home;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.GameData;
import unnamed.TextView;

public final class GameMenu extends BaseScreen {

    /**
     * Each id selects both a frame of /menuf.png in `drawMenuItem` and an action in the main-menu
     * key switch; `menuIndex` wraps modulo the array length.
     */
    private int[] menuItems = new int[] { 0, 1, 2, 3, 4, 5 };
    private int menuIndex = 0;

    /**
     * Each id picks a row of the four-row /pausew.png sheet and an action in the paused key
     * switch; `pauseIndex` wraps at both ends.
     */
    private int[] pauseItems = new int[] { 0, 1, 2, 3 };
    private int pauseIndex = 0;

    /**
     * Read in play state 14, and by the sound and help screens to decide whether to return to
     * play; `setPaused` also resets `pauseIndex` and the exit prompt.
     */
    private boolean paused = false;
    /**
     * Stays at -1 before the first story page; `advanceStage` increments it, so the first page
     * shown is 0, which selects both /jq0.png and the first entry of `Story.storyLines`.
     */
    private int stageIndex = -1;
    /**
     * Static, so every `GameMenu` shares one helper, and each new `GameMenu` replaces it.
     */
    private static PauseHelper level = null;
    private int pendingAction = 0;
    /**
     * Counts splash frames in state 2; keys are ignored there until it passes 15.
     */
    private int frameCounter = 0;
    /**
     * `getStars` holds one entry per gate, and -1 marks a gate that cannot be entered yet.
     */
    public SaveData levelProgress = SaveData.getInstance();
    /**
     * Index into `Story.points` on the gate screen, and the level number passed to `selectLevel`.
     */
    private int gateCursor = 0;
    /**
     * While not -1, play state 14 skips its menu keys and `update` skips `level.tick`.
     */
    private int selectedSlot = -1;
    private TextView helpView = null;
    private TextView aboutView = null;
    /**
     * Runs from 0 to 100 in steps of 10 during loading and sets how much of the progress bar is
     * drawn.
     */
    private int loadProgress = 0;
    /**
     * A value other than -1 makes `render` count `delayCounter` down instead of drawing, then
     * switch to this state.
     */
    private byte delayedScreen = -1;
    private int delayCounter = 0;
    /**
     * Set when the player is asked about sound before anything else, so that answer leads once
     * into the story intro instead of the main menu.
     */
    private boolean firstRun = true;

    public GameMenu() {
        frameCounter = 0;
        Snow.getInstance().init(10);
        engine.setInMenu(true);

        // With a stored sound setting the splash (state 1) comes first; otherwise the sound
        // question (state 7) is asked, and `firstRun` later routes its answer to the story.
        if (engine.hasSoundSetting()) {
            setState((byte) 1);
            firstRun = false;
        } else {
            setState((byte) 7);
            firstRun = true;
        }

        level = new PauseHelper(this);
        GameData.levelScreen = this;
    }

    // Keys arrive as a bit set; each mask is tested with Draw.hasKey.
    public final void onKey(int keys) {
        // Only one state's branch runs per call, and each branch returns once it has handled the
        // keys it cares about.
        switch (state) {
            case 1:
                handleKey(keys);
                return;
            case 2:
                // `render` raises `frameCounter` while the splash animates, so early presses are
                // dropped; after that, any key moves on to the story intro.
                if (frameCounter > 15 && keys != 0)
                    setState((byte) 38);
                return;
            case 3:
                // An open dialog takes the keys first: choice 1 closes on the left soft key, and
                // choice 5 starts loading on the left key or just closes on the right.
                if (getChoice() > 0) {
                    if (getChoice() == 1) {
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT))
                            clearChoice();
                    } else if (getChoice() == 5) {
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                            clearChoice();
                            setState((byte) 13);
                        } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                            clearChoice();

                    }
                } else if (isExitPrompt()) {
                    // On the exit prompt, the left key shuts down both the MIDlet and the canvas,
                    // and the right key only dismisses the prompt.
                    if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                        GameMidlet.quit();
                        GameCanvas.exit();
                    } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                        setExitPrompt(false);
                } else if (Draw.hasKey(keys, 5140)) {
                    // Moving back from the first item wraps around: with six items, (0 - 1 + 6) %
                    // 6 = 5.
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                } else if (Draw.hasKey(keys, 10560)) {
                    menuIndex = (menuIndex + 1) % menuItems.length;
                } else if (Draw.hasKey(keys, 49184)) {
                    // Menu ids map to gate select (16), website, sound (7), help (4), about (5)
                    // and the exit prompt.
                    switch (menuItems[menuIndex]) {
                        case 0:
                            setState((byte)16);
                            break;
                        case 1:
                            BaseScreen.openWebsite();
                            break;
                        case 2:
                            setState((byte) 7);
                            break;
                        case 3:
                            setState((byte) 4);
                            break;
                        case 4:
                            setState((byte) 5);
                            break;
                        case 5:
                            setExitPrompt(true);
                            break;
                    }
                }
                return;
            case 4:
                if (Draw.hasKey(keys, 1028)) {
                    helpView.scrollUp();
                } else if (Draw.hasKey(keys, 2304)) {
                    helpView.scrollDown();
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT)) {
                    // The state is assigned directly because `setState(14)` would call
                    // `setPaused(false)`; skipping it keeps `paused` true, so the player lands
                    // back on the pause menu.
                    if (paused) {
                        state = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                return;
            case 5:
                if (Draw.hasKey(keys, 1028)) {
                    aboutView.scrollUp();
                } else if (Draw.hasKey(keys, 2304)) {
                    aboutView.scrollDown();
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                    setState((byte) 3);
                return;
            // The left key turns sound on and starts /bg.mid, and the right key turns it off and
            // stops it; both then go back to play, the story (first run only) or the main menu.
            case 7:
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                    GameEngine.getSound().setEnabled(true);
                    if (paused) {
                        // Again assigned directly so the pause menu stays open.
                        state = 14;
                        GameEngine.getSound().play("/bg.mid", -1);
                    } else if (firstRun) {
                        firstRun = false;
                        setState((byte) 38);
                        GameEngine.getSound().play("/bg.mid", -1);
                    } else {
                        setState((byte) 3);
                        GameEngine.getSound().play("/bg.mid", -1);
                    }
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT)) {
                    GameEngine.getSound().setEnabled(false);
                    GameEngine.getSound().stop();
                    if (paused) {
                        state = 14;
                    } else if (firstRun) {
                        firstRun = false;
                        setState((byte) 38);
                    } else {
                        setState((byte) 3);
                    }
                }
                return;

            case 14:
                // Unlike the main menu, this test also admits choice 0; the choices handled here
                // are 3, 4, 1 and 5.
                if (getChoice() >= 0) {
                    // Choice 3 is the confirmation opened from pause item 3; confirming unpauses
                    // and returns to the main menu.
                    if (getChoice() == 3) {
                        if (Draw.hasKey(keys, 49184)) {
                            setPaused(false);
                            setState((byte) 3);
                            clearChoice();
                            return;
                        }
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                            clearChoice();
                        return;
                    }
                    if (getChoice() == 4) {
                        if (Draw.hasKey(keys, 49184)) {
                            setPaused(false);
                            // State 18 calls `GameMidlet.quit` on entry.
                            setState((byte)18);
                            clearChoice();
                            return;
                        }
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                            clearChoice();
                        return;
                    }
                    if (getChoice() == 1) {
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                            clearChoice();
                        return;
                    }
                    // Choice 5 comes from the restart prompt below; the left key reloads the level
                    // through state 13.
                    if (getChoice() == 5) {
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                            setState((byte) 13);
                            clearChoice();
                            return;
                        }
                        if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                            clearChoice();
                    }
                    return;
                }
                if (selectedSlot != -1)
                    return;
                if (paused) {
                    if (Draw.hasKey(keys, 2304)) {
                        // Moving down from the last item wraps to the first: with four items,
                        // index 3 becomes 0.
                        pauseIndex = pauseIndex == pauseItems.length - 1 ? 0 : pauseIndex + 1;
                        return;
                    }
                    if (Draw.hasKey(keys, 1028)) {
                        pauseIndex = pauseIndex == 0 ? pauseItems.length - 1 : pauseIndex - 1;
                        return;
                    }
                    if (Draw.hasKey(keys, 49184)) {
                        // Pause ids: 0 resumes, 1 opens sound, 2 opens help, and 3 asks for
                        // confirmation with dialog choice 3.
                        switch (pauseItems[pauseIndex]) {
                            case 0:
                                setPaused(false);
                                return;
                            case 1:
                                setState((byte) 7);
                                return;
                            case 2:
                                setState((byte) 4);
                                return;
                            case 3:
                                showText("\n\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 3);
                                return;
                        }
                    } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                        setPaused(false);
                    return;
                }

                // During play, the left key pauses and the right key opens the restart prompt
                // (choice 5); all other keys go to the level helper.
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT))
                    setPaused(true);
                else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT)) {
                    showText("\u786e\u5b9a\u8981\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\uff1f", 5);
                } else {
                    level.onKey(keys);
                }
                return;
            case 18:
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                    // The left key hands the engine's link URL to the platform and then shuts
                    // down; if the URL cannot be opened, the shutdown still happens.
                    String url = engine.getLinkUrl();
                    try {
                        GameEngine.getInstance().getMidlet().platformRequest(url);
                        engine.getMidlet().notifyDestroyed();
                        GameCanvas.exit();
                    } catch (ConnectionNotFoundException e) {
                        engine.getMidlet().notifyDestroyed();
                        GameCanvas.exit();
                        return;
                    } finally {
                        engine.getMidlet().notifyDestroyed();
                        GameCanvas.exit();
                    }
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                    GameCanvas.exit();
                return;
            case 16:
                // The locked-gate message is dismissed here with the left soft key.
                if (getChoice() > 0) {
                    if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT))
                        clearChoice();
                    return;
                }
                if (Draw.hasKey(keys, 5140)) {
                    // Here mask 5140 moves the cursor forward, the opposite of the main menu; with
                    // n points, cursor n - 1 plus one wraps to 0.
                    gateCursor = (gateCursor + 1) % Story.points.length;
                } else if (Draw.hasKey(keys, 10560)) {
                    gateCursor = (gateCursor - 1 + Story.points.length) % Story.points.length;
                } else if (Draw.hasKey(keys, 49184)) {
                    int[] stars = levelProgress.getStars();
                    // A star value of -1 shows a message instead of loading, so locked gates
                    // cannot be started.
                    if (stars[gateCursor] == -1) {
                        showText("\u5173\u5361\u5c1a\u672a\u5f00\u901a\uff01", 1);
                    } else {
                        level.selectLevel(gateCursor);
                        setState((byte) 13);
                    }
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                    setState((byte) 3);
                return;
            case 15:
            case 17:
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                    setState((byte) 3);
                return;
            case 21:
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT)) {
                    // The left key loads the next level, but the cursor stops rising once it
                    // reaches 9.
                    if (gateCursor < 9)
                        gateCursor++;
                    level.selectLevel(gateCursor);
                    setState((byte) 13);
                } else if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_RIGHT))
                    setState((byte) 3);
                return;

            case 101:
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT))
                    setState((byte) 3);
                return;
            case 38:
                // Each press shows the next story page; after the last page, `advanceStage`
                // returns to the main menu.
                if (Draw.hasKey(keys, GameCanvas.BIT_SOFT_LEFT))
                    advanceStage();
                return;

            default:
                return;

        }

    }

    public final void render(Graphics g) {
        // A queued screen switch is counted down before anything is drawn.
        if (delayedScreen != -1) {
            // The pre-decrement means a counter of 3 gives three frames with nothing drawn, and
            // the switch happens on the third; a counter of 0 or less switches on the first frame.
            if (--delayCounter <= 0)
                setState(delayedScreen);
            return;
        }
        g.setFont(engine.getFont());
        switch (state) {
            case 1:
                // `drawSplash` returns true once the splash is finished, and only then does the
                // background music start and state 2 begin.
                if (drawSplash(g, true)) {
                    GameEngine.getSound().setEnabled(GameEngine.getSound().isEnabled());
                    GameEngine.getSound().play("/bg.mid", -1);
                    setState((byte) 2);
                }
                break;
            case 2:
                Draw.drawImage(g, Draw.getImage("/cover.png"), 0, 0, 0);
                // Draw.random(0, 3) > 0 leaves the prompt out on some frames, so it flickers;
                // before frame 16 the loading image is shown instead.
                if (frameCounter > 15) {
                    if (Draw.random(0, 3) > 0) {
                        g.setFont(Draw.defaultFont);
                        g.setColor(0xff0000);
                        g.drawString("按任意键继续", engine.getCenterX(), 150, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else {
                    frameCounter++;
                    Draw.drawImage(g, Draw.getImage("/load.png"), engine.getCenterX(), 150, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

            case 3:
                if (isExitPrompt())
                    drawExitDialog(g);

                else {
                    Draw.drawImage(g, Draw.getImage("/cover.png"), 0, 0, 0);
                    Snow.getInstance().draw(g);
                    // The menu line sits 30 px above the bottom; the arrows are 3 px lower and 60
                    // px to each side of centre.
                    int centerY = screenHeight - 30;
                    int centerX = engine.getCenterX();
                    Draw.drawImage(g, Draw.getImage("/menuwbg.png"), centerX, centerY - 3, Graphics.VCENTER | Graphics.HCENTER);
                    drawMenuItem(g, menuItems[menuIndex], centerX - 3, centerY);
                    int offset = 60;
                    int y = centerY + 3;
                    Image arrows = Draw.getImage("/menujt.png");
                    // The jitter is added on the left and subtracted on the right, so the two
                    // arrows move in opposite directions.
                    int anim = Draw.random(-1, 1);
                    // The left half of /menujt.png is the left arrow and the right half is the
                    // right arrow.
                    int halfWidth = arrows.getWidth() >> 1;

                    Draw.drawRegion(g, arrows, 0, 0, halfWidth,
                            arrows.getHeight(), 0, centerX - offset + anim, y,
                            Graphics.VCENTER | Graphics.HCENTER);

                    Draw.drawRegion(g, arrows, halfWidth, 0, halfWidth,
                            arrows.getHeight(), 0, centerX + offset - anim, y,
                            Graphics.VCENTER | Graphics.HCENTER);

                    drawDialog(g);
                }
                break;

            case 4:
                drawPageHeader(g);
                helpView.paint(g);
                // The down and up markers are drawn only when there is more text in that
                // direction.
                if (helpView.canScrollDown())
                    Draw.drawImage(g, Draw.getImage("/xx.png"), (screenWidth >> 1) + 10,
                            screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);

                if (helpView.canScrollUp())
                    Draw.drawImage(g, Draw.getImage("/ss.png"), (screenWidth >> 1) - 10,
                            screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);

                drawSoftKeys(g, (byte)-1, (byte)1);
                break;
            case 5:
                drawPageHeader(g);
                aboutView.paint(g);
                if (aboutView.canScrollDown())
                    Draw.drawImage(g, Draw.getImage("/xx.png"), (screenWidth >> 1) - 10,
                            screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);

                if (aboutView.canScrollUp())
                    Draw.drawImage(g, Draw.getImage("/ss.png"), (screenWidth >> 1) + 10,
                            screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);

                drawSoftKeys(g, (byte)-1, (byte)1);
                break;
            case 7:
                drawPageHeader(g);
                Draw.drawImage(g, Draw.getImage("/sound.png"), screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte)3, (byte)4);
                break;

            case 13:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                Draw.drawFullScreen(g, "/map.png");
                Image loadBg = Draw.getImage("/process.png");
                Draw.drawImage(g, loadBg, (screenWidth - loadBg.getWidth()) / 2, 100, 0);
                Image loadBar = Draw.getImage("/process1.png");
                int barWidth = loadBar.getWidth();
                int barX = (screenWidth - barWidth) / 2;
                // The crop width is progress times (barWidth - 2) / 100; for example, a 102 px bar
                // at 40% shows 40 px.
                Draw.drawRegion(g, loadBar, 0, 0, loadProgress * (barWidth - 2) / 100,
                        loadBar.getHeight(), 0, barX, 100, 0);
                g.setColor(0xff0000);
                g.setFont(GameEngine.getInstance().getFont());
                g.drawString(loadProgress + "% 载入中。。。", screenWidth >> 1, 90, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            case 14:
                drawPauseMenu(g);
                if (getChoice() >= 0) {
                    drawDialog(g);
                }

                break;
            case 18:
                drawMainMenu(g);
                break;

            case 39:
                drawContinueMenu(g);
                break;

            case 101:
                drawStageIntro(g);
                break;
            case 16:

                drawGateSelect(g);
                break;
            case 38:
                drawStageIntro(g);
                break;
            case 21:
                // The level-clear panel is drawn over the play scene from `drawPauseMenu`.
                drawPauseMenu(g);
                Story.drawBackground(g);
                Image bannerImg = Draw.getImage("/banner.png");

                int centerX = engine.getCenterX();
                int anchor = Graphics.TOP | Graphics.HCENTER;
                Draw.drawImage(g, bannerImg, centerX, 90, anchor);
                Image clearTitle = Draw.getImage("/guoguan.png");
                // `offsetY` starts at 100 and grows by 10 plus each title's height; with titles 20
                // and 16 px high it reaches 156, where the score label (anchored bottom-right) and
                // the number (anchored bottom-left) meet at centre x.
                int offsetY = 100;
                Draw.drawImage(g, clearTitle, centerX, offsetY, anchor);
                offsetY += 10 + clearTitle.getHeight();
                Image scoreTitle = Draw.getImage("/defen.png");
                offsetY += 10 + scoreTitle.getHeight();
                Draw.drawImage(g, scoreTitle, centerX, offsetY, Graphics.RIGHT | Graphics.BOTTOM);
                Draw.drawNumber(g, Draw.getImage("/num2.png"), false, level.getScore(),
                        centerX, offsetY, Graphics.LEFT | Graphics.BOTTOM);
                drawSoftKeys(g, (byte)6, (byte)1);
                break;
        }
        // Any open dialog is drawn last, on top of whatever the state drew.
        if (getChoice() != -1)
            drawDialog(g);
    }

    /**
     * Depends on `advanceStage` having set `stageIndex` to 0 or more and filled `textBox`.
     */
    private void drawStageIntro(Graphics g) {
        Draw.fillScreen(g, 0);

        Image picture = Draw.getImage("/jq" + stageIndex + ".png");

        Draw.drawImage(g, picture, engine.getCenterX(), 20, Graphics.TOP | Graphics.HCENTER);

        // The text box is moved to 10 px below the picture, which starts at y 20.
        textBox.setPosition(15, 20 + picture.getHeight() + 10);

        textBox.paint(g);

        drawSoftKeys(g, (byte)6, (byte)-1);
    }

    private void drawContinueMenu(Graphics g) {
        Draw.drawFullScreen(g, "/gatebg.png");

        Image continueBtn = Draw.getImage("/contin.png");
        int width = continueBtn.getWidth();
        int height = continueBtn.getHeight();
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        int centerX = engine.getCenterX();

        // /contin.png is treated as a 2x2 grid: row 0 is drawn from the top-right cell at y 100
        // with /fouce.png to its left, and row 1 from the bottom-left cell at y 130.
        for (int i = 0; i < 2; i++) {
            int yOffset = (i == 0) ? 100 : 130;

            if (i == 0) {
                Draw.drawRegion(g, continueBtn, halfWidth, 0, halfWidth, halfHeight, 0,
                        centerX, yOffset, Graphics.HCENTER | Graphics.TOP);

                Draw.drawImage(g, Draw.getImage("/fouce.png"), centerX - (halfWidth >> 1),
                        yOffset, Graphics.TOP | Graphics.RIGHT);
            } else {
                Draw.drawRegion(g, continueBtn, 0, halfHeight, halfWidth, halfHeight, 0,
                        centerX, yOffset, Graphics.HCENTER | Graphics.TOP);
            }
        }

        drawSoftKeys(g, (byte)0, (byte)1);
    }

    private void drawPauseMenu(Graphics g) {
        // When paused, the menu is drawn from the sheet; otherwise the level helper draws play
        // with its own soft-key labels.
        if (paused) {
            Draw.drawImage(g, Draw.getImage("/pausebg.png"), 0, 0, 0);
            int centerX = screenWidth >> 1;
            int startY = 70;
            int gap = 50;
            int y = 0;
            int highlighted = 0;
            for (int i = 0; i < pauseItems.length; i++) {
                int menuId = pauseItems[i];
                highlighted = i == pauseIndex ? 1 : 0;
                // Rows are 50 px apart from y 70, so item 2 is drawn at y 170, with its backing 5
                // px higher.
                y = startY;
                Image menuSheet = Draw.getImage("/pausew.png");
                int frameWidth = menuSheet.getWidth() >> 1;
                int frameHeight = menuSheet.getHeight() / 4;

                Draw.drawImage(g, Draw.getImage("/menuwbg.png"), centerX, startY - 5, Graphics.VCENTER | Graphics.HCENTER);

                // The right half of the sheet holds the highlighted entries.
                if (highlighted != 0) {
                    // The row is picked by the item id rather than the list position.
                    Draw.drawRegion(g, menuSheet, frameWidth, menuId * frameHeight,
                            frameWidth, frameHeight, 0, centerX, y, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    Draw.drawRegion(g, menuSheet, 0, menuId * frameHeight, frameWidth,
                            frameHeight, 0, centerX, y, Graphics.VCENTER | Graphics.HCENTER);
                }

                startY += gap;
            }

            drawSoftKeys(g, (byte)0, (byte)1);
        } else {
            level.draw(g);
            drawSoftKeys(g, (byte)2, (byte)9);
        }
    }

    private static void drawMenuItem(Graphics g, int index, int x, int y) {
        Image menuItems = Draw.getImage("/menuf.png");
        // /menuf.png holds six equal frames stacked vertically; index 3 starts at 3 * height / 6.
        int frameHeight = menuItems.getHeight() / 6;

        Draw.drawRegion(g, menuItems, 0, index * frameHeight, menuItems.getWidth(),
                frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void drawGateSelect(Graphics g) {
        Draw.drawFullScreen(g, "/gatebg.png");
        Image pointImg = Draw.getImage("/p0.png");
        // Every point is drawn with /p0.png, then the current one is drawn again on top with
        // /p1.png.
        for (int i = 0; i < Story.points.length; i++) {
            Draw.drawImage(g, pointImg, Story.points[i][0], Story.points[i][1],
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        Image selectedPoint = Draw.getImage("/p1.png");
        Draw.drawImage(g, selectedPoint, Story.points[gateCursor][0],
                Story.points[gateCursor][1], Graphics.VCENTER | Graphics.HCENTER);

        drawSoftKeys(g, (byte)0, (byte)1);
        drawDialog(g);
    }

    private void advanceStage() {
        // Once past the last story line, `stageIndex` goes back to -1 and the main menu is
        // entered, so the intro can be replayed.
        stageIndex++;
        if (stageIndex >= Story.storyLines.length) {
            stageIndex = -1;
            setState((byte) 3);
            return;
        }
        Image storyImagePreview = Draw.getImage("/jq" + stageIndex + ".png");
        // The text area starts 35 px below the picture height and is screen height minus picture
        // height minus 45 tall; for a 320 px screen and an 80 px picture, that is y 115 and height
        // 195.
        textBox.setText(Story.storyLines[stageIndex], engine.getFont(), 15,
                storyImagePreview.getHeight() + 35, screenWidth - 30,
                (screenHeight - storyImagePreview.getHeight()) - 25 - 20, Graphics.VCENTER | Graphics.HCENTER);
        textBox.setMode((byte)1);
        textBox.setActive(true);
        textBox.setColor(0xFFFFFF);
    }

    private void drawPageHeader(Graphics g) {
        // State 17 uses the prize background with snow; the other states use the common
        // background.
        if (state == 17) {
            Draw.drawImage(g, Draw.getImage("/prizes/prizebg.png"), 0, 0, 0);
            Snow.getInstance().draw(g);
        } else {
            Draw.drawImage(g, Draw.getImage("/commbg.png"), 0, 0, 0);
        }
        int logoIndex = -1;
        // Maps a page to a /menuf.png frame for its title: help 3, about 4, state 15 gives 2, and
        // state 17 gives 3; other states get no title.
        switch (state) {
            case 4:
                logoIndex = 3;
                break;
            case 5:
                logoIndex = 4;
                break;
            case 15:
                logoIndex = 2;
                break;
            case 17:
                logoIndex = 3;
                break;

        }

        if (logoIndex != -1) {
            int centerX = engine.getCenterX();

            Draw.drawImage(g, Draw.getImage("/menuwbg.png"), centerX, 2, Graphics.TOP | Graphics.HCENTER);
            // The title frame is centred half the backing's height plus 5 px below its top edge.
            int logoY = 2 + ((Draw.getImage("/menuwbg.png").getHeight() / 2) + 5);
            drawMenuItem(g, logoIndex, centerX, logoY);
        }

    }

    public final void setState(byte state) {
        // The field is set first, so entry work and later checks see the new state.
        this.state = state;
        switch (state) {

            case 3:
                // The help and about views are built only once, the first time the main menu is
                // entered, so the help and about states depend on state 3 having come first.
                if (helpView == null) {
                    helpView = new TextView();

                    helpView.setText(engine.getHelpText(), engine.getFont(), 15, 50,
                            screenWidth - 30, screenHeight - 80, Graphics.HCENTER);
                    helpView.setColor(0xFFFFFF);
                    helpView.setLineGap(2);
                }

                if (aboutView == null) {
                    aboutView = new TextView();

                    aboutView.setText(engine.getAboutText(), engine.getFont(), 15, 50,
                            screenWidth - 30, screenHeight - 80, Graphics.VCENTER | Graphics.HCENTER);
                    aboutView.setColor(0xFFFFFF);
                    aboutView.setLineGap(2);
                }
                setPaused(false);
                break;

            case 4:
                if (textBox == null) {
                    textBox = new TextView();

                }

                // Help reopens at the top of its text each time.
                while (helpView.canScrollUp())
                    helpView.scrollUp();

                break;

            case 5:
                while (aboutView.canScrollUp()) {
                    aboutView.scrollUp();
                }

                break;

            case 18:
                GameMidlet.quit();

                break;
            case 38:
                // Resetting to -1 lets `advanceStage` start the story at page 0.
                stageIndex = -1;
                advanceStage();
                break;
            case 13:
                // Loading restarts from 0 for each level start.
                loadProgress = 0;
                break;
            case 14:
                Draw.getImage("/commbg.png");
                Draw.getImage("/pause.png");
                // Entering play always starts unpaused, with no exit prompt.
                setPaused(false);
                break;
        }

        // Runs on every state change, whatever the state.
        Draw.releaseImages();
        System.gc();
    }

    public final void update() {
        switch (state) {
            case 13:
                // `loadPart` sees 0, 10 … 100, so it is called 11 times before play begins at 100.
                level.loadPart(loadProgress);
                if (loadProgress >= 100) {
                    loadProgress = 100;
                    setState((byte) 14);
                } else {
                    loadProgress += 10;
                }
                break;

            case 14:
                // Play advances only when neither the pause menu nor a selected slot stops it.
                if (!paused && selectedSlot == -1) {
                    level.tick();
                }
                break;

            default:
                break;
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        // Each pause or resume puts the highlight back on the first pause item.
        pauseIndex = 0;
        setExitPrompt(false);
    }

    public final void onSelect(boolean pause) {
        // `true` restarts /bg.mid, and `false` pauses the sound.
        if (pause) {
            GameEngine.getSound().play("/bg.mid", -1);
        } else
            GameEngine.getSound().pause();
    }

    // Nothing in this game logs in, so a community call goes through at once.
    public final void gotoState(int state) {
        setMode(state);
        resume();
    }

    public final void onMessage(String event) {
        // Shown as dialog choice 1, which a soft key dismisses.
        showText(event, 1);
    }

    /**
     * Leaves the community and plays a level.
     * @param levelId the level, from 0
     */
    public final void enter(String levelId) {
        GameData.showScreen(GameMidlet.getInstance(), this);
        // `Integer.parseInt` throws `NumberFormatException` for text that is not a number, before
        // any level is selected.
        gateCursor = Integer.parseInt(levelId);
        level.selectLevel(gateCursor);
        setState((byte) 13);
    }

}
