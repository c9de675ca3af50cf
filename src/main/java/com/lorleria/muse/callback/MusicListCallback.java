/*
 * Extends RequestCallback with a MusicListItem list delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.MusicListItem;

import java.util.List;

public interface MusicListCallback extends RequestCallback {

    void onMusicListReady(List<MusicListItem> musicListItemList, int code);
}
