/*
 * Popup for choosing a grade and a class from two NumberPickers. The constructor inflates
 * popup_grade, loads fixed labels into both pickers, tints their dividers and wires the buttons.
 * Submit joins the two selected labels into one text, hands it to ValuesListener and dismisses;
 * cancel only dismisses. Window dimming and its undo come from PopupBase.
 */
package com.school.bus.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.school.bus.R;

import java.lang.reflect.Field;

public class GradePopup extends PopupBase {

    private View contentView;
    private NumberPicker gradePicker;
    private NumberPicker classPicker;
    /**
     * Picker values are indexes into these arrays: six grade labels and eight class labels, so the
     * ranges are 0-5 and 0-7.
     */
    private String[] grade = {"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
    private String[] ban = {"1", "2", "3", "4", "5", "6", "7", "8",};
    private ValuesListener listener;

    public GradePopup(Context context) {
        super(context);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.popup_grade, null);
        gradePicker = (NumberPicker) contentView.findViewById(R.id.gradePicker);
        classPicker = (NumberPicker) contentView.findViewById(R.id.classPicker);
        setGradePicker();
        setClassPicker();
        setListener();
        this.setContentView(contentView);
    }

    private void setGradePicker() {
        if (gradePicker != null) {
            // The labels are set while the range is still the default, so the new max of
            // grade.length - 1 never exceeds the label count.
            gradePicker.setDisplayedValues(grade);
            gradePicker.setMinValue(0);
            gradePicker.setMaxValue(grade.length - 1);
            setNumberPickerDividerColor(gradePicker);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values change only by scrolling.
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
            View btnSubmit = contentView.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Example: grade value 2 and class value 4 give grade[2], the grade
                        // suffix, "5" and the class suffix joined into one string.
                        String gradeString = grade[gradePicker.getValue()] + "\u5e74\u7ea7" + ban[classPicker.getValue()] + "\u73ed";
                        listener.NianJiString(gradeString);
                    }
                    // Dismisses whether or not a listener is set.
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

    public interface ValuesListener{
        void NianJiString(String grade);
    }

    private void setNumberPickerDividerColor(NumberPicker picker) {
        // NumberPicker keeps its divider drawable in a private field, so the field is found by
        // name and replaced through reflection. If no such field exists on the running platform,
        // the loop ends and the default divider stays.
        Field pickerFields[] = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#cccccc"));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
