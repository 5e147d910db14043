/*
 * When onComplete is called, sets up the main screen's search panel, but only while the lyrics
 * layout is hidden. It picks a dark or light button theme from hasSelectedTrack, shows the song
 * and search layouts, and applies the activity typeface. It then wires the search field and the
 * language and timer buttons to listener classes. Those listeners keep this controller as owner
 * and reach the activity through it.
 */
package cn.miretec.musicflow.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.OnCompleteListener;

class SearchPanelController implements OnCompleteListener {

    final MusicMainActivity activity;

    SearchPanelController(MusicMainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onComplete() {

      // While lyrics are showing, nothing happens at all, including the listener wiring, so the
      // buttons keep whatever listeners they had.
      if (activity.lrcLayout.getVisibility() == View.GONE) {
          activity.language = MusicFlowApp.getInstance().getLanguage();
          // A selected track gives a black background with white circle buttons; otherwise the
          // background is gray-white with coffee-coloured buttons. TimerToggleListener restores
          // the same white drawable and colour when it hides the seek bar.
          if (activity.hasSelectedTrack()) {
            activity.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.black));
              activity.quitTimeButton.setBackground(activity.getResources().getDrawable(R.drawable.shake_white_circle_btn));
              activity.languageButton.setBackground(activity.getResources().getDrawable(R.drawable.shake_white_circle_btn));
              activity.quitTimeButton.setTextColor(activity.getResources().getColor(R.color.white));
              activity.languageButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            activity.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray_white));
              activity.quitTimeButton.setBackground(activity.getResources().getDrawable(R.drawable.shake_circle_btn));
              activity.languageButton.setBackground(activity.getResources().getDrawable(R.drawable.shake_circle_btn));
              activity.quitTimeButton.setTextColor(activity.getResources().getColor(R.color.raven_coffee));
              activity.languageButton.setTextColor(activity.getResources().getColor(R.color.raven_coffee));
        }
        activity.songImageLayout.setVisibility(View.VISIBLE);
        activity.songInfoLayout.setVisibility(View.VISIBLE);
        activity.searchSongLayout.setVisibility(View.VISIBLE);
        activity.lrcButton.setTypeface(activity.typeface);
        activity.quitTimeButton.setTypeface(activity.typeface);
        activity.languageButton.setTypeface(activity.typeface);
          // The edit field is looked up again on every call and stored on the activity, replacing
          // any earlier reference.
          activity.searchSongEdit = (EditText) activity.findViewById(R.id.et_search_song);
          // The label is bound to the search action, which SearchEditorActionListener accepts.
          activity.searchSongEdit.setImeActionLabel("Custom text", EditorInfo.IME_ACTION_SEARCH);

          activity.searchSongLayout.setOnClickListener(new SearchPanelCloseListener(this));
          // A null or empty saved language counts as zh_cn for labelling. Only the activity's copy
          // is defaulted; MusicFlowApp keeps its own value.
          if (activity.language == null || activity.language.equals("")) {
            activity.language = "zh_cn";
        }
        // The button names the other language: zh_cn shows the slide-to-speak-English label.
        if (activity.language.equals("zh_cn")) {
            activity.languageButton.setText(activity.getString(R.string.slide_to_speak_English));
        } else {
            activity.languageButton.setText(activity.getString(R.string.slide_to_speak_Chinese));
        }

          // New listener objects are attached on each call and replace the earlier ones, since a
          // view holds one click listener.
          activity.languageButton.setOnClickListener(new LanguageToggleListener(this));
          activity.quitTimeButton.setOnClickListener(new TimerToggleListener(this));

          activity.searchSongEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }
  }
}
