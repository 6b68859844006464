package unnamed;

import com.valroto.home.GameMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen implements Screen2 {

	private TextView messageBox = new TextView();

    private GameConfig game = GameConfig.get();

	public Screen2 nextScreen = null;
    private int screenWidth = game.getWidth();
	private int screenHeight = game.getHeight();


	private boolean exitDialog = false;

	private byte state = 110;
	private int logoFrame = 0;
	private int frameCounter = 0;
	private Image[] logoImages = new Image[3];
	private byte action = -1;
	private int loadId = 0;
	private String loadPath = "";
	private boolean ready = false;
	private int mode = 0;

    public final boolean getExitDialog() {
		return exitDialog;
	}
	
	public final void setExitDialog(boolean enabled) {
		exitDialog = enabled;
	}
	
	public final void drawExitDialog(Graphics canvas) {
			if (exitDialog) {
				canvas.setFont(game.getFont());

				ImageUtil.clear(canvas, 0);
				canvas.setColor(0xffffff);
				canvas.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, 17);
				if (game.isSoftKeySwapped()) {
					canvas.drawString("返回", 0, screenHeight - 8, 36);
					canvas.drawString("确定", screenWidth, screenHeight - 8, 40);
				} else {
					canvas.drawString("确定", 0, screenHeight - 8, 36);
					canvas.drawString("返回", screenWidth, screenHeight - 8, 40);
				}
			}
	}

	public final void drawMainMenu(Graphics canvas) {
		ImageUtil.clear(canvas, 0);
		ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/last.png"), screenWidth >> 1, screenHeight >> 1, 3);
		canvas.setFont(game.getFont());
		canvas.setColor(0xffffff);
		messageBox.paint(canvas);
		if (game.isSoftKeySwapped()) {
			canvas.drawString("退出", 0, screenHeight - 8, 36);
			canvas.drawString("确定", screenWidth, screenHeight - 8, 40);
		} else {
			canvas.drawString("确定", 0, screenHeight - 8, 36);
			canvas.drawString("退出", screenWidth, screenHeight - 8, 40);
		}
	}

    public final void showMoreGames() {
		if (game.isMoreGamesEnabled()) {
			if (messageBox == null) {
				messageBox = new TextView();
			}
			messageBox.setText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
			messageBox.setColor(0xffffff);
			messageBox.setAlign(2);
		} else {
			Helper.openPage();
		}
	}

	

    public final void handleKey(int key) {
        if (state == 110 && frameCounter >= 10) {
            if (ImageUtil.isKeyHeld(key, 32768)) {
                GameConfig.getSound().setEnabled(true);
                if (screenWidth > 129) {
                    GameConfig.getSound().play("/bbx/sound1.mid", 1);
                }
                logoFrame = 0;
                frameCounter = 0;
                state = 111;
            } else if (ImageUtil.isKeyHeld(key, 65536)) {
                GameConfig.getSound().setEnabled(false);
                logoFrame = 0;
                frameCounter = 0;
                state = 111;
            }
        }
    }

    public final boolean drawSplash(Graphics canvas, boolean activate) {
    	if(state==110) {
    		//是否询问开启声音
    		boolean askSound = true;
    		if(GameConfig.get().getHeight()<=160) {
    			ImageUtil.clear(canvas, 0);
    			ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/gamelogo.png"), screenWidth>>1, 5, 17);
    		} else {
    			ImageUtil.clear(canvas, 0);
    			ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/gamelogo.png"), screenWidth>>1, (screenHeight-40)>>1, 3);
    		}
    		if(frameCounter < 10) {
    			frameCounter++;
    		} else if(askSound) {
    			int height = screenHeight - ImageUtil.load("/bbx/no.png").getHeight() - 7;
    			ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/soundask.png"), game.getOffsetX(), height, 33);
    	        Image image;
    	        if ((image = ImageUtil.load("/bbx/xian.png")) != null) {
    	        	canvas.drawImage(ImageUtil.load("/bbx/xian.png"), 0, height + 3, 36);
    	        } else {
    	            canvas.setColor(0xb9cdcc);
    	            canvas.drawLine(0, height + 1, screenWidth, height + 1);
    	            canvas.setColor(0x0588c0);
    	            canvas.drawLine(0, height + 2, screenWidth, height + 2);
    	            canvas.setColor(0x11405f);
    	            canvas.drawLine(0, height + 3, screenWidth, height + 3);
    	        }
    	        if (GameConfig.get().isSoftKeySwapped()) {
    	            ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/no.png"), 0, screenHeight - 2, 36);
    	            ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/yes.png"), screenWidth, screenHeight - 2, 40);
    	        } else {
    	            ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/yes.png"), 0, screenHeight - 2, 36);
    	            ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/no.png"), screenWidth, screenHeight - 2, 40);
    	        }
    		} else {
    			frameCounter = 0;
    			state = 111;
    		}
    		return false;
    	}
        if (screenWidth < 129) {
            ImageUtil.clear(canvas, 0);
            frameCounter++;
            if (frameCounter == 15) {
                logoFrame++;
                frameCounter = 0;
            }
            if (logoFrame >= 3) {
                logoFrame = 2;
                frameCounter = 0;
                ImageUtil.releaseCache();
                System.gc();
                return true;
            } else {
                canvas.drawImage(ImageUtil.load(new StringBuffer().append("/bbx/logo").append(logoFrame).append(".png").toString()), screenWidth >> 1, (screenHeight - 40) >> 1, 3);
            }
        } else {
            ImageUtil.drawImage(canvas, ImageUtil.load("/bbx/bg.png"), game.getOffsetX(), game.getOffsetY(), 3);
            switch (logoFrame) {
                case 0:
                    logoImages[0] = ImageUtil.load("/bbx/logo2.png");
                    logoImages[1] = ImageUtil.load("/bbx/logo0.png");
                    logoImages[2] = ImageUtil.load("/bbx/logo1.png");
                    frameCounter++;
                    if (frameCounter == 10) {
                        logoFrame++;
                        frameCounter = 0;
                        logoImages[0] = ImageUtil.load("/bbx/logo50.png");
                        logoImages[1] = ImageUtil.load("/bbx/logo50.png");
                        logoImages[2] = ImageUtil.load("/bbx/logo50.png");
                    }
                    break;
                case 1:
                    logoImages[0] = frameCounter > 15 ? ImageUtil.load("/bbx/logo4.png") : ImageUtil.load(new StringBuffer().append("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString());
                    logoImages[1] = frameCounter > 20 ? ImageUtil.load("/bbx/logo2.png") : ImageUtil.load(new StringBuffer().append("/bbx/logo5").append((frameCounter + 1) % 2 + 1).append(".png").toString());
                    logoImages[2] = ImageUtil.load(new StringBuffer().append("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString());
                    frameCounter++;
                    if (frameCounter == 25) {
                        logoFrame++;
                        frameCounter = 0;
                    }
                    break;
                case 2:
                    logoImages[0] = ImageUtil.load("/bbx/logo4.png");
                    logoImages[1] = ImageUtil.load("/bbx/logo2.png");
                    logoImages[2] = ImageUtil.load("/bbx/logo3.png");
                    break;
            }
            int half = 51;
            int fullWidth = 71;
            if (screenWidth == 240 || screenWidth >= 360) {
                half = fullWidth;
            }
            ImageUtil.drawImage(canvas, logoImages[0], (screenWidth >> 1) - half, screenHeight >> 1, 3);
            ImageUtil.drawImage(canvas, logoImages[1], screenWidth >> 1, screenHeight >> 1, 3);
            ImageUtil.drawImage(canvas, logoImages[2], (screenWidth >> 1) + half, screenHeight >> 1, 3);
            if (logoFrame == 2) {
                frameCounter++;
                if (frameCounter == 10) {
                    ImageUtil.releaseCache();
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

	public final void resume() {
		ready = true;
		switch (mode) {
		case 1:
			enterNext();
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

	public abstract void gotoState(int state);

	public final void enterMain() {
		if (!ready) {
			gotoState(2);
		} else {
			GameMidlet midlet;
			GameData.showScreen(midlet = GameMidlet.getInstance());
		}
	}
	
	public final void enterNext() {
		if (!ready) {
			gotoState(1);
		} else {
			GameMidlet midlet = GameMidlet.getInstance();
			Screen2 next = nextScreen;
			GameMidlet host = midlet;
			GameData.showScreen(midlet, next);
		}
	}

	public abstract void onMessage(String event);
}
