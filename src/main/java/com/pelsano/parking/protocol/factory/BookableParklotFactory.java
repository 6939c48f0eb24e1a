/*
 * Parses a bookable-parking-lot response string into a BookableParklotRes. The data is split on &
 * into page count, record count and park list. The list is split on ~ into items, and each item on
 * | into fields. Null or blank data returns null. So does any missing field or unparsable number,
 * because the whole parse sits in one try block.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.data.ParkData;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.BookableParklotRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取可预约停车场数据工厂
 * @类名: BookableParklotFactory
 */
public class BookableParklotFactory extends BaseFactory{

	public static BookableParklotRes toBookableParklotRes(DataResponse response) {

		BookableParklotRes bookableParklot = null;

		if (response == null) {
			return bookableParklot;
		}
		String str = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(str)) {
				return bookableParklot;
			}
			List<ParkData> parkList = new ArrayList<ParkData>();
			bookableParklot = new BookableParklotRes();

			// The -1 limit keeps trailing empty fields, so each value stays at its fixed index
			// even when the last values are blank.
			String[] strArr = str.split(SEPARATOR, -1);
			strArr = StringUtils.clearNullstr(strArr);

			bookableParklot.pageCount = Integer.parseInt(strArr[0]);
			bookableParklot.recordCount = Integer.parseInt(strArr[1]);
			// strArr[2] is read only when recordCount is positive, because && stops early. A
			// two-field response with count 0 still parses to an empty list.
			if (bookableParklot.recordCount > 0 && StringUtils.isNotBlank(strArr[2])) {
				// 当返回的recordCount>0时候才进行下面的字符串的解析
				String[] ParkStrArr = strArr[2].split(SEPARATOR_DATA_PRE, -1);
				ParkStrArr = StringUtils.clearNullstr(ParkStrArr);

				// 解析park列表
				for (int j = 0; j < ParkStrArr.length; j++) {
					String[] parkStr = ParkStrArr[j].split(SEPARATOR_DATA, -1);
					parkStr = StringUtils.clearNullstr(parkStr);

					// 解析park中具体的数据
					ParkData park = new ParkData();
					park.parkId = parkStr[0];
					park.parkName = parkStr[1];
					// Fields 0 to 6 are required in every item, and latitude at 7 is optional. One
					// short or non-numeric item makes the whole method return null instead of
					// skipping that item.
					park.distance = Integer.parseInt(parkStr[2]);
					park.bookableNum = Integer.parseInt(parkStr[3]);// 车位总数
					park.remainBookableNum = Integer.parseInt(parkStr[4]);// 剩余车位
					park.parkCode = parkStr[5];
					park.longitude = Double.parseDouble(parkStr[6]);// 经度
					if(parkStr.length>=8){
						park.latitude = Double.parseDouble(parkStr[7]);// 纬度
					}
					parkList.add(park);
				}
			}
			bookableParklot.parkList = parkList;
			return bookableParklot;
		} catch (Exception e) {
			return null;
		}

	}
}
