package cn.miretec.musicflow.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the guide screens: the paging state that GuidePageChangeListener keeps.
 */
public abstract class GuideHostActivity extends FragmentActivity {
    int currentPage, thirdPageOffsetPixels;
    boolean isScrolling = false;
    int lastOffsetPixels = -1;
    boolean isSwipingUp = false;
    boolean isSwipingDown = false;
}
