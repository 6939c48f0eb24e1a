/*
 * Parses park search results into a SearchParkRes. & splits the record count from the park list, ~
 * splits the parks, and | splits each park's fields. Null or blank data, or any malformed value,
 * yields null from the catch.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.data.ParkData;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.SearchParkRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想词工厂
 */
public class SearchParkFactory extends BaseFactory {
	public static SearchParkRes toSearchParkRes(DataResponse response) {

		SearchParkRes searchPark = null;

		if (response == null) {
			return searchPark;
		}
		String str = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(str)) {
				return searchPark;
			}
			List<ParkData> parkList = new ArrayList<ParkData>();
			searchPark = new SearchParkRes();

			String[] strArr = str.split(SEPARATOR, -1);
			strArr = StringUtils.clearNullstr(strArr);

			searchPark.recordCount = Integer.parseInt(strArr[0]);
			// The list segment strArr[1] is read only when recordCount is positive, so "0" alone
			// parses to an empty list.
			if (searchPark.recordCount > 0 && StringUtils.isNotBlank(strArr[1])) {
				// 当返回的recordCount>0时候才进行下面的字符串的解析
				String[] ParkStrArr = strArr[1].split(SEPARATOR_DATA_PRE, -1);
				ParkStrArr = StringUtils.clearNullstr(ParkStrArr);

				// 解析park列表
				for (int j = 0; j < ParkStrArr.length; j++) {
					String[] parkStr = ParkStrArr[j].split(SEPARATOR_DATA, -1);
					parkStr = StringUtils.clearNullstr(parkStr);

					// 解析park中具体的数据
					ParkData park = new ParkData();
					// Each park needs fields 0 to 10, with 2 and 3 parsed as doubles and 4 to 9 as
					// integers. parkType at index 11 is optional.
					park.parkId = parkStr[0];
					park.parkName = parkStr[1];
					park.longitude = Double.parseDouble(parkStr[2]);
					park.latitude = Double.parseDouble(parkStr[3]);
					park.berthCount = Integer.parseInt(parkStr[4]);
					park.berthIdleCount = Integer.parseInt(parkStr[5]);
					park.isBookable = Integer.parseInt(parkStr[6]);// 是否可预约
					park.distance = Integer.parseInt(parkStr[7]);
					park.bookableNum = Integer.parseInt(parkStr[8]);// 车位总数
					park.remainBookableNum = Integer.parseInt(parkStr[9]);// 剩余车位
					park.busyDesc = parkStr[10];// 繁忙程度
					if(parkStr.length >= 12){
						park.parkType = parkStr[11];
					}
									
					parkList.add(park);
				}
			}
			// On success parkList is always set. It is empty when the count is zero or the list is
			// blank.
			searchPark.parkList = parkList;
		} catch (Exception e) {
			return null;
		}

		return searchPark;
	}

}
