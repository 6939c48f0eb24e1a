package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class AMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnMarkerClickListener markerClick;
	private OnInfoWindowClickListener infoWindowClick;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChange;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private View infoWindow;

	AMap(MapView view) {
		this.view = view;
	}

	public void clear() {
		showInfoWindow(null);
		markers.clear();
		circles.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	/** Moves the camera (zoom kept within 3 to 20), then reports the change as the map does. */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		CameraPosition c = update.apply(camera);
		camera = new CameraPosition(c.target, Math.max(3, Math.min(20, c.zoom)), c.tilt, c.bearing);
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			public void run() {
				if (cameraChange != null) {
					cameraChange.onCameraChange(moved);
					cameraChange.onCameraChangeFinish(moved);
				}
				if (callback != null)
					callback.onFinish();
			}
		});
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	/** The markers on the map, the last drawn on top. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * In this stub the listener is ignored, so taps on the map reach no one, unlike AMap, which
	 * reports each tap on the map to it.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClick = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClick = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChange = listener;
	}

	/** Reported once the map view is laid out. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		view.post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/**
	 * In this stub the style is ignored, unlike AMap, which draws the location point with it.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/**
	 * In this stub the type is ignored, unlike AMap, which uses it to set how the location point
	 * and camera follow the device.
	 */
	public void setMyLocationType(int type) {
	}

	/** Turning it on activates the location source, which then moves the location point. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled || locationSource == null)
			return;
		myLocationEnabled = enabled;
		if (enabled) {
			// The listener handed to the source here drops every location it gets, so no location
			// point moves, unlike AMap, whose listener moves the point to each location.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/** A tap on a marker: its listener, else the marker's info window. */
	public void performMarkerClick(Marker marker) {
		if (markerClick == null || !markerClick.onMarkerClick(marker))
			marker.showInfoWindow();
	}

	/** The info window of the marker (null closes it), shown over the map and tappable. */
	public void showInfoWindow(final Marker marker) {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
		if (marker == null || infoWindowAdapter == null)
			return;
		infoWindow = infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null)
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		if (infoWindow == null)
			return;
		infoWindow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClick != null)
					infoWindowClick.onInfoWindowClick(marker);
			}
		});
		view.addView(infoWindow);
	}

	public void toTop(Marker marker) {
		if (markers.remove(marker))
			markers.add(marker);
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
	}
}
