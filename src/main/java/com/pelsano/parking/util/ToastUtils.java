package com.pelsano.parking.util;

/** The app's toasts: zq.library's ToastUtils under the app's package. */
public class ToastUtils extends zq.library.android.utils.ToastUtils {
}
