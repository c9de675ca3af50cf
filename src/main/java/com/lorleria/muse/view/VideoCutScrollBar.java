/*
 * A video trim bar: a strip of FRAME_SIZE thumbnails is shown as a dimmed full copy with the
 * chosen part drawn at full strength, under a selection window whose left and right margins set
 * the trimmed range. setVideoDuration must run before layout so that mPixPerSeconds exists;
 * onLayout then turns MIN_TIME and MAX_TIME into margin limits and, on the first pass, sets the
 * first window and asks the listener to start loading frames. Dragging a handle or the window
 * edits the margins, redraws the selection through setMaskBitmap, and reports start and end as
 * fractions of mFrameWidth through onScroll.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCutScrollBar extends RelativeLayout {
    /**
     * Limits on the selected length, in the same unit as the value passed to setVideoDuration,
     * since both are scaled by mPixPerSeconds.
     */
    public static final int MAX_TIME = 15 * 1000;
    public static final int MIN_TIME = 3 * 1000;
    public static final int FRAME_SIZE = 8;

    public static final int SCROLL_DIRECTION_LEFT = 0;
    public static final int SCROLL_DIRECTION_RIGHT = 1;
    public static final int SCROLL_DIRECTION_BAR = 2;

    private Context mContext;

    private RelativeLayout mRoot;
    private RelativeLayout mScrollLayout;
    private LinearLayout mFrameLayout;
    private TextView mTimeTxt;

    private VideoCutScrollBarListener mListener;

    /**
     * Margin bounds are recomputed in every onLayout from the opposite margin, so each one tracks
     * the other side's latest position.
     */
    private float mMaxRightMargin;
    private float mMinRightMargin;
    private float mMaxLeftMargin;
    private float mMinLeftMargin;

    private float mLastMotionX;

    private float mParentWidth;
    private float mFrameWidth;

    /**
     * Margins captured at ACTION_DOWN; each move adds the whole finger offset since the press to
     * these, not to the current margins, so rounding errors do not build up.
     */
    private int mScatterLeft;
    private int mScatterRight;

    /**
     * Let one handle own a gesture: each touch listener rejects events while the other handle is
     * being dragged.
     */
    private boolean mIsMovingLeft = false;
    private boolean mIsMovingRight = false;
    private boolean mIsMovingScrollBar = false;

    /**
     * Pixels of frame strip per unit of duration, so pixPerSeconds * MAX_TIME is the widest
     * allowed span in pixels.
     */
    private float mPixPerSeconds;
    private int mVideoDuration;

    /**
     * Selection edges as fractions from 0 to 1 of mFrameWidth.
     */
    private float mStartRatio = 0.0f;
    private float mEndRatio = 1.0f;

    private LayoutInflater mInflater;

    private View mLeft;
    private View mRight;
    private ImageView mIvMask;
    private ImageView mIvSelected;

    private Handler mHandler = new Handler();

    /**
     * mIsFirst limits the initial window setup to the first layout; mFrameBitmapDone stops
     * setMaskBitmap from snapshotting the strip again once the last frame is in.
     */
    private boolean mIsFirst = true;
    private boolean mFrameBitmapDone = false;

    private List<ImageView> mFrameImages = new ArrayList<>();
    private int mFramUnitWidth;

    /**
     * mOriBitmap is a snapshot of the frame strip and mAlphaBitmap its dimmed copy shown in
     * mIvMask.
     */
    private Bitmap mOriBitmap;
    private Bitmap mAlphaBitmap;

    public VideoCutScrollBar(Context context) {
        this(context, null);
    }

    public VideoCutScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRoot = (RelativeLayout)mInflater.inflate(R.layout.view_video_cut_scroll, this);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Both widths are derived from the screen width, not from the measured size. For example,
        // on a 1080 px screen where 20dp and 50dp convert to 60 and 150 px, the parent is 1020 and
        // the strip 930.
        mParentWidth = screenWidth - DimenUtils.dip2px(mContext, 20.0f);
        mFrameWidth = screenWidth - DimenUtils.dip2px(mContext, 50.0f);

        initView();
    }

    public void setListener(VideoCutScrollBarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();

        // The window is the parent width minus both margins, and that width holds two handle
        // widths plus the time span. With parent 1020, handles 45, duration 30000 and strip 930
        // (0.031 px per unit, MAX span 465, MIN span 93) and rightMargin 465, the left margin
        // ranges from 1020-(465+90+465)=0 to 1020-(465+90+93)=372.
        mMinLeftMargin = mParentWidth - (params.rightMargin + mRight.getWidth() * 2 + mPixPerSeconds * MAX_TIME);
        mMaxLeftMargin = mParentWidth - (params.rightMargin + mRight.getWidth() * 2 + mPixPerSeconds * MIN_TIME);
        mMaxRightMargin = mParentWidth - (params.leftMargin + mRight.getWidth() * 2 + mPixPerSeconds * MIN_TIME);
        mMinRightMargin = mParentWidth - (params.leftMargin + mRight.getWidth() * 2 + mPixPerSeconds * MAX_TIME);

        // A video shorter than MAX_TIME gives a span wider than the bar and a negative bound, so
        // the bound is clamped to the edge.
        if (mMinLeftMargin < 0)
            mMinLeftMargin = 0;
        if (mMinRightMargin < 0)
            mMinRightMargin = 0;

        if (mIsFirst) {
            //如果视频时长大于15s, 则设置初始margin
            if (mVideoDuration > MAX_TIME) {
                params.leftMargin = 0;
                // Sets the window to exactly MAX_TIME from the start: 1020-(90+465)=465, and the
                // end ratio becomes (930-465)/930 = 0.5, which is 15000 of 30000.
                params.rightMargin = (int) (mParentWidth - (mRight.getWidth() * 2 + mPixPerSeconds * MAX_TIME));
                mScrollLayout.setLayoutParams(params);

                mEndRatio = calculatePosition(mFrameWidth - params.rightMargin);
            }
            // Fires once, after any initial margins are set, so the first onScroll carries the
            // initial range.
            if (mListener != null) {
                mListener.onStartGetFrameBitmap();
                mListener.onScroll(mStartRatio, mEndRatio, SCROLL_DIRECTION_LEFT);
            }
            mIsFirst = false;
        }

    }

    private void initView() {
        mScrollLayout = (RelativeLayout) mRoot.findViewById(R.id.scroll_layout);
        View leftlayout = mRoot.findViewById(R.id.layout_left);
        View rightLayout = mRoot.findViewById(R.id.layout_right);

        mLeft = mRoot.findViewById(R.id.iv_left);
        mRight = mRoot.findViewById(R.id.iv_right);

        // Returning true consumes ACTION_DOWN so that the later MOVE and UP events come to the
        // same listener.
        leftlayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsMovingRight)
                    return false;
                onTouchLeft(event);
                return true;
            }
        });
        rightLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsMovingLeft)
                    return false;
                onTouchRight(event);
                return true;
            }
        });
        // The whole window drags only when neither handle is already moving.
        mScrollLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsMovingLeft || mIsMovingRight)
                    return false;
                onTouchScrollBar(event);
                return true;
            }
        });

        mFrameLayout = (LinearLayout) mRoot.findViewById(R.id.layout_frame);
        mIvMask = (ImageView) mRoot.findViewById(R.id.iv_mask);
        mIvSelected = (ImageView) mRoot.findViewById(R.id.iv_selected);

        mTimeTxt = (TextView)mRoot.findViewById(R.id.txt_time);

        initFrameView();
    }
    
    private void initFrameView() {
        // Rounds the tile width up so the tiles cover the strip: 930/8 = 116.25, plus 1.5 gives
        // 117, and 8 tiles give 936 px.
        mFramUnitWidth = (int)(mFrameWidth / FRAME_SIZE + 1.5f);
        for (int i = 0; i < FRAME_SIZE; ++i) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mFramUnitWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.addView(imageView, params);
            mFrameImages.add(imageView);
        }
    }

    /**
     * Can be called from any thread; the update is posted to the handler of the thread that built
     * the view. index must be between 0 and FRAME_SIZE-1, and arrival of the last index freezes
     * the strip snapshot used for the mask.
     */
    public void setFrameBitmap(final int index, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = mFrameImages.get(index);
                // Scales to the tile's current size, so the tiles must already be laid out.
                Bitmap scaleBitmap = BitmapUtils.scaleBitmap(bitmap, imageView.getWidth(), imageView.getHeight());
                imageView.setImageBitmap(scaleBitmap);

                if (index == FRAME_SIZE - 1) {
                    setMaskBitmap(mIvSelected);

                    mFrameBitmapDone = true;
                }
            }
        });
    }

    public void setTimeText(int time) {
        mTimeTxt.setText(String.format(mContext.getString(R.string.cut_video_time), time));
    }

    public void setVideoDuration(int duration) {
        mVideoDuration = duration;
        // Float division, so a zero duration gives an infinite rate instead of throwing.
        mPixPerSeconds = mFrameWidth / mVideoDuration;
    }

    private void onTouchLeft(MotionEvent event) {
        if (mListener != null)
            mListener.onScrollTouch();

        int action = event.getAction();
        float x = event.getRawX();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mIsMovingLeft = true;
                initData(x);
                break;
            case MotionEvent.ACTION_UP:
                mIsMovingLeft = false;
                reset();
                if (mListener != null)
                    mListener.onScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastMotionX;
                LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();
                // Rounds the offset and adds it to the margin at press time, then clamps. From
                // margin 0, a drag of +200 px gives 200 (below the 372 bound), and the start ratio
                // is 200/930 ≈ 0.215.
                params.leftMargin = (int)(deltaX + 0.5f) + mScatterLeft;
                if (params.leftMargin < mMinLeftMargin)
                    params.leftMargin = (int)mMinLeftMargin;
                if (params.leftMargin > mMaxLeftMargin)
                    params.leftMargin = (int)mMaxLeftMargin;
                mScrollLayout.setLayoutParams(params);

                setMaskBitmap(mIvSelected);

                mStartRatio = calculatePosition(params.leftMargin);
                if (mListener != null)
                    mListener.onScroll(mStartRatio, mEndRatio, SCROLL_DIRECTION_LEFT);
                break;
        }

    }

    private void onTouchRight(MotionEvent event) {
        if (mListener != null)
            mListener.onScrollTouch();

        int action = event.getAction();
        float x = event.getRawX();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mIsMovingRight = true;
                initData(x);
                break;
            case MotionEvent.ACTION_UP:
                mIsMovingRight = false;
                reset();
                if (mListener != null)
                    mListener.onScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastMotionX;
                LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();
                // Moving the finger right shrinks the right margin, so the offset is subtracted.
                params.rightMargin = mScatterRight - (int)(deltaX + 0.5f);
                if (params.rightMargin < mMinRightMargin)
                    params.rightMargin = (int)mMinRightMargin;
                if (params.rightMargin > mMaxRightMargin)
                    params.rightMargin = (int)mMaxRightMargin;
                mScrollLayout.setLayoutParams(params);

                setMaskBitmap(mIvSelected);

                // The end ratio is measured from the strip's left edge, so the right margin is
                // first turned into a position.
                mEndRatio = calculatePosition(mFrameWidth - params.rightMargin);
                if (mListener != null)
                    mListener.onScroll(mStartRatio, mEndRatio, SCROLL_DIRECTION_RIGHT);
                break;
        }
    }

    private void onTouchScrollBar(MotionEvent event) {
        if (mListener != null)
            mListener.onScrollTouch();

        int action = event.getAction();
        float x = event.getRawX();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mIsMovingScrollBar = true;
                initData(x);
                break;
            case MotionEvent.ACTION_UP:
                mIsMovingScrollBar = false;
                reset();
                if (mListener != null)
                    mListener.onScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastMotionX;
                LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();

                // The window keeps its width by shifting both margins by the same offset; at an
                // edge the margin is pinned to 0 and the far side is capped to its layout-time
                // bound.
                params.leftMargin = mScatterLeft + (int)(deltaX + 0.5f);
                params.rightMargin = mScatterRight - (int)(deltaX + 0.5f);
                if (params.leftMargin <= 0) {
                    params.leftMargin = 0;

                    if (params.rightMargin > mMaxRightMargin) {
                        params.rightMargin = (int) mMaxRightMargin;
                    }
                }
                if (params.rightMargin <= 0) {
                    params.rightMargin = 0;

                    if (params.leftMargin > mMaxLeftMargin) {
                        params.leftMargin = (int) mMaxLeftMargin;
                    }
                }

                mScrollLayout.setLayoutParams(params);

                setMaskBitmap(mIvSelected);

                mStartRatio = calculatePosition(params.leftMargin);
                mEndRatio = calculatePosition(mFrameWidth - params.rightMargin);
                if (mListener != null)
                    mListener.onScroll(mStartRatio, mEndRatio, SCROLL_DIRECTION_BAR);

                break;
        }
    }

    /**
     * Records the press point and current margins that the later ACTION_MOVE offsets are applied
     * to.
     */
    private void initData(float x) {
        mLastMotionX = x;
        LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();
        mScatterLeft = params.leftMargin;
        mScatterRight = params.rightMargin;
    }

    private void reset() {
        mLastMotionX = 0;
        mScatterLeft = 0;
        mScatterRight = 0;
    }

    private Bitmap getDrawingCache(View view) {
        // Draws the view into a new bitmap of its own size; the view must have a nonzero width and
        // height, or Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);

        return bitmap;
    }

    private Bitmap getAlphaBitmap(Bitmap oriBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 80 of 255 draws the copy at about 31% opacity, which is the dimmed look outside
        // the selection.
        paint.setAlpha(80);
        canvas.drawBitmap(oriBitmap, 0, 0, paint);
        return bitmap;
    }

    private void setMaskBitmap(ImageView view) {
        // While frames are still arriving, every call snapshots the strip again so new thumbnails
        // show up. The live strip is then hidden, and only the mask and selected images display
        // it.
        if (mOriBitmap == null || !mFrameBitmapDone) {
            mOriBitmap = getDrawingCache(mFrameLayout);
            mAlphaBitmap = getAlphaBitmap(mOriBitmap);
            mIvMask.setImageBitmap(mAlphaBitmap);
            mFrameLayout.setVisibility(GONE);
        }

        LayoutParams params = (LayoutParams) mScrollLayout.getLayoutParams();

        int leftPos = params.leftMargin;
        // Converts the right margin into the selection's right edge in strip coordinates by
        // removing both handle widths: 1020-465-90 = 465, so the target covers pixels 0 to 465.
        int rightPos = (int) (mParentWidth - params.rightMargin - mLeft.getWidth() * 2);

        Rect rec = new Rect(0, 0, mIvMask.getWidth(), mIvMask.getHeight());
        Rect target = new Rect(leftPos, 0, rightPos, rec.bottom);

        Bitmap output = mOriBitmap;
        // bitmap1 takes an opaque rectangle over the selection, and bitmap2 takes the full
        // snapshot.
        Bitmap bitmap1 = Bitmap.createBitmap(mOriBitmap.getWidth(), mOriBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap2 = Bitmap.createBitmap(mOriBitmap.getWidth(), mOriBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);

        canvas.setBitmap(bitmap1);

        // Only the rectangle's alpha matters for the DST_IN pass below; the colour is never seen.
        canvas.drawRect(target.left, target.top, target.right, target.bottom, paint);

        canvas.setBitmap(bitmap2);

        canvas.drawBitmap(output, 0f, 0f, null);

        paint.reset();
        paint.setAntiAlias(true);
        // DST_IN keeps bitmap2's pixels only where bitmap1 is opaque, so outside the selection
        // mIvSelected is clear and the dimmed mask shows through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap1, 0f, 0f, paint);

        paint.setXfermode(null);
        view.setImageBitmap(bitmap2);
    }

    private float calculatePosition(float value) {
        // Divides by the strip width, not the parent width, so margins come out as a fraction of
        // the strip.
        return value / mFrameWidth;
    }

    /**
     * onScrollTouch fires on every touch event over any part, onScrollUp on finger lift, and
     * onScroll with the current ratios and a SCROLL_DIRECTION_* value naming what moved.
     */
    public interface VideoCutScrollBarListener {
        void onStartGetFrameBitmap();
        void onScroll(float start, float end, int direction);
        void onScrollTouch();
        void onScrollUp();
    }
}
