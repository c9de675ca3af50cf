/*
 * Front for the home screen's four requests: a paged music feed through MusicListRequest, and
 * channel groups, per-channel items and banners through one CostumePresenter. Each request checks
 * the network first and, when none is available, reports -10002 to its listener without calling a
 * repository. release disposes only the feed repository.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.CostumeGroupCallback;
import com.lorleria.muse.callback.CostumeItemCallback;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.callback.NewStickerCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.CostumePresenter;
import com.lorleria.muse.presenter.MusicListRequest;

public class HomePresenter {

    private Context context;
    private MusicListRequest feedRepo;
    private CostumePresenter channelRepo;
    private int pageIndex = 1;

    public HomePresenter(Context context) {
        this.context = context;
        feedRepo = new MusicListRequest(context);
        channelRepo = new CostumePresenter(context);
    }

    /**
     * The pageIndex parameter, not the field of the same name, is what reaches loadMusicList, so
     * the caller keeps track of the page.
     */
    public void requestFeed(int category, int pageIndex, MusicListCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            // -10002: no network
            listener.onRequestComplete(-10002);
        }else {
            feedRepo.loadMusicList(category, pageIndex, listener);
        }
    }

    public void requestChannels(CostumeGroupCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            channelRepo.fetchCostumeGroups(listener);
        }
    }

    public void requestSelectVideos(int category, CostumeItemCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            // The offline failure goes through onCostumeItemCountReady together with the category,
            // so the listener can tell which channel's request failed.
            listener.onCostumeItemCountReady(-10002, category);
        }else {
            channelRepo.fetchCostumeItems(category, listener);
        }
    }

    public void requestBanners(NewStickerCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            channelRepo.fetchNewStickers(listener);
        }
    }

    /**
     * The CostumePresenter is left as it is; only the feed repository is disposed.
     */
    public void release(){
        feedRepo.dispose();
    }
}
