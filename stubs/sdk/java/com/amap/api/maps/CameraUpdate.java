package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition current);
}
