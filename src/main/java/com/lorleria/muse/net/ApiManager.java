/*
 * Wraps each backend endpoint as an RxJava Observable. Every public method passes its param, a
 * path, a numeric tag and the expected response class to the private call. On subscription, call
 * sends the request through the shared ApiClient and turns the callback into one onNext plus
 * onComplete, or into an IOException that names the status code and path. getYixiaVideo alone
 * bypasses ApiClient and fetches a raw URL with its own OkHttp client. Because delivery is on the
 * main thread, subscribers may update views directly.
 */
package com.lorleria.muse.net;

import com.lorleria.muse.net.data.AuthCodeParam;
import com.lorleria.muse.net.data.AuthCodeRes;
import com.lorleria.muse.net.data.BindWeiboParam;
import com.lorleria.muse.net.data.BindWeiboRes;
import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.CommonRes;
import com.lorleria.muse.net.data.CostumeGroupRes;
import com.lorleria.muse.net.data.CostumelistParam;
import com.lorleria.muse.net.data.CostumelistRes;
import com.lorleria.muse.net.data.FansParam;
import com.lorleria.muse.net.data.FansRes;
import com.lorleria.muse.net.data.FocusCountParam;
import com.lorleria.muse.net.data.FocusCountRes;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.FoundIndexParam;
import com.lorleria.muse.net.data.FoundIndexRes;
import com.lorleria.muse.net.data.FoundTopicListParam;
import com.lorleria.muse.net.data.FoundTopicListRes;
import com.lorleria.muse.net.data.GetLikeListParam;
import com.lorleria.muse.net.data.GetLikeListRes;
import com.lorleria.muse.net.data.GetRemindParam;
import com.lorleria.muse.net.data.GetRemindRes;
import com.lorleria.muse.net.data.GetSelectedParam;
import com.lorleria.muse.net.data.GetSelectedRes;
import com.lorleria.muse.net.data.LinkCardParam;
import com.lorleria.muse.net.data.LinkCardRes;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.MessageParam;
import com.lorleria.muse.net.data.MessageRes;
import com.lorleria.muse.net.data.MobileAuthRes;
import com.lorleria.muse.net.data.MusicDetailParam;
import com.lorleria.muse.net.data.MusicDetailRes;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.MusicGrouplistRes;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;
import com.lorleria.muse.net.data.NewStickerParam;
import com.lorleria.muse.net.data.NewStickerRes;
import com.lorleria.muse.net.data.PhoneLoginParam;
import com.lorleria.muse.net.data.ProfileParam;
import com.lorleria.muse.net.data.PublishParam;
import com.lorleria.muse.net.data.RecLogParam;
import com.lorleria.muse.net.data.RecThemeParam;
import com.lorleria.muse.net.data.RecuserParam;
import com.lorleria.muse.net.data.RecuserRes;
import com.lorleria.muse.net.data.SchemeEventParam;
import com.lorleria.muse.net.data.SchemeParam;
import com.lorleria.muse.net.data.SchemeRes;
import com.lorleria.muse.net.data.ScidParam;
import com.lorleria.muse.net.data.SearchUserParam;
import com.lorleria.muse.net.data.SearchUserRes;
import com.lorleria.muse.net.data.ShareTempParam;
import com.lorleria.muse.net.data.ShareTemplateRes;
import com.lorleria.muse.net.data.ShortLinkParam;
import com.lorleria.muse.net.data.ShortLinkRes;
import com.lorleria.muse.net.data.SingleMusicRes;
import com.lorleria.muse.net.data.ThemeLabelRes;
import com.lorleria.muse.net.data.ThemeParam;
import com.lorleria.muse.net.data.TopicDetailParam;
import com.lorleria.muse.net.data.TopicDetailRes;
import com.lorleria.muse.net.data.TopicParam;
import com.lorleria.muse.net.data.TopicRes;
import com.lorleria.muse.net.data.UpdateDeviceTokenParam;
import com.lorleria.muse.net.data.UpdateDeviceTokenRes;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.net.data.UserLevelParam;
import com.lorleria.muse.net.data.UserLevelRes;
import com.lorleria.muse.net.data.UserReportParam;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentReportParam;
import com.lorleria.muse.net.data.VideoCommentReportRes;
import com.lorleria.muse.net.data.VideoCommentRes;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoCommentSubmitRes;
import com.lorleria.muse.net.data.VideoGetParam;
import com.lorleria.muse.net.data.VideoGetRes;
import com.lorleria.muse.net.data.VideoLikeParam;
import com.lorleria.muse.net.data.VideoLikeRes;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
import com.lorleria.muse.net.data.VideoOperParam;
import com.lorleria.muse.net.data.VideoReportParam;
import com.lorleria.muse.net.data.VideoReportRes;
import com.lorleria.muse.net.data.VideoThemeRes;
import com.lorleria.muse.net.data.VideoUrlRes;
import com.lorleria.muse.net.data.YixiaVideoRes;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rx face of the backend: each call goes through ApiClient.request, runs on the io scheduler and
 * delivers on the Android main thread. A null result (no answer, bad JSON, not signed in) is an error.
 */
