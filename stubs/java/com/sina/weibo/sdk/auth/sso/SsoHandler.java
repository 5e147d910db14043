// Stand-in for the Weibo SDK's SsoHandler: signs in by issuing a token itself, answered on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;

public class SsoHandler {
	private static final SecureRandom random = new SecureRandom();
	private final Activity activity;
	public final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Issues a token valid for 30 days: onComplete gets access_token, expires_in (s) and uid. */
	public void authorize(final WeiboAuthListener listener) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		final Bundle values = new Bundle();
		values.putString("access_token", token.toString());
		values.putString("expires_in", String.valueOf(30L * 24 * 60 * 60));
		values.putString("uid", String.valueOf(1000000000L + random.nextInt(Integer.MAX_VALUE)));
		new Handler(activity.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// authorize answers by itself: no activity result comes back for it.
	}
}
