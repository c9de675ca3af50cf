/*
 * Keeps the listeners waiting on each download path; a notify call removes the whole list and
 * calls each listener once, so a later notification for the same path reaches nobody.
 */
package com.yixia.sdk.material;

import com.yixia.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CallbackMap extends HashMap<String, ArrayList<DownloadMaterial.LoadListener>> {

    void notifyError(String path, DownloadCallback.LoadError error) {
        if (containsKey(path)) {
            ArrayList<DownloadMaterial.LoadListener> listeners = remove(path);
            for (DownloadMaterial.LoadListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

    void notifySuccess(String path, DownloadCallback.LoadSuccess success) {
        if (containsKey(path)) {
            ArrayList<DownloadMaterial.LoadListener> listeners = remove(path);
            for (DownloadMaterial.LoadListener listener : listeners) {
                listener.onSuccess(success);
            }
        }
    }

    /**
     * Uses super.containsKey so that an empty list already stored under the path is reused rather
     * than replaced.
     */
    public boolean addListener(String path, DownloadMaterial.LoadListener listener) {
        ArrayList<DownloadMaterial.LoadListener> listeners = null;
        if (super.containsKey(path)) {
            listeners = super.get(path);
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
            super.put(path, listeners);
        }
        return listeners.add(listener);
    }

    /**
     * Counts a key only when its list is present and not empty according to ArrayUtils.isEmpty, so
     * the notify methods skip paths that have no waiting listeners.
     */
    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key) && !ArrayUtils.isEmpty(this.get(key));
    }
}
