/*
 * Lists the user's praise messages in an XListView, loaded through NewsPresenter and wrapped in a
 * StatefulLayout. loadData checks the network and requests page 1, and the list's ahead-loading
 * listener makes the same request as the user nears the end. Results arrive through the
 * MessageCallback methods: onMessagesReady appends each batch to messages, or stops paging on code
 * 10001. onRequestComplete ends the footer loading and picks content or error. The adapter is
 * created with the first batch and is only notified after that.
 */
package com.lorleria.muse.activity;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.PraiseAdapter;
import com.lorleria.muse.callback.MessageCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.data.MessageInfo;
import com.lorleria.muse.presenter2.NewsPresenter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

import java.util.List;

public class PraiseActivity extends ButterKnifeBaseActivity implements MessageCallback{
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.cuteLine)
    View mCuteLine;
    @BindView(R.id.xListView)
    XListView mListView;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.tv_empty)
    View mEmptyView;

    /**
     * Created in initVariables; every request in this screen asks it for page 1.
     */
    private NewsPresenter presenter;
    private PraiseAdapter adapter;
    /**
     * Null until the first batch that is not code 10001 arrives; onMessagesReady and
     * onRequestComplete both use null to mean nothing has been shown yet.
     */
    private List<MessageInfo> messages;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initVariables() {
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.get_praise);
        presenter = new NewsPresenter(this);
    }

    @Override
    protected void initViews() {
        // Lets the list take part in nested scrolling with the collapsing app bar, an API that
        // exists only from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mListView.setNestedScrollingEnabled(true);
        }
        // Loading at the bottom is on and pull-to-refresh is off; both XListView callbacks are
        // empty, so more data is requested only through the ahead-loading listener.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setmIXListViewAheadLoadingListener(new XListView.IXListViewAheadLoadingListener() {
            @Override
            public void onAheadLoading() {
                presenter.loadBanners(1,PraiseActivity.this);
            }
        });
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The divider under the toolbar shows only while the app bar is fully collapsed.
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
        // Offline, the error state is shown; its refresh callback calls loadData again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            presenter.loadBanners(1,this);
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        this.finish();
        // Closes with the slide_top_out animation; onBackPressed does the same, so both ways out
        // look alike.
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    /**
     * Builds the adapter from the first list it receives; later calls only notify the existing
     * adapter and do not pass it result.
     */
    private void updateList(List<MessageInfo> result) {
        if (adapter == null) {
            adapter = new PraiseAdapter(this, result);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessagesReady(List<MessageInfo> result, int resultCode) {
        // Code 10001 before any messages have loaded means there is nothing to show, so the empty
        // view appears.
        if (resultCode == 10001 && (messages == null)) {
            //没有数据
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // Code 10001 after earlier batches ends paging, and the footer text is shown only once
            // more than 10 messages are listed.
            if (resultCode == 10001){
                if (messages.size() > 10) {
                    mListView.getFooterView().setTextViewVisibility(View.VISIBLE);
                }
                mListView.setPullLoadEnable(false);
            }else {
                // The first batch becomes the list and later batches are appended to it before the
                // view is refreshed.
                if(messages == null)
                    messages = result;
                else
                    messages.addAll(result);
                mEmptyView.setVisibility(View.GONE);
                updateList(messages);
            }

        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Ends the footer's loading state on every completion, whether or not the request
        // succeeded.
        mListView.stopLoadMore();
        if (resultCode == 0) {
            mStatefulLayout.showContent();
        } else {
            // A failure switches to the error state only when no messages are on screen, so
            // content that has already loaded stays visible.
            if (messages == null)
                mStatefulLayout.showError();
        }
    }
}
