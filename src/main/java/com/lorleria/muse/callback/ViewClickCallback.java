/*
 * Click listener that passes the clicked view either with a target view or with a
 * MusicListAdapter2 row holder.
 */
package com.lorleria.muse.callback;

import android.view.View;

import com.lorleria.muse.adpater.MusicListAdapter2;

public interface ViewClickCallback {

    void onViewClick(View view, View targetView);


    void onItemViewClick(View view, MusicListAdapter2.ViewHolder viewHolder);

}
