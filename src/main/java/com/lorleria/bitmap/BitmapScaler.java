/*
 * Scales a bitmap uniformly so that it covers at least the requested width and height, returning
 * null when the source is null or has a zero dimension.
 */
package com.lorleria.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {
	private static final String TAG = BitmapScaler.class.getSimpleName();

    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

	/**
	 * 按宽高中较大的比例等比缩放图片
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight)
	{
		Bitmap newBm = null;
		if (origin != null) {
			int width = origin.getWidth();
			int height = origin.getHeight();
			if(width != 0 && height != 0){
				float scaleWidth = (float) newWidth / width;
				float scaleHeight = (float) newHeight / height;
				// For example, a 200x100 source asked for 100x100 gives ratios 0.5 and 1.0; 1.0 is
				// picked, so the result stays 200x100 and covers the target.
				float scale = scaleWidth >= scaleHeight ? scaleWidth : scaleHeight;	//选较大比例，等比缩放保证图片不变形
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				newBm = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
			}
		}
		return newBm;
	}
	
	
}
