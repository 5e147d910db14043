/*
 * Builds a four-page horizontal guide: four inflated layouts go in one list that backs the pager
 * adapter, and the same list is handed to the touch listener on the last page. Four dot ImageViews
 * sit beside the pager, and resetIndicators puts all of them back to one shared drawable. The
 * pager's page-change listener is given the activity itself, so it can reach these members.
 */
package cn.miretec.musicflow.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.miretec.musicflow.R;

import java.util.ArrayList;

public class FlowMusicGuideActivity extends GuideHostActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private LinearLayout pageContainer;
    private Typeface typeface;

    ImageView pageDot0;
    ImageView pageDot1;
    ImageView pageDot2;
    ImageView pageDot3;

    /**
     * Uses the four dot fields that onCreate assigns, so calling it before onCreate has run throws
     * a NullPointerException.
     */
    public void resetIndicators(){
        pageDot0.setImageDrawable(getResources().getDrawable(R.drawable.guide_round_0));
        pageDot1.setImageDrawable(getResources().getDrawable(R.drawable.guide_round_0));
        pageDot2.setImageDrawable(getResources().getDrawable(R.drawable.guide_round_0));
        pageDot3.setImageDrawable(getResources().getDrawable(R.drawable.guide_round_0));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_music_guide);
        prefs = getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Looked up, but nothing else in this class uses it.
        pageContainer = (LinearLayout) findViewById(R.id.ll_page);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        // The listener holds this activity, so the dot fields it may touch are assigned in the
        // lines just below.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

        pageDot0 = (ImageView) findViewById(R.id.page0);
        pageDot1 = (ImageView) findViewById(R.id.page1);
        pageDot2 = (ImageView) findViewById(R.id.page2);
        pageDot3 = (ImageView) findViewById(R.id.page3);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // With a null root, each guide layout's own root layout parameters are dropped, and the
        // pager sizes the pages.
        View view0 = layoutInflater.inflate(R.layout.guide0, null);
        View view1 = layoutInflater.inflate(R.layout.guide1, null);
        View view2 = layoutInflater.inflate(R.layout.guide2, null);
        View view3 = layoutInflater.inflate(R.layout.guide3, null);
        // List order sets page order: index 0 to 3 maps to guide0 to guide3 and to dots page0 to
        // page3.
        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.add(view0);
        arrayList.add(view1);
        arrayList.add(view2);
        arrayList.add(view3);

        // Loaded here, but not applied to any view in this class.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf");

        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this, arrayList);


        viewPager.setAdapter(guidePagerAdapter);

        // the last guide page reacts to touches
        assert view3 != null;
        // The touch listener gets the same list and adapter that back the pager, not copies.
        view3.setOnTouchListener(new GuideTouchListener(this, arrayList, guidePagerAdapter));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
