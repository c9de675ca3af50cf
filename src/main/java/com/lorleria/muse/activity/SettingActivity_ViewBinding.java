/*
 * Attaches SettingActivity's views and click handlers under ButterKnife's Unbinder contract. The
 * constructor looks up each view by id in the source view and stores it into the activity's
 * package-visible fields. For the six clickable views it also installs a debouncing listener that
 * calls the matching activity method. It keeps its own references to those six views so that
 * unbind can detach their listeners after clearing the activity's fields; unbind may run only
 * once, and a second call throws.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.ImageButtonView;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check there uses it to reject a second unbind.
     */
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // Reused for each lookup that needs both a field and a click listener.
        View view;
        // findRequiredView throws IllegalStateException, quoting this description, when the id is
        // not in the layout; castView does the same when the view is not an ImageButtonView.
        view = Utils.findRequiredView(source, R.id.activity_setting_close_btn, "field 'closebtn' and method 'finishClose'");
        target.closebtn = Utils.castView(view, R.id.activity_setting_close_btn, "field 'closebtn'", ImageButtonView.class);
        closeView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its posted
        // re-enable runs, so a fast double tap usually reaches finishClose only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finishClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_setting_lowquality_text, "field 'lowqualitytext' and method 'lowQualityUI'");
        target.lowqualitytext = Utils.castView(view, R.id.activity_setting_lowquality_text, "field 'lowqualitytext'", TextView.class);
        lowQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lowQualityUI();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_setting_highquality_text, "field 'highqualitytext' and method 'highQualityUI'");
        target.highqualitytext = Utils.castView(view, R.id.activity_setting_highquality_text, "field 'highqualitytext'", TextView.class);
        highQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.highQualityUI();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_setting_advice_text, "field 'advicetext' and method 'startFeedBackActivity'");
        target.advicetext = Utils.castView(view, R.id.activity_setting_advice_text, "field 'advicetext'", TextView.class);
        adviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startFeedBackActivity();
            }
        });
        // Views without a click handler are looked up and cast in one call and get no listener.
        target.versiontext = Utils.findRequiredViewAsType(source, R.id.activity_setting_appversion_text, "field 'versiontext'", TextView.class);
        target.mRgCountdown = Utils.findRequiredViewAsType(source, R.id.rg_countdown_setting, "field 'mRgCountdown'", RadioGroup.class);
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.activity_setting_clean_cache_text, "field 'mCacheSize'", TextView.class);
        // Bound as a plain View with no listener here; its clicks are handled by the RxView
        // subscription in SettingActivity.
        target.mCacheView = Utils.findRequiredView(source, R.id.activity_setting_clean_cache_layout, "field 'mCacheView'");
        view = Utils.findRequiredView(source, R.id.rb_delete_yes, "field 'mTvDeleteYes' and method 'deleteDraftYes'");
        target.mTvDeleteYes = Utils.castView(view, R.id.rb_delete_yes, "field 'mTvDeleteYes'", TextView.class);
        deleteYesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteDraftYes();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_delete_no, "field 'mTvDeleteNo' and method 'deleteDraftNo'");
        target.mTvDeleteNo = Utils.castView(view, R.id.rb_delete_no, "field 'mTvDeleteNo'", TextView.class);
        deleteNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteDraftNo();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // The field is copied to a local and nulled right after this check, so only the first
        // unbind gets past it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the activity's fields are cleared; the views themselves stay in the layout.
        target.closebtn = null;
        target.lowqualitytext = null;
        target.highqualitytext = null;
        target.advicetext = null;
        target.versiontext = null;
        target.mRgCountdown = null;
        target.mCacheSize = null;
        target.mCacheView = null;
        target.mTvDeleteYes = null;
        target.mTvDeleteNo = null;

        // Removing each listener drops that listener's reference to the activity through target.
        closeView.setOnClickListener(null);
        closeView = null;
        lowQualityView.setOnClickListener(null);
        lowQualityView = null;
        highQualityView.setOnClickListener(null);
        highQualityView = null;
        adviceView.setOnClickListener(null);
        adviceView = null;
        deleteYesView.setOnClickListener(null);
        deleteYesView = null;
        deleteNoView.setOnClickListener(null);
        deleteNoView = null;
    }

    /**
     * Set only for views that received a listener, so unbind can remove it; all are null again
     * after unbind.
     */
    private View closeView;
    private View lowQualityView;
    private View highQualityView;
    private View adviceView;
    private View deleteYesView;
    private View deleteNoView;
}
