package cn.miretec.musicflow.activity;

import android.view.View;
import android.widget.Toast;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.util.AccessTokenStore;

class WeiboLoginClickListener implements View.OnClickListener {

    final MusicMainActivity activity;

    WeiboLoginClickListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Get the access token from previous login info
        activity.accessToken = AccessTokenStore.readAccessToken(activity);

        // A valid stored token shares at once and passes the bumped weiboShareCount to setWeiboShareCount.
        // Otherwise sign-on goes through the installed Weibo app, and WeiboAuthCallback shares on
        // success.
        if (activity.accessToken.isSessionValid()) {
            // If we have a valid access token, share directly
            activity.weiboShareCount = activity.weiboShareCount + 1;
            MusicFlowApp.getInstance().setWeiboShareCount(activity.weiboShareCount);
            activity.shareWeibo();
        } else if (activity.weiboApi.isWeiboAppInstalled()) {
            activity.ssoHandler.authorize(new WeiboAuthCallback(activity));
        } else {
            Toast.makeText(activity, "未安装微博", Toast.LENGTH_SHORT).show();
        }
    }
}
