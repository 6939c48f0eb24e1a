package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;

/** About us: the H5 page, or the local 404 page when it can't be loaded. */
public class H5AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_h5);
		final TextView tv_header = (TextView) findViewById(R.id.tv_header);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				tv_header.setText(getResources().getString(R.string.error_title));
				view.stopLoading();
				view.loadUrl(URLConfig.H5_LOCAL_404);
			}
		});
		webView.loadUrl(URLConfig.H5_ABOUTUS_URL);
	}
}
