// Stand-in for WheelPicker's WheelDatePicker: year, month and day wheels built on NumberPicker.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class WheelDatePicker extends LinearLayout {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        year = add(1900, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        month = add(1, 12, now.get(Calendar.MONTH) + 1);
        day = add(1, 31, now.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
    }

    private NumberPicker add(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * These five styling setters do nothing in this stub, unlike WheelPicker, where they restyle
     * its year, month and day wheels.
     */
    public void setItemTextColor(int color) {
    }

    public void setItemTextSize(int size) {
    }

    public void setSelectedItemTextColor(int color) {
    }

    public void setCurved(boolean curved) {
    }

    public void setAtmospheric(boolean atmospheric) {
    }

    public void setYearStart(int start) {
        year.setMinValue(start);
    }

    public void setYearEnd(int end) {
        year.setMaxValue(end);
    }

    public int getCurrentYear() {
        return year.getValue();
    }

    public int getCurrentMonth() {
        return month.getValue();
    }

    public int getCurrentDay() {
        return day.getValue();
    }
}
