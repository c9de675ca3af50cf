/*
 * Shows one of three child screens in a single container, chosen by a radio group: recommended
 * videos, the topic tab's FoundFragment, and a followed-users pager. Each tab change goes through
 * the RxRadioGroup subscriber. It records currentTab, toggles the host activity's scrolling, logs
 * a tracking event and calls a show method that adds its child on first use and hides the others.
 * The followed tab needs a logged-in user, or else LoginActivity starts and onResume settles the
 * tab on return. Bus events remove the pager on logout and hide the loading bar, and a focus-count
 * request drives the red tip and pager flags.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.UserSearchActivity;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FocusCountParam;
import com.lorleria.muse.net.data.FocusCountRes;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TopicFragment extends BaseFragment {

    @BindView(R.id.rg_list_tag)
    RadioGroup mRgTopicTag;
    @BindView(R.id.layout_fragment_container)
    LinearLayout mFragmentContainer;
    @BindView(R.id.rb_topic)
    RadioButton mTopicRb;
    @BindView(R.id.rb_rec)
    RadioButton mRecBtn;
    @BindView(R.id.iv_recuser_redtip)
    View mRecuserRed;
    @BindView(R.id.view_loading_progressbar)
    ProgressBar mLoadingBar;

    /**
     * Tab codes stored in currentTab and lastTab. Their starting value is 0, which matches no tab.
     */
    private static final int TAB_REC = 1;
    private static final int TAB_TOPIC = 2;
    private static final int TAB_ATTENTION = 3;
    /**
     * The last tab chosen through the radio group. loadData, onHiddenChanged and onResume read it
     * to re-check or restore that tab.
     */
    private int currentTab;
    /**
     * Set when the followed tab starts LoginActivity. onResume uses it once when the user returns
     * and then clears it.
     */
    private boolean pendingLoginResult;
    private HomeFragment homeFragment;
    /**
     * Set by a logout event. The next time this fragment is shown, onHiddenChanged re-selects the
     * current tab and clears this flag.
     */
    private boolean pendingRefresh;
    private RecommendVideoFragment recommendFragment;
    private FoundFragment foundFragment;
    private AttentionPagerFragment attentionFragment; //关注视频页
    /**
     * hasNewVideo and noFocus come from requestFocusCount. They are passed to
     * AttentionPagerFragment only when showAttention creates it.
     */
    private boolean hasNewVideo;
    /**
     * While set, the next rec or topic selection skips its tracking call, and each such selection
     * clears it. While it is set, onHiddenChanged only forwards the change to the children.
     */
    private boolean skipTrack;
    //关注人列表是否为空
    private boolean noFocus;
    /**
     * Counts taps on the rec button since the last tab change. A value above 1 means the
     * already-selected rec tab was tapped again.
     */
    private int clickCount;
    /**
     * The tab shown before the followed tab was chosen, so a cancelled login can go back to it.
     */
    private int lastTab;
    /**
     * Holds both bus subscriptions so onDestroyView can end them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void initVariables() {
        // The parent must be a HomeFragment, or this cast throws ClassCastException.
        homeFragment = (HomeFragment)getParentFragment();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        io.reactivex.disposables.Disposable subscription;
        subscription =
                RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
                    @Override
                    public void accept(UserLoginStateEvent event) throws Exception {
                        // Only a logout matters here. The pager is removed and set to null, so the
                        // next showAttention builds a new one from the current noFocus and
                        // hasNewVideo. pendingRefresh makes the tab re-selected when this fragment
                        // is shown again.
                        if (!UserSession.getInstance().isLoggedIn()) {
                            pendingRefresh = true;
                            mRecuserRed.setVisibility(View.GONE);
                            if(attentionFragment!=null){
                                FragmentManager manager = getChildFragmentManager();
                                FragmentTransaction transaction = manager.beginTransaction();
                                transaction.remove(attentionFragment);
                                transaction.commitAllowingStateLoss();
                                attentionFragment = null;
                            }
                        }
                    }
                });
        disposables.add(subscription);

        // mRecBtn must already be bound. throttleFirst lets only the first click in each 200 ms
        // window through. Checking a radio button fires the group's change, which resets
        // clickCount, before this click listener runs. So tapping rec from another tab gives a
        // count of 1 and nothing reloads, and tapping rec again while it is selected gives 2 and
        // reloads the videos.
        com.jakewharton.rxbinding2.view.RxView.clicks(mRecBtn)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    clickCount++;
                    if(clickCount>1){
                        if(recommendFragment!=null){
                            recommendFragment.reloadVideos();
                        }
                    }
                }
            });

        // Hides the loading bar whenever a HideTopicLoadingEvent is posted on the bus.
        subscription = RxBus.getInstance().register(HideTopicLoadingEvent.class, new Consumer<HideTopicLoadingEvent>() {
            @Override
            public void accept(HideTopicLoadingEvent event) throws Exception {
                mLoadingBar.setVisibility(View.GONE);
            }
        });
        disposables.add(subscription);
    }

    @Override
    protected void loadData() {
        // The red tip starts hidden and appears only if the focus-count reply reports new videos.
        mRecuserRed.setVisibility(View.GONE);
        if (UserSession.getInstance().isLoggedIn()) {
            requestFocusCount();
        }
        // Checking the saved tab lets the change subscriber show its child. On the first load
        // currentTab is still 0, so no tab is checked here.
        if(currentTab==TAB_REC){
            mRgTopicTag.check(R.id.rb_rec);
        }else if(currentTab==TAB_TOPIC){
            mRgTopicTag.check(R.id.rb_topic);
        }else if (currentTab == TAB_ATTENTION) {
            mRgTopicTag.check(R.id.rb_attention);
        }
    }

    @Override
    protected void initViews() {
        clickCount = 0;
        //Rx监听Tab选中
        RxRadioGroup.checkedChanges(mRgTopicTag).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                onTabSelected(integer);
            }

            // Every branch sets currentTab before calling its show method. An id that matches no
            // case, such as -1 sent when the group is cleared, falls to default and only resets
            // clickCount.
            public void onTabSelected(Integer buttonId) throws Exception {
                clickCount = 0;
                switch (buttonId) {
                    case R.id.rb_rec:
                        // When skipTrack is set, the tracking call is skipped once and the flag is
                        // then cleared.
                        if(!skipTrack){
                            TrackManager.traceSquareRmdClick(getContext());
                        }
                        skipTrack=false;
                        ((HomeActivity)getActivity()).setScrollEnabled(true);
                        currentTab = TAB_REC;
                        showRecommend();
                        break;
                    case R.id.rb_topic:
                        if(!skipTrack){
                            TrackManager.traceSquareTopicClick(getContext());
                        }
                        ((HomeActivity)getActivity()).setScrollEnabled(false);
                        skipTrack=false;
                        currentTab = TAB_TOPIC;
                        showFound();
                        break;
                    case R.id.rb_attention:
                        // lastTab is saved before currentTab changes, so a cancelled login can
                        // return to the previous tab.
                        lastTab = currentTab;
                        currentTab = TAB_ATTENTION;
                        //登录判断
                        if (UserSession.getInstance().isLoggedIn()) {
                            // The tracking value records whether the red tip was showing at the
                            // click, so it is read before the tip is hidden below.
                            if(mRecuserRed.getVisibility()==View.VISIBLE){
                                TrackManager.traceSquareFollowClick(getActivity(), "1");
                            }else{
                                TrackManager.traceSquareFollowClick(getActivity(), "0");
                            }
                            ((HomeActivity)getActivity()).setScrollEnabled(true);
                            mRecuserRed.setVisibility(View.GONE);
                            showAttention();
                        } else {
                            // rb_attention stays checked while LoginActivity runs, and onResume
                            // decides which tab to show when the user returns.
                            pendingLoginResult = true;
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 42);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({R.id.ll_found_friend})
    public void goToSearchFriend(){
        TrackManager.traceSquareSearchPageShow(getContext());
        startActivity(new Intent(getContext(),UserSearchActivity.class));
        // Zero animation ids make the search screen open with no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each child is told only while it is visible, so hidden children never get the parent's
        // change.
        if (recommendFragment!=null&&recommendFragment.isVisible()) {
            recommendFragment.onHiddenChanged(hidden);
        }

        if (attentionFragment!=null&&attentionFragment.isVisible()) {
            attentionFragment.onHiddenChanged(hidden);
        }

        if (foundFragment!=null&&foundFragment.isVisible()) {
            foundFragment.onHiddenChanged(hidden);
        }

        // The tab is re-selected only when the fragment becomes shown while a logout is pending.
        if (!hidden&&!skipTrack) {
            if (pendingRefresh) {
                switch (currentTab) {
                    case TAB_REC:
                        mRgTopicTag.check(R.id.rb_rec);
                        break;
                    case TAB_TOPIC:
                        mRgTopicTag.check(R.id.rb_topic);
                        break;
                    case TAB_ATTENTION:
                        // Clearing first makes the check fire a change event; restoring currentTab
                        // keeps the tab to return to if login is cancelled.
                        currentTab = lastTab;
                        mRgTopicTag.clearCheck();
                        mRgTopicTag.check(R.id.rb_attention);
                        break;
                    default:
                        break;
                }
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //登录返回则默认显示关注Tab
        if(pendingLoginResult){
            // Only the followed tab needs handling here. If the user is now logged in, the pager
            // is shown. If not, the group goes back to lastTab, and that change event updates
            // currentTab. If lastTab is neither rec nor topic, the followed button stays checked.
            switch (currentTab){
                case TAB_ATTENTION:
                    if (UserSession.getInstance().isLoggedIn()) {
                        showAttention();
                    }
                    else{
                        if(lastTab==TAB_REC){
                            mRgTopicTag.check(R.id.rb_rec);
                        }else if(lastTab==TAB_TOPIC){
                            mRgTopicTag.check(R.id.rb_topic);
                        }
                    }
                    break;
                default:
                    break;
            }
            pendingLoginResult = false;
        }
    }

    /**
     * Adds the child on first use, then hides every existing child and shows this one in the same
     * transaction. On the first call, for example, recommendFragment is added, hidden and shown,
     * so it ends up visible. commitAllowingStateLoss allows the commit even after the host's state
     * has been saved.
     */
    private void showRecommend() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = new RecommendVideoFragment();
            transaction.add(R.id.layout_fragment_container, recommendFragment);
        }
        hideAllFragments(transaction);
        transaction.show(recommendFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showAttention() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (attentionFragment == null) {
            // The two flags are read only here, so later focus-count replies never reach a pager
            // that already exists.
            attentionFragment = new AttentionPagerFragment(noFocus,hasNewVideo);
            transaction.add(R.id.layout_fragment_container, attentionFragment);
        }
        hideAllFragments(transaction);
        transaction.show(attentionFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showFound() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (foundFragment == null) {
            foundFragment = new FoundFragment();
            transaction.add(R.id.layout_fragment_container, foundFragment);
        }
        hideAllFragments(transaction);
        transaction.show(foundFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Skips children that were never created. If the child about to be shown gets hidden here, the
     * show call that follows undoes it.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (attentionFragment != null) {
            transaction.hide(attentionFragment);
        }
    }


    /**
     * 获取关注数，更新新视频红点
     */
    private void requestFocusCount() {
        FocusCountParam param = new FocusCountParam();
        param.setIsonlynew(1);
        // Errors go to an empty consumer, so a failed request leaves the tip hidden as loadData
        // set it and leaves both flags unchanged.
        ApiManager.getInstance().getFocusCount(param)
            .subscribe(new Consumer<FocusCountRes>() {
                @Override
                public void accept(FocusCountRes res) throws Exception {
                    handleFocusCount(res);
                }

                public void handleFocusCount(FocusCountRes res) throws Exception {
                    // For example, a videocount of 3 shows the tip and sets hasNewVideo, while 0
                    // hides the tip and clears the flag.
                    if (res.getData().getVideocount() > 0) {
                        mRecuserRed.setVisibility(View.VISIBLE);
                        hasNewVideo = true;
                    }
                    else {
                        mRecuserRed.setVisibility(View.GONE);
                        hasNewVideo = false;
                    }
                    // A focus count of 0 sets noFocus for the next pager that gets created.
                    if (res.getData().getFocuscount() == 0) {
                        noFocus=true;
                    }
                }
            }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends both bus subscriptions so they stop touching this fragment's views.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
