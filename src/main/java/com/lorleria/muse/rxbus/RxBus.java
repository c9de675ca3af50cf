/*
 * A single RxBus wraps one serialized PublishSubject. post pushes any object into it, and register
 * subscribes a consumer that receives only the events of the given class.
 */
package com.lorleria.muse.rxbus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post an event object, register a consumer for one event class.
 */
public class RxBus {

    /**
     * volatile together with the double-checked lock makes sure only one instance is created and
     * other threads see it fully built.
     */
    private static volatile RxBus instance;
    /**
     * toSerialized lets post be called from several threads. A PublishSubject hands subscribers
     * only the events posted after they subscribed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * ofType filters by instanceof, so subclasses of eventType are delivered too; disposing the
     * returned Disposable ends the subscription.
     */
    public <T> Disposable register(Class<T> eventType, Consumer<? super T> consumer) {
        return bus.ofType(eventType).subscribe(consumer);
    }
}
