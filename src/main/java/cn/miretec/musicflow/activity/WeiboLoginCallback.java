/*
 * Stores whatever token a Weibo sign-in returns through AccessTokenStore, without checking
 * isSessionValid. Exceptions and cancels are ignored.
 */
package cn.miretec.musicflow.activity;

import android.os.Bundle;

import cn.miretec.musicflow.util.AccessTokenStore;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginCallback implements WeiboAuthListener {

    final MusicMainActivity activity;

    WeiboLoginCallback(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
        // This uses the application context, whereas WeiboAuthCallback passes the activity itself.
        AccessTokenStore.writeAccessToken(activity.getApplicationContext(), newToken);
    }

    @Override
    public void onWeiboException(WeiboException e) { }

    @Override
    public void onCancel() { }
}
