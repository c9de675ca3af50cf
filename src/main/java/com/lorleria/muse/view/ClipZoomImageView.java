/*
 * Lets the user drag and pinch-zoom an image under a frame of a set width/height ratio, centred in
 * the view, and copies what the frame shows into a new bitmap. Both gestures change one Matrix,
 * and every change goes through applyMatrix, which scales up and shifts the image so it covers the
 * frame. onLayout sets the first matrix: the image is scaled to just cover the frame and centred
 * in the view. It does this once per image or ratio, because setImageBitmap and setRatio clear the
 * flag so the next layout runs it again.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that can be dragged and pinch-zoomed under a centred clip frame of the given
 * width/height ratio; the image always covers the frame. clip() returns the framed part.
 */
public class ClipZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private double ratio = 1.0;
    /**
     * True once onLayout has fitted the current image to the current frame.
     */
    private boolean initialised;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus point, so the spot between the fingers stays under
                // them.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        initialised = false;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initialised = false;
    }

    private RectF frame() {
        float w = getWidth();
        // The frame takes the full view width with height = width / ratio, or the full height if
        // that is too tall. Example: a 1080x1920 view with ratio 0.5 gives h = 2160 > 1920, so h =
        // 1920, w = 960, left = 60, top = 0.
        float h = (float) (w / ratio);
        if (h > getHeight()) {
            h = getHeight();
            w = (float) (h * ratio);
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped until there is an image and a measured width, then done only once until the flag
        // is cleared.
        if (!initialised && getDrawable() != null && getWidth() > 0) {
            RectF f = frame();
            float dw = getDrawable().getIntrinsicWidth();
            float dh = getDrawable().getIntrinsicHeight();
            // The larger of the two scales makes both sides cover the frame and lets one overflow.
            // Example: a 960x1920 frame and a 1000x1000 image give max(0.96, 1.92) = 1.92, so the
            // image becomes 1920x1920.
            float scale = Math.max(f.width() / dw, f.height() / dh);
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
            initialised = true;
            applyMatrix();
        }
    }

    /** Keeps the image at least as large as the frame and covering it. */
    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        RectF f = frame();
        RectF img = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(img);
        // min > 1 means the image is smaller than the frame on at least one side. It is scaled
        // about the frame centre until it covers, and its bounds are mapped again for the shift
        // below.
        float min = Math.max(f.width() / img.width(), f.height() / img.height());
        if (min > 1f) {
            matrix.postScale(min, min, f.centerX(), f.centerY());
            img.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(img);
        }
        // Shifts the image only by the gap at an edge that lies inside the frame. Because the
        // image is now at least as large as the frame, at most one edge per axis can have a gap.
        float dx = img.left > f.left ? f.left - img.left : img.right < f.right ? f.right - img.right : 0;
        float dy = img.top > f.top ? f.top - img.top : img.bottom < f.bottom ? f.bottom - img.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags go on only while no pinch is in progress, so two-finger motion does not also pan
        // the image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumed, so the view keeps getting every event of the gesture.
        return true;
    }

    public Bitmap clip() {
        RectF f = frame();
        // At least 1x1, because Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) f.width()), Math.max(1, (int) f.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the frame's top-left corner to the bitmap origin; draw renders the whole view, but
        // only the part under the frame lands in the bitmap.
        canvas.translate(-f.left, -f.top);
        draw(canvas);
        return bitmap;
    }
}
