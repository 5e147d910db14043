/*
 * Backs a ViewPager with a prebuilt list of views, one page per element: instantiateItem attaches
 * the element's view and returns that same view as the page key, and destroyItem detaches it
 * again.
 */
package cn.miretec.musicflow.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through a fixed list of views, in list order.
 */
class GuidePagerAdapter extends PagerAdapter {
    private final List<View> views;

    GuidePagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added, not copied, so destroyItem must remove it before its position is
        // instantiated again, because a view can have only one parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
