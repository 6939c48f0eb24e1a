/*
 * Parses park detail data into a ParkDetailRes using one of two flat &-separated layouts: a full
 * one, and a shorter one with a different field order. Both return null for null or blank data.
 * Through the catch, both also return null for any missing required field or unparsable number.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.ParkDetailRes;
import com.pelsano.parking.util.StringUtils;

/**
 * 停车场信息工厂
 */
public class ParkDetailFactory extends BaseFactory {
	public static ParkDetailRes toParkDetailRes(DataResponse response) {

		ParkDetailRes mPark = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				mPark = new ParkDetailRes();
				String[] parkStr = response.data.split(SEPARATOR, -1);
				parkStr = StringUtils.clearNullstr(parkStr);
				mPark.parkId = parkStr[0];
				mPark.parkName = parkStr[1];
				mPark.photoUrl = parkStr[2];
				mPark.address = parkStr[3];
				mPark.parkType = parkStr[4];
				mPark.isDynamic = Integer.parseInt(parkStr[5]);
				mPark.longitude = Double.parseDouble(parkStr[6]);
				mPark.latitude = Double.parseDouble(parkStr[7]);
				mPark.berthCount = Integer.parseInt(parkStr[8]);
				mPark.berthIdleCount = Integer.parseInt(parkStr[9]);
				mPark.isOpen = Integer.parseInt(parkStr[10]);
				mPark.openDesc = parkStr[11];
				mPark.dayRate = parkStr[12];
				mPark.nightRate = parkStr[13];
				// isBookable at index 15 is read before bookRate at 14 because it decides whether
				// 14, 16 and 17 are parsed. When it is 0, those fields may hold anything and the
				// booking fields keep their defaults. At least 16 fields are always required.
				mPark.isBookable = Integer.parseInt(parkStr[15]);// isBookable==0则不获取下面的参数
				if (mPark.isBookable != 0) {
					mPark.bookRate = Integer.parseInt(parkStr[14]);// 预约价格
					mPark.bookableNum = Integer.parseInt(parkStr[16]);// 车位总数
					mPark.remainBookableNum = Integer.parseInt(parkStr[17]);// 剩余车位
				}
				// Indices 18 and 19 are optional trailing fields.
				if (parkStr.length >= 19) {
					mPark.parkCode = parkStr[18];
				}
				if(parkStr.length >= 20){
					mPark.busyDesc = parkStr[19];
				}
			}

		} catch (Exception e) {
			return null;
		}
		return mPark;
	}

	/**
	 * In the shorter layout, indices 0 to 10 are required, and the booking numbers are parsed
	 * whatever isBookable is. Indices 11 to 13 are optional, and parkType moves to the end instead
	 * of sitting at index 4.
	 */
	public static ParkDetailRes toSimpleParkDetailRes(DataResponse response) {

		ParkDetailRes mPark = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				mPark = new ParkDetailRes();
				String[] parkStr = response.data.split(SEPARATOR, -1);
				parkStr = StringUtils.clearNullstr(parkStr);
				mPark.parkId = parkStr[0];
				mPark.parkName = parkStr[1];
				mPark.longitude = Double.parseDouble(parkStr[2]);
				mPark.latitude = Double.parseDouble(parkStr[3]);
				mPark.berthCount = Integer.parseInt(parkStr[4]);
				mPark.berthIdleCount = Integer.parseInt(parkStr[5]);
				mPark.isOpen = Integer.parseInt(parkStr[6]);
				mPark.openDesc = parkStr[7];
				mPark.isBookable = Integer.parseInt(parkStr[8]);
				mPark.bookableNum = Integer.parseInt(parkStr[9]);// 车位总数
				mPark.remainBookableNum = Integer.parseInt(parkStr[10]);// 剩余车位
				if (parkStr.length >= 12) {
					mPark.parkCode = parkStr[11];
				}
				if (parkStr.length >= 13) {// 繁忙程度
					mPark.busyDesc = parkStr[12];
				}
				if (parkStr.length >= 14) {// 停车场类型
					mPark.parkType = parkStr[13];
				}
			}

		} catch (Exception e) {
			return null;
		}
		return mPark;
	}

}
