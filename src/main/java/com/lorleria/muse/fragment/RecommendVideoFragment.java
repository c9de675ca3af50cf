/*
 * Shows recommended videos one per page in a vertical pager, fetched from ApiManager in pages of
 * 6. Each request carries the server cursors context and contextPre, and handleVideoList replaces
 * them after every successful response. The page listener loads the next page when the
 * second-to-last item is selected. Pull-to-refresh is allowed only on the first item, and its
 * results are put in front of the list. A single videoList instance is shared with the adapter and
 * changed in place by every loader. A login-state event either reloads from the start or clears
 * item timestamps, and the time the fragment stays visible is reported to TrackManager.
 */
package com.lorleria.muse.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.adpater.VideoPagerAdapter;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐视频列表 Fragment
 */

public class RecommendVideoFragment extends BaseFragment {

    /**
     * One video per page; the adapter behind it holds the same videoList instance this class
     * changes.
     */
    @BindView(R.id.vp_recommend_video)
    VerticalViewPager mVerViewPager;
    /**
     * Hidden as soon as any first-page response arrives, whether or not it has data.
     */
    @BindView(R.id.layout_loading)
    View mLoadingView;
    /**
     * Shown only when a load fails while context and contextPre are both still "0", meaning
     * nothing has loaded yet.
     */
    @BindView(R.id.layout_error)
    View mErrorLayout;

    /**
     * Refreshing is enabled only while page 0 is selected, because refreshed items are inserted at
     * the front of the list.
     */
    @BindView(R.id.layout_refresh)
    RefreshLayout mRefreshLayout;

    @BindView(R.id.layout_guide)
    View mPullDownLayoutGuide;

    private VideoPagerAdapter pagerAdapter;
    /**
     * Created once in initVariables and never replaced; loaders clear it or add to it and then
     * pass it to the adapter again.
     */
    private List<VideoListData> videoList;

    /**
     * Holds every network subscription plus the RxBus login registration; all of them are disposed
     * together in onDestroyView.
     */
    private CompositeDisposable disposables;

    /**
     * Set each time the fragment is un-hidden; elapsed seconds since then are reported on hide and
     * on pause.
     */
    private long visibleStartTime;

    /**
     * 0 表示初始化或更新
     */
    private String context;

    /**
     * 0 表示初始化或更新
     */
    private String contextPre;
    /**
     * 视频列表的种类
     */
    private int getType;
    /**
     * Set to 0 in initVariables and not changed anywhere else in this class; sent with every
     * request.
     */
    private int topicId;
    /**
     * Set to 0 in initVariables and not changed elsewhere; reloadVideos sends a literal 0 instead
     * of this field.
     */
    private int videoId;

    /**
     * 视频翻页方向 0：第一次加载 2：向下翻页
     */
    private int direction;

    /**
     * Index of the last selected page, written only by the page listener.
     */
    private int currentPosition;

    /**
     * Starts from the stored preference, defaulting to true; it becomes false and is saved once
     * the user leaves page 0 or pulls to refresh.
     */
    private boolean showPullDownTip;