public class ApiManager {
    /**
     * Lazily created singleton; getInstance is synchronized, so two threads calling it for the
     * first time cannot build two managers.
     */
    private static ApiManager instance;
    /**
     * A separate OkHttp client used only by getYixiaVideo; every other method goes through
     * ApiClient instead.
     */
    private final OkHttpClient streamClient = new OkHttpClient();

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Tags in this class run in blocks that follow the paths: 101 to 103 for device and music, 111
     * to 118 for video, 120 to 129 for comments, selection, topics, music detail, events and
     * schemes, 130 to 138 for themes, costumes and sharing, 140 to 147 for account, 150 to 156 for
     * users, and 160 to 163 for reminders, messages and logging.
     */
    public Observable<UpdateDeviceTokenRes> updateDeviceToken(UpdateDeviceTokenParam param) {
        return call(param, "devicetoken/update", 101, UpdateDeviceTokenRes.class);
    }

    /**
     * NetManager routes MusicGrouplistParam through ApiClient.getMusicGroupList, not through call.
     */
    public Observable<MusicGrouplistRes> getMusicGroupList(MusicGrouplistParam param) {
        return call(param, "musicgroup/list", 102, MusicGrouplistRes.class);
    }

    public Observable<MusicListRes> getMusicList(MusicListParam param) {
        return call(param, "music/list", 103, MusicListRes.class);
    }

    public Observable<FoundIndexRes> getFoundIndex(FoundIndexParam param) {
        return call(param, "find/index", 111, FoundIndexRes.class);
    }

    public Observable<VideoListRes> getVideoList(VideoListParam param) {
        return call(param, "video/list", 112, VideoListRes.class);
    }

    /**
     * getVideo and publishVideo both emit VideoGetRes, so a publish result can be handled like a
     * fetched video.
     */
    public Observable<VideoGetRes> getVideo(VideoGetParam param) {
        return call(param, "video/get", 113, VideoGetRes.class);
    }

    /**
     * Keyed by the shared ScidParam rather than a video-specific param class.
     */
    public Observable<VideoUrlRes> getVideoUrl(ScidParam param) {
        return call(param, "video/url", 114, VideoUrlRes.class);
    }

    public Observable<VideoLikeRes> likeVideo(VideoLikeParam param) {
        return call(param, "video/like", 115, VideoLikeRes.class);
    }

    /**
     * Emits a bare CommonRes, so subscribers see only the status code through getCode.
     */
    public Observable<CommonRes> operateVideo(VideoOperParam param) {
        return call(param, "video/operate", 116, CommonRes.class);
    }

    public Observable<VideoReportRes> reportVideo(VideoReportParam param) {
        return call(param, "video/report", 117, VideoReportRes.class);
    }

    public Observable<VideoGetRes> publishVideo(PublishParam param) {
        return call(param, "video/publish", 118, VideoGetRes.class);
    }

    /**
     * Tags 120 to 122 cover the comment endpoints; listing, submitting and reporting each have
     * their own param and response classes.
     */
    public Observable<VideoCommentRes> getVideoComments(VideoCommentParam param) {
        return call(param, "comment/list", 120, VideoCommentRes.class);
    }

    public Observable<VideoCommentSubmitRes> submitVideoComment(VideoCommentSubmitParam param) {
        return call(param, "comment/submit", 121, VideoCommentSubmitRes.class);
    }

