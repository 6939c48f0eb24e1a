package com.pelsano.parking.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * One-shot locating: the fix becomes MapAssistant's current location and goes to the listener
 * (null when locating fails), then its address follows by reverse geocoding.
 */
public class LocationWapper implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	private static LocationWapper sInstance;

	private final Context mContext;
	private final GeocodeSearch mGeocodeSearch;
	private AMapLocationClient mClient;
	private OnMapGetListener mListener;
	private PositionEntity mPosition;

	private LocationWapper(Context context) {
		mContext = context;
		mGeocodeSearch = new GeocodeSearch(context);
		mGeocodeSearch.setOnGeocodeSearchListener(this);
	}

	public static synchronized LocationWapper getInstance(Context context) {
		if (sInstance == null)
			sInstance = new LocationWapper(context.getApplicationContext());
		return sInstance;
	}

	public void setOnLocationGetListener(OnMapGetListener listener) {
		mListener = listener;
	}

	public void startSingleLocate() {
		if (mClient == null) {
			mClient = new AMapLocationClient(mContext);
			mClient.setLocationListener(this);
			mClient.setLocationOption(new AMapLocationClientOption()
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
		}
		mClient.startLocation();
	}

	public void stopLocate() {
		if (mClient != null)
			mClient.stopLocation();
	}

	public void onDestroy() {
		if (mClient != null)
			mClient.onDestroy();
		mClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		stopLocate();
		if (location == null || location.getErrorCode() != 0) {
			if (mListener != null)
				mListener.onLocationGet(null);
			return;
		}
		MapAssistant.mCurrentLocation = location;
		mPosition = new PositionEntity(location.getLatitude(), location.getLongitude(), "", location.getCity());
		mPosition.city = location.getCity();
		if (mListener != null)
			mListener.onLocationGet(mPosition);
		mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(),
				location.getLongitude()), 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null && mPosition != null) {
			mPosition.address = result.getRegeocodeAddress().getFormatAddress();
			if (mListener != null)
				mListener.onRegecodeGet(mPosition);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
