/*
 * Page-change listener for a guide ViewPager that keeps scroll state in fields of
 * GuideHostActivity: drag status, swipe direction worked out from successive pixel offsets, the
 * one-based current page and the third page's last offset. Apart from those field updates, the
 * callbacks only write log lines. onPageSelected sets currentPage, which onPageScrollStateChanged
 * reads to pick a log line. onPageScrollStateChanged sets isScrolling, which gates direction
 * detection in onPageScrolled.
 */
package cn.miretec.musicflow.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

	final GuideHostActivity activity;

	public GuidePageChangeListener(GuideHostActivity activity){

	    this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// isScrolling is true only during a finger drag. IDLE and SETTLING both clear it, so
		// offsets reported while a page settles leave the direction flags unchanged.
		if(state==ViewPager.SCROLL_STATE_DRAGGING){
			activity.isScrolling =true; ;
		}else{
			activity.isScrolling= false; ;
		}
		// Only the first matching branch logs. Combinations not listed, such as page 1 or 2 going
		// IDLE, log nothing.
		if(activity.currentPage == 1 && state==ViewPager.SCROLL_STATE_DRAGGING){
			Log.i("MusicFlowGuideActivity", "第一页 正在滑动");
		}else if(activity.currentPage == 2 && state==ViewPager.SCROLL_STATE_DRAGGING){
			Log.i("MusicFlowGuideActivity", "第二页 正在滑动");
		}else if(activity.currentPage == 3 && state==ViewPager.SCROLL_STATE_DRAGGING){
			Log.i("MusicFlowGuideActivity", "第三页 正在滑动");
		}else if(activity.currentPage == 4 && state==ViewPager.SCROLL_STATE_DRAGGING){
			Log.i("MusicFlowGuideActivity", "第四页 正在滑动");
		}else if(activity.currentPage == 3 && state==ViewPager.SCROLL_STATE_IDLE){
			Log.i("MusicFlowGuideActivity", "第三页 什么都没做");
			if(activity.thirdPageOffsetPixels==0){
			}
			if(activity.thirdPageOffsetPixels>1){
			}
		}else if(activity.currentPage == 4 && state==ViewPager.SCROLL_STATE_IDLE){
			Log.i("MusicFlowGuideActivity", "第四页 什么都没做");
		}else if(activity.currentPage == 1 && state==ViewPager.SCROLL_STATE_SETTLING){
			Log.i("MusicFlowGuideActivity", "第一页 滑动完毕");
		}else if(activity.currentPage == 2 && state==ViewPager.SCROLL_STATE_SETTLING){
			Log.i("MusicFlowGuideActivity", "第二页 滑动完毕");
		}else if(activity.currentPage == 3 && state==ViewPager.SCROLL_STATE_SETTLING){
			Log.i("MusicFlowGuideActivity", "第三页 滑动完毕");
			if(activity.thirdPageOffsetPixels>1){
			}
		}else if(activity.currentPage == 4 && state==ViewPager.SCROLL_STATE_SETTLING){
			Log.i("MusicFlowGuideActivity", "第四页 滑动完毕");
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 根据偏移量的变化判断滑动方向
		if (activity.isScrolling) {
			// Compares against the previous callback's offset. For example, last 120 and now 80
			// sets isSwipingDown, 80 then 120 sets isSwipingUp, and equal offsets clear both.
			if (activity.lastOffsetPixels > positionOffsetPixels){
				activity.isSwipingDown = true;
				activity.isSwipingUp = false;
			}else if (activity.lastOffsetPixels < positionOffsetPixels){
				activity.isSwipingDown = false;
				activity.isSwipingUp = true;
			}else if (activity.lastOffsetPixels == positionOffsetPixels){
				activity.isSwipingDown = activity.isSwipingUp = false;
			}
		}
		// This is updated on every callback, even when no drag is underway, so a new drag's first
		// comparison starts from the latest offset.
		activity.lastOffsetPixels = positionOffsetPixels;

		if(position==0){
			Log.i("MusicFlowGuideActivity", "第一页正在滑动");
		}else if(position==1){
			Log.i("MusicFlowGuideActivity", "第二页正在滑动");

			if(activity.isSwipingUp){
				Log.i("MusicFlowGuideActivity", "第三页正在向上滑动");
			}

		}else if(position==2){
			Log.i("MusicFlowGuideActivity", "第三页正在滑动");
			activity.thirdPageOffsetPixels = positionOffsetPixels;
			if(activity.isSwipingUp && activity.currentPage==3 && positionOffsetPixels!=0){
			}
			if(activity.isSwipingDown && activity.currentPage==3 && positionOffsetPixels!=0){
			}

		}else if(position==3){
			Log.i("MusicFlowGuideActivity", "第四页正在滑动");
		}

	}

	@Override
	public void onPageSelected(int position) {
		
		// Maps the zero-based page index to the one-based currentPage. An index above 3 leaves it
		// unchanged.
		switch (position) {
		case 0:
			activity.currentPage = 1;
			break;

		case 1:
			activity.currentPage = 2;
			break;

		case 2:
			activity.currentPage = 3;
			break;

		case 3:
			activity.currentPage = 4;
			break;

		}
	}
}
