/*
 * Connects MakeVideoMVActivity's annotated fields and click handlers to views in the inflated
 * layout, and undoes that wiring in unbind. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it. For the seven clickable views it also keeps the
 * view in a field here and sets a debouncing listener that calls the matching activity method.
 * unbind may run only once: it nulls the activity's view fields and detaches those listeners.
 */
package com.lorleria.muse.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class MakeVideoMVActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as already released.
     */
    private MakeVideoMVActivity target;

    /**
     * These clickable views are kept only so unbind can remove their listeners.
     */
    private View closeView;
    private View imageOneView;
    private View moreMakeView;
    private View maskingView;
    private View selectFragmentView;
    private View backView;
    private View selectMakeView;

    public MakeVideoMVActivity_ViewBinding(final MakeVideoMVActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup takes a description naming the field or method, used in the error raised
        // when the id is missing from the layout.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.makemv_tb_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.activity_makevideo_gridview, "field 'mGridView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.makemv_guide_close, "field 'mBtnClose' and method 'hideGuide'");
        target.mBtnClose = Utils.castView(view, R.id.makemv_guide_close, "field 'mBtnClose'", ImageButton.class);
        closeView = view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap runs hideGuide once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideGuide();
            }
        });
        view = Utils.findRequiredView(source, R.id.makemv_guide_image_one, "field 'onevideoimage' and method 'hideImageOne'");
        target.onevideoimage = Utils.castView(view, R.id.makemv_guide_image_one, "field 'onevideoimage'", ImageView.class);
        imageOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideImageOne();
            }
        });
        target.twovideoimage = Utils.findRequiredViewAsType(source, R.id.makemv_guide_image_two, "field 'twovideoimage'", ImageView.class);
        target.guidelayout = Utils.findRequiredViewAsType(source, R.id.makemv_guide_layout, "field 'guidelayout'", LinearLayout.class);
        target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.select_music_video_recycler, "field 'mRecycleview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.select_video_makevideo_make_btn, "field 'mMoreVideoMake' and method 'gotoMake'");
        target.mMoreVideoMake = Utils.castView(view, R.id.select_video_makevideo_make_btn, "field 'mMoreVideoMake'", Button.class);
        moreMakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoMake();
            }
        });
        target.selectvideolayout = Utils.findRequiredViewAsType(source, R.id.select_video_make_layout, "field 'selectvideolayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_bottom_bar_masking, "field 'selectmaskingimage' and method 'hideSelectBar'");
        // The mask is assigned without a cast because its field is a plain View.
        target.selectmaskingimage = view;
        maskingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSelectBar();
            }
        });
        target.mSelectTitle = Utils.findRequiredViewAsType(source, R.id.tv_select_title, "field 'mSelectTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_fragment, "field 'mTxtSelectFragment' and method 'selectFragment'");
        target.mTxtSelectFragment = Utils.castView(view, R.id.tv_select_fragment, "field 'mTxtSelectFragment'", TextView.class);
        selectFragmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFragment();
            }
        });
        // The back button and the all-clips make button are bound for clicks only; no activity
        // field holds them.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_makevideo_make_btn, "method 'gotoSelectMake'");
        selectMakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSelectMake();
            }
        });
    }

    @Override
    public void unbind() {
        MakeVideoMVActivity target = this.target;
        // A second call throws here instead of failing on the already cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mGridView = null;
        target.mBtnClose = null;
        target.onevideoimage = null;
        target.twovideoimage = null;
        target.guidelayout = null;
        target.mRecycleview = null;
        target.mMoreVideoMake = null;
        target.selectvideolayout = null;
        target.selectmaskingimage = null;
        target.mSelectTitle = null;
        target.mTxtSelectFragment = null;

        // Listeners are detached before the references are dropped, so these views no longer call
        // into the activity.
        closeView.setOnClickListener(null);
        closeView = null;
        imageOneView.setOnClickListener(null);
        imageOneView = null;
        moreMakeView.setOnClickListener(null);
        moreMakeView = null;
        maskingView.setOnClickListener(null);
        maskingView = null;
        selectFragmentView.setOnClickListener(null);
        selectFragmentView = null;
        backView.setOnClickListener(null);
        backView = null;
        selectMakeView.setOnClickListener(null);
        selectMakeView = null;
    }
}
