/*
 * Downloads an update package over HTTP into temp.apk under the app's external files folder, shows
 * progress in a 300dp dialog, and installs it only if its package name and signing certificates
 * match the running app. The three download entry points share the singleton's dialog, progress
 * bar, target file and cancel flag. downloadApkThread and downloadApkByForce copy the body on a
 * plain thread through downUpdate or downUpdateForce. They report to mHandler with message 100
 * (progress value) and 200 (finished, with the Context as payload), while downloadApk runs the
 * same steps in an AsyncTask whose callbacks run on the main thread. checkUpgradeV2 asks the
 * server for a newer version code and, once the user confirms, starts downloadApk.
 */
package com.pelsano.parking.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import zq.library.android.utils.VersionUtils;

public class DownLoadApkUtil {

	/**
	 * Dialog of the most recent download. The key listeners, mHandler and downloadFailed all
	 * dismiss it through this field, so starting a new download replaces the dialog that an older
	 * task would close.
	 */
	private Dialog updateDialog;
	private ProgressBar mProgress;
	private Thread downThread;
	private File target;
	/**
	 * Cancel flag. It is set by the back-key handlers on the main thread and polled by the copy
	 * loops on the worker thread. Only downloadApkThread and downloadApk reset it;
	 * downloadApkByForce does not.
	 */
	private boolean isBreakDown = false;

	private static DownLoadApkUtil downLoadApkUtil;

	private DownLoadApkUtil() {
	}

	/**
	 * Lazily creates the single instance on the first call; the null check has no locking.
	 */
	public static DownLoadApkUtil getInstance() {
		if (downLoadApkUtil == null) {
			downLoadApkUtil = new DownLoadApkUtil();
		}
		return downLoadApkUtil;
	}

