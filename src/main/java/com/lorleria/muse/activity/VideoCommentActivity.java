/*
 * Shows the comments of one video, passed in the intent, in a list that loads more pages as it
 * scrolls, and lets a logged-in user post comments, reply to them and report them. loadComments
 * pages through the server with a context token kept in nextContext and appends each page to
 * commentItems, which the adapter shows. Tapping a comment sets selectedPosition, replyCommentId
 * and isSelfComment; clickSendComment reads them to pick a top-level comment (parent id 0) or a
 * reply, then resets them. sendComment shows the new comment at the top at once; withdrawComment
 * removes it if the server rejects the comment or the call fails. On success a CommentEvent is
 * posted on RxBus. A long press opens a bottom menu whose first item reports the comment.
 */
package com.lorleria.muse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding2.widget.AdapterViewItemLongClickEvent;
import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.adpater.CommentAdapter;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.dialog.BottomDialogFragment;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentReportParam;
import com.lorleria.muse.net.data.VideoCommentReportRes;
import com.lorleria.muse.net.data.VideoCommentRes;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoCommentSubmitRes;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.rxbus.CommentEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.widget.XListView;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Set up the video comment page, you can see all comments associated with the video, let the user to submit comments.
 */
public class VideoCommentActivity extends ButterKnifeBaseActivity {
    @BindView(R.id.layout_loading)
    View mLoadingView;
    @BindView(R.id.cancel)
    ImageButtonView mCloseBtn;
    @BindView(R.id.send_text)
    TextView mCommentSend;
    @BindView(R.id.comment_edit)
    EditText mCommentEdit;

    @BindView(R.id.activity_video_detail_comment)
    XListView mCommentList;
    /**
     * Every loaded comment, plus those added locally at index 0. List positions are one higher
     * than indexes here, so the click handlers subtract 1.
     */
    private ArrayList<VideoCommentItemInfo> commentItems;

    private VideoInfo videoInfo;
    /**
     * The menu has a single entry, so menuListener receives position 0 for a report.
     */
    private String[] menuItems = new String[]{"举报"};
    private BottomDialogFragment menuDialog;
    private CommentAdapter commentAdapter;
    private int replyCommentId; // When replying to the comment, the submitted comment Id.
    private int selectedPosition; // Selected comment position.
    private boolean isSelfComment; // Whether the comment is made by the user.
    /**
     * Read from the intent, with -1 when the extra is absent; it is only passed to tracking.
     */
    private int topicId;
    /**
     * The paging token sent with each request. It starts at "0" and is replaced by the context of
     * every non-empty page.
     */
    private String nextContext;

