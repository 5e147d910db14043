/*
 * Handles the load result for the current track's cover and spreads it over the main screen. On
 * success it stores the bitmap in the application object and sets transformed copies on the album
 * image and the upper copy image. It also fades in a filtered version behind them, which serves as
 * the search and share backgrounds too. On failure it shows the default cover.
 */
package cn.miretec.musicflow.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.BitmapUtils;
import cn.miretec.musicflow.util.ImageProcessor;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
    /**
     * The playback listener whose activity field gives access to the screen's views.
     */
    final MainPlaybackListener owner;

    CoverLoadListener(MainPlaybackListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.e("ccc", "failed reason-----" + failReason.toString());
        owner.activity.albumImage
                .setImageResource(R.drawable.music_cover_default);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap resource) {
        MusicFlowApp.getInstance().setCover(resource);
        owner.activity.albumImage
                .setImageBitmap(BitmapUtils.transform(resource));

        owner.activity.albumCopyImageUp
                .setImageBitmap(BitmapUtils.transform(resource));

        // Moves the album image back to its resting position and hides the next-track copy image.
        owner.activity.albumImage.setTranslationY(0);
        owner.activity.albumCopyImage.setVisibility(View.INVISIBLE);

        ImageProcessor imgProcessor = new ImageProcessor(
                resource);

        // The filtered bitmap is made once and reused for all three backgrounds.
        imgProcessor.applyFilter(80);
        Bitmap blurredCover = imgProcessor.getResult();
        // Image alpha uses a 0 to 255 scale, so 80 is about 31 percent opacity; the view alpha
        // animation below then fades the view from 0 to 1 over 600 ms.
        owner.activity.albumBgImage.setImageAlpha(80);

        owner.activity.albumBgImage.setImageBitmap(blurredCover);

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                owner.activity.albumBgImage, "alpha",
                0.0f, 1.0f);
        animator.setDuration(600);
        animator.start();

        // share
        owner.activity.searchSongBg.setImageBitmap(blurredCover);
        owner.activity.searchSongBg.setImageAlpha(80);

        owner.activity.shareSocialNetworkBg.setImageBitmap(blurredCover);
        owner.activity.shareSocialNetworkBg.setImageAlpha(80);
    }
}
