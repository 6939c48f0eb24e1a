/*
 * Builds a SystemParamsRes from the system-parameter response. The record count is kept as a
 * string, and each parameter value is decoded with AES.getFromBASE64. Null or blank data yields
 * null, as does any exception raised during the parse.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.SystemParamsRes;
import com.pelsano.parking.util.AES;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemParamsFactory extends BaseFactory {

	/**
	 * Parses "recordCount&paramList" where each item is "name|value|desc" and the value is Base64
	 * decoded.
	 */
	public static SystemParamsRes toGetSystemParams(DataResponse response) {
		SystemParamsRes systemParamsRes = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				systemParamsRes = new SystemParamsRes();
				String[] Strs = response.data.split(SEPARATOR, -1);
				Strs = StringUtils.clearNullstr(Strs);// 重要(实现对全局split返回结果去除空白字符)
				List<SystemParamsRes.Params> paramList = new ArrayList<SystemParamsRes.Params>();
				if (Strs.length > 0) {
					// 解析总数
					systemParamsRes.recordCount = Strs[0];
					// Strs[1] must exist, or the catch returns null. When it is empty, paramList
					// is never assigned here and keeps whatever value SystemParamsRes starts with.
					if (Strs[1].length() > 0) {
						String[] listStr = Strs[1].split(SEPARATOR_DATA_PRE, -1);// 分割参数列表List
						listStr = StringUtils.clearNullstr(listStr);// 重要(实现对全局split返回结果去除空白字符)

						// 解析参数列表
						for (int i = 0; i < listStr.length; i++) {
							String[] paramStr = listStr[i].split(SEPARATOR_DATA, -1);// 分割单个参数信息
							paramStr = StringUtils.clearNullstr(paramStr);// 重要(实现对全局split返回结果去除空白字符)

							// Params is an inner class, so it is created through the
							// systemParamsRes instance. Each item needs at least three |-fields.
							SystemParamsRes.Params param = systemParamsRes.new Params();
							param.paramName = paramStr[0];
							// 参数值BASE64解码
							param.paramValue = AES.getFromBASE64(paramStr[1]);
							param.paramDesc = paramStr[2];
							paramList.add(param);
						}
						systemParamsRes.paramList = paramList;
					}
				}
			}

		} catch (Exception e) {
			return null;
		}
		return systemParamsRes;
	}
}
