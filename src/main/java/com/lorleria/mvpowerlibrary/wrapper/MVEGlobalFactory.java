/*
 * Static entry points that pick the edit factory implementation for a factory type and turn asset
 * file names into paths through MiscUtils.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.edit.EditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;

public class MVEGlobalFactory {

    @Nullable
    public static MVEEditFactory createEditFactory(MVEEditFactory.FactoryType type) {
        MVEEditFactory editFactory = null;
        // Only XKX has an implementation; any other type falls through to default and the method
        // returns null.
        switch (type) {
            case XKX:
                editFactory = new EditFactoryXKX();
                break;
            default:
                break;
        }
        return editFactory;
    }

    public static String createAssetFilePath(String assetFileName) {
        return MiscUtils.getAssetFilePath(assetFileName);
    }

}
