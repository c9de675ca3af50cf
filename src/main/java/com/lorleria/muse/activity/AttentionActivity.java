/*
 * Shows a paged list of FansInfo entries returned by getAttention for the user id passed in the
 * intent. initVariables sets up the user id, the paging cursor and the backing list. initViews
 * wires the list widget so that ahead-loading fetches the next page. loadData checks the network
 * before fetching. loadFans sends the cursor with a page size of 20, appends each successful page
 * to fansList and advances the cursor. A 202 code stops further paging. fansList must exist before
 * any response arrives, because both response handlers read it.
 */
package com.lorleria.muse.activity;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FansAdapter;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.FansParam;
import com.lorleria.muse.net.data.FansRes;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends ButterKnifeBaseActivity {

    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.btn_back)
    ImageView mBackBtn;

    @BindView(R.id.xListView)
    XListView mXListView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;

    @BindView(R.id.cuteLine)
    View mCuteLine;

    @BindView(R.id.tv_empty)
    View mEmptyView;

    /**
     * Read from the "userid" extra and set to 0 when the extra is absent.
     */
    private int userId;
    /**
     * Paging cursor sent with each request. It starts at "0" and is replaced by res.getContext()
     * after every code 1 response, so the next loadFans asks for the following page.
     */
    private String context;
    /**
     * Holds every page loaded so far, in order. Pages are only appended here, and nothing removes
     * them.
     */
    private List<FansInfo> fansList;
    private FansAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initVariables() {
        setSupportActionBar(mToolbar);
        userId = getIntent().getIntExtra("userid", 0);
        context = "0";
        fansList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mToolbar.setTitle(getString(R.string.follow));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mXListView.setNestedScrollingEnabled(true);
        }
        // Only load-more is active. Pull-to-refresh is off, so the list is never reloaded from the
        // first page here.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(false);

        // Both methods are empty, so pages are fetched only through the ahead-loading listener
        // below.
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
                // Uses whatever cursor the last successful page left, or "0" before any.
                loadFans();
            }
        });

        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // The retry from the error or empty state goes through loadData, so the network is
                // checked again before requesting.
                loadData();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The divider shows only when the bar is fully collapsed; both expanded and
                // intermediate states hide it.
                if (state == State.EXPANDED) { //展开状态
                    mCuteLine.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) { //折叠状态
                    mCuteLine.setVisibility(View.VISIBLE);
                } else { //中间状态
                    mCuteLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // With no network the request is skipped entirely and only the error state is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            loadFans();
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Both back paths call finish first and then set the same closing animation.
        finish();
        // 设置关闭页面动画
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        // 设置关闭页面动画
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    private void loadFans() {
        FansParam param = new FansParam();
        param.setTarget_userid(userId);
        // Page size is fixed at 20; the 10-item footer threshold below is independent of it.
        param.setPagesize(20);
        param.setContext(context);
        // Raw Consumers receive Object, so each handler casts to FansRes or Throwable before
        // handing off.
        com.lorleria.muse.net.ApiManager.getInstance().getAttention(param)
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   onFansResponse((FansRes) o);
                               }

                               public void onFansResponse(FansRes res) throws Exception {
                                   // These run for every response, whatever its code, so the
                                   // spinner and loading state always end.
                                   mXListView.stopLoadMore();
                                   mStatefulLayout.showContent();

                                   // Example: after two code 1 pages of 20 items each, fansList
                                   // holds 40 entries and context holds the cursor from the second
                                   // response.
                                   if (res.getCode() == 1) {
                                       fansList.addAll(res.getData());
                                       // The empty view is only ever hidden here, never shown
                                       // again by this class.
                                       if (!fansList.isEmpty()) {
                                           mEmptyView.setVisibility(View.GONE);
                                       }
                                       context = res.getContext();
                                       showFans(fansList);
                                   }

                                   // 202 ends paging by disabling load-more. The footer text
                                   // appears only when at least 10 items are loaded, so a list of,
                                   // say, 7 ends without it.
                                   if (res.getCode() == 202) {
                                       mXListView.setPullLoadEnable(false);
                                       if (fansList.size() >= 10) {
                                           mXListView.getFooterView().setTextViewVisibility(View.VISIBLE);
                                       }
                                   }
                               }
                           }, new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   onFansError((Throwable) o);
                               }

                               // On error the spinner stops and, with nothing loaded yet, the error
                               // state is shown; the cursor stays, so the next load repeats this page.
                               public void onFansError(Throwable e) throws Exception {
                                   mXListView.stopLoadMore();
                                   if (fansList.isEmpty()) {
                                       mStatefulLayout.showError();
                                   }
                               }
                           }
                );
    }

    /**
     * The first call creates the adapter with the given list. Later calls ignore the argument and
     * only call notifyDataSetChanged.
     */
    private void showFans(List<FansInfo> list) {
        if (adapter == null) {
            adapter = new FansAdapter(this, list);
            mXListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
