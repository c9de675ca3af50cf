/*
 * Extends RequestCallback with two coded results: an item count, and a CostumeItemInfo list for a
 * group id.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.CostumeItemInfo;

import java.util.List;

public interface CostumeItemCallback extends RequestCallback {

    void onCostumeItemCountReady(int result, int code);

    void onCostumeItemsReady(int groupId, List<CostumeItemInfo> infoList, int code);


}
