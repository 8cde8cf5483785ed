/*
 * Callback pair, each method taking the WheelView whose scrolling starts or finishes.
 */
package com.school.commonbuss.View.PickerTime;

public interface OnWheelScrollListener {
  void onScrollingStarted(WheelView wheel);

  void onScrollingFinished(WheelView wheel);
}
