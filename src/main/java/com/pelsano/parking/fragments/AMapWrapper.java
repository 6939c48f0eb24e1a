/*
 * Wraps an AMap map: the constructor clears it, installs a location style and a LocationSource,
 * and prepares reverse geocoding. When the map activates the source, an AMapLocationClient starts
 * in high-accuracy mode with a 2000 ms interval. Each error-free fix is stored in the static
 * sCurrLoc and passed to the map's listener. On the first such fix while ConstConfig.justStart is
 * true, the camera moves to the fix, the city coordinates are saved, and a reverse-geocode query
 * runs; its district is then matched against ParkService's city regions, and any matching region's
 * coordinates are saved. Static helpers draw text into bitmaps and convert between the map and
 * search coordinate types.
 */
package com.pelsano.parking.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.Region;

import java.util.ArrayList;
import java.util.List;

public class AMapWrapper {
    /** 用户看到停车场的级别 */
    public static final float MAP_FAVOURATE_LEVEL = 16.6F;
    /** 最新的地理位置信息 */
    public static AMapLocation sCurrLoc = null;
    
    public final Context mContext;
    public final AMap mAMap;
    private CameraPosition mSavedCameraPosition;

    /**
     * Field initializers such as mLocationSource run before this body, so setToDefault can hand
     * the source to the map; clear removes whatever the map already shows.
     */
    public AMapWrapper(Context context, AMap aMap) {
        mContext = context;
        mAMap = aMap;
        mAMap.clear();
        setToDefault();
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
    }

    /**
     * The accuracy circle's fill and stroke are transparent, so only the point icon is visible;
     * the source is set before my-location is enabled, so the map has it when it asks for
     * locations.
     */
    public void setToDefault() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_location_point));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(2.f);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationRotateAngle(180);
        mAMap.setLocationSource(mLocationSource);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(1);
    }

    public void animateCamera(double lat, double lng, float zoom) {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    public void saveCameraPosition() {
        mSavedCameraPosition = mAMap.getCameraPosition();
    }
    
    /**
     * Pair this with saveCameraPosition: the saved field starts null, and this method passes
     * whatever is stored.
     */
    public void restoreCameraPosition() {
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(mSavedCameraPosition));
    }

    /**
     * 文字转化Bitmap
     * @param text
     *            文本内容
     * @param textSize
     *            字符尺寸
     * @param textColor
     *            字符颜色
     * @return 生成的Bitmap
     */
    public static Bitmap createTextBitmap(String text, int textSize, int textColor) {
        // The bitmap is text length times textSize wide and textSize high, so 4 characters at 30
        // give 120 by 30; empty text gives width 0, which Bitmap.createBitmap rejects with an
        // exception.
        Bitmap bitmap = Bitmap.createBitmap(text.length() * textSize, textSize,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        paint.setStrokeWidth(3);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        // 创建一个指定的bitmap大小的画布
        Canvas canvas = new Canvas(bitmap);
        // 擦除背景，全透明
        canvas.drawColor(Color.TRANSPARENT);
        // 画文字
        canvas.drawText(text, text.length() * textSize / 2, textSize, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Keeps the input order, one LatLng for each point.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }
    
    /**
     * A no-op target until activate installs the map's listener; deactivate sets it to null, and
     * the location callback skips any fix while it is null.
     */
    private LocationSource.OnLocationChangedListener mLocationChangedListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {

        }
    };
    
    public AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            // sCurrLoc is static and is set only on an error-free fix, so this call repeats on
            // every callback until the first good fix arrives.
            if (sCurrLoc == null) {
                AppData.isManualCity();
            }
            // A failed fix (a nonzero error code) is not a place, and is not stored or shown.
            if (mLocationChangedListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
                sCurrLoc = aLocation;
                mLocationChangedListener.onLocationChanged(aLocation);
                // On each fix, the location marker's angle is set to match the current camera
                // bearing.
                final float bearing = mAMap.getCameraPosition().bearing;
                mAMap.setMyLocationRotateAngle(bearing);
                // The shared justStart flag is cleared on the first good fix, so the camera move,
                // city save and reverse geocode happen once each time the flag is set true.
                if (ConstConfig.justStart) {
                    ConstConfig.justStart = false;
                    animateCamera(sCurrLoc.getLatitude(), sCurrLoc.getLongitude(), MAP_FAVOURATE_LEVEL);
                    // 保存当前城市的经、纬度
                    AppData.setManualCityLatLng(sCurrLoc.getCity(), sCurrLoc.getLatitude(), sCurrLoc.getLongitude());
                    LatLonPoint lp = new LatLonPoint(aLocation.getLatitude(),
                            aLocation.getLongitude());
                    // Reverse-geocodes around the fix with a radius of 200 in AMap coordinates;
                    // the answer arrives later in onRegeocodeSearched.
                    RegeocodeQuery query = new RegeocodeQuery(lp, 200,
                            GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
            }
        }
    };
    
    /**
     * The client is created on the first activate and destroyed on deactivate, so a later activate
     * builds a fresh one, while a repeat activate during a run keeps the existing client and only
     * swaps the listener.
     */
    private LocationSource mLocationSource = new LocationSource() {
        private AMapLocationClient mlocationClient;
        private AMapLocationClientOption mLocationOption;
        
        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            mLocationChangedListener = listener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(mContext);
                mLocationOption = new AMapLocationClientOption();
                mlocationClient.setLocationListener(mAMapLocationListener);
                mLocationOption
                        .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // A new fix is requested every 2000 ms, so the callback above runs repeatedly, not
                // once.
                mLocationOption.setInterval(2000);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            mLocationChangedListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            // Nulling the client lets the next activate create and start a new one.
            mlocationClient = null;
        }
    };
    
    private GeocodeSearch geocoderSearch;
    private GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Only an rCode of 0 with a formatted address goes on to the region match.
            if (rCode == 0) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    Log.i("===============城市地址==================", result.getRegeocodeAddress()
                            .getFormatAddress());
                    Log.i("===============按市划分==================", result.getRegeocodeAddress()
                            .getCity());
                    Log.i("===============按区划分==================", result.getRegeocodeAddress()
                            .getDistrict());
                    String district = result.getRegeocodeAddress().getDistrict();
                    // Scans every region of every city in ParkService's city list and saves the
                    // coordinates of each region whose CityName equals the district, so with
                    // duplicate names the last match is saved last; with no match, the coordinates
                    // saved from the first fix stay as they are.
                    for (CityItem cityItem : ParkService.instance().mCityList) {
                        ArrayList<Region> regions = cityItem.Regions;
                        if (regions != null && regions.size() != 0) {
                            for (Region region : regions) {
                                if (region.CityName.equals(district)) {
                                    AppData.setManualCityLatLng(region.CityName,
                                            region.Latitude, region.Longitude);
                                }
                            }

                        }
                    }
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    };
}
