/*
 * Wraps one SelectedPresenter for two lists, selected music and recommendations, behind a network
 * check that reports -10002 when offline. In both methods the direction argument picks the step. 0
 * resets the repository's context to "0" and fetches from the start, 1 fetches again with whatever
 * context the repository holds, and 2 loads the cached list. Any other value does nothing and
 * calls no listener method.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.SelectedDataCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.SelectedPresenter;

public class HistoryPresenter {

    private Context context;
    private SelectedPresenter historyRepo;

    public HistoryPresenter(Context context) {
        this.context = context;
        historyRepo = new SelectedPresenter(context);
    }

    public void loadMusicList(int direction, SelectedDataCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            if (direction == 0) {
                // setContext must run before fetchSelected so that this fetch starts from context
                // "0" instead of continuing from a stored position.
                historyRepo.setContext("0");
                historyRepo.fetchSelected(listener);
            }else if (direction == 1) {
                historyRepo.fetchSelected(listener);
            }else if (direction == 2) {
                historyRepo.loadCachedSelected(listener);
            }
        }
    }

    public void loadVideoList(int direction, SelectedDataCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            if (direction == 0) {
                historyRepo.setContext("0");
                historyRepo.fetchRecommend(listener);
            }else if (direction == 1) {
                historyRepo.fetchRecommend(listener);
            }else if (direction == 2) {
                historyRepo.loadCachedRecommend(listener);
            }
        }
    }

    /**
     * Returns indexOfVideo's result for musicid unchanged; no network check is made.
     */
    public int getStatus(int musicid){
        return historyRepo.indexOfVideo(musicid);
    }
}
