/*
 * A DialogFragment styled as a frameless bottom sheet. Its three rows route clicks to onClick,
 * which reports a gender code to the listener and then closes the dialog.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorleria.muse.R;

/**
 * Bottom sheet to pick a gender: 1 male, 2 female.
 */
public class GenderPickerDialog extends BaseDialogFragment<GenderPickerDialog.OnGenderSelectedListener> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for STYLE_NO_FRAME and
        // the bottom_dialog theme to apply.
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gender_picker;
    }

    @Override
    public void initData() {
        bindClicks(R.id.tv_male, R.id.tv_female, R.id.tv_cancel);
    }

    /**
     * Female maps to 2, and male or any other non-cancel id maps to 1. Cancel reports nothing, and
     * every click, with or without a listener, ends in dismiss.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (listener != null && id != R.id.tv_cancel) {
            listener.onGenderSelected(id == R.id.tv_female ? 2 : 1);
        }
        dismiss();
    }

    public interface OnGenderSelectedListener extends BaseDialogFragmentListener {
        void onGenderSelected(int gender);
    }
}
