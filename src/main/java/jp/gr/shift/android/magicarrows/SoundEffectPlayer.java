/*
 * Plays one raw-resource sound effect through its own single-stream SoundPool. loadSound must be
 * called first, because it creates the pool and sets soundId; the volume, play, pause and suspend
 * calls do nothing while soundId is 0. The effective volume is masterVolume times volumeScale,
 * where volumeScale is 0 when muted and 1 otherwise. play re-applies GameManager's mute rule every
 * time. Seek position and playing state are not tracked: seekTo is empty and the getters return
 * constants.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * サウンドエフェクト再生クラス
 * SoundPool を使用して再生する
 */
public final class SoundEffectPlayer implements SoundTrack {

	/** コンテキスト */
	private Context context = null;

	/** サウンドプール */
	private SoundPool soundPool = null;
	/** サウンド ID */
	private int soundId = 0;
	/** ストリーム ID */
	private int streamId = 0;

	/** 音量 */
	private float masterVolume = 1f;
	/** ループ */
	private int loopMode = 0;
	/** ミュート状態による音量スケール */
	private float volumeScale = 0f;

	/**
	 * コンストラクタ
	 * @param context 親 Context
	 */
	public SoundEffectPlayer(final Context context) {
		this.context = context;
	}

	/**
	 * 解放 
	 */
	@Override
	public final void release() {
		// After release the pool reference is null; a new loadSound call would create a new pool.
		if (soundPool != null) {
			Logger.info("SOUND", "SE 解放 : " + soundPool);
			soundPool.release();
			soundPool = null;
		}

		if (context != null) {
			context = null;
		}
	}

	/**
	 * ループモードを設定する
	 * @param loopFlag ループフラグ (0=ループなし -1=無限ループ)
	 */
	@Override
	public final void setLoopMode(final int loopFlag) {
		this.loopMode = loopFlag;
		if (soundPool != null) {
			// Updates the current stream as well; later play calls pass loopMode. In SoundPool, 0
			// plays once and -1 loops forever.
			soundPool.setLoop(streamId, loopMode);
		}
	}

	/**
	 * ミュート状態を設定する
	 * @param mute ミュートにする場合は true を、ミュートを解除する場合は false
	 */
	@Override
	public final void setMuted(final boolean mute) {
		if (mute) {
			// volumeScale starts at 0, so until setMuted(false) runs, directly or through play,
			// setVolume alone leaves the stream silent.
			volumeScale = 0f;
		} else {
			volumeScale = 1f;
		}

		setVolume(masterVolume);
	}

	/**
	 * ボリュームを設定する
	 * @param volume ボリューム (0～1)
	 */
	@Override
	public final void setVolume(final float volume) {
		this.masterVolume = volume;

		if (soundId != 0) {
			// Example: masterVolume 0.5 unmuted sets 0.5 on both channels; muted sets 0.
			soundPool.setVolume(streamId, masterVolume * volumeScale, masterVolume * volumeScale);
		}
	}

	/**
	 * リソースを読み込む
	 * @param name リソース名
	 */
	public final void loadSound(final String name) {
		final Activity activity = MainActivity.getInstance();

		// At most one stream on the music stream type. Each call creates a new pool.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// getIdentifier returns 0 when no raw resource has that name.
		final int resId = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
		if (resId == 0) {
			Logger.warning("SOUND", "リソースなし : " + name);
			soundPool.release();
			soundPool = null;
		} else {
			// SoundPool.load returns an ID before decoding finishes, so a nonzero soundId means
			// the load was queued.
			soundId = soundPool.load(context, resId, 1);
			if (soundId == 0) {
				Logger.warning("SOUND", "サウンド読み込み失敗 : " + name);
				soundPool = null;
			} else {
				Logger.info("SOUND", "サウンド読み込み : " + name + " : " + soundId);
			}
		}
	}

	/**
	 * 再生する
	 */
	@Override
	public final void play() {
		if (soundId != 0) {
			// Pausing the previous stream first keeps one instance audible. setMuted then applies
			// the current mute rule and re-applies masterVolume.
			pause();
			setMuted(GameManager.getInstance().shouldMute());
			// Priority 1 and rate 1.0. The returned stream ID is what pause, setLoop and setVolume
			// target.
			streamId = soundPool.play(soundId, masterVolume * volumeScale, masterVolume * volumeScale, 1, loopMode, 1f);
		}
	}

	/**
	 * サスペンドする (再生を一時停止する)
	 */
	@Override
	public final void suspend() {
		if (soundId != 0) {
			// suspend and pause behave the same here.
			soundPool.pause(streamId);
		}
	}

	/**
	 * 一時停止する
	 */
	@Override
	public final void pause() {
		if (soundId != 0) {
			soundPool.pause(streamId);
		}
	}

	/**
	 * シークする (何もしない)
	 * @param msec 位置 (ミリ秒単位)
	 */
	@Override
	public final void seekTo(final int msec) {
	}

	/**
	 * 再生中か判定する
	 * @return 常に false
	 */
	@Override
	public final boolean isPlaying() {
		// Playback state is not tracked.
		return false;
	}

	/**
	 * 位置を取得する
	 * @return 常に 0
	 */
	@Override
	public final int getPosition() {
		return 0;
	}
}
