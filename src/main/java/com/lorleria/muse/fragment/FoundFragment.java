/*
 * Shows a discovery page: a header view above a three-column video grid whose items come from
 * FoundPresenter. loadData shows the loading state and asks for the first page, scrolling near the
 * end asks for more, and a login-state event reloads the page. Results flow into onDataItemReady,
 * which renders, and onRequestComplete, which settles the loading, content or error state. The
 * refreshing flag decides whether rendered items replace or extend the grid, and loadingMore
 * allows only one scroll-triggered request at a time. The scroll offset also fades in the title
 * bar and pauses the header's auto-play.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FoundAdapter;
import com.lorleria.muse.callback.DataItemCallback;
import com.lorleria.muse.data.HomePageData;
import com.lorleria.muse.presenter2.FoundPresenter;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.FoundHeadView;
import com.lorleria.muse.view.FoundRecyclerView;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class FoundFragment extends BaseFragment implements DataItemCallback {

    @BindView(R.id.rv_newVideo)
    FoundRecyclerView mVideoRecycler;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.rl_activity_activeweb_titlebar)
    View mTitleBar;

    /**
     * True while the header may auto-play; cleared once the list scrolls past 150dp, so the
     * lifecycle callbacks do not restart it.
     */
    private boolean autoPlay = true;
    private FoundPresenter presenter;
    private FoundAdapter adapter;
    private HomePageData foundData;
    private FoundHeadView headView;
    private GridLayoutManager layoutManager;
    /**
     * Set when a scroll requests the next page and cleared in onRequestComplete; it blocks further
     * page requests in between.
     */
    private boolean loadingMore = false;
    /**
     * Set by reloadData so that renderFound replaces the header data and the items instead of
     * appending; it is cleared after rendering or on failure.
     */
    private boolean refreshing = false;
    /**
     * Last offset reported by the recycler; renderFound scrolls back to the top after a refresh
     * only when it is above 0.
     */
    private int scrollY = 0;
    private Context context;
    private Disposable loginSubscription;

    @Override
    protected void initViews() {
        // headView is built here using the context field that initVariables assigns.
        setupScrollListener();

        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // The retry action on the error state reruns the full first load, including the
                // loading indicator.
                loadData();
            }
        });
    }

    @Override
    protected void initVariables() {
        context = getActivity();

        presenter = new FoundPresenter(context);

        adapter = new FoundAdapter();
        adapter.setContext(context);

        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mVideoRecycler.setLayoutManager(layoutManager);
        mVideoRecycler.setAdapter(adapter);

        // Reload the page whenever the login state changes while the view is up (disposed in onDestroyView)
        loginSubscription = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
            @Override
            public void accept(UserLoginStateEvent event) throws Exception {
                reloadData();
            }
        });

        mVideoRecycler.setmIRecyclerHeightListener(new FoundRecyclerView.IRecyclerHeightListener() {
            @Override
            public void onGetScrollY(int scrollY) {
                FoundFragment.this.scrollY = scrollY;

                // h is 65dp in pixels. At density 2, h = 130, so scrollY 65 gives alpha 255*65/130
                // = 127, a half-opaque black bar. Multiplying before dividing keeps the integer
                // result from truncating to 0, and past h the bar is fully black.
                int h = DimenUtils.dip2px(getContext(), 65F);
                if (scrollY > h) {
                    mTitleBar.setBackgroundColor(Color.rgb(0, 0, 0));
                } else {
                    int alpha = 255 * scrollY / h;
                    mTitleBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                }

                // Past 150dp auto-play stops and autoPlay is cleared, so onResume and
                // onHiddenChanged leave it stopped; scrolling back above that point restarts it.
                if (scrollY > DimenUtils.dip2px(getContext(), 150F)) {
                    headView.stopAutoPlay();
                    autoPlay = false;
                } else {
                    headView.startAutoPlay();
                    autoPlay = true;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Unlike reloadData, this shows the loading state and leaves refreshing false, so
        // renderFound appends the results.
        mStatefulLayout.showLoading();
        presenter.loadFound(0, FoundFragment.this);
    }

    public void reloadData() {
        // No loading state is shown, so the current grid stays visible until renderFound replaces
        // it.
        refreshing = true;
        presenter.loadFound(0, FoundFragment.this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_found_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play resumes only if scrolling has not disabled it.
        if (headView != null && autoPlay) {
            headView.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null && autoPlay) {
            headView.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the login-event subscription made in initVariables, so later events no longer
        // reload a destroyed view.
        loginSubscription.dispose();
        if (headView != null) {
            headView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (headView != null && autoPlay) {
            if (hidden) {
                headView.stopAutoPlay();
            } else {
                headView.startAutoPlay();
            }
        }
    }

    @Override
    public void onDataItemReady(HomePageData result, int initCode) {
        // Any initCode other than 10001 renders the result; 10001 renders nothing and only ends a
        // pending refresh.
        if (initCode != 10001) {
            foundData = result;
            renderFound(foundData);
        } else {
            refreshing = false;
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Runs after every request, whether it succeeded or not: it hides the footer and lets the
        // scroll listener request another page.
        loadingMore = false;
        adapter.setFooterLoading(false);
        RxBus.getInstance().post(new HideTopicLoadingEvent());
        // Result code 0 shows the content. On any other code the error screen appears only if
        // nothing was ever loaded, so a failed refresh or page keeps the existing grid.
        if (resultCode == 0) {
            mStatefulLayout.showContent();
        } else {
            refreshing = false;
            if (foundData == null) {
                mStatefulLayout.showError();
            }
        }
    }

    private void setupScrollListener() {
        headView = new FoundHeadView(context);
        mVideoRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 30 items, the last visible position must reach 26 (30 - 4) while
                // scrolling down (dy > 0) to request more with mode 1.
                int pos = layoutManager.findLastVisibleItemPosition();
                if (pos >= layoutManager.getItemCount() - 4 && dy > 0 && !loadingMore) {
                    loadingMore = true;
                    presenter.loadFound(1, FoundFragment.this);
                    adapter.setFooterLoading(true);
                }
            }
        });
    }

    public void renderFound(HomePageData homePageData) {
        // The header is filled on the first render, while it has no data, or on a refresh; later
        // page results leave it unchanged.
        if (headView != null && (headView.getmFoundData() == null || refreshing)) {
            headView.setmFoundData(homePageData);
            adapter.setHeaderView(headView);
        }
        if (adapter != null) {
            if (refreshing) {
                adapter.setItems(homePageData.getVideoList());
                // When the grid was scrolled, it jumps to position 1 and then smooth-scrolls the
                // last step to the top, so the animation covers one item rather than the whole
                // list.
                if (scrollY > 0) {
                    mVideoRecycler.scrollToPosition(1);
                    mVideoRecycler.smoothScrollToPosition(0);
                }
                refreshing = false;
            } else {
                adapter.addItems(homePageData.getVideoList());
            }
        }
    }
}
