/*
 * Shows a vertically paged list of selected videos, whose pages come from VideoPagerAdapter.
 * HistoryPresenter fetches the data and reports back through SelectedDataCallback: the initial
 * load uses key 2, pull-to-refresh uses 0 and nearing the end uses 1. loadingMore blocks repeated
 * next-page requests until onRequestComplete. Each result replaces the whole list, and the pager
 * jumps to currentPosition, which the first time is found from the launching intent's "video_id".
 * The close button returns the presenter's status for the current video to the caller.
 */
package com.lorleria.muse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.adpater.VideoPagerAdapter;
import com.lorleria.muse.callback.SelectedDataCallback;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.presenter2.HistoryPresenter;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:精选列表
 */

public class RecommendListFragment extends BaseFragment implements SelectedDataCallback {

    @BindView(R.id.vvp_activityvideoplayer_vviewpager)
    VerticalViewPager mViewPager;

    @BindView(R.id.layout_state)
    StatefulLayout mStatefulLayout;

    @BindView(R.id.layout_refresh)
    RefreshLayout mRefreshLayout;
    private VideoPagerAdapter pagerAdapter;
    private CompositeDisposable disposables;
    private ArrayList<VideoListData> videos = new ArrayList<>();
    /**
     * Stays -1 until a page is selected or findInitialPosition matches the intent's video id.
     */
    private int currentPosition = -1;
    private int listType;
    private HistoryPresenter presenter;
    /**
     * Set by requestNext and cleared in onRequestComplete.
     */
    private Boolean loadingMore = false;

    /**
     * Latest pager scroll state, used to tell a drag past the last page from a settle.
     */
    private int pageScrollState;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // The first drag against the last page is silent and a second one shows the toast;
        // selecting any page resets it.
        private boolean firstBottomReached = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == videos.size() - 1) {
                // Zero offset on the last position while dragging means the user is pulling beyond
                // the final item.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        //滑动到最后一个item
                        if (!firstBottomReached) {
                            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.scroll_up_bottom));
                        }
                        firstBottomReached = false;
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            int size = videos.size();
            currentPosition = position;
            firstBottomReached = true;
            if (position == 0) {
                mRefreshLayout.setCanRefresh(true);
            } else {
                mRefreshLayout.setCanRefresh(false);
            }
            //接近列表末尾时请求下一页数据
            if ((size - 2) <= position) {
                if (!loadingMore) {
                    requestNext();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollState = state;
        }
    };

    @OnClick(R.id.imbtn_fragment_videoplayer_close)
    public void finishActivity() {
        // Before a page has been selected (-1, also when the intent's video id is not found) the
        // pager's current item is used instead.
        int position = currentPosition >= 0 ? currentPosition : mViewPager.getCurrentItem();
        Intent intent = new Intent();
        // Guards against an empty list, where the pager's current item 0 is not a valid index; the
        // result then has no extra.
        if (position < videos.size()) {
            int choice = presenter.getStatus(videos.get(position).getVideoinfo().getVideoid());
            intent.putExtra("extra_choiceness_position", choice);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_play_list_layout;
    }

    @Override
    protected void initVariables() {
        listType = 4;
        presenter = new HistoryPresenter(getActivity());
        // The stateful-layout retry calls this again, so it also creates a fresh list that reaches
        // the adapter only with the next result.
        videos = new ArrayList<>();
        pageScrollState = ViewPager.SCROLL_STATE_IDLE;
        disposables = new CompositeDisposable();
    }

    @Override
    protected void initViews() {
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        pagerAdapter.setVideoType(listType);
        // The adapter gets the same list instance; onSelectedDataReady mutates it and calls
        // setVideos again.
        pagerAdapter.setVideos(videos);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // Retry from the error state rebuilds the presenter, list and state, then repeats
                // the initial load.
                initVariables();
                loadData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before initViews has created the adapter; it passes the hidden state on to the
        // pages.
        if (null != pagerAdapter) {
            pagerAdapter.setHidden(!isVisibleToUser);
        }
    }

    @Override
    protected void loadData() {
        requestPrevious();
        Disposable loginDisposable = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
            @Override
            public void accept(UserLoginStateEvent event) throws Exception {
                if (UserSession.getInstance().isLoggedIn()) {
                }
            }
        });

        // Kept in disposables so the subscription ends with the view.
        disposables.add(loginDisposable);
    }

    private void requestPrevious() {
        presenter.loadVideoList(2, this);
    }

    private void requestRefresh() {
        presenter.loadVideoList(0, this);
    }

    private void requestNext() {
        presenter.loadVideoList(1, this);
        loadingMore = true;
    }

    public UserInfo getCurrentUserInfo() {
        // Returns null when no page is selected or the index is outside the list.
        if (currentPosition < 0 || currentPosition >= videos.size()) return null;
        else return videos.get(currentPosition).getVideoinfo().getUserinfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pagerAdapter.release();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public VideoPlayerFragment getCurrentFragment(){
        // The cast requires every page fragment to be a VideoPlayerFragment.
        VideoPlayerFragment activeFragment = (VideoPlayerFragment) pagerAdapter.getFragment(currentPosition);
        return activeFragment;
    }

    @Override
    public void onSelectedDataReady(List<SelectedData> result, int requestKey) {
        // Results with key 10001 are ignored. Every other result, next-page ones included,
        // replaces the whole list before the pager is repositioned.
        if(requestKey != 10001) {
            videos.clear();
            videos.addAll(result);
            pagerAdapter.setVideos(videos);
            mViewPager.setCurrentItem(findInitialPosition());
        }
    }

    @Override
    public void onRequestStart() {
        mStatefulLayout.showLoading();
    }

    @Override
    public void onRequestComplete(int requestKey) {
        loadingMore = false;
        // A refresh (key 0) always shows content; other keys show the error state when no videos
        // are loaded.
        if (requestKey == 0) {
            mStatefulLayout.showContent();
        } else {
            if (videos == null || videos.isEmpty()) {
                mStatefulLayout.showError();
            } else {
                mStatefulLayout.showContent();
            }
        }

        mRefreshLayout.setRefreshing(false);
    }

    /**
     * The first call searches the intent's "video_id" (default 0): for example, an id found at
     * index 3 sets currentPosition to 3, while no match leaves it at -1. Later calls reuse
     * currentPosition without searching.
     */
    private int findInitialPosition() {
        int videoId;
        if (currentPosition == -1) {
            videoId = getActivity().getIntent().getIntExtra("video_id", 0);
            for (int i = 0; i < videos.size(); i++) {
                if (((SelectedData) videos.get(i)).getVideoinfo().getVideoid() == videoId) {
                    currentPosition = i;
                    break;
                }
            }
            return currentPosition;
        } else {
            return currentPosition;
        }
    }
}
