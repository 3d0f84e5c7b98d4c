/*
 * Common operations that SoundManager calls on each track, implemented for background music by
 * MediaPlayerTrack.
 */
package jp.gr.shift.android.magicarrows;

interface SoundTrack {
	public void release();
	public void setVolume(float gain);
	public void seekTo(int millis);
	public void setMuted(boolean muted);
	public void play();
	public void setLoopMode(int mode);
	public void pause();
	public void suspend();
	public int getPosition();
	public boolean isPlaying();
}
