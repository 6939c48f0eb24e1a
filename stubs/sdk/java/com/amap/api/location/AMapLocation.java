package com.amap.api.location;

import android.location.Location;
/* Stand-in for the AMap location SDK (a device service): delivers the location that a run or test sets with setDeviceLocation. */
public class AMapLocation extends Location {
	private String city = "", cityCode = "";
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/** 0 for a fix; 12 when the device has no location. */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
