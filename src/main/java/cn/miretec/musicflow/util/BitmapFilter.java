/*
 * Contract for effects that turn a source bitmap into a filtered bitmap at a given intensity.
 */
package cn.miretec.musicflow.util;

import android.graphics.Bitmap;

interface BitmapFilter {
	public Bitmap apply(Bitmap source, float intensity);
}