    /**
     * Stays false until onHiddenChanged runs; the logged-out reload reads it to keep the adapter
     * hidden while the fragment is not on screen.
     */
    private boolean isShown;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Reset to true on every selection, so the first drag past the last item is silent and
        // later drags show the bottom toast.
        private boolean skipBottomToast = true;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        // Last selected index; onPageScrolled compares against it to detect a move toward higher
        // indexes.
        private int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Once a move toward a higher index is seen, direction stays 2; only refresh, the
            // logged-out reload and handleVideoList assign it again.
            if (position > currentPage) {
                // 向下翻页
                direction = 2;
            }
            // Matches when the last item is fully settled (offset 0) while the user is still
            // dragging, which means a pull past the end of the list.
            if ((position == videoList.size() - 1) && positionOffset == 0 && positionOffsetPixels == 0 && scrollState ==
                    ViewPager.SCROLL_STATE_DRAGGING) {
                // 视频滑动至底部
                if (!skipBottomToast) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string
                            .scroll_up_bottom));
                }
                skipBottomToast = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Read before loadVideos can append, so the paging check uses the size the user is
            // currently scrolling through.
            int videoSize = videoList.size();

            currentPage = position;
            skipBottomToast = true;
            currentPosition = position;

            // The next-video trace fires only after a downward move has set direction to 2.
            if (direction == 2) {//向下
                TrackManager.traceSquareNextVideo(getActivity());
            }

            if (position == 0) {
                mRefreshLayout.setCanRefresh(true);
            } else {
                mRefreshLayout.setCanRefresh(false);
                if (showPullDownTip == true) {
                    showPullDownTip = false;
                    PreferenceUtils.putValue(getContext(), "recommend_pull_down_tips_new", false);
                }
            }
            // Example: with 6 videos, selecting index 4 appends the next page. With a single
            // video, videoSize - 2 is -1, so this never fires.
            if (position == videoSize - 2) {//倒数第二条时加载下一页
                loadVideos(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }
    };

    /**
     * Reload button on the error layout. Resetting both cursors to "0" makes loadData request the
     * first page, and lets the error layout appear again if that request fails.
     */
    @OnClick(R.id.tv_reload)
    void refresh() {
        // 重新加载网络数据
        context = "0";
        contextPre = "0";
        direction = 0;
        loadData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initVariables() {
        // Direction 0 together with "0" cursors marks the first request.
        direction = 0;
        context = "0";
        contextPre = "0";
        topicId = 0;
        videoId = 0;
        getType = 4;//默认推荐标签
        videoList = new ArrayList<>();
        disposables = new CompositeDisposable();
        // The cast to Boolean requires the preference to have been stored as a Boolean; putValue
        // below always stores false.
        showPullDownTip = (Boolean) PreferenceUtils.getValue(getContext(), "recommend_pull_down_tips_new", true);
    }

    @Override
    protected void initViews() {
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        pagerAdapter.setVideoType(getType);
        // The adapter receives the same list object, so later in-place changes to videoList are
        // what it displays.
        pagerAdapter.setVideos(videoList);
        mVerViewPager.setAdapter(pagerAdapter);
        mVerViewPager.setOnPageChangeListener(pageChangeListener);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh counts as having seen the pull-down tip, the same as leaving
                // page 0.
                if (showPullDownTip == true) {
                    showPullDownTip = false;
                    PreferenceUtils.putValue(getContext(), "recommend_pull_down_tips_new", false);
                }
                TrackManager.traceSquareRefreshVideo(getActivity(), "0");
                // append is false, so new items go in front and the refresh spinner is stopped
                // when the call ends.
                loadVideos(false);
            }
        });
        // Spinner start and end offsets of 40dp and 120dp, converted to pixels for this device.
        mRefreshLayout.setProgressViewOffset(true, DimenUtils.dip2px(getContext(), 40), DimenUtils.dip2px(getContext(),
                120));


        Disposable disposable = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleLoginState((UserLoginStateEvent) o);
            }

            public void handleLoginState(UserLoginStateEvent event) throws Exception {
                // When logged out, the first page is fetched again with "0" cursors. This path
                // does not call handleVideoList, so context and contextPre keep their earlier
                // values.
                if (!UserSession.getInstance().isLoggedIn()) {
                    //未登录时重新获取视频列表
                    direction = 0;
                    VideoListParam param = new VideoListParam();
                    param.setGettype(getType);
                    param.setPagesize(6);
                    param.setDirection(direction);
                    param.setContext("0");
                    param.setContext_pre("0");
                    param.setVideoid(videoId);
                    param.setTopicid(topicId);
                    Disposable disposable = ApiManager.getInstance().getVideoList(param).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onVideoListLoaded((VideoListRes) o);
                        }

                        public void onVideoListLoaded(VideoListRes data) throws Exception {
                            // 首先隐藏加载界面
                            mLoadingView.setVisibility(View.GONE);
                            // The list is replaced rather than appended; if data is null, the list
                            // ends up empty.
                            videoList.clear();
                            if (data.getData() != null) {
                                videoList.addAll(data.getData());
                            }
                            stampTimeStamps(videoList);
                            pagerAdapter.setVideos(videoList);
                            // Jumps to the first item without animation, because the old items are
                            // gone.
                            mVerViewPager.setCurrentItem(0, false);
                            if (pagerAdapter != null && !isShown) {
                                pagerAdapter.setHidden(true);
                            }
                        }
                    }, Functions.emptyConsumer());
                    disposables.add(disposable);
                } else {
                    //已登录时重置时间戳
                    resetTimeStamps(videoList);
                }
            }
        });
        disposables.add(disposable);
    }

    /**
     * Sets every item's timeStamp to 0; it runs when a login-state event arrives while the user is
     * logged in.
     */
    private void resetTimeStamps(List<VideoListData> videoList) {
        for (VideoListData v : videoList) {
            v.setTimeStamp(0);
        }
    }

    /**
     * Reads the clock once, so every item in one batch gets the same timestamp.
     */
    private void stampTimeStamps(List<VideoListData> videoList) {
        long timeStamp = System.currentTimeMillis();
        for (VideoListData v : videoList) {
            v.setTimeStamp(timeStamp);
        }
    }

    @Override
    protected void loadData() {
        mErrorLayout.setVisibility(View.GONE);

        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(6);
        param.setDirection(direction);
        param.setContext(context);
        param.setContext_pre(contextPre);
        param.setVideoid(videoId);
        param.setTopicid(topicId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onVideoListLoaded((VideoListRes) o);
            }

            public void onVideoListLoaded(VideoListRes data) throws Exception {
                // 首先隐藏加载界面
                mLoadingView.setVisibility(View.GONE);
                // Called before the empty check, so the cursors are updated even when the response
                // has no videos.
                handleVideoList(data, true);
                if ((data.getData() == null || data.getData().isEmpty()) || (data.getCode() == -200)) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string
                            .videoplayer_video_dismiss));
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLoadError((Throwable) o);
            }

            // Failures after the first page has loaded change no view.
            public void onLoadError(Throwable throwable) throws Exception {
                //视频列表加载失败
                if ("0".equals(context) && "0".equals(contextPre)) {
                    mLoadingView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        disposables.add(disposable);
    }

    /**
     * Restarts the list from the beginning with "0" cursors and videoid 0, but keeps the current
     * direction. HideTopicLoadingEvent is posted on success and on failure.
     */
    public void reloadVideos() {
        mErrorLayout.setVisibility(View.GONE);

        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(6);
        param.setDirection(direction);
        param.setContext("0");
        param.setContext_pre("0");
        param.setVideoid(0);
        param.setTopicid(topicId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onVideoListLoaded((VideoListRes) o);
            }

            public void onVideoListLoaded(VideoListRes data) throws Exception {
                RxBus.getInstance().post(new HideTopicLoadingEvent());
                // 首先隐藏加载界面
                mLoadingView.setVisibility(View.GONE);

                // Cleared first so that handleVideoList's append leaves only the fresh page in the
                // list.
                videoList.clear();
                handleVideoList(data, true);
                pagerAdapter.setVideos(videoList);
                mVerViewPager.setCurrentItem(0);
                if ((data.getData() == null || data.getData().isEmpty()) || (data.getCode() == -200)) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string
                            .videoplayer_video_dismiss));
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLoadError((Throwable) o);
            }

            public void onLoadError(Throwable throwable) throws Exception {
                RxBus.getInstance().post(new HideTopicLoadingEvent());
                //视频列表加载失败
                if ("0".equals(context) && "0".equals(contextPre)) {
                    mLoadingView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        disposables.add(disposable);
    }

    /**
     * append true comes from paging and adds at the end; false comes from pull-to-refresh and adds
     * at the front. Only code 1 changes the list.
     */
    private void loadVideos(final boolean append) {
        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(6);
        param.setDirection(direction);
        param.setContext(context);
        param.setContext_pre(contextPre);
        param.setVideoid(videoId);
        param.setTopicid(topicId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onVideoListLoaded((VideoListRes) o);
            }

            public void onVideoListLoaded(VideoListRes data) throws Exception {
                // Only refresh calls started the spinner, so only they stop it. Page loads leave
                // it untouched.
                if (!append) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (data.getCode() == 1) {//正常加载视频数据
                    handleVideoList(data, append);
                } else {
                    /*无更多视频*/
                    if (data.getCode() == 202) {
                        if (!append) {
                            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), "没有更多视频了");
                        }
                    }

                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLoadError((Throwable) o);
            }

            public void onLoadError(Throwable throwable) throws Exception {
                if (!append) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        disposables.add(disposable);
    }

    /**
     * Always takes the cursors from the response and sets direction to 2, so the next request
     * continues from this page even when it brought no videos.
     */
    private void handleVideoList(VideoListRes data, boolean append) {
        context = data.getContext();
        contextPre = data.getContext_pre();
        List<VideoListData> videoListData = data.getData();
        direction = 2;//往下翻
        if (null != videoListData && !videoListData.isEmpty()) {
            List<VideoListData> videos = data.getData();
            // Only the new batch gets a timestamp; items already in the list keep theirs.
            stampTimeStamps(videos);
            if (append) {
                videoList.addAll(videos);
            } else {
                //下拉刷新
                videoList.addAll(0, videos);
            }
            pagerAdapter.setVideos(videoList);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Set from hidden, so every later call records whether the fragment is currently on
        // screen.
        isShown = !hidden;
        if (pagerAdapter != null) {
            pagerAdapter.setHidden(hidden);
        }
        if (hidden) {
            // Integer division reports whole seconds, so 1999 ms is sent as "1".
            long during = System.currentTimeMillis() - visibleStartTime;
            TrackManager.traceSquareRmdElapse(getActivity(), String.valueOf(during / 1000));
        } else {
            visibleStartTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's resources and disposes every subscription, including the RxBus
        // registration made in initViews.
        pagerAdapter.release();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the same seconds-visible figure as hiding does, measured from the last time the
        // fragment was un-hidden.
        long during = System.currentTimeMillis() - visibleStartTime;
        TrackManager.traceSquareRmdElapse(getActivity(), String.valueOf(during / 1000));
    }
}
