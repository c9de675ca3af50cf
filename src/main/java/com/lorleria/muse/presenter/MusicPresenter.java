/*
 * Runs three one-shot loads that report through ResourceCallback: the music list of the configured
 * group, the recommended themes, and the user level. The Disposables these subscriptions return
 * are not stored.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.callback.ResourceCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;
import com.lorleria.muse.net.data.RecThemeParam;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.UserLevelParam;
import com.lorleria.muse.net.data.UserLevelRes;
import com.lorleria.muse.net.data.VideoThemeRes;

import io.reactivex.functions.Consumer;

public class MusicPresenter extends BasePresenter {

    public MusicPresenter(Context context) {
        super(context);
    }

    public void loadMusicList(ResourceCallback callback){
        MusicListParam param = new MusicListParam(context);
        // Always asks for the first page ("0") of 20 items from the group id held by
        // AppConfigManager, with isrec 0.
        param.setMusicgroupid(AppConfigManager.getInstance().getMusicGroupId());
        param.setPagesize(20);
        param.setMusicListContext("0");
        param.setIsrec(0);
        ApiManager.getInstance().getMusicList(param)
                .subscribe(new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMusicList((MusicListRes)o);
                    }

                    public void handleMusicList(MusicListRes res) throws Exception{
                        // Only non-null data is forwarded. With no data, and with the ignored
                        // errors below, the callback hears nothing. res itself is used without a
                        // null check.
                        if (res.getData() != null) {
                            callback.onMusicListReady(res.getData());
                        }
                    }
                }, new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e1) throws Exception{
                        // errors are ignored here
                    }
                });
    }

    public void loadThemes(ResourceCallback callback) {
        RecThemeParam param = new RecThemeParam();
        ApiManager.getInstance().getRecTheme(param)
                .subscribe(new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleThemes((VideoThemeRes)o);
                    }

                    public void handleThemes(VideoThemeRes res) throws Exception{
                        // Any non-null response is forwarded, even when its data is null; a null
                        // response produces no callback.
                        if (res != null) {
                            callback.onThemeListReady(res.getData());
                        }
                    }
                }, new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e1) throws Exception {
                        // This is the only failure this class reports to its callback, always with
                        // -10001.
                        callback.onThememListFail(-10001);
                    }
                });
    }

    public void loadUserLevel(ResourceCallback callback){
        final UserLevelParam levelParam = new UserLevelParam();
        // Sends the same request as UserLevelPresenter.loadUserLevel, with level type 1.
        levelParam.setLeveltype(1);
        ApiManager.getInstance().getUserLevel(levelParam)
                .subscribe(new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUserLevel((UserLevelRes)o);
                    }

                    public void handleUserLevel(UserLevelRes res) throws Exception{
                        // Errors go to an empty consumer and a null response is skipped, so a
                        // failed request never reaches onUserLevelReady.
                        if (res != null) {
                            UserLevelInfo levelInfo = res.getData();
                            callback.onUserLevelReady(levelInfo);
                        }
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}
