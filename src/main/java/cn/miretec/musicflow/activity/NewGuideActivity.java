/*
 * Guide screen that pages vertically through fragments from GuidePagerAdapter, reports page
 * changes to GuidePageChangeListener and records the screen size in pixels. currentPage, which is
 * not declared here, is set to 1 at the end of setup.
 */
package cn.miretec.musicflow.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.guide.GuidePagerAdapter;

import com.directionalviewpager.DirectionalViewPager;

public class NewGuideActivity extends GuideHostActivity {
    private DirectionalViewPager pager;
    private int screenHeight, screenWidth;
    private Typeface typeface;
    private RelativeLayout touchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_guide);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf");
        pager = (DirectionalViewPager) findViewById(R.id.pager);
        // The adapter gets the support fragment manager and this activity.
        pager.setAdapter(new GuidePagerAdapter(this.getSupportFragmentManager(), NewGuideActivity.this));
        pager.setOrientation(DirectionalViewPager.VERTICAL);
        pager.setOnPageChangeListener(new GuidePageChangeListener(this));
        touchLayout = (RelativeLayout) this.findViewById(R.id.rl_touch);

        // Pixel size of the default display, read once at creation, so a later rotation does not
        // update these fields.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        currentPage = 1;
    }
}
