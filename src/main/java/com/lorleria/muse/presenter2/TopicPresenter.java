/*
 * Sends filter requests through one ThemeFilterPresenter when NetworkUtils reports a network.
 * Otherwise it reports -10002 to the listener without contacting the repository.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.VideoFilterCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.ThemeFilterPresenter;

public class TopicPresenter {

    private Context context;
    private ThemeFilterPresenter topicRepo;

    public TopicPresenter(Context context) {
        this.context = context;
        topicRepo = new ThemeFilterPresenter(context);
    }

    public void refreshTopics() {
        // ThemeFilterPresenter has no refresh; nothing calls this.
    }

    /**
     * The listener receives either the offline code from this method or whatever loadFilters
     * delivers, never both.
     */
    public void requestTopics(VideoFilterCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else{
            topicRepo.loadFilters(listener);
        }
    }
}
