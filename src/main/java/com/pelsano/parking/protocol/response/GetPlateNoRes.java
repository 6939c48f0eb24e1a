package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.PlateNo;

import java.util.List;

/** The user's bound plates (PlateNoFactory); also stored as JSON by AppData. */
public class GetPlateNoRes {
	/**
	 * The property name plateNolist, with its odd case, is part of the JSON that AppData stores.
	 */
	public List<PlateNo> plateNolist;

	public List<PlateNo> getPlateNolist() {
		return plateNolist;
	}

	public void setPlateNolist(List<PlateNo> plateNolist) {
		this.plateNolist = plateNolist;
	}
}
