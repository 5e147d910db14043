/*
 * Blurs a bitmap into a new ARGB_8888 bitmap with a separable box blur: a horizontal pass from
 * pixels into rows, then a vertical pass from rows back into pixels, each averaging 2 * radius + 1
 * samples per channel.
 */
package cn.miretec.musicflow.util;

import android.graphics.Bitmap;

/**
 * Box blur: radius is intensity / 4, between 1 and 25 pixels.
 */
public class DefaultBitmapFilter implements BitmapFilter {

	@Override
	public Bitmap apply(Bitmap source, float intensity) {
		// Example: intensity 10 gives Math.round(2.5) = 3; intensity 0 gives 1, and 200 gives 50,
		// capped to 25.
		int radius = Math.max(1, Math.min(25, Math.round(intensity / 4)));
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		int[] rows = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		blur(pixels, rows, w, h, radius, 1, w);
		blur(rows, pixels, h, w, radius, w, 1);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** Averages each pixel with radius neighbours either side along lines of len pixels. */
	private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		int n = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int[] sum = new int[4];
			// Seeds the window for position 0; indices outside the line are clamped, so edge
			// pixels are counted several times.
			for (int i = -radius; i <= radius; i++) {
				add(sum, in[base + clamp(i, len) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
				// Slides the window by adding the pixel entering at i + radius + 1 and dropping
				// the one leaving at i - radius, so the work per pixel does not grow with the
				// radius.
				add(sum, in[base + clamp(i + radius + 1, len) * step], 1);
				add(sum, in[base + clamp(i - radius, len) * step], -1);
			}
		}
	}

	private static int clamp(int i, int len) {
		return Math.max(0, Math.min(len - 1, i));
	}

	private static void add(int[] sum, int pixel, int sign) {
		// >>> keeps alpha unsigned; with radius 25 a channel sum is at most 51 * 255, well within
		// int.
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * (pixel >> 16 & 0xff);
		sum[2] += sign * (pixel >> 8 & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}
}
