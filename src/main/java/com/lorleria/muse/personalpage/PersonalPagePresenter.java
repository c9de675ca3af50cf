/*
 * Loads one user's profile, level and paged video list from ApiManager, passes each result to the
 * View2, and sends follow and report requests for that user. loadUserInfo stores targetUserId. The
 * two RxBus listeners registered in onSuccess read it to reload the profile after a login change
 * and to apply follow changes made on other pages. lastContext and lastContextPre are paging
 * cursors carried from one loadVideoList answer into the next request. Every subscription, bus and
 * network alike, goes into one CompositeDisposable, and onFailure disposes it, after which the
 * presenter cannot be used again.
 */
package com.lorleria.muse.personalpage;

import android.content.Context;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.callback.UserLevelCallback;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.UserReportParam;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
import com.lorleria.muse.net.data.VideoReportRes;
import com.lorleria.muse.presenter.UserLevelPresenter;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.List;

/**
 * Presenter of the personal page: loads user info, user level and videos, and handles follow and report.
 */
public class PersonalPagePresenter implements UserPageContract.Presenter {
    /**
     * Every result and error goes here, including results from bus events that can arrive at any
     * time until onFailure runs.
     */
    private UserPageContract.View2 view;
    // Holds all subscriptions so they can be disposed together
    private CompositeDisposable disposables;
    /**
     * Stays 0 until loadUserInfo runs; both bus listeners compare incoming events against it.
     */
    private int targetUserId;
    /**
     * Server paging cursors: "0" asks for the first page, and each successful loadVideoList
     * replaces both with the values from the response, so the next call continues from there.
     */
    private String lastContext = "0";
    private String lastContextPre = "0";

