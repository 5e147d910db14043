/*
 * Runs the scan loop between the camera and the scan screen: the constructor starts a decode
 * thread and the preview and asks CameraManager for a frame, and each frame is decoded on that
 * thread, whose result comes back to this main-thread handler. A failure asks for another frame,
 * while a success hands the result to CaptureActivity and asks for none until restart_preview
 * arrives; quitSynchronously ends the loop.
 */
package cn.miretec.musicflow.util.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.activity.CaptureActivity;
import cn.miretec.musicflow.util.camera.CameraManager;
import cn.miretec.musicflow.view.ViewfinderResultCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** Main-looper handler of the scan screen: decodes preview frames on its own thread and reports results. */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;

	public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> decodeHints, String characterSet, CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeHints != null) {
			hints.putAll(decodeHints);
		}
		// Set after the caller's hints, so decodeFormats overrides any POSSIBLE_FORMATS in
		// decodeHints; null or empty decodeFormats means QR only.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null && !decodeFormats.isEmpty()
				? decodeFormats : EnumSet.of(BarcodeFormat.QR_CODE));
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// The reader reports candidate points to a ViewfinderResultCallback built on the
		// activity's viewfinder view.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultCallback(activity.getViewfinderView()));
		reader.setHints(hints);
		decodeThread.start();
		// The thread must be started before getLooper; through the Handler.Callback, decode
		// receives every message sent to decodeHandler, whatever its what.
		decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
	}

	/** Runs on the decode thread: one NV21 frame in, decode_succeeded or decode_failed out. */
	private boolean decode(Message message) {
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					cameraManager.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2))));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// Clears the reader's state after each frame, whether or not decoding succeeded.
			reader.reset();
		}
		// Posted to this handler, so the result is handled on the main looper, not on the decode
		// thread.
		obtainMessage(result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
		return true;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.restart_preview:
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			activity.drawViewfinder();
			break;
		case R.id.decode_succeeded:
			activity.handleDecode((Result) message.obj, null, 1f);
			break;
		case R.id.decode_failed:
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			break;
		}
	}

	public void quitSynchronously() {
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for the decode thread to finish; the removeMessages calls
			// afterwards clear results already queued.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
