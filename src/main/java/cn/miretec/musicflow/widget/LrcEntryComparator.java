package cn.miretec.musicflow.widget;

import java.util.Comparator;
import java.util.Map;

class LrcEntryComparator implements Comparator {
    final LrcView view;

    LrcEntryComparator(LrcView view) {
        super();
        this.view = view;
    }

    public int compareKeys(Map.Entry entry, Map.Entry entry1) {
        // Zero-padding to 8 digits makes string order follow numeric order for non-negative keys
        // of up to 8 digits. Keys must be integral, or %d throws.
        String s = String.format("%1$08d", entry.getKey());
        String s1 = String.format("%1$08d", entry1.getKey());
        return s.compareTo(s1);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareKeys((java.util.Map.Entry) obj, (java.util.Map.Entry) obj1);
    }
}
