/*
 * Loads places.tsv once into a shared list, one tab-separated row per place (name, address,
 * province, city, city code, district, latitude, longitude), skipping lines starting with # and
 * blank lines; nearest scans that list for the closest place.
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class Places {
	public final String name, address, province, city, cityCode, district;
	public final LatLonPoint point;

	private Places(String[] f) {
		name = f[0];
		address = f[1];
		province = f[2];
		city = f[3];
		cityCode = f[4];
		district = f[5];
		point = new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
	}

	private static List<Places> sAll;

	public static synchronized List<Places> all() {
		if (sAll == null) {
			sAll = new ArrayList<Places>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Places.class.getResourceAsStream("/com/amap/api/services/places.tsv"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.startsWith("#") && !line.trim().isEmpty())
						sAll.add(new Places(line.split("\t")));
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sAll;
	}

	public float distanceTo(LatLonPoint p) {
		return AMapUtils.calculateLineDistance(new LatLng(point.getLatitude(), point.getLongitude()),
				new LatLng(p.getLatitude(), p.getLongitude()));
	}

	public static Places nearest(LatLonPoint p) {
		Places best = null;
		for (Places place : all()) {
			if (best == null || place.distanceTo(p) < best.distanceTo(p))
				best = place;
		}
		return best;
	}
}