    /**
     * Only stores the view; no bus listener exists until onSuccess is called.
     */
    public PersonalPagePresenter(UserPageContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * Each call adds two new bus registrations, so calling it twice would handle every event
     * twice; both stay active until onFailure disposes them.
     */
    @Override
    public void onSuccess() {
        // Register to receive UserLoginStateEvent from RxBus
        // If user login state changed, refresh the user profile of targetUserId
        // 用户登录(或注销)后,重新请求服务器,刷新用户的个人信息
        Disposable disposable = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<Object>() {
            @Override
            public void accept(Object e) throws Exception {
                handleLoginStateChange((UserLoginStateEvent) e);
            }

            public void handleLoginStateChange(UserLoginStateEvent e) throws Exception {
                // A login change that arrives before any loadUserInfo call is ignored, because
                // there is no user to reload yet.
                if (targetUserId != 0)
                    loadUserInfo(targetUserId);
            }
        });
        disposables.add(disposable);

        // Also register to receive Follow event
        // 注册来自RXBUS的关注事件,使其他页面的关注状态同步给个人页面
        Disposable disposable1 = RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer<Object>() {
            @Override
            public void accept(Object e) throws Exception {
                handleAttentionChange((AttentionInfoEvent) e);
            }

            // Events about other users are dropped; for the shown user the 0 or 1 isFocus value
            // goes straight to the view. If the bus delivers followUser's own event back here, it
            // sets the same state that the optimistic update already showed.
            public void handleAttentionChange(AttentionInfoEvent e) throws Exception {
                // Update follow state only when the event is about the user shown on this page (targetUserId)
                // 要根据消息是否与本用户相关决定是否更新本页面的关注状态
                if(e.getUserId()==targetUserId)
                    view.showFollowResult(e.getIsFocus());
            }
        });
        disposables.add(disposable1);

    }

    // 加载用户等级
    @Override
    public void loadUserLevel(Context context) {
        // A new UserLevelPresenter is made on each call, and its request is not added to
        // disposables, so onFailure does not stop it. Only onUserLevelReady reaches the view; the
        // start and completion callbacks are ignored.
        UserLevelPresenter userLevelPresenter = new UserLevelPresenter(context);
        userLevelPresenter.loadUserLevel(new UserLevelCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int result) {
            }

            @Override
            public void onUserLevelReady(UserLevelInfo userLevel) {
                view.showUserLevel(userLevel);
            }
        });
    }

    // Load user profile
    // 加载用户个人资料
    @Override
    public void loadUserInfo(int userid) {
        // Stored before the request, so the bus listeners track this user even if the request
        // fails.
        this.targetUserId = userid;

        UserInfoParam param = new UserInfoParam();
        param.setTarget_userid(userid);  //Set the target user id  设置目标用户ID
        Disposable disposable = ApiManager.getInstance().getUserInfo(param)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object e) throws Exception {
                        handleUserInfo((LoginRes) e);
                    }

                    public void handleUserInfo(LoginRes userInfoRes) throws Exception {
                        // Only code 1 shows the profile; any other code leaves the view unchanged
                        // and shows no error, while a thrown error goes to showError.
                        if (userInfoRes.getCode() == 1) {
                            UserInfo userInfo = userInfoRes.getData();
                            view.showUserInfo(userInfo);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object e) throws Exception {
                        handleUserInfoError((Throwable) e);
                    }

                    public void handleUserInfoError(Throwable throwable) throws Exception {
                        view.showError();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onFailure() {
        // Disposing cancels every pending request and both bus listeners. A disposed
        // CompositeDisposable stays disposed and disposes anything added later at once, so a
        // result from a later call never arrives.
        disposables.dispose();
    }

    // Load page video data
    // 加载视频数据
    @Override
    public void loadVideoList(int pageType, int pageSize) {
        // The page size is fixed at 18 and the second argument is sent as targetid, not as a size;
        // pageType becomes the direction.
        VideoListParam param = new VideoListParam();
        param.setGettype(5);
        param.setPagesize(18); // 一页固定18个
        param.setDirection(pageType);
        // The cursors from the last successful answer are sent back; right after refreshVideoList
        // both are "0".
        param.setContext(lastContext);
        param.setContext_pre(lastContextPre);
        param.setTargetid(pageSize);

        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object e) throws Exception {
                        handleVideoList((VideoListRes) e);
                    }

                    public void handleVideoList(VideoListRes videoListRes) throws Exception {
                        // Cursors advance only on code 1. Any other code gives the view a null
                        // list and keeps the cursors, so the next call asks for the same page. A
                        // network error is swallowed by the empty consumer, with no view update
                        // and no cursor change.
                        if (videoListRes.getCode() == 1) {
                            view.showVideoList(videoListRes.getData());
                            lastContext = videoListRes.getContext();
                            lastContextPre = videoListRes.getContext_pre();
                        } else {
                            // The view receives null here rather than an empty list, so it must
                            // handle null.
                            view.showVideoList((List) null);
                        }
                    }
                }, Functions.emptyConsumer());
        disposables.add(disposable);
    }

    /**
     * Setting both cursors to "0" before loading makes the request start at the first page,
     * however far earlier calls moved them; lastId is passed through as targetid.
     */
    @Override
    public void refreshVideoList(int pageType, int lastId) {
        lastContext = "0";
        lastContextPre = "0";
        loadVideoList(pageType, lastId);
    }

    // Follow or unfollow the user; on success an AttentionInfoEvent is posted to RxBus
    // 关注用户以后,通过RXBUS把事件发送出去,其他页面据此同步关注状态
    @Override
    public void followUser(final UserInfo userInfo) {

        // A null user, or the signed-in user's own id, does nothing: no request, no tracking and
        // no view change.
        if (userInfo != null && userInfo.getUserid() != UserSession.getInstance().getUserId()) {
            // oper becomes 2 when isfocus is 1 and 1 for any other value; for example, isfocus 0
            // gives oper 1, a follow.
            FollowParam followParam = new FollowParam();
            // 1 for follow, 2 for unfollow
            followParam.setOper(userInfo.getIsfocus() == 1 ? 2 : 1);
            // The user to be followed  关注用户的ID
            followParam.setFocus_userid(userInfo.getUserid());
            // Previous Follow state
            final int wasFocused = userInfo.getIsfocus();

            // Record follow clicks for statistics
            // 记录用户的关注操作,进行统计
            if (followParam.getOper() == 1) {
                // Only follows are traced; an unfollow with oper 2 records nothing.
                TrackManager.traceFollowClick(VideoApplication.getAppContext(), String.valueOf(UserSession.getInstance().getUserId()), "-1", "-1");
            }

            //Immediately change UI view
            if (userInfo.getIsfocus() == 1) {
                //Unfollow
                view.showFollowResult(0);
            } else {
                //Follow
                view.showFollowResult(1);
            }
            // Send follow event to server
            Disposable disposable = ApiManager.getInstance().followUser(followParam)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object e) throws Exception {
                            handleFollowResponse((FollowRes) e);
                        }

                        public void handleFollowResponse(FollowRes followRes) throws Exception {
                            // On code 1 the new state is posted so that other pages can sync. Any
                            // other code posts nothing and leaves the view showing the state set
                            // before the request.
                            if (followRes.getCode() == 1) {
                                AttentionInfoEvent infoEvent = new AttentionInfoEvent();
                                infoEvent.setUserId(userInfo.getUserid());
                                // wasFocused is read before the request, so the event carries its
                                // flip: 1 becomes 0, and any other value becomes 1, which matches
                                // what the view was shown.
                                infoEvent.setIsFocus(wasFocused == 1 ? 0 : 1);
                                //Send AttentionEvent to RxBus,  with current flipped isFocus state
                                //发送消息到RXBUS,同时带上关注与否和用户ID,这样就能区分哪个用户的关注状态被改变了
                                RxBus.getInstance().post(infoEvent);
                            }
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object e) throws Exception {
                            handleFollowError((Throwable) e);
                        }

                        // The empty handler consumes the error so that it does not reach RxJava's
                        // global error handler; the view keeps the flipped state.
                        public void handleFollowError(Throwable throwable) throws Exception {
                        }
                    });
            disposables.add(disposable);
        }
    }

    @Override
    public void reportUser(int reportUserId) {
        // The result flag is true only when the response data's returncode is 1, and the server's
        // message is shown with it. A request error shows false with the report_fail string
        // instead.
        UserReportParam param = new UserReportParam();
        param.setReportuserid(reportUserId);

        Disposable disposable = ApiManager.getInstance().reportUser(param)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object e) throws Exception {
                        handleReportResponse((VideoReportRes) e);
                    }

                    public void handleReportResponse(VideoReportRes videoReportRes) throws Exception {
                        view.showReportResult(videoReportRes.getData().getReturncode() == 1, videoReportRes.getData().getMsg());
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object e) throws Exception {
                        handleReportError((Throwable) e);
                    }

                    public void handleReportError(Throwable throwable) throws Exception {
                        view.showReportResult(false, VideoApplication.getAppContext().getString(R.string.report_fail));
                    }
                });
        disposables.add(disposable);
    }
}
