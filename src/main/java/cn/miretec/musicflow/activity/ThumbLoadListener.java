/*
 * Handles loading the next track's cover into the copy image. Success sets a transformed bitmap,
 * and failure logs the reason and sets the default cover. Unlike CoverLoadListener, it leaves the
 * stored cover and the background images untouched.
 */
package cn.miretec.musicflow.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.BitmapUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ThumbLoadListener implements ImageLoadingListener {
    final MainPlaybackListener owner;

    ThumbLoadListener(MainPlaybackListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap resource) {
        owner.activity.albumCopyImage
                .setImageBitmap(BitmapUtils.transform(resource));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only albumCopyImage changes here; the main album image keeps showing the current cover.
        Log.e("ccc", "failed reason-----" + failReason.toString());

        owner.activity.albumCopyImage
                .setImageResource(R.drawable.music_cover_default);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
