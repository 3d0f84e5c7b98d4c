package jp.gr.shift.android.magicarrows.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the GL renderer thread, which needs EGL and so cannot run under Robolectric. One
 * worker thread per view runs the renderer: surface created and changed once the view is attached
 * and laid out, onDrawFrame on each requestRender, and every queued event, in order. No GL context
 * exists, so the renderer gets null for GL10 and EGLConfig.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		final Thread thread = new Thread(r, "GLThread stand-in");
		thread.setDaemon(true);
		return thread;
	});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.post(() -> worker.execute(() -> {
					renderer.onSurfaceCreated(null, null);
					renderer.onSurfaceChanged(null, v.getWidth(), v.getHeight());
				}));
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		worker.execute(event);
	}

	@Implementation
	protected void requestRender() {
		worker.execute(() -> renderer.onDrawFrame(null));
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}
}
