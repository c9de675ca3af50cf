// Stand-in for the ad SDK's loading spinner (not served).
package com.yixia.sdk.view.widget;

import android.content.Context;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }
}
