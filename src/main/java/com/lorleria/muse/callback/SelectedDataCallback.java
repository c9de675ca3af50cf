/*
 * Extends RequestCallback with a SelectedData list delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.SelectedData;

import java.util.List;

public interface SelectedDataCallback extends RequestCallback {

    void onSelectedDataReady(List<SelectedData> data, int code);

}
