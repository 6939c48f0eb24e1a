/*
 * Holds a city's list of SubsDataItem orders and parses it from JSON with Gson. getItem strips an
 * optional BizContent wrapper, rewrites empty brackets, then maps keys onto the capitalised
 * fields. Those field names must match the JSON keys exactly, because Gson maps by field name by
 * default.
 */
package com.pelsano.parking.protocol.data;

import com.google.gson.Gson;
import com.pelsano.parking.util.DateUtil;

import java.util.Date;
import java.util.List;

public class SubsData {
	public String CityCode;
	public String CityName;       	
	public String CreateTime;
	public List<SubsDataItem> Orders;
	public String OrderCount;

	public SubsData() {
		super();
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public List<SubsDataItem> getOrders() {
		return Orders;
	}

	public void setOrders(List<SubsDataItem> orders) {
		Orders = orders;
	}


	public String getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}

	/**
	 * Expects Orders to be non-null, since size() is called on it; each item's own text follows on
	 * a new line after the header.
	 */
	@Override
	public String toString() {
		String objStr ="SubsData [CityCode=" + CityCode + ", CityName=" + CityName
				+ ", CreateTime=" + CreateTime + ", Orders=" + Orders.size()
				+ ", OrderCount=" + OrderCount +  "]";
		
		for (SubsDataItem item: Orders) {
			objStr += "\n" + item.toString();
		}
		return objStr;
	}

	/**
	 * Returns a new object and leaves this one unchanged. Any exception, including a null response
	 * or malformed JSON, is printed and null is returned.
	 */
	public SubsData getItem(String response) {
		Gson gson = new Gson();
		SubsData data = null;
		
		try {
			// The prefix {"BizContent": is 14 characters, so for {"BizContent":{"CityCode":"1"}}
			// substring(14, length-1) yields {"CityCode":"1"}.
			if (response.startsWith("{\"BizContent\":") && response.endsWith("}")) {
				response = response.substring(14, response.length()-1);
			}
			
			// The pattern is a character class of ':' and '[' followed by a literal ']', so it
			// rewrites ":[]" and "[]" to a pair of quotes before Gson reads the text; an empty
			// order list stays a list.
			response = response.replaceAll("[:\\[]]", "\"\"").replace("\"Orders\":\"\"", "\"Orders\":[]");
			data = gson.fromJson(response, SubsData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
	
	public static void main(String[] arg ) {
		String datetime = "1447053161000";
		Date  curDate = new Date(Long.parseLong(datetime));
		String newtime = DateUtil.formatDate(curDate, "yyyy-MM-dd HH:mm:ss");
		System.out.println(newtime);
	}
			
}
