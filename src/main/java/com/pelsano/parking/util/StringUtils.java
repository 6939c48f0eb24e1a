package com.pelsano.parking.util;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

	/** A province character, a letter, then five letters or digits (six for a new-energy plate). */
	private static final Pattern PLATE_NO = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");
	/**
	 * This matches eleven digits, starting with 1 and then 3 to 9, with no country code or
	 * separators.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * This allows an optional minus and then digits only; no "+", decimals or spaces.
	 */
	private static final Pattern NUMBER = Pattern.compile("^-?\\d+$");

	public static boolean isNormalPlateNo(String plateNo) {
		return plateNo != null && PLATE_NO.matcher(plateNo).matches();
	}

	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isNumber(String s) {
		return s != null && NUMBER.matcher(s).matches();
	}

	public static boolean isMatches(String s, String regex) {
		// Pattern.matches compiles the regex on every call and must match the whole string.
		return s != null && Pattern.matches(regex, s);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Not null, not empty, and not only white space. */
	public static boolean isNotBlank(String s) {
		// trim only removes characters up to U+0020, so a full-width space counts as text.
		return s != null && s.trim().length() > 0;
	}

	/** "" for null, else the string. */
	public static String clearNull(String s) {
		return s == null ? "" : s;
	}

	/** "" for null or the text "null", else the string. */
	public static String clearNullString(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	/** Each part trimmed, and "" for a null part. */
	public static String[] clearNullstr(String[] parts) {
		for (int i = 0; i < parts.length; i++) {
			// The given array is changed in place, and that same array is returned.
			parts[i] = parts[i] == null ? "" : parts[i].trim();
		}
		return parts;
	}

	/** An amount in fen as yuan with two decimals: "705" gives "7.05"; "" or not a number gives "0.00". */
	public static String priceChange(String fen) {
		if (!isNumber(fen))
			return "0.00";
		// setScale(2) never needs to round, since moving two places gives at most two decimals.
		// "-5" gives "-0.05", and "007" gives "0.07".
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}

	/** The query parameters of a URI, decoded. */
	public static Map<String, String> getURIParams(URI uri) {
		Map<String, String> params = new HashMap<String, String>();
		// The raw query is used so that an encoded '&' or '=' inside a value is not split on.
		String query = uri.getRawQuery();
		if (query == null)
			return params;
		// Pairs without '=' or with an empty name are skipped, and a repeated name keeps its last
		// value.
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				// UTF-8 support is guaranteed by the Java platform, so this is not reached.
				throw new IllegalStateException(e);
			}
		}
		return params;
	}
}
