/*
 * Produces small bitmaps and encoded bytes for sharing. compressBitmap encodes a PNG and retries
 * at smaller sizes until the bytes fit in 32768. thumbnailJpeg uses the same scaling step and
 * lowers JPEG quality. scaleBitmap is the cover-scaling step both paths share. decodeBitmap loads
 * a file as ARGB_8888, and appendTimestamp builds a time-suffixed identifier.
 */
package com.lorleria.commom.shareloginlib.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility method to handle bitmap operation.
 *
 */
public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    public static byte[] compressBitmap(final Bitmap bitmap) {
        // 180 is the starting side length, and compressToLimit reduces it on each retry.
        return compressToLimit(bitmap, 180);
    }

    /**
     * A null identifier yields just the millisecond count; otherwise "img", for example, becomes
     * "img" followed by that count.
     */
    public static String appendTimestamp(String identifier) {
        if (identifier == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return identifier + System.currentTimeMillis();
    }

    private static byte[] compressToLimit(Bitmap target,
                                          int maxLength) {
        if (target == null) {
            return null;
        }
        Bitmap result = scaleBitmap(target, maxLength, maxLength);
        if (result == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] resultByte = null;
        // Compress the bitmap to PNG format.
        try {
            result.compress(Bitmap.CompressFormat.PNG, 100, output);
            resultByte = output.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // scaleBitmap can hand back the caller's own bitmap, so only a distinct scaled copy is
            // recycled and the input stays usable for the retry below.
            if (target != result) {
                result.recycle();
            }

            try {
                output.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Retries always rescale from the original target, not the previous result, with integer
        // truncation: 180 becomes 135, then 101, then 75.
        if (resultByte != null && resultByte.length > 32768) {
            resultByte = compressToLimit(target, (int) (maxLength * 0.75));
        }

        return resultByte;
    }

    // return the bitmap scaled to cover 180x180
    public static Bitmap thumbnailJpeg(Bitmap source) {
        Bitmap result = scaleBitmap(source, 180, 180);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 100;
        // decrease the quality until the size is smaller than max length.
        while (output.toByteArray().length > 32768 && quality != 10) {
            // Each pass recompresses at the current quality, then lowers it by 10, so qualities
            // 100, 90 and on down to 20 are tried before the loop stops at 10.
            output.reset();
            result.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality = quality - 10;
        }
        try {
            output.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    private static Bitmap scaleBitmap(Bitmap source, int targetWidth, int targetHeight) {
        Bitmap result = null;
        if (source != null) {
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();
            // A zero-sized source cannot be scaled, and the null propagates so that
            // compressToLimit returns null.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                return null;
            }
            float scale1 = (float) targetWidth / (float) bitmapWidth;
            float scale2 = (float) targetHeight / (float) bitmapHeight;
            // The larger factor makes the result cover the target box rather than fit inside it: a
            // 1000x500 source with target 180 gives 0.18 and 0.36, picks 0.36, and yields 360x180.
            float scale = scale1 >= scale2 ? scale1 : scale2;

            Matrix localMatrix = new Matrix();
            localMatrix.postScale(scale, scale);
            result = Bitmap.createBitmap(source, 0, 0, bitmapWidth,
                    bitmapHeight, localMatrix, false);
        }

        return result;
    }

    public static Bitmap decodeBitmap(final String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoded bitmap will have the default ARGB_8888 format to keep the original info of the image
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } catch (Error e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
}
