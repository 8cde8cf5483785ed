package com.school.bus.View.PickerTime;

/**
 * Wheel scrolled listener interface.
 * </p>The onScrollingStarted() method is called when the wheel view is scrolling
 * </p>The onScrollingFinished() method is called when the wheel view is standing
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling finished
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
