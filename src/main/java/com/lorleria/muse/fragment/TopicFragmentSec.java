/*
 * A two-tab version of the topic screen in which a ChoicenessFragment and a followed-users pager
 * share one container, chosen by a radio group. Selections go through the RxRadioGroup subscriber,
 * which sets currentTab and calls a show method that adds its child on first use and hides the
 * other. The followed tab needs a login: it starts LoginActivity and settles the result in
 * onResume. Bus events remove the pager on logout and hide the loading bar that refreshCurrentTab
 * shows. A focus-count request sets the red tip and the flags given to a newly created pager.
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
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.rxbus.HideTopicLoadingEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;

import io.reactivex.functions.Consumer;

public class TopicFragmentSec extends BaseFragment {

    @BindView(R.id.rg_list_tag)
    RadioGroup mRgTopicTag;
    @BindView(R.id.rb_choiceness)
    RadioButton mChoicenessBtn;
    @BindView(R.id.rb_attention)
    RadioButton mAttentionRb;
    @BindView(R.id.layout_fragment_container)
    LinearLayout mFragmentContainer;
    @BindView(R.id.iv_recuser_redtip)
    View mRecuserRed;
    @BindView(R.id.view_loading_progressbar)
    ProgressBar mLoadingBar;

    /**
     * Tab codes. currentTab and lastTab both start on the choiceness tab, so the first loadData
     * checks it.
     */
    private final int TAB_CHOICENESS=1;
    private final int TAB_ATTENTION=2;
    private int currentTab = TAB_CHOICENESS;
    private int lastTab=TAB_CHOICENESS;
    private boolean pendingLoginResult;
    private HomeFragment homeFragment;
    /**
     * True until the choiceness tab is first selected. While it is true, onHiddenChanged only
     * forwards the change to the children.
     */
    private boolean initialChoiceness=true;
    /**
     * focusEmpty and hasNewVideo reach AttentionPagerFragment only through its constructor in
     * showAttention.
     */
    private boolean focusEmpty=false;
    private boolean hasNewVideo=false;
    /**
     * Set on logout and used up by the next onHiddenChanged that shows this fragment.
     */
    private boolean pendingRefresh=false;
    private ChoicenessFragment choicenessFragment;
    private AttentionPagerFragment attentionFragment; //关注视频页
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic_sec;
    }

    @Override
    protected void initVariables() {
        // The parent must be a HomeFragment, or the cast throws.
        homeFragment = (HomeFragment)getParentFragment();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        io.reactivex.disposables.Disposable subscription;
        subscription =
                RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
                    @Override
                    public void accept(UserLoginStateEvent event) throws Exception {
                        // On logout the pager is removed and set to null, so the next followed
                        // selection builds a new one from the current flags. pendingRefresh makes
                        // the tab re-selected when this fragment is shown again.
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

        // Hides the loading bar that refreshCurrentTab showed once the bus delivers a
        // HideTopicLoadingEvent.
        subscription = RxBus.getInstance().register(HideTopicLoadingEvent.class, new Consumer<HideTopicLoadingEvent>() {
            @Override
            public void accept(HideTopicLoadingEvent event) throws Exception {
                mLoadingBar.setVisibility(View.GONE);
            }
        });
        disposables.add(subscription);
    }

    @Override
    protected void initViews() {
        //Rx监听Tab选中
        RxRadioGroup.checkedChanges(mRgTopicTag).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                onTabSelected(integer);
            }

            public void onTabSelected(Integer buttonId) throws Exception {
                // An id with no case, such as -1 after the group is cleared, changes nothing.
                switch (buttonId) {
                    case R.id.rb_choiceness:
                        // Choosing the choiceness tab once turns on the logout re-selection in
                        // onHiddenChanged.
                        initialChoiceness=false;
                        ((HomeActivity)getActivity()).setScrollEnabled(false);
                        currentTab = TAB_CHOICENESS;
                        showChoiceness();
                        break;
                    case R.id.rb_attention:
                        // Saved before currentTab changes, so a cancelled login can return to this
                        // tab.
                        lastTab = currentTab;
                        currentTab = TAB_ATTENTION;
                        //登录判断
                        if (UserSession.getInstance().isLoggedIn()) {
                            // Tracking records whether the red tip was showing, so it runs before
                            // the tip is hidden.
                            if(mRecuserRed.getVisibility()==View.VISIBLE){
                                TrackManager.traceSquareFollowClick(getActivity(), "1");
                            }else{
                                TrackManager.traceSquareFollowClick(getActivity(), "0");
                            }
                            ((HomeActivity)getActivity()).setScrollEnabled(true);
                            mRecuserRed.setVisibility(View.GONE);
                            showAttention();
                        } else {
                            // The followed button stays checked during login, and onResume decides
                            // what to show on return.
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
        // Zero animation ids open the search screen with no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void loadData() {
        // The tip stays hidden unless a logged-in user's focus-count reply reports new videos.
        mRecuserRed.setVisibility(View.GONE);
        if (UserSession.getInstance().isLoggedIn()) {
            requestFocusCount();
        }
        // Checking the saved tab lets the change subscriber show its child. On the first load
        // currentTab is the choiceness tab.
        if (currentTab == TAB_CHOICENESS) {
            mRgTopicTag.check(R.id.rb_choiceness);
        }
        else if (currentTab == TAB_ATTENTION) {
            mRgTopicTag.check(R.id.rb_attention);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
       // Only results for request code 47 are passed on, and only to the choiceness child if it
       // exists. The login request code 42 is not forwarded.
       if(requestCode == 47){
           if(choicenessFragment!=null)
               choicenessFragment.onActivityResult(requestCode, resultCode, result);
       }
    }


    /**
     * 主页点击刷新按钮
     */
    public void refreshCurrentTab(){
        // The loading bar appears only when the current tab's child exists and has been asked to
        // refresh. With no child, nothing happens. The HideTopicLoadingEvent subscription hides
        // the bar again.
        switch (currentTab) {
            case TAB_CHOICENESS:
                if(choicenessFragment!=null){
                    choicenessFragment.refreshData();
                    mLoadingBar.setVisibility(View.VISIBLE);
                }
                break;
            case TAB_ATTENTION:
                if(attentionFragment!=null){
                    attentionFragment.refreshFocus();
                    mLoadingBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each child is told only while it is visible.
        if(choicenessFragment!=null&&choicenessFragment.isVisible()){
            choicenessFragment.onHiddenChanged(hidden);
        }
        if(attentionFragment!=null&&attentionFragment.isVisible())
        {
            attentionFragment.onHiddenChanged(hidden);
        }

        // The current tab is re-selected only when the fragment is shown again after a logout, and
        // only after the choiceness tab has been chosen once.
        if (!hidden&&!initialChoiceness) {
            if (pendingRefresh) {
                switch (currentTab) {
                    case TAB_CHOICENESS:
                        mRgTopicTag.check(R.id.rb_choiceness);
                        break;
                    case TAB_ATTENTION:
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
            // After a successful login the pager is shown. Otherwise, if lastTab is the choiceness
            // tab, it is re-checked and its change event resets currentTab. If not, the followed
            // button stays checked.
            switch (currentTab){
                case TAB_ATTENTION:
                    if (UserSession.getInstance().isLoggedIn()) {
                        showAttention();
                    }
                    else{
                        if(lastTab==TAB_CHOICENESS){
                            mRgTopicTag.check(R.id.rb_choiceness);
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
     * Adds the child on the first call, then hides every child and shows this one in a single
     * transaction, so a just-added child ends up visible. commitAllowingStateLoss allows the
     * commit after the host's state has been saved.
     */
    public void showChoiceness() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (choicenessFragment == null) {
            choicenessFragment = new ChoicenessFragment();
            transaction.add(R.id.layout_fragment_container, choicenessFragment);
        }
        hideAllFragments(transaction);
        transaction.show(choicenessFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showAttention() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (attentionFragment == null) {
            // The flags are read only when the pager is created, so later replies do not update an
            // existing pager.
            attentionFragment = new AttentionPagerFragment(focusEmpty,hasNewVideo);
            transaction.add(R.id.layout_fragment_container, attentionFragment);
        }
        hideAllFragments(transaction);
        transaction.show(attentionFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Skips children not yet created. The show that follows undoes the hiding of the target child.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (choicenessFragment != null) {
            transaction.hide(choicenessFragment);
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
        // The empty consumer swallows errors, leaving the tip hidden and both flags as they were.
        ApiManager.getInstance().getFocusCount(param)
            .subscribe(new Consumer<FocusCountRes>() {
                @Override
                public void accept(FocusCountRes res) throws Exception {
                    handleFocusCount(res);
                }

                public void handleFocusCount(FocusCountRes res) throws Exception {
                    // For example, a videocount of 2 shows the tip and sets hasNewVideo, while 0
                    // hides the tip and clears the flag.
                    if (res.getData().getVideocount() > 0) {
                        mRecuserRed.setVisibility(View.VISIBLE);
                        hasNewVideo=true;
                    }
                    else {
                        mRecuserRed.setVisibility(View.GONE);
                        hasNewVideo=false;
                    }
                    if (res.getData().getFocuscount() == 0) {
                        // focusEmpty follows the latest focus count.
                        focusEmpty=true;
                    }
                    else {
                        focusEmpty=false;
                    }
                }
            }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends both bus subscriptions so they no longer touch this fragment's views.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public UserInfo getAttentionUserInfo(){
        // Returns null unless the pager exists and is visible, for example whenever the choiceness
        // tab is showing.
        if(attentionFragment!=null&&attentionFragment.isVisible())
            return attentionFragment.getCurrentUser();
        return null;
    }
}
