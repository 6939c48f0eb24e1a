/*
 * Splits update-check data on & into seven string fields of an UpdateApkRes. The first four are
 * the force flag and the app version, download URL and description. The last three are a second
 * version, URL and description. Nothing is parsed as a number, so only null data, blank data or
 * fewer than seven fields yield null.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.UpdateApkRes;
import com.pelsano.parking.util.StringUtils;

/**
 * 获取APK版本更新工厂
 * @类名: UpdateApkResFactory
 */
public class UpdateApkResFactory extends BaseFactory{


	public static UpdateApkRes toUpdateApkResponse(DataResponse response) {

		UpdateApkRes mRes = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				mRes = new UpdateApkRes();
				String[] infoStr = response.data.split(SEPARATOR, -1);
				infoStr = StringUtils.clearNullstr(infoStr);

				mRes.isForce = infoStr[0];
				mRes.appVersion = infoStr[1];
				mRes.appDownloadUrl = infoStr[2];
				mRes.appDes = infoStr[3];
				mRes.sourceVersion = infoStr[4];
				mRes.sourceDownloadUrl = infoStr[5];
				mRes.sourceDes = infoStr[6];
			}
		} catch (Exception e) {
			return null;
		}
		return mRes;
	}
}
