/*
 * Shows a three-column grid of videos fetched through FoundPresenter, inside a StatefulLayout that
 * switches between loading, error and content states. initVariables builds the grid, the adapter
 * and the scroll listener, and loadData checks the network before starting the first request.
 * Scrolling near the end of the grid asks the presenter for more. Results come back through the
 * DataItemCallback methods: onDataItemReady hands the video list to the adapter or shows the empty
 * view, and onRequestComplete clears the loading flag and picks content or error.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FoundAdapter;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.callback.DataItemCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.HomePageData;
import com.lorleria.muse.net.data.MessageInfo;
import com.lorleria.muse.presenter2.FoundPresenter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.List;

/**
 * 新视频
 */

public class NewVideoActivity extends ButterKnifeBaseActivity implements DataItemCallback {

    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.cuteLine)
    View mCuteLine;
    @BindView(R.id.rv_newVideo)
    RecyclerView mRecyclerView;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.tv_empty)
    View mEmptyView;

    /**
     * Created in initVariables and attached to the RecyclerView; showVideos replaces its items
     * with each accepted result.
     */
    private FoundAdapter adapter;

    /**
     * Holds the most recent result that onDataItemReady accepted, that is, one with a non-null
     * video list and a code other than 10001.
     */
    private HomePageData videoResult;
    private FoundPresenter presenter;

    /**
     * Set by the scroll listener when it starts a request and cleared in onRequestComplete,
     * whatever the result code.
     */
    private boolean loading = false; // 防止多次滚动引起请求数据过多
    private List<MessageInfo> messages;

    private GridLayoutManager layoutManager;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_video;
    }

    @Override
    protected void initVariables() {
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.new_video);
        presenter = new FoundPresenter(this);
        adapter = new FoundAdapter();
        adapter.setContext(this);
        // The scroll listener reads this same manager to find the last visible position and the
        // item count.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // A 2 dp gap between grid cells, converted to pixels for this screen's density.
        int space = DimenUtils.dip2px(this, 2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The listener reads the layoutManager field, so it is installed after that field has been
        // assigned.
        setupLoadMore();
    }

    @Override
    protected void initViews() {
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The divider under the toolbar shows only while the app bar is fully collapsed; the
        // expanded state and every in-between state hide it.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    mCuteLine.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mCuteLine.setVisibility(View.VISIBLE);
                } else {
                    mCuteLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Offline, the error state is shown and no request is sent; the StatefulLayout refresh
        // callback runs loadData again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            // This is the same presenter call the scroll listener uses to load more.
            presenter.loadMoreFound(this);
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupLoadMore() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // A request starts only on a downward scroll (dy > 0) that reaches the last four
                // items. Example: with 30 items the threshold is 26, so showing position 26 or
                // later while scrolling down loads more, and scrolling up never does.
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - 4
                        && dy > 0
                        && !loading) {
                    // Set before the call so that the repeated onScrolled events of one fling do
                    // not send more requests until onRequestComplete clears the flag.
                    loading = true;
                    presenter.loadMoreFound(NewVideoActivity.this);
                    adapter.setFooterLoading(true);
                }
            }
        });
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Cleared on every completion, so a failed request still lets the next downward scroll try
        // again.
        loading = false;
        // Code 0 counts as success; any other code shows the error state only when messages is
        // null.
        if (resultCode == 0) {
            mStatefulLayout.showContent();
        } else {
            if (messages == null)
                mStatefulLayout.showError();
        }
    }

    @Override
    public void onDataItemReady(HomePageData result, int resultCode) {
        // 10001, or a null result or video list, shows the empty view; any other combination
        // goes to showVideos.
        if (resultCode == 10001 || result == null || result.getVideoList() == null) {
            //没有数据
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            this.videoResult = result;
            // result and its video list are non-null here, as showVideos calls
            // result.getVideoList() without checking.
            showVideos(result);
        }
    }

    /**
     * Replaces the adapter's items with the result's video list rather than appending to them.
     */
    public void showVideos(HomePageData result) {
        if (adapter != null) {
            adapter.setItems(result.getVideoList());
        }
    }
}
