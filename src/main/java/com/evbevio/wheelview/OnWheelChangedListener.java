/*
 * Callback fired when a WheelView's value changes from oldValue to newValue.
 */
package com.evbevio.wheelview;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
