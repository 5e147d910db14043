/*
 * Parses a timed-lyrics file into (millisecond, text) entries sorted by LrcEntryComparator.
 * updateTime moves the selected index to the last entry whose time has passed and redraws only
 * when that index changes. onDraw centres the selected line and draws up to rows/2 neighbours
 * above and below, a fixed text-plus-divider step apart. clear and setLrcPath both reset the
 * selection to -1, which means no line is highlighted.
 */
package cn.miretec.musicflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.miretec.musicflow.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lines of an .lrc file, the one at the play time highlighted in the middle.
 */
public class LrcView extends View {
    /**
     * Group 1 is the minutes, group 2 the seconds, and the optional group 3 the fraction after the
     * dot.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
    private final List<Map.Entry<Long, String>> entries = new ArrayList<Map.Entry<Long, String>>();
    private int current = -1;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dividerHeight;
    private final int rows;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Lrc);
        float textSize = a.getDimension(R.styleable.Lrc_textSize, 16 * getResources().getDisplayMetrics().scaledDensity);
        normalPaint.setColor(a.getColor(R.styleable.Lrc_normalTextColor, Color.GRAY));
        currentPaint.setColor(a.getColor(R.styleable.Lrc_currentTextColor, Color.WHITE));
        dividerHeight = a.getDimension(R.styleable.Lrc_dividerHeight, textSize / 2);
        rows = a.getInt(R.styleable.Lrc_rows, 7);
        a.recycle();
        normalPaint.setTextSize(textSize);
        currentPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void clear() {
        entries.clear();
        current = -1;
        invalidate();
    }

    /**
     * Reads the [mm:ss.xx] lines of the .lrc file at path; a line may carry several times.
     */
    public void setLrcPath(String path) throws IOException {
        // The map is keyed by time, so two tags with the same time keep only the text read last.
        Map<Long, String> lines = new HashMap<Long, String>();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = TIME.matcher(line);
                int end = 0;
                List<Long> times = new ArrayList<Long>();
                // Only tags that follow one another directly from the start of the line count. The
                // first gap ends the loop, and the rest of the line, from end onward, becomes the
                // text. A line with no leading tag adds nothing.
                while (m.find() && m.start() == end) {
                    // The fraction is padded or cut to three digits, in milliseconds: ".5" becomes
                    // 500, ".45" becomes 450 and ".123" stays 123.
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    // For example, [01:02.50] gives 60000 + 2000 + 500 = 62500 ms.
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac));
                    end = m.end();
                }
                for (Long t : times) {
                    lines.put(t, line.substring(end).trim());
                }
            }
        } finally {
            // Closing in finally runs even when a read fails. The existing entries are replaced
            // only after a full read, so a failed read leaves them as they were.
            reader.close();
        }
        entries.clear();
        entries.addAll(lines.entrySet());
        // updateTime scans from the front and stops at the first time beyond ms, so it expects
        // this sort to put times in ascending order.
        Collections.sort(entries, new LrcEntryComparator(this));
        current = -1;
        invalidate();
    }

    /**
     * Selects the last line at or before ms and redraws v.
     */
    public void updateTime(long ms, LrcView v) {
        int index = -1;
        // This is a linear scan from the start. With times 0, 5000 and 9000 and ms 6000, index
        // ends at 1. An ms before the first time leaves it at -1.
        while (index + 1 < entries.size() && entries.get(index + 1).getKey() <= ms) {
            index++;
        }
        if (index != current) {
            current = index;
            // The redraw goes to the view passed in, not necessarily this one. postInvalidate can
            // be called from a thread other than the UI thread.
            v.postInvalidate();
        }
    }

    /**
     * The selected line, or null before the first line.
     */
    public String getCurrentLine() {
        // Any index other than -1 comes from updateTime, within the list as it was then.
        return current < 0 ? null : entries.get(current).getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line spacing is the text height plus the divider gap.
        float step = currentPaint.getTextSize() + dividerHeight;
        float x = getWidth() / 2f, y = getHeight() / 2f;
        // Before the first line, the window is centred on entry 0, but nothing is highlighted
        // because current is still -1.
        int middle = Math.max(current, 0);
        // With rows = 7, the window spans three entries above and three below the middle. Indexes
        // outside the list are skipped.
        for (int i = middle - rows / 2; i <= middle + rows / 2; i++) {
            if (i >= 0 && i < entries.size()) {
                canvas.drawText(entries.get(i).getValue(), x, y + (i - middle) * step, i == current ? currentPaint : normalPaint);
            }
        }
    }
}
