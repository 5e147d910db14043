// Stand-in for the WeChat SDK's API object (obfuscated name e): registers the app, keeps the last request and answers the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class e {
	private final Context context;
	public final String appId;
	public String registeredAppId;
	public a_2 last;
	private f handler;

	e(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** Remembers the handler that gets the answers. */
	public void a(Intent intent, f handler) {
		this.handler = handler;
	}

	/** Registers the app with WeChat. */
	public boolean a(String appId) {
		registeredAppId = appId;
		return true;
	}

	/** Sends a request: it is kept in last and answered with code 0 on the main looper. */
	public boolean a(final a_2 request) {
		last = request;
		final f answerTo = handler;
		if (answerTo != null) {
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					b response = new b();
					response.a = 0;
					answerTo.a(response);
				}
			});
		}
		return true;
	}
}
