/*
 * Connects ModifyProfileActivity's view fields to views found under a layout root and sends clicks
 * from six views to onViewClicked, then undoes both in unbind. The constructor looks up each view
 * by id with a message naming the field or method, so a missing or wrongly typed view stops
 * binding with that message. Click listeners are debounced wrappers that forward the clicked view,
 * so onViewClicked tells them apart by id. unbind clears the activity's fields and detaches the
 * listeners, and a second call throws.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class ModifyProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private ModifyProfileActivity target;

    /**
     * These views are kept only so unbind can remove the click listeners set on them.
     */
    private View viewRoundImage;
    private View viewBirthday;
    private View viewGender;
    private View viewComplete;
    private View viewAuth;
    private View viewBack;

    public ModifyProfileActivity_ViewBinding(final ModifyProfileActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.roundImageView, "field 'mRoundImageView' and method 'onViewClicked'");
        target.mRoundImageView = Utils.castView(view, R.id.roundImageView, "field 'mRoundImageView'", ImageView.class);
        viewRoundImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The nickname, description and phone fields are bound as fields only, with no click
        // handling.
        target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mEtNickName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTxtBirthday' and method 'onViewClicked'");
        target.mTxtBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTxtBirthday'", TextView.class);
        viewBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gender, "field 'mTxtGender' and method 'onViewClicked'");
        target.mTxtGender = Utils.castView(view, R.id.tv_gender, "field 'mTxtGender'", TextView.class);
        viewGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete' and method 'onViewClicked'");
        target.mBtnComplete = Utils.castView(view, R.id.btn_complete, "field 'mBtnComplete'", TextView.class);
        viewComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtDesc'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_auth, "field 'mTxtAuth' and method 'onViewClicked'");
        target.mTxtAuth = Utils.castView(view, R.id.tv_auth, "field 'mTxtAuth'", TextView.class);
        viewAuth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEditPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEditPhoneNum'", EditText.class);
        // The back area has no field on the activity; it is looked up only to attach the click
        // listener.
        view = Utils.findRequiredView(source, R.id.backLayout, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyProfileActivity target = this.target;
        // Guards against unbinding twice, since the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoundImageView = null;
        target.mEtNickName = null;
        target.mTxtBirthday = null;
        target.mTxtGender = null;
        target.mBtnComplete = null;
        target.mEtDesc = null;
        target.mTxtAuth = null;
        target.mEditPhoneNum = null;

        // Each listener captures target, so removing them stops these views from keeping the
        // activity reachable.
        viewRoundImage.setOnClickListener(null);
        viewRoundImage = null;
        viewBirthday.setOnClickListener(null);
        viewBirthday = null;
        viewGender.setOnClickListener(null);
        viewGender = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
        viewAuth.setOnClickListener(null);
        viewAuth = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
