/*
 * On a click with a track selected, shows or hides the sleep-timer seek bar; without a track, it
 * shows the timer tip toast. Showing the bar switches the button to shake_button_bg with coffee
 * text. Hiding it restores the white circle and white text.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.R;

class TimerToggleListener implements View.OnClickListener {

    final SearchPanelController owner;

    TimerToggleListener(SearchPanelController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.hasSelectedTrack()) {
            // Only INVISIBLE counts as hidden. A bar that is GONE is treated as shown and is set
            // INVISIBLE by this click.
            if (owner.activity.quitTimeSeekBar.getVisibility() == View.INVISIBLE) {
                owner.activity.quitTimeSeekBar.setVisibility(View.VISIBLE);
                owner.activity.quitTimeButton.setBackground(owner.activity.getResources().getDrawable(R.drawable.shake_button_bg));
                owner.activity.quitTimeButton.setTextColor(owner.activity.getResources().getColor(R.color.raven_coffee));
            } else {
                owner.activity.quitTimeSeekBar.setVisibility(View.INVISIBLE);
                owner.activity.quitTimeButton.setBackground(owner.activity.getResources().getDrawable(R.drawable.shake_white_circle_btn));
                owner.activity.quitTimeButton.setTextColor(owner.activity.getResources().getColor(R.color.white));
            }
        } else {
            owner.activity.showToast(owner.activity.getString(R.string.timer_tip));
        }
    }
}
