/*
 * Shows a bottom sheet with up to two item buttons and a cancel button, and reports the choice by
 * index. setItems must be called before the view is created, because initData reads the array. One
 * item hides the second button, two or more fill both, and a null or empty array throws. Each tap
 * reports its index to any listener and then dismisses, with cancel reporting 2.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorleria.muse.R;

public class BottomDialogFragment extends BaseDialogFragment<BottomDialogFragment.OnBottomItemClickListener> {


    public void setItems(String[] items) {
        this.items = items;
    }

    private String[] items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart, once the dialog window exists, to pin the window to the bottom
        // at full width.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    @Override
    public void initData() {
        bindClicks(R.id.item_0, R.id.item_1, R.id.tv_cancel);
        setTextById(R.id.item_0, items[0]);
        // Items past index 1 are ignored.
        if (items.length == 1) {
            setVisibleById(R.id.item_1, false);
        } else {
            setTextById(R.id.item_1, items[1]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onItemClick(2);
                }
                dismiss();
                break;
            case R.id.item_0:
                if (listener != null) {
                    listener.onItemClick(0);
                }
                dismiss();
                break;
            case R.id.item_1:
                if (listener != null) {
                    listener.onItemClick(1);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show is skipped while the fragment is already added, so a repeated call does not add it
        // a second time.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    public static interface OnBottomItemClickListener extends BaseDialogFragmentListener {
        /**
         * @param index 0/1/2
         */
        public void onItemClick(int index);
    }
}
