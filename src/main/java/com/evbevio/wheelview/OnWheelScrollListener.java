/*
 * Callbacks fired when a WheelView begins and ends a scroll.
 */
package com.evbevio.wheelview;

public interface OnWheelScrollListener {

	/**
	 * 开始滑动
	 */
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
