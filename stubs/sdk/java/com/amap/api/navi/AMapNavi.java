package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
/* Stand-in for the AMap navigation SDK (its engine can't run here): a straight-line route between the given points. */
public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	/** The speed the route's time is counted at: 30 km/h in town. */
	private static final double METRES_PER_SECOND = 30000 / 3600.0;

	private static AMapNavi sInstance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;
	private AMapNaviPath path;

	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AMapNavi();
		return sInstance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	/** Plans a route from the first start to the first end; false without both. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty())
			return false;
		NaviLatLng start = from.get(0), end = to.get(0);
		int length = Math.round(AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude())));
		path = new AMapNaviPath(length, (int) Math.round(length / METRES_PER_SECOND));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/** Guides along the planned route: the start, its guidance text, then the arrival. */
	public boolean startNavi(final int type) {
		if (path == null || listener == null)
			return false;
		final AMapNaviListener l = listener;
		l.onStartNavi(type);
		l.onGetNavigationText(1, "开始导航，全程" + path.getAllLength() + "米，大约" + (path.getAllTime() + 59) / 60 + "分钟");
		// Arrival comes one second later whatever the route length, while the SDK reports it only
		// when the drive ends.
		handler.postDelayed(new Runnable() {
			public void run() {
				l.onGetNavigationText(1, "到达目的地附近，本次导航结束");
				l.onArriveDestination();
				if (type == EmulatorNaviMode)
					l.onEndEmulatorNavi();
			}
		}, 1000);
		return true;
	}
}
