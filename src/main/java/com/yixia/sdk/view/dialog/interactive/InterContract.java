/*
 * Empty contract interface that ties the interactive presenter to the base view type.
 */
package com.yixia.sdk.view.dialog.interactive;

import com.yixia.sdk.view.dialog.base.BaseView;

public interface InterContract  extends BaseView{

}
