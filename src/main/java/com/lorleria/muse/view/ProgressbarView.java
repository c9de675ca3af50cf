/*
 * Draws a horizontal bar of recorded progress that is divided into segments. Each draw paints a
 * background across mwidth, then a gradient fill up to progress/max of that width, then a vertical
 * line at each boundary in progressList; when bLastColor is set, it also paints the last segment
 * in progressLastColor. Callers record boundaries with onCountPause or addProgress while advancing
 * setProgress, and undo them step by step with removeProgress, which notifies
 * OnDelProgressListener once nothing is left. Sizes come from XML attributes or setWidth-style
 * setters and serve directly as drawing coordinates.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorleria.muse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有时间分割的进度条
 */

public class ProgressbarView extends View {
    //默认值
    private final int DEFAULT_WIDTH = 450;
    private final int DEFAULT_HEIGTH = 40;
    private final int DEFAULT_MAX = 100;
    private final int DEFAULT_PROGRESS = 0;
    private final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#760000");
    private final int DEFAULT_PROGRESS_BACK_COLOR = Color.parseColor("#EFEFEF");

    /**
     * Top-left corner of the bar; onDraw resets both to 0 on each pass.
     */
    private float startX;
    private float startY;

    private int progress = 0;
    private int max = 100;

    /**
     * Bar size in pixels, used as drawing coordinates in onDraw.
     */
    private float mwidth = 450;
    private float mhight = 40;

    private int proColor = DEFAULT_PROGRESS_COLOR;
    private int proBackColor = DEFAULT_PROGRESS_BACK_COLOR;
    /**
     * initView runs after these initializers and overwrites them; its default for the last-segment
     * color is gray, not proColor.
     */
    private int progressLastColor = proColor;
    private int progressDoubleSegColor = 0xff888888;

    private Paint paint;


    private int proColorStart = DEFAULT_PROGRESS_COLOR;
    private int proColorEnd = DEFAULT_PROGRESS_COLOR;
    /**
     * The two gradient stops for the progress fill; initView rewrites both entries in place.
     */
    private int[] mproColor = new int[]{proColorStart, proColorEnd};

    /**
     * Segment boundaries in the same units as progress; the last entry is treated as the total
     * recorded length.
     */
    private List<Integer> progressList;
    /**
     * Starts false, so the last segment is not highlighted until setbLastColor(true) is called.
     */
    private boolean bLastColor = !true;


    public ProgressbarView(Context context) {
        this(context, null);
    }

    public ProgressbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // pbv_width and pbv_height are read as pixel dimensions, falling back to 450 and 40.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressbarView, defStyleAttr, 0);
        //初始化自定义属性
        mwidth = typedArray.getDimension(R.styleable.ProgressbarView_pbv_width, DEFAULT_WIDTH);
        mhight = typedArray.getDimension(R.styleable.ProgressbarView_pbv_height, DEFAULT_HEIGTH);
        max = typedArray.getInteger(R.styleable.ProgressbarView_pbv_max, DEFAULT_MAX);
        progress = typedArray.getInteger(R.styleable.ProgressbarView_pbv_progress, DEFAULT_PROGRESS);
        proColor = typedArray.getColor(R.styleable.ProgressbarView_pbv_progressColor, DEFAULT_PROGRESS_COLOR);
        proBackColor = typedArray.getColor(R.styleable.ProgressbarView_pbv_progressBackColor, DEFAULT_PROGRESS_BACK_COLOR);
        progressDoubleSegColor = typedArray.getColor(R.styleable.ProgressbarView_pbv_segmentColor, 0xff888888);
        progressLastColor = typedArray.getColor(R.styleable.ProgressbarView_pbv_lastColor, 0xff888888);

        proColorStart = typedArray.getColor(R.styleable.ProgressbarView_pbv_startColor, DEFAULT_PROGRESS_COLOR);
        proColorEnd = typedArray.getColor(R.styleable.ProgressbarView_pbv_endColor, DEFAULT_PROGRESS_COLOR);
        mproColor[0] = proColorStart;
        mproColor[1] = proColorEnd;

        progressList = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //初始化背景条的
        startX = 0;
        startY = 0;
        paint.setColor(proBackColor);
        paint.setStrokeWidth(10);
        canvas.drawRect(startX, startY, mwidth, mhight, paint);

        //初始化progress
        Paint paintLinerar = new Paint();
        // The gradient spans only the filled part, so both colors stretch across the current fill.
        // For example, progress 30 with max 100 and width 450 gives an end x of 135.
        LinearGradient linearGradient = new LinearGradient(startX, startY,
                (float) progress / (float) max * mwidth, mhight, mproColor, null, Shader.TileMode.MIRROR);

