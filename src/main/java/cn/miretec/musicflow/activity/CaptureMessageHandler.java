/*
 * Turns integer message codes into UI changes on CaptureActivity, on the thread that owns this
 * handler. Code 1 loads pendingTracks as a new playlist and moves to MusicMainActivity. Codes 2
 * and 6 show a result text with a button, wired to a back or close listener that receives this
 * handler. Codes 3, 7, 8 and 9 call into the activity or set an error text. Codes not listed fall
 * through the switch and do nothing.
 */
package cn.miretec.musicflow.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.PlayList;

class CaptureMessageHandler extends Handler {

    final CaptureActivity activity;

    CaptureMessageHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 1:
                // Code 1 sets playOnResume, builds a new playlist from pendingTracks, loads it, then
                // opens MusicMainActivity with resultIntent and finishes this screen.
                MusicFlowApp.getInstance().setPlayOnResume(true);
                // A fresh PlayList replaces any earlier one before tracks are added, so tracks
                // from an earlier message are never merged in.
                activity.playlist = new PlayList();
                activity.playlist.addTracks(activity.pendingTracks);

                activity.loadPlaylist(activity.playlist);

                // resultIntent is reused: only its target class is set here, so any extras already
                // on it travel to MusicMainActivity.
                activity.resultIntent.setClass(activity, MusicMainActivity.class);
                activity.startActivity(activity.resultIntent);
                activity.finish();
                break;

            case 7:
                activity.showLoginRequired();
                break;
            case 8:
                activity.topText.setText("歌单创建失败");
                break;
            case 9:
                activity.topText.setText("歌单有重名");
                break;
            case 6:
                activity.topText.setText("歌单收藏成功");
                activity.primaryText.setText("确定");
                activity.primaryText.setVisibility(View.VISIBLE);
                activity.primaryText.setOnClickListener(new CloseButtonListener(this));
                // Case 6 hides secondaryText so only the confirm button remains; case 2 leaves
                // secondaryText as it was.
                activity.secondaryText.setVisibility(View.GONE);
                break;
            case 2:
                activity.topText.setText("授权登录成功");
                activity.primaryText.setVisibility(View.VISIBLE);
                activity.primaryText.setText("确认");
                activity.primaryText.setOnClickListener(new BackButtonListener(this));
                break;
            case 3:
                activity.showPlaylistOptions();
                break;
        }
    }
}
