/*
 * ImageView that ignores its parent's measure specs, sizes itself as a 9:16 box from the display
 * height, and places itself centered horizontally 45dp below the top of its parent.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class ShareImageView extends ImageView {
    private int height;
    private int width;
    private Context mContext;
    private Boolean bShowflag=true;

    public ShareImageView(Context context) {
        super(context);
        mContext=context;
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    /**
     * Invalidates only when the flag actually changes.
     */
    public void setStyleType(boolean flag){
        if(!(bShowflag.equals(flag))){
            this.bShowflag=flag;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a display height of 1920 gives round(1203.24) = 1203, and width 1203*9/16 = 676
        // in integer division. The String round trip converts Math.round's long to an int.
        height=Integer.valueOf(String.valueOf(Math.round(DimenUtils.getDisplayHeight(mContext)*0.6266866566716641)));
        width=height*9/16;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measureWidth = DimenUtils.getDisplayWidth(mContext);//在此处获得了测量屏幕的的宽度
        if(changed) { //为True表示进行了相关定位
            layout((measureWidth - width) / 2, DimenUtils.dip2px(mContext, 45), (measureWidth - width) / 2 + width, DimenUtils.dip2px(mContext, 45) + height);
        }
    }

}
