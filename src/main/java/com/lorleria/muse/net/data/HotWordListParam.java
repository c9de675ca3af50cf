/*
 * Adds no fields to CommonParam; both constructors just forward to it.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class HotWordListParam extends CommonParam {

    public HotWordListParam() {
    }

    public HotWordListParam(Context context) {
        super(context);
    }
}
