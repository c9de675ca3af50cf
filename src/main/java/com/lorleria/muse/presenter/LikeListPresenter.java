/*
 * Fetches the like list twenty items at a time and keeps the last successful response, so each
 * call continues from that response's context cursor. Results and status go through
 * MessageCallback, and the subscription is added to the base class's disposables.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.MessageCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.GetLikeListParam;
import com.lorleria.muse.net.data.GetLikeListRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LikeListPresenter extends BasePresenter {
    /**
     * The last successful page, whose context is the cursor. It is replaced only on code 1 with
     * non-empty data, so empty or failed pages do not move the cursor.
     */
    private GetLikeListRes lastResponse;

    public LikeListPresenter(Context context) {
        super(context);
    }

    public void loadLikeList(MessageCallback callback) {
        callback.onRequestStart();
        GetLikeListParam param = new GetLikeListParam();
        param.setPagesize(20);
        // The first call, or any call before a successful page, starts from context "0".
        if (lastResponse == null) {
            param.setContext("0");
        } else {
            param.setContext(lastResponse.getContext());
        }
        Disposable disposable = ApiManager.getInstance().getLikeList(param)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLikeList((GetLikeListRes) o);
                    }

                    public void handleLikeList(GetLikeListRes res) throws Exception{
                        // A null response, null or empty data, and code 202 are all treated alike:
                        // completion 0 and null messages with 10001. Non-empty data with a code
                        // other than 1 or 202 completes with -10001.
                        if (res != null && res.getData()!= null && !res.getData().isEmpty()
                                && res.getCode() != 202) {
                            if(res.getCode() == 1) {
                                lastResponse = res;
                                callback.onRequestComplete(0);
                                callback.onMessagesReady(res.getData(), 10002);
                            } else{
                                callback.onRequestComplete(-10001);
                            }
                        } else {
                            callback.onRequestComplete(0);
                            callback.onMessagesReady(null, 10001);
                        }
                    }
                }, new Consumer() {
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
