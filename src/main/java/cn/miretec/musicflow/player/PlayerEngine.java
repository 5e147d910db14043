/*
 * Drives playback of a PlayList with one TrackPlayer at a time. play gets a player for the
 * selected entry from prepareTrack, which wires the completion, prepared, buffering and error
 * listeners and starts an asynchronous prepare. PreparedListener then calls play again to start
 * the player if a start is still pending. The player's preparing and pendingStart flags, the
 * listener and the playList field are shared with those callbacks, and ProgressUpdater runs on the
 * handler while playing. playNext writes a play record for the outgoing track before it advances,
 * and stop releases the player.
 */
package cn.miretec.musicflow.player;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.api.PlaylistEntry;
import cn.miretec.musicflow.api.Track;
import cn.miretec.musicflow.dao.PlayRecordDao;
import cn.miretec.musicflow.dto.PlayRecordDto;
import cn.miretec.musicflow.util.AppUtils;
import cn.miretec.musicflow.util.NetworkUtil;
import cn.miretec.musicflow.util.DateFormatUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class PlayerEngine implements Player {
    TrackPlayer trackPlayer;
    PlayerListener listener;
    PlayList playList = null;
    private PlayList previousPlayList = null;
    private int pauseCount = 0;
    /**
     * A single instance is reused, so removeCallbacks in play can cancel an earlier posting before
     * adding a new one.
     */
    private Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * ErrorListener reads and writes these two fields to count repeated errors within one second.
     */
    long lastErrorTime = 0;
    long errorCount = 0;

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates the
     * engine, and progress updates run there.
     */
    Handler handler = new Handler();

    private Service service;
    private PlayRecordDao playRecorder;

    /**
     * Calls createTable on the record DAO once, before any playNext can insert.
     */
    public PlayerEngine(Service service) {
        this.service = service;

        playRecorder = new PlayRecordDao(this.service);
        playRecorder.createTable();

    }

    /**
     * Returns a player that is preparing with pendingStart set, or null when the entry has no
     * usable URL or setup throws. The url field is preferred and stream is the fallback. An empty
     * string notifies the listener of an error and of the current selection, then stops.
     */
    private TrackPlayer prepareTrack(PlaylistEntry entry) {
        TrackPlayer track;

        track = new TrackPlayer(this);
        String url = entry.getTrack().getUrl();
        if (url == null) {
            url = entry.getTrack().getStream();
        }
        if (url.length() == 0) {
            track.release();
            track = null;
            if (listener != null) {
                listener.onError();
                listener.onTrackChanged(playList.getSelectedTrack());
            }
            stop();
        } else {
            try {
                track.setDataSource(url);

                // Stored so play and PreparedListener can check whether this player still matches
                // the selected entry.
                track.entry = entry;

                track.setOnCompletionListener(new CompletionListener(this));
                track.setOnPreparedListener(new PreparedListener(this, track));
                track.setOnBufferingUpdateListener(new BufferingListener(this));
                track.setOnErrorListener(new ErrorListener(this));

                // Both flags are set before prepareAsync so they are in place when the prepared
                // callback clears preparing and checks pendingStart.
                track.pendingStart = true;
                track.preparing = true;
                track.prepareAsync();

                if (listener != null) {
                    listener.onTrackChanged(playList.getSelectedTrack());
                }

                // Any reflection failure is swallowed, so the track is returned whether or not the
                // anchor attaches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // Attach a subtitle controller to the player through reflection.
                        Class<?> mediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                        Class<?> subtitleController = Class.forName("android.media.SubtitleController");
                        Class<?> subtitleAnchor = Class.forName("android.media.SubtitleController$Anchor");
                        Class<?> subtitleListener = Class.forName("android.media.SubtitleController$Listener");

                        Constructor<?> constructor = subtitleController.getConstructor(Context.class, mediaTimeProvider, subtitleListener);
                        Object subtitleInstance = constructor.newInstance(this.service, null, null);
                        Field handlerField = subtitleController.getDeclaredField("mHandler");

                        handlerField.setAccessible(true);
                        try {
                            handlerField.set(subtitleInstance, new Handler());
                        } catch (IllegalAccessException e) {
                            // Returns the already preparing track without an anchor if the handler
                            // field cannot be written.
                            return track;
                        } finally {
                            handlerField.setAccessible(false);
                        }

                        Method setAnchorMethod = track.getClass().getMethod("setSubtitleAnchor", subtitleController, subtitleAnchor);
                        setAnchorMethod.invoke(track, subtitleInstance, null);
                    } catch (Exception e) {
                        // Ignore errors
                    }
                }
                return track;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any setup exception releases the player and makes the method return null.
            track.release();
            track = null;
        }
        return track;
    }

    /**
     * Reads the player registered on the app; playNext takes the selected entry from it instead of
     * from this.playList.
     */
    private Player getPlayerControl() {
        return MusicFlowApp.getInstance().getPlayerController();
    }

    /**
     * An IllegalStateException from stop is ignored, and release plus nulling still run, so the
     * next play builds a fresh player.
     */
    private void releasePlayer() {
        if (trackPlayer == null) {
            return;
        }
        try {
            trackPlayer.stop();
        } catch (IllegalStateException e) {
        } finally {
            trackPlayer.release();
            trackPlayer = null;
        }
    }

    @Override
    public PlayList getPlayList() {
        return playList;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * An empty list clears playList, which makes play, playNext and playPrevious do nothing.
     * previousPlayList is updated only when switching to a non-empty list.
     */
    @Override
    public void setPlayList(PlayList newPlayList) {
        if (!newPlayList.isEmpty()) {
            previousPlayList = playList;
            playList = newPlayList;
        } else {
            playList = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // False when there is no player or when its preparing flag is set.
        if (trackPlayer != null && !trackPlayer.preparing) {
            return trackPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * If a player exists, stores a play record for it before selecting and playing the next entry.
     */
    @Override
    public void playNext() {
        if (playList == null) {
            return;
        }
        if (trackPlayer != null) {
            TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when the phone refuses its ID; the record then has no device id.
            String deviceId = AppUtils.getDeviceId(tm);
            String deviceusername = Build.MODEL;

            // The entry comes from the app's registered player, not from this engine's list.
            final PlaylistEntry selectedTrack = getPlayerControl().getPlayList().getSelectedTrack();
            Track track = selectedTrack.getTrack();

            PlayRecordDto record = new PlayRecordDto();
            record.setDeviceid(deviceId);
            record.setDeviceusername(deviceusername);
            record.setMusic_info_id(track.getId());
            // The player reports milliseconds, and integer division truncates them to whole
            // seconds.
            int duration = trackPlayer.getDuration() / 1000;
            record.setDuration(String.valueOf(duration));
            int playingTime = trackPlayer.getCurrentPosition() / 1000;
            record.setPlaying_time(String.valueOf(playingTime));

            // Example: 95 s played of 240 s gives 0.3958, which rounds half-up to 0.40 and is
            // stored as "0.4". A position of 242 of 240 rounds to 1.01, which is above one, so "1"
            // is stored.
            if (duration > 0) {
                double playingRate = new BigDecimal((double) playingTime / duration)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                if (playingRate > 1) {
                    record.setPlaying_rate("1");
                } else {
                    record.setPlaying_rate(String.valueOf(playingRate));
                }

            }
            // Share counts are read as they are and not reset here; only the pause count is
            // cleared, and only when the record is stored.
            record.setPause_num(String.valueOf(MusicFlowApp.getInstance().getPauseCount()));
            record.setWeixin_share(String.valueOf(MusicFlowApp.getInstance().getWeixinShareCount()));
            record.setPengyou_share(String.valueOf(MusicFlowApp.getInstance().getPengyouShareCount()));
            record.setWeibo_share(String.valueOf(MusicFlowApp.getInstance().getWeiboShareCount()));
            record.setClient_time(DateFormatUtils.currentTimestamp());
            record.setNetwork_type(String.valueOf(NetworkUtil.getNetworkState(service)));

            // 只保存时长小于100000秒的播放记录，并清零暂停次数
            if (duration < 100000) {
                playRecorder.insert(record);
                MusicFlowApp.getInstance().setPauseCount(0);
                pauseCount = 0;
            }
        }

        // The list advances whether or not a record was written.
        playList.selectNext();
        play();
    }

    /**
     * Each real pause increments this engine's counter and writes it to the app, so the next
     * record's pause_num includes it.
     */
    @Override
    public void pause() {
        if (trackPlayer == null) {
            return;
        }

        // While the preparing flag is set, pause only cancels the pending start and does not call
        // pause().
        if (trackPlayer.preparing) {
            trackPlayer.pendingStart = false;
            return;
        }

        if (trackPlayer.isPlaying()) {
            trackPlayer.pause();

            // The value stored counts this pause too.
            MusicFlowApp.getInstance().setPauseCount((++pauseCount));

            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Reuses the current player when it belongs to the selected entry; otherwise it releases that
     * player and prepares a new one. A preparing player gets pendingStart so PreparedListener can
     * start it later. A prepared, idle player starts now, with progress reporting set to begin 100
     * ms later.
     */
    @Override
    public void play() {
        // listener is read without a null check, so setListener must be called before the first
        // play.
        if (listener.isReady() == false) {
            return;
        }

        if (playList != null) {
            if (trackPlayer == null) {
                trackPlayer = prepareTrack(playList.getSelectedTrack());
            }
            if (trackPlayer != null && trackPlayer.entry != playList.getSelectedTrack()) {
                releasePlayer();
                trackPlayer = prepareTrack(playList.getSelectedTrack());
            }
            if (trackPlayer == null) {
                return;
            } else if (trackPlayer.preparing) {
                trackPlayer.pendingStart = true;
            } else if (!trackPlayer.isPlaying()) {
                // Removing the callback first keeps a single updater chain when play runs
                // repeatedly.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 100);

                trackPlayer.start();
            }
        }
        // 将当前的播放器交给全局应用，用来方便控制播放状态
        MusicFlowApp.getInstance().setMediaPlayer(trackPlayer);
    }

    /**
     * Unlike playNext, writes no play record for the track being left.
     */
    @Override
    public void playPrevious() {
        if (playList != null) {
            playList.selectPrev();
            play();
        }
    }

    /**
     * The playlist and selection stay as they are, so a later play prepares the same entry again.
     */
    @Override
    public void stop() {
        releasePlayer();
        if (listener != null) {
            listener.onStop();
        }
    }

}
