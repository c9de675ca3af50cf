/*
 * Collects a login verification code and runs a 60-second resend countdown. initData wires the
 * clicks and a text watcher that gates the confirm view, then starts the first countdown. Resend
 * notifies the listener and restarts the countdown. Confirm passes the typed code to the listener,
 * which decides what comes next. The countdown's subscription is kept in timer and disposed on
 * dismiss.
 */
package com.lorleria.muse.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.lorleria.muse.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/***********************************
 * Class description :登录输入验证码
 ***********************************/

public class AuthCodeDialog extends BaseDialogFragment<AuthCodeDialog.OnAuthListener> {

    private EditText codeInput;
    private TextView accountView;
    private TextView resendButton;

    private Disposable timer;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auth;
    }

    @Override
    public void initData() {
        codeInput = findView(R.id.et_code);
        accountView = findView(R.id.tv_auth_account);
        resendButton = findView(R.id.tv_resend);
        bindClicks(R.id.iv_colse, R.id.tv_auth_account, R.id.tv_resend);
        RxTextView.textChangeEvents(codeInput).subscribe(new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent event) throws Exception {
                handleCodeChange(event);
            }

            // The confirm button is enabled only for a 4-character code
            public void handleCodeChange(TextViewTextChangeEvent evt) throws Exception {
                // The first event arrives on subscribe with the current text, so the confirm view
                // starts disabled while the field is empty.
                if (evt.view().length() == 4) {
                    accountView.setEnabled(true);
                } else {
                    accountView.setEnabled(false);
                }
            }
        });

        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_colse:
                dismiss();
                break;
            case R.id.tv_resend:
                if (listener != null) {
                    listener.onResend();
                }
                // Each resend request restarts the full 60-second wait.
                startCountdown();
                break;
            case R.id.tv_auth_account:
                if (listener != null) {
                    listener.onConfirm(codeInput.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            // Stops the countdown so that no tick updates the view after dismissal.
            timer.dispose();
        }
    }

    // 60-second countdown before the code can be resent
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on once a second on the main thread. take(60) ends the
        // sequence after 60 ticks, and onComplete then re-enables resend.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(60).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                timer = d;
            }

            @Override
            public void onNext(Long aLong) {
                updateCountdown(aLong);
            }

            public void updateCountdown(Long time) {
                // Tick 0 shows 60s and tick 59 shows 1s. onComplete then replaces the label.
                resendButton.setText((60 - time) + "s");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                resendButton.setText(R.string.resend);
                resendButton.setEnabled(true);
            }
        });
        // This runs right after subscribing, and the first tick comes one second later, so the
        // button is disabled for the whole countdown.
        resendButton.setEnabled(false);
    }

    public static interface OnAuthListener extends BaseDialogFragmentListener {
        public void onResend();

        public void onConfirm(String code);
    }
}
