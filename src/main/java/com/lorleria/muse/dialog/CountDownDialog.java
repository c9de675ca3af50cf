/*
 * A full-screen, half-transparent overlay that counts 3, 2, 1 and then dismisses itself and runs
 * an ActionCallback. The timer is created and started in onCreate, and cancelTimer stops it from
 * outside. The back key is ignored, so the count cannot be skipped that way.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.callback.ActionCallback;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class CountDownDialog extends Dialog{
    Context context;
    TextView countText;
    CountDownTimer timer;
    ActionCallback listener;

    public CountDownDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setCountdownListener(ActionCallback listener){
        this.listener = listener;
    }

    public void cancelTimer(){
        // Before onCreate has run, the timer is still null and this does nothing.
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.dialog_record_cuntdown_layout);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimenUtils.getDisplayWidth(context);
        lp.height = DimenUtils.getDisplayHeight(context);
        lp.alpha = 0.5f;
        dialogWindow.setAttributes(lp);

        countText = (TextView) findViewById(R.id.dialog_recordcuntdown_text);

        // The timer runs 3400 ms in 1000 ms steps, and integer division turns the remaining time
        // into the digit. For example, 3400 gives 3, 2400 gives 2 and 1400 gives 1.
        timer = new CountDownTimer(3400, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf(millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                // Dismissal and the callback both happen only when a listener was set; with none,
                // the overlay stays up.
                if(listener!=null) {
                    dismiss();
                    listener.onAction();
                }
            }
        };
        timer.start();
        // Shows 3 at once, so the text is filled before the first tick arrives.
        countText.setText(String.valueOf(3));
    }

    @Override
    public void onBackPressed() {
        // 不能退出
    }

}
