/*
 * Applies a bitmap filter to one source bitmap and keeps the latest output. The filter is fixed at
 * construction. Each applyFilter call overwrites result, and getResult returns null until the
 * first call.
 */
package cn.miretec.musicflow.util;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageProcessor {

	static final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * One pool is shared by every instance and sized to the processor count reported when the
	 * class loads, for example 8 threads on an 8-core device.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(cpuCount);
	private static volatile boolean enabled = true;

	private final BitmapFilter filter;
	private final Bitmap source;
	private Bitmap result;

	public ImageProcessor(Bitmap source) {
		this.source = source;
		this.filter = new DefaultBitmapFilter();
	}

	public Bitmap getResult() {
		return result;
	}

	public Bitmap applyFilter(int level) {
		// level is widened to the float intensity, so 3 is passed as 3.0f.
		result = filter.apply(source, level);
		return result;
	}

}
