package com.lorleria.muse.activity;

import android.content.Intent;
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

    @Override
    public void startActivity(Intent intent) {
        // As in BaseFragment, a plain startActivity goes through the result path with code 23, so
        // a screen's result comes back to its opener.
        startActivityForResult(intent, 23);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 37 ends at HomeActivity: a screen between hands it on to its own opener.
        if (resultCode == 37 && !(this instanceof HomeActivity)) {
            setResult(37, data);
            finish();
        }
    }

    /**
     * With save false, the request is still sent but nothing is stored.
     */
    public void requestOfficeMessage(final boolean save) {
        ApiClient.getInstance().request(new CommonParam(), new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                // Only code 1 with pop 1 is stored; any other reply leaves the earlier stored
                // message in place.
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
