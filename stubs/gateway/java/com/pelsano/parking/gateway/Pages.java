package com.pelsano.parking.gateway;

import java.util.HashMap;
import java.util.Map;

/* The gateway stand-in's H5 pages (URLConfig): each shows what the app hands it and calls back the app's interface "$$". */
class Pages {
	private static final Map<String, String> TITLES = new HashMap<String, String>();
	static {
		TITLES.put("aboutus", "关于我们");
		TITLES.put("agreement", "用户协议");
		TITLES.put("feedback", "意见反馈");
		TITLES.put("cityList", "选择城市");
		TITLES.put("parkingInfo", "停车场详情");
		TITLES.put("messageDetail", "消息详情");
		TITLES.put("reservationRefreshList", "我的预约");
		TITLES.put("subsdetail", "预约详情");
		TITLES.put("subspay", "预约支付");
		TITLES.put("ad", "活动推荐");
	}

	static String page(String name) {
		String title = TITLES.containsKey(name) ? TITLES.get(name) : name;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>\n"
				+ "function show(){document.getElementById('c').textContent=Array.prototype.slice.call(arguments).join(' ');}\n"
				+ "var showDetail=show,view=show,querySubsFee=show,changeSubBtn=show,changeBtnStatus=show;\n"
				+ "window.onload=function(){['initData','showDetail','querySubsFee'].forEach(function(f){if(window.$$&&$$[f])$$[f]();});};\n"
				+ "</script></head><body><h3>" + title + "</h3><div id=\"c\"></div></body></html>";
	}
}
