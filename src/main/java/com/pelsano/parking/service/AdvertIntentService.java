/*
 * Downloads the image at the intent's address on the service's worker thread into the
 * advertisement path. The bytes go first to a side file, which replaces the target only after the
 * whole stream is copied.
 */
package com.pelsano.parking.service;

import android.app.IntentService;
import android.content.Intent;

import com.pelsano.parking.config.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the start advertisement's image ("imageUrl") to AppData.getAdAddress(). */
public class AdvertIntentService extends IntentService {

	public AdvertIntentService() {
		super("AdvertIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String imageUrl = intent.getStringExtra("imageUrl");
		File target = new File(AppData.getAdAddress());
		// If the download fails, this file is deleted and any earlier image at the target stays
		// untouched.
		File part = new File(target.getPath() + ".part");
		// A malformed address throws an IOException too, so it ends in the same catch.
		try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			part.delete();
			return;
		}
		part.renameTo(target);
	}
}
