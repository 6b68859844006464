/*
 * Abstract base for game screens. It caches the screen size and engine, and draws a bottom dialog
 * whose choice code picks the soft-key labels. It also draws the exit prompt, the more-games
 * notice and the opening splash. The splash is a small state machine: handleKey moves from the
 * sound question (state 110) to the logo animation (111), and drawSplash returns true once the
 * logos finish. Screen changes wait on the ready flag: while it is false, loadScreen, enterMain
 * and enterNext call the subclass's gotoState with 3, 2 or 1, and resume sets the flag and replays
 * the step chosen by setMode.
 */
package com.valroto.home;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Font;

import unnamed.Draw;
import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.GameData;
import unnamed.LoadTask;
import unnamed.Screen2;
import unnamed.TextView;

public abstract class BaseScreen implements Screen2 {
	//屏幕宽高
	protected int screenWidth;
	protected int screenHeight;
	//游戏引擎
	protected GameEngine engine;
	//信息框
	public TextView textBox;
	//当前状态
	protected byte state;
	//信息框类型
	private int choice;

	/**
	 * Field initializers declared further down, such as messageBox and splashState, run before
	 * this body. choice starts at -1 so drawDialog draws nothing until showText is called.
	 */
	public BaseScreen() {
		screenWidth = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
		engine = GameEngine.getInstance();
		textBox = new TextView();
		state = 0;
		choice = -1;
	}

	/**
	 * 显示对话框
	 * @param content 对话框的内容
	 * @param type 信息框类型
	 */
	protected final void showText(String content, int type) {
		// The wrap width of screenWidth - 20 matches the x of 10 that drawDialog uses, leaving a
		// 10 px margin on each side.
		textBox.setText(content, engine.getFont(), 0, 0, screenWidth - 20, 100, 0);
		textBox.setLineGap(2);
		textBox.setScrollLine(0);
		// Setting choice is what makes drawDialog start showing the box, and callers read it back
		// through getChoice to learn which dialog is open.
		choice = type;
	}

	/**
	 * 绘制对话框
	 * @param g
	 */
	protected final void drawDialog(Graphics g) {
		// A negative choice, as set by the constructor and clearChoice, means no dialog is open.
		if (choice < 0)
			return;
		Story.drawBackground(g);
		// The banner sits directly above the soft-key bar. For example, a 320 px screen, an 80 px
		// banner and a 30 px bar give y = 210, and the text starts 20 px lower at 230.
		int y = screenHeight - Draw.getImage("/banner.png").getHeight()
				- Draw.getImage("/bt.png").getHeight();
		Draw.drawImage(g, Draw.getImage("/banner.png"), engine.getCenterX(), y, Graphics.TOP | Graphics.HCENTER);

		// Scroll is reset on every frame, so the text always shows from its first line.
		textBox.setScrollLine(0);
		textBox.setPosition(10, y + 20);
		textBox.paint(g);
		// Choice codes map to rows of the label strip: 1 shows row 0 on the left only, 3 shows
		// rows 0 and 1, 5 shows rows 6 and 1, and any other non-negative code shows rows 3 and 4.
		if (choice == 1) {
			drawSoftKeys(g, (byte) 0, (byte) -1);
		} else if (choice == 3) {
			drawSoftKeys(g, (byte) 0, (byte) 1);
		} else if (choice == 5) {
			drawSoftKeys(g, (byte) 6, (byte) 1);
		} else {
			drawSoftKeys(g, (byte) 3, (byte) 4);
		}
	}

	/**
	 * Returns the type passed to the last showText, or -1 when no dialog is open.
	 */
	public final int getChoice() {
		return choice;
	}

	public final void clearChoice() {
		choice = -1;
		// After this, drawDialog draws nothing until the next showText.
		textBox.reset();
	}

