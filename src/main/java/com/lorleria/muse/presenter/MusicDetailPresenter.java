/*
 * Requests the detail of one music id and reports it, with a status value, through
 * MusicDetailCallback; the subscription joins the base class's disposables.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.MusicDetailCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicDetailParam;
import com.lorleria.muse.net.data.MusicDetailRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicDetailPresenter extends BasePresenter {

    public MusicDetailPresenter(Context context) {
        super(context);
    }

    public void loadMusicDetail(int musicId, MusicDetailCallback callback){
        callback.onRequestStart();
        MusicDetailParam param = new MusicDetailParam();
        param.setMusicid(musicId);
        Disposable disposable = ApiManager.getInstance().getMusicDetail(param)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMusicDetail((MusicDetailRes)o);
                    }

                    public void handleMusicDetail(MusicDetailRes res) throws Exception{
                        // The 10001 branch passes the response object itself, which is null when
                        // res is null, so onMusicDetailReady must accept null. Code 1 passes it
                        // with 10002. Other codes complete with -10001 and deliver no detail.
                        if (res == null || res.getCode() == 202) {
                            callback.onRequestComplete(0);
                            callback.onMusicDetailReady(res, 10001);
                        } else if(res.getCode() == 1){
                            callback.onRequestComplete(0);
                            callback.onMusicDetailReady(res, 10002);
                        } else {
                            callback.onRequestComplete(-10001);
                        }
                    }
                }, new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e) throws Exception{
                        callback.onRequestComplete(-10001);
                    }
                });
        disposables.add(disposable);
    }
}
