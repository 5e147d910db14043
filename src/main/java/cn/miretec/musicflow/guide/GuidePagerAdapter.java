/*
 * Supplies a fixed sequence of guide-screen fragments to a ViewPager, one per drawable in
 * guidePictures. Only the final page is created with the last-page flag set.
 */
package cn.miretec.musicflow.guide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.guide2.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

	private Context context;
	/**
	 * The page count and order follow this array, so adding a drawable here adds a page.
	 */
	protected static final int[] guidePictures = new int[] {
		R.drawable.guide_pic1,
		R.drawable.guide_pic2, 
		R.drawable.guide_pic3,
		R.drawable.guide_pic4,
		R.drawable.guide_pic5
	};
	
	public GuidePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		boolean isLast = false;
		// With five pictures, only position 4 is flagged as the last page.
		if (position == guidePictures.length - 1) {
			isLast = true;
		}
		return GuideFragment.newInstance(guidePictures[position], isLast, context);
	}

	@Override
	public int getCount() {
		return guidePictures.length;
	}

}
