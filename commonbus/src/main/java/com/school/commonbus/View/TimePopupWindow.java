/*
 * Lets the user pick a month, day, hour and minute in a popup. showAtLocation loads a date into
 * the pickers and keeps its year, and each month change recomputes the day picker's limit from
 * that year and month. Submit builds a Date from the pickers, passes it to the listener if one is
 * set, and then closes the popup.
 */
package com.school.commonbus.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.school.commonbus.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹窗：月、日、时、分四个滚轮，年份取弹出时的日期（限制在 setRange 的范围内）
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker month, day, hour, minute;
    private int year;
    /**
     * Only submit applies these bounds; the pickers and the shown date are not limited by them.
     */
    private int startYear = 1900, endYear = 2100;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        month = (NumberPicker) rootView.findViewById(R.id.month);
        day = (NumberPicker) rootView.findViewById(R.id.day);
        hour = (NumberPicker) rootView.findViewById(R.id.hour);
        minute = (NumberPicker) rootView.findViewById(R.id.min);
        month.setMinValue(1);
        month.setMaxValue(12);
        // The day maximum is set later by setDayRange, from showAtLocation or a month change.
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, moving from January to February in a non-leap year caps days at 28,
                // and NumberPicker pulls a higher current day down to the new maximum.
                setDayRange();
            }
        });
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear zeroes seconds and milliseconds, so the Date carries only the picked
                    // fields.
                    calendar.clear();
                    // The held year is clamped into startYear..endYear: with range 2000..2010, a
                    // shown year of 2015 submits as 2010. Calendar months start at 0, hence the
                    // minus one.
                    calendar.set(Math.max(startYear, Math.min(endYear, year)), month.getValue() - 1,
                            day.getValue(), hour.getValue(), minute.getValue());
                    timeSelectListener.onTimeSelect(calendar.getTime());
                }
                // The popup closes even when no listener is set.
                dismiss();
            }
        });
        rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.popuAnimate);
    }

    private void setDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month.getValue() - 1, 1);
        // getActualMaximum gives 28 or 29 for February depending on the year, and 30 or 31 for
        // other months.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setCyclic(boolean cyclic) {
        // Wrapping lets a wheel roll from its last value back to its first, such as minute 59 to
        // 0.
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        hour.setWrapSelectorWheel(cyclic);
        minute.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    /**
     * 弹出并把滚轮设为 date
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date shows the current time.
        calendar.setTime(date == null ? new Date() : date);
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added for the 1..12 picker.
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day limit must match the new month and year before day.setValue, or a day above the
        // old maximum would be clamped or wrapped.
        setDayRange();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
        super.showAtLocation(parent, gravity, x, y);
    }
}
