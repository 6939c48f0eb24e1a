package com.pelsano.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the middle one is the selection. Moving the head to the tail (or a drag
 * upwards by one row) selects the next item, the other way the previous one; the list wraps.
 */
public class PickerViewNew extends View {

	private final List<String> items = new ArrayList<String>();
	/** How many items the head has moved to the tail. */
	private int offset;
	private float lastY;
	private float dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PickerViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		items.clear();
		items.addAll(data);
		// Resetting offset centres the middle item, index n/2; with 5 items, index 2 is selected.
		offset = 0;
		invalidate();
	}

	public void moveHeadToTail() {
		offset++;
		invalidate();
	}

	public void moveTailToHead() {
		offset--;
		invalidate();
	}

	/** The index, in the list given to setData, of the item in the middle. */
	public int getCurrentSelected() {
		int n = items.size();
		// setData must have given at least one item, or this divides by zero. The double modulo
		// keeps negative offsets in range: with 5 items and offset -4, (2-4)%5 is -2, which
		// becomes 3.
		return ((n / 2 + offset) % n + n) % n;
	}

	private float rowHeight() {
		// Five rows fill the height. The floor of 1 keeps the drag loops finite before layout,
		// when the height is still 0.
		return Math.max(1, getHeight() / 5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Returning true on DOWN makes the view receive the MOVE events that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward motion counts as positive, since y grows downwards.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// Only whole rows step the wheel; the remainder carries over, so a slow drag still
			// moves it.
			while (dragged >= rowHeight()) {
				dragged -= rowHeight();
				moveHeadToTail();
			}
			while (dragged <= -rowHeight()) {
				dragged += rowHeight();
				moveTailToHead();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = items.size();
		// An empty list draws nothing, which also keeps getCurrentSelected from dividing by zero.
		if (n == 0)
			return;
		float row = rowHeight();
		for (int k = -2; k <= 2; k++) {
			boolean selected = k == 0;
			// The selected row is drawn larger and in black, and its neighbours smaller and in
			// gray.
			paint.setTextSize(row * (selected ? 0.6f : 0.45f));
			paint.setColor(selected ? Color.BLACK : Color.GRAY);
			// This uses the same wrap as getCurrentSelected: with 3 items, two rows above index 0
			// is index 1.
			String text = items.get(((getCurrentSelected() + k) % n + n) % n);
			// Adding a third of the text size to the baseline roughly centres the glyphs on the
			// row's middle.
			canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + k * row + paint.getTextSize() / 3, paint);
		}
	}
}
