package com.pelsano.parking.config;

import android.content.Context;

import com.pelsano.parking.App;

/** Small persistent values by group and key (one preferences file a group). */
public class KeyValueDb {

	private static KeyValueDb sInstance;

	public static synchronized KeyValueDb getLastInstance() {
		if (sInstance == null)
			sInstance = new KeyValueDb();
		return sInstance;
	}

	public void setValue(String group, String key, int value) {
		App.instance().getSharedPreferences("kv_" + group, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
