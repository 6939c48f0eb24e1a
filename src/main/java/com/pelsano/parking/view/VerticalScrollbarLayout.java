/*
 * Implements a three-stop vertical selector: a thumb image slides over a track image, snaps to the
 * top, middle or bottom, changes its drawable and reports the stop to an onTouchListe. init
 * inflates the layout, measures both images to get the thumb's travel, and attaches a touch
 * listener to the thumb that follows drags. dispatchTouchEvent handles taps on the track. Both
 * paths split the travel into quarter, half and quarter zones and call onTouchUp with exactly one
 * flag true. The shared top and bottom fields carry the dragged position into onLayout, and
 * isClick lets a track tap make the thumb listener skip an event.
 */
package com.pelsano.parking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelsano.parking.R;

/* 文件名: VerticalScrollbarLayout.java */
public class VerticalScrollbarLayout extends RelativeLayout {
	private ImageView iv_bg;
	private ImageView iv_scroll;
	private int height_bg;
	private int height_scroll;
	/**
	 * Thumb travel distance, the track height minus the thumb height. Zones start at 0, bgW/4 and
	 * bgW/4 + bgW/2, so a 300px track with a 100px thumb gives bgW 200 and zone starts 0, 50 and
	 * 150.
	 */
	private int bgW;// 滚动两边空间的高
	private int initX;
	private int initY;
	private int bg_top;
	private int scroll_top;
	private int viewY;
	/**
	 * Last dragged thumb bounds in layout coordinates. ACTION_MOVE writes them, and both the
	 * ACTION_UP zone check and onLayout read them.
	 */
	private int top;
	private int bottom;
	/**
	 * Scratch array reused by every isTouchInView call instead of being allocated per call.
	 */
	static int[] touchLocation = new int[2];
	/**
	 * Set when a drag is released and never cleared here. Once true, onLayout keeps the thumb at
	 * its dragged bounds.
	 */
	public boolean isTouch = false;
	/**
	 * 标记 view 是否被点击
	 */
	boolean isClick = false;

