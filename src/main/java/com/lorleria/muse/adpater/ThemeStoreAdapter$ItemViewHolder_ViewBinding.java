/*
 * Links a ThemeStoreAdapter.ItemViewHolder to the views of one inflated theme row. The constructor
 * resolves each id inside source and stores that view on the holder, and unbind nulls every field
 * and the target. Calling unbind twice throws IllegalStateException.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class ThemeStoreAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private ThemeStoreAdapter.ItemViewHolder target;

    public ThemeStoreAdapter$ItemViewHolder_ViewBinding(ThemeStoreAdapter
                                                                .ItemViewHolder target, View source) {
        this.target = target;

        // mItemBg is checked only as an ImageView here; ThemeStoreAdapter casts it to
        // SimpleDraweeView when an item has a GIF icon URL.
        target.mItemBg = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_store_bg, "field 'mItemBg'", ImageView.class);
        target.mItemCornerMark = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_store_cornermark, "field 'mItemCornerMark'", ImageView.class);
        target.mLockImage = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_store_lock, "field 'mLockImage'", ImageView.class);
        target.mSignImage = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'mSignImage'", ImageView.class);
        target.mItemView = Utils.findRequiredView(source, R.id.rl_item_layout, "field 'mItemView'");
    }

    @Override
    public void unbind() {
        ThemeStoreAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemBg = null;
        target.mItemCornerMark = null;
        target.mLockImage = null;
        target.mSignImage = null;
        target.mItemView = null;
    }
}
