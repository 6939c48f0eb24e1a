package com.pelsano.parking.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/** The text of a speech recognizer result: the first candidate word of each "ws" segment. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Only the first candidate ("cw" index 0) is used, and the alternatives are
				// dropped.
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			LogUtil.getInstance().logI("JsonParser", e.toString());
		}
		return text.toString();
	}
}
