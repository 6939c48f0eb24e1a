/*
 * Gathers build, telephony and secure-settings values as "key = value" lines under bracketed
 * section headers, and writes them to the log or to a file. getBuildInfo, getTelephonyInfo and
 * getSecureInfo each build one section through kvStr. printToLog and printToFile both emit the
 * three sections in that order.
 */
package zq.library.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设备信息类 .
 * <p>
 * 记载设备各项基本参数
 */
public class DeviceInfo {
	
	/**
	 * Each section goes to its own log tag at info level, so the sections can be filtered
	 * separately.
	 */
	public static void printToLog(final Context c) {
		Log.i("DeviceInfo.BuildInfo", DeviceInfo.getBuildInfo());
		Log.i("DeviceInfo.TelephonyInfo", DeviceInfo.getTelephonyInfo(c));
		Log.i("DeviceInfo.SecureInfo", DeviceInfo.getSecureInfo(c));
	}
	
	/**
	 * Replaces any existing file contents. IO errors are printed and not thrown, and a failed
	 * write skips close.
	 */
	public static void printToFile(final Context c, final File filename) {
		try {
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(filename));
			// getBytes uses the platform default charset. The DataOutputStream only passes these
			// bytes through unchanged.
			out.write(DeviceInfo.getBuildInfo().getBytes());
			out.write(DeviceInfo.getTelephonyInfo(c).getBytes());
			out.write(DeviceInfo.getSecureInfo(c).getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("InlinedApi")
	public static String getBuildInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n[Build]\n");
		sb.append(kvStr("ID", Build.ID));                                                // 修订版本列表
		sb.append(kvStr("DISPLAY", Build.DISPLAY));                                      // 显示给用户看的内部版本号
		sb.append(kvStr("PRODUCT", Build.PRODUCT));                                      // 整个产品的名称
		sb.append(kvStr("DEVICE", Build.DEVICE));                                        // 设备参数
		sb.append(kvStr("BOARD", Build.BOARD));                                          // 主板
		sb.append(kvStr("CPU_ABI", Build.CPU_ABI));                                      // CPU指令集
		sb.append(kvStr("CPU_ABI2", Build.CPU_ABI2));                                    // 辅助CPU指令集
		sb.append(kvStr("MANUFACTURER", Build.MANUFACTURER));                            // 设备厂商
		sb.append(kvStr("BRAND", Build.BRAND));                                          // 设备品牌
		sb.append(kvStr("MODEL", Build.MODEL));                                          // 设备型号
		sb.append(kvStr("BOOTLOADER", Build.BOOTLOADER));
		sb.append(kvStr("HARDWARE", Build.HARDWARE));
		// Build.SERIAL is read only from Gingerbread on, so on older systems the SERIAL line is
		// left out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sb.append(kvStr("SERIAL", Build.SERIAL));
		}
		sb.append(kvStr("TYPE", Build.TYPE));                                            // 编译类型
		sb.append(kvStr("TAGS", Build.TAGS));                                            // 编译标签
		sb.append(kvStr("FINGERPRINT", Build.FINGERPRINT));                              // 编译指纹
		// Build.TIME is in milliseconds since the epoch and is turned into text by string
		// concatenation.
		sb.append(kvStr("TIME", Build.TIME + ""));                                       // 编译时间戳
		sb.append(kvStr("USER", Build.USER));                                            // 用户名
		sb.append(kvStr("HOST", Build.HOST));                                            // 编译主机名
		sb.append("\n[Build.VERSION]\n");
		sb.append(kvStr("BRAND", Build.VERSION.INCREMENTAL));
		sb.append(kvStr("RELEASE", Build.VERSION.RELEASE));                              // 系统版本号
		sb.append(kvStr("SDK_INT", Build.VERSION.SDK_INT + ""));                         // SDK版本号
		sb.append(kvStr("CODENAME", Build.VERSION.CODENAME));
		return sb.toString();
	}
	
	public static String getTelephonyInfo(final Context context) {
		// Several of the TelephonyManager getters below need the phone-state permission. Without
		// it Android throws a SecurityException, which this method does not catch.
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final StringBuilder sb = new StringBuilder();
		sb.append("\n[TelephonyInfo]\n");
		sb.append(kvStr("DeviceId(IMEI)", tm.getDeviceId()));
		sb.append(kvStr("DeviceSoftwareVersion", tm.getDeviceSoftwareVersion()));
		sb.append(kvStr("Line1Number", tm.getLine1Number()));
		sb.append(kvStr("NetworkCountryIso", tm.getNetworkCountryIso()));
		sb.append(kvStr("NetworkOperator", tm.getNetworkOperator()));
		sb.append(kvStr("NetworkOperatorName", tm.getNetworkOperatorName()));
		sb.append(kvStr("NetworkType", tm.getNetworkType() + ""));
		sb.append(kvStr("PhoneType", tm.getPhoneType() + ""));
		sb.append(kvStr("SimCountryIso", tm.getSimCountryIso()));
		sb.append(kvStr("SimOperator", tm.getSimOperator()));
		sb.append(kvStr("SimOperatorName", tm.getSimOperatorName()));
		sb.append(kvStr("SimSerialNumber", tm.getSimSerialNumber()));
		sb.append(kvStr("SimState", tm.getSimState() + ""));
		sb.append(kvStr("SubscriberId(IMSI)", tm.getSubscriberId()));
		sb.append(kvStr("VoiceMailNumber", tm.getVoiceMailNumber()));
		return sb.toString();
	}
	
	public static String getSecureInfo(final Context context) {
		final ContentResolver cr = context.getContentResolver();
		final StringBuilder sb = new StringBuilder();
		sb.append("\n[SecureInfo]\n");
		// ANDROID_ID is read through the content resolver from the secure settings table.
		sb.append(kvStr("ANDROID_ID", Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID)));
		return sb.toString();
	}
	
	/**
	 * String.format renders a null value as the text "null", so missing values still produce a
	 * line.
	 */
	public static String kvStr(String k, String v) {
		return String.format("%s = %s\n", k, v);
	}
}
