/*
 * Runs the app in Robolectric as a scripted session. It restores saved preferences and databases,
 * launches the launcher activity, then runs the steps in the musicflow.do property. Steps are
 * separated by ';', and each step is a verb and an argument. After every step it prints the top
 * screen's visible texts, player and camera state, and any dialog. At the end it saves a
 * screenshot and copies the app's state back for the next run. The screens deque acts as its own
 * back stack. settle and open keep that stack in step with the activities the app starts and
 * finishes, and settle also reports new toasts.
 */
package cn.miretec.musicflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import cn.miretec.musicflow.activity.CaptureActivity;
import cn.miretec.musicflow.widget.LrcView;

/**
 * Runs the app from its launcher as a phone would (with WeChat and Weibo installed), for
 * stubs/start.sh (not a test: mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.Phone.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	/**
	 * The base directory comes from the musicflow.basedir property and defaults to the working
	 * directory.
	 */
	static final File TARGET = new File(System.getProperty("musicflow.basedir", "."), "target");
	static final File STATE = new File(TARGET, "start-state");
	/**
	 * The head of the deque is the screen on top.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * This counts the toasts already printed, so settle prints only new ones.
	 */
	private int toasts;
	/**
	 * This is set once the last screen finishes. From then on, show prints the home screen instead
	 * of an activity.
	 */
	private boolean home;
	/**
	 * This is the camera whose parameters camera() has already set, so the setup runs once per
	 * camera instance.
	 */
	private Camera opened;

	/** The phone's storage: the app's files are put back from the last run before the app starts. */
	public static class Phone extends MusicFlowApp {
		@Override
		public void onCreate() {
			// The files are restored before super.onCreate, so the app's own startup already reads
			// the saved state.
			copy(new File(STATE, "shared_prefs"), new File(getDataDir(), "shared_prefs"));
			// The parent of any database path is the databases directory; "x" is only a name used
			// to reach it.
			copy(new File(STATE, "databases"), getDatabasePath("x").getParentFile());
			super.onCreate();
		}
	}

	@Test
	public void run() throws Exception {
		String api = System.getProperty("musicflow.api");
		// The API property is read before the first pump and set again after it, so the value
		// given on the command line is in place when the app's work runs.
		Host.pump(0);
		if (api != null) {
			System.setProperty("musicflow.api", api);
		}
		// Real draw traversals make views actually run onDraw, which the final screenshot needs.
		ShadowView.setUseRealDrawTraversals(true);
		// Each frame moves the clock on by the frame delay: under the QR viewfinder's 10 ms redraw, so that
		// its redraws wait for their time instead of falling due at once, frame after frame.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
		MusicFlowApp app = MusicFlowApp.getInstance();
		// The same accelerometer instance is used later by the type step.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		for (String other : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
			PackageInfo installed = new PackageInfo();
			installed.packageName = other;
			shadowOf(app.getPackageManager()).installPackage(installed);
		}
		Robolectric.setupContentProvider(Host.Media.class, "media");
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The first screen gets 2.5 s to start, load and open any screens it launches.
		settle(2500);
		for (String step : System.getProperty("musicflow.do", "").split(";")) {
			// The trailing space makes the split give two parts even for a bare verb: "tap play
			// 0.2" gives "tap" and "play 0.2", and "wait" gives "wait" and "". An empty step, such
			// as one after a final ';', is skipped.
			String[] s = (step.trim() + " ").split(" ", 2);
			if (!s[0].isEmpty()) {
				System.out.println("> " + step.trim());
				act(s[0], s[1].trim());
				settle(1000);
				show();
			}
		}
		View decor = top().getWindow().getDecorView();
		// The bitmap takes the decor view's own size. At 360 by 640 dp and xhdpi, that is 720 by
		// 1280 px.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File(TARGET, "screen.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// QueuedWork.waitToFinish completes pending SharedPreferences apply writes, so the files
		// copied below are current.
		QueuedWork.waitToFinish();
		copy(new File(app.getDataDir(), "shared_prefs"), new File(STATE, "shared_prefs"));
		copy(app.getDatabasePath("x").getParentFile(), new File(STATE, "databases"));
		System.out.println("screen saved to target/screen.png");
	}

	private void act(String verb, String arg) throws Exception {
		Activity a = top();
		switch (verb) {
			case "tap":
				String[] args = arg.split(" ");
				// The optional second word is the fraction across the view, such as "tap btn 0.2";
				// the default is the middle.
				finger(a, view(a, args[0]), args.length > 1 ? Float.parseFloat(args[1]) : 0.5f, 0, 0, 0);
				break;
			case "doubletap":
				finger(a, view(a, arg), 0.5f, 0, 0, 0);
				// The two taps go back to back with no settle between them, so they arrive as one
				// quick pair.
				finger(a, view(a, arg), 0.5f, 0, 0, 0);
				break;
			case "type":
				// A single accelerometer reading with a large x value stands for a shake. The 500
				// ms settle lets the screen react before the search field is filled.
				shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
						SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {30f, 0f, 9.8f}).build());
				settle(500);
				EditText edit = (EditText) view(a, "et_search_song");
				edit.setText(arg);
				edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				break;
			case "say":
				System.setProperty("musicflow.say", arg);
				// The property is set only while the finger is held on rl_layout for 1.5 s, and
				// cleared after it lifts.
				finger(a, view(a, "rl_layout"), 0.5f, 0, 0, 1500);
				System.clearProperty("musicflow.say");
				break;
			case "swipe":
				View screen = a.getWindow().getDecorView();
				View cover = shown(a, R.id.album_image_view);
				boolean across = arg.equals("left") || arg.equals("right");
				// The distance is 40% of the screen. For example, on a 720 px wide screen "left"
				// moves the finger by -288 px. Left and up are negative.
				float d = arg.equals("left") || arg.equals("up") ? -0.4f : 0.4f;
				// The swipe uses the album cover when one is on screen, and otherwise the whole
				// window.
				finger(a, cover != null ? cover : screen, 0.5f, across ? d * screen.getWidth() : 0, across ? 0 : d * screen.getHeight(), 0);
				break;
			case "key":
				// The key name is upper-cased after the KEYCODE_ prefix, so "back" becomes
				// KEYCODE_BACK.
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase(Locale.ROOT));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "broadcast":
				a.sendBroadcast(new Intent(arg));
				break;
			case "scan":
				scan((CaptureActivity) a, ImageIO.read(new File(arg)));
				break;
			case "pick":
				// The media provider set up in run is given the file that it will serve as the
				// picked image.
				Host.Media.path = new File(arg).getAbsolutePath();
				finger(a, view(a, "capture_scan_photo"), 0.5f, 0, 0, 0);
				Host.pump(50);
				IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
				Intent asked = Host.nextStarted(a);
				System.out.println("  (the gallery answers with " + arg + " to " + asked.getAction() + ")");
				// The screen is paused while the result is delivered and resumed afterwards, in
				// the order the platform uses when returning from another app.
				screens.peek().pause();
				shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
						new Intent().setData(Uri.parse("content://media/external/images/media/1")));
				screens.peek().resume();
				break;
			case "answer":
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				if (dialog == null || !dialog.isShowing()) {
					System.out.println("  (no dialog on the screen)");
					break;
				}
				EditText field = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
				// An empty argument leaves the field as it is and only presses the positive
				// button.
				if (field != null && !arg.isEmpty()) {
					field.setText(arg);
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				break;
			case "offline":
				shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
				break;
			case "open":
				// Every activity whose class name ends with the argument is opened, such as "open
				// CaptureActivity".
				for (ActivityInfo info : a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
					if (info.name.endsWith("." + arg)) {
						open(new Intent().setClassName(a, info.name));
					}
				}
				break;
			case "wait":
				// The argument is in seconds: "0.5" waits 500 ms.
				settle((long) (Double.parseDouble(arg) * 1000));
				break;
			default:
				System.out.println("unknown step: " + verb);
		}
	}

	/** The camera sees image, centred and scaled to fit its preview, frame after frame (NV21) for 3 s. */
	private void scan(CaptureActivity a, BufferedImage image) {
		Camera camera = camera(a);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane, so
		// its size is width × height × 3/2.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 0x80 makes the chroma neutral, so the frame is grey-scale. The luma plane is overwritten
		// below.
		Arrays.fill(nv21, (byte) 0x80);
		// The scale is capped at 1, so an image is only ever shrunk. A 1280 by 960 image on a 640
		// by 480 preview gets a scale of 0.5 and fills it exactly.
		float scale = Math.min(1f, Math.min((float) size.width / image.getWidth(), (float) size.height / image.getHeight()));
		int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Each preview pixel maps back to an image pixel after centring. Pixels outside
				// the image stay mid-grey.
				int ix = (int) ((x - (size.width - w) / 2) / scale), iy = (int) ((y - (size.height - h) / 2) / scale);
				int rgb = ix >= 0 && iy >= 0 && ix < image.getWidth() && iy < image.getHeight() ? image.getRGB(ix, iy) : 0x808080;
				// The luma is the weighted sum 0.299 R + 0.587 G + 0.114 B, in integers over 1000.
				nv21[y * size.width + x] = (byte) (((rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000);
			}
		}
		// There are up to 30 frames 100 ms apart, about 3 s in all. The loop stops early once
		// another screen is on top or the activity has a different camera.
		for (int t = 0; t < 30 && top() == a && camera == a.getCameraManager().getCamera(); t++) {
			shadowOf(camera).invokePreviewCallback(nv21);
			settle(100);
		}
	}

	/** The QR screen's camera, with the torch and zoom of a phone's back camera, both off when it opens. */
	private Camera camera(CaptureActivity a) {
		Camera camera = a.getCameraManager().getCamera();
		if (camera != opened) {
			opened = camera;
			Camera.Parameters parameters = camera.getParameters();
			((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes("off", "torch");
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "10");
			// Both flash and zoom start off, whatever the shadow camera reported.
			parameters.setFlashMode("off");
			parameters.setZoom(0);
		}
		return camera;
	}

	private static View find(View v, Predicate<View> wanted) {
		// The search is depth first and checks the children before the view itself, so the deepest
		// match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return wanted.test(v) ? v : null;
	}

	/** The view res that is on the screen, among views that share that id. */
	private static View shown(Activity a, int res) {
		// A view counts as on screen only if it and its ancestors are visible and some part of it
		// lies inside the window.
		return find(a.getWindow().getDecorView(), x -> x.getId() == res && x.isShown() && x.getGlobalVisibleRect(new Rect()));
	}

	private static View view(Activity a, String id) {
		int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
		View v = shown(a, res);
		// When no view with this id is on screen, the first one in the hierarchy is used. An
		// unknown id resolves to 0 and ends in the exception below.
		v = v != null ? v : a.findViewById(res);
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	/** A finger put down at fx (0 to 1) across the part of v that is on the screen, held for hold ms, moved by (dx, dy) and lifted. */
	private void finger(Activity a, View v, float fx, float dx, float dy, long hold) {
		Rect shown = new Rect();
		v.getGlobalVisibleRect(shown);
		// For example, with fx 0.5 on a visible rect from x = 100, 200 px wide, the finger goes
		// down at x = 200, midway down the rect.
		float x = shown.left + fx * shown.width(), y = shown.exactCenterY();
		long down = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Only the hold lets time pass. The moves and the lift below are dispatched at once, with
		// timestamps 10 ms apart.
		settle(hold);
		long t = SystemClock.uptimeMillis();
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(down, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(down, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Lets ms pass, following the screens that the app starts and finishes, and telling its toasts. */
	private void settle(long ms) {
		// The loop advances in steps of at most 100 ms. The t == 0 test gives ms = 0 one pass. Any
		// other ms rounds up to whole steps: 250 ms makes three passes.
		for (long t = 0; t < ms || t == 0; t += 100) {
			Host.pump(Math.min(100, ms));
			Intent next;
			// Each activity the top screen started is opened in turn, and an opened screen may
			// itself start another.
			while ((next = Host.nextStarted(top())) != null) {
				open(next);
			}
			// Finishing screens are popped, and the one below them is restarted and resumed, the
			// way back navigation would do it.
			while (top().isFinishing() && screens.size() > 1) {
				screens.pop().pause().stop();
				screens.peek().restart().resume();
				show();
			}
			// When the last screen finishes, it is stopped only once, and show reports the home
			// screen from then on.
			if (top().isFinishing() && !home) {
				home = true;
				screens.peek().pause().stop();
				show();
			}
			if (ShadowToast.shownToastCount() > toasts) {
				// Only the latest text is printed, even if several toasts arrived in the same
				// step.
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** Starts the activity of intent, or brings back the singleTask one that is already running. */
	private void open(Intent intent) {
		// An intent that resolved to no activity has no component. It is printed and ignored, like
		// an intent for an app that is not installed.
		if (intent.getComponent() == null) {
			System.out.println("  (no app here for " + intent + ")");
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityInfo info = MusicFlowApp.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (!screens.isEmpty()) {
				// The screen that was on top leaves the foreground before the next one starts or
				// returns.
				screens.peek().pause().stop();
			}
			screens.removeIf(c -> c.get().isFinishing());
			ActivityController<? extends Activity> old = screens.stream().filter(c -> c.get().getClass() == cls).findFirst().orElse(null);
			// Only a singleTask activity that already has a screen is reused. Any other intent
			// builds a new screen on top, even for a class already on the stack.
			boolean fresh = old == null || info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK;
			if (!fresh) {
				// The screens above the reused one are dropped, as when a task is cleared down to
				// that activity.
				while (screens.peek() != old) {
					screens.pop();
				}
				old.newIntent(intent).restart().resume();
			} else {
				screens.push(Robolectric.buildActivity(cls, intent).setup());
			}
			Host.pump(100);
			// the window is drawn: its SurfaceView gets its surface
			SurfaceView surface = (SurfaceView) find(top().getWindow().getDecorView(), v -> v instanceof SurfaceView);
			// The surface callbacks are called by hand, and only for a newly built screen.
			if (fresh && surface != null) {
				for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(surface.getHolder());
					callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBX_8888, surface.getWidth(), surface.getHeight());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		show();
	}

	private Activity top() {
		return screens.peek().get();
	}

	/** Prints the screen's class and the texts it shows, with a dialog over it. */
	private void show() {
		if (home) {
			// The home screen has no activity to read, so nothing else is printed.
			System.out.println("[the phone's home screen: the app has closed its last screen]");
			return;
		}
		StringBuilder sb = new StringBuilder("[" + top().getClass().getSimpleName() + "]");
		texts(top().getWindow().getDecorView(), sb);
		if (MusicFlowApp.getInstance().player != null) {
			sb.append(" | speaker: ").append(MusicFlowApp.getInstance().player.isPlaying() ? "playing" : "silent");
		}
		// Camera details are added only while the QR screen's camera is open.
		if (top() instanceof CaptureActivity && ((CaptureActivity) top()).getCameraManager().isOpen()) {
			Camera.Parameters camera = camera((CaptureActivity) top()).getParameters();
			sb.append(" | camera: flash ").append(camera.getFlashMode()).append(", zoom ").append(camera.getZoom());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), sb.append("\n  dialog:"));
		}
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// A text view is included only when it has text, is shown and has some part inside the
		// window. Newlines become spaces so each screen prints on one line.
		if (v instanceof TextView && ((TextView) v).length() > 0 && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			sb.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
		}
		// A lyrics view adds its selected line. Before the first line it adds nothing.
		if (v instanceof LrcView && v.isShown() && ((LrcView) v).getCurrentLine() != null) {
			sb.append(" | lyrics: ").append(((LrcView) v).getCurrentLine());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	static void copy(File from, File to) {
		// A missing source directory lists as null, so nothing is copied, but the target directory
		// is still created. Existing files are overwritten.
		File[] files = from.listFiles();
		to.mkdirs();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
