// Stand-in for the iFlytek speech SDK's SpeechUtility: keeps the app's init parameters ("appid=...").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
