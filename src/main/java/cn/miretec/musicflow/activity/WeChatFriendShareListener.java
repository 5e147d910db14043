/*
 * Shares the selected track's URL and name to a WeChat chat. It registers with WeChat first, then
 * checks whether the com.tencent.mm package is installed. If it is not, a toast says WeChat is not
 * installed, and nothing is counted or shared.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.Track;
import cn.miretec.musicflow.util.PackageChecker;
import cn.miretec.musicflow.util.ShareHelper;

class WeChatFriendShareListener implements View.OnClickListener {

    final MusicMainActivity activity;

    WeChatFriendShareListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    activity.registerWeixin();
    if (new PackageChecker(activity).isPackageInstalled("com.tencent.mm")) {
        // The selected track is reached without null checks, so a track must be selected before
        // this click.
        Track song = activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack();
        // The counter is bumped and passed to setWeixinShareCount before sharing, so it counts share
        // attempts, not completed shares.
        activity.weixinShareCount = activity.weixinShareCount + 1;
        MusicFlowApp.getInstance().setWeixinShareCount(activity.weixinShareCount);
        new ShareHelper(activity, activity.wxApi).shareToSession(song.getUrl(), song.getName());
    } else {
        activity.showToast("未安装微信");
    }

}

}
