package cn.miretec.musicflow.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the guide screens: the paging state that GuidePageChangeListener keeps.
 */
public abstract class GuideHostActivity extends FragmentActivity {
    int currentPage, pageCount;
    boolean isScrolling = false;
    int lastPage = -1;
    boolean isTouching = false;
    boolean isLocked = false;
}
