/*
 * Turns slide gestures on the main screen into view changes and playback actions on
 * MusicMainActivity. Drag callbacks show a tip image whose alpha grows with drag distance.
 * Vertical drags also move a copy of the album image, and other callbacks animate that copy away
 * or back, with an animator listener finishing the work when the animation ends. Every drag
 * callback sets firstResume to false; hideLeftPanel, hideRightPanel, restartPlayback and the
 * non-listening branch of toggleListening set it back to true. toggleListening hides the tip
 * dragLeft shows and pauses, while restartPlayback hides dragRight's tip and plays.
 */
package cn.miretec.musicflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.service.PlayerService;
import cn.miretec.musicflow.widget.SlideGestureCallback;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class PanelSlideListener implements SlideGestureCallback {

    final MusicMainActivity activity;

    PanelSlideListener(MusicMainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * The cover goes INVISIBLE rather than GONE, so it keeps its layout space while lyrics show;
     * PanelClickListener reverses all three changes.
     */
    @Override
    public void showLyrics() {
        activity.lrcLayout.setVisibility(View.VISIBLE);
        activity.songImageLayout.setVisibility(View.INVISIBLE);
        activity.songInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void dragLeft(float offset) {
        activity.albumCopyImage.setVisibility(View.GONE);
        activity.albumImage.setVisibility(View.VISIBLE);
        activity.firstResume = false;
        activity.tipPauseImage.setVisibility(View.VISIBLE);
        // Alpha is 2·|offset| / screenWidth clamped to [0.5, 1]: with screenWidth 1080, an offset
        // of -100 gives 0.5, -405 gives 0.75, and -540 or beyond gives 1.
        offset = Math.max(0.5F, Math.min(1.0F, 2.0F * Math.abs(offset) / (float)activity.screenWidth));
        ViewHelper.setAlpha(activity.tipPauseImage, offset);
    }

    @Override
    public void toggleListening() {
        // Playback is paused only while isPlayOnResume() is false. The service gets "pause" only if the
        // app then reports it is not playing.
        if(activity.getPlayerManager() != null && !MusicFlowApp.getInstance().isPlayOnResume()) {
            activity.getPlayerManager().pause();
            if(!MusicFlowApp.getInstance().isPlaying()) {
                Intent intent = new Intent(activity, PlayerService.class);
                intent.setAction("pause");
                activity.startService(intent);
            }
        }

        // Listening starts only while tipLayout is GONE, so toggling again while the tip shows
        // does nothing here. Without a network only the toast appears, yet the cover is still
        // hidden and tipLayout shown.
        if(activity.isListening) {
            if(activity.tipLayout.getVisibility() == View.GONE) {
                if(activity.networkState < 1) {
                    Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    activity.understandResult = activity.speechUnderstander.startUnderstanding(activity.understanderListener);
                    // Any result other than 0 gets the error toast, but the wave and bottom tip
                    // still start.
                    if(activity.understandResult != 0) {
                        activity.showToast("语义理解异常,可以重新打开App再试试");
                    }

                    activity.waveView.setVisibility(View.VISIBLE);
                    activity.waveView.startWave();
                    activity.updateBottomTip();
                }

                activity.albumImage.setVisibility(View.GONE);
                activity.tipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // This path clears the playOnResume flag every time. The voice view is reset only if the
            // flag was set.
            activity.firstResume = true;
            activity.tipPauseImage.setVisibility(View.GONE);
            if(MusicFlowApp.getInstance().isPlayOnResume()) {
                activity.resetVoiceView();
            }

            MusicFlowApp.getInstance().setPlayOnResume(false);
        }

    }

    @Override
    public void dragRight(float offset) {
        activity.albumCopyImage.setVisibility(View.GONE);
        activity.albumImage.setVisibility(View.VISIBLE);
        activity.firstResume = false;
        activity.tipPlayImage.setVisibility(View.VISIBLE);
        offset = Math.max(0.5F, Math.min(1.0F, 2.0F * Math.abs(offset) / (float)activity.screenWidth));
        ViewHelper.setAlpha(activity.tipPlayImage, offset);
    }

    @Override
    public void restartPlayback() {
        activity.firstResume = true;
        activity.tipPlayImage.setVisibility(View.GONE);
        // The player is started and the service sent "restart" only when a player exists and is
        // not playing; otherwise the release just hides the tip.
        if(activity.getPlayerManager() != null && !activity.getPlayerManager().isPlaying()) {
            activity.getPlayerManager().play();
            Intent intent = new Intent(activity, PlayerService.class);
            intent.setAction("restart");
            activity.startService(intent);
        }

    }

    @Override
    public void dragUp(float offset) {
        activity.albumCopyImage.setVisibility(View.GONE);
        activity.albumCopyImageUp.setVisibility(View.VISIBLE);
        activity.firstResume = false;
        ViewHelper.setTranslationY(activity.albumCopyImageUp, offset);
        float distance = Math.abs(offset);
        // The copy fades as the share tip brightens, both clamped to [0.5, 1]: with screenHeight
        // 1920 and a distance of 480 both are 0.5; at 960 the copy stays 0.5 and the tip reaches
        // 1.
        ViewHelper.setAlpha(activity.albumCopyImageUp, Math.max(0.5F, Math.min(1.0F, 1.0F - 2.0F * distance / (float)activity.screenHeight)));
        activity.tipShareImage.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(activity.tipShareImage, Math.max(0.5F, Math.min(1.0F, Math.abs(offset) * 2.0F / (float)activity.screenHeight)));
    }

    @Override
    public void slideOutUp() {
        activity.shareImageLayout.setVisibility(View.GONE);
        // The copy slides to -(screenHeight / 2) - 0.75·height, e.g. -960 - 450 = -1410 for a 1920
        // screen and a 600-pixel image; SlideAnimatorListener then resets it and shows the share
        // layout.
        ViewPropertyAnimator.animate(activity.albumCopyImageUp).translationY(-activity.screenHeight / 2 - activity.albumCopyImageUp.getHeight() * 0.75F).alpha(0.5F).setDuration(activity.mediumAnimTime).setListener(new SlideAnimatorListener(this));
    }

    @Override
    public void dragDown(float offset) {
        activity.firstResume = false;
        activity.albumCopyImage.setVisibility(View.VISIBLE);
        // The copy starts near its slid-out position and rises as offset grows, never past rest:
        // with height 600 and screenHeight 1920, offset 400 gives 450 + 960 - 400 - 8 = 1002, and
        // any offset past 1402 gives 0.
        float translation = activity.albumCopyImage.getHeight() * 0.75F + activity.screenHeight / 2 - offset - 8.0F;
        float clamped = translation;
        if(translation < 0.0F) {
            clamped = 0.0F;
        }

        ViewHelper.setTranslationY(activity.albumCopyImage, clamped);
        activity.tipNextImage.setVisibility(View.VISIBLE);
        offset = Math.abs(offset);
        ViewHelper.setAlpha(activity.tipNextImage, Math.max(0.5F, Math.min(1.0F, 2.0F * offset / (float)activity.screenHeight)));
    }

    @Override
    public void restoreBottomPanel() {
        // The copy returns to translation 0 from wherever dragDown left it, and
        // PlaybackReadyListener runs when the animation ends.
        ViewPropertyAnimator.animate(activity.albumCopyImage).translationY(0.0F).setDuration(activity.mediumAnimTime).setListener(new PlaybackReadyListener(this));
    }

    @Override
    public void hideLeftPanel() {
        // Both hide callbacks undo only the tip and flag their drag set; the cover stays visible.
        activity.firstResume = true;
        activity.tipPauseImage.setVisibility(View.GONE);
    }

    @Override
    public void hideRightPanel() {
        activity.firstResume = true;
        activity.tipPlayImage.setVisibility(View.GONE);
    }

    @Override
    public void restoreTopPanel() {
        // Values mirror what SlideAnimatorListener sets after a full slide out: 0 for translationY,
        // 1 for alpha.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(activity.albumCopyImageUp).translationX(0.0F).translationY(0.0F).alpha(1.0F).setDuration(activity.mediumAnimTime);
        animator.setListener(new OverlayHideListener(this));
        // The share tip is hidden at once, not when the animation ends.
        activity.tipShareImage.setVisibility(View.GONE);
    }

    @Override
    public void slideOutBottom() {
        activity.firstResume = false;
        // The target is where dragDown places the copy at offset 0, plus the 8 pixels it
        // subtracts; ViewfinderHideListener runs when the animation ends.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(activity.albumCopyImage).translationY(activity.screenHeight / 2 + activity.albumCopyImage.getHeight() * 0.75F).setDuration(activity.mediumAnimTime);
        animator.setListener(new ViewfinderHideListener(this));
        activity.tipNextImage.setVisibility(View.GONE);
    }
}