	public VerticalScrollbarLayout(Context context, AttributeSet attrs,
								   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public VerticalScrollbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalScrollbarLayout(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A tap on the track, outside the thumb, snaps the thumb and fires onTouchUp once, when the
		// finger lifts; the thumb's own listener follows a drag. The listener must be set first or
		// this throws.
		int bg_y = (int) ev.getY();
		boolean tap = ev.getAction() == MotionEvent.ACTION_UP && !isTouchInView(ev, iv_scroll);
		if (tap && bg_y < bgW / 4) {
			isClick = true;
			// setY works through translation, so the thumb is shown at the stop wherever layout
			// last placed it.
			iv_scroll.setY(0);
			iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_all_click));
			listener.onTouchUp(true,false,false);
		}
		if (tap && bg_y >= bgW / 4 && bg_y < bgW / 4 + bgW / 2) {
			isClick = true;
			iv_scroll.setY(bgW/2);
			iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_parklot_click));
			listener.onTouchUp(false,true,false);
		}
		if (tap && bg_y >= bgW / 4 + bgW / 2) {
			iv_scroll.setY(bgW);
			iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_park_click));
			isClick = true;
			listener.onTouchUp(false,false,true);
		}


		// The event still goes on to the children after a snap. If the thumb's listener receives
		// it, isClick makes that listener skip it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Re-laying the thumb at the dragged top and bottom stops a relayout from moving it back
		// to its XML position, which would shift where the setY translations put it.
		if (isTouch) {
			super.onLayout(changed, l, t, r, b);
			iv_scroll.layout(iv_scroll.getLeft(), top, iv_scroll.getRight(),
					bottom);
		} else {
			super.onLayout(changed, l, t, r, b);
		}

	}

	@SuppressLint("NewApi")
	public void init() {
		View view = View.inflate(getContext(), R.layout.verticalscrollbarlayout, this);
		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_scroll = (ImageView) view.findViewById(R.id.iv_scroll);
		// Measured before any layout with UNSPECIFIED specs, so these heights come from the
		// images' own content rather than from the parent's size.
		height_bg = getWHwithViewMea(iv_bg);
		height_scroll = getWHwithViewMea(iv_scroll);
		bgW = height_bg - height_scroll;
		iv_scroll.setOnTouchListener(new View.OnTouchListener() {
			private int right;
			private int rawX;
			private int left;

			@SuppressLint("NewApi")
			@Override
			/* 自己实现onTouch事件 */
			public boolean onTouch(View v, MotionEvent event) {
				// A set isClick makes this call skip all handling, and the flag is cleared at the
				// end. If a track tap never reached the thumb, the flag stays set, so the next
				// event the thumb gets is skipped, even an ACTION_DOWN.
				if (!isClick) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						initX = (int) event.getRawX();
						initY = (int) event.getRawY();
						bg_top = iv_bg.getTop();
						scroll_top = iv_scroll.getTop();
					}
					if (action == MotionEvent.ACTION_MOVE) {
						v.getTop();
						int newX = (int) event.getRawX();
						int newY = (int) event.getRawY();
						int deltaX = newX - initX;
						int deltaY = newY - initY;
						left = v.getLeft() + deltaX;
						right = v.getRight() + deltaX;
						// Deltas in raw screen coordinates are added to the current bounds. initX
						// and initY are reset below, so each MOVE adds only the change since the
						// previous event.
						top = v.getTop() + deltaY;
						bottom = v.getBottom() + deltaY;
						// 判断是否超出位移范围
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						// Together the two clamps hold the thumb inside 0..height_bg while keeping
						// its height.
						if (bottom > height_bg) {
							bottom = height_bg;
							top = bottom - v.getHeight();
						}
						if (top < bgW / 4) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_all_click));
							listener.onTouchMove(true,false,false);
						}
						if (top >= bgW / 4 && top < bgW / 4+bgW/2 ) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_parklot_click));
							listener.onTouchMove(false,true,false);
						}
						if (top >= bgW / 4+bgW/2) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_park_click));
							listener.onTouchMove(false,false,true);
						}
						iv_scroll.layout(
								v.getLeft(),
								top,
								v.getRight(),
								bottom); // 重新定位要拖动的Image控件
						initX = (int) event.getRawX(); // 将移动的结束坐标作为第二次移动事件的初坐标
						initY = (int) event.getRawY();
						invalidate();
					}
					if (action == MotionEvent.ACTION_UP) {
						// Sets isTouch so that later layouts keep these dragged bounds, which the
						// setY calls below translate from.
						isTouch = true;
						if (top < bgW / 4) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_all_click));
							iv_scroll.setY(0);
							listener.onTouchUp(true,false,false);
						}
						if (top >= bgW / 4 && top < bgW / 4+bgW/2 ) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_parklot_click));
							// (height_bg-height_scroll)/2 equals bgW/2, the same middle stop that
							// a track tap uses.
							iv_scroll.setY((height_bg-height_scroll)/2);
							listener.onTouchUp(false,true,false);
						}
						if (top >= bgW / 4+bgW/2) {
							iv_scroll.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_park_click));
							iv_scroll.setY(height_bg - height_scroll);
							listener.onTouchUp(false,false,true);
						}
						invalidate();
					}
				}
				isClick = false;
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * Compares the raw screen point with the view's on-screen rectangle. All four edges count as
	 * inside.
	 */
	public static boolean isTouchInView(MotionEvent ev, View view) {
		float motionX, motionY;
		view.getLocationOnScreen(touchLocation);
		motionX = ev.getRawX();
		motionY = ev.getRawY();
		return motionX >= touchLocation[0]
				&& motionX <= (touchLocation[0] + view.getWidth())
				&& motionY >= touchLocation[1]
				&& motionY <= (touchLocation[1] + view.getHeight());
	}

	/**
	 * Runs a measure pass with no constraints and returns the measured height. The width is read
	 * but not returned.
	 */
	public int getWHwithViewMea(View view) {
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		int hei = view.getMeasuredHeight();
		view.getMeasuredWidth();
		return hei;
	}
	public onTouchListe listener;
	public void setOnTouchListe(onTouchListe listener){
		this.listener= listener;
	}

	/**
	 * Each callback gets exactly one true flag, naming the zone. The three fields are implicitly
	 * static final constants, fixed at false.
	 */
	public static interface onTouchListe{
		public boolean view_top=false;
		public boolean view_center=false;
		public boolean view_buttom=false;
		public void onTouchUp(boolean isTop,boolean isCenter,boolean isBottom);
		public void onTouchMove(boolean isTop,boolean isCenter,boolean isBottom);
	}
}
