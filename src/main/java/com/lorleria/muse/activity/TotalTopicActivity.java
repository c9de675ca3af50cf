/*
 * Lists topics from RankPresenter in an XListView under a collapsing app bar, with results
 * arriving through the FoundTopicCallback methods this activity implements. loadData calls
 * loadRank(0, this) behind a loading view, and the list's ahead-loading hook calls loadRank(1,
 * ...) for more. onTopicsLoaded either stops further loading on code 10001 or replaces the topics
 * and shows them. onRequestComplete ends the footer's loading state and picks content or error.
 */
package com.lorleria.muse.activity;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.TopicListAdapter;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.FoundTopicCallback;
import com.lorleria.muse.net.data.FoundTopicInfo;
import com.lorleria.muse.presenter2.RankPresenter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class TotalTopicActivity extends ButterKnifeBaseActivity implements FoundTopicCallback {

    @BindView(R.id.toolBar)
    Toolbar mToolbar;
    @BindView(R.id.cuteLine)
    View mCuteLine;
    @BindView(R.id.stateful_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.xlistview)
    XListView mXListView;

    private List<FoundTopicInfo> topics;
    private TopicListAdapter topicAdapter;
    private RankPresenter topicLoader;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_total_topic;
    }

    @Override
    protected void initVariables() {
        // The toolbar becomes the action bar before the list and loader are set up.
        setSupportActionBar(mToolbar);

        // topics starts as an empty list, not null. The error branch in onRequestComplete treats
        // an empty list the same as no list.
        topics = new ArrayList<FoundTopicInfo>();
        // The activity is its own callback, so each loadRank result arrives in onTopicsLoaded and
        // onRequestComplete.
        topicLoader = new RankPresenter(this);
    }

    @Override
    protected void initViews() {
        // setNestedScrollingEnabled exists on View only from API 21, so older devices skip it;
        // with it enabled, the list's scroll can drive the app bar's collapse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mXListView.setNestedScrollingEnabled(true);
        }
        // Pull-up loading stays on and pull refresh is off; the onRefresh and onLoadMore hooks
        // below stay empty because more items are requested from the ahead-loading listener
        // instead.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(false);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // The only place more items are requested; code 10001 in onTopicsLoaded later turns pull
        // loading off.
        mXListView.setmIXListViewAheadLoadingListener(new XListView.IXListViewAheadLoadingListener() {
            @Override
            public void onAheadLoading() {
                //加载更多
                topicLoader.loadRank(1, TotalTopicActivity.this);
            }
        });
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Same divider rule as the theme store: the line is visible only when the app bar is
        // collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mCuteLine.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    mCuteLine.setVisibility(View.VISIBLE);
                } else {
                    mCuteLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            topicLoader.loadRank(0, this);
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    private void showTopicList(List<FoundTopicInfo> list) {
        // The adapter is created on the first result with that list; later results only call
        // notifyDataSetChanged on the existing adapter.
        if (topicAdapter == null) {
            topicAdapter = new TopicListAdapter(this, list);
            mXListView.setAdapter(topicAdapter);
        } else {
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTopicsLoaded(List<FoundTopicInfo> list, int code) {
        // 10001 shows the footer's text and disables pull loading; the held topics and the adapter
        // are left unchanged.
        if (code == 10001) {
            mXListView.getFooterView().setTextViewVisibility(View.VISIBLE);
            mXListView.setPullLoadEnable(false);
        } else {
            // The previous list is replaced, not appended to.
            topics = list;
            showTopicList(topics);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int code) {
        // Runs first on every outcome so the footer never stays in its loading state.
        mXListView.stopLoadMore();
        if (code == 0) {
            mStatefulLayout.showContent();
        } else {
            // A failure shows the error view only when no list or an empty list is held. Otherwise
            // the existing items stay visible.
            if (null == topics || topics.isEmpty()) {
                mStatefulLayout.showError();
            }
        }
    }
}
