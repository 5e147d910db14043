// Stand-in for Baidu Mobile Stats (obfuscated name e): counts page resumes (a) and pauses (b).
package com.baidu.mobstat;

import android.content.Context;

public class e {
	public static int resumes;
	public static int pauses;

	public static synchronized void a(Context context) {
		resumes++;
	}

	public static synchronized void b(Context context) {
		pauses++;
	}
}
