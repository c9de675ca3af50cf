/*
 * A fixed-size progress dialog with a title, body text, a progress bar and a confirm button that
 * by default just closes it. Views are bound in onCreate, so the setters and getProgressBar need
 * show() to have run first. If a PowerMvProducer is present at that point, its progress callbacks
 * drive the bar. The first callback with a nonzero max sets the range, and later callbacks set the
 * position.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.Interface.OnProducerProgressListener;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.PowerMvProducer;

public class DownloadDialog extends Dialog {

    TextView titleView;
    TextView contentView;
    ProgressBar progressBar;
    Button confirmButton;
    PowerMvProducer producer;

    Context context;
    /**
     * Stays true until the first callback with a nonzero max has set the bar's maximum.
     */
    boolean firstProgress = true;

    public DownloadDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setTitle(String value){
        titleView.setText(value);
    }

    public void setContent(String value){
        contentView.setText(value);
    }

    public ProgressBar getProgressBar(){
        return progressBar;
    }

    /**
     * When showFlag is true the label is set; when false the button is hidden. A null Boolean
     * throws on unboxing.
     */
    public void setConfirmButton(String value, Boolean showFlag /* true shows, false hides */){
        if(showFlag) {
            confirmButton.setText(value);
        }else{
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null listener replaces the default dismiss handler set in initViews, so the button
     * then closes the dialog only if that listener does. Passing null keeps the default.
     */
    public void setConfirmListener(View.OnClickListener listener){
        if(listener!=null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.dialog_common_progress);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Integer.valueOf(String.valueOf((int)(0.7653333333333333 * DimenUtils.getDisplayWidth(context))));
        lp.height = DimenUtils.dip2px(context, 203.0F);

        dialogWindow.setAttributes(lp);

        initViews();

        if(producer != null) {
            producer.setOnProducerProgress(new OnProducerProgressListener() {
                @Override
                public void OnProducerProgress(int max, int percent) {
                    // The first call with a nonzero max only sets the max and drops its percent.
                    // For example, (200, 5) sets max 200, then (200, 80) sets progress 80. Calls
                    // with max 0 that arrive earlier set progress straight away.
                    if (firstProgress && max != 0) {
                        progressBar.setMax(max);
                        firstProgress = false;
                    } else {
                        progressBar.setProgress(percent);
                    }
                }
            });
        }
    }
    private void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_commonprogress_title);
        contentView = (TextView) findViewById(R.id.dialog_commonprogress_content);
        progressBar = (ProgressBar) findViewById(R.id.dialog_commonprogress_progress);

        confirmButton = (Button) findViewById(R.id.dialog_commonprodress_btn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
