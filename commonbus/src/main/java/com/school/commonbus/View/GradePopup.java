/*
 * Bottom popup with two NumberPickers for grade and class, built on PopupBase for its size, focus
 * and screen dimming. The pickers hold indexes into the grade and ban arrays. On submit, those
 * indexes become a label such as 三年级5班, which goes to the ValuesListener before the popup closes.
 * Cancel just closes it.
 */
package com.school.commonbus.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.school.commonbus.R;

import java.lang.reflect.Field;

public class GradePopup extends PopupBase {
    private View contentView;
    private NumberPicker gradePicker;
    private NumberPicker classPicker;

    /**
     * Picker values are indexes into these arrays, so their lengths set each picker's range.
     */
    private String[] grade = {"一", "二", "三", "四", "五", "六"};
    private String[] ban = {"1", "2", "3", "4", "5", "6", "7", "8"};

    private ValuesListener listener;

    public interface ValuesListener {
        public void NianJiString(String values);
    }

    public GradePopup(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.popup_grade, null);

        gradePicker = (NumberPicker) contentView.findViewById(R.id.gradePicker);
        classPicker = (NumberPicker) contentView.findViewById(R.id.classPicker);

        setGradePicker();
        setClassPicker();
        setListener();
        setContentView(contentView);
    }

    private void setGradePicker() {
        if (gradePicker != null) {
            // Labels are set before the max value because the range may not exceed the label
            // count; six grade labels give a range of 0 to 5.
            gradePicker.setDisplayedValues(grade);
            gradePicker.setMinValue(0);
            gradePicker.setMaxValue(grade.length - 1);
            setNumberPickerDividerColor(gradePicker);
            // Keeps the picker's child views, including its editable text, from taking focus.
            gradePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void setClassPicker() {
        if (classPicker != null) {
            classPicker.setDisplayedValues(ban);
            classPicker.setMinValue(0);
            classPicker.setMaxValue(ban.length - 1);
            setNumberPickerDividerColor(classPicker);
            classPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void setListener() {
        if (contentView != null) {
            contentView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // For example, grade value 2 and class value 4 give 三年级5班.
                        String values = grade[gradePicker.getValue()] + "年级" + ban[classPicker.getValue()] + "班";
                        listener.NianJiString(values);
                    }
                    // The popup closes after submit even when no listener is set.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setValuesListener(ValuesListener listener) {
        this.listener = listener;
    }

    /**
     * Reaches NumberPicker's private mSelectionDivider field by reflection and replaces its
     * drawable with a light gray ColorDrawable; if no field has that name, nothing changes.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    int c = Color.parseColor("#cccccc");
                    ColorDrawable colorDrawable = new ColorDrawable(c);
                    pf.set(numberPicker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first field with that name; reflection errors are printed and the
                // default divider stays.
                break;
            }
        }
    }
}
