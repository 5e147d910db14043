/*
 * Toggles the app-wide language between zh_cn and en_us on each click, reading the current value
 * from MusicFlowApp first. Both branches close the search panel, show a toast and relabel
 * languageButton to offer the other language.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

class LanguageToggleListener implements View.OnClickListener {

    final SearchPanelController owner;

    LanguageToggleListener(SearchPanelController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    owner.activity.language = MusicFlowApp.getInstance().getLanguage();
    // Any value other than zh_cn switches to zh_cn. Example: en_us becomes zh_cn, and the button
    // then offers English.
    if (owner.activity.language.equals("zh_cn")) {
        MusicFlowApp.getInstance().setLanguage("en_us");
        owner.activity.showToast(owner.activity.getString(R.string.switched_to_English));
        owner.activity.searchSongLayout.setVisibility(View.GONE);
        owner.activity.languageButton.setText(owner.activity.getString(R.string.slide_to_speak_Chinese));
    } else {
        MusicFlowApp.getInstance().setLanguage("zh_cn");
        owner.activity.showToast(owner.activity.getString(R.string.switched_to_Chinese));
        owner.activity.searchSongLayout.setVisibility(View.GONE);
        owner.activity.languageButton.setText(owner.activity.getString(R.string.slide_to_speak_English));
    }
}

}
