package com.pelsano.parking.protocol.response;

import java.util.List;

/** The system parameters (SystemParamsFactory); cached as JSON by SplashActivity. */
public class SystemParamsRes {
	public String recordCount;
	public List<Params> paramList;

	/**
	 * Params is a non-static inner class, and every value is held as text.
	 */
	public class Params {
		public String paramName;
		public String paramValue;
		public String paramDesc;
	}
}
