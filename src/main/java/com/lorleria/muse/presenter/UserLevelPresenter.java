/*
 * Requests the user's level with level type 1 and passes the level data to UserLevelCallback; the
 * returned Disposable is not stored.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.UserLevelCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.UserLevelParam;
import com.lorleria.muse.net.data.UserLevelRes;

import io.reactivex.functions.Consumer;

public class UserLevelPresenter extends BasePresenter {

    public UserLevelPresenter(Context context) {
        super(context);
    }

    public void loadUserLevel(UserLevelCallback callback){
        final UserLevelParam levelParam = new UserLevelParam();
        levelParam.setLeveltype(1);
        ApiManager.getInstance().getUserLevel(levelParam)
                .subscribe(new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUserLevel((UserLevelRes)o);
                    }

                    public void handleUserLevel(UserLevelRes res) throws Exception{
                        // Null responses and request errors both end without any callback. The
                        // data object is forwarded as is, even when null.
                        if (res != null) {
                            UserLevelInfo levelInfo = res.getData();
                            callback.onUserLevelReady(levelInfo);
                        }
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}
