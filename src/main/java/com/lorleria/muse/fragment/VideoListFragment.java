/*
 * Shows a vertically paged feed of videos inside the player activity and grows it in both
 * directions as the user swipes. initVariables reads the intent and initViews builds the pager.
 * loadData then either takes a cached list or requests a first page, and handleVideoResult appends
 * the result and jumps to the requested video. The page listener records the drag direction;
 * landing near either end calls loadPrevious or loadNext, whose results are prepended to or
 * appended to the one shared videoList. Every request and the login listener go into one
 * CompositeDisposable, which is disposed with the view.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.adpater.VideoPagerAdapter;
import com.lorleria.muse.cache.SelectedVideoCache;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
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

public class VideoListFragment extends BaseFragment {


    private ArrayList<VideoListData> videoList;
    /**
     * Sent as the request direction. It is read from the intent, where 3 turns on single mode, and
     * the page listener overwrites it with 1 or 2 on every scroll.
     */
    private int direction;
    /**
     * Paging cursors returned by the server. Both start as "0" until the first response arrives.
     */
    private String nextContext;
    private String prevContext;
    private int topicId;
    private int videoId;
    /**
     * Selects which list to fetch, and is also the key for the cached list checked in loadData.
     */
    private int getType;
    /**
     * Equals topicId for get types 1 and 2; otherwise it is taken from the intent, with 0 when
     * absent.
     */
    private int targetId;
    /**
     * Last prepended batch. It is kept so that a second drag at the top edge can jump to the end
     * of it.
     */
    private List<VideoListData> newVideos;
    // 0 = not scrolled yet, 1 = scrolling backward, 2 = scrolling forward
    private int pendingLoadDirection;

    private VideoPagerAdapter pagerAdapter;
    private CompositeDisposable compositeDisposable;

    @BindView(R.id.vvp_activityvideoplayer_vviewpager)
    VerticalViewPager mVerViewPager;

    @BindView(R.id.layout_state)
    StatefulLayout mStatefulLayout;

    @BindView(R.id.layout_refresh)
    RefreshLayout mRefreshLayout;

    /**
     * True when the intent direction is 3. It only suppresses the top and bottom edge toasts.
     */
    private boolean isSingleMode = false;

    @OnClick(R.id.imbtn_fragment_videoplayer_close)
    void finishActivity() {
        getActivity().finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_play_list_layout;
    }

    @Override
    protected void initVariables() {
        Intent intent = getActivity().getIntent();
        // Defaults when extras are absent: direction 0, topic -1, video 0 and get type 2.
        direction = intent.getIntExtra("direction", 0);
        nextContext = "0";
        prevContext = "0";
        topicId = intent.getIntExtra("topicid", -1);
        videoId = intent.getIntExtra("videoid", 0);
        getType = intent.getIntExtra("gettype", 2);
        if (getType == 2 || getType == 1) {
            targetId = topicId;
        } else {
            targetId = intent.getIntExtra("targetid", 0);
        }
        // Every call, including the retry from the error view, starts with an empty list and a
        // fresh container. A fresh container is needed because a disposed CompositeDisposable
        // immediately disposes anything added to it later, and onDestroyView disposes the old one.
        videoList = new ArrayList<>();
        pendingLoadDirection = 0;
        compositeDisposable = new CompositeDisposable();
        isSingleMode = direction == 3;
    }

    @Override
    protected void initViews() {
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        pagerAdapter.setVideoType(getType);
        // The adapter receives the list object itself. Later loads call setVideos again so the
        // adapter picks up appended and prepended items.
        pagerAdapter.setVideos(videoList);
        pagerAdapter.setVisibleToUser(VideoPlayerActivity.active);
        mVerViewPager.setAdapter(pagerAdapter);
        mVerViewPager.setOnPageChangeListener(pageChangeListener);
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // Retrying re-reads the intent, so the request starts again from the "0" cursors.
                initVariables();
                loadData();
            }
        });
        // Pull-to-refresh is off, so new pages arrive only through the edge-triggered loads.
        mRefreshLayout.setCanRefresh(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has built the adapter, hence the null check.
        if (pagerAdapter != null) {
            pagerAdapter.setHidden(!isVisibleToUser);
        }
    }

    @Override
    protected void loadData() {
        // A non-empty cached list for this get type skips the network request entirely.
        VideoListRes res = SelectedVideoCache.getInstance().getVideoListByType(getType);
        if (res != null && res.getData() != null && !res.getData().isEmpty()) {
            mStatefulLayout.showContent();
            handleVideoResult(res, true);
        } else {
            mStatefulLayout.showLoading();
            VideoListParam param = new VideoListParam();
            param.setGettype(getType);
            // Each request asks for 6 items. The load-ahead checks in onPageSelected and
            // handleVideoResult act within the last two items.
            param.setPagesize(6);
            param.setDirection(direction);
            param.setContext(nextContext);
            param.setContext_pre(prevContext);
            param.setVideoid(videoId);
            param.setTopicid(topicId);
            // targetid is left unset when it is 0, while loadPrevious and loadNext always send it.
            if (targetId != 0) {
                param.setTargetid(targetId);
            }
            Disposable disposable = ApiManager.getInstance().getVideoList(param)
                    .subscribe(new Consumer<VideoListRes>() {
                        @Override
                        public void accept(VideoListRes videoRes) throws Exception {
                            mStatefulLayout.showContent();
                            // handleVideoResult runs first. An empty result or code -200 then
                            // shows the toast and closes the activity, so the user is not left on
                            // an empty pager.
                            handleVideoResult(videoRes, true);
                            if (videoRes.getData() == null || videoRes.getData().isEmpty() || videoRes.getCode() == -200) {
                                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.videoplayer_video_dismiss));
                                getActivity().finish();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error view's retry leads back through the refresh listener set
                            // in initViews.
                            mStatefulLayout.showError();
                        }
                    });

            compositeDisposable.add(disposable);
        }

        // Registered on both the cached and network paths. When a login event arrives and the
        // session is logged in, the timestamp of every loaded item is zeroed.
        Disposable loginStateDisposable = RxBus.getInstance()
                .register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
                    @Override
                    public void accept(UserLoginStateEvent event) throws Exception {
                        if (UserSession.getInstance().isLoggedIn()) {
                            resetTimeStamps(videoList);
                        }
                    }
                });
        compositeDisposable.add(loginStateDisposable);
    }

    /**
     * Sets 0 on each loaded item, undoing stampTimeStamps.
     */
    private void resetTimeStamps(List<VideoListData> videoList) {
        for (VideoListData d : videoList) {
            d.setTimeStamp(0L);
        }
    }

    /**
     * The time is read once before the loop, so every item of a batch shares one millisecond
     * value; for example, 6 videos loaded together get the same stamp.
     */
    private void stampTimeStamps(List<VideoListData> videoList) {
        long curTime = System.currentTimeMillis();
        for (VideoListData data : videoList) {
            data.setTimeStamp(curTime);
        }
    }

    /**
     * Drives paging. onPageScrolled classifies the drag and handles the edge cases, onPageSelected
     * triggers loads, and onPageScrollStateChanged supplies the drag state used by the edge
     * checks.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Latest ViewPager scroll state. The edge checks act only while it is
        // SCROLL_STATE_DRAGGING.
        private int scrollState = 0;
        // True right after a page is selected, so the first edge contact on that page only arms
        // the check and the second one acts.
        private boolean firstEdge = true;

        @Override
        public void onPageScrolled(int position, float positionOff, int positionOffsetPixels) {
            // While dragging backward the pager reports the page above the current one. For
            // example, on page 3 a backward drag reports 2 and gives 1, and a forward drag reports
            // 3 and gives 2. Backward is recognised only once pendingLoadDirection has left 0, so
            // the first drag always counts as forward.
            if (position < currentPosition && pendingLoadDirection != 0) {
                pendingLoadDirection = 1;
                direction = 1;
            } else {
                pendingLoadDirection = 2;
                direction = 2;
            }
            // Position 0 with no offset during a drag means the user is pulling past the top.
            if (position == 0 && positionOff == 0 && positionOffsetPixels == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (!firstEdge) {
                    if (newVideos != null && newVideos.size() != 0) {
                        // Prepended items occupy indices 0 to size-1, so size-1 is the item just
                        // above the previously first one; for example, 6 prepended videos jump to
                        // index 5. Clearing the batch makes the next top drag show the toast
                        // instead.
                        mVerViewPager.setCurrentItem(newVideos.size() - 1, false);
                        newVideos.clear();
                    } else {
                        if (!isSingleMode) {
                            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.scroll_up_top));
                        }
                    }
                }
                firstEdge = false;
            }
            // At the last page there is no stored batch to jump to, so only the toast is shown.
            if (position == videoList.size() - 1 && positionOff == 0 && positionOffsetPixels == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (!firstEdge) {
                    if (!isSingleMode) {
                        ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.scroll_up_bottom));
                    }
                }
                firstEdge = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            int lastPos = videoList.size() - 1;
            // Stored for the direction test in onPageScrolled and for getCurrentUserInfo and
            // getCurrentPlayerFragment.
            currentPosition = position;
            firstEdge = true;
            // Only forward selections are reported to tracking.
            if (direction == 2) {
                TrackManager.traceSquareNextVideo(getContext());
            }
            // Fires on a backward landing on page 0 unless a previous-page request is pending.
            if (position == 0 && 1 == pendingLoadDirection && !isLoadingPrevious) {
                loadPrevious();
            }
            // Loads ahead when landing on either of the last two pages while moving forward. For
            // example, with 6 videos lastPos is 5, so pages 4 and 5 qualify. isLoadingMore blocks
            // a second request until the first one finishes.
            if (position >= lastPos - 1
                    && 2 == pendingLoadDirection
                    && !isLoadingMore) {
                loadNext();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    private void prependVideos(VideoListRes res) {
        // The backward cursor advances even when the response carries no data.
        prevContext = res.getContext_pre();

        if (res.getData() != null && res.getData().size() != 0) {
            newVideos = res.getData();
            stampTimeStamps(newVideos);
            // Inserting at 0 shifts every existing item down by the batch size.
            videoList.addAll(0, newVideos);
            pagerAdapter.setVideos(videoList);

        }
    }

    private void handleVideoResult(VideoListRes res, boolean findTargetId) {
        // The forward cursor always takes the newest value. prevContext is set only while it is
        // still "0", so later forward pages do not move the backward cursor.
        nextContext = res.getContext();
        if (prevContext.equals("0")) {
            prevContext = res.getContext_pre();
        }
        if (res.getData() != null && res.getData().size() != 0) {
            int index = 0;
            int size = res.getData().size();

            // Finds the requested video in this batch; when it is absent, index stays 0.
            for (int i = 0; i < size; i++) {
                if (res.getData().get(i).getVideoinfo().getVideoid() == videoId) {
                    index = i;
                    break;
                }
            }

            stampTimeStamps(res.getData());
            videoList.addAll(res.getData());
            pagerAdapter.setVideos(videoList);

            // Only the initial load jumps. It appends to an empty list, so the batch index is also
            // the page index.
            if (findTargetId) {
                mVerViewPager.setCurrentItem(index, false);
                // If the target is among the last two items, the next page is fetched at once; for
                // example, size 6 with the video at index 4 gives 4 >= 4.
                if (index >= size - 2) {
                    pendingLoadDirection = 2;
                    direction = 2;
                    loadNext();
                }
            }
        }
    }

    /**
     * Blocks overlapping backward requests. It is set before the request and cleared in both
     * callbacks, so a failure still allows a later retry.
     */
    private boolean isLoadingPrevious = false;

    private void loadPrevious() {
        isLoadingPrevious = true;
        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(6);
        param.setDirection(direction);
        param.setContext(nextContext);
        param.setContext_pre(prevContext);
        // Follow-up pages send videoid 0; only the initial request in loadData sends the requested
        // id.
        param.setVideoid(0);
        param.setTopicid(topicId);
        param.setTargetid(targetId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer<VideoListRes>() {
                    @Override
                    public void accept(VideoListRes res) throws Exception {
                        isLoadingPrevious = false;
                        prependVideos(res);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoadingPrevious = false;
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Same guard for forward requests, checked in onPageSelected.
     */
    private Boolean isLoadingMore = false;

    private void loadNext() {
        isLoadingMore = true;
        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(6);
        param.setDirection(direction);
        param.setContext(nextContext);
        param.setContext_pre(prevContext);
        param.setVideoid(0);
        param.setTopicid(topicId);
        param.setTargetid(targetId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer<VideoListRes>() {
                    @Override
                    public void accept(VideoListRes res) throws Exception {
                        isLoadingMore = false;
                        // Passing false keeps the pager where it is, so the results are only
                        // appended.
                        handleVideoResult(res, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoadingMore = false;
                    }
                });
        compositeDisposable.add(disposable);
    }

    private int currentPosition = 0;

    public UserInfo getCurrentUserInfo() {
        // Returns null when the position is past the end of the list, for example an empty list
        // with position 0.
        if (currentPosition >= videoList.size()) {
            return null;
        }
        return videoList.get(currentPosition).getVideoinfo().getUserinfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels pending requests and the login listener, so no callback touches the
        // destroyed views.
        pagerAdapter.release();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public VideoPlayerFragment getCurrentPlayerFragment() {
        // The cast assumes every page the adapter holds is a VideoPlayerFragment.
        return (VideoPlayerFragment) pagerAdapter.getFragment(currentPosition);
    }


}
