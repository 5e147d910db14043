/*
 * Toggles the app language between zh_cn and en_us each time it runs. Before switching, it snaps
 * the content view back to zero scroll and sets its alpha. It then shows a toast and puts the
 * matching slide prompt in the title, and makes the hint view visible.
 */
package cn.miretec.musicflow.view;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

class LanguageSwitchTask implements Runnable {
	final SwipeBackLayout layout;
	
	LanguageSwitchTask(SwipeBackLayout layout){
		this.layout = layout;
	}

	@Override
	public void run() {
		// The repost is removed again on the next line, as languageSwitchTask is this task, so it
		// runs once per post.
		layout.handler.postDelayed(this, 400);
		layout.handler.removeCallbacks(layout.languageSwitchTask);
		int scrollX = layout.contentParent.getScrollX();
		// A dx of minus the current scroll with zero duration lands the scroller at x 0 at once.
		layout.scroller.startScroll(layout.contentParent.getScrollX(), 0, -scrollX, 0, 0);
		com.nineoldandroids.view.ViewHelper.setAlpha(layout.contentParent, 100.0f);
		String lang = MusicFlowApp.getInstance().getLanguage();
		// A missing or empty language counts as zh_cn, so the first switch goes to English.
		if(lang == null || lang.equals("")){
			lang = "zh_cn";
		}
		if(lang.equals("zh_cn")){
			MusicFlowApp.getInstance().setLanguage("en_us");
			layout.showToast(layout.context.getString(R.string.switched_to_English));
			layout.titleText.setText("       "+layout.context.getString(R.string.slide_to_speak_Chinese));
		} else {
			MusicFlowApp.getInstance().setLanguage("zh_cn");
			layout.showToast(layout.context.getString(R.string.switched_to_Chinese));
			layout.titleText.setText("       "+layout.context.getString(R.string.slide_to_speak_English));
		}
		layout.hintView.setVisibility(View.VISIBLE);
	}
}
