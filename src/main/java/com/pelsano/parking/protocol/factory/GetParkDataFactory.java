/*
 * Parses map-page parking data into a GetParkDataRes whose parkList holds MarkerEntity items. The
 * first &-field is an aggregation flag that picks one of two layouts. A value of 0 means
 * individual parks, and anything else means aggregated markers. The two layouts put the count
 * fields in different orders and use different per-item field lists. Null or blank data, or any
 * missing or unparsable required value, returns null from the outer catch.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.MarkerEntity;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.GetParkDataRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取地图页面停车场数据
 * @类名: GetParkDataFactory
 */
public class GetParkDataFactory extends BaseFactory {
	
	/**
	 * 是否聚合
	 */
	public final static int IS_AGGREGATION_NO = 0;
	public final static int IS_AGGREGATION_YES = 1;


	public static GetParkDataRes toGetParkDataRes(DataResponse response) {

		GetParkDataRes getParkData = null;
		if (response == null) {
			return getParkData;
		}
		String str = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(str)) {
				return getParkData;
			}
			List<MarkerEntity> parkList = new ArrayList<MarkerEntity>();
			getParkData = new GetParkDataRes();

			String[] strArr = str.split(SEPARATOR, -1);
			strArr = StringUtils.clearNullstr(strArr);
			
			// 解析isAggregation
			// isAggregation==0则parkList采用NO解析,否则采用YES解析
			getParkData.isAggregation = Integer.parseInt(strArr[0]);
			// Only 0 selects this branch. Every other integer, not just IS_AGGREGATION_YES, goes
			// to the else branch.
			if(getParkData.isAggregation == IS_AGGREGATION_NO){
				
				// 解析bookableParkCount
				getParkData.bookableParkCount = Integer.parseInt(strArr[1]);
				
				// 解析recordCount
				getParkData.recordCount = Integer.parseInt(strArr[2]);

				// strArr[3] is read only when recordCount is positive, so a three-field response
				// with count 0 parses to an empty list.
				if (getParkData.recordCount > 0 && StringUtils.isNotBlank(strArr[3])) {
					// 解析 park列表
					// 当返回的recordCount>0时候才进行下面的字符串的解析
					String[] parkStrArr = strArr[3].split(SEPARATOR_DATA_PRE, -1);
					parkStrArr = StringUtils.clearNullstr(parkStrArr);

					// 解析park列表
					for (int j = 0; j < parkStrArr.length; j++) {
						String[] parkStr = parkStrArr[j].split(SEPARATOR_DATA, -1);
						parkStr = StringUtils.clearNullstr(parkStr);

						// 解析park中具体的数据
						MarkerEntity park = new MarkerEntity();
						park.cityCode = parkStr[0];
						park.parkId = parkStr[1];
						park.longitude = Double.parseDouble(parkStr[2]);// 经度
						park.latitude = Double.parseDouble(parkStr[3]);// 纬度
						park.icon = parkStr[4];

						if (parkStr.length >= 6) {
							park.parkType = parkStr[5];// 停车场类型
						}
						
						// The fee arrives as an integer and is scaled down by 100 to one decimal
						// place. For example, 1255 gives 125.5, which rounds to 126, then becomes
						// 12.6. The "-1" case is handled apart because the formula would turn -1
						// into 0.0, since -0.1 rounds to 0. A bad fee falls back to -1 without
						// failing the whole parse.
						if (parkStr.length >= 7) {
							try {
								if ("-1".equalsIgnoreCase(parkStr[6])) {
									park.lowestParkFee = -1;
								} else {
									Integer lowestParkFeeInt = Integer.parseInt(parkStr[6]);
									park.lowestParkFee = (double) Math.round((double) lowestParkFeeInt / 10) / 10;
								}
							} catch (Exception e) {
								park.lowestParkFee = -1;
							}
						}
						// Each item needs at least eight fields, because busyDesc at index 7 is
						// read without a length check. With fewer fields the whole response
						// becomes null.
						park.busyDesc = parkStr[7];//停车场繁忙程度描述
						parkList.add(park);
					}
				}
			}else{//isAggregation不为0的解析
				//解析recordCount
				getParkData.recordCount =  Integer.parseInt(strArr[1]); 
				
				//解析bookableParkCount
				getParkData.bookableParkCount =  Integer.parseInt(strArr[2]); 
				
				if (getParkData.recordCount > 0 && StringUtils.isNotBlank(strArr[3])) {
					MarkerEntity park;
					// 当返回的recordCount>0时候才进行下面的字符串的解析
					String[] parkStrArr = strArr[3].split(SEPARATOR_DATA_PRE, -1);
					parkStrArr = StringUtils.clearNullstr(parkStrArr);
					// 解析park列表
					for (int j = 0; j < parkStrArr.length; j++) {
						String[] parkStr = parkStrArr[j].split(SEPARATOR_DATA, -1);
						parkStr = StringUtils.clearNullstr(parkStr);
						// 解析park中具体的数据
						park = new MarkerEntity();
						// Aggregated items carry the marker position, an extended centre point and
						// a park count. Indices 0 to 6 and 10 are required, and 7 to 9 are
						// optional.
						park.cityCode = parkStr[0];
						park.longitude = Double.parseDouble(parkStr[1]);// 经度
						park.latitude = Double.parseDouble(parkStr[2]);// 纬度
						park.extendCenterLongitude = Double.parseDouble(parkStr[3]);// 经度
						park.extendCenterLatitude = Double.parseDouble(parkStr[4]);// 纬度
						park.icon = parkStr[5];
						park.parkCount = Integer.parseInt(parkStr[6]);
						if(parkStr.length >= 8){
							park.parkId = parkStr[7];
						}
						if(parkStr.length >= 9){//停车场类型
							park.parkType = parkStr[8];
						}	
						if (parkStr.length >= 10) {
							try{
								if("-1".equalsIgnoreCase(parkStr[9])){
									park.lowestParkFee = -1;
								}else{
									Integer lowestParkFeeInt = Integer.parseInt(parkStr[9]);
									park.lowestParkFee = (double)Math.round((double) lowestParkFeeInt / 10) / 10 ;
								}
							}catch(Exception e){
								park.lowestParkFee = -1;
							}
						}
						park.busyDesc = parkStr[10];//停车场繁忙程度描述
						parkList.add(park);
					}
				}
			}
			getParkData.parkList = parkList;
		} catch (Exception e) {
			return null;
		}

		return getParkData;
	}
}
