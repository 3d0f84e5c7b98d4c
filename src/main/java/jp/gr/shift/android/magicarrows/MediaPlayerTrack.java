/*
 * Plays a looping-capable background track through MediaPlayer, loaded from a raw resource chosen
 * by name. The volume that reaches the player is volumeScale times volume. volumeScale is 0 until
 * setMuted(false) is called, so the track is silent until then. suspend records whether the track
 * was playing before it pauses. releasePlayer stops the player and frees it.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

// BGM用コンポーネント
public final class MediaPlayerTrack implements SoundTrack {
	private Context context = null;
	private MediaPlayer player = null;
	private float volume = 1.0f;
	private int loopMode = 0;
	private boolean paused = false;
	/**
	 * Starts at 0, so a track that has never been unmuted plays silently.
	 */
	private float volumeScale = 0.0f;
	
	public MediaPlayerTrack(Context context) {
		this.context = context;
	}
	
	@Override
	public void release() {
		releasePlayer();
		if (this.context != null) {
			this.context = null;
		}
	}
	
	@Override
	public void setVolume(float gain) {
		volume = gain;
		if (player != null) {
			// For example, volume 0.5 with the scale at 1 sends 0.5 to both channels, and the same
			// volume while muted sends 0.
			player.setVolume(volumeScale * volume, volumeScale * volume);
		}
	}
	
	@Override
	public void seekTo(int millis) {
		if (player != null) {
			player.seekTo(millis);
		}
	}
	
	public void load(String name) {
		// リソースIDを取得
		Activity acti = MainActivity.getInstance();
		if (acti == null) {
			return;
		}
		Resources res = acti.getResources();
		if (res == null) {
			return;
		}
		int resId = res.getIdentifier(name, "raw", acti.getPackageName());
		// A resource ID of 0 means no raw resource has that name.
		if (resId == 0) {
			Logger.logError("SOUND", "リソースなし : " + name);
			return;
		}

		// MediaPlayerオブジェクトを作成
		player = MediaPlayer.create(this.context, resId);
		if (player != null) {
			// ストリームの種類を設定
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			try {
				// 準備完了
				player.stop();
				player.prepare();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setMuted(boolean muted) {
		if (muted) {
			volumeScale = 0.0f;
			
		} else {
			volumeScale = 1.0f;
		}
		setVolume(volume);
	}
	
	@Override
	public void play() {
		if (player != null) {
			// 再開
			setVolume(GameManager.getInstance().getBgmVolume());
			player.start();
		}
	}
	
	/**
	 * 再生が終了した際の挙動を設定します。<br>
	 * 無限ループ再生 : -1<br>
	 * それ以外の値 : ループなし<br>
	 * @param mode 再生モードを表す値。
	 */
	@Override
	public void setLoopMode(int mode) {
		loopMode = mode;
		if (player != null) {
			// Only -1 turns looping on. The mode is applied only when a player already exists, so
			// a mode set before load is not applied to the new player.
			if (-1 == loopMode) {
				player.setLooping(true);
			} else {
				player.setLooping(false);
			}
		}
	}
	
	@Override
	public void pause() {
		if (player != null) {
			// 一時停止
			player.pause();
			paused = false;
		}
	}
	
	@Override
	public void suspend() {
		if (player != null) {
			// Remembers whether the track was playing when suspended; pause clears this flag
			// instead.
			if (player.isPlaying()) {
				paused = true;
				player.pause();
			} else {
				paused = false;
			}
		}
	}
	
	@Override
	public int getPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}
	
	@Override
	public boolean isPlaying() {
		return player == null ? false : player.isPlaying();
	}
	
	public void releasePlayer() {
		if (player != null) {
			Logger.log("SOUND", "BGM 解放 : " + player);
			player.stop();
			player.release();
		}
	}
}
