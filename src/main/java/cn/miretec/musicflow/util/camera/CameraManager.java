/*
 * Wraps an android.hardware.Camera for scanning: openDriver opens the camera and attaches the
 * preview surface, startPreview begins frames, requestPreviewFrame arms a one-shot callback that
 * posts a single frame to a given handler, and stopPreview and closeDriver undo these steps. The
 * methods that touch camera state are synchronized on the instance, and the preview callback locks
 * the same object, so they never race on previewHandler.
 */
package cn.miretec.musicflow.util.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/** Opens the camera, runs its preview and hands single preview frames to the decoder. */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * The handler is cleared after posting, so each requestPreviewFrame yields at most one
	 * message; a frame arriving after stopPreview finds null and is dropped.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			synchronized (CameraManager.this) {
				if (previewHandler != null) {
					previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
					previewHandler = null;
				}
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// A second call reuses the open camera and only re-attaches the surface and re-reads the
		// preview size.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
		}
		camera.setPreviewDisplay(holder);
		// This size becomes arg1 and arg2 of each frame message, which buildLuminanceSource needs
		// to read the frame bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// The preview is stopped before release, which also drops any pending frame request.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
	}

	/** Asks for one preview frame, posted to handler as Message(message, width, height, NV21 bytes). */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		// Ignored while no preview runs, so the caller gets no message and must ask again after
		// startPreview.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = parameters.getSupportedFlashModes();
		// A mode the camera does not list is skipped silently, so a device without a flash stays
		// unchanged.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	public void handleVolumeUp() {
		zoom(1);
	}

	public void handleVolumeDown() {
		zoom(-1);
	}

	private synchronized void zoom(int step) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			// Clamped to 0..getMaxZoom: at zoom 0, volume down keeps 0.
			parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step)));
			camera.setParameters(parameters);
		}
	}

	/** A centred square, 5/8 of the short screen side; null while the camera is closed. */
	public synchronized Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: a 1080 x 1920 screen gives side 675, left (1080 - 675) / 2 = 202 and top (1920
		// - 675) / 2 = 622, with integer division dropping the halves.
		int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
		int left = (metrics.widthPixels - side) / 2;
		int top = (metrics.heightPixels - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The whole frame is used, with no crop to the framing rectangle and no horizontal flip.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	public synchronized Camera getCamera() {
		return camera;
	}
}