	/**
	 * 绘制按钮图片
	 * @param g
	 * @param menuButtonIndex:菜单按钮索引
	 * @param backButtonIndex:返回按钮索引
	 */
	public final void drawSoftKeys(Graphics g, byte menuButtonIndex,
			byte backButtonIndex) {
		// The label sheet holds 10 equal rows stacked vertically, so each label is a tenth of its
		// height and an index picks the row. An index of -1 leaves that corner empty.
		Image buttonImage = Draw.getImage("/bu.png");
		int buttonWidth = buttonImage.getWidth();
		int buttonHeight = buttonImage.getHeight() / 10;
		byte temp;
		// With swapped soft keys the two indices are exchanged, so each label stays over the key
		// that performs it.
		if (engine.isSoftKeySwapped()) {
			temp = menuButtonIndex;
			menuButtonIndex = backButtonIndex;
			backButtonIndex = temp;
		}
		// dw centres a label across the bar image. dh puts the label's top one pixel below
		// vertical centre: with a 30 px bar and 16 px labels, dh = 7 + 15 = 22, so the label spans
		// screenHeight - 22 to screenHeight - 6.
		int dw = (Draw.getImage("/bt.png").getWidth() - buttonWidth) / 2;
		int dh = (Draw.getImage("/bt.png").getHeight() - buttonHeight) / 2
				+ buttonHeight - 1;
		if (menuButtonIndex != -1) {
			Draw.drawImage(g, Draw.getImage("/bt.png"), 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, buttonHeight * menuButtonIndex,
					buttonWidth, buttonHeight, 0, 0 + dw, screenHeight - dh, Graphics.TOP | Graphics.LEFT);
		}
		if (backButtonIndex != -1) {
			Draw.drawImage(g, Draw.getImage("/bt.png"), screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			// The right label's left edge is screenWidth - dw - buttonWidth, which mirrors the
			// left label inside the right-anchored bar.
			Draw.drawRegion(g, Draw.getImage("/bu.png"), 0, buttonHeight * backButtonIndex,
					buttonWidth, buttonHeight, 0, screenWidth - dw - buttonWidth, screenHeight - dh, Graphics.TOP | Graphics.LEFT);
		}
	}

	public abstract void update();
	public abstract void render(Graphics g);
	public abstract void onSelect(boolean i);
	public abstract void onKey(int i);
	
	public static void openWebsite() {
		// Hands the portal address to the device through platformRequest. A
		// ConnectionNotFoundException is only printed, so the caller gets no signal either way.
		try {
			GameMidlet.getInstance()
					.platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Holds the more-games text that drawMainMenu paints. It stays empty until showMoreGames fills
	 * it.
	 */
	private TextView messageBox = new TextView();

	/**
	 * The screen that enterNext switches to once the screen is ready.
	 */
	public Screen2 nextScreen = null;


	private boolean exitDialog = false;

	/**
	 * 110 means the sound question is showing, and 111 means the logo animation is running.
	 */
	private byte splashState = 110;
	/**
	 * logoFrame is the animation phase, and frameCounter counts frames within the current phase.
	 */
	private int logoFrame = 0;
	private int frameCounter = 0;
	private Image[] logoImages = new Image[3];
	private byte action = -1;
	/**
	 * loadScreen records these so that resume can repeat the load in mode 3.
	 */
	private int loadId = 0;
	private String loadPath = "";
	/**
	 * While this is false, the transition methods defer to gotoState instead of switching screens.
	 * resume sets it.
	 */
	private boolean ready = false;
	/**
	 * Selects what resume replays: 1 is enterNext, 2 is enterMain and 3 is loadScreen. Any other
	 * value does nothing.
	 */
	private int mode = 0;

    public final boolean isExitPrompt() {
		return exitDialog;
	}
	
	public final void setExitPrompt(boolean enabled) {
		exitDialog = enabled;
	}
	
	public final void drawExitDialog(Graphics canvas) {
			// Draws nothing unless setExitPrompt(true) was called. It clears the whole screen
			// before drawing.
			if (exitDialog) {
				canvas.setFont(engine.getFont());

				Draw.fillScreen(canvas, 0);
				canvas.setColor(0xffffff);
				canvas.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
				// Confirm sits on the left key normally and moves to the right when the soft keys
				// are swapped.
				if (engine.isSoftKeySwapped()) {
					canvas.drawString("返回", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
					canvas.drawString("确定", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
				} else {
					canvas.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
					canvas.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
	}

	/**
	 * Draws the more-games notice over a centred image, with confirm and exit labels that swap
	 * with the soft keys like the exit prompt.
	 */
	public final void drawMainMenu(Graphics canvas) {
		Draw.fillScreen(canvas, 0);
		Draw.drawImage(canvas, Draw.getImage("/bbx/last.png"), screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		canvas.setFont(engine.getFont());
		canvas.setColor(0xffffff);
		messageBox.paint(canvas);
		if (engine.isSoftKeySwapped()) {
			canvas.drawString("退出", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			canvas.drawString("确定", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			canvas.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			canvas.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

    public final void showMoreGames() {
		// When the engine's more-games flag is set, the notice goes into messageBox for
		// drawMainMenu. Otherwise the device is asked to open the portal at once.
		if (engine.isMoreGamesEnabled()) {
			if (messageBox == null) {
				messageBox = new TextView();
			}
			// The box starts a third of the way down and is half the screen height tall, for
			// example y 106 and height 160 on a 320 px screen.
			messageBox.setText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
			messageBox.setColor(0xffffff);
			messageBox.setAlign(2);
		} else {
			openWebsite();
		}
	}

	

    public final void handleKey(int key) {
        // Keys are ignored until drawSplash has shown the question for 10 frames.
        if (splashState == 110 && frameCounter >= 10) {
            // The left soft key enables sound and the right one disables it. Either key resets
            // both counters and starts the logo animation.
            if (Draw.hasKey(key, GameCanvas.BIT_SOFT_LEFT)) {
                GameEngine.getSound().setEnabled(true);
                // Music plays only on screens wider than 129 px. At a width of exactly 129 the
                // large-screen animation runs, but no music plays.
                if (screenWidth > 129) {
                    GameEngine.getSound().play("/bbx/sound1.mid", 1);
                }
                logoFrame = 0;
                frameCounter = 0;
                splashState = 111;
            } else if (Draw.hasKey(key, GameCanvas.BIT_SOFT_RIGHT)) {
                GameEngine.getSound().setEnabled(false);
                logoFrame = 0;
                frameCounter = 0;
                splashState = 111;
            }
        }
    }

    /**
     * Called once per frame. Returns true only on the frame the logo animation ends, after
     * releasing cached images, and returns false otherwise.
     */
    public final boolean drawSplash(Graphics canvas, boolean activate) {
    	if(splashState==110) {
    		//是否询问开启声音
    		boolean askSound = true;
    		// Screens 160 px tall or less place the logo 5 px from the top. Taller screens centre
    		// it 20 px above the middle.
    		if(GameEngine.getInstance().getScreenHeight()<=160) {
    			Draw.fillScreen(canvas, 0);
    			Draw.drawImage(canvas, Draw.getImage("/bbx/gamelogo.png"), screenWidth>>1, 5, Graphics.TOP | Graphics.HCENTER);
    		} else {
    			Draw.fillScreen(canvas, 0);
    			Draw.drawImage(canvas, Draw.getImage("/bbx/gamelogo.png"), screenWidth>>1, (screenHeight-40)>>1, Graphics.VCENTER | Graphics.HCENTER);
    		}
    		// For the first 10 frames only the logo shows. After that, the question, a divider and
    		// yes/no images are drawn every frame until handleKey moves on.
    		if(frameCounter < 10) {
    			frameCounter++;
    		} else if(askSound) {
    			int height = screenHeight - Draw.getImage("/bbx/no.png").getHeight() - 7;
    			Draw.drawImage(canvas, Draw.getImage("/bbx/soundask.png"), engine.getCenterX(), height, Graphics.BOTTOM | Graphics.HCENTER);
    	        // Without the divider image, three 1 px coloured lines are drawn in its place,
    	        // ending at height + 3 like the image.
    	        if (Draw.getImage("/bbx/xian.png") != null) {
    	        	canvas.drawImage(Draw.getImage("/bbx/xian.png"), 0, height + 3, Graphics.BOTTOM | Graphics.LEFT);
    	        } else {
    	            canvas.setColor(0xb9cdcc);
    	            canvas.drawLine(0, height + 1, screenWidth, height + 1);
    	            canvas.setColor(0x0588c0);
    	            canvas.drawLine(0, height + 2, screenWidth, height + 2);
    	            canvas.setColor(0x11405f);
    	            canvas.drawLine(0, height + 3, screenWidth, height + 3);
    	        }
    	        if (GameEngine.getInstance().isSoftKeySwapped()) {
    	            Draw.drawImage(canvas, Draw.getImage("/bbx/no.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    	            Draw.drawImage(canvas, Draw.getImage("/bbx/yes.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    	        } else {
    	            Draw.drawImage(canvas, Draw.getImage("/bbx/yes.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    	            Draw.drawImage(canvas, Draw.getImage("/bbx/no.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    	        }
    		} else {
    			frameCounter = 0;
    			splashState = 111;
    		}
    		return false;
    	}
        // Small screens show logo0, logo1 and logo2 in turn, about 15 frames each, and return true
        // on the 45th call.
        if (screenWidth < 129) {
            Draw.fillScreen(canvas, 0);
            frameCounter++;
            if (frameCounter == 15) {
                logoFrame++;
                frameCounter = 0;
            }
            // Reaching phase 3 clamps logoFrame back to 2 and frees cached images and memory
            // before reporting the end.
            if (logoFrame >= 3) {
                logoFrame = 2;
                frameCounter = 0;
                Draw.releaseImages();
                System.gc();
                return true;
            } else {
                canvas.drawImage(Draw.getImage(new StringBuffer().append("/bbx/logo").append(logoFrame).append(".png").toString()), screenWidth >> 1, (screenHeight - 40) >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else {
            // Larger screens draw three logo images side by side over a background, in three
            // phases: 10 frames still, 25 frames alternating, then 10 frames still.
            Draw.drawImage(canvas, Draw.getImage("/bbx/bg.png"), engine.getCenterX(), engine.getCenterY(), Graphics.VCENTER | Graphics.HCENTER);
            switch (logoFrame) {
                case 0:
                    logoImages[0] = Draw.getImage("/bbx/logo2.png");
                    logoImages[1] = Draw.getImage("/bbx/logo0.png");
                    logoImages[2] = Draw.getImage("/bbx/logo1.png");
                    frameCounter++;
                    if (frameCounter == 10) {
                        logoFrame++;
                        frameCounter = 0;
                        // On the phase change all three slots take logo50, which is drawn for this
                        // one frame before phase 1 overwrites the slots.
                        logoImages[0] = Draw.getImage("/bbx/logo50.png");
                        logoImages[1] = Draw.getImage("/bbx/logo50.png");
                        logoImages[2] = Draw.getImage("/bbx/logo50.png");
                    }
                    break;
                case 1:
                    // frameCounter % 2 + 1 switches the slots between logo51 and logo52 every
                    // frame, with the middle slot in opposite step. The left slot settles on logo4
                    // after frame 15, and the middle slot on logo2 after frame 20.
                    logoImages[0] = frameCounter > 15 ? Draw.getImage("/bbx/logo4.png") : Draw.getImage(new StringBuffer().append("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString());
                    logoImages[1] = frameCounter > 20 ? Draw.getImage("/bbx/logo2.png") : Draw.getImage(new StringBuffer().append("/bbx/logo5").append((frameCounter + 1) % 2 + 1).append(".png").toString());
                    logoImages[2] = Draw.getImage(new StringBuffer().append("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString());
                    frameCounter++;
                    if (frameCounter == 25) {
                        logoFrame++;
                        frameCounter = 0;
                    }
                    break;
                case 2:
                    logoImages[0] = Draw.getImage("/bbx/logo4.png");
                    logoImages[1] = Draw.getImage("/bbx/logo2.png");
                    logoImages[2] = Draw.getImage("/bbx/logo3.png");
                    break;
            }
            // Images are spaced 51 px from the centre, or 71 px at width 240 or 360 and above. For
            // example, width 176 puts them at x 37, 88 and 139.
            int half = 51;
            int fullWidth = 71;
            if (screenWidth == 240 || screenWidth >= 360) {
                half = fullWidth;
            }
            Draw.drawImage(canvas, logoImages[0], (screenWidth >> 1) - half, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            Draw.drawImage(canvas, logoImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            Draw.drawImage(canvas, logoImages[2], (screenWidth >> 1) + half, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            // The call that ends phase 1 already counts here, so phase 2 lasts 10 calls including
            // that one before true is returned.
            if (logoFrame == 2) {
                frameCounter++;
                if (frameCounter == 10) {
                    Draw.releaseImages();
                    logoImages[0] = null;
                    logoImages[1] = null;
                    logoImages[2] = null;
                    System.gc();
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

	


	/**
	 * Stores the target so resume can retry it. When ready, the load runs on a new thread through
	 * LoadTask; otherwise the subclass is told through gotoState(3).
	 */
	public final void loadScreen(int screenId, String resource) {
		loadId = screenId;
		loadPath = resource;
		if (ready) {
			LoadTask loadTask = new LoadTask(this, resource, screenId);
			new Thread(loadTask).start();
		} else {
			gotoState(3);
		}
	}

    public final byte getAction() {
        return action;
    }

    public final void setAction(byte value) {
        action = value;
    }

	public final boolean isReady() {
		return ready;
	}

	/**
	 * Marks the screen ready and replays the deferred step. Because ready is now true, each of
	 * these calls performs the switch instead of going back to gotoState.
	 */
	public final void resume() {
		ready = true;
		switch (mode) {
		case 1:
			enterNext();
			break;
		case 3:
			loadScreen(loadId, loadPath);
			break;
		case 2:
			enterMain();
			break;
		}
	}
	
	public final void setMode(int value) {
		mode = value;
	}

	/**
	 * Receives 1, 2 or 3 from enterNext, enterMain and loadScreen when a switch is asked for
	 * before the screen is ready.
	 */
	public abstract void gotoState(int state);

	public final void enterMain() {
		if (!ready) {
			gotoState(2);
		} else {
			// Shows the main screen through GameData once the screen is ready.
			GameData.showScreen(GameMidlet.getInstance());
		}
	}
	
	public final void enterNext() {
		if (!ready) {
			gotoState(1);
		} else {
			// Switches to whatever nextScreen holds at that moment.
			GameData.showScreen(GameMidlet.getInstance(), nextScreen);
		}
	}

	public abstract void onMessage(String event);
}
