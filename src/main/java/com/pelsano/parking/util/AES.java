package com.pelsano.parking.util;

import zq.library.java.Base64;

public class AES {

	/** Decodes a Base64 value of the gateway's replies to UTF-8 text. */
	public static String getFromBASE64(String s) {
		// This always decodes as UTF-8, whatever the platform's default charset is.
		return new String(Base64.getDefaultCodec().decode(s), Base64.UTF8_CHARSET);
	}
}
