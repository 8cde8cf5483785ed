/*
 * Callback interface taking a WheelView plus its old and new int values.
 */
package com.school.commonbuss.View.PickerTime;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
