/*
 * Extends RequestCallback with a MusicGroupData list, delivered together with a result code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.MusicGroupData;

import java.util.List;

public interface MusicGroupCallback extends RequestCallback {

    void onMusicGroupsReady(List<MusicGroupData> musicGroupDataList, int code);

}
