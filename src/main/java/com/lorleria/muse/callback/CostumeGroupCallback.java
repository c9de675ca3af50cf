/*
 * Extends RequestCallback with one delivery of a CostumeGroupInfo list plus an int.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.CostumeGroupInfo;

import java.util.List;

public interface CostumeGroupCallback extends RequestCallback {

    void onCostumeGroupReady(List<CostumeGroupInfo> infoList, int i);
}
