/*
 * Swipe-to-refresh container whose touch handling can be switched off as a whole by
 * setCanRefresh(false).
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RefreshLayout extends SwipeRefreshLayout {
    private boolean mCanRefreshLayout = true;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean flag){
        this.mCanRefreshLayout = flag;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * When disabled it neither handles nor intercepts touches, so children still get them and a
     * pull starts no refresh.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanRefreshLayout && super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanRefreshLayout && super.onInterceptTouchEvent(ev);
    }
}
