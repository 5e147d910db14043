/*
 * Drives a camera barcode scan screen that also accepts a picked gallery image. It sends the
 * decoded text to a background task chosen by its URL path, and shows follow-up prompts and
 * dialogs for a scanned playlist. onResume builds a new CameraManager and either opens it at once
 * or waits for surfaceCreated. initCamera then creates the CaptureActivityHandler, which delivers
 * decodes back through handleDecode, and onPause tears both down again. The lifecycle and surface
 * callbacks share hasSurface, captureHandler and lastResult, while onCreate fills deviceId and
 * deviceUsername, which both forwarded URL kinds carry.
 */
package cn.miretec.musicflow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.player.Player;
import cn.miretec.musicflow.util.AppUtils;
import cn.miretec.musicflow.util.camera.CameraManager;
import cn.miretec.musicflow.util.decode.CaptureActivityHandler;
import cn.miretec.musicflow.util.scanner.BeepManager;
import cn.miretec.musicflow.util.scanner.CameraScanController;
import cn.miretec.musicflow.util.scanner.ErrorDialogListener;
import cn.miretec.musicflow.util.scanner.InactivityTimer;
import cn.miretec.musicflow.util.scanner.IntentSource;
import cn.miretec.musicflow.view.ViewfinderView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	Handler messageHandler = new ScanResultHandler(this,this);

	/**
	 * Replaced with a new instance on every onResume and closed in onPause, so it is only valid
	 * between those calls.
	 */
	private CameraManager cameraManager;
	/**
	 * Null until initCamera creates it and set back to null in onPause; restartPreviewDelayed and
	 * sendDecodeResult check for null before using it.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * The last decoded result; while it is non-null the back key restarts the preview instead of
	 * leaving the screen.
	 */
	private Result lastResult;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Mirrors the torch state set through cameraManager, so the flashlight button can toggle it.
	 */
	private boolean flashOn;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
    private ViewfinderView viewfinderView;

	/**
	 * Holds a result given to sendDecodeResult before captureHandler exists, so it can be sent
	 * once the handler does exist.
	 */
	private Result savedResult;


	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}


	/**
	 * Queues a restart_preview message on the decode handler after delayMS milliseconds if a
	 * handler is running, and shows the viewfinder at once either way.
	 */
	public void restartPreviewDelayed(long delayMS){
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		// This also clears lastResult, so the back key returns to its default handling.
		showViewfinder();
	}


	/**
	 * Handles a decoded result and dispatches it by the kind of URL it contains.
	 */
	public void handleDecode(Result rawResult,
							 Bitmap barcode, float scaleFactor) {
		// Reports activity to the inactivity timer before the result is processed.
		inactivityTimer.onActivity();
        this.lastResult = rawResult;

		beepManager.playBeepSoundAndVibrate();

		// The decoded text is matched by substring in order, so text containing "/play/code"
		// anywhere takes the first branch even if it also contains "/user/codelogin".
		ParsedResult parsedResult = ResultParser
				.parseResult(lastResult);
		String content = parsedResult.toString();


		if (content.contains("/play/code")) {
			// Parameters are appended with "&". For example, "…/play/code?c=7" gains "&from=" with
			// the fixed source value and "&deviceid=" followed by deviceId. The task then runs on
			// a new thread, off the UI thread.
			content = content + "&from=musicflow" + "&deviceid=" + deviceId;
			Thread t = new Thread(new PlayCodeTask(this, content));
			t.start();
		} else if (content.contains("/user/codelogin")) {
			// The login branch also sends deviceUsername, URL-encoded so that spaces and other
			// reserved characters survive inside the query string.
			content = content + "&from=musicflow" + "&deviceid=" + deviceId
					+ "&deviceusername=" + URLEncoder.encode(deviceUsername);
			Thread t = new Thread(new LoginCodeTask(this, content));
			t.start();
		} else {
			// Any other content only shows a short toast saying this code type is not supported,
			// and no task is started.
			Toast.makeText(this, "暂不支持，其他类型二维码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the camera and creates the decode handler.
	 *
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// A null holder is rejected with IllegalStateException before the camera is touched.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Returning early when the driver is already open guards against a second initialisation
		// from a late surface callback.
		if (cameraManager.isOpen()) {
			Log.w(TAG,
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// The handler is built once per resume; onPause sets it back to null, so the next
			// initCamera builds a fresh one bound to the new cameraManager.
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}
			// Flushes any result parked in savedResult now that the handler exists.
			sendDecodeResult(null, null);

		} catch (IOException ioe) {
			// Both IO and runtime failures while opening the camera are logged and end in the same
			// error dialog.
			Log.w(TAG, ioe);
			showCameraErrorDialog();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraErrorDialog();
		}
	}

	/**
	 * Sends a result to the decode handler as a decode_succeeded message, or parks it in
	 * savedResult while no handler exists. A call before the handler exists overwrites the parked
	 * value, even with null. A later call with null sends whatever is parked, if anything.
	 */
	private void sendDecodeResult(Bitmap barcode, Result result) {
		// keep the result until the handler has been created
		if (captureHandler == null) {
			this.savedResult = result;
		} else {
			if (result != null) {
				this.savedResult = result;
			}
			if (this.savedResult != null) {
				Message message = Message.obtain(captureHandler,
						R.id.decode_succeeded, this.savedResult);
				captureHandler.sendMessage(message);
			}
			// Cleared after each send, so the same result is not delivered twice.
			this.savedResult = null;
		}
	}

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Device identifier appended to both kinds of forwarded URL; set in onCreate.
	 */
	String deviceId;
	/**
	 * Name sent for this device on code login, built in onCreate from the Bluetooth adapter name
	 * and the model.
	 */
	String deviceUsername;


	/**
	 * Ignores a null playlist; otherwise keeps the list and hands it to the shared player only
	 * when it is not already the player's current list.
	 */
	void loadPlaylist(PlayList plist){
		Log.i("cn.miretec.musicflow", "MusicMainActivity.loadPlaylist");
		if (plist == null){
			return;
		}

		if (plist.size() == 1){
			// a single-track playlist gets its track added a second time
			plist.addTrack(plist.getTrack(0).getTrack());
		}
		this.playlist = plist;
		// This is a reference comparison, not a comparison of contents.
		if (playlist != getPlayerController().getPlayList()) {
			getPlayerController().setPlayList(playlist);
		}
	}

	/**
	 * The player belongs to the application singleton, not to this activity.
	 */
	private Player getPlayerController() {
		return MusicFlowApp.getInstance().getPlayerController();
	}

	PlayList playlist;


	 private String characterSet;
     private Map decodeHints;
	 private Collection decodeFormats;

	private IntentSource intentSource;

	private CameraScanController cameraScanController;

    /**
     * Makes the viewfinder overlay visible and forgets the last result.
     */
    private void showViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * Shown when the camera cannot be opened; the same listener type handles both the OK button
     * and a cancel.
     */
    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok,
                new ErrorDialogListener(this));
        builder.setOnCancelListener(new ErrorDialogListener(this));
        builder.show();
    }

    /**
     * Changes the top prompt to ask for a choice about the scanned playlist, reveals both centre
     * buttons and wires their listeners; the buttons keep whatever text they already hold.
     */
    final void showPlaylistOptions() {
        topText.setText("扫描到歌单，请选择");
        primaryText.setVisibility(View.VISIBLE);
        secondaryText.setVisibility(View.VISIBLE);
        primaryText.setOnClickListener(new ScanMessageClickListener(this));
        secondaryText.setOnClickListener(new LoginOrScanClickListener(this));
    }

    /**
     * Says the user is not logged in and shows one confirm button wired to an
     * OpenMainClickListener; the second button is left as it was.
     */
    final void showLoginRequired() {
        topText.setText("未登录，请到乐流官网(http://music.example)进行授权登录");
        primaryText.setText("确认");
        primaryText.setVisibility(View.VISIBLE);
        primaryText.setOnClickListener(new OpenMainClickListener(this));
    }

    /**
     * The input is pre-filled with playlistName. The confirm listener receives the EditText so it
     * can read the edited name when pressed; cancel just closes the dialog.
     */
    final void showRenameDialog() {
        EditText nameInput = new EditText(this);
        nameInput.setText(playlistName);
        new AlertDialog.Builder(this).setTitle("可重命名歌单名称")
                .setIcon(android.R.drawable.ic_dialog_info).setView(nameInput)
                .setPositiveButton("确定", new ManualCodeConfirmListener(this, nameInput))
                .setNegativeButton("取消", null).show();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and request code 100 is the one onClick uses for
		// the image picker.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. If the query returns null or no rows, photoPath keeps its previous
				// value.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						photoPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				// A non-cancelable progress dialog is shown and handed to DecodeImageTask, which
				// runs on a separate thread.
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在扫描...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new DecodeImageTask(this, progressDialog)).start();
				break;

			}
		}

	}

	/**
	 * Path of the picked image, set in onActivityResult before the decode task starts.
	 */
	String photoPath;
	/**
	 * Created in onCreate as a CaptureMessageHandler.
	 */
	Handler uiHandler;

	private Typeface typeface;

	/**
	 * The prompt and the two centre buttons whose text, visibility and listeners the show methods
	 * above switch.
	 */
	TextView topText;
    TextView primaryText;
    TextView secondaryText;
    private ImageView cancelButton;
	Intent resultIntent;

    String sourceId;
	List pendingTracks;
	String createdTag;
	int loginState;
	String playlistName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_scan_photo:

            Intent intent = null;

            // Before KitKat a generic chooser filtered by MIME type is used; either intent's
            // result arrives in onActivityResult under request code 100.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                // 4.4及以上系统使用这个方法处理图片
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
			startActivityForResult(
					Intent.createChooser(intent, "选择二维码图片"), 100);
			break;
		case R.id.capture_flashlight:
			// Toggles the torch and keeps flashOn in step with it.
			if (!flashOn) {
				cameraManager.setTorch(true);
				flashOn = true;
			} else {
				cameraManager.setTorch(false);
				flashOn = false;
			}
			break;
		}
	}

    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Keeps the screen on while the scanner is showing.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);

        // The same asset font is applied to the prompt and both centre buttons below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf" );

        // No surface exists yet; surfaceCreated sets this flag.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

		// Started with each new camera manager in onResume and stopped in onPause.
		cameraScanController = new CameraScanController(this);

		findViewById(R.id.capture_scan_photo)
				.setOnClickListener(this);
		findViewById(R.id.capture_flashlight)
				.setOnClickListener(this);

        topText = (TextView) findViewById(R.id.tv_top);
        topText.setTypeface(typeface);

        primaryText = (TextView) findViewById(R.id.tv_center1);
        primaryText.setTypeface(typeface);

        secondaryText = (TextView) findViewById(R.id.tv_center2);
        secondaryText.setTypeface(typeface);

        cancelButton = (ImageView) findViewById(R.id.iv_cancle);
        cancelButton.setOnClickListener(new FinishClickListener(this));

        uiHandler = new CaptureMessageHandler(this);

		// Takes the telephony device id and replaces it with 15 random digits when it is null,
		// empty, the text "null", or one repeated character such as "000000000000000". The same
		// fallback runs when no TelephonyManager is available.
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			deviceId = AppUtils.getDeviceId(telephonyManager);
			if ((deviceId == null || AppUtils.isAllSameChar(deviceId)
					|| deviceId.equals("null") || deviceId.isEmpty())
					&& (deviceId == null || AppUtils.isAllSameChar(deviceId)
					|| deviceId.isEmpty())) {
				deviceId = AppUtils.randomDigits(15);
			}
		} else if (deviceId == null || AppUtils.isAllSameChar(deviceId)
				|| deviceId.equals("null") || deviceId.isEmpty()) {
			deviceId = AppUtils.randomDigits(15);
		}

		// Builds deviceUsername from the adapter name and the model. Name "Phone" and model "X1"
		// give "Phone X1", equal names leave just "X1", and no adapter gives " X1" from the empty
		// name.
		String bluetoothName = "";
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			bluetoothName = bluetoothAdapter.getName();
		}
		deviceUsername = Build.MODEL;
		if (!bluetoothName.equals(deviceUsername)) {
			deviceUsername = bluetoothName + " " + deviceUsername;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer before the activity is destroyed.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while a result is showing restarts the preview instead of leaving; onResume
			// sets intentSource to NONE.
			if ((intentSource == IntentSource.NONE) && lastResult != null) {
				restartPreviewDelayed(0);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys go to the camera manager and are consumed, so they do not reach the
			// default volume handling.
			cameraManager.handleVolumeDown();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			cameraManager.handleVolumeUp();
			return true;
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			// consume these keys
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped and dropped first, then the timer, scan controller and
		// beep manager; the camera driver is closed last.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		cameraScanController.stop();

		beepManager.close();

		cameraManager.closeDriver();

		// Without a surface, the callback added in onResume is removed so that the next resume
		// does not register it a second time.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	/**
	 * Initialization activity on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A fresh CameraManager is created because onPause closed the previous one, and the
		// viewfinder is pointed at it.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		// Clears the handler and result left from before the pause.
		captureHandler = null;
		lastResult = null;

		resultIntent = new Intent();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // the surface already exists, so init the camera here
            initCamera(surfaceHolder);
        } else {
            // wait for surfaceCreated() to init the camera
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

		beepManager.updatePrefs();

        // Started with the new camera manager; the matching stop is in onPause.
        cameraScanController.start(cameraManager);

		inactivityTimer.onResume();
		// Resets the scan source and decode options for the new session.
		intentSource = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;



	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; initCamera then throws for it.
		if (holder == null) {
			Log.e(TAG,
					"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers for the callback instead of opening the
		// camera directly.
		hasSurface = false;
	}

	/**
	 * Returns the decode handler, which is null while paused or before initCamera has run.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Removes the result bitmap from the viewfinder overlay.
	 */
	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}
}
