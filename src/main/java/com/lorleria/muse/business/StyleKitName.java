package com.lorleria.muse.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Drawing of the 720x720 share poster: the template image as background, the video cover in a
 * frame in the middle and the share link under it.
 */
public class StyleKitName {

    /**
     * Coordinates assume a 720x720 canvas. The image at thumbPath fills the canvas, and the image
     * at iconPath fills the frame.
     */
    public static void drawPoster(Canvas canvas, Context context, String iconPath, String thumbPath, String url) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.BLACK);
        drawImage(canvas, thumbPath, new RectF(0, 0, 720, 720), paint);
        paint.setColor(Color.WHITE);
        // White frame 8 px wider than the cover on each side: 156..564 around 164..556.
        canvas.drawRect(new RectF(156, 96, 564, 600), paint);
        drawImage(canvas, iconPath, new RectF(164, 104, 556, 592), paint);
        if (url != null) {
            paint.setTextSize(22);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(url, 360, 660, paint);
        }
    }

    private static void drawImage(Canvas canvas, String path, RectF dst, Paint paint) {
        // A null, empty or undecodable path draws nothing, so the black background or the white
        // frame shows through.
        Bitmap bitmap = path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // Stretched to dst; the aspect ratio is not kept.
            canvas.drawBitmap(bitmap, null, dst, paint);
            bitmap.recycle();
        }
    }
}
