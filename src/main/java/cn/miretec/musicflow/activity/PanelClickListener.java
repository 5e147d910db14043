package cn.miretec.musicflow.activity;

import android.view.View;

/**
 * Tapping the panel undoes PanelSlideListener.showLyrics: it hides the lyrics and shows the cover
 * and song info again.
 */
class PanelClickListener implements View.OnClickListener {

    final MusicMainActivity activity;

    PanelClickListener(MusicMainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.lrcLayout.setVisibility(View.GONE);
        activity.songImageLayout.setVisibility(View.VISIBLE);
        activity.songInfoLayout.setVisibility(View.VISIBLE);
    }
}
