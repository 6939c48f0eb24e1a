package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;

/** The start advertisement's page ("adurlAddress"); closing it goes on to the map. */
public class H5AdvertisementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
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
				view.stopLoading();
				view.loadUrl(URLConfig.H5_LOCAL_ADV);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("adurlAddress"));
	}

	@Override
	public void finish() {
		startActivity(new Intent(this, MapActivity.class));
		super.finish();
	}
}