    public Observable<VideoCommentReportRes> reportVideoComment(VideoCommentReportParam param) {
        return call(param, "comment/report", 122, VideoCommentReportRes.class);
    }

    public Observable<GetSelectedRes> getSelected(GetSelectedParam param) {
        return call(param, "selected/list", 123, GetSelectedRes.class);
    }

    public Observable<FoundTopicListRes> getFoundTopicList(FoundTopicListParam param) {
        return call(param, "topic/list", 124, FoundTopicListRes.class);
    }

    /**
     * topic/get and topic/detail use different param and response classes, while getFoundTopicList
     * at tag 124 lists topics instead.
     */
    public Observable<TopicRes> getTopic(TopicParam param) {
        return call(param, "topic/get", 125, TopicRes.class);
    }

    public Observable<TopicDetailRes> getTopicDetail(TopicDetailParam param) {
        return call(param, "topic/detail", 126, TopicDetailRes.class);
    }

    public Observable<MusicDetailRes> getMusicDetail(MusicDetailParam param) {
        return call(param, "music/detail", 127, MusicDetailRes.class);
    }

    /**
     * event/get emits SingleMusicRes rather than an event-specific class.
     */
    public Observable<SingleMusicRes> getEvent(SchemeEventParam param) {
        return call(param, "event/get", 128, SingleMusicRes.class);
    }

    public Observable<SchemeRes> getScheme(SchemeParam param) {
        return call(param, "scheme/get", 129, SchemeRes.class);
    }

    /**
     * NetManager sends ThemeParam to this same path with tag 130 and VideoThemeRes, so the two
     * routes must change together.
     */
    public Observable<VideoThemeRes> getTheme(ThemeParam param) {
        return call(param, "theme/list", 130, VideoThemeRes.class);
    }

    /**
     * getThemeLabel and getRecTheme take the same RecThemeParam but go to different paths and emit
     * different classes.
     */
    public Observable<ThemeLabelRes> getThemeLabel(RecThemeParam param) {
        return call(param, "theme/label", 131, ThemeLabelRes.class);
    }

    /**
     * Emits VideoThemeRes like getTheme, so recommended and listed themes share one response
     * shape.
     */
    public Observable<VideoThemeRes> getRecTheme(RecThemeParam param) {
        return call(param, "theme/rec", 132, VideoThemeRes.class);
    }

    /**
     * Needs only the base CommonParam, as logout does.
     */
    public Observable<CostumeGroupRes> getCostumeGroup(CommonParam param) {
        return call(param, "costumegroup/list", 133, CostumeGroupRes.class);
    }

    /**
     * Matches NetManager's CostumelistParam route: path costume/list, tag 134, CostumelistRes.
     */
    public Observable<CostumelistRes> getCostumeList(CostumelistParam param) {
        return call(param, "costume/list", 134, CostumelistRes.class);
    }

    public Observable<NewStickerRes> getNewStickerCount(NewStickerParam param) {
        return call(param, "costume/newcount", 135, NewStickerRes.class);
    }

    /**
     * Matches NetManager's ShareTempParam route: path share/template, tag 136, ShareTemplateRes.
     */
    public Observable<ShareTemplateRes> getShareTemplate(ShareTempParam param) {
        return call(param, "share/template", 136, ShareTemplateRes.class);
    }

    public Observable<ShortLinkRes> getShortLink(ShortLinkParam param) {
        return call(param, "share/shortlink", 137, ShortLinkRes.class);
    }

    public Observable<LinkCardRes> getLinkCard(LinkCardParam param) {
        return call(param, "share/linkcard", 138, LinkCardRes.class);
    }

    /**
     * user/info, user/update, user/logout and account/sync all emit LoginRes.
     */
    public Observable<LoginRes> getUserInfo(UserInfoParam param) {
        return call(param, "user/info", 140, LoginRes.class);
    }

    public Observable<LoginRes> updateProfile(ProfileParam param) {
        return call(param, "user/update", 141, LoginRes.class);
    }

    public Observable<LoginRes> logout(CommonParam param) {
        return call(param, "user/logout", 142, LoginRes.class);
    }

    public Observable<LoginRes> accountSync(LoginParam param) {
        return call(param, "account/sync", 143, LoginRes.class);
    }

    public Observable<UserLevelRes> getUserLevel(UserLevelParam param) {
        return call(param, "user/level", 144, UserLevelRes.class);
    }

