/*
 * Hides searchSongLayout when that layout itself is clicked, because SearchPanelController
 * attaches this listener to the same view.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class SearchPanelCloseListener implements View.OnClickListener {

    final SearchPanelController owner;

    SearchPanelCloseListener(SearchPanelController owner) {
        this.owner = owner;
    }

    @Override
     public void onClick(View view) {
        owner.activity.searchSongLayout.setVisibility(View.GONE);
    }
}
