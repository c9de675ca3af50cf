/*
 * Pairs a SenseAR material with its decoded icon and a pricing type. The public fields are written
 * directly, while selected starts false and is reached only through its accessors.
 */
package com.lorleria.muse.data;

import android.graphics.Bitmap;

import com.sensetime.sensear.SenseArMaterial;

public class StickerItem {
    public SenseArMaterial material;
    public Bitmap icon;
    public int pricingType;
    // set once the material is on the device or chosen
    private boolean selected;

    public StickerItem(SenseArMaterial material, Bitmap icon) {
        this.material = material;
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
