package zq.library.java.utils;

import com.pelsano.parking.util.ZqLogUtils;

import java.io.PrintStream;

/**
 * The library's logger: the loggers of ZqLogUtils (ILogger and its kinds), with a tagged logger
 * over a stream that stays open.
 */
public class LogUtils extends ZqLogUtils {

	/**
	 * Protected, so the class can be subclassed but not created.
	 */
	protected LogUtils() {
	}

	public static class NotCloseOutputStreamLogger extends ZqLogUtils.NotCloseOutputStreamLogger {
		private final String tag;

		public NotCloseOutputStreamLogger(String tag, PrintStream out) {
			super(out);
			this.tag = tag;
		}

		/**
		 * Holds this logger's lock for the whole entry.
		 */
		@Override
		public synchronized void d(String content) {
			// Delegates to the base class's two-argument d, prefixed with the tag given at
			// construction.
			d(tag, content);
		}
	}
}
