/*
 * Static story data and a background helper. It holds ten coordinate pairs, three narration lines,
 * and dialogue scenes whose rows pair a portrait image path with a spoken line. drawBackground
 * tiles one image at x 0 to fill the screen height, and BaseScreen.drawDialog draws it behind its
 * dialog.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameEngine;

public final class Story {
	
	public static final int[][] points;
    
	/**
	 * 故事里的每句话
	 */
    public static final String[] storyLines;
    
    /**
     * 各场景的对话
     *
     */
    private static final String[][] sceneA;
    private static final String[][] sceneB;
    private static final String[][] sceneC;
    private static final String[][] sceneD;
    private static final String[][] sceneE;
    
    static {
	    // Ten {x, y} pairs, in order.
	    points = new int[][] { { 98, 285 }, { 77, 256 }, { 62, 219 },
				{ 38, 197 }, { 23, 171 }, { 48, 133 }, { 99, 112 },
				{ 141, 107 }, { 179, 97 }, { 217, 80 } };

		storyLines = new String[] {
				"森林深处有一对小熊兄弟，它们无忧无虑的生活着。有一天小灰提议去逛遍整个森林……",
				"兄弟俩决定结伴游历整个森林，起初兄弟俩非常高兴，因为见到了许多不常见的景色和动物……",
				"随着森林的深入，许多危险也随之而来。兄弟俩有些害怕，决定回去。只是现在发现已经迷路了……",
		};
		
		// Each row is {portrait image path, line of dialogue}.
		sceneA = new String[][] {
			{ "/boy.png", "哇，好大的雪，妈妈我出去和小朋友们玩了。" },
			{ "/boy.png", "咦！怎么一个人都没有，都上哪去了。" },
			{ "/boy.png", "呀，这儿怎么有这么多雪人。" },
			{ "/laotou.png", "你好呀小朋友，咱们来做个游戏吧，砸雪人怎么样？" },
			{ "/boy.png", "你好白胡子老爷爷，既然小朋友们都走了，那咱们一起砸雪人吧！" }, 
			{ "/laotou.png", "不着急，我先给你讲讲游戏规则。" }, 
			{ "/laotou.png", "你看每个雪人身上都插着一块牌子，上面都有一个不完整的英语单词。再看看你手里的雪球，上面是不是刻了一个字母？" },
			{ "/laotou.png", "你先想想看，这个字母填到哪个单词的空缺处，能组成一个正确的单词？然后再砸举着那个单词的雪人。" },
			{ "/boy.png", "有点意思，那我试试吧嘿嘿。" },
			{ "/laotou.png", "如果砸对了，会有意想不到的惊喜喔！" },
		};
		sceneB = new String[][] {
			{ "/laotou.png", "辛苦你啦小朋友，你既帮助了小朋友满，又重新温习了一遍知识，感觉如何？" },
			{ "/boy.png", "真有意思！看来学好英语确实有用！" },
			{ "/laotou.png", "那就加油吧！希望以后你能成为一个全能的孩子！" },
		};
		sceneC = new String[][] {
			{ "/laotou.png", "很可惜，看来你的知识掌握的不够牢固啊，再来一次吧！" },
			{ "/boy.png", "嗯，看来我还得更加努力学习。" },
		};
		sceneD = new String[][] {
			{ "/laotou.png", "不错不错，好好努力，下一次难度更高喔！" },
		};
		sceneE = new String[][] {
			{ "/laotou.png", "不错不错，那么，让咱们继续吧，好好加油吧！" },
		};

    }
    
	public final static void drawBackground(Graphics g) {
		Image bg = Draw.getImage("/tmbg.png");
		int height = bg.getHeight();
		// Draws copies every tile height from y 0 until the screen height is passed. A 320 px
		// screen and a 100 px tile give rows at 0, 100, 200 and 300.
		for (int y = 0; y < GameEngine.getInstance().getScreenHeight(); y += height) {
			Draw.drawImage(g, bg, 0, y, 0);
		}
	}
}
