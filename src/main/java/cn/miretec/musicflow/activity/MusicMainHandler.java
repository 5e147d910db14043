/*
 * Turns numbered messages into view changes on MusicMainActivity, reading and writing the
 * activity's fields directly. Codes 0 and 2 show a waiting image. Codes 1 and 3 hide it, rebuild
 * playList from songList, load it, then toast matching entries from settingsMap. Codes 4 and 5
 * report that no song was found, 6 opens the update dialog, and 8 and 9 update the lyrics view; 7
 * and unknown codes do nothing. The no-argument Handler constructor binds to the constructing
 * thread's Looper, so every case runs on that thread.
 */
package cn.miretec.musicflow.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.dto.StringTriple;
import cn.miretec.musicflow.util.AppUtils;

import java.util.Iterator;

class MusicMainHandler extends Handler {

    /**
     * FirstRunHintClickListener reaches the activity through this field.
     */
    final MusicMainActivity activity;

    MusicMainHandler(MusicMainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // No case reads arg1, arg2 or obj, so songList, retStatus, lrcPath and the other fields
        // read here must already hold this message's values when it is handled.
        switch(msg.what) {
            case 0:
                activity.albumImage.setImageResource(R.drawable.music_cover_default);
                activity.animationImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.swipeImage.restoreViews();
                activity.animationImageView.setVisibility(View.GONE);
                // A new PlayList is made for each result and filled from songList before
                // loadPlaylist sees it.
                activity.playList = new PlayList();
                activity.playList.addTracks(activity.songList);
                activity.loadPlaylist(activity.playList);
                activity.searchInProgress = false;
                if(activity.tipLayout.getVisibility() == View.VISIBLE) {
                    activity.resetVoiceView();
                }

                // Each StringTriple in settingsMap whose first equals a non-empty tag shows its
                // second as a toast, whether or not its third equals deviceId; the continue only
                // keeps that triple from toasting twice. Two matching triples give two toasts, and
                // a null or empty tag gives none.
                String tag = activity.retStatus.getTag();
                Iterator iterator = activity.settingsMap.keySet().iterator();

                while(iterator.hasNext()) {
                    StringTriple currentTriple = (StringTriple) activity.settingsMap.get(iterator.next());
                    if(tag != null && !tag.equals("") && tag.equals(currentTriple.getFirst()) && activity.deviceId.equals(currentTriple.getThird())) {
                        activity.showToast(currentTriple.getSecond());
                        continue;
                    }
                    if(tag != null && !tag.equals("") && tag.equals(currentTriple.getFirst())) {
                        activity.showToast(currentTriple.getSecond());
                    }
                }
                break;
            case 2:
                activity.animationFirstImage.setVisibility(View.VISIBLE);
                activity.firstResume = false;
                break;
            case 3:
                activity.swipeImage.restoreViews();
                activity.animationFirstImage.setVisibility(View.GONE);
                activity.playList = new PlayList();
                activity.playList.addTracks(activity.songList);
                activity.loadPlaylist(activity.playList);
                // Unlike case 1, case 3 also hides tipLayout, shows the cover and sets firstResume
                // back to true, undoing case 2.
                activity.tipLayout.setVisibility(View.GONE);
                activity.albumImage.setVisibility(View.VISIBLE);
                activity.searchInProgress = false;
                activity.firstResume = true;
                if(activity.tipLayout.getVisibility() == View.VISIBLE) {
                    activity.resetVoiceView();
                }

                // Runs only while the first-run flag is true. FirstRunHintClickListener clears it,
                // and after that this delayed hint and guide listener stop.
                if(activity.prefs.getBoolean("is_first_come_app", false)) {
                    // The hint shows 2000 ms later on hintHandler, not on this handler.
                    activity.hintHandler.postDelayed(activity.showHintRunnable, 2000L);
                    activity.firstGuideLayout.setOnClickListener(new FirstRunHintClickListener(this));
                }

                // Same lookup as case 1: one toast per triple whose first equals the non-empty
                // tag.
                String firstTag = activity.retStatus.getTag();
                for(Object key : activity.settingsMap.keySet()) {
                    StringTriple firstTriple = (StringTriple) activity.settingsMap.get(key);
                    if(firstTag != null && !firstTag.equals("") && firstTag.equals(firstTriple.getFirst()) && activity.deviceId.equals(firstTriple.getThird())) {
                        activity.showToast(firstTriple.getSecond());
                        continue;
                    }
                    if(firstTag != null && !firstTag.equals("") && firstTag.equals(firstTriple.getFirst())) {
                        activity.showToast(firstTriple.getSecond());
                    }
                }
                break;
            case 4:
                // Case 4 undoes case 2 but, unlike case 3, leaves playList as it was.
                activity.showToast(activity.getString(R.string.song_not_found));
                activity.animationFirstImage.setVisibility(View.GONE);
                activity.firstResume = true;
                if(activity.tipLayout.getVisibility() == View.VISIBLE) {
                    activity.resetVoiceView();
                }
                break;
            case 5:
                activity.showToast(activity.getString(R.string.song_not_found));
                activity.firstResume = true;
                activity.animationImageView.setVisibility(View.GONE);
                activity.tipLayout.setVisibility(View.GONE);
                // No new list was loaded, so the listener is told again about the track still
                // selected in the player's list.
                activity.playStateListener.onTrackChanged(activity.getPlayerManager().getPlayList().getSelectedTrack());
                if(activity.tipLayout.getVisibility() == View.VISIBLE) {
                    activity.resetVoiceView();
                }

                // Swipe views are restored only when wasPlaying is set.
                if(activity.wasPlaying) {
                    activity.swipeImage.restoreViews();
                }
                break;
            case 6:
                AppUtils.showUpdateDialog(activity, activity.pendingTrackName, String.valueOf(activity.lastTimestamp), activity.pendingArtistName);
                break;
            case 7:
            default:
                break;
            case 8:
                try {
                    // A null or empty lrcPath shows the no-lyrics tip and clears the view, the
                    // same result as case 9.
                    if(activity.lrcPath != null && !activity.lrcPath.equals("")) {
                        activity.noLrcTipText.setVisibility(View.GONE);
                        activity.lrcView.clear();
                        activity.lrcView.setLrcPath(activity.lrcPath);
                    } else {
                        activity.noLrcTipText.setVisibility(View.VISIBLE);
                        activity.lrcView.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                activity.noLrcTipText.setVisibility(View.VISIBLE);
                activity.lrcView.clear();
        }

    }
}
