/*
 * Logging helpers: ILogger gates each level behind static flags, formats a timestamped,
 * caller-tagged line and writes it to a stream that subclasses open and close for each entry.
 * FileLogger appends to a file, and NotCloseOutputStreamLogger writes to a caller-owned stream it
 * never closes. ANDROID_LOG bypasses streams by overriding log to call android.util.Log. Tags come
 * from generateTag, which reads a fixed depth of the current thread's stack, so the reported
 * caller depends on how deep the logging call chain is.
 */
package com.pelsano.parking.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZqLogUtils {
	public static String getCallerLine() {
		// Takes the frame at fixed index 6 of the current thread's stack trace and cuts the class
		// name to its simple form, giving e.g. "MainActivity.onCreate(L:42)".
		StackTraceElement caller = Thread.currentThread().getStackTrace()[6];
		String tag = "%s.%s(L:%d)";
		String callerClazzName = caller.getClassName();
		callerClazzName = callerClazzName.substring(callerClazzName
				.lastIndexOf(".") + 1);
		return String.format(tag, callerClazzName, caller.getMethodName(),
				caller.getLineNumber());
	}

	public static String getCallerMethodName() {
		// Index 3 is likewise fixed, so the result names the method at that stack depth.
		return Thread.currentThread().getStackTrace()[3].getMethodName();
	}

	public static void createDipPath(String file) {
		// Expects a '/'-separated path. Parent directories and an empty file are created only when
		// the file does not exist yet, and a failed create is printed, not thrown.
		String parentFile = file.substring(0, file.lastIndexOf("/"));
		File file1 = new File(file);
		File parent = new File(parentFile);
		if (!file1.exists()) {
			parent.mkdirs();
			try {
				file1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean isSDCardAvailable() {
		// True if external storage is mounted or, failing that, if its directory exists.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| Environment.getExternalStorageDirectory().exists();
	}

	protected ZqLogUtils() {

	}

	public static String generateTag(String prefix) {
		String tag = getCallerLine();
		if (!TextUtils.isEmpty(prefix))
			tag = prefix + "@" + tag;
		return tag;
	}

	public abstract static class ILogger {
		/**
		 * These flags are static, so every ILogger shares them, ANDROID_LOG included; allowLog is
		 * a master switch that the enable and disable methods do not touch.
		 */
		public static boolean allowD = true; // 是否允许输出debug
		public static boolean allowE = true; // 是否允许输出error
		public static boolean allowI = true; // 是否允许输出info
		public static boolean allowV = true; // 是否允许输出verbose
		public static boolean allowW = true; // 是否允许输出warn
		public static boolean allowWtf = true; // 是否允许输出assert
		public static boolean allowLog = true;

		protected static SimpleDateFormat SDF_DATE_TIME = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss.SSS");
		protected static Charset DEFAULT_CHARSET = Charset.forName("utf-8");

		/**
		 * Although it is synchronized on this instance, it changes the static flags for all
		 * loggers.
		 */
		public synchronized void enableAllowLogs() {
			allowD = true;
			allowE = true;
			allowI = true;
			allowV = true;
			allowW = true;
			allowWtf = true;
		}

		public synchronized void disableAllowLogs() {
			allowD = false;
			allowE = false;
			allowI = false;
			allowV = false;
			allowW = false;
			allowWtf = false;
		}

		/**
		 * Each level method checks allowLog and its own flag, then passes its level letter (Wtf
		 * for assert) to log, with null for an omitted tag or throwable.
		 */
		public synchronized void d(String content) {
			if (allowLog && allowD)
				log("D", null, content, null);
		}

		public synchronized void d(String tag, String content) {
			if (allowLog && allowD)
				log("D", tag, content, null);
		}

		public synchronized void d(String tag, String content, Throwable tr) {
			if (allowLog && allowD)
				log("D", tag, content, tr);
		}

		public synchronized void e(String content) {
			if (allowLog && allowE)
				log("E", null, content, null);
		}

		public synchronized void e(String tag, String content) {
			if (allowLog && allowE)
				log("E", tag, content, null);
		}

		public synchronized void e(String tag, String content, Throwable tr) {
			if (allowLog && allowE)
				log("E", tag, content, tr);
		}

		public synchronized void i(String content) {
			if (allowLog && allowI)
				log("I", null, content, null);
		}

		public synchronized void i(String tag, String content) {
			if (allowLog && allowI)
				log("I", tag, content, null);
		}

		public synchronized void i(String tag, String content, Throwable tr) {
			if (allowLog && allowI)
				log("I", tag, content, tr);
		}

		public synchronized void v(String content) {
			if (allowLog && allowV)
				log("V", null, content, null);
		}

		public synchronized void v(String tag, String content) {
			if (allowLog && allowV)
				log("V", tag, content, null);
		}

		public synchronized void v(String tag, String content, Throwable tr) {
			if (allowLog && allowV)
				log("V", tag, content, tr);
		}

		public synchronized void w(String content) {
			if (allowLog && allowW)
				log("W", null, content, null);
		}

		public synchronized void w(String tag, String content) {
			if (allowLog && allowW)
				log("W", tag, content, null);
		}

		public synchronized void w(String tag, String content, Throwable tr) {
			if (allowLog && allowW)
				log("W", tag, content, tr);
		}

		public synchronized void wtf(String content) {
			if (allowLog && allowWtf)
				log("Wtf", null, content, null);
		}

		public synchronized void wtf(String tag, String content) {
			if (allowLog && allowWtf)
				log("Wtf", tag, content, null);
		}

		public synchronized void wtf(String tag, String content, Throwable tr) {
			if (allowLog && allowWtf)
				log("Wtf", tag, content, tr);
		}

		/**
		 * The line format is "time: level/tag(pid): content", ending in CRLF, and a throwable's
		 * stack trace follows on the same stream. Content and throwable are written independently,
		 * so either may be null.
		 */
		protected void log(String level, String tag, String content,
				Throwable tr) {
			OutputStream out = null;
			try {
				// The stream opened for this entry is closed even when a step fails.
				out = openOutputStream();
				if (content != null)
					out.write(
							String.format("%s: %s/%s(%d): %s\r\n",
									SDF_DATE_TIME.format(new Date()), level,
									generateTag(tag), android.os.Process.myPid(),
									content).getBytes(DEFAULT_CHARSET));
				if (tr != null) {
					tr.printStackTrace(new PrintStream(out));
				}
				out.flush();
			} catch (IOException e) {
			} finally {
				// Write and close failures are swallowed, so logging never throws to the caller.
				try {
					if (out != null)
						closeOutputStream(out);
				} catch (IOException e) {
				}
			}
		}
		/**
		 * 子类实现此方法以返回一个OutputStream对象
		 */
		protected abstract OutputStream openOutputStream() throws IOException;

		/**
		 * 子类实现此方法关闭OutputStream
		 * 
		 * @param out
		 * @throws IOException
		 */
		protected abstract void closeOutputStream(OutputStream out)
				throws IOException;

	}

	/**
	 * 封装Android系统自带的log输出，使它符合ILogger的标准
	 */
	public static final ILogger ANDROID_LOG = new ILogger() {
		// The characters are placed so that indexOf matches the android.util.Log priorities: V=2,
		// D=3, I=4, W=5, E=6, A=7.
		private static final String LEVEL_STRING = "01VDIWEA";

		@Override
		protected void log(String level, String tag, String content,
				Throwable tr) {
			int priority = -1;

			// Only one-letter levels are looked up; "Wtf" has three letters and, like an unknown
			// letter, maps to ASSERT.
			if (level.length() == 1)
				priority = LEVEL_STRING.indexOf(level.toUpperCase());
			else
				priority = -1;

			if (priority == -1)
				priority = android.util.Log.ASSERT;

			// Content and stack trace go out as separate entries under the same tag.
			if (content != null)
				android.util.Log.println(priority, generateTag(tag), content);

			if (tr != null)
				android.util.Log.println(priority, generateTag(tag),
						Log.getStackTraceString(tr));
		}

		@Override
		protected OutputStream openOutputStream() throws IOException {
			// Never called, since this logger's log override does not open a stream.
			return null;
		}

		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {
		}
	};

	public static class FileLogger extends ILogger {

		/**
		 * Creates the file and its parent directories up front, so each entry only needs to open
		 * it.
		 */
		public FileLogger(File file) {
			this.file = file;
			createDipPath(file.getAbsolutePath());
		}

		private File file;

		@Override
		protected OutputStream openOutputStream() throws IOException {
			// Opened in append mode for each entry and closed after it, so entries accumulate in
			// the file.
			return new FileOutputStream(file, true);
		}

		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {
			out.close();
		}

	}

	public static class NotCloseOutputStreamLogger extends ILogger {
		private OutputStream out;

		/**
		 * The caller owns the stream. closeOutputStream does nothing, so the stream stays open
		 * between entries and only the caller can close it.
		 */
		public NotCloseOutputStreamLogger(OutputStream out) {
			this.out = out;
		}

		@Override
		protected OutputStream openOutputStream() throws IOException {
			return out;
		}

		@Override
		protected void closeOutputStream(OutputStream out) throws IOException {
		}

	}

}
