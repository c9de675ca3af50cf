/*
 * Shows app-wide short toasts through one shared instance that holds the current Toast. Each
 * public method leads to show, which cancels any toast still showing before it creates and shows
 * the new one, so messages replace each other rather than queue. When no context is given, the
 * application context from VideoApplication is used.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorleria.muse.VideoApplication;

/**
 * One toast at a time for the whole app: a new message replaces the one showing.
 */
public class ToastCommom {

    private static ToastCommom toastCommom;
    private Toast toast;

    private ToastCommom() {
    }

    /**
     * synchronized so that two threads making the first call create only one instance.
     */
    public static synchronized ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    public Toast getToast() {
        return toast;
    }

    private void show(Context context, String msg, int duration) {
        // Uses the application context, not the caller's, so the stored Toast keeps no Activity
        // alive.
        Context ctx = context != null ? context.getApplicationContext() : VideoApplication.getAppContext();
        // Shows nothing when there is no context or the message is null.
        if (ctx == null || msg == null) {
            return;
        }
        if (toast != null) {
            // Cancelling removes the current toast at once instead of letting it run out its time.
            toast.cancel();
        }
        toast = Toast.makeText(ctx, msg, duration);
        toast.show();
    }

    public void ToastShowNetWork(Context context, View root, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void ToastShowNetWork(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void ToastShowNetWork(String msg) {
        show(null, msg, Toast.LENGTH_SHORT);
    }

    public void ToastShowSave(Context context, View root, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void ToastShowSave(String msg) {
        show(null, msg, Toast.LENGTH_SHORT);
    }

    public void normalToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void normalToast(String msg) {
        show(null, msg, Toast.LENGTH_SHORT);
    }
}
