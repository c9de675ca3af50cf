/*
 * Connects a MakeVideoAdapter.VideoViewHolder to the views of one inflated row. The constructor
 * looks up each field's view by resource id inside source and stores it on the holder, and unbind
 * clears those fields again. unbind may run only once per instance: it nulls target and throws if
 * it is called a second time.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RoundImageView;

public class MakeVideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    private MakeVideoAdapter.VideoViewHolder target;

    public MakeVideoAdapter$VideoViewHolder_ViewBinding(MakeVideoAdapter
            .VideoViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source; the typed lookups also throw if the
        // view is not of the given class. The quoted field name is put into that exception's
        // message.
        target.imageVideoFrame = Utils.findRequiredViewAsType(source, R.id.makevideo_item_oneframe_image, "field 'imageVideoFrame'", RoundImageView.class);
        target.imageBtnDelfragment = Utils.findRequiredViewAsType(source, R.id.makevideo_item_delfragment_btn, "field 'imageBtnDelfragment'", ImageView.class);
        target.btnPlayVideo = Utils.findRequiredViewAsType(source, R.id.btn_play_video, "field 'btnPlayVideo'", ImageView.class);
        target.textBtnAddtext = Utils.findRequiredView(source, R.id.makevideo_item_add_text, "field 'textBtnAddtext'");
        target.textViewTimetext = Utils.findRequiredViewAsType(source, R.id.makevideo_item_top_text, "field 'textViewTimetext'", TextView.class);
    }

    @Override
    public void unbind() {
        MakeVideoAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageVideoFrame = null;
        target.imageBtnDelfragment = null;
        target.btnPlayVideo = null;
        target.textBtnAddtext = null;
        target.textViewTimetext = null;
    }
}
