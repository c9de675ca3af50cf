// Stand-in for walle (not served): the package carries no channel block, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    /**
     * Always null here, unlike walle, which returns the channel written into the APK.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
