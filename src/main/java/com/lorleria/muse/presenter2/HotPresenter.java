/*
 * Forwards hot-theme requests to one VideoThemeRequest after a network check that reports -10002
 * when offline. loadHot passes the listener and mode to loadThemes, and loadHotDetail asks for
 * recommended themes.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.DataHandlerCallback;
import com.lorleria.muse.callback.ThemeLabelCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.VideoThemeRequest;

public class HotPresenter {

    private Context context;
    private VideoThemeRequest hotRepo;
    private int pageIndex = 1;

    public HotPresenter(Context context) {
        this.context = context;
        hotRepo = new VideoThemeRequest(context);
        pageIndex= 1;
    }

    /**
     * mode is not interpreted here; loadThemes receives it unchanged.
     */
    public void loadHot(DataHandlerCallback listener, int mode) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            hotRepo.loadThemes(listener, mode);
            pageIndex += 1;
        }
    }

    public void loadHotDetail(ThemeLabelCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            hotRepo.loadRecommendThemes(listener);
        }
    }
}
