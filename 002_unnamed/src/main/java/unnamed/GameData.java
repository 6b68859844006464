package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.valroto.home.GameMenu;

/**
 * the game community: its screens and popups, the player, and the client of
 * the community server, reached over http at the MIDlet property Community-Url.
 */
public final class GameData {
	/** the screen shown and the menu over it. */
	public static Screen[] screens = new Screen[2];
	/** the loading popup and, above it, messages and questions. */
	public static Screen[] dialogs = new Screen[2];
	public static GameCanvas canvas;
	/** the menu sections this program has a screen for: 挑战, 好友, 动态. */
	public static boolean[] icons = { false, false, true, true, true, false, false, false, false };
	public static FriendInfo currentUser;

	/** page count and page of the last friend or request page. */
	public static int friendPageCount;
	public static int friendPage;
	/** page count and page of the last challenge or result page. */
	public static int challengePageCount;
	public static int challengePage;

	/** the challenge being accepted, its level, and the server's answer. */
	public static String currentChallengeId;
	public static String currentLevelId;
	public static String currentLevel;
	public static String levelId;
	public static LevelScreen levelLoader = new LevelScreen();
	/** the game screen that plays levels. */
	public static GameMenu levelScreen;

	/**
	 * Empty until showScreen reads Community-Url; request paths are appended to it as they are.
	 */
	private static String url = "";

