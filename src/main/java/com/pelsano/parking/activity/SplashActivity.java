/*
 * Runs the launch screen: it shows either a downloaded ad image with a skip countdown or the
 * default splash image, waits for its animation and a countdown, then resolves the device ID,
 * sends a launch statistic and URL gateway requests, and opens MapActivity. Control passes from
 * the animation listener to countTimeRunnable, which ticks once a second on mHandler. At zero,
 * message 200 runs setGuideMethod, and message 100 then polls three flags until they allow the
 * hand-off. Tapping the ad opens its web page instead, and tapping the countdown skips straight to
 * the map.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.KeyValueDb;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.DataService.IResult;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.response.SystemParamsRes;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements  OnClickListener{
	
	/**
	 * Milliseconds the default splash animation lasts when no ad image is shown; the countdown
	 * then adds two one-second ticks.
	 */
	protected static final long SPLASH_DURATION = 1000;	// 启动画面停留时间

	protected static final int SPLASH_PIC_RES = R.drawable.pic_splash;		// 启动画面资源
	
	protected static final int[] GUIDE_PICS_RES = {R.drawable.pic_guide_01,			// 引导页面图片资源
												   R.drawable.pic_guide_02,R.drawable.pic_guide_03};							 
	
	protected static final Class<?> NEXT_ACTIVITY_CLASS = MapActivity.class;		// 下一个要启动的 Activity
	
	/**
	 * Set by setGuideMethod from ANDROID_ID or a random UUID, and also saved in AppData.
	 */
	public static String DEVICE_ID;
	
	public SystemParamsRes mSystemParamsRes;//系统参数
	private LinearLayout dotgroup;
	private ImageView[] dotImageViews;
	private Animation inAnimation;
	private ImageView iv_add;
	private FrameLayout ll_welcome;
	private RelativeLayout rl_countime;
	private TextView tv_countime;
	/**
	 * Seconds left in the countdown: parsed from the stored ad duration, forced to 2 for the
	 * default splash, and decremented by countTimeRunnable on each tick.
	 */
	private long adshowtime;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 100:
				if(!isAnimationFinish||!toMainActivityNow||!isGuideFinish){
					this.sendEmptyMessageDelayed(100, 500); // 继续等待
				} else {
					toMainActivity();
				}
				
				break;
				
			case 200:
				setGuideMethod();
				break;
			}
		};
	};
	
	/**
	 *  是否需要显示引导页
	 * @return
	 */
	protected boolean isToShowGuildPics() {
		// Always false here, so setGuideMethod skips the pager and the guide flags keep their true
		// defaults, letting message 100 proceed on its first check.
		return false;
	}
	
	/**
	 * Called from toMainActivity, so each path through it records the guide as finished for later
	 * launches.
	 */
	protected void setNotShowGuildNextRun() {
		KeyValueDb.getLastInstance().setValue("Entry", "GuideFinish", 1);
	}
	
	private ViewPager mViewPagerGuide = null;
	private boolean isAnimationFinish = false;
	/**
	 * This flag and isGuideFinish default to true and are cleared only while the guide pager is
	 * shown; message 100 waits on both together with isAnimationFinish.
	 */
	private boolean toMainActivityNow = true;
	private boolean hasForceVersion = false;
	private boolean isGuideFinish = true;
	private ArrayList<View> viewContainter;
	private ArrayList<ImageView> list;

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Turns off automatic activity tracking, so onResume and onPause report this screen by its
		// page name instead.
		MobclickAgent.openActivityDurationTrack(false);
		
		ll_welcome = (FrameLayout) findViewById(R.id.ll_welcome);
		try {
			// If the action bar is null or unsupported, the failure is swallowed and the layout
			// shows as is.
			getActionBar().hide();
		} catch (Throwable e) {
		}
		
		
		//获取系统参数
		getSystemParams();
		
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_countime = (TextView) findViewById(R.id.tv_countime);
		rl_countime = (RelativeLayout) findViewById(R.id.rl_countime);
		
		String adshowduration = AppData.getAdShowDuration();
		// An unset duration falls back to five seconds, e.g. the countdown shows 05, 04, 03, 02,
		// 01 before the guide step.
		if(TextUtils.isEmpty(adshowduration))
			adshowduration = "5";
		adshowtime = Long.parseLong(adshowduration);
		
		//启动图片动画
		inAnimation = AnimationUtils.loadAnimation(this,R.anim.splash_add);
		// Starts once the animation is attached to iv_add below; the countdown begins only at its
		// end, so every later step waits on this animation.
		inAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationFinish = false;
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationFinish = true;
				if(iv_add.getTag().equals("1")){
					
					mHandler.post(countTimeRunnable);
				}else if(iv_add.getTag().equals("0")){
					// Without an ad the countdown still runs two silent ticks: 2 becomes 1, then 1
					// becomes 0 a second later, and message 200 goes out a second after that.
					adshowtime = 2;
					mHandler.post(countTimeRunnable);
					
				}
			}
		});

		// A decodable ad file is shown and tagged "1", so the countdown runs the ad duration with
		// the skip control. Otherwise the image is tagged "0".
		String filepath = AppData.getAdAddress();
		File file = new File(filepath);
		if(file.exists()){
			//判断bitmap对象是否为空
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			if(bm!=null){
				iv_add.setBackground(null);
				iv_add.setImageBitmap(bm);
				iv_add.setScaleType(ScaleType.FIT_XY);
				iv_add.setTag("1");
				// Zero duration makes the ad appear at once, so the whole wait is the countdown
				// itself.
				inAnimation.setDuration(0);
				iv_add.setAnimation(inAnimation);
				rl_countime.setVisibility(View.VISIBLE);
				tv_countime.setTextColor(Color.parseColor("#FFFFFF"));
				
				// Click handlers are set only in this branch, so the default splash cannot be
				// tapped or skipped.
				iv_add.setOnClickListener(this);
				rl_countime.setOnClickListener(this);
			}else{
				iv_add.setTag("0");
				inAnimation.setDuration(SPLASH_DURATION);		///控制动画时长~~~~不显示广告时启动页的启动时长
				iv_add.setAnimation(inAnimation);
			}
			
		}else{
			iv_add.setTag("0");
			inAnimation.setDuration(SPLASH_DURATION);			///控制动画时长~~~~不显示广告时启动页的启动时长
			iv_add.setAnimation(inAnimation);
		}
		
		
	}
	/**
	 * Each run with adshowtime of 1 or more shows the remaining seconds (only for tag "1",
	 * zero-padded below 10), decrements, and reposts itself one second later. At 0 it hides the
	 * countdown and hands control on through message 200.
	 */
	Runnable countTimeRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(adshowtime>=1){
				if(iv_add.getTag().equals("1")){
					tv_countime.setVisibility(View.VISIBLE);
					if(adshowtime<10){
						tv_countime.setText("0"+adshowtime+" 跳过");
					}else{
						tv_countime.setText(adshowtime+" 跳过");
					}
				}
				adshowtime--;
				mHandler.postDelayed(this, 1000);
			}else {
				rl_countime.setVisibility(View.GONE);
				tv_countime.setVisibility(View.GONE);

				Message message = Message.obtain();
				message.what = 200;
				mHandler.sendMessage(message);

			}
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// With no ad link the tap does nothing and the countdown keeps running.
			String adurlAddress = AppData.getAdUrlAddress();
			
			if(!TextUtils.isEmpty(adurlAddress)){
				// Stopping the countdown first keeps message 200 from starting the map flow behind
				// the ad page.
				mHandler.removeCallbacks(countTimeRunnable);
				Intent adIntent = new Intent(SplashActivity.this,H5AdvertisementActivity.class);
				adIntent.putExtra("adurlAddress", adurlAddress);
				startActivity(adIntent);
				finish();
			}
			
			break;
		case R.id.rl_countime:
			// Skipping leaves setGuideMethod unrun, so this path opens the map without setting
			// DEVICE_ID or sending the launch statistic.
			mHandler.removeCallbacks(countTimeRunnable);
			toMainActivity();
			toMainActivityNow = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs once the countdown ends. It may swap in the guide pager, then resolves the device ID,
	 * sends launch statistic "2", requests the URL gateways and starts the message 100 poll.
	 */
	public void setGuideMethod(){
	  //是否需要显示引导页
		if (isToShowGuildPics()) {
			isGuideFinish = false;
			toMainActivityNow = false;
			ViewGroup viewgroup = (ViewGroup) getLayoutInflater().inflate(
					R.layout.activity_guide, null);
			setContentView(viewgroup);
			mViewPagerGuide = (ViewPager) viewgroup
					.findViewById(R.id.vp_guide);
			dotgroup = (LinearLayout) viewgroup.findViewById(R.id.ll_guide_points);
			initViewpagerData();
			initViewPager();
		}

		// 获取 Device ID
		try {
			// An empty ANDROID_ID and a failed lookup both fall back to a random UUID, so
			// DEVICE_ID is never empty after this block.
			SplashActivity.DEVICE_ID = Secure.getString(App.instance()
					.getContentResolver(), Secure.ANDROID_ID);
			Log.i("DEVICE_ID", "DEVICE_ID=" + SplashActivity.DEVICE_ID);

			if (TextUtils.isEmpty(SplashActivity.DEVICE_ID))
				SplashActivity.DEVICE_ID = UUID.randomUUID().toString();
		} catch (Exception e) {
			SplashActivity.DEVICE_ID = UUID.randomUUID().toString();
		}

		AppData.setDeviceID(SplashActivity.DEVICE_ID);

		// 统计启动请求
		ParkService.instance().statisticRequest("2");

		// 设置 Url 网关
		getUrlGate();

		// While the guide is shown its flags are false and this poll keeps waiting; the guide's
		// own buttons open the map.
		mHandler.sendEmptyMessage(100);
	}
	
	//初始化引导页面
		public void initViewpagerData() {

			// Three fixed pages; the dot count and the pager count both follow this list's size.
			viewContainter = new ArrayList<View>();
				View view1 = View.inflate(this, R.layout.activity_guidefirst,
						null);
				View view2 = View.inflate(this, R.layout.activity_guidefsecond,
						null);
				View view3 = View.inflate(this, R.layout.activity_guidefthird,
						null);

				//为引导页设置数据
				viewContainter.add(view1);
				viewContainter.add(view2);
				viewContainter.add(view3);
		
			// 加入小圆点
			dotImageViews = new ImageView[viewContainter.size()];
			for (int i = 0; i < viewContainter.size(); i++) {
				// 加入小圆点
				ImageView imageView = new ImageView(SplashActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins here are raw pixels: 20 on the left and on the right of each dot.
				lp.setMargins(20, 0, 20, 0);
				imageView.setLayoutParams(lp);
				dotImageViews[i] = imageView;

				// The first dot starts selected; the others use the normal shape at alpha 100 of
				// 255.
				if (i == 0) {
					dotImageViews[i].setBackgroundResource(R.drawable.shape_guide_dotchecked);
				} else {
					dotImageViews[i].setBackgroundResource(R.drawable.shape_guide_dotnormal);
					dotImageViews[i].getBackground().setAlpha(100);
				}
				dotgroup.addView(dotImageViews[i]);
			}
		}
		
		private void initViewPager() {
			mViewPagerGuide.setAdapter(new PagerAdapter() {
				@Override
				public Object instantiateItem(View container, int position) {
					// Pages are the prebuilt views from viewContainter; each is added to the pager
					// here and removed again in destroyItem.
					View view = viewContainter.get(position);
					ImageView image = (ImageView) view.findViewById(R.id.iv_close);
					// Only the last page wires its enter button, while the close image on every
					// page also ends the guide.
					if(position==viewContainter.size()-1){
						Button enterbtn = (Button) view.findViewById(R.id.enter_app);
						enterbtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							//完成引导页面
								toMainActivity();
								isGuideFinish = true;
								toMainActivityNow = true;
								
							}
						});
					}
					image.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//完成引导页面
							toMainActivity();	
							isGuideFinish = true;
							toMainActivityNow = true;
						}
					});
					((ViewPager) container).addView(view);
					return view;
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView((View) object);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return viewContainter.size();
				}

			});
			mViewPagerGuide.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// On the last page the dots hide, e.g. position 2 of 3. On other pages the
					// selected dot is redrawn as checked and the rest as normal at alpha 100.
					if(position == dotImageViews.length-1){
						dotgroup.setVisibility(View.INVISIBLE);
					}else{
						dotgroup.setVisibility(View.VISIBLE);
						for (int i = 0; i < dotImageViews.length; i++) {
							if (position == i) {
								dotImageViews[position]
										.setBackgroundResource(R.drawable.shape_guide_dotchecked);
							} else {
								dotImageViews[i]
										.setBackgroundResource(R.drawable.shape_guide_dotnormal);
								dotImageViews[i].getBackground().setAlpha(100);
							}
						}
					}
				}
		
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}

	// 从系统参数服务器中获取系统参数信息
	public void getSystemParams() {
		// The response is read from DataService's shared field, not from the callback arguments.
		// On code 200 it is saved as JSON in AppData; other codes write nothing.
		DataService.instance().getSystemParams("11",
				new IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if (errorCode == 200) {
							mSystemParamsRes = DataService.instance().mSystemParamsRes;
							if(mSystemParamsRes!=null){
								Gson gson = DataService.instance().gson;
								AppData.setSystemParams(gson.toJson(mSystemParamsRes));
							}
						}
							
					}
				});
	}
	
	/**
	 * 启动时请求 Url 网关
	 */
	private void getUrlGate() {
		// Both gateway requests are sent and their results are ignored here.
		ParkService.instance().requesetUrlGate(new ParkService.IResult() {
			@Override
			public void onResult(int errorCode, String errorMsg) {
			}
		});

		ParkService.instance().requesetUrl2Gate(new ParkService.IResult() {
			@Override
			public void onResult(int errorCode, String errorMsg) {
			}
		});
	}

	/**
	 * Records the guide as done, opens MapActivity and finishes the splash so that back does not
	 * return to it.
	 */
	private void toMainActivity() {
		setNotShowGuildNextRun();
		Intent intent = new Intent(SplashActivity.this,
				 NEXT_ACTIVITY_CLASS);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking by name pairs with the manual tracking set in onCreate; onPause ends the
		// same page.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Nothing left pending opens the map once the splash is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
