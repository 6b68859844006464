/*
 * Runs the community screens of a second MIDlet against a local HTTP server process and checks
 * what they show and what they change on the server. start picks a free port, launches the server
 * from its source file with a data file, and waits until it accepts connections. It then writes a
 * jad whose Community-Url points at that server and starts the MIDlet. The tests run in name order
 * on one MIDlet and one server, so a deletion made by one test is still there for the next; call
 * reads the server's replies directly to confirm such changes. waitForScreen and open poll
 * GameData's screens and dialogs arrays, which the MIDlet updates on its own thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.home.GameMenu;

/** the community screens over the example MIDlet, against the community server stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {
	/**
	 * The server runs as a separate JVM and is ended in stop.
	 */
	static Process server;
	/**
	 * The server's root URL, written into the jad and used by call.
	 */
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 lets the system pick a free port, which is released again so the server
		// can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		base = "http://localhost:" + port + "/";
		// Runs the server's single source file with the tests' own java launcher; inheritIO sends
		// its output to the test log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CommunityServer.java",
				"" + port, "stubs/community.txt").inheritIO().start();
		// Tries to connect every 100 ms for up to 20 seconds; the first connection that succeeds
		// shows the server is listening, and the assertion fails setup once time runs out.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				new Socket("localhost", port).close();
				break;
			} catch (Exception e) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
		// The jad names the MIDlet class and carries Community-Url; the temporary file is deleted
		// when the JVM exits.
		File jad = File.createTempFile("community", ".jad");
		jad.deleteOnExit();
		FileOutputStream out = new FileOutputStream(jad);
		out.write(("MIDlet-1: home,,com.valroto.home.CommunityExample\nCommunity-Url: " + base + "\n").getBytes("UTF-8"));
		out.close();
		Phone.start("com.valroto.home.CommunityExample", jad.getPath());
		// The MIDlet opens on a GameScreen, which the first test starts from.
		waitForScreen(GameScreen.class);
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	static String call(String path) throws Exception {
		InputStream in = new URL(base + path).openStream();
		byte[] bytes = new byte[4096];
		int n = 0;
		// Reads until read returns -1, or 0 once the 4096-byte buffer is full, so longer replies
		// stop at 4096 bytes.
		for (int r; (r = in.read(bytes, n, bytes.length - n)) > 0;) {
			n += r;
		}
		in.close();
		return new String(bytes, 0, n, "UTF-8");
	}

	static void waitForScreen(final Class type) throws Exception {
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				// Done when screens[0] has the wanted type and no dialog lies over it in
				// dialogs[0]; two more frames pass before the test goes on.
				return type.isInstance(GameData.screens[0]) && GameData.dialogs[0] == null;
			}
		});
		Phone.frames(2);
	}

	static void open(int screen) throws Exception {
		// The canvas is expected to switch to nextScreen; 3 is waited for as the challenge screen
		// and any other value as the friend screen.
		GameData.canvas.nextScreen = screen;
		waitForScreen(screen == 3 ? ChallengeScreen.class : FriendScreen.class);
	}

	/** @return the action texts of each group of a list. */
	static String actions(ItemList list) {
		// Item texts are joined with "/" inside a group and groups with spaces, and trim drops the
		// last space. Two groups of 应战 and 拒绝 give "应战/拒绝 应战/拒绝", and an empty list gives "".
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < list.items.size(); i++) {
			ItemGroup group = (ItemGroup) list.items.elementAt(i);
			for (int j = 0; j < group.list.selectableItems.size(); j++) {
				out.append(j == 0 ? "" : "/").append(((Item) group.list.selectableItems.elementAt(j)).text);
			}
			out.append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void a_theFirstScreenGoesBackToTheGame() throws Exception {
		assertEquals("菜单 返回游戏", GameData.screens[0].softKeys[0] + " " + GameData.screens[0].softKeys[1]);
		// The right soft key closes the community screen and hands the keys back to the game.
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(GameData.screens[0]);
		GameMenu game = GameData.levelScreen;
		Phone.press(Phone.SOFT_LEFT); // the game takes the keys again: its sound page goes on
		assertTrue(game.isReady());
		// enterMain brings the community's first screen back, which the later tests start from.
		game.enterMain();
		waitForScreen(GameScreen.class);
	}

	@Test
	public void b_theMenuGridMovesOpensSectionsAndCloses() throws Exception {
		Phone.press(Phone.SOFT_LEFT);
		Screen menu = GameData.screens[1];
		assertTrue(menu instanceof MenuScreen);
		assertEquals("返回", GameData.screens[0].softKeys[0]);
		ItemList grid = (ItemList) menu.components.elementAt(0);
		// The grid opens at index 4; from there UP and two LEFTs end on 0, and later three DOWNs
		// and a RIGHT end on 7.
		assertEquals(4, grid.selIdx);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.LEFT);
		Phone.action(Canvas.LEFT);
		assertEquals(0, grid.selIdx);
		Phone.action(Canvas.FIRE); // 排行 has no screen here: greyed, nothing happens
		assertTrue(GameData.screens[1] == menu);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.RIGHT);
		assertEquals(7, grid.selIdx);
		Phone.press(Phone.SOFT_LEFT);
		assertNull(GameData.screens[1]);
		assertEquals("菜单", GameData.screens[0].softKeys[0]);
		Phone.press(Phone.SOFT_LEFT);
		// Reopening builds a new grid, so it is fetched again from screens[1].
		grid = (ItemList) GameData.screens[1].components.elementAt(0);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.RIGHT);
		assertEquals(2, grid.selIdx);
		// FIRE on index 2 opens the challenges; from there the left soft key brings the grid back,
		// and one LEFT then FIRE opens the friends.
		Phone.action(Canvas.FIRE);
		waitForScreen(ChallengeScreen.class);
		Phone.press(Phone.SOFT_LEFT);
		Phone.action(Canvas.LEFT);
		Phone.action(Canvas.FIRE);
		waitForScreen(FriendScreen.class);
	}

	@Test
	public void c_challengesListPageDeleteShowResultsAndGoBack() throws Exception {
		open(3);
		ChallengeScreen screen = (ChallengeScreen) GameData.screens[0];
		assertEquals("胜率:62%", ((Item) screen.components.elementAt(1)).text);
		assertEquals("荣誉点数:120", ((Item) screen.components.elementAt(2)).text);
		assertTrue(actions(screen.challengerList).startsWith("继续/删除 应战/拒绝 参加/查看 应战/拒绝 继续/删除"));
		assertTrue(actions(screen.challengerList).endsWith("下一页"));
		// Eleven DOWNs pass every group on the first page and reach 下一页, and FIRE loads page 2.
		Phone.action(Canvas.DOWN);
		for (int i = 0; i < 10; i++) {
			Phone.action(Canvas.DOWN);
		}
		Phone.action(Canvas.FIRE);
		waitForScreen(ChallengeScreen.class);
		assertEquals("应战/拒绝 继续/删除 上一页", actions(screen.challengerList));
		// RIGHT and FIRE act on the group in focus on page 2, and the server's own reply for page
		// 2 confirms the change.
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		assertEquals("2|2\nc12|0|u1|4|小灰 向 小白 发起挑战：第5关，得分 20", call("challenges?page=2&size=10"));
		assertEquals("继续/删除 上一页", actions(screen.challengerList));
		// UP and RIGHT move to the tabs and switch to the friend list.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.RIGHT);
		waitForScreen(ChallengeScreen.class);
		assertEquals(3, screen.friendList.items.size());
		assertEquals("查看 查看", actions(screen.friendList).substring(0, 5));
		// The right soft key leaves the challenges for the first screen.
		Phone.press(Phone.SOFT_RIGHT);
		waitForScreen(GameScreen.class);
	}

	@Test
	public void d_acceptingPlaysTheLevelOrShowsTheRefusal() throws Exception {
		open(3);
		ChallengeScreen screen = (ChallengeScreen) GameData.screens[0];
		// The challenge is removed on the server only, so the list still shows it and accepting it
		// fails.
		call("deleteChallenge?id=c4");
		Phone.action(Canvas.DOWN);
		for (int i = 0; i < 3; i++) {
			Phone.action(Canvas.DOWN);
		}
		Phone.action(Canvas.FIRE); // 应战 a challenge the server no longer has
		// The refusal comes as a second dialog, dialogs[1], above the screen.
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return GameData.dialogs[1] != null;
			}
		});
		assertEquals("该挑战已失效", Phone.get(GameData.dialogs[1], "message"));
		Phone.press(Phone.SOFT_LEFT);
		assertNull(GameData.dialogs[1]);
		// Two UPs return to the 应战 group of a challenge the server still has.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE); // 应战 level 2 (from 0)
		final GameMenu game = GameData.levelScreen;
		Phone.waitFor(new Phone.Check() {
			public boolean done() throws Exception {
				// state is compared as a Byte, because Phone.get boxes the byte field and Integer
				// would never be equal.
				return GameData.screens[0] == null && new Byte((byte) 14).equals(Phone.get(game, "state"));
			}
		});
		assertEquals(new Integer(2), Phone.get(game, "gateCursor"));
		// enterMain puts the community screen back for the next tests.
		game.enterMain();
		waitForScreen(GameScreen.class);
	}

	@Test
	public void e_friendsDeleteAcceptAndIgnoreRequests() throws Exception {
		open(5);
		FriendScreen screen = (FriendScreen) GameData.screens[0];
		assertEquals("发信息/查看/删除 发信息/查看/删除 发信息/查看/删除", actions(screen.friendList));
		// DOWN enters the list and two RIGHTs reach 删除 on the first friend; the server changes
		// only after the left soft key confirms.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE);
		assertEquals("确认删除?", Phone.get(GameData.dialogs[1], "message"));
		Phone.press(Phone.SOFT_LEFT);
		waitForScreen(FriendScreen.class);
		assertEquals(2, screen.friends.size());
		assertTrue(call("friends?page=1&size=10").indexOf("小白") < 0);
		// UP and RIGHT switch to the requests tab.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.RIGHT);
		waitForScreen(FriendScreen.class);
		assertEquals("添加/拒绝 添加/拒绝", actions(screen.requestList));
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE); // 添加
		waitForScreen(FriendScreen.class);
		assertTrue(call("friends?page=1&size=10").indexOf("小黑") > 0);
		assertEquals("添加/拒绝", actions(screen.requestList));
		// Ignoring also asks first, and only the left soft key's confirm reaches the server.
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.FIRE); // 拒绝
		assertEquals("确认忽略?", Phone.get(GameData.dialogs[1], "message"));
		Phone.press(Phone.SOFT_LEFT);
		waitForScreen(FriendScreen.class);
		assertEquals("1|1", call("requests?page=1&size=10"));
		assertEquals(2, ((Item) screen.requestList.items.elementAt(0)).type);
	}

	@Test
	public void f_listsAnswerThePointer() throws Exception {
		open(3);
		ChallengeScreen screen = (ChallengeScreen) GameData.screens[0];
		ItemList list = screen.challengerList;
		// A 100-pixel drag upward scrolls the list by 100, and dragging back returns it to 0.
		Phone.drag(100, list.y + 150, list.y + 50);
		assertEquals(100, list.scrollY);
		Phone.drag(100, list.y + 50, list.y + 150);
		assertEquals(0, list.scrollY);
		ItemGroup group = (ItemGroup) list.items.elementAt(0);
		Item delete = (Item) group.list.selectableItems.elementAt(1);
		// The screen point is the sum of the list's, the group's and the item's offsets and
		// paddings, plus 4 pixels to land inside the first challenge's 删除.
		Phone.tap(list.x + list.padLeft + delete.x + 4, list.y + list.padTop + group.y + group.list.padTop + delete.y + 4);
		assertTrue(call("challenges?page=1&size=10").indexOf("c1|") < 0);
		// Component 3 is the tab row; a tap 10 pixels into tab 1 switches to the friend list.
		ItemList tabs = (ItemList) screen.components.elementAt(3);
		Phone.tap(tabs.x + ((Item) tabs.items.elementAt(1)).x + 10, tabs.y + 5);
		waitForScreen(ChallengeScreen.class);
		assertEquals(1, tabs.selIdx);
		assertTrue(screen.components.contains(screen.friendList));
		WrappedItemList lines = WrappedItemList.createWrapped("一\n二\n三\n四", 100, Draw.listFont);
		// Making every line selectable lets selectAtPointer choose any of them.
		lines.selectableItems = lines.items;
		int line = ((Item) lines.items.elementAt(1)).y;
		lines.setBounds(0, 0, 100, line * 2);
		lines.scrollY = line * 2;
		// These are set directly, in place of the pointer values a real tap would leave.
		Input.pointerX = 2;
		Input.pendingY = line + 2; // a tap passed on to the lower line in view: 四
		lines.selectAtPointer();
		assertEquals(3, lines.selIdx);
	}

	@Test
	public void g_listSelectionAndPagingRules() throws Exception {
		// With three items and wrapping on, an index past the end goes to 0. With wrapForward off
		// it stays on the last one, 2, and with wrapBackward off -1 becomes 0.
		ItemList list = new ItemList();
		for (int i = 0; i < 3; i++) {
			list.appendText("x");
		}
		list.selIdx = 3;
		list.clampSelection();
		assertEquals(0, list.selIdx);
		list.wrapForward = false;
		list.selIdx = 3;
		list.clampSelection();
		assertEquals(2, list.selIdx);
		list.wrapBackward = false;
		list.selIdx = -1;
		list.clampSelection();
		assertEquals(0, list.selIdx);
		String[] expected = { "", "下一页", "上一页/下一页", "上一页" };
		// A single page gets no paging item. With 3 pages, page 1 gets 下一页, page 2 gets both items
		// and page 3 gets 上一页.
		for (int page = 0; page < 4; page++) {
			ItemList paged = new ItemList();
			Draw.layoutList(paged, 240, page == 0 ? 1 : 3, page == 0 ? 1 : page);
			assertEquals(expected[page], actions(paged));
		}
		// Page 9 of size 10 lies past the end, so GameData answers with the last page and sets
		// challengePage to it.
		Vector results = GameData.fetchChallenges(9, 10); // past the last page: the last one
		assertEquals(GameData.challengePageCount, GameData.challengePage);
		assertTrue(results.size() > 0);
		// With url at port 1 of localhost, loadFriends fails, returns an empty list and shows the
		// network error dialog.
		Phone.set(GameData.class, "url", "http://localhost:1/");
		assertEquals(0, GameData.loadFriends(1, 10).size());
		assertEquals("网络连接失败", Phone.get(GameData.dialogs[1], "message"));
	}
}
