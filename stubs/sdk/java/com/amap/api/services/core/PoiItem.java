/*
 * Holds a point, a title and a snippet, and parcels exactly these three in that order; the SDK's
 * PoiItem also carries a POI id, which this stub lacks.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class PoiItem implements Parcelable {
	private final LatLonPoint point;
	private final String title, snippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(point.getLatitude());
		out.writeDouble(point.getLongitude());
		out.writeString(title);
		out.writeString(snippet);
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		public PoiItem createFromParcel(Parcel in) {
			return new PoiItem(new LatLonPoint(in.readDouble(), in.readDouble()), in.readString(), in.readString());
		}

		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
