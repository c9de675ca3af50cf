/*
 * Bitmap helpers for scaling, sampled and full decoding from a file, and rotation. Failures are
 * logged, and the helpers then return null or the unchanged input.
 */
package com.lorleria.muse.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

public class BitmapUtils {
	private static final String LOG_TAG = BitmapUtils.class.getSimpleName();
	
	public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return null;
		}
		
		float scalew = ((float)maxWidth) / w;
		float scaleh = ((float)maxHeight) / h;
		// The larger ratio makes the result cover the whole maxWidth by maxHeight box. For 400x200
		// into 100x100 the ratios are 0.25 and 0.5, so 0.5 wins and the result is 200x100. The
		// source bitmap is not recycled.
		float scale = (scalew >= scaleh) ? scalew : scaleh;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
	}
	
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		Bitmap bmp = null;

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			
			int inSampleSize = 1;
			// Doubles the power-of-two sample size while the halved size still meets both
			// requested sizes. For 4000x3000 with 1000x1000 it stops at 2, because the next
			// halving would give 750 rows, so the decode is about 2000x1500.
			while (options.outWidth / inSampleSize / 2 >= reqWidth && options.outHeight / inSampleSize / 2 >= reqHeight) {
				inSampleSize *= 2;
			}
			
			BitmapFactory.Options newOptions = new BitmapFactory.Options();
			newOptions.inSampleSize = inSampleSize;
			bmp = BitmapFactory.decodeFile(path, newOptions);			
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		return bmp;
	}
	
	public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
		if (degrees == 0 || bmp == null) {
			return bmp;
		}
		
		Matrix m = new Matrix();
		m.setRotate(degrees, ((float) bmp.getWidth() / 2), ((float) bmp
				.getHeight() / 2));
		try {
			Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, true);
			// Once a new bitmap is made the input is recycled, so callers must use only the
			// returned bitmap. If creation throws an Error such as out-of-memory, the original is
			// returned unrotated.
			if (bmp != bmp2) {
				bmp.recycle();
				bmp = bmp2;
			}
		} catch (Error ex) {
			
			ex.printStackTrace();
		}

		return bmp;
	}
	
	public static Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, o);
            return bitmap;
        } catch (Exception e) {
        	Log.e(LOG_TAG, e.getMessage());
		} catch (Error e) {
        	Log.e(LOG_TAG, e.getMessage());
		}
        
        return null;
	}
}
