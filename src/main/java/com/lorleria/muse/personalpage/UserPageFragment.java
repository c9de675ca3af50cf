/*
 * Shows one user's profile: a header with avatar, type and level badges, bio, counts and a follow
 * button, above a three-column grid of that user's published videos that loads in pages. The
 * fragment only renders what it is given; it forwards profile, video, follow, report and level
 * requests to PersonalPagePresenter and gets the answers back through the View2 callbacks. mUserId
 * drives every request, and updateUserInfo can replace it later, which clears the grid and
 * reloads. Fan and like counts are cached in fields so a follow result can adjust them without a
 * new fetch. The level reply arrives on its own and only changes the pink crown button once a
 * profile is present.
 */
package com.lorleria.muse.personalpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.AttentionActivity;
import com.lorleria.muse.activity.FansActivity;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.adpater.PublishVideoAdapter;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.dialog.BottomDialogFragment;
import com.lorleria.muse.dialog.LevelApplyDialog;
import com.lorleria.muse.fragment.BaseFragment;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.utils.NumberFormatter;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.List;

public class UserPageFragment extends BaseFragment implements UserPageContract.View2 {

    @BindView(R.id.tv_nickname)
    TextView mTxtNickname;
    @BindView(R.id.tv_desc)
    TextView mTxtDesc;
    @BindView(R.id.iv_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.rv_my_publish)
    RecyclerView mRecyclerViewMyPublish;
    @BindView(R.id.tv_no_publish)
    TextView mTxtNoPublish;
    @BindView(R.id.tv_follow_num)
    TextView mTxtFollowNum;
    @BindView(R.id.tv_fans_num)
    TextView mTxtFansNum;
    @BindView(R.id.tv_likes_num)
    TextView mTxtLikesNum;
    @BindView(R.id.tv_follow)
    TextView mTxtFollow;
    @BindView(R.id.iv_more)
    View mBtnMore;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.iv_user_type)
    ImageView mImgUserType;
    @BindView(R.id.iv_level_bg)
    View mUserLevelBg;
    @BindView(R.id.iv_user_level_icon)
    ImageView mUserLevelHead;
    @BindView(R.id.tv_user_id)
    TextView mTxtUserId;
    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_weibo)
    ImageView mIvWeibo;
    @BindView(R.id.layout_top)
    View mLayoutTop;
    @BindView(R.id.iv_get_pink_crown)
    ImageView mIvGetPinkCrown;

    /**
     * Created in initVariables; every load and user action goes through it.
     */
    private UserPageContract.Presenter mPresenter;
    private PublishVideoAdapter mAdapter;
    /**
     * Id of the shown profile; 0 means none, and then loadData and loadUserData send no profile or
     * video request.
     */
    private int mUserId;
    /**
     * Last profile shown; null until updateUserInfo or showUserInfo sets it, and showUserLevel and
     * showFollowResult skip their work while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Copied from the profile in bindUserInfo; showFollowResult steps the fan count by one so the
     * shown number moves without a refetch.
     */
    private int mFansNum;
    private int mLikesNum;
    private int mFocusNum;
    /**
     * Open id from the last bound profile, handed to openWeibo on tap; may be empty.
     */
    private String mWeiboId;

    /**
     * Built on the first crown tap and reused after that.
     */
    private LevelApplyDialog mLevelDialog;
    /**
     * Latest level reply; while it is null a crown tap fetches the level instead of showing the
     * dialog.
     */
    private UserLevelInfo mUserLevelInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_page;
    }

    @OnClick(R.id.btn_back)
    public void backClick() {
        // Back depends on the host: home returns to its home page, the player returns to its list,
        // the standalone page finishes, and any other host ignores the tap.
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity)activity).showHomePage();
        } else if (activity instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity)activity).showVideoList();
        } else if (activity instanceof UserPageActivity) {
            ((UserPageActivity)activity).finish();
        }
    }

    /**
     * 用新的userinfo数据更新当前页面
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Null, or the user already shown, is ignored, so a repeat call does not clear the grid or
        // refetch.
        if (userInfo == null || userInfo.getUserid() == mUserId) {
            return;
        }

        mUserId = userInfo.getUserid();
        mUserInfo = userInfo;

        // Expands the header at once, without animation, so the new profile starts at the top.
        mAppBarLayout.setExpanded(true, false);
        // 没有可显示的内容
        mTxtNoPublish.setVisibility(View.VISIBLE);
        // Shows the passed data right away; the fresh profile from loadUserData arrives later
        // through showUserInfo.
        bindUserInfo(userInfo);
        // showVideoList appends with addData, so without this the new user's videos would land
        // after the old ones.
        mAdapter.setNewData(null); //加载新的之前要还原
        loadUserData();
    }

    @Override
    protected void initVariables() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "userid" argument leaves the id at 0, so no data is requested.
            mUserId = arguments.getInt("userid", 0);
        }

        // The presenter gets this fragment as its view and answers through the View2 methods.
        mPresenter = new PersonalPagePresenter(this);

        mAdapter = new PublishVideoAdapter();
        mAdapter.setItemClickListener(new PublishVideoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(VideoListData videoListData) {
                openVideoPlayer(videoListData);
            }
        });
    }

    private void openVideoPlayer(VideoListData videoListData) {
        // Reads the topic, video and uploader ids from nested objects of the item, so each of
        // these must be present.
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        intent.putExtra("topicid", videoListData.getTopicinfo().getTopicid());
        intent.putExtra("videoid", videoListData.getVideoinfo().getVideoid());
        intent.putExtra("gettype", 5);
        intent.putExtra("targetid", videoListData.getVideoinfo().getUserinfo().getUserid());
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Three videos per row.
        mRecyclerViewMyPublish.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerViewMyPublish.setAdapter(mAdapter);
        // When the list nears its end, asks for more through loadVideoList with status 2; the
        // batch arrives in showVideoList.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadVideoList(2, mUserId);
            }
        }, mRecyclerViewMyPublish);
        // The error view's retry reloads the profile and restarts the video list through
        // refreshVideoList.
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadUserInfo(mUserId);
                mPresenter.refreshVideoList(2, mUserId);
            }
        });
    }

    /**
     * Reload used only by updateUserInfo: the same as loadData but uses refreshVideoList and skips
     * the onSuccess call.
     */
    private void loadUserData() {
        if (mUserId != 0) {
            mPresenter.loadUserInfo(mUserId);
            mPresenter.refreshVideoList(0, mUserId);
            // The loading view stays until showVideoList shows content or showError shows the
            // error view.
            mStatefulLayout.showLoading();
        }
    }

    @Override
    protected void loadData() {
        if (mUserId != 0) {
            mPresenter.loadUserInfo(mUserId);
            mPresenter.loadVideoList(0, mUserId);
            mStatefulLayout.showLoading();
        }
        // Runs on every first load, even when mUserId is 0.
        mPresenter.onSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The level is fetched again each time the page comes back to the front.
        mPresenter.loadUserLevel(getActivity());
    }

    @OnClick(R.id.iv_more)
    public void onMoreClick() {
        // Bottom sheet with a single entry; position 0 reports the shown user and closes the
        // sheet, and any other position does nothing.
        final BottomDialogFragment dialogFragment = new BottomDialogFragment();
        dialogFragment.setItems(new String[]{getString(R.string.share_report)});
        dialogFragment.setListener(new BottomDialogFragment.OnBottomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        mPresenter.reportUser(mUserId);
                        dialogFragment.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), "report");
    }

    @OnClick({R.id.tv_follow_num, R.id.textView5})
    public void onGoToAttentionPage() {
        // Both the follow count and its label textView5 open the following list of the shown user,
        // sliding in from the top.
        Intent intent = new Intent(getContext(), AttentionActivity.class);
        intent.putExtra("userid", mUserId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    @OnClick({R.id.tv_fans_num, R.id.textView6})
    public void onFansPage() {
        // The fan count and its label textView6 open the fans list the same way.
        Intent intent = new Intent(getContext(), FansActivity.class);
        intent.putExtra("userid", mUserId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    @OnClick(R.id.tv_follow)
    public void onFollow() {
        // Logged-in users follow or unfollow through the presenter with the current profile;
        // others go to login with request code 36, which onActivityResult matches.
        if (UserSession.getInstance().isLoggedIn()) {
            mPresenter.followUser(mUserInfo);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, 36);
        }
    }

    @OnClick(R.id.iv_weibo)
    public void goToWeibo() {
        openWeibo(mWeiboId);
    }

    @OnClick(R.id.iv_get_pink_crown)
    public void showLevelApplyDialog() {
        if (mLevelDialog == null) {
            // The second argument is passed as given.
            mLevelDialog = new LevelApplyDialog(getActivity(), 1);
        }
        // A new, empty listener is set on every tap.
        mLevelDialog.setListener(new LevelApplyDialog.LevelApplyListener() {
        });
        //没有等级信息时重新去获取一次
        if (mUserLevelInfo != null) {
            mLevelDialog.setLevelInfo(mUserLevelInfo);
            mLevelDialog.show();
        } else {
            // This tap does not open the dialog; showUserLevel only stores the reply, so the next
            // tap shows it.
            mPresenter.loadUserLevel(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the presenter's ResultCallback onFailure each time the view is torn down.
        mPresenter.onFailure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the profile on any return from login, whatever the resultCode, so the follow
        // button is rebuilt for the new session.
        if (requestCode == 36) {
            mPresenter.loadUserInfo(mUserId);
        }
    }

    @Override
    public void showVideoList(List<VideoListData> videoListData) {
        // Any reply, even an empty one, replaces the loading view with content.
        mStatefulLayout.showContent();
        // A null or empty batch ends paging and leaves tv_no_publish as it is.
        if (videoListData == null || videoListData.isEmpty()) {
            mAdapter.loadMoreEnd(true);
        } else {
            mTxtNoPublish.setVisibility(View.GONE);
            mAdapter.addData(videoListData);
            // A batch under 18 counts as the last page: 12 items call loadMoreEnd, while exactly
            // 18 call loadMoreComplete and allow another request.
            if (videoListData.size() < 18) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Stores the fresh profile and asks for the level again, so the crown check in
        // showUserLevel runs against this profile, then binds it.
        mUserInfo = userInfo;
        mPresenter.loadUserLevel(getActivity());
        bindUserInfo(mUserInfo);
    }

    @Override
    public void showUserLevel(UserLevelInfo userLevelInfo) {
        // Kept even when no profile is present, so a later crown tap can show it.
        mUserLevelInfo = userLevelInfo;
        // With no profile yet, the crown is left as it is; showUserInfo asks for the level again
        // once the profile arrives.
        if (mUserInfo != null) {
            int usertype = mUserInfo.getUsertype();
            // Only types 10 and 11 get the crown button: hidden when level info is present with
            // login_verify, video_num, fans and daily_pub all equal to 1, and shown in every other
            // case, including null level info.
            if (usertype == 11 || usertype == 10) {
                if (userLevelInfo != null && userLevelInfo.getLogin_verify() == 1 &&
                        userLevelInfo.getVideo_num() == 1 && userLevelInfo.getFans() == 1
                        && userLevelInfo.getDaily_pub() == 1) {
                    mIvGetPinkCrown.setVisibility(View.GONE);
                } else {
                    mIvGetPinkCrown.setVisibility(View.VISIBLE);
                }
            } else { //其他用户类型不显示这个控件
                mIvGetPinkCrown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将用户信息显示到界面上
     */
    private void bindUserInfo(UserInfo userInfo) {
        // Avatar placeholder by gender: 1 uses the boy icon and any other value the girl icon.
        ImageLoader.getInstance().displayOriginalImageWithPlaceholder(getContext(), userInfo.getUser_icon(), mImgAvatar,
                userInfo.getGender() == 1 ? R.drawable.via_boy_icon : R.drawable.via_girl_icon);

        mTxtUserId.setText("ID:" + userInfo.getUser_uniqueid());
        // Badges are reset to hidden first so a previous user's badges do not carry over; the
        // switch then shows only what this type needs.
        mImgUserType.setVisibility(View.GONE);
        mUserLevelBg.setVisibility(View.INVISIBLE);
        mUserLevelHead.setVisibility(View.INVISIBLE);
        switch (userInfo.getUsertype()) {
            // Type 0 only sets the background drawable, and the background stays invisible.
            case 0:
                mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                mUserLevelHead.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // Type 1 shows the type icon and the level background, with no crown.
                mImgUserType.setVisibility(View.VISIBLE);
                mUserLevelBg.setVisibility(View.VISIBLE);
                mUserLevelHead.setVisibility(View.INVISIBLE);
                mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                break;
            case 10:
                // Types 10 and 11 show the background and the crown with their own drawables; a
                // type not listed keeps every badge hidden.
                mUserLevelBg.setVisibility(View.VISIBLE);
                mUserLevelHead.setVisibility(View.VISIBLE);
                mUserLevelBg.setBackgroundResource(R.drawable.level_2_bg_color_raius49);
                mUserLevelHead.setImageResource(R.drawable.lv2_crown_ssbig_icon);
                break;
            case 11:
                mUserLevelBg.setVisibility(View.VISIBLE);
                mUserLevelHead.setVisibility(View.VISIBLE);
                mUserLevelBg.setBackgroundResource(R.drawable.level_3_bg_color_raius49);
                mUserLevelHead.setImageResource(R.drawable.lv3_crown_ssbig_icon);
                break;
        }

        mTxtNickname.setText(userInfo.getNickname());
        // A null or empty bio shows the placeholder string; otherwise the bio is trimmed at both
        // ends.
        if (TextUtils.isEmpty(userInfo.getUserdesc())) {
            mTxtDesc.setText(R.string.user_desc_empty);
        } else {
            mTxtDesc.setText(userInfo.getUserdesc().trim());
        }

        // Kept in fields so showFollowResult can step them; the text shown goes through
        // NumberFormatter.
        mFansNum = userInfo.getFansnum();
        mFocusNum = userInfo.getFocusnum();
        mLikesNum = userInfo.getLikesnum();

        mTxtFansNum.setText(NumberFormatter.formatNumber(mFansNum));
        mTxtFollowNum.setText(NumberFormatter.formatNumber(mFocusNum));
        mTxtLikesNum.setText(NumberFormatter.formatNumber(mLikesNum));

        //微博
        mWeiboId = userInfo.getWeibo_openid();
        // The icon shows only for a non-empty open id, and the install check below can still hide
        // it.
        if (!TextUtils.isEmpty(mWeiboId)) {
            mIvWeibo.setVisibility(View.VISIBLE);
        } else {
            mIvWeibo.setVisibility(View.GONE);
        }
        //如果未安装微博客户端，不显示微博图标
        if (!AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            mIvWeibo.setVisibility(View.GONE);
        }
        //高度
        int lineCount = mTxtDesc.getLineCount();
        int dp;
        // Header height follows the bio's line count: 1 line gives 290dp, 2 give 305dp, 3 or more
        // give 320dp, and a count of 0 also falls back to 290dp.
        if (lineCount == 1) {
            dp = 290;
        } else if (lineCount == 2) {
            dp = 305;
        } else if (lineCount >= 3) {
            dp = 320;
        } else {
            dp = 290;
        }

        ViewGroup.LayoutParams layoutParams = mLayoutTop.getLayoutParams();
        // The dp value is converted to pixels for this screen before it is set.
        layoutParams.height = DimenUtils.dip2px(getContext(), dp);
        mLayoutTop.setLayoutParams(layoutParams);

        //关注按钮以及更多按钮
        if (userInfo.getUserid() == UserSession.getInstance().getUserId()) {
            // On one's own profile both buttons are hidden; the other two branches set only text
            // and selection, not visibility.
            mTxtFollow.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.GONE);
        } else if (userInfo.getIsfocus() == 1) {
            // isfocus 1 shows the followed text with the button selected; any other value shows
            // follow, not selected.
            mTxtFollow.setText(R.string.followed);
            mTxtFollow.setSelected(true);
        } else {
            mTxtFollow.setText(R.string.follow);
            mTxtFollow.setSelected(false);
        }

    }

    @Override
    public void showFollowResult(int isFocus) {
        // 100 marks a failed request: a toast shows and nothing else changes.
        if (isFocus == 100) {
            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.follow_fail));
        } else if (mUserInfo != null && mUserInfo.getIsfocus() != isFocus) {
            // Applied once per change: the presenter shows the result at once and again when its
            // own AttentionInfoEvent comes back. The logged-in user's cached info is updated locally: fans of the shown user and own
            // follow count move by one, then saved back to the session.
            UserInfo userInfo = UserSession.getInstance().loadUserInfo();
            int myFocusNum = userInfo.getFocusnum();
            // Example: the shown user has isfocus 0 and 10 fans; a result of 1 shows followed,
            // makes the fan count 11 and raises one's own follow count by 1; the same result again
            // fails the isfocus check and is skipped.
            if (isFocus == 1) {
                mTxtFollow.setText(R.string.followed);
                mTxtFollow.setSelected(true);
                mUserInfo.setIsfocus(1);
                mTxtFansNum.setText(NumberFormatter.formatNumber(++mFansNum));
                myFocusNum += 1;
                userInfo.setFocusnum(myFocusNum);
            } else {
                // Any value other than 1 and 100 counts as an unfollow.
                mTxtFollow.setText(R.string.follow);
                mTxtFollow.setSelected(false);
                mUserInfo.setIsfocus(0);
                mTxtFansNum.setText(NumberFormatter.formatNumber(--mFansNum));
                myFocusNum -= 1;
                userInfo.setFocusnum(myFocusNum);
            }
            // Saved after either branch.
            UserSession.getInstance().saveUserInfo(userInfo);
        }
    }

    @Override
    public void showReportResult(boolean succ, String msg) {
        // Success shows the saved-style toast; failure shows the message passed by the presenter.
        if (succ) {
            ToastCommom.createToastConfig().ToastShowSave(getContext(), null, getString(R.string.videoreport_success));
        } else {
            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, msg);
        }
    }

    @Override
    public void showError() {
        mStatefulLayout.showError();
    }

    @Override
    public Context getContext() {
        // Every getContext call in this class gets the host activity, which is null once the
        // fragment is detached.
        return getActivity();
    }

    private void openWeibo(String weiboId) {
        // The install is checked again on tap; when the app is absent only a toast shows.
        if (!AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.weibo_not_install));
        } else {
            // Opens the client through its URI scheme with the open id added at the end; an empty
            // id is added as it is.
            Uri uri = Uri.parse("sinaweibo://userinfo?luicode=10000360&lfid=OP_WEIBO_APP_KEY&uid=" + weiboId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
