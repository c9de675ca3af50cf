/*
 * Extends RequestCallback with a count, a MusicFileInfo for a position, a CostumesynDetailInfo,
 * and a failure report that gives only the position.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.net.data.CostumesynDetailInfo;

public interface CostumesynCallback extends RequestCallback {

    void onCostumesynCount(int count);

    void onMusicFileReady(MusicFileInfo musicFileInfo, int position);

    void onCostumesynDetailReady(CostumesynDetailInfo costumesynDetailInfo);

    void onCostumesynFailed(int position);
}
