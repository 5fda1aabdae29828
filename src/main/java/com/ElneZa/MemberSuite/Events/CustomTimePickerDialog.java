package com.ElneZa.MemberSuite.Events;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The minute spinner is reduced to two values, 0 and 1, meaning :00 and :30. The dialog converts
 * between spinner index and real minutes.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private static final int TIME_PICKER_INTERVAL = 30;
    private final OnTimeSetListener callback;
    private TimePicker timePicker;
    // Picker value per :30 step: 1 on the reduced minute spinner (an index), 30 on a clock-style
    // picker, which shows real minutes.
    private int pickerStep = 1;
boolean IsForDuration=false;
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();

    public CustomTimePickerDialog(Context context, int theme,
                                  OnTimeSetListener callBack,
                                  int hourOfDay,
                                  int minute,
                                  boolean dHour) {

        // The super constructor is given the spinner index, not minutes. For example, 30 / 30
        // gives 1 and 45 gives 1.
        super(context, theme, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL, dHour);
        callback = callBack;
    }

    public void SetStartEndTime(Date start, Date end)
    {
        this.start.setTime(start);
        this.end.setTime(end);
    }
    public void SetIsForDuration(boolean IsForDuration)
    {
        this.IsForDuration=IsForDuration;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && callback != null && timePicker != null) {
            timePicker.clearFocus();
            // The index is converted back to minutes, so index 1 is reported as 30.
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() / pickerStep * TIME_PICKER_INTERVAL);
        }
    }

    /**
     * Keeps the chosen time within the start/end window set by SetStartEndTime. Here `minute` is
     * the spinner index (0 or 1), or real minutes on a clock-style picker (any past the hour count as :30).
     */
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        int SH = start.get(Calendar.HOUR_OF_DAY);
        int EH = end.get(Calendar.HOUR_OF_DAY);
        int SM = start.get(Calendar.MINUTE);
        int SI = SM > 0 ? 1 : 0;
        // End minutes are reduced to an index: any minutes past the hour count as the :30 slot.
        int EM = end.get(Calendar.MINUTE) > 0 ? 1 : 0;

        // This compares hour first, then the spinner index with the start's minutes as an index.
        if (hourOfDay < SH || (hourOfDay == SH && minute < SI)) {
            hourOfDay=SH; minute=SM;

        } else if (hourOfDay >= EH) {
            hourOfDay = EH;
            if (minute >= EM) minute = EM;
        }
        // Clamps the value to a valid index, since SM can be larger than 1.
        if (minute <= 0) minute = 0;
        else minute = 1;
        updateTime(hourOfDay, minute * pickerStep);
    }

    @Override
    protected void onStop() {
        // intentionally empty, super is not called
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The pickers are looked up through the platform's internal resource ids. A clock-style
            // picker has no minute spinner: it keeps showing real minutes, snapped to :00 or :30.
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            Field field = classForid.getField("timePicker");
            timePicker = (TimePicker) findViewById(field.getInt(null));
            timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
            timePicker.setOnTimeChangedListener(this);
            field = classForid.getField("minute");

            NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
            if (mMinuteSpinner == null) {
                int index = timePicker.getCurrentMinute() / pickerStep;
                pickerStep = TIME_PICKER_INTERVAL;
                updateTime(timePicker.getCurrentHour(), index * pickerStep);
                return;
            }

            // The range is set before the displayed values so that the array of two labels ("00",
            // "30") fits the 0..1 range.
            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setMaxValue(1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
