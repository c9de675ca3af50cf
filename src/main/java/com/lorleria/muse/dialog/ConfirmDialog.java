/*
 * A two-button prompt whose tip and button labels can be changed by the caller. The layout and
 * views are bound in the constructor, so the setters work straight after construction, before
 * show(). Clicks go to a DialogClickListener: confirm only reports, while cancel reports and then
 * closes.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorleria.muse.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView tipView;
    private Button sureButton;
    private Button cancelButton;

    private DialogClickListener listener;

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Inflating here rather than in onCreate is what lets setTip, setSureText and
        // setCancelText run before the dialog is first shown.
        initLayout();
    }

    public void setTip(String tip){
        tipView.setText(tip);
    }

    public void setSureText(String content){
        sureButton.setText(content);
    }

    public void setCancelText(String content){
        cancelButton.setText(content);
    }

    private void initLayout(){
        this.setContentView(R.layout.dialog_publish_failed_layout);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm does not dismiss, so closing the dialog after confirm is left to the caller.
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onSureClick();
                }
                break;
            case R.id.btn_cancel:
                // Cancel closes the dialog even when no listener is set.
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
                break;
        }
    }

    public interface DialogClickListener{
        void onSureClick();
        void onCancelClick();
    }
}
