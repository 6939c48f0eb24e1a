/*
 * Displays the user agreement page from URLConfig.H5_AGREEMENT_URL in a WebView with JavaScript
 * enabled and caching off, and copies each page's title into the header text. Links open in the
 * same WebView, and Umeng page tracking runs in onResume and onPause.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;
import com.umeng.analytics.MobclickAgent;

public class UserAgreementActivity extends Activity {
	private WebView mAgreement;
	private ImageView ivBack;
	private TextView tvHeader;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_agreement);
		
		ivBack =(ImageView)findViewById(R.id.ivBack);
		tvHeader = (TextView)findViewById(R.id.tv_header);
        mAgreement = (WebView) findViewById(R.id.wv_agreement);
        // The header has no fixed text. It takes the title each loaded page reports, so it updates
        // again after the user follows a link.
        WebChromeClient wvcc = new WebChromeClient(){
        	@Override
        	public void onReceivedTitle(WebView view, String title){
        		super.onReceivedTitle(view, title);
        		Log.d("DWS", "TITLE="+title);
        		tvHeader.setText(title);
        	}
        };
        mAgreement.setWebChromeClient(wvcc);
        mAgreement.getSettings().setJavaScriptEnabled(true);
        //设置WebView属性，能够执行Javascript脚本 
        //加载需要显示的网页 
        WebViewClient wvc = new WebViewClient(){
        	// Loading the URL here and returning true keeps navigation inside this WebView instead
        	// of handing the link to another app.
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		mAgreement.loadUrl(url);
        		return true;
        	}        	
        };
        mAgreement.setWebViewClient(wvc);
        // LOAD_NO_CACHE makes every load go to the network, so changes to the agreement page
        // appear on the next visit.
        mAgreement.getSettings().setCacheMode(mAgreement .getSettings().LOAD_NO_CACHE);
        mAgreement.loadUrl(URLConfig.H5_AGREEMENT_URL);
	}
	
	/**
	 * Takes a View so it can serve as a click handler. It closes the screen with the same slide
	 * animation that SubsListActivity's back button uses.
	 */
	public void UserAgreementBack(View v) {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}


	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserAgreementActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserAgreementActivity");
		MobclickAgent.onPause(this);
	}
}
