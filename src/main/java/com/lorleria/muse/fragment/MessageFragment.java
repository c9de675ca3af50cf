/*
 * Shows the signed-in user's messages in pages of 20 and lets the user act on each one: open its
 * video, open the sender's page, follow its scheme link, or reply to a comment through an inline
 * text box. loadMessages sends the nextContext cursor, filters the page and hands it to
 * showMessages. refresh and refreshLoginState reset the cursor to "0" before loading. Login
 * changes arrive over RxBus and re-run refreshLoginState, and an optional page listener is told
 * about changes in emptiness.
 */
package com.lorleria.muse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.TypedCallback;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.adpater.MessageAdapter;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MessageInfo;
import com.lorleria.muse.net.data.MessageParam;
import com.lorleria.muse.net.data.MessageRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoCommentSubmitRes;
import com.lorleria.muse.personalpage.PersonPageFragment;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.Iterator;
import java.util.List;

/**
 * 消息页面 - 消息列表
 */

public class MessageFragment extends BaseFragment {
    @BindView(R.id.rv_message)
    RecyclerView mRvMessage;
    @BindView(R.id.tv_no_login)
    TextView mTvNoLogin;
    @BindView(R.id.et_comment)
    EditText mEtComment;
    private MessageAdapter adapter;
    /**
     * Paging cursor sent with each request; "0" asks for the first page, and each successful
     * response supplies the next value.
     */
    private String nextContext = "0";
    private Context mActivity;
    /**
     * Receives an empty-state flag: true while a logged-in first load is pending or the list is
     * empty, false once messages arrive or the user is logged out.
     */
    private PersonPageFragment.EmptyStateListener pageListener;
    private CompositeDisposable disposables;
    /**
     * Reply target chosen in onFourth; submitComment reads this field, commentId and
     * commentVideoId, so all three must be set before the send action fires.
     */
    private UserInfo targetUser;
    private int commentId;
    private int commentVideoId;
    /**
     * Raw page size before filtering, which showMessages compares with the page size of 20. It is
     * reset to 0 right after, so other showMessages calls judge by list size alone.
     */
    private int fetchedCount;

