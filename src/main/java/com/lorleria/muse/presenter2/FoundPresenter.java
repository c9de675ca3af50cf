/*
 * Chooses between two requests to the wrapped found repository based on a refresh counter. The
 * first load after construction, or any call with mode 0, fetches the full found data and stores
 * the current time under "last_found_refresh_time". Later calls fetch only the video list. An
 * offline call reports -10002 and leaves the counter as it was.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.DataItemCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;

/**
 * 对found主页请求的封装
 */
public class FoundPresenter {

    private Context context;
    private com.lorleria.muse.presenter.FoundPresenter foundRepo;
    private int refreshCount=1;

    public FoundPresenter(Context context) {
        this.context = context;
        foundRepo = new com.lorleria.muse.presenter.FoundPresenter(context);
    }

    public void loadFound(int mode, DataItemCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else{
            // Mode 0 restarts the sequence: calls with modes 0, 1, 1 give loadFound,
            // loadVideoList, loadVideoList, because the counter moves to 2 after the first.
            if (mode == 0) {
                refreshCount = 1;
            }

            if (refreshCount == 1) {
                long time = System.currentTimeMillis();
                PreferenceUtils.putValue(context, "last_found_refresh_time", time);

                foundRepo.loadFound(listener);
            }else{
                foundRepo.loadVideoList(listener);
            }
            refreshCount++;
        }
    }

    /**
     * 上拉加载
     */
    public void loadMoreFound(DataItemCallback listener) {
        // Skips both the network check and the counter, so it never triggers a full reload or a
        // timestamp write.
        foundRepo.loadVideoList(listener);
    }

}
