/*
 * Orders Map.Entry objects by key, comparing each key as an eight-digit zero-padded decimal
 * string, so keys must be integers; for example, 950 becomes 00000950 and sorts before 12000
 * (00012000).
 */
package cn.miretec.musicflow.widget;

import java.util.Comparator;
import java.util.Map;

class LrcEntryComparator implements Comparator {
    final LrcView view;

    LrcEntryComparator(LrcView view) {
        super();
        this.view = view;
    }

    public int compareKeys(Map.Entry first, Map.Entry second) {
        String firstKey = String.format("%1$08d", first.getKey());
        String secondKey = String.format("%1$08d", second.getKey());
        return firstKey.compareTo(secondKey);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareKeys((java.util.Map.Entry) first, (java.util.Map.Entry) second);
    }
}
