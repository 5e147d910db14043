package cn.miretec.musicflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Runs the app from its launcher as a phone would (with WeChat and Weibo installed), for
 * stubs/start.sh (not a test: mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.Phone.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	static final File TARGET = new File(System.getProperty("musicflow.basedir", "."), "target");
	static final File STATE = new File(TARGET, "start-state");
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private int toasts;

	/** The phone's storage: the app's files are put back from the last run before the app starts. */
	public static class Phone extends MusicFlowApp {
		@Override
		public void onCreate() {
			copy(new File(STATE, "shared_prefs"), new File(getDataDir(), "shared_prefs"));
			copy(new File(STATE, "databases"), getDatabasePath("x").getParentFile());
			super.onCreate();
		}
	}

	@Test
	public void run() throws Exception {
		String api = System.getProperty("musicflow.api");
		Host.pump(0);
		if (api != null) {
			System.setProperty("musicflow.api", api);
		}
		ShadowView.setUseRealDrawTraversals(true);
		MusicFlowApp app = MusicFlowApp.getInstance();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		for (String other : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
			PackageInfo installed = new PackageInfo();
			installed.packageName = other;
			shadowOf(app.getPackageManager()).installPackage(installed);
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(2500);
		for (String step : System.getProperty("musicflow.do", "").split(";")) {
			String[] s = (step.trim() + " ").split(" ", 2);
			if (!s[0].isEmpty()) {
				System.out.println("> " + step.trim());
				act(s[0], s[1].trim());
				settle(1000);
				show();
			}
		}
		View decor = top().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File(TARGET, "screen.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		QueuedWork.waitToFinish();
		copy(new File(app.getDataDir(), "shared_prefs"), new File(STATE, "shared_prefs"));
		copy(app.getDatabasePath("x").getParentFile(), new File(STATE, "databases"));
		System.out.println("screen saved to target/screen.png");
	}

	private void act(String verb, String arg) {
		Activity a = top();
		switch (verb) {
			case "tap":
				finger(a, view(a, arg), 0, 0, 0);
				break;
			case "type":
				shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
						SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {30f, 0f, 9.8f}).build());
				settle(500);
				EditText edit = (EditText) view(a, "et_search_song");
				edit.setText(arg);
				edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				break;
			case "say":
				System.setProperty("musicflow.say", arg);
				finger(a, view(a, "rl_layout"), 0, 0, 1500);
				System.clearProperty("musicflow.say");
				break;
			case "swipe":
				View screen = a.getWindow().getDecorView();
				boolean across = arg.equals("left") || arg.equals("right");
				float d = arg.equals("left") || arg.equals("up") ? -0.4f : 0.4f;
				finger(a, view(a, "album_image_view"), across ? d * screen.getWidth() : 0, across ? 0 : d * screen.getHeight(), 0);
				break;
			case "wait":
				settle((long) (Double.parseDouble(arg) * 1000));
				break;
			default:
				System.out.println("unknown step: " + verb);
		}
	}

	private static View view(Activity a, String id) {
		View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	/** A finger put down on the middle of v, held for hold ms, moved by (dx, dy) and lifted. */
	private void finger(Activity a, View v, float dx, float dy, long hold) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(hold);
		long t = SystemClock.uptimeMillis();
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(down, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(down, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Lets ms pass, following the screens that the app starts and finishes, and telling its toasts. */
	private void settle(long ms) {
		for (long t = 0; t < ms || t == 0; t += 100) {
			Host.pump(Math.min(100, ms));
			Intent next;
			while ((next = Host.nextStarted(top())) != null) {
				open(next);
			}
			while (top().isFinishing() && screens.size() > 1) {
				screens.pop().pause().stop();
				screens.peek().restart().resume();
				show();
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** Starts the activity of intent, or brings back the singleTask one that is already running. */
	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			System.out.println("  (no app here for " + intent + ")");
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityInfo info = MusicFlowApp.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (!screens.isEmpty()) {
				screens.peek().pause().stop();
			}
			screens.removeIf(c -> c.get().isFinishing());
			ActivityController<? extends Activity> old = screens.stream().filter(c -> c.get().getClass() == cls).findFirst().orElse(null);
			if (old != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				while (screens.peek() != old) {
					screens.pop();
				}
				old.newIntent(intent).restart().resume();
			} else {
				screens.push(Robolectric.buildActivity(cls, intent).setup());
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
		StringBuilder sb = new StringBuilder("[" + top().getClass().getSimpleName() + "]");
		texts(top().getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), sb.append("\n  dialog:"));
		}
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && ((TextView) v).length() > 0 && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			sb.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	static void copy(File from, File to) {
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
