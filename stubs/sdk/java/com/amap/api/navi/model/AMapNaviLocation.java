package com.amap.api.navi.model;
/* Stand-in for the AMap navigation SDK (its engine can't run here): a straight-line route between the given points. */
public class AMapNaviLocation {
}
