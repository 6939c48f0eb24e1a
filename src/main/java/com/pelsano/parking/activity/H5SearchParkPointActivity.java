/*
 * Shows the route back to a parked car in a web page. The launching intent supplies the page URL
 * and the plate number. When the URL is non-empty, the WebView is set up with JavaScript, storage
 * and zoom, and it loads a rewritten route-drawing URL that carries the plate. When the URL is
 * empty, the layout is shown but nothing is loaded, and webView and tv_header stay null.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 寻车点h5展示
 */
public class H5SearchParkPointActivity extends BaseActivity {

    private WebView webView = null;
    private TextView tv_header = null;
    private String plateNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchparkpoint);
        Intent in=getIntent();
        String url = in.getStringExtra("searchparkUrl");
        plateNo=in.getStringExtra("plateNo");
        if(!TextUtils.isEmpty(url)){
            tv_header = (TextView) findViewById(R.id.tv_header);
            webView = (WebView) findViewById(R.id.webview);
            WebSettings ws = webView.getSettings();
            // App cache, DOM storage and the database API are switched on, along with JavaScript,
            // for the route page's script.
            ws.setAppCacheEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setDatabaseEnabled(true);
            ws.setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            /**
             * 将地址中的 linkMain 换成 drawMobileLines，并在参数后追加 plateNo，显示寻车路径
             */
            try {
                // The URL is expected to contain a '?'. The first "linkMain" in the path becomes
                // "drawMobileLines", and the query after the '?' is kept with an encoded plate
                // appended. For example, "h/linkMain?id=5" with plate "A 1" loads
                // "h/drawMobileLines?id=5&plateNo=A+1".
                String[] urlPostdata=url.split("\\?");
                url =urlPostdata[0].replaceFirst("linkMain", "drawMobileLines");
                String plate= URLEncoder.encode(TextUtils.isEmpty(plateNo) ? "" : plateNo,"UTF-8");//车牌号为空时传空字符串
                webView.loadUrl(url+"?"+urlPostdata[1]+"&plateNo="+plate);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice; if it were, no page would load.
                e.printStackTrace();
            }
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this WebView and reported as handled, so navigation
                    // never leaves the screen.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error, the header shows the error text and the local 404 page
                    // replaces the failed one.
                    tv_header.setText(getResources().getString(R.string.error_title));
                    view.stopLoading();
                    view.clearView();
                    webView.loadUrl(URLConfig.H5_LOCAL_404);
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
        }
    }


    public void AboutUsBack(View v) {
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }

}
