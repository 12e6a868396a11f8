/*
 * Keeps a looping background MIDI player and a second player slot; type 0 selects sfxPlayer and
 * any other value bgmPlayer. loadMidi replaces and starts the background player but skips the call
 * while loaded is 1. stopPlayer clears loaded after stopping either player, so the next loadMidi
 * rebuilds it. Media errors are printed and swallowed.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// MIDI 播放封装：加载、启动与停止
public class MusicPlayer {
	private byte state;
	private byte loaded = -1;
	private Player sfxPlayer;
	private Player bgmPlayer;// 音乐播放器

	public MusicPlayer() {
		loaded = 0;
		state = 0;
	}

	public void control(byte type, byte on) {
		if (on == 1) {
			this.startPlayer(type);
		} else {
			this.stopPlayer(type);
		}

	}

	public void loadMidi(String path) {
		if (loaded == 1) {
			return;
		}
		try {
			if (bgmPlayer != null) {
				bgmPlayer.close();
			}
			bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
			bgmPlayer.realize();
			// -1 loops forever; MMAPI rejects setLoopCount on a started player, so it must come
			// before start.
			bgmPlayer.setLoopCount(-1);
			bgmPlayer.prefetch();
			bgmPlayer.start();
			loaded = 1;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	// 私有方法：开始指定类型的播放器
	private void startPlayer(byte type) {
		try {
			if (type == 0) {
				if (this.sfxPlayer != null) {
					this.sfxPlayer.start();
				}
			} else if (this.bgmPlayer != null) {
				this.bgmPlayer.start();
			}
		} catch (Exception e) {
			System.out.println("Media.playMedia() error.");
			e.printStackTrace();
		}
	}

	// 私有方法：停止指定类型的播放器
	private void stopPlayer(byte type) {
		try {
			if (type == 0) {
				if (this.sfxPlayer != null) {
					this.sfxPlayer.stop();
				}
			} else if (this.bgmPlayer != null) {
				this.bgmPlayer.stop();
			}

			this.loaded = 0;
		} catch (Exception e) {
			System.out.println("Media.stopMedia() error.");
			e.printStackTrace();
		}

	}
}
