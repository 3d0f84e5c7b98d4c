/*
 * Sets up a GL surface view that acts as its own renderer and forwards each lifecycle, draw and
 * touch event to native code through NativeManager. Native calls from the GL thread and from the
 * UI thread are serialized on a shared lock object. Rendering happens only when a frame is
 * requested. destroyEngine shuts down the native side and clears the lock; after that, onDrawFrame
 * skips drawing. Touch input reaches native code only while touchEnabled is true.
 */
package jp.gr.shift.android.magicarrows;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceHolder.Callback {
	/**
	 * Shared by the GL thread callbacks and by touch handling on the UI thread; getLock exposes it
	 * to other code.
	 */
	private Object lock  = null;	
	private SurfaceHolder holder = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean touchEnabled = false;
	
	public GameSurfaceView(Context context) {
		super(context);
		
		// デバッグ有効時にのみフラグが立てられる
		if (Logger.isDebug()) {
			setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		}
		lock = new Object();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The display size is read once here and passed to native code on every surface change,
		// together with the new surface size.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		setRenderer(this);
		// With RENDERMODE_WHEN_DIRTY, a frame is drawn only after requestFrame or requestRender is
		// called.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		NativeManager.jniInitialize();
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// ホルダー取得
		holder = getHolder();
		holder.addCallback(this);
	}
	
	/**
	 * 描画処理を終了します。
	 */
	public void destroyEngine() {
		// フレームレート計測を停止
		FrameTimer.stop();
		
		// ロック
		Logger.log("SEQ", "Lock");
		// Native teardown and clearing the lock happen while holding the lock, so a frame that is
		// being drawn finishes before the engine is destroyed.
		synchronized (lock) {
			Logger.log("SEQ", "start");
			
			// ネイティブ側のオブジェクト開放
			NativeManager.jniTerminate();
			NativeManager.jniDestory();
			
			// 保持してるオブジェクトを開放
			lock = null;
			holder = null;
			screenWidth = 0;
			screenHeight = 0;
			
			Logger.log("SEQ", "end");
		}
	}
	
	/**
	 * ゲーム画面がタッチされた時のイベントを処理するか否かを設定します。
	 * @param enabled タッチイベントを処理する場合は true を、処理しない場合には false を指定します。
	 */
	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
		if (!enabled) {
			// Disabling touch also cancels any touches in progress, so the native side does not
			// keep a press that will never receive an up event.
			NativeManager.jniSetTouchesCancelled();
		}
	}
	
	/**
	 * フレームの描画を要求します。
	 */
	public void requestFrame() {
		requestRender();
	}
	
	/**
	 * 描画用オブジェクトをロックする排他制御用オブジェクトを取得します。
	 * 基本的に操作しないでください。
	 * @return 描画用オブジェクトをロックする排他制御用オブジェクト。
	 */
	public Object getLock() {
		return lock;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Once destroyEngine has run, drawing is skipped.
		if (lock == null) {
			return;
		}
		
		// ロックして描画
		synchronized (lock) {
			NativeManager.jniDrawFrame();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Logger.log("SEQ", "Lock");
		synchronized (lock) {
			Logger.log("SEQ", "start");
			// ネイティブ側にサーフェスの変更を通達する
			NativeManager.jniSurfaceChanged(width, height, screenWidth, screenHeight);
			Logger.log("SEQ", "end");
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Gives the base class the holder's surface before native code creates its GL resources.
		super.surfaceCreated(getHolder());
		Logger.log("SEQ", "Lock");
		synchronized (lock) {
			Logger.log("SEQ", "start");
			NativeManager.jniSurfaceCreated();
			Logger.log("SEQ", "end");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			synchronized (lock) {
				final int action = event.getAction();
				final int count = event.getPointerCount();
				
				// For example, action 0x0105 gives pointer index (0x0105 & 0xff00) >> 8 = 1, and
				// masked action 0x0105 & 0xff = 5, which is ACTION_POINTER_DOWN.
				final int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				float x = event.getX(index);
				float y = event.getY(index);
				
				switch (action & MotionEvent.ACTION_MASK) {
				// The first press falls through, so it is reported the same way as any later
				// pointer's press.
				case MotionEvent.ACTION_DOWN:
					// down
				case MotionEvent.ACTION_POINTER_DOWN: 
					NativeManager.jniSetTouchBegan(x, y);
					break;
					
				case MotionEvent.ACTION_UP:
					// up
				case MotionEvent.ACTION_POINTER_UP:
					NativeManager.jniSetTouchEnded(x, y);
					break;
					
				case MotionEvent.ACTION_MOVE: 
					// A move event carries every active pointer, so each pointer's position is
					// sent, not only the indexed one.
					for (int i = 0; i < count; i++) {
						// move
						NativeManager.jniSetTouchMoved(event.getX(i), event.getY(i));
					}
					break;
				
				case MotionEvent.ACTION_CANCEL:
					// タッチ無効
					NativeManager.jniSetTouchesCancelled();
					break;
				}
			}
		}
		// The base handler's result is returned whether or not touch is enabled.
		return super.onTouchEvent(event);
	}
	
	// サーフェスが破棄された時
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);

		Logger.log("SEQ", "start");
		Logger.log("SEQ", "end");
	}
}
