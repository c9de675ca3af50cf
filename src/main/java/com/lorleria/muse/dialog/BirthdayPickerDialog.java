/*
 * Shows a bottom-anchored, full-width sheet with a wheel date picker whose years run from 1900 to
 * the current year. The style is set in onCreate, the window is placed in onStart, and initData
 * configures the wheel. Pressing OK hands the wheel's current year, month and day to the listener
 * and then closes; cancel only closes.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.lorleria.muse.R;

import java.util.Calendar;

public class BirthdayPickerDialog extends BaseDialogFragment<BirthdayPickerDialog.DateSelectListener>  {

    private WheelDatePicker datePicker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the standard dialog frame, so the bottom_dialog theme alone decides
        // the look. setStyle has to run here, before the fragment builds its dialog.
        int style = STYLE_NO_FRAME, theme = R.style.bottom_dialog;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists once super.onStart has run, so the bottom gravity and match-parent
        // width are applied to the window that is about to be shown.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_date_picker;
    }

    @Override
    public void initData() {
        // These two ids are the ones handled in onClick.
        bindClicks(R.id.tv_ok, R.id.tv_cancel);
        datePicker = (WheelDatePicker) findView(R.id.date_picker);
        datePicker.setItemTextColor( 0x88000000 );
        datePicker.setItemTextSize((int) getResources().getDimension(R.dimen.date_pick_text_size) );
        datePicker.setSelectedItemTextColor( getResources().getColor(R.color.musiccolorbgend) );
        datePicker.setCurved(true);
        datePicker.setAtmospheric(true);

        // The upper bound is read from the device clock each time the dialog is built, so future
        // years are never offered.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        datePicker.setYearEnd(year);
        datePicker.setYearStart(1900);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // With no listener the chosen date is dropped, but the dialog still closes.
                if (listener != null) {
                    listener.onDateSelected(datePicker.getCurrentYear(), datePicker.getCurrentMonth(), datePicker.getCurrentDay());
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface DateSelectListener extends BaseDialogFragmentListener {
        void onDateSelected(int year, int month, int day);
    }
}
