// Stand-in for Android-PickerView 3.x's TimePickerView (not served): a bottom dialog showing the
// app's picker layout, whose NumberPickers with ids year and month (the parts setType turns on)
// pick a month between the range's ends; returnData hands the picked date to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.netease.nim.uikit.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Builder builder;
    private final Dialog dialog;
    private final View view;
    private final NumberPicker year;
    private final NumberPicker month;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private Calendar date = Calendar.getInstance();
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Year and month are the parts the app's layout has. */
        public Builder setType(boolean[] type) {
            // The array is ignored and the layout's year and month pickers always show, while the
            // library turns each of its six wheels on or off by this array.
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    /**
     * Needs setRangDate first: with no range, start and end stay null and setting the year bounds
     * throws, while the library falls back to a default year range.
     */
    private TimePickerView(Builder builder) {
        this.builder = builder;
        view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        year = view.findViewById(R.id.year);
        month = view.findViewById(R.id.month);
        year.setMinValue(builder.start.get(Calendar.YEAR));
        year.setMaxValue(builder.end.get(Calendar.YEAR));
        year.setValue(builder.date.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(builder.date.get(Calendar.MONTH) + 1);
        builder.customListener.customLayout(view);
        dialog = new Dialog(builder.context);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The picked month, held within the range. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year.getValue(), month.getValue() - 1, 1);
        if (picked.before(builder.start)) picked.setTime(builder.start.getTime());
        if (picked.after(builder.end)) picked.setTime(builder.end.getTime());
        builder.listener.onTimeSelect(picked.getTime(), view);
    }
}
