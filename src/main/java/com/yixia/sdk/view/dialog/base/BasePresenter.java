/*
 * Abstract presenter base with model and view type parameters and no members.
 */
package com.yixia.sdk.view.dialog.base;

public abstract class BasePresenter<M,V> implements BaseView {

}
