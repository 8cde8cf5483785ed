/*
 * Standalone popup that shows one NumberPicker of grade labels and reports the chosen index
 * through OnGradeListener. setGradeList loads the labels, submit reports the picker value, and
 * cancel or an outside tap closes the popup. The host Activity's window is dimmed from
 * construction until onDismiss restores full opacity.
 */
package com.school.commonbus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.school.commonbus.R;

import java.util.List;

public class GradePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private View rootView;
    private NumberPicker numberPicker;
    private OnGradeListener gradeListener;

    public GradePopupWindow(Context context, OnGradeListener listener) {
        super(context);
        this.context = context;
        this.gradeListener = listener;

        // 设置弹窗大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0xb000000));
        // Dims the Activity as soon as the object is built; onDismiss sets it back to 1.
        backgroundAlpha(0.8f);
        setOnDismissListener(this);
        setOutsideTouchable(true);// 点击外部关闭
        setAnimationStyle(R.style.popuAnimate);

        // Uses the same popup_grade layout as GradePopup but wires only gradePicker, whose labels
        // and range come from setGradeList.
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_grade, null);
        setContentView(rootView);
        View btnSubmit = rootView.findViewById(R.id.btnSubmit);
        View btnCancel = rootView.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        numberPicker = (NumberPicker) rootView.findViewById(R.id.gradePicker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submit passes the index, not the label, and leaves the popup open; gradeListener
                // must be set through the constructor or setOnGradeSelectListener before a click.
                gradeListener.onGradeSelect(numberPicker.getValue());
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * A null or empty list leaves the picker unchanged. Otherwise the picker's range becomes
     * 0..size-1, so every label can be chosen.
     */
    public void setGradeList(List<String> data) {
        if (data != null && data.size() != 0) {
            // Copies the list into an array because setDisplayedValues takes String[]; three
            // labels give a range of 0 to 2.
            String[] str = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                str[i] = data.get(i);
            }
            // The old labels are cleared first: the range may never exceed the labels set.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMaxValue(str.length - 1);
            numberPicker.setDisplayedValues(str);
        }
    }

    /**
     * 按钮监听
     * @param gradeSelectListener
     */
    public void setOnGradeSelectListener(OnGradeListener gradeSelectListener) {
        this.gradeListener = gradeSelectListener;
    }

    // 与onGradeSelect对应
    public interface OnGradeListener {
        public void onGradeSelect(int index);
    }

    /**
     * 当popupwindow消失的时候调用
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    /**
     * 设置背景的阴影
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The context given to the constructor must be an Activity, or this cast fails.
        Activity activity = (Activity) context;
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha;
        win.setAttributes(lp);
    }
}
