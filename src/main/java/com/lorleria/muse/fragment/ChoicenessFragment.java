/*
 * Shows a two-column staggered grid of SelectedData items with pull-to-refresh, an error page with
 * retry, and load-more as scrolling nears the end. Requests go through HistoryPresenter, which
 * reports back through the SelectedDataCallback methods of this fragment. The loading flag allows
 * one refresh or load-more request at a time and is cleared in onRequestComplete. The refreshing
 * flag, set before each request, decides whether the result replaces the list or is appended to
 * it. initVariables sets the context and loader that initAdapter and the listeners rely on.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.ChoicenessAdapter;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.callback.SelectedDataCallback;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.presenter2.HistoryPresenter;
import com.lorleria.muse.report.ExposureReporter;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessFragment extends BaseFragment implements SelectedDataCallback {

    /**
     * Number of columns in the staggered grid; the last-visible-position array read on each scroll
     * has one entry per column.
     */
    private final int spanCount = 2;

    /**
     * Gap between items in dp, converted to pixels in initRecyclerView.
     */
    private final int itemSpacing = 5;

    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;

    @BindView(R.id.layout_refresh)
    RefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ChoicenessAdapter adapter;

    private HistoryPresenter dataLoader;

    private Context context;

    /**
     * Passed as the argument to loadMusicList when returning from request 47; refresh passes 0 and
     * load-more passes 1.
     */
    private final int pageSize = 2;

    /**
     * Holds only the items from the latest refresh result. Pages appended by load-more go straight
     * to the adapter, so this list is empty only when the refreshed first page was empty.
     */
    private List<SelectedData> choicenessList = new ArrayList<>();


    /**
     * 请求进行中标志
     */
    private boolean loading = false;

    /**
     * 刷新中标志
     */
    private boolean refreshing = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choiceness;
    }

    @Override
    protected void initViews() {
        initAdapter();
        initRecyclerView();
        initRefreshListeners();
        initLoadMoreListener();
    }

    @Override
    protected void initVariables() {
        context = getContext();
        dataLoader = new HistoryPresenter(context);
    }

    @Override
    protected void loadData() {
        // Shows the loading state first; onRequestComplete later replaces it with content or an
        // error.
        mStatefulLayout.showLoading();
        refreshData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after returning from request 47 and scrolls to the position the result carries;
        // when no result intent is returned, the list is reloaded without scrolling.
        if (requestCode == 47) {
            // Marks the result as a replacement, so onSelectedDataReady clears and refills the
            // list.
            refreshing = true;
            dataLoader.loadMusicList(pageSize, this);
            if (data != null) {
                // Defaults to position 0, the top, when the extra is absent.
                mRecyclerView.smoothScrollToPosition(data.getIntExtra("extra_choiceness_position", 0));
            }
        }
    }

    /**
     * Starts a replacing load and scrolls to the top only if no request is in flight; a
     * pull-to-refresh during a pending load-more starts nothing new.
     */
    public void refreshData() {
        if (!loading) {
            loading = true;
            refreshing = true;
            dataLoader.loadMusicList(0, this);
            mRecyclerView.smoothScrollToPosition(0);
        }
        // Called even when no new request was started.
        adapter.isLoading();
    }

    protected void initAdapter() {
        adapter = new ChoicenessAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.addLoadMoreFooter(context);

    }

    private void initRecyclerView() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//这一句可以让Item的顺序稳定
        mRecyclerView.setLayoutManager(layoutManager);

        int itemSpacingInPixel = DimenUtils.dip2px(getContext(), itemSpacing);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(itemSpacingInPixel));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A list that can no longer scroll up is at its top, and there the layout manager
                // is told to recompute which column each item belongs to.
                if (recyclerView != null && !recyclerView.canScrollVertically(-1) && layoutManager != null) {
                    layoutManager.invalidateSpanAssignments();
                }
                // Runs on every scroll event, however small.
                ExposureReporter.reportExposure(recyclerView, context);
            }
        });
    }

    private void initRefreshListeners() {

        // 错误页面的刷新按钮被点击时加载数据
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // 下拉刷新被触发时加载数据
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mRefreshLayout.setProgressViewOffset(true, 0, DimenUtils.dip2px(context, 100));
    }

    private void initLoadMoreListener() {

        // Because it is set rather than added, this listener takes RecyclerView's single legacy
        // slot and runs alongside the one added in initRecyclerView.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                // 找出最大的 position 值，当做是最后一个 child View
                int[] into = new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(into);
                int lastPosition = findMaxValue(into);

                // Fires when the furthest visible position is within two of the end. With 20
                // items, columns at positions 17 and 18 give 18, and 18 >= 18 starts a load. With
                // no items every column reports -1, and -1 >= -2 also holds.
                if (lastPosition >= layoutManager.getItemCount() - 2) {
                    // The loading flag makes repeated scroll events before the response do
                    // nothing.
                    if (!loading) {
                        // Marks the coming result as an appended page rather than a replacement.
                        refreshing = false;
                        dataLoader.loadMusicList(1, ChoicenessFragment.this);
                        adapter.setLoadMoreLoading(true);
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Returns the largest entry. An empty array would give Integer.MIN_VALUE, but the caller
     * always passes one entry per column.
     */
    private int findMaxValue(int[] data) {

        int value = Integer.MIN_VALUE;

        for (int n : data) {
            if (n > value) {
                value = n;
            }
        }

        return value;
    }

    public void setData(List<SelectedData> selectedDataList) {
        adapter.setNewData(selectedDataList);
    }

    @Override
    public void onSelectedDataReady(List<SelectedData> selectedDataList, int requestType) {
        // Type 10001 marks the end of the data: the footer switches to its end state and the list
        // passed in is not used.
        if (requestType == 10001) {
            adapter.setLoadMoreEnd(true);
        } else {
            // Refresh sets this flag to true and load-more sets it to false, so it reflects the
            // most recently started request.
            if (refreshing) {
                choicenessList.clear();
                choicenessList.addAll(selectedDataList);
                setData(choicenessList);
            } else {
                adapter.addData(selectedDataList);
            }
        }
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Called after every request, so the spinner, the footer and the loading flag are reset
     * whatever the result.
     */
    @Override
    public void onRequestComplete(int requestCode) {
        mRefreshLayout.setRefreshing(false);

        adapter.setLoadMoreLoading(false);
        RxBus.getInstance().post(new HideTopicLoadingEvent());
        loading = false;

        // Code 0 shows the content. Any other code shows the error page only when the last refresh
        // gave nothing to display, so earlier items stay visible after a failed page.
        if (requestCode == 0) {
            mStatefulLayout.showContent();
        } else if (choicenessList.isEmpty()) {
            mStatefulLayout.showError();
        }
    }

}
