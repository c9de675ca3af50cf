/*
 * A request with no fields of its own beyond those that CommonParam holds.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class MusicGrouplistParam extends CommonParam {

    public MusicGrouplistParam() {
    }

    public MusicGrouplistParam(Context context) {
        super(context);
    }
}
