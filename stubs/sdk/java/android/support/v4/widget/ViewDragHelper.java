package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/*
 * Stand-in for the support library's ViewDragHelper (no served support-v4 has it): drags a child
 * of a ViewGroup horizontally, as its Callback allows and clamps, and settles it with a scroller.
 */
public class ViewDragHelper {
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	public abstract static class Callback {
		public abstract boolean tryCaptureView(View child, int pointerId);

		public void onViewCaptured(View capturedChild, int activePointerId) {
		}

		public int getViewHorizontalDragRange(View child) {
			return 0;
		}

		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return 0;
		}

		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		}

		public void onViewReleased(View releasedChild, float xvel, float yvel) {
		}

		public void onViewDragStateChanged(int state) {
		}
	}

	private final ViewGroup parent;
	private final Callback callback;
	private final OverScroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int state = STATE_IDLE;
	private View captured;
	private View downChild;
	private float downX, downY, lastX;

	private ViewDragHelper(ViewGroup parent, Callback callback) {
		this.parent = parent;
		this.callback = callback;
		scroller = new OverScroller(parent.getContext());
		touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
	}

	public static ViewDragHelper create(ViewGroup parent, Callback callback) {
		return new ViewDragHelper(parent, callback);
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			callback.onViewDragStateChanged(newState);
		}
	}

	private View childAt(float x, float y) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View c = parent.getChildAt(i);
			if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom())
				return c;
		}
		return null;
	}

	private boolean capture(View child, int pointerId) {
		if (child == null || !callback.tryCaptureView(child, pointerId))
			return false;
		captured = child;
		callback.onViewCaptured(child, pointerId);
		setState(STATE_DRAGGING);
		return true;
	}

	/**
	 * Only horizontal drags exist here; the support library also clamps and moves the child
	 * vertically through clampViewPositionVertical.
	 */
	private void dragBy(float dx) {
		int oldLeft = captured.getLeft();
		int left = callback.clampViewPositionHorizontal(captured, oldLeft + (int) dx, (int) dx);
		captured.offsetLeftAndRight(left - oldLeft);
		if (left != oldLeft)
			callback.onViewPositionChanged(captured, left, captured.getTop(), left - oldLeft, 0);
	}

	/** Follows the gesture; true once a child is being dragged, so the parent takes the touches. */
	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			downChild = childAt(downX, downY);
			if (state == STATE_SETTLING)
				capture(downChild, ev.getPointerId(0));
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (state == STATE_IDLE && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && downChild != null
					&& callback.getViewHorizontalDragRange(downChild) > 0)
				capture(downChild, ev.getPointerId(0));
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_DRAGGING)
				setState(STATE_IDLE);
			break;
		}
		return state == STATE_DRAGGING;
	}

	/** Drags the captured child with the finger and reports its release with the fling's velocity. */
	public void processTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			downChild = childAt(downX, downY);
			capture(downChild, ev.getPointerId(0));
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != STATE_DRAGGING && Math.abs(ev.getX() - downX) > touchSlop)
				capture(downChild, ev.getPointerId(0));
			if (state == STATE_DRAGGING)
				dragBy(ev.getX() - lastX);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_DRAGGING) {
				// The velocity is not capped at a maximum fling speed here, unlike the support
				// library, which clamps it.
				velocityTracker.computeCurrentVelocity(1000);
				callback.onViewReleased(captured, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
				if (state == STATE_DRAGGING)
					setState(STATE_IDLE);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
	}

	/** Starts moving the child to the position; false when it is already there. */
	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		captured = child;
		int dx = finalLeft - child.getLeft(), dy = finalTop - child.getTop();
		if (dx == 0 && dy == 0) {
			scroller.abortAnimation();
			setState(STATE_IDLE);
			return false;
		}
		// The settle always takes 256 ms here, unlike the support library, which derives the
		// duration from the distance.
		scroller.startScroll(child.getLeft(), child.getTop(), dx, dy, 256);
		setState(STATE_SETTLING);
		return true;
	}

	/** One step of the settling; true while it goes on. */
	public boolean continueSettling(boolean deferCallbacks) {
		// deferCallbacks is ignored and only the left edge follows the scroller; the support
		// library also moves the top and, when deferring, posts the switch to idle through the
		// parent.
		if (state != STATE_SETTLING)
			return false;
		boolean more = scroller.computeScrollOffset();
		int dx = scroller.getCurrX() - captured.getLeft();
		captured.offsetLeftAndRight(dx);
		if (dx != 0)
			callback.onViewPositionChanged(captured, captured.getLeft(), captured.getTop(), dx, 0);
		if (!more || scroller.isFinished())
			setState(STATE_IDLE);
		return state == STATE_SETTLING;
	}
}
