/*
 * A Glide bitmap transformation that redraws the whole image with rounded corners on an ARGB_8888
 * bitmap of the same size. The radius is given in dp and turned into pixels once, in the
 * constructor. getId adds the rounded pixel radius to the class name, so transformations with
 * different radii get separate cache keys.
 */
package com.lorleria.muse.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // The default radius is 5 dp.
        this(context, 5);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density. For example, a density of 3 and 10 dp give a radius of
        // 30 px, and getId then ends in "30".
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        // Takes a same-size bitmap from Glide's pool when one is free; otherwise it allocates a
        // new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The source fills the rectangle through the shader, so only the corner areas outside the
        // rounded rect are left undrawn.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
