package com.lorleria.muse.activity;

import android.support.v7.app.AppCompatActivity;

import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.OfficeMessageRes;

/**
 * Base of every activity. Fetches the official popup message, which HomeActivity shows from the
 * preference "save_office_message".
 */
public class BaseActivity extends AppCompatActivity {

    public void requestOfficeMessage(final boolean save) {
        ApiClient.getInstance().request(new CommonParam(), new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                if (code == 1 && save && data != null) {
                    OfficeMessageRes res = (OfficeMessageRes) data;
                    if (res.getData() != null && res.getData().getPop() == 1) {
                        PreferenceUtils.putValue(getApplicationContext(), "save_office_message",
                                GsonUtil.getGson().toJson(res.getData()));
                    }
                }
            }
        }, "message/office", 110, OfficeMessageRes.class);
    }
}
