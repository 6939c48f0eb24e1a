/*
 * Parses the commercial-district park response into a CbdParkDetailRes holding a record count and
 * a list of parks. Data is split on & into count and list, the list on ~ into parks, and each park
 * on | into five string fields. No numbers are parsed, so only a missing field makes the catch
 * return null. Null or blank data also yields null.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.CbdParkDetailRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂类: 获取地图商业街有参考位置的停车场返回数据(对response的data字段解析)
 * */
public class CbdParkDetailFactory extends BaseFactory {

	public static CbdParkDetailRes toCbdParkDetailRes(DataResponse response) {

		CbdParkDetailRes cbdParkDetail = null;
		if (response == null) {
			return cbdParkDetail;
		}
		String data = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(data)) {
				return cbdParkDetail;
			}
			
			cbdParkDetail = new CbdParkDetailRes();

			String[] Strs = data.split(SEPARATOR, -1);
			Strs = StringUtils.clearNullstr(Strs);// 重要(实现对全局split返回结果去除空白字符)
			if(Strs.length>0){
				// 解析总数
				cbdParkDetail.recordCount = Strs[0];

				List<CbdParkDetailRes.Park> parkList = new ArrayList<CbdParkDetailRes.Park>();
				// 当返回的parkList不为空时候才解析
				if (StringUtils.isNotBlank(Strs[1])) {
					String[] parkInfoStrs = Strs[1].split(SEPARATOR_DATA_PRE, -1);// 分割停车场列表parkList
					parkInfoStrs = StringUtils.clearNullstr(parkInfoStrs);// 重要(实现对全局split返回结果去除空白字符)

					// 解析park列表
					for (int i = 0; i < parkInfoStrs.length; i++) {
						String[] parkStrs = parkInfoStrs[i].split(SEPARATOR_DATA, -1);// 分割单个停车场信息				

						parkStrs = StringUtils.clearNullstr(parkStrs);// 重要(实现对全局split返回结果去除空白字符)

						// Park is an inner class, so it is created through the enclosing
						// cbdParkDetail instance.
						CbdParkDetailRes.Park park = cbdParkDetail.new Park();
						if (parkStrs.length > 0) {
							park.parkId = parkStrs[0];
							park.parkName = parkStrs[1];
							park.mapUrl = parkStrs[2];
							park.longitude = parkStrs[3];
							park.latitude = parkStrs[4];
							parkList.add(park);
						}

					}
				}

				cbdParkDetail.parkList = parkList;
			}
				
		
		} catch (Exception e) {
			return null;
		}
		return cbdParkDetail;
	}
}
