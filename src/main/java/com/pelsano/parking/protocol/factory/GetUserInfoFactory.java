/*
 * Splits user-info data on & into account, portrait, nickname, mobile and an optional fifth field,
 * the plate number, and stores them in a GetUserInfoRes. Null or blank data yields null. Fewer
 * than four fields also yields null, through the catch.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.GetUserInfoRes;
import com.pelsano.parking.util.StringUtils;

public class GetUserInfoFactory extends BaseFactory {
	public static GetUserInfoRes toGetUserInfoRes(DataResponse response) {

		GetUserInfoRes mRes = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				mRes = new GetUserInfoRes();
				String[] infoStr = response.data.split(SEPARATOR, -1);
				infoStr = StringUtils.clearNullstr(infoStr);
				mRes.userAccount = infoStr[0];
				mRes.portrait = infoStr[1];
				mRes.nickName = infoStr[2];// 用户昵称
				mRes.mobile = infoStr[3];// 手机号
				if (infoStr.length >= 5) {
					mRes.plateNo = infoStr[4];// 车牌
				}
			}
		} catch (Exception e) {
			return null;
		}

		return mRes;
	}
}
