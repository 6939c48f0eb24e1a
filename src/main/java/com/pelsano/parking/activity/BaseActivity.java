/*
 * Base activity for the app's screens: it hides the action bar, runs one shared progress dialog
 * per screen, and, when the app leaves the foreground, uploads the usage counters kept in App.
 * showProgressDialog and onCancelProgressDialog share the static sProcessingId, so cancelling a
 * dialog marks the current request id for every subclass. openLink routes web view links between
 * the page view and the browser. finish also hides the soft keyboard.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelsano.parking.App;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.DataService;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

public class BaseActivity extends Activity {
	private ProgressDialog progDialog = null;
	private Timer tDismiss;
	/**
	 * Shared by all activities. It is positive while a request is running and negated once its
	 * dialog is cancelled. For example, 3 becomes -3 on cancel, and the next show turns it back to
	 * 3 and then 4.
	 */
	protected static long sProcessingId = 0;

	/**
	 * Passes the current id to onCancelProgressDialog so a subclass can tell which request the
	 * user abandoned.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			onCancelProgressDialog(sProcessingId);
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here, such as the window having no action bar, is ignored so the screen
		// still opens.
		try {
			this.getActionBar().hide();
		} catch (Throwable ex) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Upload only when the whole app went to the background, not when moving between its own
		// screens.
		if (!isAppOnForeground()) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String actionDate = df.format(System.currentTimeMillis());
			String userID = AppData.getLoginUserId();
			if (TextUtils.isEmpty(userID)) {
				// A visitor who is not logged in is reported with user id "0".
				userID = "0";
			}
			DataService.instance().requestUserActionCommit(AppData.getDeviceID(), userID, actionDate,
					App.personalInfoCount + "", App.walletUseCount + "", App.payCount + "", App.bookCount + "",
					App.msgUseCount + "", App.setupCount + "", App.searchCount + "", new DataService.IResult() {

						@Override
						public void onResult(int errorCode, String message) {
							// Counters are zeroed only after a 200 reply. On failure they keep
							// growing and are sent again at the next background stop.
							if (200 == errorCode) {
								App.bookCount = 0;
								App.msgUseCount = 0;
								App.payCount = 0;
								App.personalInfoCount = 0;
								App.walletUseCount = 0;
								App.setupCount = 0;
								App.searchCount = 0;
							}
						}
					});
		}

	}

	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The app counts as foreground only if a running process has exactly the package name and
		// foreground importance. A null process list gives false, which lets onStop upload.
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public void showProgressDialog(String sTitle, String sMsg) {
		// One dialog is reused per activity, so a second call only updates the title and message
		// of the dialog already showing.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setOnCancelListener(mOnCancelListener);
		progDialog.setTitle(sTitle);
		progDialog.setMessage(sMsg);
		progDialog.show();

		if (tDismiss == null) {
			tDismiss = new Timer();
		}

		// A cancelled (negated) id is flipped back before the increment, so each new request gets
		// a fresh positive id.
		if (sProcessingId < 0)
			sProcessingId = -sProcessingId;
		sProcessingId++;
	}

	public void dismissProgressDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	protected void onCancelProgressDialog(long processId) {
		// Negating marks the running request as cancelled. Subclasses override this to react to
		// cancellation.
		sProcessingId = -sProcessingId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// The timer is cancelled on destroy so its thread does not outlive the activity.
		if (tDismiss != null)
			tDismiss.cancel();
	}

	/**
	 * Opens a link of the gateway's own pages in the page view, which holds the script bridge; a
	 * link to any other site opens in the browser.
	 */
	protected boolean openLink(WebView view, String url) {
		if (url.startsWith(ConstConfig.GATEWAY_URL_NEW + "/"))
			view.loadUrl(url);
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Always reports the link as handled, whichever way it was opened.
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// The keyboard is hidden after finishing, using whatever view still has focus.
		hideInputMethod();
	}

	public void hideInputMethod() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currView = getCurrentFocus();
		if (currView != null && imm != null)
			imm.hideSoftInputFromWindow(currView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@SuppressLint("ShowToast")
	protected Toast getToast(String content) {
		// The toast is built long and centred but not shown; callers must call show().
		Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

}
