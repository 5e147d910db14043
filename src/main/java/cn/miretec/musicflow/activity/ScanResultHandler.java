/*
 * Handler for decode results. Message 200 carries the decoded text, which is routed by URL path to
 * a PlayCodeTask or a LoginCodeTask on a new thread, after device query parameters are appended.
 * Any other text gets an unsupported-code toast, and message 300 shows a failure toast.
 */
package cn.miretec.musicflow.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

class ScanResultHandler extends Handler {
	final CaptureActivity activity;
	/**
	 * Held weakly and read only for the failure toast; the success path uses the strong activity
	 * field.
	 */
	private WeakReference activityRef;
	private static final int SCAN_RESULT = 200;
	private static final int SCAN_FAILURE = 300;

	public ScanResultHandler(CaptureActivity activity, Activity act) {
		this.activity = activity;
		activityRef = new WeakReference(act);
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case SCAN_RESULT: // 识别成功
			String resultStr = msg.obj.toString();
			// The play-code check runs first, so text that contains both paths goes to
			// PlayCodeTask.
			if (resultStr.contains("/play/code")) {
				resultStr += "&from=musicflow&deviceid=" + activity.deviceId;
				Thread playCodeThread = new Thread(new PlayCodeTask(activity,
					resultStr));
				playCodeThread.start();
			} else if (resultStr.contains("/user/codelogin")) {
				// Only the username is URL-encoded; deviceId is appended as it is.
				resultStr += "&from=musicflow" + "&deviceid="
					+ activity.deviceId + "&deviceusername="
					+ URLEncoder.encode(activity.deviceUsername);
				Thread loginCodeThread = new Thread(new LoginCodeTask(activity,
					resultStr));
				loginCodeThread.start();
			} else {
				Toast.makeText(activity, "暂不支持，其他类型二维码", Toast.LENGTH_SHORT)
					.show();
			}
			break;

		case SCAN_FAILURE: // 识别失败
			Toast.makeText((Context) activityRef.get(), "解析图片失败",
				Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
