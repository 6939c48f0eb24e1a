package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.ParkData;

import java.util.List;

/** Bookable parks near a point, one page (BookableParklotFactory). */
public class BookableParklotRes {
	/**
	 * The counts are ints here, while CbdParkDetailRes keeps recordCount as text.
	 */
	public int pageCount;
	public int recordCount;
	public List<ParkData> parkList;
}
