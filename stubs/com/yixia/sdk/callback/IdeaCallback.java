// Stand-in for the ad SDK's callbacks (not served): ad list loaded or failed.
package com.yixia.sdk.callback;

import com.yixia.sdk.model.XResponseEntity;

import java.util.List;

public interface IdeaCallback {
    void onSuccess(List<XResponseEntity.XIdeaEntity> ideas);

    void onError(Throwable error);
}
