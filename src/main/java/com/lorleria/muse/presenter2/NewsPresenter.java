/*
 * Routes two requests, reminders through RemindRequest and the liked list through
 * LikeListPresenter, each after a network check that reports -10002 to the listener when offline.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.MessageCallback;
import com.lorleria.muse.callback.RemindCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.LikeListPresenter;
import com.lorleria.muse.presenter.RemindRequest;

public class NewsPresenter {

    private Context context;
    private RemindRequest newsRepo;
    private LikeListPresenter bannerRepo;
    private int pageIndex = 1;

    public NewsPresenter(Context context) {
        this.context = context;
        newsRepo = new RemindRequest(this.context);
        bannerRepo = new LikeListPresenter(this.context);
    }

    public void loadNews( RemindCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            newsRepo.loadRemind(listener);
        }
    }

    /**
     * mode is read only to reset pageIndex; loadLikeList receives just the listener.
     */
    public void loadBanners( int mode, MessageCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            if (mode == 0) {
                pageIndex = 1;
            }

            bannerRepo.loadLikeList(listener);
        }
    }
}
