package com.amap.api.services.geocoder;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class GeocodeResult {
}
