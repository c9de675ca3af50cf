package com.lorleria.muse.rxbus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Retries a failed source after a fixed delay, up to a maximum number of retries.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;  // Max retries limitation   最大重发次数
    private final int retryDelayMillis;  //Interval between retries  间隔时间
    /**
     * Never reset, so one instance allows only maxRetries retries in total across all uses.
     */
    private int retryCount;  // Current retry  当前重发次数

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }


    /**
     * Returned for retryWhen: each error is turned into a delayed timer emission, or into the
     * error itself once the retries run out. With maxRetries 3, the fourth error is passed on.
     */
    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                //如果没有超过重发次数限制,延时后重试;否则直接返回失败事件
                return ++retryCount <= maxRetries ?
                        Observable.timer(retryDelayMillis,
                                TimeUnit.MILLISECONDS) :
                        Observable.error(throwable);
            }
        });
    }

}
