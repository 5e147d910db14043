/*
 * Bitmap helpers that decode large images at a reduced size and cut round covers.
 * decodeSampledBitmap reads the image bounds first, asks calculateInSampleSize for a scale factor,
 * and then decodes with that factor. transform works on a bitmap that is already decoded.
 */
package cn.miretec.musicflow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtils {

	/**
	 * options must already hold outWidth and outHeight from a bounds-only decode. Each ratio is
	 * rounded and the smaller one is taken: a 2000x3000 image against 480x800 gives round(4.17)=4
	 * and round(3.75)=4, so 4. An image that already fits gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, 
			int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = Math.min(heightRatio, widthRatio);
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String pathToFile) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns null and only fills in the sizes, so no
		// pixels are allocated yet.
		BitmapFactory.decodeFile(pathToFile, options);

		// 480x800 is a fixed target, and the decoder may round the factor down to a power of two.
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		options.inJustDecodeBounds = false;

		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(pathToFile, options);
	}

	/** Makes round covers: a new square bitmap holding the centred circle of source; source is left as it is. */
	public static Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so the centred square lines up with the result: for a 300x200 source,
		// size is 200 and the shift is (-50, 0).
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return result;
	}
}