    @OnClick(R.id.cancel)
    void finishActivity() {
        hideKeyboard();
        finish();
        // Runs after finish so the closing screen slides out toward the top.
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    @OnClick(R.id.send_text)
    void clickSendComment() {
        // When the user is not logged in, the login screen opens with request code 42 and the
        // typed text stays in the box.
        if (UserSession.getInstance().isLoggedIn()) {
            String comment = mCommentEdit.getText().toString();
            // A comment by the user themselves is never sent as a reply. Tapping their own comment
            // sets replyCommentId, but this branch still sends parent id 0.
            if (isSelfComment) { //用户添加评论
                sendComment(comment, 0);
            } else {
                // selectedPosition -1 means no comment was tapped, so the text goes out as a
                // top-level comment.
                if (selectedPosition != -1) { //用户回复评论
                    sendComment(comment, replyCommentId);
                } else { // 用户添加评论
                    sendComment(comment, 0);
                }
            }
            hideKeyboard();
            // The reset must follow sendComment, which reads selectedPosition to attach the
            // replied-to user. It makes the next message a top-level comment by default.
            selectedPosition = -1;
            replyCommentId = 0;
            mCommentEdit.setHint(getString(R.string.playercommenthint));
            if (commentItems.size() > 0) {
                // New comments are inserted at index 0, so the list scrolls to the top to show the
                // comment just sent.
                mCommentList.smoothScrollToPosition(0);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 42);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playercomment_layout;
    }

    @Override
    protected void initVariables() {
        // videoInfo must be present, because loadComments and sendComment read its id without a
        // null check.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoiteminfo");
        topicId = getIntent().getIntExtra("topicid", -1);
        selectedPosition = -1;
        nextContext = "0";
        isSelfComment = false;
        commentItems = new ArrayList<VideoCommentItemInfo>();
        menuDialog = new BottomDialogFragment();
        menuDialog.setItems(menuItems);
        menuDialog.setListener(menuListener);
        // Keeps the send button visible only while the box holds text.
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCommentEdit.getText().toString().isEmpty()) {
                    mCommentSend.setVisibility(View.INVISIBLE);
                } else {
                    mCommentSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initViews() {
        // Pull-to-load is on and refresh is off. Both callbacks of this listener are empty; pages
        // load from the ahead-loading callback instead.
        mCommentList.setPullLoadEnable(true);
        mCommentList.setPullRefreshEnable(false);
        mCommentList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        mCommentList.setmIXListViewAheadLoadingListener(new XListView.IXListViewAheadLoadingListener() {
            @Override
            public void onAheadLoading() {
                // Each ahead-loading callback requests the next page with the current nextContext.
                loadComments();
            }
        });

        commentAdapter = new CommentAdapter(this);
        mCommentList.setAdapter(commentAdapter);
        commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onAvatarClick(int userId) {
                if (NetworkUtils.isNetworkAvailable(VideoCommentActivity.this)) {
                    // While the keyboard is open, the first avatar tap only closes it and drops
                    // the reply target; a later tap opens the user page.
                    if (isKeyboardShown()) { // If keyboard visible, hide the keyboard...
                        hideKeyboard();
                        replyCommentId = 0;
                        mCommentEdit.setHint(getString(R.string.playercommenthint));
                    } else { // Avatar clicked, open user page
                        openUserPage(userId);
                    }
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(
                            VideoCommentActivity.this,
                            getString(R.string.networkerror));
                }
            }
        });

        // throttleFirst lets the first long press in each 500 ms window through and drops the
        // rest.
        RxAdapterView.itemLongClickEvents(mCommentList).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<AdapterViewItemLongClickEvent>() {
                    @Override
                    public void accept(AdapterViewItemLongClickEvent event) throws Exception {
                        onItemLongClicked(event);
                    }

                    public void onItemLongClicked(AdapterViewItemLongClickEvent event) throws Exception {

                        // The list position is shifted by one. Position 0 gives index -1, which is
                        // ignored like any other index outside commentItems.
                        int index = event.position() - 1;
                        if (index < 0 || index >= commentItems.size()) {
                            return;
                        }

                        // Stored so that menuListener reports this comment when the menu entry is
                        // chosen.
                        selectedPosition = index;
                        // Checking isVisible keeps the same dialog fragment from being shown
                        // twice.
                        if (!menuDialog.isVisible()) {
                            menuDialog.show(getSupportFragmentManager(), "commentactivity");
                        }
                        hideKeyboard();
                    }
                });

        RxAdapterView.itemClickEvents(mCommentList).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<AdapterViewItemClickEvent>() {
                    @Override
                    public void accept(AdapterViewItemClickEvent event) throws Exception {
                        onItemClicked(event);
                    }

                    public void onItemClicked(AdapterViewItemClickEvent event) {
                        int index = event.position() - 1;
                        if (index < 0 || index >= commentItems.size()) {
                            return;
                        }
                        // As with avatars, a tap while the keyboard is open only closes it and
                        // cancels the reply target.
                        if (isKeyboardShown()) { // If keyboard visible, hide the keyboard...
                            hideKeyboard();
                            replyCommentId = 0;
                            mCommentEdit.setHint(getString(R.string.playercommenthint));
                        } else if (commentItems.get(index).getUserinfo() != null) { // Replied to a comment, replying to that post
                            selectedPosition = index;
                            VideoCommentItemInfo info = commentItems.get(selectedPosition);
                            if (commentItems.get(selectedPosition).getUserinfo().getUserid() == UserSession.getInstance().getUserId()) {
                                isSelfComment = true;
                            } else {
                                isSelfComment = false;
                            }
                            if (!isSelfComment) {
                                // For someone else's comment the hint becomes "@" plus the
                                // nickname plus the videocomment_space string. For the user's own
                                // comment the box is emptied and the hint is left as it is.
                                mCommentEdit.setHint("@" + info.getUserinfo().getNickname()
                                        + getString(R.string.videocomment_space));
                            } else {
                                mCommentEdit.setText("");
                            }
                            replyCommentId = info.getVideocommentid();
                            // Puts the cursor after any existing text before the keyboard opens.
                            mCommentEdit.setSelection(mCommentEdit.getText().toString().length());
                            showKeyboard();
                        }
                    }
                });

    }

    /**
     * Treats the keyboard as shown when the visible window frame ends above the display bottom.
     * For example, a 1920 display height with a frame bottom of 1200 gives 720, which counts as
     * shown; only an exact 0 counts as hidden.
     */
    private boolean isKeyboardShown() {
        int screenHeight = DimenUtils.getDisplayHeight(this);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int keypadHeight = screenHeight - r.bottom;
        return keypadHeight != 0;
    }

    @Override
    protected void loadData() {
        // Loads the first page, sent with nextContext "0".
        loadComments();
    }

    /**
     * Works on the comment at selectedPosition, so the long-press handler must set that position
     * first.
     */
    private BottomDialogFragment.OnBottomItemClickListener menuListener = new BottomDialogFragment.OnBottomItemClickListener() {
        @Override
        public void onItemClick(int postion) {
            VideoCommentItemInfo info;
            info = commentItems.get(selectedPosition);
            switch (postion) {
                case 0:
                    // Position 0 is the report entry and sends the selected comment's id to
                    // reportComment.
                    reportComment(info.getVideocommentid());
                    break;
                case 1:
                    break;
                case 2:

                    replyCommentId = 0;
                    mCommentEdit.setHint(getString(R.string.playercommenthint));
                    break;
            }
        }
    };

    // Open user page
    public void openUserPage(int selected) {
        // The user page receives the id under the "userid" extra and slides in from the top.
        Intent intent = new Intent(this, UserPageActivity.class);
        intent.putExtra("userid", selected);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    /***
     *  Load comments
     */
    private void loadComments() {
        VideoCommentParam param = new VideoCommentParam();
        param.setVideoid(videoInfo.getVideoid());
        // Requests 20 comments per page after the point given by nextContext.
        param.setPagesize(20);
        param.setContext(nextContext);
        ApiManager.getInstance().getVideoComments(param).subscribe(new Consumer<VideoCommentRes>() {
            @Override
            public void accept(VideoCommentRes res) throws Exception {
                onCommentsLoaded(res);
            }

            public void onCommentsLoaded(VideoCommentRes res) throws Exception {
                // Hides the full-screen loading view when the first response arrives; later pages
                // leave it hidden.
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Stops the list's load-more indicator on every response, even an empty one.
                mCommentList.stopLoadMore();
                // Only a code-1 response with data advances the token and appends. An empty page
                // leaves nextContext unchanged, so the next load asks for the same point.
                if (res.getCode() == 1 && res.getData().size() != 0) {
                    nextContext = res.getContext();
                    commentItems.addAll(res.getData());
                    commentAdapter.setComments(commentItems);
                }
                // A response code of 202 switches off pull loading, so no further pages are
                // requested by pulling.
                if (res.getCode() == 202) {
                    mCommentList.setPullLoadEnable(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the loading view and load-more indicator are cleared and a network
                // toast is shown; nextContext is kept so a later load retries the same page.
                mLoadingView.setVisibility(View.GONE);
                mCommentList.stopLoadMore();
                ToastCommom.createToastConfig().ToastShowNetWork(
                        VideoCommentActivity.this, null,
                        getString(R.string.networkerror));
            }
        });
    }

    /**
     * Submit comment
     *
     * @param commentContent  Comment content
     * @param commentparentid 0 means commenting the post, any other number means replying to a comment.
     */
    private void sendComment(String commentContent, int commentparentid) {
        // When offline, the method returns before anything is added or cleared, so the typed text
        // stays.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom
                    .createToastConfig()
                    .ToastShowNetWork(this, null,
                            getString(R.string.networkerror));
            return;
        }
        // The timestamp is built as twelve digits (two each for year, month, day, hour, minute,
        // second) in GMT and stored as a long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        String nowtime = sdf.format(new Date());
        final VideoCommentItemInfo videoCommentItemInfo = new VideoCommentItemInfo();
        videoCommentItemInfo.setCommentcontent(commentContent);
        videoCommentItemInfo.setAdddate(Long.valueOf(nowtime));
        videoCommentItemInfo.setUserinfo(UserSession.getInstance().loadUserInfo());
        if (commentparentid != 0) { // reply to a comment
            // The replied-to user comes from selectedPosition, which clickSendComment resets only
            // after this call returns.
            videoCommentItemInfo.setReply_userinfo(commentItems.get(selectedPosition).getUserinfo());
            videoCommentItemInfo.setCommentcontent(commentContent);
        }

        // Shown at the top right away, and taken out again when the server does not store it.
        commentItems.add(0, videoCommentItemInfo);
        // The adapter is handed the whole list again, so it redraws with the new comment at the
        // top.
        commentAdapter.setComments(commentItems);
        // Clear edit box
        mCommentEdit.setText("");

        VideoCommentSubmitParam param = new VideoCommentSubmitParam();
        param.setVideoid(videoInfo.getVideoid());
        // A parent id of 0 submits a top-level comment; any other value is the id of the comment
        // being replied to.
        param.setVideocommentid(commentparentid);
        // The video owner's id is sent along with the comment; videoInfo must carry user info.
        param.setVideo_userid(videoInfo.getUserinfo().getUserid());
        param.setCommentcontent(commentContent);

        ApiManager.getInstance().submitVideoComment(param).subscribe(
                new Consumer<VideoCommentSubmitRes>() {
                    @Override
                    public void accept(VideoCommentSubmitRes res) throws Exception {
                        onCommentSubmitted(res);
                    }

                    public void onCommentSubmitted(VideoCommentSubmitRes networkResult) throws Exception {
                        // Only code 1 counts as stored; any other code removes the comment from
                        // the list, as a failed request does.
                        if (networkResult.getCode() == 1) {
                            // Other screens learn of the new comment through RxBus once it is stored.
                            RxBus.getInstance().post(new CommentEvent(videoCommentItemInfo, videoInfo.getVideoid()));
                        } else {
                            withdrawComment(videoCommentItemInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Exception {
                        withdrawComment(videoCommentItemInfo);
                    }
                });

        // Tracking is recorded as soon as the request starts, whatever its outcome; topicId may be
        // -1.
        TrackManager.traceSquareVideoComment(String.valueOf(videoInfo.getVideoid()), 
                String.valueOf(topicId));
    }

    /**
     * Removes the first element equal to the given comment, redraws the list and shows a
     * comment-failed toast.
     */
    private void withdrawComment(VideoCommentItemInfo comment) {
        commentItems.remove(comment);
        commentAdapter.setComments(commentItems);
        ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.comment_fail));
    }

    /**
     * Report comment
     *
     * @param commentid The commentId which is reported. The return code of the result
     * tells whether the report was successful.
     */
    private void reportComment(int commentid) {


        // Sends only the comment id; the response's return code decides which toast is shown.
        VideoCommentReportParam param = new VideoCommentReportParam();
        param.setVideocommentid(commentid);
        ApiManager.getInstance().reportVideoComment(param).subscribe(
                new Consumer<VideoCommentReportRes>() {
                    @Override
                    public void accept(VideoCommentReportRes res) throws Exception {
                        onReportResult(res);
                    }

                    // A return code of 1 shows the success toast and any other value the failure
                    // toast. Request errors go to an empty consumer, so a failed call shows
                    // nothing.
                    public void onReportResult(VideoCommentReportRes res) throws Exception {
                        // Report comment
                        if (res.getData().getReturncode() == 1) { // Report success
                            ToastCommom.createToastConfig().ToastShowSave(
                                    VideoCommentActivity.this, null,
                                    getString(R.string.videoreport_success));
                        } else {
                            ToastCommom.createToastConfig().ToastShowNetWork(
                                    VideoCommentActivity.this, null,
                                    getString(R.string.videoreport_failure));
                        }
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }


    /**
     * Focus is requested first because the input method opens the keyboard for the focused view.
     */
    private void showKeyboard() {
        mCommentEdit.setFocusable(true);
        mCommentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEdit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard for the comment box's window without changing the text or the hint.
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }
}
