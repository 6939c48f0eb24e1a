/*
 * Checks whether a path exists and copies an input stream into a file, creating its parent
 * directories first.
 */
package com.pelsano.parking.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** Copies the stream to path + fileName; null when it can't be written. */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = new File(path + fileName);
		// The result is ignored; if the directories can't be made, opening the file fails and the
		// method returns null.
		file.getParentFile().mkdirs();
		// Only the output stream is closed here; the caller still owns and closes the input.
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
