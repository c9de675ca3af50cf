/*
 * Holds a Context and one CompositeDisposable that subclasses add their subscriptions to; dispose
 * cancels them all, and anything added afterwards is disposed at once.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

public class BasePresenter {
    public Context context;
    public io.reactivex.disposables.CompositeDisposable disposables;

    public BasePresenter(Context context) {
        this.context = context;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void dispose() {
        disposables.dispose();
    }
}
