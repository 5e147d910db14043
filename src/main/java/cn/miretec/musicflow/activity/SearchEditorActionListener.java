/*
 * Handles the keyboard search action on the main activity's search field. The text is normalised;
 * if it is empty a toast is shown, and otherwise the keyboard is hidden, the panel is closed, the
 * query is stored and a PlaylistLoader is started on a new thread. The field is then cleared and
 * the query is shown in quotes in the top text.
 */
package cn.miretec.musicflow.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.AppUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
	final SearchPanelController owner;

	SearchEditorActionListener(SearchPanelController owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 先对字符串进行过滤
		    String ts = owner.activity.searchSongEdit.getText().toString();
			// Each whitespace run, such as two spaces and a tab, becomes one space before
			// punctuation is stripped; leading and trailing runs become a single space rather than
			// being removed.
			ts = ts.replaceAll("\\s{1,}", " ");
			ts = AppUtils.stripPunctuation(ts);
			if (TextUtils.isEmpty(ts)) {
				owner.activity.showToast(owner.activity.getString(R.string.no_content));
			} else {
				// Both null checks must pass before the keyboard is hidden, because there may be
				// no focused view or window token.
				if (owner.activity.getCurrentFocus() != null && owner.activity.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				owner.activity.searchSongLayout.setVisibility(View.GONE);

				owner.activity.searchInProgress = true;
				owner.activity.recognizedText = ts;

				Thread loadThread = new Thread(new PlaylistLoader(owner.activity, ts, "0", "0", "", "", "", "1"));
				loadThread.start();

				// 清空输入框内容
				owner.activity.searchSongEdit.setText("");
				owner.activity.topText.setText("\""+ts+"\"");
				AppUtils.setFullScreen(owner.activity);
			}
			// Every search action is reported as handled, even an empty one. Other actions return
			// false, so default handling goes ahead.
			handled = true;
		}
		return handled;
	}
}
