/*
 * Configures one MultiFormatReader for QR codes only, with UTF-8 text and TRY_HARDER, then decodes
 * whole bitmaps by turning their ARGB pixels into luminance and binarizing them with
 * HybridBinarizer.
 */
package cn.miretec.musicflow.util.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** Decodes a QR code from a whole bitmap, such as a gallery photo. */
public final class BitmapDecoder {

	private final MultiFormatReader reader = new MultiFormatReader();

	public BitmapDecoder(Context context) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes ZXing spend more time looking for a code, favouring accuracy over
		// speed.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** The code found in bitmap, or null when bitmap is null or holds none. */
	public Result decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// decodeWithState keeps the hints set in the constructor, whereas the plain
			// decode(BinaryBitmap) would reset them.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))));
		} catch (NotFoundException e) {
			// A picture with no QR code is an expected outcome and is reported as null rather than
			// as an exception.
			return null;
		}
	}
}
