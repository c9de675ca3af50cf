/*
 * Extends RequestCallback with a UserLevelInfo result, delivered without a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.UserLevelInfo;

public interface UserLevelCallback extends RequestCallback {

    void onUserLevelReady(UserLevelInfo userLevelInfo);
}
