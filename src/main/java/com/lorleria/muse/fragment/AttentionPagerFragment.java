/*
 * Shows videos from followed accounts in a vertical pager and falls back to a horizontal list of
 * recommended accounts when there is nothing to play. Loading starts with a count request: with no
 * followed accounts the recommendation panel opens, and when videos exist a video-list request
 * runs, with handleVideoList keeping the context and context_pre cursors it returns for the next
 * page. The page listener records the scroll direction, which is sent with each request, and
 * preloads the next page near the end. The pull-up prompt and swipe refresh restart paging from
 * cursor "0". The network subscriptions go into one CompositeDisposable that onDestroyView
 * disposes.
 */
package com.lorleria.muse.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.adpater.AttentionAdapter;
import com.lorleria.muse.adpater.VideoPagerAdapter;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FocusCountParam;
import com.lorleria.muse.net.data.FocusCountRes;
import com.lorleria.muse.net.data.RecuserInfo;
import com.lorleria.muse.net.data.RecuserParam;
import com.lorleria.muse.net.data.RecuserRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lint's fragment-constructor check is suppressed because the class's only constructor takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class AttentionPagerFragment extends BaseFragment {

    @BindView(R.id.vp_recommend_video)
    VerticalViewPager mVerViewPager;
    @BindView(R.id.layout_loading)
    View mLoadingView;
    @BindView(R.id.layout_error)
    View mErrorLayout;
    @BindView(R.id.ll_recommendattention_layout)
    LinearLayout mRecommendAttention;
    @BindView(R.id.recycler_recommend_attention_list)
    RecyclerView mAttentionRecyceler;
    @BindView(R.id.tv_recommend_attention_list_refresh)
    TextView mRefreshList;
    @BindView(R.id.tv_pull_up_new_video)
    TextView mPullupVideo;
    @BindView(R.id.tv_attention_user_desc)
    TextView mAttentionDesc;
    @BindView(R.id.layout_refresh)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.v_attention_line)
    View mTopLine;
    /**
     * Backs the vertical pager; handleVideoList passes videoList to it again after each append,
     * and setHidden is toggled to pause or resume it.
     */
    private VideoPagerAdapter pagerAdapter;

    /**
     * Accumulates every page fetched; pager positions, currentPosition and the preload check all
     * index into it.
     */
    private List<VideoListData> videoList;
    // 滑到顶部时用于跳转的视频列表
    private List<VideoListData> prevVideos;

    /**
     * Scroll direction sent as the request's direction: 0 until the first scroll, then 1 or 2 as
     * set in onPageScrolled.
     */
    private int direction;
    private int getType;
    /**
     * Paging cursor returned by the server; "0" asks for the first page, and loadVideos only shows
     * the error layout when both cursors are still "0".
     */
    private String context;
    private String contextPre;
    /**
     * Sent with the first-page request and matched in handleVideoList to choose the item to show.
     */
    private int videoId;
    private int topicId;

    // 视频ScrollState状态
    // 0：默认、1：向下，2：向上
    private int pageState;
    /**
     * Holds the request and bus subscriptions so onDestroyView can cancel them before their
     * callbacks touch released views.
     */
    private CompositeDisposable disposables;
    /**
     * Set when the fragment becomes visible; onPause reports the time since then.
     */
    private long lastResumeTime;
    /**
     * Last selected pager index, read by getCurrentUser.
     */
    private int currentPosition;
    /**
     * Passed in by the creator; loadData opens the recommendation panel at once when it is true,
     * and it is cleared once the count shows followed videos.
     */
    private boolean showRecommend = false;

    /**
     * Replaced by each successful recommendation page; openUserPage indexes into it with adapter
     * positions.
     */
    private List<RecuserInfo> recommendUsers;
    /**
     * Cursor for the recommendation pages, reset to "0" when a page comes back short or with code
     * 202 so the next request starts over.
     */
    private String recommendContext;
    private AttentionAdapter attentionAdapter;
    //获取关注视频失败
    private boolean hasError = false;
    // 上推按钮按下时的Y坐标
    private float touchStartY = 0.0F;

    /**
     * isRecommend decides whether loadData opens the recommendation panel straight away.
     */
    public AttentionPagerFragment(boolean isRecommend, boolean hasError) {
        this.showRecommend = isRecommend;
        this.hasError = hasError;
    }

    /**
     * Reload button in the error layout; resetting both cursors makes loadData start again from
     * the first page.
     */
    @OnClick(R.id.tv_reload)
    void refresh() {
        context = "0";
        contextPre = "0";
        loadData();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_attention;
    }

    /**
     * Resets paging state and sets up the recommendation list; it dereferences bound views, so it
     * can only run after view binding.
     */
    @Override
    protected void initVariables() {
        direction = 0;
        context = "0";
        contextPre = "0";
        topicId = 0;
        videoId = 0;
        getType = 6;

        videoList = new ArrayList<>();
        pageState = 0;
        disposables = new CompositeDisposable();

        // 初始化关注推荐列表
        recommendContext = "0";
        recommendUsers = new ArrayList<>();
        attentionAdapter = new AttentionAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttentionRecyceler.setLayoutManager(layoutManager);
        mAttentionRecyceler.setAdapter(attentionAdapter);
        // A follow or unfollow inside the adapter triggers refreshListener, which re-checks the
        // counts.
        attentionAdapter.setFollowListener(refreshListener);
        attentionAdapter.setUserClickListener(new AttentionAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(int position) {
                // The user page is opened only while a connection is reported; otherwise a network
                // toast is shown.
                if (NetworkUtils.isConnected(getActivity())) {
                    openUserPage(position);
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getActivity().getString(R.string.networkerror));
                }
            }
        });

        setupPullUpTouch();
    }

    @Override
    protected void initViews() {
        // Uses the child fragment manager so the video pages belong to this fragment.
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        pagerAdapter.setVideoType(getType);
        pagerAdapter.setVideos(videoList);
        mVerViewPager.setAdapter(pagerAdapter);
        mVerViewPager.setOnPageChangeListener(pageChangeListener);
        //刷新按钮
        bindRefreshClick();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFocus();
            }
        });
        // The refresh spinner starts 40dp and ends 120dp below the top, with scaling on.
        mRefreshLayout.setProgressViewOffset(true, DimenUtils.dip2px(getContext(), 40), DimenUtils.dip2px(getContext(), 120));
        // Keeps the follow flags of the recommended users in step with follow changes posted on
        // the bus. When the session's follow count drops to zero, the pull-up prompt is hidden and
        // the no-followed-accounts text is shown.
        Disposable disposable = RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer<AttentionInfoEvent>() {
            @Override
            public void accept(AttentionInfoEvent event) throws Exception {
                for (RecuserInfo recuserInfo : recommendUsers) {
                    if (recuserInfo.getUserid() == event.getUserId()) {
                        if (event.getIsFocus() == 1) {
                            recuserInfo.setIsfocus(1);
                        } else {
                            recuserInfo.setIsfocus(0);
                        }
                        attentionAdapter.notifyDataSetChanged();
                        if (UserSession.getInstance().loadUserInfo().getFocusnum() == 0) {
                            mPullupVideo.setVisibility(View.GONE);
                            mAttentionDesc.setText(getString(R.string.attention_no_user));
                        }
                    }
                }
            }
        });
        disposables.add(disposable);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();
        // Screen height over width. For example, 1280 by 800 gives 1.6, which is below 16:9, so
        // the line gets a 100dp top margin. 1920 by 1080 as a float ratio is not below the
        // threshold, so the layout's own margin stays.
        float wh = (float) DimenUtils.getDisplayHeight(getActivity()) / (float) DimenUtils.getDisplayWidth(getActivity());
        if (wh < 1.7777777777777777) {
            params.topMargin = DimenUtils.dip2px(getActivity(), 100);
        }
        mTopLine.setLayoutParams(params);
    }

    @Override
    protected void loadData() {
        // onlyNew 0 asks for total counts, not just new ones.
        loadVideos(false, 0);
        //视频列表为空，推荐关注界面，默认隐藏
        if (showRecommend) {
            mRecommendAttention.setVisibility(View.VISIBLE);
            mAttentionDesc.setText(getString(R.string.attention_no_user));
            loadRecommendUsers(false);
        }
    }

    /**
     * Swipe-refresh handler. It asks only for new videos (isonlynew 1). When there are some, the
     * list and cursors are reset and loadVideos(false) refills the emptied list. Otherwise the
     * pager is paused through onHiddenChanged(true) and recommendations are loaded, with the
     * no-followed-accounts text taking over when the follow count is zero.
     */
    public void refreshFocus() {
        TrackManager.traceSquareRefreshVideo(getActivity(), "1");
        FocusCountParam focusCountParam = new FocusCountParam();
        focusCountParam.setIsonlynew(1);
        disposables.add(ApiManager.getInstance().getFocusCount(focusCountParam).subscribe(new Consumer<FocusCountRes>() {
            @Override
            public void accept(FocusCountRes focusCountRes) throws Exception {
                // Posted on every successful count, whichever branch follows.
                RxBus.getInstance().post(new HideTopicLoadingEvent());
                mRefreshLayout.setRefreshing(false);
                if (focusCountRes.getData().getVideocount() > 0) {
                    videoList.clear();
                    context = "0";
                    contextPre = "0";
                    loadVideos(false);
                    mRecommendAttention.setVisibility(View.GONE);
                } else {
                    // Called directly to pause the pager; the panel itself becomes visible later
                    // when loadRecommendUsers gets code 1.
                    onHiddenChanged(true);
                    mLoadingView.setVisibility(View.GONE);
                    mAttentionDesc.setText(getString(R.string.attention_new_video));
                    TrackManager.traceSquareFollowrRmd(getActivity(), "1");
                    loadRecommendUsers(false);
                    if (focusCountRes.getData().getFocuscount() == 0) {
                        mRecommendAttention.setVisibility(View.VISIBLE);
                        mAttentionDesc.setText(getString(R.string.attention_no_user));
                        TrackManager.traceSquareFollowrRmd(getActivity(), "0");
                        mPullupVideo.setVisibility(View.GONE);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mRefreshLayout.setRefreshing(false);
                onHiddenChanged(true);
                mErrorLayout.setVisibility(View.VISIBLE);
                // Failure pauses the pager and shows the error layout, whose reload button calls
                // refresh.
                hasError = true;
            }
        }));
    }

    /**
     * Fetches one page of 20 videos using the current cursors and direction. Callers reset the
     * cursors beforehand. With clear set, the old list is dropped only when the response arrives,
     * so it stays on screen until then.
     */
    private void loadVideos(final boolean clear) {
        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(20);
        param.setDirection(direction);
        param.setContext(context);
        param.setContext_pre(contextPre);
        param.setVideoid(videoId);
        param.setTopicid(topicId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer<VideoListRes>() {
                               @Override
                               public void accept(VideoListRes videoListRes) throws Exception {
                                   mLoadingView.setVisibility(View.GONE);
                                   mErrorLayout.setVisibility(View.GONE);
                                   if (clear) {
                                       videoList.clear();
                                   }
                                   handleVideoList(videoListRes, true);
                                   // Checked after handleVideoList, so the cursors are already
                                   // updated when the toast shows.
                                   if (null == videoListRes.getData() || videoListRes.getData().isEmpty() || videoListRes.getCode() == -200) {
                                       ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.videoplayer_video_dismiss));
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Both cursors at "0" means the first page failed, so the error
                                // layout replaces the loading view; later page failures change
                                // nothing on screen.
                                if ("0".equals(context) && "0".equals(contextPre)) {
                                    mLoadingView.setVisibility(View.GONE);
                                    mErrorLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
        disposables.add(disposable);
    }

    private void bindRefreshClick() {
        // throttleFirst drops repeat taps within 500 ms of the one let through.
        com.jakewharton.rxbinding2.view.RxView.clicks(mRefreshList)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (UserSession.getInstance().isLoggedIn()) {
                            if (NetworkUtils.isConnected(getActivity())) {
                                loadRecommendUsers(true);
                            } else {
                                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getActivity().getString(R.string.networkerror));
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // Logged-out users are sent to LoginActivity with request code 42
                            // instead.
                            getActivity().startActivityForResult(intent, 42);
                        }
                    }
                });
    }

    /**
     * Requests three recommended accounts from recommendCursor. refresh is true only for the
     * button, which changes how code 202 is handled: without refresh it switches back to the video
     * list, and with refresh it resets the cursor and shows a toast. Codes other than 1 and 202
     * change nothing.
     */
    private void loadRecommendUsers(final boolean refresh) {
        RecuserParam param = new RecuserParam();
        param.setPagesize(3);
        param.setContext(recommendContext);
        disposables.add(ApiManager.getInstance().getRecUsers(param).subscribe(new Consumer<RecuserRes>() {
            @Override
            public void accept(RecuserRes res) throws Exception {
                mLoadingView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                if (!refresh && res.getCode() == 202) {
                    context = "0";
                    contextPre = "0";
                    loadVideos(true);
                    pagerAdapter.setHidden(false);
                    mRecommendAttention.setVisibility(View.GONE);
                } else if (res.getCode() == 1) {
                    recommendContext = res.getContext();
                    recommendUsers = res.getData();
                    attentionAdapter.setAttentionList(recommendUsers);
                    // A short page resets the cursor; for example, two users returned means the
                    // next tap asks from "0" again.
                    if (recommendUsers.size() < 3) {
                        recommendContext = "0";
                    }
                    mRecommendAttention.setVisibility(View.VISIBLE);
                } else if (res.getCode() == 202) {
                    recommendContext = "0";
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getString(R.string.attention_nobody));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Stores the cursors before the empty check, so even an empty response moves paging on. The
     * loop keeps the index of the last item in this batch whose video id equals videoId, or 0 when
     * none matches. That index is used as the pager position only when moveToCurrent is set.
     */
    private void handleVideoList(VideoListRes videoListRes, boolean moveToCurrent) {
        context = videoListRes.getContext();
        contextPre = videoListRes.getContext_pre();
        if (null == videoListRes.getData() || videoListRes.getData().size() == 0) {
            return;
        }
        int currentIndex = 0;
        for (int i = 0, len = videoListRes.getData().size(); i < len; i++) {
            if (videoListRes.getData().get(i).getVideoinfo().getVideoid() == videoId) {
                currentIndex = i;
            }
        }
        videoList.addAll(videoListRes.getData());
        pagerAdapter.setVideos(videoList);
        if (moveToCurrent) {
            mVerViewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Also called directly with true by refreshFocus to pause playback. Becoming visible restarts
     * the time measured by onPause and hides the panel if videos are loaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (pagerAdapter != null) {
            pagerAdapter.setHidden(hidden);
        }
        if (!hidden) {
            lastResumeTime = System.currentTimeMillis();
            if (null != videoList && videoList.size() > 0) {
                //显示了推荐列表就需要隐藏
                mRecommendAttention.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released before the subscriptions are cancelled.
        pagerAdapter.release();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Preloads the next page with the current cursors and direction, but with video id 0.
     * moveToCurrent is false so the visible page does not jump, and errors go to an empty consumer
     * so a failed preload is silent.
     */
    private void loadNextVideos() {
        VideoListParam param = new VideoListParam();
        param.setGettype(getType);
        param.setPagesize(20);
        param.setDirection(direction);
        param.setContext(context);
        param.setContext_pre(contextPre);
        param.setVideoid(0);
        param.setTopicid(topicId);
        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer<VideoListRes>() {
                               @Override
                               public void accept(VideoListRes videoListRes) throws Exception {
                                   handleVideoList(videoListRes, false);
                               }
                           }
                        , io.reactivex.internal.functions.Functions.emptyConsumer());
        disposables.add(disposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        long duration = System.currentTimeMillis() - lastResumeTime;
        // Whole seconds since the fragment was last shown; for example, 125400 ms is reported as
        // "125".
        TrackManager.traceSquareRmdElapse(getActivity(), String.valueOf(duration / 1000));
    }

    /**
     * Decides between the recommendation panel and the video list from the follow and video
     * counts. isFromPull is false from loadData and true from refreshListener. In the true case,
     * available videos only reveal the pull-up prompt instead of loading. With follows but no
     * videos, the panel is shown with the new-video text.
     */
    private void loadVideos(final boolean isFromPull, final int onlyNew) {
        FocusCountParam countParam = new FocusCountParam();
        countParam.setIsonlynew(onlyNew);
        disposables.add(ApiManager.getInstance().getFocusCount(countParam).subscribe(new Consumer<FocusCountRes>() {
            @Override
            public void accept(FocusCountRes focusCountRes) throws Exception {
                if (focusCountRes.getData().getFocuscount() == 0) {
                    mRecommendAttention.setVisibility(View.VISIBLE);
                    mAttentionDesc.setText(getString(R.string.attention_no_user));
                    TrackManager.traceSquareFollowrRmd(getActivity(), "0");
                    loadRecommendUsers(false);
                    mPullupVideo.setVisibility(View.GONE);
                } else if (focusCountRes.getData().getVideocount() > 0) {
                    mPullupVideo.setVisibility(View.VISIBLE);
                    showRecommend = false;
                    if (!isFromPull) {
                        mRecommendAttention.setVisibility(View.GONE);
                        loadVideos(true);
                    }
                }else {
                    mPullupVideo.setVisibility(View.GONE);
                    if (isFromPull && focusCountRes.getData().getFocuscount() != 0) {
                        mRecommendAttention.setVisibility(View.VISIBLE);
                        mAttentionDesc.setText(getString(R.string.attention_new_video));
                        TrackManager.traceSquareFollowrRmd(getActivity(), "1");
                        loadRecommendUsers(false);
                        mPullupVideo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }));
    }

    private AttentionAdapter.OnFollowChangedListener refreshListener = new AttentionAdapter.OnFollowChangedListener() {
        @Override
        public void onFollowChanged() {
            // Follow changes re-check counts with isFromPull true, so the list is not reloaded
            // until the user pulls up.
            loadVideos(true, 0);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Index from the last onPageSelected, compared in onPageScrolled to tell the scroll
        // direction.
        private int lastPosition = 0;
        // Last state from onPageScrollStateChanged; 1 is ViewPager's dragging state.
        private int scrollState = 0;
        // Reset on each page selection. The first settled-at-edge callback only clears it, so the
        // edge action runs on later callbacks of the same drag.
        private boolean firstEdge = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Direction 1 needs a lower position and a previous scroll (pageState not 0), so the
            // first scroll always counts as 2.
            if (position < lastPosition && pageState != 0) {
                pageState = 1;
                direction = 1;
            } else {
                pageState = 2;
                direction = 2;
            }
            // 第一页
            if (position == 0 && positionOffset == 0 && positionOffsetPixels == 0 && scrollState == 1) {
                if (!firstEdge) {
                    if (null != prevVideos && prevVideos.size() != 0) {
                        mVerViewPager.setCurrentItem(prevVideos.size() - 1);
                        prevVideos.clear();
                    } else {
                        ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.scroll_up_top));
                    }
                }
                firstEdge = false;
            }
            // 最后一页
            if (position == videoList.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0 && scrollState == 1) {
                if (!firstEdge) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.scroll_up_bottom));
                }
                firstEdge = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            int videoSize = videoList.size();
            lastPosition = position;
            firstEdge = true;
            currentPosition = position;

            // Swipe refresh is allowed only on the first page.
            if (position == 0) {
                mRefreshLayout.setCanRefresh(true);
            } else {
                mRefreshLayout.setCanRefresh(false);
            }

            if (direction == 2) {
                TrackManager.traceSquareNextVideo(getActivity());
            }
            // 到倒数第二页，开始预加载
            if(position == videoSize - 2 && 2 == pageState) {
                loadNextVideos();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    // 上推加载新视频
    private void setupPullUpTouch() {
        // Negative because upward drags lower rawY; the prompt follows the finger up to 50dp.
        final int bottomLimit = -DimenUtils.dip2px(getContext(), 50);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchStartY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float translationY = 0;
                        // Release counts as a pull when the finger rose at least half the limit.
                        // The integer half truncates toward zero, for example -105 / 2 is -52, so
                        // at 100px the threshold is -50px and a 60px rise reloads. The prompt
                        // always snaps back to 0.
                        if (event.getRawY() - touchStartY <= bottomLimit / 2) {
                            context = "0";
                            contextPre = "0";
                            mRecommendAttention.setVisibility(View.GONE);
                            loadVideos(true);
                            pagerAdapter.setHidden(false);
                        }
                        mPullupVideo.setTranslationY(translationY);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float yTrans = event.getRawY() - touchStartY;
                        // Only upward movement within the limit moves the prompt; further movement
                        // leaves it at its last offset.
                        if (yTrans <= 0) {
                            if (yTrans >= bottomLimit) {
                                mPullupVideo.setTranslationY(yTrans);
                            }
                        }
                        break;
                    }
                }
                // Consumes every event so the prompt keeps receiving the gesture.
                return true;
            }
        };

        mPullupVideo.setOnTouchListener(onTouchListener);
    }

    public void openUserPage(int position) {
        Intent intent = new Intent(getActivity(), UserPageActivity.class);
        // The user id of the tapped entry in recommendUsers is passed as "userid".
        intent.putExtra("userid", recommendUsers.get(position).getUserid());
        getActivity().startActivity(intent);
        // slide_top_in animates the user page in while slide_immobility is applied to this screen.
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    public UserInfo getCurrentUser() {
        // Returns null when currentPosition is past the end, for example after refreshFocus clears
        // the list and before new videos arrive.
        return currentPosition >= videoList.size() ? null : videoList.get(currentPosition).getVideoinfo().getUserinfo();
    }
}
