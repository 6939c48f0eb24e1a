package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.pelsano.parking.R;
import com.pelsano.parking.TTSController;
import com.pelsano.parking.config.AppData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Guidance along a drive route. With "start" and "dis" ({lat, lng}) it plans the route first;
 * otherwise the route the map planned is used, by GPS or emulated ("isemulator"). Each guidance
 * text is shown, and spoken when TTS is on.
 */
public class SimpleNaviActivity extends BaseActivity implements AMapNaviListener {

	private AMapNavi mAMapNavi;
	private TextView mNaviText;
	private boolean mIsEmulator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplenavi);
		mNaviText = (TextView) findViewById(R.id.tv_navi_text);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
		Bundle extras = getIntent().getExtras();
		double[] start = extras == null ? null : extras.getDoubleArray("start");
		double[] dis = extras == null ? null : extras.getDoubleArray("dis");
		mIsEmulator = extras != null && extras.getBoolean("isemulator", false);
		if (start != null && dis != null) {
			if (!mAMapNavi.calculateDriveRoute(new ArrayList<NaviLatLng>(Arrays.asList(new NaviLatLng(start[0], start[1]))),
					new ArrayList<NaviLatLng>(Arrays.asList(new NaviLatLng(dis[0], dis[1]))), null, AMapNavi.DrivingDefault))
				mNaviText.setText("路线计算失败");
		} else {
			onCalculateRouteSuccess();
		}
	}

	@Override
	public void onCalculateRouteSuccess() {
		if (!mAMapNavi.startNavi(mIsEmulator ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode))
			mNaviText.setText("请先进行路径规划");
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		mNaviText.setText(text);
		if ("1".equals(AppData.getTTsState()))
			TTSController.getInstance(this).playText(text);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		mNaviText.setText("路线计算失败");
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}
}
