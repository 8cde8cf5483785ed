/*
 * Popup window with one NumberPicker whose labels come from setGradeList. Submit reports the
 * selected index to OnGradeListener, and cancel dismisses. Construction dims the host window to
 * 0.8 alpha and onDismiss restores it, so the context passed in must be an Activity.
 */
package com.school.bus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.school.bus.R;

import java.util.List;

public class GradePopupWindow extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {
    private View rootView;
    private View btnSubmit;
    private View btnCancel;
    private NumberPicker numberPicker;
    private OnGradeListener gradeListener;

    private Context context;

    public GradePopupWindow(Context context, OnGradeListener gradeSelectListener) {
        super(context);
        this.context = context;
        this.gradeListener = gradeSelectListener;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);//窗口的宽度
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);//窗口高度
        ColorDrawable dw = new ColorDrawable(0x0b000000);
        setBackgroundDrawable(dw);
        backgroundAlpha(0.8f);
        // Registering itself as dismiss listener is what restores the 1.0 alpha whichever way the
        // window closes.
        setOnDismissListener(this);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popuAnimate);
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_grade,null);
        setContentView(rootView);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(GradePopupWindow.this);
        btnCancel.setOnClickListener(GradePopupWindow.this);
        // Until setGradeList runs, the picker keeps its default range, so submit reports 0.
        numberPicker = (NumberPicker)rootView.findViewById(R.id.gradePicker);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel://点击取消
                dismiss();
                break;
            case R.id.btnSubmit://点击完成
                // Submit does not dismiss, so the window stays open after the index is passed on;
                // gradeListener must be non-null here.
                gradeListener.onGradeSelect(numberPicker.getValue());
                break;
        }
    }

    public void setGradeList(List<String> list){
        // A null or empty list returns at once and leaves the previous labels and range in place.
        if (list == null|| list.size() == 0)return;
        String temp[] = new String[list.size()];
        // Example: ["a", "b", "c"] becomes a three-element array and the picker range 0-2.
        for (int i = 0; i<list.size();i++){
            temp[i] = list.get(i);
        }
        // The old labels are cleared first: the range may never exceed the labels set.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(temp.length - 1);
        numberPicker.setDisplayedValues(temp);
    }

    public void setOnGradeSelectListener(OnGradeListener gradeSelectListener){
        this.gradeListener = gradeSelectListener;
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    public void backgroundAlpha(float bgAlpha)
    {
        // The cast throws ClassCastException if the window was built from a non-Activity context.
        Activity activity = (Activity)context;
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        win.setAttributes(lp);
    }

    public interface OnGradeListener{
        void onGradeSelect(int position);
    }
}
