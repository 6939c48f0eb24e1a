package zq.library.android.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; show(String) uses the application context given to init. */
public class ToastUtils {

	private static Context sContext;

	public static void init(Context context) {
		// Only the application context is kept, so this static field never holds an activity.
		sContext = context.getApplicationContext();
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * init must run first, or the toast gets the null context.
	 */
	public static void show(String text) {
		show(sContext, text);
	}
}
