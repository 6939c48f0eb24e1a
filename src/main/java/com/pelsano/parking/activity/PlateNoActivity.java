/*
 * Shows a titled page holding a WebView for plate information. The header's back arrow finishes
 * the activity, while the back key first walks the WebView's history.
 */
package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsano.parking.HeaderBuilder;
import com.pelsano.parking.R;

public class PlateNoActivity extends BaseActivity {
	private WebView webview;
	private String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plateno);

		new HeaderBuilder(this).setIv_arrow(true).setTv_header("车牌").setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview_plateno);
	}

	/**
	 * Turns on JavaScript, loads URL and installs a WebViewClient so that followed links stay
	 * inside this WebView.
	 */
	public void initWebView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(URL);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 有新的页面跳转，不用手机默认浏览器，用自带WebView打开
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { // 表示按返回键
			webview.goBack(); // 后退
			return true; // 已处理
		}
		// When the WebView has no history left, the default handling runs, which closes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}
}
