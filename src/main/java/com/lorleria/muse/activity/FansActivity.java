/*
 * Shows a paged list of fans for the user id passed in the "userid" extra. loadData checks
 * connectivity and shows either the error state or the loading state, then calls loadFans.
 * loadFans requests 20 entries after the cursor in mPageContext; on success it appends them to
 * mFansList, stores the returned cursor and refreshes the adapter. The list view's ahead-loading
 * callback calls loadFans again for the next page, and a 202 code from the server stops paging.
 * The app bar's collapse state switches a divider line on and off.
 */
package com.lorleria.muse.activity;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FansAdapter;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.FansParam;
import com.lorleria.muse.net.data.FansRes;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends ButterKnifeBaseActivity {

  @BindView(R.id.xListView)
  XListView mXListView;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.appBarLayout)
  AppBarLayout mAppBarLayout;
  @BindView(R.id.tv_empty)
  View mEmptyView;
  @BindView(R.id.cuteLine)
  View mCuteLine;
  @BindView(R.id.state_layout)
  StatefulLayout mStatefulLayout;
  /**
   * Paging cursor sent with each request; it starts at "0" and is replaced by the context returned
   * with each successful page.
   */
  private String mPageContext;
  /**
   * Falls back to 0 when the intent has no "userid" extra.
   */
  private int mUserId;
  private FansAdapter mAdapter;

  /**
   * Accumulates every page loaded so far; the adapter is created over this same list object.
   */
  private List<FansInfo> mFansList;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fans;
  }

  @Override
  protected void initVariables() {
    setSupportActionBar(mToolbar);
    mUserId = getIntent().getIntExtra("userid", 0);
    mPageContext = "0";
    mFansList = new ArrayList<>();
  }

  @Override
  protected void initViews() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mXListView.setNestedScrollingEnabled(true);
    }
    // Pull-up loading is on and pull-to-refresh is off. Both callbacks below are empty, so the
    // next page is fetched only through the ahead-loading listener.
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
    mXListView.setmIXListViewAheadLoadingListener(new XListView.IXListViewAheadLoadingListener() {
      @Override
      public void onAheadLoading() {
        loadFans();
      }
    });
    mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
      @Override
      public void onRefresh() {
        loadData();
      }
    });
    // The divider is visible only when the bar is fully collapsed; both the expanded and the
    // in-between states hide it.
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
    // With no network the error state shows and no request is sent; the stateful layout's refresh
    // callback calls loadData again to retry.
    if (!NetworkUtils.isNetworkAvailable(FansActivity.this)) {
      mStatefulLayout.showError();
    } else {
      mStatefulLayout.showLoading();
      loadFans();
    }
  }

  @OnClick
  public void onBackClick() {
    finish();
    overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
  }

  @Override
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
  }

  private void loadFans() {
    FansParam fansParam = new FansParam();
    fansParam.setTarget_userid(mUserId);
    fansParam.setPagesize(20);
    fansParam.setContext(mPageContext);
    ApiManager.getInstance().getFans(fansParam).subscribe(new Consumer<FansRes>() {
      @Override
      public void accept(FansRes fansRes) throws Exception {
        mXListView.stopLoadMore();
        mStatefulLayout.showContent();
        // Code 1 appends the page. For example, after two pages of 20 the list holds 40 entries
        // and the cursor is the second response's context.
        if (fansRes.getCode() == 1) {
          mFansList.addAll(fansRes.getData());
          if (!mFansList.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
          }
          mPageContext = fansRes.getContext();
          refreshAdapter(mFansList);
        }
        //没有更多了
        if (fansRes.getCode() == 202) {
          // Code 202 means no more data, so pull-up loading turns off. The footer text appears
          // only when at least 10 fans are listed, so a short list ends without it.
          mXListView.setPullLoadEnable(false);
          if (mFansList.size() >= 10) {
            mXListView.getFooterView().setTextViewVisibility(View.VISIBLE);
          }
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // On failure the footer spinner stops and, with nothing loaded yet, the error state is
        // shown. The cursor and list are unchanged, so a later scroll retries the same page.
        mXListView.stopLoadMore();
        if (mFansList.isEmpty()) {
          mStatefulLayout.showError();
        }
      }
    });
  }

  private void refreshAdapter(List<FansInfo> list) {
    // The first successful page creates the adapter around mFansList; later pages only call
    // notifyDataSetChanged.
    if (mAdapter == null) {
      mAdapter = new FansAdapter(FansActivity.this, list);
      mXListView.setAdapter(mAdapter);
    } else {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The adapter exists only after a successful page, so release runs only in that case.
    if (mAdapter != null) {
      mAdapter.release();
    }
  }
}
