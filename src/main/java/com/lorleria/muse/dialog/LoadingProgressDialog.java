/*
 * A small fixed-size loading box with a message line. Its view is bound in onCreate, so setMessage
 * only works after show(). The width is 0.32 of the display width, truncated; on a display 1080 px
 * wide, 345.6 becomes 345. The height is 140 dp in pixels.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class LoadingProgressDialog extends Dialog {
    TextView messageView;

    Context context;

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.dialog_loading_progress);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Integer.valueOf(String.valueOf((int) (0.32 * DimenUtils.getDisplayWidth(context))));
        lp.height = DimenUtils.dip2px(context, 140F);

        dialogWindow.setAttributes(lp);

        messageView = (TextView) findViewById(R.id.dialog_loading_common_text);
    }
}
