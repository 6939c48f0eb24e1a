package com.pelsano.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** The main panel beside the side menu: while the menu is open, a touch closes it instead of reaching the panel. */
public class MyLinearLayout extends LinearLayout {

	private DragLayout mDragLayout;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragLayout(DragLayout dragLayout) {
		mDragLayout = dragLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any state other than Close, including a menu still moving, takes the touch from the
		// children.
		if (mDragLayout != null && mDragLayout.getStatus() != DragLayout.Status.Close)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDragLayout != null && mDragLayout.getStatus() != DragLayout.Status.Close) {
			// The menu closes only on release, so the whole gesture is swallowed but close runs
			// once.
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				mDragLayout.close();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
