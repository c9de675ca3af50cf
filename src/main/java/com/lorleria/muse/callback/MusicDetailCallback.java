/*
 * Extends RequestCallback with a MusicDetailRes delivered with an int named id, not a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.MusicDetailRes;

public interface MusicDetailCallback extends RequestCallback {

    void onMusicDetailReady(MusicDetailRes musicDetailRes, int id);
}
