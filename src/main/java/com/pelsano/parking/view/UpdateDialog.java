/*
 * Shows a centered 300x300dp alert dialog built from a custom layout, with an optional title, a
 * message and two buttons that report to an UpdateListener. Each call creates and shows a new
 * dialog, and the instance from getInstance holds no fields of its own.
 */
package com.pelsano.parking.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.util.DensityUtil;

public class UpdateDialog{

	/**
	 * A single shared instance; each dialog's buttons dismiss that dialog.
	 */
	private static UpdateDialog updateDialog;

	public static UpdateDialog getInstance(){
		if (updateDialog==null) {
			updateDialog = new UpdateDialog();
		}
		return updateDialog; 
	}

	public void updateForceDialog(Context context ,String tv_title,String hint,String cancelStr,String comfirmStr ,final boolean isGone,final boolean isNotBack,final UpdateListener listener){

		// Window content is set after show(), once the AlertDialog has installed its own layout,
		// so the custom layout replaces it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// 点击外部是否消失
		dlg.setCanceledOnTouchOutside(isGone);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// With isNotBack set, the back key is consumed and cannot dismiss the dialog;
				// returning false leaves the default handling in place.
				if((keyCode ==KeyEvent.KEYCODE_BACK)&&isNotBack){
					return true;
				}else{
					return false; //默认返回 false
				}
			}
		});
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_exitlogin);
		window.setGravity(Gravity.CENTER);
		// 利用style文件给window添加样式,设置入场和出场动画
		window.setWindowAnimations(R.style.versionupdatestyle);
		window.setLayout(DensityUtil.dip2px(context, 300),
				DensityUtil.dip2px(context, 300));

		TextView tv_backlogin=(TextView) window.findViewById(R.id.tv_backlogin);
		TextView tv_hint=(TextView) window.findViewById(R.id.tv_hint);
		// A null or empty title hides the title view; empty button labels keep the layout's
		// default text.
		if (TextUtils.isEmpty(tv_title)) {
			tv_backlogin.setVisibility(View.GONE);
		}else{
			tv_backlogin.setText(tv_title);
		}
		tv_hint.setText(hint);//内容
		TextView tv_cancel=(TextView) window.findViewById(R.id.tv_cancel);//取消
		if (!TextUtils.isEmpty(cancelStr)) {
			tv_cancel.setText(cancelStr);
		}

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons call the listener before dismissing, with no null check, so a
				// listener must be passed.
				listener.cancel();
				dlg.dismiss();
			}
		});
		TextView tv_comfirm=(TextView) window.findViewById(R.id.tv_comfirm);//确定
		if (!TextUtils.isEmpty(comfirmStr)) {
			tv_comfirm.setText(comfirmStr);
		}
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.comfirm();
				dlg.dismiss();
			}
		});
	}

	public interface UpdateListener{

		void cancel();

		void comfirm();

	}

}
