/*
 * Supplies a wheel's items by index, their count and maximum length.
 */
package com.evbevio.wheelview;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	/**
	 * 返回最大字符
	 */
	public int getMaximumLength();
}
