/*
 * Empty generic view marker that the presenter base and the contract extend or implement.
 */
package com.yixia.sdk.view.dialog.base;

public interface BaseView<T> {
}
