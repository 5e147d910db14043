/*
 * Builds one share request per call, filled with the link, the title, the app's label as
 * description and the scene number, and passes it to wxApi.a.
 */
package cn.miretec.musicflow.util;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.e;

/**
 * Sends a track's link to WeChat, to a chat (session) or to Moments (timeline).
 */
public class ShareHelper {

	private final Activity activity;
	private final e wxApi;

	public ShareHelper(Activity activity, e wxApi) {
		this.activity = activity;
		this.wxApi = wxApi;
	}

	public void shareToSession(String url, String title) {
		send(url, title, 0);
	}

	public void shareToTimeline(String url, String title) {
		send(url, title, 1);
	}

	private void send(String url, String title, int scene) {
		a_2 req = new a_2();
		// The millisecond time gives calls made in different milliseconds different transaction
		// strings.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.title = title;
		req.description = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		req.webpageUrl = url;
		req.scene = scene;
		wxApi.a(req);
	}
}
