package jp.gr.shift.android.magicarrows;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * サウンドトラックを ID ごとにマップで管理します。
 */
public final class SoundManager {
	private Context context = null;
	/**
	 * Maps an Integer ID to a SoundTrack. The BGM sits in the same map under currentId.
	 */
	private Map<Integer, SoundTrack> players = null;
	private MediaPlayerTrack bgm = null;
	private int currentId = -1;
	
	/**
	 * コンストラクタです。
	 * @param context 親となるコンテキストを指定します。
	 */
	public SoundManager(Context context) {
		this.context = context;
		this.players = new HashMap<Integer, SoundTrack>();
		// One BGM track object serves every switchBgm; only its player is replaced.
		bgm = new MediaPlayerTrack(this.context);
	}
	
	/**
	 * 内部で保持し、管理されている音声リソースをすべて解放します。
	 */
	public void releaseAll() {
		Iterator<Map.Entry<Integer, SoundTrack>> it = players.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, SoundTrack> e = it.next();
			SoundTrack track = players.get(e.getKey());
			track.release();
		}
		// Afterwards players and bgm are null, so this manager cannot be used again.
		players.clear();
		players = null;
		bgm = null;
		currentId = -1;
	}
	
	/**
	 * 指定された ID のサウンドを再生します。
	 * @param id 再生するサウンドのID。
	 */
	public void play(int id) {
		// Unknown IDs are ignored in every per-ID method; getPosition then gives 0 and isPlaying
		// false.
		SoundTrack track = players.get(id);
		if (track != null) {
			track.play();
		}
	}
	
	/**
	 * 特定のサウンドのボリュームを変更します。
	 * @param id ボリュームを変更したいサウンドの ID。
	 * @param volume 変更後の音量。(0.0f～1.0f)
	 */
	public void setVolume(int id, float volume) {
		SoundTrack track = players.get(id);
		if (track != null) {
			track.setVolume(volume);
		}
	}
	
	/**
	 * トラックの再生位置を変更します。
	 * @param id サウンドの ID。
	 * @param pointMillis 変更後の再生位置。(ミリ秒)
	 */
	public void seekTo(int id, int pointMillis) {
		SoundTrack track = players.get(id);
		if (track != null) {
			track.seekTo(pointMillis);
		}
	}
	
	/**
	 * 現在の BGM を解放し、指定された名前の BGM をロードして ID を関連付けます。
	 * @param name raw リソースの BGM トラック名。
	 * @param id BGM に関連付ける ID。
	 */
	public void switchBgm(String name, int id) {
		if (bgm != null) {
			bgm.releasePlayer();
			// Drops the old BGM ID so only the new one maps to the track.
			players.remove(currentId);
		}
		
		// ロード
		bgm.load(name);
		
		// An ID already in the map is overwritten by the BGM.
		players.put(id, bgm);
		currentId = id;
	}
	
	/**
	 * すべてのサウンドのミュートを切り替えます。
	 * @param muted ミュートする場合は true を、そうでない場合は false。
	 */
	public void setMuted(boolean muted) {
		Iterator<Map.Entry<Integer, SoundTrack>> it = players.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, SoundTrack> e = it.next();
			SoundTrack track = players.get(e.getKey());
			// Applies to the BGM as well as every effect.
			track.setMuted(muted);
		}
	}
	
	/**
	 * 指定された ID のサウンドを一時停止します。
	 * @param id 一時停止するサウンドの ID。
	 */
	public void pause(int id) {
		SoundTrack track = players.get(id);
		if (track != null) {
			track.pause();
		}
	}
	
	/**
	 * 指定された ID のオーディオトラックに対し、再生が終了した際の挙動を変更します。
	 * @param id 設定するオーディオトラックの ID。
	 * @param value 再生モードを現す値。
	 */
	public void setLoopMode(int id, int value) {
		SoundTrack track = players.get(id);
		if (track != null) {
			track.setLoopMode(value);
		}
	}
	
	/**
	 * 再生したいサウンドをロードし、生成されたオーディオトラックに ID を関連付けます。
	 * @param name サウンドトラック名。
	 * @param id 関連付けを行なうオーディオトラックの ID。
	 */
	public void loadSound(String name, int id) {
		SoundEffectPlayer player = new SoundEffectPlayer(context);
		player.loadSound(name);
		// Loading with an existing ID replaces the old entry in the map and releases its effect.
		SoundTrack old = players.put(id, player);
		if (old != null && old != bgm) {
			old.release();
		}
	}
	
	/**
	 * 指定された ID のオーディオトラックをサスペンドします。
	 * @param id オーディオトラックの ID。
	 */
	public void suspend(int id) {
		SoundTrack track = players.get(id);
		if (track != null) {
			track.suspend();
		}
	}
	
	/**
	 * 指定された ID のサウンドの再生位置を取得します。
	 * @param id 再生位置を取得するサウンドの ID。
	 * @return サウンドの再生位置。(ミリ秒)
	 */
	public int getPosition(int id) {
		SoundTrack track = players.get(id);
		return track == null ? 0 : track.getPosition();
	}
	
	/**
	 * 指定された ID のサウンドが再生中かどうかを調べます。
	 * @param id 再生中かどうか調べたいサウンドの ID。
	 * @return サウンドが再生中の場合は true を、そうでない場合は false。
	 */
	public boolean isPlaying(int id) {
		SoundTrack track = players.get(id);
		return track == null ? false : track.isPlaying();
	}
}
