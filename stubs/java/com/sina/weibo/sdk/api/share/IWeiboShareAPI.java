// Stand-in for the Weibo SDK's IWeiboShareAPI: keeps the last request and answers by restarting the sender with "_weibo_resp_errcode".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class IWeiboShareAPI {
	public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";
	private final Context context;
	public final String appKey;
	public boolean registered;
	public BaseRequest last;

	IWeiboShareAPI(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public boolean registerApp() {
		registered = true;
		return true;
	}

	public boolean isWeiboAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isWeiboAppSupportAPI() {
		return isWeiboAppInstalled();
	}

	public int getWeiboAppSupportAPI() {
		return isWeiboAppInstalled() ? 10351 : 0;
	}

	/** Keeps the request and returns to the sending activity with result code 0. */
	public boolean sendRequest(Activity activity, BaseRequest request) {
		last = request;
		Intent answer = new Intent(activity, activity.getClass());
		answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		answer.putExtra(EXTRA_ERRCODE, 0);
		activity.startActivity(answer);
		return true;
	}

	public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
		return sendRequest(activity, request);
	}

	/** Hands the result an intent carries to the handler; false when it carries none. */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
		response.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
		handler.onResponse(response);
		return true;
	}
}
