package com.pelsano.parking.util.alipay;

/** Static Base64 over zq.library's codec. */
public class Base64 {

	public static byte[] decode(String s) {
		// This uses the library's default codec, as AES.getFromBASE64 does.
		return zq.library.java.Base64.getDefaultCodec().decode(s);
	}
}
