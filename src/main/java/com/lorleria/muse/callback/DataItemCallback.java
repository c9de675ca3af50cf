/*
 * Extends RequestCallback with a HomePageData result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.data.HomePageData;

public interface DataItemCallback extends RequestCallback {

    void onDataItemReady(HomePageData homePageData, int code);
}
