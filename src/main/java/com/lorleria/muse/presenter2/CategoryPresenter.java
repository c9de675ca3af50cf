/*
 * Gates category requests on network availability. When NetworkUtils reports no network, each
 * method passes -10002 to the listener at once and never reaches the repository. Otherwise the
 * call goes to the one MusicGroupRequest built in the constructor, which gets the caller's
 * listener directly.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.MusicGroupCallback;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.presenter.MusicGroupRequest;

public class CategoryPresenter {

    private Context context;
    private MusicGroupRequest categoryRepo;
    private int pageIndex = 1;

    public CategoryPresenter(Context context) {
        this.context = context;
        categoryRepo = new MusicGroupRequest(context);
    }

    public void loadCategories(MusicGroupCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            categoryRepo.loadMusicGroups(listener);
        }
    }

    /**
     * groupId, groupStyle and mode are not interpreted here; they reach loadMusicList unchanged.
     */
    public void loadCategoryVideos(int groupId, int groupStyle, int mode, MusicListCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            categoryRepo.loadMusicList(groupId, groupStyle, mode, listener);
            pageIndex += 1;
        }
    }

}
