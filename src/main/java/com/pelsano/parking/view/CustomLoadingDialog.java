/*
 * Builds a translucent loading dialog from an inflated layout that holds a spinning image and a
 * message, and lets callers change that message later. loadingDialog keeps the message view in a
 * static field, so setTipText changes whichever dialog was built most recently. setTipText needs
 * loadingDialog to have run at least once first.
 */
package com.pelsano.parking.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.util.StringUtils;

public class CustomLoadingDialog {
	/**
	 * Null until the first loadingDialog call; each later call overwrites it, so only the newest
	 * dialog's text can be reached here.
	 */
	private static TextView tipTextView = null;

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog loadingDialog(Context context, String msg) {
		// 首先得到整个View
		View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_loading, null);
		// 获取整个布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.customloading_dialog_view);
		// 页面中显示文本
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.customloading_img);
		tipTextView = (TextView) v.findViewById(R.id.customloading_tipText);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.customloading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.custom_loading_dialog);
		
		// 用于配置背景的透明度
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		// Alpha 0.8 makes the whole dialog window 80% opaque.
		lp.alpha = 0.8f;
		loadingDialog.getWindow().setAttributes(lp);
		// Cancelable, so the back key dismisses the dialog.
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	public static void setTipText(String tip) {

		// A null or empty tip is ignored and the previous text stays.
		if (!StringUtils.isNullOrEmpty(tip)) {
			tipTextView.setText(tip);
		}

	}

}
