/*
 * Draws a vertical picker from a WheelAdapter: the current item sits between two lines with its
 * neighbours above and below, and a finger drag shifts every row by scrollingOffset. On release
 * the offset is rounded to whole rows, clamped to the item range and applied through
 * setCurrentItem, the only place changing listeners are told. Scrolling listeners hear the start
 * on touch down and the finish on release. Row height is twice the 18 dip text size, so layout,
 * drawing and the release rounding all follow from it.
 */
package com.evbevio.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbevio.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 滚轮选择控件: 显示当前项及上下各两项, 拖动滚动, 松手停在最近的一项
 */
public class WheelView extends View {

	/**
	 * The height the view asks for: at 18 dip text a row is 36 dip, so five rows need 180 dip.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 拖动中的偏移(像素) */
	private float scrollingOffset = 0;
	/**
	 * Y of the previous touch event, so each move adds only the change since then.
	 */
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(DisplayUtil.dip2px(context, 18));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Calls with no adapter, an out-of-range index or the same index return early, so
		// listeners fire only on a real change.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private int getItemHeight() {
		// Twice the text size; for example, 54 px text gives 108 px rows.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Room for getMaximumLength characters plus one text size on each side; for example, 6
		// characters at 54 px text give 432 px before resolveSize applies the parent's limits.
		int width = (int) ((length + 2) * paint.getTextSize());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// i runs from -3 to 3, one row beyond the five visible on each side, so a row sliding in
		// during a drag is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Adding a third of the text size lowers the baseline so the text sits near the
				// row's middle; the drag offset moves all rows together.
				float y = center + i * itemHeight + scrollingOffset + paint.getTextSize() / 3;
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
			}
		}
		// Resets the colour so the divider lines drawn first on the next pass are black, not the
		// last row's gray.
		paint.setColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down makes the offset positive.
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dragging down reveals earlier items, hence the subtraction; for example, +250 px
			// with 108 px rows rounds to 2, so item 5 becomes item 3.
			int item = currentItem - Math.round(scrollingOffset / getItemHeight());
			scrollingOffset = 0;
			// Clamped to 0 through count minus 1, so a drag past either end stops on the first or
			// last item.
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, item)));
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Consumes every event while an adapter is set, so the view keeps receiving the move and
		// up events of the gesture.
		return true;
	}
}
