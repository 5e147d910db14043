package cn.miretec.musicflow.activity;

import android.view.View;

class OverlayHideListener extends com.a.a.c {
    final PanelSlideListener owner;

    OverlayHideListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        owner.listener.firstResume = true;
        owner.listener.albumCopyImageUp.setVisibility(View.GONE);
    }
}
