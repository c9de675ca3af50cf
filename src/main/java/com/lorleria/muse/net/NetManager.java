/*
 * Routes a param to an ApiClient request by its runtime class, checked in a fixed order. The
 * caller gets ApiClient's int return value, and the callback receives the answer. Only four param
 * classes have a route.
 */
package com.lorleria.muse.net;

import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.CostumelistParam;
import com.lorleria.muse.net.data.CostumelistRes;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.ShareTempParam;
import com.lorleria.muse.net.data.ShareTemplateRes;
import com.lorleria.muse.net.data.ThemeParam;
import com.lorleria.muse.net.data.VideoThemeRes;

/**
 * Callback face of ApiClient; the param class picks the path (same paths as ApiManager).
 */
public class NetManager {
    private static NetManager instance;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * Example: a ThemeParam goes to theme/list with tag 130 and VideoThemeRes. A subclass of a
     * listed param class would take its parent's branch.
     */
    public int request(CommonParam param, ResponseCallback callback) {
        ApiClient client = ApiClient.getInstance();
        if (param instanceof MusicGrouplistParam) {
            return client.getMusicGroupList((MusicGrouplistParam) param, callback);
        } else if (param instanceof ThemeParam) {
            return client.request(param, callback, "theme/list", 130, VideoThemeRes.class);
        } else if (param instanceof CostumelistParam) {
            return client.request(param, callback, "costume/list", 134, CostumelistRes.class);
        } else if (param instanceof ShareTempParam) {
            return client.request(param, callback, "share/template", 136, ShareTemplateRes.class);
        }
        // Any other class, including a plain CommonParam, throws instead of sending; a null param
        // throws NullPointerException at getClass.
        throw new IllegalArgumentException("no path for " + param.getClass().getSimpleName());
    }

    /**
     * Behaves exactly like request.
     */
    public int send(CommonParam param, ResponseCallback callback) {
        return request(param, callback);
    }
}
