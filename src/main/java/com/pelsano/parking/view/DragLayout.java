/*
 * A FrameLayout with two ViewGroup children: the first is a left panel drawn underneath, and the
 * second is a main panel on top that slides right to reveal it, either by dragging or through
 * open/close. ViewDragHelper receives both intercepted and direct touch events, and its callback
 * keeps the main panel's left edge between 0 and mRange. Each position change goes through
 * dispatchDragEvent, which turns the offset into a percent from 0 to 1, animates the left panel
 * and the background, updates mStatus and notifies the listener. onFinishInflate must pick the
 * children and onSizeChanged must set the sizes before any drag, because fixLeft and the percent
 * both depend on mRange.
 */
package com.pelsano.parking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends FrameLayout {

	private ViewDragHelper mDragHelper;
	private View mLeftContent;
	private View mMainContent;
	/**
	 * Left offset of the main panel when fully open: its width minus 80dp, set in onSizeChanged.
	 */
	private int mRange;
	private int mWidth;
	private int mHeight;
	private Context ctx;

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		mDragHelper = ViewDragHelper.create(this, mCallback);
	}

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/* 关闭状态
	 * 开启状态
	 * 拖动中
	 */
	public enum Status {
		Close, Open, Draging;
	}

	// 当前状态，初始为关闭
	public Status mStatus = Status.Close;
	public interface OnDragStateChangeListener {
		void onOpen();
		void onClose();
		void onDraging(float percent);
	}
	public Status getStatus() {
		return mStatus;
	}
	private OnDragStateChangeListener mListener;
	//{拖动过程中百分比去进行界面变化}
	public void setListener(OnDragStateChangeListener mListener) {
		this.mListener = mListener;
	}
	ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {

		/**
		 * 决定当前方法是否去捕获当前的 chilid
		 * 	@para pointerId 区分多点触摸的 id
		 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// While closed or dragging, only the left panel can be grabbed; once open, any child
			// can be grabbed.
			return child == mLeftContent || mStatus == Status.Open;
		}

		/*** @param capturedChild 捕获的 view@param activePointerId 多点触摸的 id**/
		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
		}
		//	获取拖动范围(值影响拖动的效果;)
		public int getViewHorizontalDragRange(View child) {
			// ViewDragHelper reads this to decide whether a horizontal drag may start on the
			// child.
			return mRange;
		}
		/**
		 * 控制 child 在水平方向的移动
		 *
		 * @param child
		 *            当前拖动的 child
		 * @param left
		 *            计算出来的建议值，view 想要移动到的位置
		 * @param dx
		 *            变化量
		 * @return 返回多少 就到哪里去.中间可以是有修改操作
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Only the main panel is clamped here; a dragged left panel is snapped back in
			// onViewPositionChanged instead.
			if (child == mMainContent) {
				left = fixLeft(left);
			}
			return left;
		}

		/** 当 view 位置改变的时候执行**/
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// 伴随移动
			//mainView 移动的 left 值
			int mTempLeft = mMainContent.getLeft();
			// When the left panel is dragged, its dx moves the main panel instead and the left
			// panel is laid back at 0. Example: main panel at 100 and left panel dragged by dx=30
			// puts the main panel at 130, clamped to mRange.
			if (changedView != mMainContent) {
				mTempLeft += dx;
			}
			// 确保不超界
			mTempLeft = fixLeft(mTempLeft);
			if (changedView != mMainContent) {
				mLeftContent.layout(0, 0, mWidth, mHeight);
				mMainContent.layout(mTempLeft, 0, mTempLeft + mWidth, mHeight);
			}
			// Runs in both cases, so animation and status follow the main panel's clamped offset.
			dispatchDragEvent(mTempLeft);
			// 重绘
			invalidate();
		}

		//手指抬起 view 已经移动了多段距离//@param releasedChild 当前离开事件的对象@param xvel 当前水平方向，加速度//@param yvel 当前竖直方向，加速度
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A rightward fling above 1 px/s opens and a leftward one closes. Near-zero velocity
			// decides by position: with mRange 840, a left edge of 500 is past 420 and opens.
			if (xvel > 1) {
				open();
			} else if (Math.abs(xvel) <=1) {
				if (mMainContent.getLeft() > mRange / 2.0f) {
					open();
				} else {
					close();
				}
			}else {
				close();
			}
			
		}

		/** 当前状态改变的时候调用**/
		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
		}

	};
	private int fixLeft(int left) {
		if (left < 0) {
			return 0;
		}
		if (left > mRange) {
			return mRange;
		}
		return left;
	}
	//根据百分比回调状态的变化
	protected void dispatchDragEvent(int mTempLeft) {
		// Percent is the offset over mRange, e.g. 420/840 gives 0.5.
		float percent = mTempLeft * 1.0f / mRange;
		animViews(percent);
		if (mListener != null) {
			mListener.onDraging(percent);
		}
		// 状态发生改变时回调
		Status mLastStatus = mStatus;
		mStatus = updateStatus(percent);
		if (mStatus != mLastStatus && mListener != null) {
			if (mStatus == Status.Close) {
				mListener.onClose();
			} else if (mStatus == Status.Open) {
				mListener.onOpen();
			}
		}
	}
	private Status updateStatus(float percent) {
		// Exact float checks work because fixLeft clamps the ends to exactly 0 or mRange, giving
		// exactly 0f and 1f.
		if (percent == 0f) {
			return Status.Close;
		} else if (percent == 1.0f) {
			return Status.Open;
		} else {
			return Status.Draging;
		}
	}
	private void animViews(float percent) {
        //兼容低版本
		//1.左面板的移动，缩放，透明度变化，背景变暗
		//基于百分比
		ViewHelper.setTranslationX(mLeftContent, evaluate(percent, -mWidth/2.0f, 0));  
		ViewHelper.setScaleX(mLeftContent, evaluate(percent, 0.5f, 1.0f));
		ViewHelper.setScaleY(mLeftContent, evaluate(percent, 0.5f, 1.0f));
		//透明度，颜色
		ViewHelper.setAlpha(mLeftContent, evaluate(percent, 0.2f, 1.0f));
		// Blends a filter over the layout's own background from black to transparent, so the
		// layout needs a background drawable.
		getBackground().setColorFilter((Integer) evaluateColor(percent, Color.BLACK, Color.TRANSPARENT), PorterDuff.Mode.SRC_OVER);
	}
	/** 估值器 {模拟}**/
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		// Linear interpolation, e.g. fraction 0.25 between 0.5 and 1.0 gives 0.625.
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
	public Object evaluateColor(float fraction, Object startValue,
			Object endValue) {
		// Interpolates each 8-bit ARGB channel on its own, truncating with the int casts. Halfway
		// from BLACK to TRANSPARENT, alpha is 255 + (int)(0.5*-255) = 128.
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| (startB + (int) (fraction * (endB - startB)));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}
	public void close() {
		close(true);
	}

	public void open() {
		open(true);
	}
	//@param isSmooth 是否有动画的效果//关闭左面板
	public void close(boolean isSmooth) {
		// A smooth close only starts the slide and sets mStatus at once; the position callbacks
		// during the slide keep updating status and the listener.
		int finalLeft = 0;
		if (isSmooth) {
			// 开启一个动画
			if (mDragHelper.smoothSlideViewTo(mMainContent, finalLeft, 0)) {
				// 执行了平滑动画，重绘。重走invalidate（）走onDraw（）；
				// ——》computeScroll（）【模版代码】
				postInvalidateOnAnimation();
			}
			mStatus = Status.Close;
		} else {
			// Laying out directly skips onViewPositionChanged, so status and onClose are set by
			// hand here, and the left panel's animation is not updated.
			mMainContent.layout(finalLeft, 0, finalLeft + mWidth, 0 + mHeight);
			mStatus = Status.Close;
			if (mListener != null) {
				mListener.onClose();
			}
		}
	}
	@Override
	public void computeScroll() {
		// 继续平滑动画
		if (mDragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}
	/** @param isSmooth 是否有动画
	   * 展开左面板**/
	protected void open(boolean isSmooth) {
		// open(false) moves the panel without changing mStatus or calling the listener, unlike
		// close(false).
		int finalLeft = mRange;
		if (isSmooth) {
			if (mDragHelper.smoothSlideViewTo(mMainContent, finalLeft, 0)) {
				postInvalidateOnAnimation();
			}
		} else {
			mMainContent.layout(finalLeft, 0, finalLeft + mWidth, 0 + mHeight);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exceptions from ViewDragHelper are printed and dropped; returning true keeps the rest of
		// the gesture coming here.
		try {
			mDragHelper.processTouchEvent(event);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return true;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes come from the main panel's measured size, not from w and h. A width of 1080px at
		// density 3 gives mRange 1080 - 240 = 840; animViews(0f) then applies the closed look.
		mHeight = mMainContent.getMeasuredHeight();
		mWidth = mMainContent.getMeasuredWidth();
		// 拖动范围：宽度减去 80dp
		mRange = mWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, ctx.getResources().getDisplayMetrics());
		animViews(0f);
	}
	@Override
	protected void onFinishInflate() {
		// At least two ViewGroup children are required; only the first two are used.
		if (getChildCount() < 2) {
			throw new IllegalStateException("孩子必须最少俩.Your ViewGroup must have 2 children!");
		}
		
		if (!(getChildAt(0) instanceof ViewGroup) || !(getChildAt(1) instanceof ViewGroup)) {
			throw new IllegalArgumentException("孩子必须是ViewGroup. Children must be an instance of ViewGroup!");
		}
		mLeftContent = getChildAt(0);
		mMainContent = getChildAt(1);
	}
}
