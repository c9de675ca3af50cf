/*
 * Links a ShotVideoAdapter.MyVideoViewHolder to the views of one inflated row. The constructor
 * finds each view by id in source and assigns it to the matching holder field, and unbind nulls
 * those fields and the target. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class ShotVideoAdapter$MyVideoViewHolder_ViewBinding implements Unbinder {
    private ShotVideoAdapter.MyVideoViewHolder target;

    public ShotVideoAdapter$MyVideoViewHolder_ViewBinding(ShotVideoAdapter
                                                                  .MyVideoViewHolder target, View source) {
        this.target = target;

        target.imageVideoFrame = Utils.findRequiredViewAsType(source, R.id.myvideo_item_bg_image, "field 'imageVideoFrame'", ImageView.class);
        // This lookup has no type check because the field is declared as a plain View.
        target.imageBtnDelfragment = Utils.findRequiredView(source, R.id.myvideo_item_del_btn, "field 'imageBtnDelfragment'");
        target.textProjectName = Utils.findRequiredViewAsType(source, R.id.myvideo_item_title_text, "field 'textProjectName'", TextView.class);
        target.textFragmentNum = Utils.findRequiredViewAsType(source, R.id.myvideo_item_fragment_text, "field 'textFragmentNum'", TextView.class);
    }

    @Override
    public void unbind() {
        ShotVideoAdapter.MyVideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageVideoFrame = null;
        target.imageBtnDelfragment = null;
        target.textProjectName = null;
        target.textFragmentNum = null;
    }
}
