package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.ParkData;

import java.util.List;

/** Parks found by keyword (SearchParkFactory). */
public class SearchParkRes {
	/**
	 * This has the same park shape as BookableParklotRes, but no page count.
	 */
	public int recordCount;
	public List<ParkData> parkList;
}
