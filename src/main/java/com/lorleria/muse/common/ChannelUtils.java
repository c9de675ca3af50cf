/*
 * Resolves the distribution channel name: first from WalleChannelReader and then, only when asked,
 * from the UMENG_CHANNEL manifest meta-data.
 */
package com.lorleria.muse.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * This overload never uses the meta-data fallback, so it returns null when Walle reports no
     * channel.
     */
    public static String getChannel(Context context){
        return getChannel(context, false);
    }

    public static String getChannel(Context context, boolean useUmeng){
        String channel = null;
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null) {
            channel = channelInfo.getChannel();
        } else if (useUmeng) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return channel;
    }
}
