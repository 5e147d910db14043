package cn.miretec.musicflow.activity;

import android.view.View;

class ViewfinderHideListener extends com.a.a.c {
    final PanelSlideListener owner;

    ViewfinderHideListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.a.a.a_2 animator) {
        owner.listener.albumCopyImage.setTranslationY(0);
        owner.listener.albumCopyImage.setVisibility(View.GONE);
        owner.listener.firstResume = true;
    }
}
