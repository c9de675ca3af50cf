/*
 * SurfaceView sized as a 9:16 box from the display height regardless of its measure specs, left
 * wherever its parent places it.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class ThemeSurfaceView extends SurfaceView{
    private final static String TAG="ThemeSurfaceView";
    private int height;
    private int width;
    private Context mContext;
    public ThemeSurfaceView(Context context) {
        super(context);
        mContext=context;
    }

    public ThemeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ThemeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a display height of 1920 gives round(1295.35) = 1295, and width 1295*9/16 = 728
        // in integer division.
        height=Integer.valueOf(String.valueOf(Math.round(DimenUtils.getDisplayHeight(mContext)*0.6746626686656672)));
        width=height*9/16;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

}
