package cn.miretec.musicflow.util;

import java.util.WeakHashMap;

/**
 * Keys are held weakly, so an entry disappears once its key is otherwise unreachable. This map is
 * not synchronized.
 */
public class WeakCacheMap extends WeakHashMap {
	/**
	 * Constructs a new empty {@code WeakCacheMap} instance.
	 */
	public WeakCacheMap() {
		super();
	}
}
