/*
 * Container that lays a state overlay with loading, error and empty panels on top of its own
 * content, showing at most one panel at a time. When it has no content children declared in XML,
 * it hides itself entirely for the content state instead of just the overlay. The error panel's
 * refresh button forwards to an optional OnRefreshClickListener.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorleria.muse.R;

/**
 * 类描述：多种状态布局。
 */
public class StatefulLayout extends FrameLayout {

    /**
     * 布局中是否已有子View
     */
    private boolean mIsViewGroup;
    private View mStateRootView;
    private View mEmptyView;
    private View mLoadingView;
    private View mErrorView;
    private OnRefreshClickListener mRefreshListener;
    public void setOnRefreshListener(OnRefreshClickListener listener){
        mRefreshListener = listener;
    }
    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Counted before the state layout is inflated below, so only children declared in XML
        // count.
        mIsViewGroup = getChildCount() != 0;

        // Added last, so in the FrameLayout the overlay draws above the content.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_state, this);
        mStateRootView = findViewById(R.id.layout_state_root);
        mEmptyView = findViewById(R.id.layout_empty);
        mLoadingView = findViewById(R.id.layout_loading);
        mErrorView = findViewById(R.id.layout_net_error);

        initErrorView();
    }

    private void initErrorView() {
        // The click does not change the visible panel; the listener decides what to show next.
        mErrorView.findViewById(R.id.tv_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshListener != null){
                    mRefreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * With content, only the overlay hides so the content shows through. Without content, the
     * whole layout is hidden.
     */
    public void showContent() {
        if (mIsViewGroup) {
            mStateRootView.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    public void showOffline(){};
    public void showError(){
        // Restores whichever level showContent hid, then shows only the error panel.
        if (!mIsViewGroup && getVisibility() == GONE) {
            setVisibility(VISIBLE);
        } else if(mStateRootView.getVisibility() == GONE){
            mStateRootView.setVisibility(VISIBLE);
        }
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
    };

    public void showLoading() {
        // Restores whichever level showContent hid, then shows only the loading panel.
        if (!mIsViewGroup && getVisibility() == GONE) {
            setVisibility(VISIBLE);
        } else if(mStateRootView.getVisibility() == GONE){
            mStateRootView.setVisibility(VISIBLE);
        }
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    public void showEmpty(int resId) {
        // Restores whichever level showContent hid, then shows only the empty panel.
        if (!mIsViewGroup && getVisibility() == GONE) {
            setVisibility(VISIBLE);
        } else if(mStateRootView.getVisibility() == GONE){
            mStateRootView.setVisibility(VISIBLE);
        }
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    public interface OnRefreshClickListener{
        void onRefresh();
    }
}
