package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.MarkerEntity;

import java.util.List;

/** The parks, or their aggregates, inside a map rectangle (GetParkDataFactory). */
public class GetParkDataRes {
	public int isAggregation;
	public int bookableParkCount;
	public int recordCount;
	/**
	 * parkList holds MarkerEntity items, whether they are parks or aggregates.
	 */
	public List<MarkerEntity> parkList;
}
