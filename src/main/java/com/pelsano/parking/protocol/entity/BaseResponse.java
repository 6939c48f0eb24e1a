/*
 * Holds a reply's sign, result code, message and untyped payload; toString shows only code and
 * message, as <code, msg>.
 */
package com.pelsano.parking.protocol.entity;

/**
 * 响应的公共数据
 *
 */
public class BaseResponse {
	public String sign;
	public String sign_type;
	public String resultCode;
	public String resultMsg;
	
	public Object response;

	@Override
	public String toString() {
		return String.format("<%s, %s>", resultCode, resultMsg);
	}
}
