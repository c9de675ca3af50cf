/*
 * A fixed-size two-button dialog whose title, body text and button labels are set by the caller.
 * Views are bound in onCreate, so the setters only work after show() has created the dialog. Both
 * buttons share the one click listener passed to the constructor, which tells them apart by view
 * id. Nothing here dismisses the dialog on a click.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class DeleteDialog extends Dialog {

    TextView titleView;
    TextView contentView;
    Button sureButton;
    Button cancelButton;
    Context context;
    View.OnClickListener listener;

    public DeleteDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    public void setTitle(String tip){
        titleView.setText(tip);
    }

    public void setContent(String content){
        contentView.setText(content);
    }
    public void setSureText(String content){
        sureButton.setText(content);
    }

    public void setCancelText(String content){
        cancelButton.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.dialog_abandonvideo_layout);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is a fixed fraction of the display width, truncated to an int. The height is
        // 167 dp converted to pixels.
        lp.width = Integer.valueOf(String.valueOf((int)(0.7653333333333333 * DimenUtils.getDisplayWidth(context))));
        lp.height = DimenUtils.dip2px(context, 167F);

        dialogWindow.setAttributes(lp);

        initViews();
    }
    private void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_abandonvideo_title);
        contentView = (TextView) findViewById(R.id.dialog_abandonvideo_content);
        sureButton = (Button) findViewById(R.id.dialog_abandonvideo_sure);
        cancelButton = (Button) findViewById(R.id.dialog_abandonvideo_cancel);

        // The same listener receives both clicks, and neither button closes the dialog on its own.
        sureButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }
}
