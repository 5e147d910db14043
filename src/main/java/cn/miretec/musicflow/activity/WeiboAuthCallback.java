/*
 * Handles the result of Weibo single sign-on started from the share button. A valid token is
 * stored through AccessTokenStore, confirmed with a toast and followed at once by shareWeibo. An
 * invalid token, a cancel or an SDK exception only shows a toast.
 */
package cn.miretec.musicflow.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.AccessTokenStore;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthCallback implements WeiboAuthListener {

    final MusicMainActivity activity;

    WeiboAuthCallback(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // The parsed token replaces activity.accessToken even when it is invalid, so the field
        // holds the latest attempt.
        activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (activity.accessToken.isSessionValid()) {
            // Save token
            AccessTokenStore.writeAccessToken(activity, activity.accessToken);
            Toast.makeText(activity,
                           R.string.weibosdk_demo_toast_auth_success,
                           Toast.LENGTH_SHORT).show();
            // Unlike the stored-token path in WeiboLoginClickListener, sharing from here does not
            // increase weiboShareCount.
            activity.shareWeibo();
        } else {
            String code = values.getString("code");
            String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
            // The returned code is added only when present: the failure text, a new line, then
            // "Obtained the code: " and the code.
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
