/*
 * Forwards topic-list requests to FoundTopicRequest after a network check; an offline call reports
 * -10002 to the listener and leaves pageIndex unchanged.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.FoundTopicCallback;
import com.lorleria.muse.presenter.FoundTopicRequest;

public class RankPresenter {

    private Context context;
    private FoundTopicRequest rankRepo;
    private int pageIndex = 1;

    public RankPresenter(Context context) {
        this.context = context;
        rankRepo = new FoundTopicRequest(context);
    }

    public void loadRank( int mode, FoundTopicCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            // Mode 0 puts pageIndex back to 1 before the request, and each request sent adds one
            // afterwards.
            if (mode == 0) {
                pageIndex = 1;
            }

            rankRepo.loadFoundTopics(listener);
            pageIndex += 1;
        }
    }
}
