/*
 * Four hooks taking the same type T; the caller picks which one to invoke.
 */
package com.lorleria.muse.callback;

public interface TypedCallback<T> {

    void onFirst(T data);

    void onSecond(T data);

    void onThird(T data);

    void onFourth(T data);

}
