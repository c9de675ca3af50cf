/*
 * Turns a GalleryLayoutManager's item-selection callback into an Observable of selected positions.
 * Each subscription makes a Listener, hands it to the observer as its disposable, and installs it
 * on the manager. The Listener forwards each selected position until it is disposed; disposing it
 * clears the manager's listener.
 */
package com.lorleria.muse.rxbus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.lorleria.muse.view.GalleryLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the position of the item selected in a GalleryLayoutManager.
 */
public class RxGalleryLayout extends Observable<Integer> {
    private final GalleryLayoutManager mGalleryLayoutManager;

    public RxGalleryLayout(GalleryLayoutManager galleryLayoutManager) {
        mGalleryLayoutManager = galleryLayoutManager;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // Off the main thread the check returns false, and the subscription ends here without
        // installing a listener.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }

        Listener listener = new Listener(mGalleryLayoutManager, observer);
        // The observer gets the disposable before the listener is installed, so it can dispose
        // before any selection arrives.
        observer.onSubscribe(listener);
        mGalleryLayoutManager.setOnItemSelectedListener(listener);
    }

    static final class Listener extends MainThreadDisposable implements GalleryLayoutManager.OnItemSelectedListener {
        private final GalleryLayoutManager galleryLayoutManager;
        private final Observer<? super Integer> observer;

        Listener(GalleryLayoutManager galleryLayoutManager, Observer<? super Integer> observer) {
            this.galleryLayoutManager = galleryLayoutManager;
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread even when disposal happens
            // elsewhere; setting null removes the listener from the manager.
            galleryLayoutManager.setOnItemSelectedListener(null);
        }

        @Override
        public void onItemSelected(RecyclerView parent, View itemView, int position) {
            // Drops a selection that arrives after disposal but before onDispose has run.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }
    }
}