	/** opens the community at its first screen. */
	public static void showScreen(MIDlet midlet) {
		String property = midlet.getAppProperty("Community-Url");
		if (property != null) {
			url = property;
		}
		// A blocking network call on the calling thread; it sets currentUser.
		loadChallengeStrings();
		screens[1] = null;
		screens[0] = new GameScreen();
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	/** leaves the community for a game screen; null keeps the one the canvas has. */
	public static void showScreen(MIDlet midlet, Screen2 screen) {
		if (screen != null) {
			GameCanvas.setScreen(screen);
		}
		// Clears all popups and both screens; screens[0] null makes GameCanvas run the game screen
		// again.
		dialogs[0] = null;
		dialogs[1] = null;
		screens[1] = null;
		screens[0] = null;
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	public static void showLoading() {
		dialogs[0] = popup("加载中...", "");
	}

	public static void hideLoading() {
		dialogs[0] = null;
	}

	public static void showMessage(String message) {
		dialogs[1] = popup(message, "确定");
	}

	/** @return a popup with a message and, when ok is not empty, a left soft key that closes it. */
	private static ConfirmDialog2 popup(String message, String ok) {
		ConfirmDialog2 popup = new ConfirmDialog2(null);
		popup.setMessage(message);
		// An empty label leaves the key dead in ConfirmDialog2.update, so keys can't close the
		// loading popup.
		popup.softKeys = new String[] { ok, "" };
		return popup;
	}

	/** @return the player's id, name, win rate and honour points; the player becomes currentUser. */
	public static String[] loadChallengeStrings() {
		String[] lines = request("user");
		// The first line is split on '|'; fewer than 4 fields, no answer included, gives four
		// empty strings.
		String[] user = lines.length > 0 ? split(lines[0], '|') : new String[0];
		if (user.length < 4) {
			user = new String[] { "", "", "", "" };
		}
		currentUser = new FriendInfo();
		currentUser.id = user[0];
		currentUser.name = user[1];
		return user;
	}

	public static Vector loadFriends(int pageNo, int size) {
		return loadPage("friends", pageNo, size);
	}

	public static Vector loadRequests(int pageNo, int size) {
		return loadPage("requests", pageNo, size);
	}

	/** @return a page of the challenges to and from the player. */
	public static Vector fetchChallenges(int pageNo, int size) {
		return loadPage("challenges", pageNo, size);
	}

	/** @return a page of the challenge results. */
	public static Vector fetchFriends(int pageNo, int size) {
		return loadPage("results", pageNo, size);
	}

	public static void deleteChallenge(String id) {
		request("deleteChallenge?id=" + id);
	}

	/** accepts a friend request: it leaves the requests for the friends. */
	public static void acceptRequest(String id) {
		request("acceptRequest?id=" + id);
	}

	/** deletes a friend or ignores a friend request. */
	public static void deleteFriendRecord(String id) {
		request("deleteFriend?id=" + id);
	}

	/** forgets the level of the last challenge. */
	public static void prepareLevel() {
		currentLevel = null;
		levelId = null;
	}

	/** closes the menu and questions before the game takes over. */
	public static void startLevel() {
		screens[1] = null;
		dialogs[1] = null;
	}

	/** @return the server's answer for the level of the current challenge, null if it can't be reached. */
	public static ChallengeInfo loadLevel(String uid, String name, String session, String level) {
		// Only name is percent-encoded; the other values go as they are.
		String[] lines = request("level?challenge=" + currentChallengeId + "&level=" + level + "&uid=" + uid
				+ "&name=" + encode(name) + "&session=" + session);
		if (lines.length == 0) {
			return null;
		}
		String[] fields = split(lines[0], '|');
		ChallengeInfo answer = new ChallengeInfo();
		// A line with no '|' still gives code; level and message then default to empty.
		answer.code = fields[0];
		answer.level = fields.length > 1 ? fields[1] : "";
		answer.message = fields.length > 2 ? fields[2] : "";
		return answer;
	}

	/**
	 * @return the records of a page: FriendInfo for friends and requests, else ChallengeInfo;
	 * the page count and the page the server chose are kept for the screen.
	 */
	private static Vector loadPage(String kind, int pageNo, int size) {
		String[] lines = request(kind + "?page=" + pageNo + "&size=" + size);
		Vector records = new Vector();
		boolean friends = kind.equals("friends") || kind.equals("requests");
		// The first line is pageCount|page, taken as 1|1 with no answer: '3|2' is page 2 of 3.
		String[] paging = split(lines.length > 0 ? lines[0] : "1|1", '|');
		if (friends) {
			friendPageCount = Integer.parseInt(paging[0]);
			friendPage = Integer.parseInt(paging[1]);
		} else {
			challengePageCount = Integer.parseInt(paging[0]);
			challengePage = Integer.parseInt(paging[1]);
		}
		// Each further line is one record: id|name|regionCode|regionName for friends and requests,
		// id|type|challengerUid|levelId|description otherwise.
		for (int i = 1; i < lines.length; i++) {
			String[] f = split(lines[i], '|');
			if (friends) {
				FriendInfo friend = new FriendInfo();
				friend.id = f[0];
				friend.name = f[1];
				friend.regionCode = f[2];
				friend.regionName = f[3];
				records.addElement(friend);
			} else {
				ChallengeInfo challenge = new ChallengeInfo();
				challenge.id = f[0];
				challenge.type = Integer.parseInt(f[1]);
				challenge.challengerUid = f[2];
				challenge.levelId = f[3];
				challenge.description = f[4];
				records.addElement(challenge);
			}
		}
		return records;
	}

	/** @return the lines the server answers, none when it can't be reached. */
	private static String[] request(String path) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url + path);
			// Any answer but 200 is handled like a failed connection.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("http " + connection.getResponseCode());
			}
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Trim drops the trailing newline, so split yields no empty last line.
			String body = new String(out.toByteArray(), "UTF-8").trim();
			return body.length() == 0 ? new String[0] : split(body, '\n');
		} catch (Exception e) {
			Draw.log("request " + path + ": " + e);
			// Every failure also shows a message popup and gives no lines, so callers see an empty
			// answer.
			showMessage("网络连接失败");
			return new String[0];
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// i runs to length so the last part is added: empty text gives one empty part, 'a||b'
		// gives 'a', '', 'b'.
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == separator) {
				parts.addElement(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static String encode(String text) {
		StringBuffer out = new StringBuffer();
		try {
			byte[] bytes = text.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xff;
				// Only ASCII letters and digits pass; every other UTF-8 byte, space too, is
				// escaped.
				if ((b >= '0' && b <= '9') || (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')) {
					out.append((char) b);
				} else {
					// 0x100 | b keeps two hex digits: 0x0a gives "10a", then "0a"; digits are
					// lowercase.
					out.append('%').append(Integer.toHexString(0x100 | b).substring(1));
				}
			}
		} catch (IOException e) {
		}
		return out.toString();
	}
}
