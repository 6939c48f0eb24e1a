/*
 * Holds a status code and response text from one HTTP call; InnotekHttpUtils.execute fills it
 * through Set, using -1 and -2 for client-side failures.
 */
package com.pelsano.parking.util;

public class HttpResultContent {
	
	//前端返回状态码
	private int StatusCode = 0;
	
	//返回的HTTP内容
	private String Content = "";
	
	HttpResultContent(int StatusCode, String Content) {
		this.StatusCode = StatusCode;
		this.Content = Content;
	}

	public int getStatusCode() {
		return StatusCode;
	}
	
	public String getContent() {
		return Content;
	}
	
	public void Set(int StatusCode, String Content) {
		this.StatusCode = StatusCode;
		this.Content = Content;
	}
	
}
