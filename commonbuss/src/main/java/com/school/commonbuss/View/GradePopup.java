/*
 * Builds a popup with two pickers, one for grade and one for class, and on confirm joins the
 * chosen labels into one string for the ValuesListener. The constructor inflates the layout, fills
 * both pickers from the label arrays and wires the buttons before it sets the content view.
 * Dimming of the host window, and restoring it on dismiss, come from PopupBase.
 */
package com.school.commonbuss.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.school.commonbuss.R;

import java.lang.reflect.Field;

/**
 * 选择年级班级pop
 *
 */
@SuppressLint("InflateParams")
public class GradePopup extends PopupBase {
	
	/**
	 * Picker values are indexes into these arrays, so each picker's range runs from 0 to the array
	 * length minus one.
	 */
	private String[] grade = new String[]{"一", "二", "三", "四", "五", "六"};
	private String[] ban = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
	
	private NumberPicker gradePicker;
	private NumberPicker classPicker;
	
	private View contentView;
	private ValuesListener listener;
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public GradePopup(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_grade, null);
		gradePicker = (NumberPicker) contentView.findViewById(R.id.gradePicker);
		classPicker = (NumberPicker) contentView.findViewById(R.id.classPicker);
		
		setGradePicker();
		setClassPicker();
		
		setListener();
		setContentView(contentView);
	}
	
	private void setGradePicker() {
		if (gradePicker != null) {
			gradePicker.setDisplayedValues(grade);
			gradePicker.setMinValue(0);
			gradePicker.setMaxValue(grade.length - 1);
			setNumberPickerDividerColor(gradePicker);
			gradePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 不可编辑
		}
	}
	
	private void setClassPicker() {
		if (classPicker != null) {
			classPicker.setDisplayedValues(ban);
			classPicker.setMinValue(0);
			classPicker.setMaxValue(ban.length - 1);
			setNumberPickerDividerColor(classPicker);
			classPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 不可编辑
		}
	}
	
	private void setListener() {
		if (contentView != null) {
			View ok = contentView.findViewById(R.id.btnSubmit);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Builds the result from the current indexes; for example grade value 2
						// and class value 3 give "三年级4班".
						String values = grade[gradePicker.getValue()] + "年级" + ban[classPicker.getValue()] + "班";
						listener.NianJiString(values);
					}
					// Both buttons close the popup; confirm does so after notifying the listener,
					// and with no listener set it just closes.
					if (isShowing()) {
						dismiss();
					}
				}
			});
			
			View cancel = contentView.findViewById(R.id.btnCancel);
			cancel.setOnClickListener(new View.OnClickListener() {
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
	 * 通过反射更改NumberPicker分割线颜色
	 */
	@SuppressWarnings("unused")
	private void setNumberPickerDividerColor(NumberPicker numberPicker) {
		
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		
		for (Field pf : pickerFields) {
			
			// Scans NumberPicker's declared fields by name; if none is called mSelectionDivider
			// the loop ends without changes, and the first match gets a light grey drawable, after
			// which the loop stops.
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				// Any failure to set the field is printed and otherwise ignored, which leaves the
				// default divider in place.
				try {
					ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#cccccc"));
					pf.set(numberPicker, colorDrawable);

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

	public interface ValuesListener{
		
		public void NianJiString(String values);
	}

}
