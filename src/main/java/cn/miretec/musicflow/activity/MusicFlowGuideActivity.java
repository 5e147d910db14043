/*
 * Sets up a vertical guide pager whose pages come from a fragment-based adapter, with this
 * activity as the page-change listener. It reads the screen size, pushes a bottom panel down out
 * of view with a zero-length translation, starts a frame animation and applies one asset font to
 * three text views.
 */
package cn.miretec.musicflow.activity;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.guide.GuidePagerAdapter;

import com.directionalviewpager.DirectionalViewPager;

public class MusicFlowGuideActivity extends GuideHostActivity {

    AnimationDrawable frameAnimation;
    ImageView animationView;
    int screenHeight;
    private int screenWidth;
    DirectionalViewPager viewPager;
    private RelativeLayout touchLayout;
    private Typeface typeface;
    private ImageView guideModelImage;
    RelativeLayout guideModelLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_flow_guide);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf");
        viewPager = (DirectionalViewPager) findViewById(R.id.pager);
        // The fragment adapter needs the support fragment manager, so GuideHostActivity must
        // provide getSupportFragmentManager.
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), this));
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

        touchLayout = (RelativeLayout) findViewById(R.id.rl_touch);
        guideModelImage = (ImageView) findViewById(R.id.iv_guide_model);
        guideModelLayout = (RelativeLayout) findViewById(R.id.rl_guide_model);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Taken from the default display, so the values are in raw pixels for the current
        // orientation.
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // The field is inherited from GuideHostActivity, because this class does not declare it.
        currentPage = 1;

        // With zero duration the panel jumps at once, for example to 1536 px down on a 1920 px
        // screen, which is 0.8 of the height.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(guideModelLayout).translationY((float) (screenHeight * 0.8)).setDuration(0L);


        animationView = (ImageView) findViewById(R.id.animationIV);
        animationView.setVisibility(View.VISIBLE);

        // The cast needs the layout to give animationIV an AnimationDrawable, or it throws
        // ClassCastException.
        frameAnimation = (AnimationDrawable) animationView.getDrawable();
        // Calling run steps the drawable on from its current frame, without waiting for the view
        // to be attached.
        frameAnimation.run();

        TextView tv_top = (TextView) findViewById(R.id.tv_top);
        TextView tv_bottom1 = (TextView) findViewById(R.id.tv_bottom1);
        TextView tv_bottom2 = (TextView) findViewById(R.id.tv_bottom2);
        tv_top.setTypeface(typeface);
        tv_bottom1.setTypeface(typeface);
        tv_bottom2.setTypeface(typeface);
    }
}
