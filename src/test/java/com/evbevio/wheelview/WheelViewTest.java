/*
 * Checks a WheelView with a 10-item adapter: its measured size, the items it draws around the
 * current one, and the listener calls from setCurrentItem and from a drag. No window hosts the
 * view, so the test measures, lays out and draws it by hand and dispatches MotionEvents itself.
 */
package com.evbevio.wheelview;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private final ArrayList<String> told = new ArrayList<String>();

	private void touch(WheelView wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and x stays at 10, so only the vertical movement
		// matters.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void showsItemsAndTellsChangesBySetAndByDrag() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return 10;
			}

			public String getItem(int index) {
				return "item" + index;
			}

			public int getMaximumLength() {
				return 5;
			}
		});
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				told.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				told.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				told.add("finished");
			}
		});
		// With UNSPECIFIED specs the view sizes itself from the adapter; the test pins the result
		// at 126 by 180 px.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(unspecified, unspecified);
		assertEquals(7 * 18, wheel.getMeasuredWidth());
		assertEquals(5 * 36, wheel.getMeasuredHeight());
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());

		wheel.setCurrentItem(3);
		// 10 is past the last index, 9, and changes nothing, so 0>3 is the only change told by the
		// two calls.
		wheel.setCurrentItem(10);
		final ArrayList<String> drawn = new ArrayList<String>();
		// This Canvas records drawText and ignores drawLine; around item 3 the wheel draws items 0
		// to 6, three on each side.
		wheel.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}

			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			}
		});
		assertEquals(Arrays.asList("item0", "item1", "item2", "item3", "item4", "item5", "item6"), drawn);

		// Dragging up 70 px moves the wheel from 3 to 5; listeners hear started, then 3>5, then
		// finished after ACTION_UP.
		touch(wheel, MotionEvent.ACTION_DOWN, 100);
		touch(wheel, MotionEvent.ACTION_MOVE, 60);
		touch(wheel, MotionEvent.ACTION_MOVE, 30);
		touch(wheel, MotionEvent.ACTION_UP, 30);
		assertEquals(5, wheel.getCurrentItem());
		assertEquals(Arrays.asList("0>3", "started", "3>5", "finished"), told);
	}
}
