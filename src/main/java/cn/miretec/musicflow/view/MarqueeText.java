/*
 * A TextView that reports focus at all times and ignores focus changes, so its marquee behaves as
 * if it always held focus.
 */
package cn.miretec.musicflow.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * Always reports itself as focused so that marquee scrolling keeps running.
 * */

public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Left empty without a super call, so TextView's own focus-change handling never runs.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {

    }

}
