/*
 * Parses the supported-city list into a GetCityListRes. & splits the record count from the city
 * list, ~ splits the cities, and | splits each city's fields. Null or blank data, a non-numeric
 * count or any malformed city makes the method return null.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.data.CityData;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.GetCityListRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取支持城市列表
 * @类名: GetCityListFactory
 */
public class GetCityListFactory extends BaseFactory{


	public static GetCityListRes toGetCityListRes(DataResponse response){
		GetCityListRes getCitylist = null;
		if (response == null) {
			return getCitylist;
		}
		String str = response.data;
		try {
			if (response == null || !StringUtils.isNotBlank(str)) {
				return getCitylist;
			}
			List<CityData> cityList = new ArrayList<CityData>();
			getCitylist = new GetCityListRes();

			String[] strArr = str.split(SEPARATOR, -1);
			strArr = StringUtils.clearNullstr(strArr);
			//解析recordCount
			getCitylist.recordCount = Integer.parseInt(strArr[0]);
			//解析cityList列表
			if(StringUtils.isNotBlank(strArr[1])){
				String[] cityStrArr = strArr[1].split(SEPARATOR_DATA_PRE, -1);
				cityStrArr = StringUtils.clearNullstr(cityStrArr);
				// 解析cityList列表
				for (int j = 0; j < cityStrArr.length; j++) {
					String[] cityStr = cityStrArr[j].split(SEPARATOR_DATA, -1);
					cityStr = StringUtils.clearNullstr(cityStr);
					// 解析city中具体的数据
					CityData city = new CityData();
					city.cityId = cityStr[0];
					city.cityCode = cityStr[1];
					city.cityName = cityStr[2];	//城市名称
					// A blank longitude or latitude is skipped and the field keeps its default. A
					// non-blank value that is not a number still throws.
					if(StringUtils.isNotBlank(cityStr[3])){//经度
						city.longitude = Double.parseDouble(cityStr[3]);
					}
					if(StringUtils.isNotBlank(cityStr[4])){//纬度
						city.latitude = Double.parseDouble(cityStr[4]);
					}
					city.areaLevel = cityStr[5];	//城市级别
					city.parentId = cityStr[6];		//上级城市
					city.displayNo = cityStr[7];	
					city.isSupportPay = cityStr[8];	//是否支持支付
					// Fields 0 to 8 are required, and oldCityCode at index 9 is the only optional
					// one.
					if(cityStr.length >= 10){
						city.oldCityCode = cityStr[9];
					}
				
					cityList.add(city);
				}// for循环结束
			}
			getCitylist.cityList = cityList;
		} catch (Exception e) {
			return null;
		}
		return getCitylist;
	}
}
