/*
 * A ListView with a hidden pull-down header and pull-up footer that trigger refresh callbacks.
 * Both views are measured at construction and hidden by a negative padding equal to their height.
 * onTouchEvent measures the finger from ACTION_DOWN and reveals the header when dragging down at
 * the top, or the footer when dragging up at the bottom, by half the finger distance, switching
 * between PULL_DOWN and RELEASE_REFRESH. On ACTION_UP, RELEASE_REFRESH becomes REFRESHING and the
 * listener is called; the caller then calls onRefreshFinish to hide that view and reset its state.
 */
package com.pelsano.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsano.parking.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView {

	/**
	 * State codes shared by currentState for the header and bootmState for the footer.
	 */
	private final  int REFRESHING = 1;
	private final  int RELEASE_REFRESH = 2;
	private final  int PULL_DOWN = 3;
	//当前状态
	private int currentState = PULL_DOWN;
	//底部状态
	private int bootmState = PULL_DOWN;
	/**
	 * Which view the last move gesture pulled; ACTION_UP and onRefreshFinish act only on that one.
	 */
	private boolean isRefreshHeadView = true;
	
	private View mListHeadView;
	private int mListHeadViewHeight;
	/**
	 * Y of the last ACTION_DOWN, the origin for every move distance.
	 */
	private int downY;
	private ImageView iv_arrow;
	private ProgressBar pb_refreshing;
	private TextView tv_state;
	private Animation upAnimation;
	private Animation downAnimation;
	private OnRefreshListener listener;
	private int mListFootViewHeight;
	private View mListFootView;
	private ImageView iv_foot_arrow;
	private ProgressBar pb_foot_refreshing;
	private TextView tv_foot_state;

	public RefreshListView(Context context) {
		super(context);
		initHeadView();
		initFootView();
	}
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView();
		initFootView();
	}
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView();
		initFootView();
	}

	private void initHeadView() {
		mListHeadView = View.inflate(getContext(), R.layout.refresh_head, null);
		iv_arrow = (ImageView) mListHeadView.findViewById(R.id.iv_arrow);
		pb_refreshing = (ProgressBar) mListHeadView.findViewById(R.id.pb_refreshing);
		tv_state = (TextView) mListHeadView.findViewById(R.id.tv_state);
		tv_state.setText("下拉刷新");
		// measure(0, 0) passes unspecified specs, so the height is the layout's natural height.
		mListHeadView.measure(0, 0);// 测量
		mListHeadViewHeight = mListHeadView.getMeasuredHeight();// 获取测量后的高
		// A negative bottom padding of the full height collapses the header at start; touch
		// handling later uses the top padding instead.
		mListHeadView.setPadding(0, 0, 0, -mListHeadViewHeight);
		addHeaderView(mListHeadView);
		initAnimation();
	}
	private void initFootView() {
		mListFootView = View.inflate(getContext(), R.layout.refresh_foot, null);
		iv_foot_arrow = (ImageView) mListFootView.findViewById(R.id.iv_foot_arrow);
		pb_foot_refreshing = (ProgressBar) mListFootView.findViewById(R.id.pb_foot_refreshing);
		tv_foot_state = (TextView) mListFootView.findViewById(R.id.tv_foot_state);
		mListFootView.measure(0, 0);// 测量
		mListFootViewHeight = mListFootView.getMeasuredHeight();// 获取测量后的高
		mListFootView.setPadding(0, 0, 0, -mListFootViewHeight);
		addFooterView(mListFootView);
	}
	private void initAnimation() {
		// Type 1 rotates about the arrow's own center. Up turns it to -180 and fillAfter holds it
		// there; down continues from -180 to -360.
		upAnimation = new RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180.0f, -360.0f, 1, 0.5f, 1, 0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}
	private String setCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat();
		return sdf.format(new Date());
	}
	//事件消费
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = true;
		switch(ev.getAction()){
			//按下
			case MotionEvent.ACTION_DOWN:{
				downY = (int) ev.getY();
				break;
			}
			//滑动
			case MotionEvent.ACTION_MOVE:{
				// While either view is refreshing, moves fall through to normal list scrolling.
				if (currentState == REFRESHING || bootmState == REFRESHING) {
					break;
				}
				int moveY = (int) ev.getY();
				int disY = moveY-downY;
				//判断滑动的位置
				if(disY > 0 && getFirstVisiblePosition() == 0){	
					isRefreshHeadView = true;
					// Top padding starts at -height and grows by half the finger distance: height
					// 120 and disY 300 give 30, which is above 0 and becomes RELEASE_REFRESH.
					// refreshHeadView runs only on a state switch, so the arrow animation is not
					// restarted on every move.
					int paddingTop = -mListHeadViewHeight+disY/2;
					//下拉完全显示
					if(paddingTop > 0 && currentState != RELEASE_REFRESH){
						currentState = RELEASE_REFRESH;
						refreshHeadView();
						//释放刷新
					}else if(paddingTop < 0 && currentState != PULL_DOWN){
						currentState = PULL_DOWN;
						refreshHeadView();
						//下拉刷新
					}
					mListHeadView.setPadding(0, paddingTop, 0, 0);
					// Returning here skips super.onTouchEvent, so the list does not scroll while
					// the header is pulled.
					return consumed;
				} else if(disY< 0 && getLastVisiblePosition() == getCount() - 1){
					isRefreshHeadView = false;
					// disY is negative, so -disY/2 adds height: footer 100 and disY -260 give 30,
					// which becomes RELEASE_REFRESH. Unlike the header, the list still handles
					// this move.
					int paddingBottom =-mListFootViewHeight -disY/2;  
					if (paddingBottom>0&&bootmState!=RELEASE_REFRESH) {
						bootmState = RELEASE_REFRESH;
						refreshFootView();
					}else if (paddingBottom<0&&bootmState!=PULL_DOWN) {
						bootmState = PULL_DOWN;
						refreshFootView();
					}
					mListFootView.setPadding(0, 0, 0, paddingBottom);
					super.onTouchEvent(ev);
					return consumed;
				}
				break;
			}
			//抬起
			case MotionEvent.ACTION_UP:{
					// A release in PULL_DOWN just collapses the view; in RELEASE_REFRESH the view
					// is shown fully at zero padding while the listener, if set, refreshes.
					if(isRefreshHeadView){
						if(currentState == PULL_DOWN){
							mListHeadView.setPadding(0, -mListHeadViewHeight, 0, 0);
						} else if (currentState == RELEASE_REFRESH) {
							currentState = REFRESHING;
							refreshHeadView();
							mListHeadView.setPadding(0, 0, 0, 0);
							if(listener != null){
								//回调刷新数据；
								listener.onPullDownRefresh();
							}
						}
					}else{
						if (bootmState==PULL_DOWN) {
							mListFootView.setPadding(0, 0, 0, -mListFootViewHeight); 
						}else if (bootmState == RELEASE_REFRESH) {
							bootmState = REFRESHING;
							mListFootView.setPadding(0, 0, 0, 0);
							refreshFootView();
							if(listener != null){
								//回调刷新数据；
								listener.onPullUpRefresh();
							}
						}
					}
				break;
			}
			default:
				break;
		}
		// Every event not returned early, ACTION_UP included, also gets ListView's own handling.
		consumed = super.onTouchEvent(ev);
		return consumed;
	}

	/**
	 * Only REFRESHING shows the spinner; the other states just rotate the arrow and change the
	 * text.
	 */
	private void refreshHeadView() {
		switch (currentState) {
		case REFRESHING:
			iv_arrow.setVisibility(View.INVISIBLE);
			iv_arrow.clearAnimation();
			pb_refreshing.setVisibility(View.VISIBLE);
			tv_state.setText("正在刷新中");
			break;
		case RELEASE_REFRESH:
			iv_arrow.startAnimation(upAnimation);
			tv_state.setText("释放刷新");
			break;
		case PULL_DOWN:
			iv_arrow.startAnimation(downAnimation);
			tv_state.setText("下拉刷新");
			break;
		default:
			break;
		}
	}
	private void refreshFootView() {
		switch (bootmState) {
		case REFRESHING:
			iv_foot_arrow.setVisibility(View.INVISIBLE);
			iv_foot_arrow.clearAnimation();
			pb_foot_refreshing.setVisibility(View.VISIBLE);
			tv_foot_state.setText("正在刷新中");
			break;
		case RELEASE_REFRESH:
			iv_foot_arrow.startAnimation(upAnimation);
			tv_foot_state.setText("释放刷新");
			break;
		case PULL_DOWN:
			iv_foot_arrow.startAnimation(downAnimation);
			tv_foot_state.setText("上拉刷新");
			break;
		default:
			break;
		}
	}
	/**
	 * Resets whichever view isRefreshHeadView names, so call it before another gesture switches
	 * that flag.
	 */
	public void onRefreshFinish() {
		if (isRefreshHeadView) {
			mListHeadView.setPadding(0, -mListHeadViewHeight, 0, 0);
			currentState = PULL_DOWN;
			iv_arrow.setVisibility(View.VISIBLE);
			pb_refreshing.setVisibility(View.INVISIBLE);
			tv_state.setText("下拉刷新");
		}else{
			mListFootView.setPadding(0, 0, 0, -mListFootViewHeight);
			bootmState = PULL_DOWN;
			iv_foot_arrow.setVisibility(View.VISIBLE);
			pb_foot_refreshing.setVisibility(View.INVISIBLE);
			tv_foot_state.setText("上拉刷新");
		}
	}
	public void setOnRefreshaListener(OnRefreshListener listener){
		this.listener = listener;
	}
	public interface OnRefreshListener{
		/**
		 * 当下拉刷新的时候回调
		 */
		public void onPullDownRefresh();
		
		/*
		 * 上拉刷新的时候回调
		 * */
		public void onPullUpRefresh();
	}
}
