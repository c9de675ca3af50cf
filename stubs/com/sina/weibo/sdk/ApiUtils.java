// Stand-in for the Weibo SDK (not served): no Weibo app is installed, so no package carries Weibo's signature.
package com.sina.weibo.sdk;

import android.content.Context;

public class ApiUtils {
    public static boolean validateWeiboSign(Context context, String packageName) {
        return false;
    }
}
