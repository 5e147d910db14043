/*
 * Tests the QR capture screen by feeding it codes in two ways. scan paints a QR matrix into a
 * white NV21 preview frame and pushes that frame through the camera's preview callback; pick
 * writes the code to a temporary PNG, serves it through Host.Media and returns it as the chooser's
 * result. await then lets time pass in 50 ms steps until a condition holds on the screen's text,
 * the latest toast or the started activity, because decoding and the server's replies take real
 * time. assertPlaylist reads the app's player controller to check which playlist a play code
 * loaded.
 */
package cn.miretec.musicflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.miretec.musicflow.Host;
import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.player.Player;

/** Issue 7: the QR screen reads codes from camera frames and gallery photos and acts on them. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	/**
	 * Side of the QR image in pixels; scan centres it in the preview frame, so the preview must be
	 * at least 300 by 300.
	 */
	private static final int QR = 300;
	/**
	 * The value after code= picks the playlist: p1 gives four tracks starting at t01, p2 five
	 * starting at t15.
	 */
	private static final String PLAY = Host.API + "/play/code?code=";
	private static final String LOGIN = Host.API + "/user/codelogin?code=";
	/**
	 * A URL off the API host, which the screen answers with its unsupported-code toast.
	 */
	private static final String OTHER = "http://example.com/page?code=p1";

	@Test
	public void cameraFrameWithPlayCodePlaysThatPlaylist() throws Exception {
		// The main screen is started and then stopped, so the play code's intent can be delivered
		// to it later with newIntent.
		ActivityController<MusicMainActivity> main = Robolectric.buildActivity(MusicMainActivity.class).setup();
		Host.pump(2000);
		main.pause().stop();
		CaptureActivity a = open();
		// With no code in the picture, frames are fed until eleven have gone by, and nothing may
		// start from them.
		int[] frames = {0};
		scan(a, null, () -> ++frames[0] > 10);
		assertNull(Host.nextStarted(a));
		// Feeding stops once the screen is finishing, so no frame is decoded after the hand-off.
		scan(a, PLAY + "p1", a::isFinishing);
		Intent intent = Host.nextStarted(a);
		assertEquals(MusicMainActivity.class.getName(), intent.getComponent().getClassName());
		assertPlaylist("t01", 4);

		// The QR screen's intent is delivered to the stopped main screen, which must then play the
		// selected t01 track.
		main.newIntent(intent).restart().resume();
		Host.pump(1000);
		Player engine = MusicFlowApp.getInstance().player;
		assertTrue(engine.isPlaying());
		assertEquals("t01", engine.getPlayList().getSelectedTrack().getTrack().getId());
	}

	@Test
	public void galleryPhotoIsDecodedAndDispatched() throws Exception {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// A null text gives an all-white photo with no code, which must end in the failure toast.
		pick(a, null);
		await(() -> "解析图片失败".equals(ShadowToast.getTextOfLatestToast()));
		pick(a, OTHER);
		await(() -> "暂不支持，其他类型二维码".equals(ShadowToast.getTextOfLatestToast()));
		pick(a, LOGIN + "login1");
		await(() -> "授权登录成功".equals(top(a)));
		pick(a, PLAY + "p1");
		// The play code opens the main screen only after the server answers, so started polls
		// instead of reading nextStarted once.
		assertEquals(MusicMainActivity.class.getName(), started(a).getComponent().getClassName());
		assertPlaylist("t01", 4);
	}

	@Test
	public void cameraDispatchesByCodeKind() throws Exception {
		CaptureActivity a = open();
		// For p3 the top text starts with the prefix checked here, and tv_center1 then opens the
		// main screen.
		scan(a, PLAY + "p3", () -> top(a).startsWith("未登录"));
		a.findViewById(R.id.tv_center1).performClick();
		assertEquals(MusicMainActivity.class.getName(), Host.nextStarted(a).getComponent().getClassName());
		// Each rescan presses back first, so the screen is scanning again before the next code is
		// shown.
		rescan(a, OTHER, () -> "暂不支持，其他类型二维码".equals(ShadowToast.getTextOfLatestToast()));
		rescan(a, LOGIN + "login1", () -> "授权登录成功".equals(top(a)));
		// p2 offers a choice in tv_center1 and tv_center2; tv_center1 plays the playlist.
		rescan(a, PLAY + "p2", () -> "扫描到歌单，请选择".equals(top(a)));
		a.findViewById(R.id.tv_center1).performClick();
		assertEquals(MusicMainActivity.class.getName(), started(a).getComponent().getClassName());
		assertPlaylist("t15", 5);
	}

	@Test
	public void saveFlowRefusesTakenNameAndStoresNewOne() throws Exception {
		// a phone that refuses its hardware ID: the screen opens with a random one
		shadowOf((TelephonyManager) MusicFlowApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Once the server replies for p2, both tv_center1 and tv_center2 are visible.
		pick(a, PLAY + "p2");
		await(() -> a.findViewById(R.id.tv_center2).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_center1).getVisibility());

		// The name field starts out filled with the playlist's own name.
		EditText name = saveAs(a);
		assertEquals("夜跑歌单", name.getText().toString());
		// A name the server already holds is refused, and the top text reports the clash.
		name.setText(" 我的收藏 ");
		confirm();
		await(() -> "歌单有重名".equals(top(a)));

		// Saving again under the name the field starts with succeeds.
		saveAs(a);
		confirm();
		await(() -> "歌单收藏成功".equals(top(a)));
		// checkPlaylistName gives status 1 for the random 15-digit ID and 0 for an unrelated ID,
		// so the save was stored under this screen's ID alone.
		assertTrue(a.deviceId.matches("\\d{15}"));
		assertEquals(1, MusicApi.getInstance().checkPlaylistName(a.deviceId, "夜跑歌单").getStatus());
		assertEquals(0, MusicApi.getInstance().checkPlaylistName("123456789012345", "夜跑歌单").getStatus());
		a.findViewById(R.id.tv_center1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void torchZoomResumeAndClose() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity a = controller.get();
		SurfaceHolder holder = ((SurfaceView) a.findViewById(R.id.capture_preview_view)).getHolder();
		// The surface callbacks are called by hand; after them the camera manager holds a camera
		// with parameters to change.
		a.surfaceCreated(holder);
		a.surfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		Camera.Parameters parameters = a.getCameraManager().getCamera().getParameters();
		((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes("torch", "off");
		a.findViewById(R.id.capture_flashlight).performClick();
		assertEquals("torch", parameters.getFlashMode());
		a.findViewById(R.id.capture_flashlight).performClick();
		assertEquals("off", parameters.getFlashMode());

		// Zoom is enabled with max-zoom 2: three volume-up presses stop at 2, and one volume-down
		// then gives 1.
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "2");
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2, parameters.getZoom());
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, parameters.getZoom());

		// a chooser over the screen pauses it while its surface stays: the camera opens again on resume
		controller.pause().resume();
		assertTrue(a.getCameraManager().isOpen());

		a.findViewById(R.id.iv_cancle).performClick();
		assertTrue(a.isFinishing());
		CaptureActivity idle = open();
		// Five idle minutes make a scanning screen close itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(idle.isFinishing());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraThatFailsToOpenShowsErrorAndCloses() {
		CaptureActivity a = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.msg_camera_framework_bug), shadowOf(dialog).getMessage().toString());
		// Pressing the dialog's positive button and running the main looper finishes the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/** A camera held by another app: opening it fails as on a phone. */
	@Implements(Camera.class)
	public static class BusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** The QR screen resumed, with its preview surface made. */
	private static CaptureActivity open() {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Only surfaceCreated is called, not surfaceChanged; that is enough for scan to get the
		// camera and its preview size.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.capture_preview_view)).getHolder());
		return a;
	}

	/** The camera shows text as a QR code (null: no code) in frame after frame (NV21) until done. */
	private static void scan(CaptureActivity a, String text, BooleanSupplier done) throws Exception {
		Camera camera = a.getCameraManager().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a full-size luma plane followed by interleaved chroma at half that
		// size, width * height * 3 / 2 bytes in all; only the luma plane is drawn on.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		BitMatrix code = qr(text);
		for (int y = 0; y < QR; y++) {
			for (int x = 0; x < QR; x++) {
				if (code.get(x, y)) {
					// A dark module sets luma to 0, offset so the code sits in the centre: for a
					// 640 by 480 preview, rows start at (480 - 300) / 2 = 90 and columns at (640 -
					// 300) / 2 = 170.
					nv21[(y + (size.height - QR) / 2) * size.width + x + (size.width - QR) / 2] = 0;
				}
			}
		}
		// Each poll sends the same frame again, so the screen keeps getting frames until done
		// holds.
		await(() -> {
			shadowOf(camera).invokePreviewCallback(nv21);
			return done.getAsBoolean();
		});
	}

	/** Back after a result scans again. */
	private static void rescan(CaptureActivity a, String text, BooleanSupplier done) throws Exception {
		key(a, KeyEvent.KEYCODE_BACK);
		scan(a, text, done);
	}

	/** Picks a gallery photo (a PNG) that shows text as a QR code, or nothing. */
	private static void pick(CaptureActivity a, String text) throws Exception {
		BitMatrix code = qr(text);
		BufferedImage image = new BufferedImage(QR, QR, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < QR; y++) {
			for (int x = 0; x < QR; x++) {
				// Black for a set module and white otherwise, one pixel per module cell of the 300
				// by 300 matrix.
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		// The provider registered under the authority "media" serves this file for the content URI
		// returned below.
		Host.Media.path = file.getPath();
		Robolectric.setupContentProvider(Host.Media.class, "media");
		a.findViewById(R.id.capture_scan_photo).performClick();
		IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		// The scan-photo button must start a chooser for result with request code 100; the picked
		// photo is handed back under that request.
		assertEquals(100, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted(a).getAction());
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** text as a QR code, with the first mask pattern that zxing reads back (a random port can give an unreadable one). */
	private static BitMatrix qr(String text) throws Exception {
		// The loop runs only for non-null text; null skips it and gets an all-false matrix, which
		// draws as a blank image.
		for (int mask = 0; text != null; mask++) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR, QR,
					Collections.singletonMap(EncodeHintType.QR_MASK_PATTERN, mask));
			int[] pixels = new int[QR * QR];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = code.get(i % QR, i / QR) ? 0xFF000000 : 0xFFFFFFFF;
			}
			try {
				new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(QR, QR, pixels))));
				return code;
			} catch (ReaderException e) {
				// try the next mask
			}
		}
		return new BitMatrix(QR);
	}

	private static void key(Activity a, int code) {
		// Only ACTION_DOWN is sent, and the zoom and back steps above act on it alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private static EditText saveAs(CaptureActivity a) {
		a.findViewById(R.id.tv_center2).performClick();
		// The save dialog's custom view is the name field itself.
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String top(CaptureActivity a) {
		return ((TextView) a.findViewById(R.id.tv_top)).getText().toString();
	}

	private static void assertPlaylist(String first, int size) {
		PlayList list = MusicFlowApp.getInstance().getPlayerController().getPlayList();
		assertEquals(size, list.size());
		assertEquals(first, list.getTrack(0).getTrack().getId());
	}

	private static Intent started(Activity a) {
		Intent[] next = new Intent[1];
		// Polls until some activity has been started and returns that intent.
		await(() -> (next[0] = Host.nextStarted(a)) != null);
		return next[0];
	}

	/** Lets time pass until done, for up to 20 s of real time (decoding and the server take real time). */
	private static void await(BooleanSupplier done) {
		// A wall-clock limit, because pump moves the simulated clock and so cannot bound the real
		// time spent decoding or waiting for the server.
		long end = System.currentTimeMillis() + 20000;
		// done is checked once before any pump, so a condition that already holds costs no time.
		boolean seen = done.getAsBoolean();
		while (!seen && System.currentTimeMillis() < end) {
			Host.pump(50);
			seen = done.getAsBoolean();
		}
		assertTrue(seen);
	}
}
