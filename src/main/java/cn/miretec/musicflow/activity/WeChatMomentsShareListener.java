/*
 * Shares the selected track's URL and name to WeChat Moments through shareToTimeline. It registers
 * with WeChat first; without the com.tencent.mm package, it only shows a "not installed" toast and
 * leaves the count unchanged.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.Track;
import cn.miretec.musicflow.util.PackageChecker;
import cn.miretec.musicflow.util.ShareHelper;

class WeChatMomentsShareListener implements View.OnClickListener {

    final MusicMainActivity activity;

    WeChatMomentsShareListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    activity.registerWeixin();
    if (new PackageChecker(activity).isPackageInstalled("com.tencent.mm")) {
        // The track is read at click time, and only its URL and name are passed on to ShareHelper.
        Track song = activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack();
        // The counter is bumped and passed to setPengyouShareCount before sharing, so it counts share
        // attempts, not completed shares.
        activity.pengyouShareCount = activity.pengyouShareCount + 1;
        MusicFlowApp.getInstance().setPengyouShareCount(activity.pengyouShareCount);
        new ShareHelper(activity, activity.wxApi).shareToTimeline(song.getUrl(), song.getName());
    } else {
        activity.showToast("未安装微信");
    }

}

}
