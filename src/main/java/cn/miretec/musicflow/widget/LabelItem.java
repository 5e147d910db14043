/*
 * Holds one seek-bar label: its drawn x, its index, its text and a selection flag. equals compares
 * index only and expects a LabelItem argument.
 */
package cn.miretec.musicflow.widget;

public class LabelItem {
    /**
     * x coordinate
     */
    public int x;

    /**
     * label index [0, total_count)
     */
    public int index;

    /**
     * label text.
     */
    public String text;

    public boolean selected = false;

    @Override
    public boolean equals(Object another) {
        LabelItem li = (LabelItem) another;
        return li.index == this.index;
    }
}
