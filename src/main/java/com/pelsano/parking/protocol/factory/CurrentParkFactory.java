/*
 * Splits the current-parking data on & into plate number, park name, longitude and latitude, all
 * kept as strings in a CurrentParkRes. Null or blank data returns null. Data with fewer than four
 * fields also returns null, through the catch.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.CurrentParkRes;
import com.pelsano.parking.util.StringUtils;

public class CurrentParkFactory extends BaseFactory {
	public static CurrentParkRes toCurrentParkRes(DataResponse response) {

		CurrentParkRes mCurrentParkRes = null;
		if (response == null) {
			return mCurrentParkRes;
		}
		String data = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(data)) {
				return mCurrentParkRes;
			}
			mCurrentParkRes = new CurrentParkRes();

			String[] parkStrs = data.split(SEPARATOR, -1);// 分割当前停车信息
			parkStrs = StringUtils.clearNullstr(parkStrs);// 重要(实现对全局split返回结果去除空白字符)

			// The coordinates stay unparsed strings here, so a non-numeric value cannot make this
			// method fail.
			mCurrentParkRes.plateNo=parkStrs[0];
			mCurrentParkRes.parkName=parkStrs[1];
			mCurrentParkRes.longitude=parkStrs[2];
			mCurrentParkRes.latitude=parkStrs[3];
		} catch (Exception e) {
			return null;
		}
		return mCurrentParkRes;
	}
}
