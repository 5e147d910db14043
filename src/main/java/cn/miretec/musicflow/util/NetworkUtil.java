/*
 * Maps the device's active network to a small integer code by reading ConnectivityManager's active
 * NetworkInfo.
 */
package cn.miretec.musicflow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the active connection: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class NetworkUtil {

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network, or one that is not yet connected all count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any other type, such as ethernet or Bluetooth, gives 3.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}
}
