package com.pelsano.parking.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The lowercase hex MD5 of the text followed by the key, in the given charset. */
	public static String signData(String text, String key, String charset) throws NoSuchAlgorithmException {
		try {
			// The key is appended, not prepended: text "a" with key "k" hashes "ak".
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(charset));
			return zq.library.java.utils.StringUtils.byteArray2hexString(digest);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset becomes an unchecked exception that names the charset.
			throw new IllegalArgumentException(charset, e);
		}
	}
}
