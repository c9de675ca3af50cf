// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: RecyclerView adapter over a list, one item layout, footer views and load-more paging.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int FOOTER_VIEW = 0x00000333;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mFooterLayout;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private int mPreLoadNumber = 1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            mPreLoadNumber = preLoadNumber;
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    /** No more pages: paging stops until setEnableLoadMore(true) or setNewData. */
    public void loadMoreEnd(boolean gone) {
        // gone is ignored in this stub, which has no load-more view. In the library, gone chooses
        // between hiding that view and showing its end view.
        mLoading = false;
        mLoadMoreEnable = false;
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == FOOTER_VIEW) {
            ViewGroup old = (ViewGroup) mFooterLayout.getParent();
            if (old != null) {
                old.removeView(mFooterLayout);
            }
            return createBaseViewHolder(mFooterLayout);
        }
        return createBaseViewHolder(mLayoutInflater.inflate(getLayoutId(viewType), parent, false));
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < mData.size()) {
            convert(holder, mData.get(position));
        }
        autoLoadMore(holder, position);
    }

    private void autoLoadMore(K holder, int position) {
        if (!mLoadMoreEnable || mLoading || mRequestLoadMoreListener == null || mData.isEmpty()
                || position < getItemCount() - mPreLoadNumber) {
            return;
        }
        mLoading = true;
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }
}