    public void setPageListener(PersonPageFragment.EmptyStateListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        mRvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMessage.setAdapter(adapter);
        mActivity = getActivity();
        // Any scroll closes the reply box and its keyboard.
        mRvMessage.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideCommentInput();
            }
        });
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send key acts: blank text is not submitted, but the box closes either
                // way, and returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String query = mEtComment.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        submitComment(query, commentId);
                    }
                    hideCommentInput();
                }
                return false;
            }
        });
        // Starts the first load, or shows the logged-out text, depending on the current session.
        refreshLoginState();
    }

    @Override
    protected void initVariables() {
        adapter = new MessageAdapter();
        adapter.setMessageListener(new TypedCallback<MessageInfo>() {
            @Override
            public void onFirst(MessageInfo msg) {
                // 视频状态
                if (msg.getVideo_status() == 0) {
                    // Message type 6 with status 0 does nothing; other status-0 messages open the
                    // player.
                    if (msg.getMessagetype() == 6) {
                        return;
                    }
                    //跳转视频播放页
                    playVideo(msg.getOper_entityid());
                } else if (msg.getVideo_status() == 2) {
                    // Statuses 2, 1 and 3 each show a different toast, and any other status does
                    // nothing.
                    ToastCommom.createToastConfig().ToastShowNetWork(mActivity, getString(R.string.toast_video_illegal));
                } else if (msg.getVideo_status() == 1) {
                    ToastCommom.createToastConfig().ToastShowNetWork(mActivity, getString(R.string.toast_video_delete));
                } else if (msg.getVideo_status() == 3) {
                    ToastCommom.createToastConfig().ToastShowNetWork(mActivity, getString(R.string.toast_video_private));
                }

            }

            //跳转到用户主页
            @Override
            public void onSecond(MessageInfo msg) {
                // Tracking type: "1" when logged in and already following the sender, "0" when
                // logged in and not following, "2" when logged out.
                String type = "0";
                if (UserSession.getInstance().isLoggedIn()) {
                    if (msg.getUserinfo().getIsfocus() == 1) {
                        type = "1";
                    } else {
                        type = "0";
                    }
                } else {
                    type = "2";
                }
                TrackManager.traceSquarePersonalPageshow(getActivity(), "1", type,
                        String.valueOf(msg.getUserinfo().getUserid()));
                //跳转到用户主页
                openUserPage(msg.getUserinfo().getUserid());
            }

            @Override
            public void onThird(MessageInfo msg) {
                openScheme(msg.getScheme());
            }

            //评论回复
            @Override
            public void onFourth(MessageInfo msg) {
                // Opens the box first; the next lines then fix which user, video and comment the
                // reply targets, with the sender's nickname shown as the hint.
                showCommentInput();
                targetUser = msg.getUserinfo();
                commentVideoId = msg.getOper_entityid();
                commentId = msg.getCommentinfo().getVideocommentid();
                mEtComment.setHint("@" + targetUser.getNickname());
            }
        });
        // Asks for the next page once scrolling comes within five items of the list's end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMessages(true);
            }
        });

        // The login-state subscription lives from here until onDestroyView disposes the composite.
        disposables = new CompositeDisposable();
        Disposable loginSubscription = RxBus.getInstance().register(UserLoginStateEvent.class,
                new Consumer<UserLoginStateEvent>() {
                    @Override
                    public void accept(UserLoginStateEvent event) throws Exception {
                        refreshLoginState();
                    }
                });
        disposables.add(loginSubscription);
    }

    /**
     * Loading is started by refreshLoginState, refresh and the load-more listener instead of here.
     */
    @Override
    protected void loadData() {

    }

    public void refresh() {
        // Restarts from the first page and re-enables paging after an earlier end. The load then
        // replaces the list instead of appending.
        nextContext = "0";
        adapter.setEnableLoadMore(true);
        loadMessages(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible while logged in, the list reloads from the first
        // page.
        if (!hidden) {
            if (UserSession.getInstance().isLoggedIn()) {
                refresh();
            }
        }
        // Reports empty only when logged in with no items currently in the adapter.
        if (!hidden && pageListener != null) {
            pageListener.onEmptyChanged(UserSession.getInstance().isLoggedIn() && adapter.getData().isEmpty());
        }
    }

    public void loadMessages(final boolean loadMore) {
        // When logged out, this returns without a request and leaves the adapter alone.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        MessageParam param = new MessageParam();
        param.setContext(nextContext);
        param.setPagesize(20);
        Disposable subscription = ApiManager.getInstance()
                .getMessageList(param)
                .subscribe(new Consumer<MessageRes>() {
                    @Override
                    public void accept(MessageRes res) throws Exception {
                        // A code other than 1 is treated as an empty page, which ends paging.
                        // Errors from the request itself go to an empty consumer and change
                        // nothing.
                        if (res.getCode() == 1) {
                            List<MessageInfo> messages = res.getData();
                            fetchedCount = messages.size();
                            for (Iterator<MessageInfo> iterator = messages.iterator(); iterator.hasNext(); ) {
                                MessageInfo info = iterator.next();
                                // Items of type -1 are dropped before display. Example: a page of
                                // 20 with 2 dropped shows 18 and still allows another load.
                                if (info.getItemType() == -1) {
                                    iterator.remove();
                                }
                            }
                            showMessages(messages, loadMore);
                            fetchedCount = 0;
                            // The cursor advances only on success, and only after the page has
                            // been shown.
                            nextContext = res.getContext();
                        } else {
                            showMessages(null, loadMore);
                        }

                    }
                }, Functions.emptyConsumer());
        disposables.add(subscription);
        // This preference is written as soon as the request is issued, whether or not the request
        // later succeeds.
        PreferenceUtils.putValue(mActivity, "save_office_message", "");
    }

    public void showMessages(List<MessageInfo> messages, boolean loadMore) {
        // Null or empty input ends paging and leaves the shown data unchanged.
        if (messages == null || messages.isEmpty()) {
            adapter.loadMoreEnd(true);
            return;
        }
        if (loadMore) {
            adapter.addData(messages);
        } else {
            adapter.setNewData(messages);
        }
        if (pageListener != null && isVisible()) {
            pageListener.onEmptyChanged(false);
        }
        // Paging ends when neither the shown size nor the raw size reaches 20. For example, 15
        // fetched with none dropped gives max(15, 15) = 15, so paging ends.
        if (Math.max(messages.size(), fetchedCount) < 20) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }


    }

    private void refreshLoginState() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // Logged out: clears the list, reports false to the listener, and shows the logged-out
            // text.
            adapter.setNewData(null);
            if (pageListener != null && isVisible()) {
                pageListener.onEmptyChanged(false);
            }
            mTvNoLogin.setVisibility(View.VISIBLE);
        } else {
            // Logged in: reloads from the first page and reports empty until showMessages reports
            // false for a non-empty page.
            nextContext = "0";
            loadMessages(false);
            mTvNoLogin.setVisibility(View.GONE);
            if (pageListener != null && isVisible()) {
                pageListener.onEmptyChanged(true);
            }
        }
    }

    private void playVideo(int videoId) {
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        intent.putExtra("gettype", 3);
        intent.putExtra("videoid", Integer.valueOf(videoId));
        intent.putExtra("direction", 3);
        startActivity(intent);
    }


    public void openUserPage(int userId) {
        Intent intent = new Intent(getActivity(), UserPageActivity.class);
        intent.putExtra("userid", userId);
        getActivity().startActivity(intent);
    }

    private void openScheme(String uri) {
        // The flag is stored before the URI is handed to the router, which also receives the host
        // activity and the value 4.
        PreferenceUtils.putValue(mActivity, "need_record_office_news", true);
        SchemeRouter.getInstance().handleUri((Activity) mActivity, uri, 4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes every subscription added so far, including loads still in flight. Under
        // RxJava's rules, anything added to this composite later is disposed at once.
        disposables.dispose();
    }

    private void showCommentInput() {
        mEtComment.setVisibility(View.VISIBLE);
        mEtComment.setFocusable(true);
        mEtComment.requestFocus();
        // The keyboard request is posted 100 ms later, after visibility and focus have been set;
        // flag 2 is InputMethodManager.SHOW_FORCED.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager inputManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtComment, 2);
            }
        }, 100);
    }

    private void hideCommentInput() {
        // Hides the box and closes the keyboard but keeps the typed text.
        mEtComment.setVisibility(View.GONE);
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
    }

    private void submitComment(String content, int commentId) {
        // Without a network, only a toast is shown and the typed text stays. Otherwise the box is
        // cleared before the request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
        } else {
            mEtComment.setText("");
            VideoCommentSubmitParam param = new VideoCommentSubmitParam();
            param.setVideoid(commentVideoId);
            param.setVideocommentid(commentId);
            // targetUser must be non-null here, and onFourth is what sets it.
            param.setVideo_userid(targetUser.getUserid());
            param.setCommentcontent(content);
            ApiManager.getInstance().submitVideoComment(param)
                    .subscribe(new Consumer<VideoCommentSubmitRes>() {
                        @Override
                        public void accept(VideoCommentSubmitRes commentSubmitRes) throws Exception {
                            // The success toast appears for any response received, without
                            // checking a result code, and request errors are ignored.
                            Toast toast = Toast.makeText(getContext(), getString(R.string.comment_success), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }, Functions.<Throwable>emptyConsumer());
        }
    }
}
