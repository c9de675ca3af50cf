/*
 * ListView that adds an empty, non-selectable header view when constructed and its XListViewFooter
 * on the first setAdapter, then listens to its own scrolling. When pull-load is on and no load is
 * pending, onScroll calls the ahead-loading listener once the last visible position is within 5 of
 * the total count, or otherwise the load-more listener at the very end. Either call sets
 * mPullLoading and puts the footer in its loading state, and no further call is made until
 * stopLoadMore clears the flag. setPullRefreshEnable and stopRefresh only store flags here.
 */
package com.lorleria.muse.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-refresh header at position 0 (collapsed, so rows start at 1) and a
 * load-more footer. Near the end of the list (5 rows before it) the ahead-loading
 * listener is asked for the next page, at the end the load-more listener; one request at a time
 * until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * How many positions before the end the ahead-loading listener fires, counted against
     * totalItemCount, which includes the header and footer.
     */
    private static final int AHEAD_ROWS = 5;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface IXListViewAheadLoadingListener {
        void onAheadLoading();
    }

    private final XListViewFooter mFooterView;
    private IXListViewListener mListViewListener;
    private IXListViewAheadLoadingListener mAheadLoadingListener;
    private boolean mEnablePullLoad;
    private boolean mEnablePullRefresh;
    private boolean mPullLoading;
    private boolean mPullRefreshing;
    private boolean mIsFooterReady;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new XListViewFooter(context);
        // The header counts in totalItemCount and getHeaderViewsCount, so adapter rows start at
        // list position 1.
        addHeaderView(new View(context), null, false);
        // The super call makes the list deliver its own scroll callbacks to onScroll.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter so the adapter is wrapped with it, and the
        // flag stops a second setAdapter call from adding it again.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public XListViewFooter getFooterView() {
        return mFooterView;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setmIXListViewAheadLoadingListener(IXListViewAheadLoadingListener listener) {
        mAheadLoadingListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If total is no more than the header plus footer count, there are no data rows to page
        // after. A visibleItemCount of 0 means nothing is laid out yet.
        if (!mEnablePullLoad || mPullLoading || totalItemCount <= getHeaderViewsCount() + getFooterViewsCount() || visibleItemCount == 0) {
            return;
        }
        int last = firstVisibleItem + visibleItemCount;
        // Example: header, 20 rows and footer give total 22; with first 10 and visible 8, last is
        // 18, which is at least 17, so it fires. When this listener is set it also covers the
        // very-end case.
        if (mAheadLoadingListener != null && last >= totalItemCount - AHEAD_ROWS) {
            mPullLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            mAheadLoadingListener.onAheadLoading();
        } else if (mListViewListener != null && last >= totalItemCount) {
            mPullLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            mListViewListener.onLoadMore();
        }
    }
}
