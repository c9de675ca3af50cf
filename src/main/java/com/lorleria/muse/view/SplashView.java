/*
 * Launch screen that shows an image and a skip label counting down over a 3 s timer, then calls
 * SplashViewListener.goToNext. A tap on the image passes true; a skip tap or the timer running out
 * passes false. Tapping cancels the timer first, so the listener is called once. Detaching from
 * the window cancels the timer and resets the count to 3.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;

/**
 * 类描述：自定义应用启动页
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {

    private ImageView mSplashView;
    private TextView mTimeView;
    private SplashViewListener mListener;
    private Context mContext;
    /**
     * Seconds shown on the skip label. It starts at 3 and each timer tick lowers it by one.
     */
    private int mCount = 3;
    private RelativeLayout mRoot;
    private BarAnimation mAnimation;

    public void setSplashViewListener(SplashViewListener listener){
        this.mListener = listener;
    }

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_splash, this);
        mAnimation = new BarAnimation(mRoot,3,false);
        initView();
    }

    private void initView() {
        mSplashView = (ImageView) findViewById(R.id.splash_img);
        mTimeView = (TextView) findViewById(R.id.timer);
        mSplashView.setOnClickListener(this);
        mTimeView.setOnClickListener(this);
        // Shows the starting value 3 before any tick.
        mTimeView.setText(String.format(mContext.getString(R.string.skip),mCount));
    }


    /**
     * Created as a field initializer, so it exists before initView runs. Ticks every 1000 ms
     * across 3000 ms, and each tick rewrites the label with the lowered count.
     */
    private CountDownTimer mTimer = new CountDownTimer(3000,1000) {
        @Override
        public void onTick(long l) {
            mCount--;
            mTimeView.setText(String.format(mContext.getString(R.string.skip),mCount));
        }

        @Override
        public void onFinish() {
            // With no listener set, finishing leaves the splash on screen.
            if (mListener == null) return;
            mListener.goToNext(false);
        }
    };

    /**
     * Starts the countdown and the image load together, then makes the view visible.
     */
    public void loadData(String image){
        mTimer.start();
        ImageLoader.getInstance().displayOriginalImage(mContext,image,mSplashView);
        setVisibility(VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.splash_img:
                // The timer is cancelled for both the image tap and the skip tap, so onFinish
                // does not call goToNext(false) a second time.
                mTimer.cancel();
                if (mListener == null) return;
                mListener.goToNext(true);
                break;
            case R.id.timer:
                mTimer.cancel();
                if (mListener == null) return;
                mListener.goToNext(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null){
            mTimer.cancel();
            // The label text is not rewritten here; it shows 3 again only after a later tick or a
            // new instance.
            mCount = 3;
        }
    }

    public interface SplashViewListener{
        void goToNext(boolean isImage);
    }
}
