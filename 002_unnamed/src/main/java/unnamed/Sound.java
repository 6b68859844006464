package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * plays the game's music; a phone that can't play it stays silent.
 */
public final class Sound {
	private boolean enabled;
	private int volume = 100;
	private Player player;
	/** the music playing, null when none. */
	private String playing;

	/**
	 * Turning sound off does not stop music already playing; it only stops later play calls.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * plays a sound resource when sound is on.
	 * @param loops how many times, -1 for ever.
	 */
	public void play(String path, int loops) {
		if (!enabled) {
			return;
		}
		// Only one player at a time: the last one is stopped and closed first.
		stop();
		// A missing resource gives null; the player fails on it, the catch below logs it and the
		// game stays silent.
		InputStream in = getClass().getResourceAsStream(path);
		try {
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			// MMAPI refuses a loop count of 0, which ends in the catch with no sound.
			player.setLoopCount(loops);
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				// MMAPI keeps the level between 0 and 100.
				control.setLevel(volume);
			}
			player.start();
			playing = path;
		} catch (Throwable e) {
			Draw.log("no sound: " + e);
			// The stream is closed only when no player took it.
			if (player == null && in != null) {
				try {
					in.close();
				} catch (Throwable closing) {
				}
			}
		}
	}

	public void pause() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
		}
	}

	public void stop() {
		pause();
		if (player != null) {
			player.close();
			player = null;
		}
		playing = null;
	}

	public String getPlaying() {
		return playing;
	}
}