	/**
	 * 线程下载 支持退出下载
	 * 
	 * @param context
	 * @param urlstr
	 */
	public void downloadApkThread(final Context context, final String urlstr) {
		// Cleared first so that a cancel left over from an earlier download does not stop this
		// one.
		isBreakDown = false;
		updateDialog = new Dialog(context, R.style.dialog_show_style);
		updateDialog.show();
		updateDialog.setCanceledOnTouchOutside(false);

		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// A back-key release cancels the download: it raises the flag the copy loop polls,
				// closes the dialog and resets the bar. Returning false still lets the dialog
				// handle the key as it normally would.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					isBreakDown = true;
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
					if (mProgress != null) {
						mProgress.setProgress(0);
					}
				}
				return false;
			}
		});

		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.notification_content);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
		window.setLayout(DensityUtil.dip2px(context, 300), DensityUtil.dip2px(
				context, 300));

		mProgress = (ProgressBar) window.findViewById(R.id.pb);

		System.out.println("url:" + urlstr);

		// Every download goes to the same temp.apk in the app's own folder on external storage, so
		// a new download overwrites the previous one.
		String path = context.getExternalFilesDir(null).getAbsolutePath();

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		target = new File(file, "temp.apk");
		ToastUtils.show(context, "新版本已开始下载");
		// The copy runs off the main thread. Results come back through mHandler, because the
		// dialog and progress bar may only be touched on the main thread.
		downThread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = client.execute(new HttpGet(
							urlstr));
					// Any status other than 200 counts as a failure, and nothing is written to
					// target.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream inputStream = httpEntity.getContent();
						// getContentLength returns -1 when the server sends no length, and
						// downUpdate divides by this value to compute the percent.
						long updatesize = httpEntity.getContentLength();
						FileOutputStream fileOutputStream = new FileOutputStream(
								target);
						// A positive count covers both a finished copy and a cancelled one, so the
						// flag decides between installing (message 200) and resetting the bar
						// (message 100 with 0). When zero bytes were copied, no message is sent.
						if (downUpdate(updatesize, inputStream,
								fileOutputStream) > 0) {
							if (!isBreakDown) {
								Message m = Message.obtain();
								m.obj = context;
								m.what = 200;
								mHandler.sendMessage(m);
							} else {
								mHandler.post(new Runnable() {
									public void run() {
										ToastUtils.show(context, "已取消下载");
									}
								});
								Message m = Message.obtain();
								m.what = 100;
								m.obj = 0;
								mHandler.sendMessage(m);
							}
						}
						fileOutputStream.close();
						inputStream.close();
					} else {
						mHandler.post(downloadFailed(context));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.post(downloadFailed(context));
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.post(downloadFailed(context));
				}
			}
		};
		downThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first creates the singleton.
	 * The views it updates require that thread to be the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress value from downUpdate, downUpdateForce or the cancel path; obj holds an
			// Integer.
			case 100:
				int downloadCount = (Integer) msg.obj;
				mProgress.setProgress(downloadCount);
				break;
			// Download finished: obj carries the Context. The file is installed only if its
			// signatures match the running app; otherwise it is deleted, so a mismatching package
			// is not left in place.
			case 200:
				if (updateDialog != null) {
					updateDialog.dismiss();
				}
				Context mContext = (Context) msg.obj;
				if (isSignedLikeInstalledApp(mContext, target)) {
					VersionUtils.installApk(mContext, target);
				} else {
					target.delete();
					ToastUtils.show(mContext, "安装包校验失败,请重试");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and is signed with the same set of certificates as the installed app. Any
	 * exception yields false. Because the certificates are compared as sets, order is ignored: an
	 * archive signed by A and B matches an install signed by B and A.
	 */
	private static boolean isSignedLikeInstalledApp(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			Set<Signature> archiveSigs = new HashSet<Signature>(
					Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(
					Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Closes the download dialog, says the download failed and frees the back key; run on the
	 * main thread.
	 */
	private Runnable downloadFailed(final Context context) {
		return new Runnable() {
			public void run() {
				if (updateDialog != null) {
					updateDialog.dismiss();
				}
				ToastUtils.show(context, "下载新版本失败,请检测网络状态后重试");
				ConstConfig.ShieldBackKey = false;
			}
		};
	}

	/**
	 * AsyncTask下载 支持取消下载
	 */
	public void downloadApk(final Context context, final String urlstr) {
		// Same dialog and file setup as downloadApkThread, but the copy runs in downApkAsync and
		// no start toast is shown.
		isBreakDown = false;
		updateDialog = new Dialog(context, R.style.dialog_show_style);
		updateDialog.show();
		updateDialog.setCanceledOnTouchOutside(false);

		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					isBreakDown = true;
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
					if (mProgress != null) {
						mProgress.setProgress(0);
					}

					// Removes any queued finish (200) and progress (100) messages from mHandler;
					// only the thread-based downloads post these.
					mHandler.removeMessages(200);
					mHandler.removeMessages(100);
					ToastUtils.show(context, "已取消下载");
				}
				return false;
			}
		});

		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.notification_content);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
		window.setLayout(DensityUtil.dip2px(context, 300), DensityUtil.dip2px(
				context, 300));

		mProgress = (ProgressBar) window.findViewById(R.id.pb);

		System.out.println("url:" + urlstr);

		String path = context.getExternalFilesDir(null).getAbsolutePath();

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		target = new File(file, "temp.apk");
		new downApkAsync(context, urlstr).execute();
	}

	/**
	 * Copies the response body on a background thread and returns the number of bytes written.
	 * onPostExecute uses that number, together with the cancel flag, to choose between install,
	 * cancel and failure.
	 */
	class downApkAsync extends AsyncTask<Void, Integer, Long> {

		private String urlstr;
		private Context context;

		public downApkAsync(Context context, String urlstr) {
			this.context = context;
			this.urlstr = urlstr;
		}

		@Override
		protected Long doInBackground(Void... params) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = client.execute(new HttpGet(urlstr));
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream inputStream = httpEntity.getContent();
					long updatesize = httpEntity.getContentLength();
					FileOutputStream fileOutputStream = new FileOutputStream(
							target);
					byte[] buffer = new byte[1024];
					int readsize = 0;
					int downloadCount = 0;
					try {
						while ((readsize = inputStream.read(buffer)) > 0) {
							totalSize += readsize;
							fileOutputStream.write(buffer, 0, readsize);
							// Progress is published on the first chunk (value 2). After that it
							// rises by 2 only when the real percent exceeds the shown value by
							// more than 10. Example: for a 10000-byte file at 5000 bytes, 50 - 10
							// = 40 > 2, so 4 is shown, and the value climbs one step per 1024-byte
							// chunk.
							if (downloadCount == 0
									|| (int) (totalSize * 100 / updatesize) - 10 > downloadCount) {
								downloadCount += 2;
								publishProgress(downloadCount);
							}
							// Checked after the write, so one more chunk is stored before a cancel
							// takes effect.
							if (isBreakDown) {
								break;
							}
						}
						// Zeroing the count on cancel sends onPostExecute down the no-install
						// branch.
						if (isBreakDown == true)
							totalSize = 0;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
			}
			return totalSize;
		}

		/**
		 * Field of the task, declared after the method that fills it. Each task starts at 0, and
		 * doInBackground returns it.
		 */
		private long totalSize = 0;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// A result of 0 means a failed request, an empty body or a cancelled download, and no
			// install is attempted; unless cancelled, the dialog closes and says so. When the size is
			// positive and the user cancelled, the toast is shown here in addition to the one shown
			// by the back-key handler.
			if (result > 0) {
				if (!isBreakDown) {
					if (isSignedLikeInstalledApp(context, target)) {
						VersionUtils.installApk(context, target);
					} else {
						target.delete();
						ToastUtils.show(context, "安装包校验失败,请重试");
					}
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
				} else {
					ToastUtils.show(context, "已取消下载");
				}
			} else if (!isBreakDown) {
				downloadFailed(context).run();
			}

		}

	}

	/**
	 * Reads the whole stream into fileOutputStream and returns the byte count, posting progress as
	 * message 100 to mHandler. Both streams are closed here, so the caller's own close calls
	 * afterwards act on streams that are already closed.
	 */
	public long downUpdate(long updatesize, InputStream inputStream,
			FileOutputStream fileOutputStream) {
		long totalSize = 0;
		byte[] buffer = new byte[1024];
		int readsize = 0;
		int downloadCount = 0;
		try {
			// A read of 0 or -1 ends the loop. The chunk just read is counted and written before
			// the cancel flag is checked.
			while (true) {
				readsize = inputStream.read(buffer);
				System.out.println("readsize:  " + readsize + " totalSize:"
						+ totalSize);
				if (readsize <= 0) {
					break;
				}
				totalSize += readsize;
				fileOutputStream.write(buffer, 0, readsize);
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updatesize) - 10 > downloadCount) {
					downloadCount += 2;
					Message m = Message.obtain();
					m.what = 100;
					m.obj = downloadCount;
					mHandler.sendMessage(m);
				}
				if (isBreakDown) { // 是否中断下载
					break;
				}
			}
			System.out.println("isBreakDown:  " + isBreakDown + " totalSize:"
					+ totalSize);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalSize;
	}

	/**
	 * 强制不可以取消下载，异步实现
	 * 
	 * @param context
	 * @param urlstr
	 */
	public void downloadApkByForce(final Context context, final String urlstr) {
		// Unlike the other entry points, this does not clear isBreakDown, and downUpdateForce
		// never reads it.
		updateDialog = new Dialog(context, R.style.dialog_show_style);
		updateDialog.show();
		updateDialog.setCanceledOnTouchOutside(false);

		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes every back-key event, so the user cannot close the dialog; only the
				// finish or failure path dismisses it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.notification_content);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.popwin_nearpenson_anim_style);
		window.setLayout(DensityUtil.dip2px(context, 300), DensityUtil.dip2px(
				context, 300));

		mProgress = (ProgressBar) window.findViewById(R.id.pb);

		System.out.println("url:" + urlstr);

		String path = context.getExternalFilesDir(null).getAbsolutePath();

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		target = new File(file, "temp.apk");
		ToastUtils.show(context, "新版本已开始下载");
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = client.execute(new HttpGet(
							urlstr));
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream inputStream = httpEntity.getContent();
						long updatesize = httpEntity.getContentLength();
						FileOutputStream fileOutputStream = new FileOutputStream(
								target);
						// Any positive count goes straight to install through message 200; there
						// is no cancel branch here.
						if (downUpdateForce(updatesize, inputStream,
								fileOutputStream) > 0) {
							Message m = Message.obtain();
							m.obj = context;
							m.what = 200;
							mHandler.sendMessage(m);
						}
						fileOutputStream.close();
						inputStream.close();
					} else {
						mHandler.post(downloadFailed(context));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.post(downloadFailed(context));
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.post(downloadFailed(context));
				}
			}
		}.start();
	}

	/**
	 * Same copy and progress posting as downUpdate, but without the cancel check or logging. It
	 * also closes both streams itself, so the caller's later close calls act on closed streams.
	 */
	public long downUpdateForce(long updatesize, InputStream inputStream,
			FileOutputStream fileOutputStream) {
		long totalSize = 0;
		byte[] buffer = new byte[1024];
		int readsize = 0;
		int downloadCount = 0;
		try {
			while (((readsize = inputStream.read(buffer)) > 0)) {
				totalSize += readsize;
				fileOutputStream.write(buffer, 0, readsize);
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updatesize) - 10 > downloadCount) {
					downloadCount += 2;
					Message m = Message.obtain();
					m.what = 100;
					m.obj = downloadCount;
					mHandler.sendMessage(m);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalSize;
	}

	/**
	 * 自动检查更新
	 */
	public void checkUpgradeV2(final Context context, final boolean prompt) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// Reads the installed versionCode; an unknown package name lands in the outer catch
			// and nothing is requested.
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			final int currentVersionCode = packageInfo.versionCode;
			// Sends the current version code with the fixed arguments 3 and "11". The callback
			// reads the server's answer from DataService.instance().mUpdateApkRes.
			DataService.instance().requestCheckUpdateV2(currentVersionCode, 3,
					"11", new DataService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								try {
									// The server version arrives as a string. A non-numeric value
									// ends up in the catch below and is reported as no new
									// version.
									final int mNewVersionCode = Integer
											.parseInt(DataService.instance().mUpdateApkRes.appVersion);
									// Only a strictly higher code offers the update. An equal or
									// lower code shows the up-to-date toast, and only when prompt
									// is set.
									if (mNewVersionCode > currentVersionCode) {
										UpdateDialog.getInstance()
												.updateForceDialog(context,
														"", "当前检测到新版本，更新有惊喜",
														"下次提醒", "立即下载",
														false, false,
														new UpdateDialog.UpdateListener() {

															@Override
															public void comfirm() {
																DownLoadApkUtil
																		.getInstance()
																		.downloadApk(
																				context,
																				DataService
																						.instance().mUpdateApkRes.appDownloadUrl);
															}

															@Override
															public void cancel() {
																// Declining stores the offered version code through
																// AppData.setIgnoreVersion.
																AppData.setIgnoreVersion(mNewVersionCode
																		+ "");
															}
														});
									} else {
										if (prompt) {
											ToastUtils.show(context, "当前已是最新版本~");
										}
									}
								} catch (Exception e) {
									if (prompt) {
										ToastUtils.show(context, "未检测到新版本");
									}
									System.out.println("服务器配置错误"); // 服务器VersionCode配置错误
								}
							} else {
								// Request failures are toasted whether or not prompt is set.
								ToastUtils.show(context, "检测新版本失败："
										+ errorMsg);
							}
						}
					});
		} catch (Exception e) {
		}
	}

}