        paintLinerar.setColor(proColor);
        paintLinerar.setStrokeWidth(4);
        paintLinerar.setShader(linearGradient);

        canvas.drawRect(startX, startY, (float) progress / (float) max * mwidth, mhight, paintLinerar);

        //初始化进度中断点
        paint.setStrokeWidth(4);
        paint.setColor(progressDoubleSegColor);
        // Each boundary b becomes a vertical line at x = b/max*mwidth, running from the top of the
        // bar down to mhight.
        if (progressList.size() > 0) {
            for (int i = 0; i < progressList.size(); i++) {
                canvas.drawLine((float) progressList.get(i) / (float) max * mwidth, startY, (float) progressList.get(i) / (float) max * mwidth, mhight - startY + startY, paint);
            }
        }
        //最后一段进度的着色
        paint.setColor(progressLastColor);
        paint.setStrokeWidth(10);

        // The highlight runs from the second-to-last boundary to the last one, or from 0 when only
        // one boundary exists.
        if (bLastColor) {
            if (progressList.size() == 1) {
                canvas.drawRect(startX, startY, (float) progressList.get(progressList.size() - 1) / (float) max * mwidth, mhight, paint);
            } else if (progressList.size() > 1) {
                canvas.drawRect((float) progressList.get(progressList.size() - 2) / (float) max * mwidth, startY, (float) progressList.get(progressList.size() - 1) / (float) max * mwidth, mhight, paint);
            }
        }
    }

    /**
     * 删除完成监听
     */

    private OnDelProgressListener listener;

    /**
     * 设置进度全部删除时的监听
     */
    public void setDelAllListener(OnDelProgressListener listener) {
        this.listener = listener;
    }

    public interface OnDelProgressListener {
        void onDelProgress();
    }

    //设置长度
    public void setMwidth(int width) {
        this.mwidth = width;
    }

    //设置最大值
    public void setMax(int max) {
        // Values of 0 or less are ignored. A valid max clears every boundary, because their
        // positions were relative to the old max, and turns the last-segment highlight off.
        if (max > 0) {
            this.max = max;
            progressList.clear();
            onCountResume();
        }

    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is not clamped; the fill always ends at progress/max*mwidth.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    //删除上一次点的数据
    public int removeProgress() {
        int progress = 0;
        int temp = 0;
        if (progressList.size() > 0) {
            temp = progressList.get(progressList.size() - 1);
            if (this.progress > temp) {
                this.progress = temp;
            } else {
                progressList.remove(progressList.size() - 1);
                if (progressList.size() == 0) {
                    this.progress = 0;
                    if (listener != null) {
                        listener.onDelProgress();
                    }
                } else {
                    this.progress = progressList.get(progressList.size() - 1);
                }
            }

        } else {
            this.progress = 0;
            if (listener != null) {
                listener.onDelProgress();
            }
        }
        progress = this.progress;

        setbLastColor(!true);
        return progress;
    }

    //添加一个进度点
    public void addProgress(int progressTemp) {
        if (progressTemp > 0) {
            progressList.add(progressTemp);

        }
    }



    /*
       方法名称： getAllProgress
       方法描述： 获取视频总进度
       @return  总进度
    */
    public int getAllProgress() {
        if (progressList.isEmpty()) {
            return 0;
        } else {
            return progressList.get(progressList.size() - 1);
        }
    }


    /*
   方法名称： setAllProgress
   方法描述： 重新设置视频进度
    */

    public void setAllProgress(List<Integer> allProgress) {

        progressList = allProgress;
        setProgress(allProgress.isEmpty() ? 0 : allProgress.get(allProgress.size() - 1));
    }


    /*
    方法名称： setbLastColor
    方法描述： 设置是否显示最后一段颜色
    @param  是否显示
     */
    public void setbLastColor(Boolean mbLastColor) {
        bLastColor = mbLastColor;
        invalidate();
    }

    /*
       方法名称： onCountStop
       方法描述： 停止
    */
    public void onCountStop() {

    }


    /*
       方法名称： onCountPause
       方法描述： 暂停
    */
    public void onCountPause() {
        addProgress(progress);
    }

    /*
       方法名称： onCountResume
       方法描述： 恢复，取消最后一段着色
    */
    public void onCountResume() {

        setbLastColor(false);
    }

    /*
       方法名称： getPauseListSize
       方法描述： 获取暂停列表的大小
       @return : 暂停列表的大小
    */
    public int getPauseListSize() {
        return progressList.size();
    }

    /*
       方法名称： setPauseListClear
       方法描述： 清除暂停记录列表
    */
    public void setPauseListClear() {
        progressList.clear();
    }


}