    public Observable<AuthCodeRes> getAuthCode(AuthCodeParam param) {
        return call(param, "mobile/authcode", 145, AuthCodeRes.class);
    }

    public Observable<MobileAuthRes> getMobileAuth(PhoneLoginParam param) {
        return call(param, "mobile/auth", 146, MobileAuthRes.class);
    }

    public Observable<BindWeiboRes> bindWeibo(BindWeiboParam param) {
        return call(param, "weibo/bind", 147, BindWeiboRes.class);
    }

    public Observable<FollowRes> followUser(FollowParam param) {
        return call(param, "user/follow", 150, FollowRes.class);
    }

    /**
     * getFans and getAttention share FansParam and FansRes and differ only in path and tag.
     */
    public Observable<FansRes> getFans(FansParam param) {
        return call(param, "user/fans", 151, FansRes.class);
    }

    public Observable<FansRes> getAttention(FansParam param) {
        return call(param, "user/attention", 152, FansRes.class);
    }

    public Observable<FocusCountRes> getFocusCount(FocusCountParam param) {
        return call(param, "user/focuscount", 153, FocusCountRes.class);
    }

    public Observable<RecuserRes> getRecUsers(RecuserParam param) {
        return call(param, "user/rec", 154, RecuserRes.class);
    }

    public Observable<SearchUserRes> searchUser(SearchUserParam param) {
        return call(param, "user/search", 155, SearchUserRes.class);
    }

    /**
     * Emits VideoReportRes, the same class that reportVideo emits.
     */
    public Observable<VideoReportRes> reportUser(UserReportParam param) {
        return call(param, "user/report", 156, VideoReportRes.class);
    }

    public Observable<GetRemindRes> getRemind(GetRemindParam param) {
        return call(param, "remind/get", 160, GetRemindRes.class);
    }

    public Observable<GetLikeListRes> getLikeList(GetLikeListParam param) {
        return call(param, "like/list", 161, GetLikeListRes.class);
    }

    public Observable<MessageRes> getMessageList(MessageParam param) {
        return call(param, "message/list", 162, MessageRes.class);
    }

    public Observable<CommonRes> logRecMusic(RecLogParam param) {
        return call(param, "log/rec", 163, CommonRes.class);
    }

    /**
     * Returns logRecMusic's Observable, so it sends the same path log/rec with tag 163.
     */
    public Observable<CommonRes> uploadRecLog(RecLogParam param) {
        return logRecMusic(param);
    }

    /**
     * Fetches the given URL with streamClient and parses the body as YixiaVideoRes, bypassing
     * ApiClient; nothing is fetched until subscription.
     */
    public Observable<YixiaVideoRes> getYixiaVideo(final String url) {
        return Observable.fromCallable(new Callable<YixiaVideoRes>() {
            @Override
            public YixiaVideoRes call() throws Exception {
                // execute blocks the thread, which is acceptable here because fromCallable runs on
                // the io scheduler set below.
                Response response = streamClient.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    // A body that parses to null, such as an empty one, makes fromCallable signal
                    // an error instead of emitting a value.
                    return GsonUtil.getGson().fromJson(response.body().string(), YixiaVideoRes.class);
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each subscription runs subscribe again, so every subscriber sends its own request. resType
     * is passed to ApiClient with the request and is also used to cast the result.
     */
    private <T> Observable<T> call(final CommonParam param, final String path, final int tag, final Class<T> resType) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                // Because of subscribeOn, request is invoked on an io thread. observeOn moves
                // onNext, onComplete and onError to the main thread, whichever thread calls
                // onResult.
                ApiClient.getInstance().request(param, new BaseResponseCallback() {
                    @Override
                    protected void onResult(int code, int requestTag, int requestId, Object data) {
                        // Only data is checked, not code: a non-null object is emitted whatever
                        // status code came with it.
                        if (data != null) {
                            emitter.onNext(resType.cast(data));
                            emitter.onComplete();
                        } else {
                            // tryOnError drops the error when the subscriber has already disposed,
                            // rather than passing it to the global RxJavaPlugins error handler.
                            // The message names the code and the path.
                            emitter.tryOnError(new IOException("status " + code + " from " + path));
                        }
                    }
                }, path, tag, resType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
