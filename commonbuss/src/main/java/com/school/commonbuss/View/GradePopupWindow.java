/*
 * Presents one picker of grade labels in a full-width popup and reports the picked index through
 * OnGradeListener. Labels come from setGradeList; submit passes the picker's value, which is the
 * index into that list, while cancel dismisses. Constructing the popup dims the host activity
 * window to 0.8 alpha, and onDismiss restores it to 1.0, so the context must be an Activity.
 */
package com.school.commonbuss.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.school.commonbuss.R;

import java.util.List;

public class GradePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener
{
    private OnGradeListener          gradeListener;
    private Context                  context;
    private NumberPicker             numberPicker;
    private View rootView;
    public interface OnGradeListener
    {
        void onGradeSelect(int pos);
    }

    public GradePopupWindow(Context context, OnGradeListener gradeListener)
    {
        super(context);
        this.context = context;
        this.gradeListener = gradeListener;
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable bgDrawable = new ColorDrawable(0x0B000000);
        this.setBackgroundDrawable(bgDrawable);//设置背景
        backgroundAlpha(0.8f);
        this.setOnDismissListener(this);
        this.setOutsideTouchable(true);//设置可以用户触摸
        this.setAnimationStyle(R.style.popuAnimate);
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_grade, null);
        this.setContentView(rootView);
        View btnSubmit = rootView.findViewById(R.id.btnSubmit);
        View btnCancel = rootView.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        numberPicker = (NumberPicker) rootView.findViewById(R.id.gradePicker);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                // Submit only reports the index and leaves the popup open; gradeListener must not
                // be null here, and the caller decides whether to dismiss.
                gradeListener.onGradeSelect(numberPicker.getValue());
                break;
            case R.id.btnCancel:
                this.dismiss();
                break;
        }
    }
    /**
     * A null or empty list is ignored and earlier labels stay. The list is copied into an array
     * because setDisplayedValues takes String[], and the picker's range is set to cover every label.
     */
    public void setGradeList(List<String> list)
    {
        if (list == null || list.size() == 0)
            return;
        String[] values = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            values[i] = list.get(i);
        }
        // Clearing the old labels first keeps the picker from looking up the old array while the
        // range changes; with 3 old labels and 6 new ones, raising the maximum to 5 would
        // otherwise index past the old array's end.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
    }

    public void setOnGradeSelectListener(OnGradeListener gradeSelectListener)
    {
        this.gradeListener=gradeSelectListener;
    }

    @Override
    public void onDismiss()
    {
        backgroundAlpha(1.0f);
    }
    public void backgroundAlpha(float bgAlpha)
    {
        // Throws ClassCastException if the popup was built with a context that is not an Activity.
        Activity activity = (Activity) context;
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha;
        win.setAttributes(lp);
    }
}
