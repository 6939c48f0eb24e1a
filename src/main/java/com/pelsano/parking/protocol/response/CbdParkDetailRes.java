/*
 * Carries the recommended parks: a record count as text, and each park's id, name, map address and
 * coordinates as strings.
 */
package com.pelsano.parking.protocol.response;

import java.util.List;

/** The recommended parks (CbdParkDetailFactory). */
public class CbdParkDetailRes {
	public String recordCount;
	public List<Park> parkList;

	public class Park {
		public String parkId;
		public String parkName;
		public String mapUrl;
		public String longitude;
		public String latitude;
	}
}
