/*
 * Shows a parking lot's details in a web page. The park id, code and name come from the launching
 * intent's serializable extras. The page sees this activity as "$$" and calls showDetail to have
 * the details requested by id through DataService; the result is passed back to the page's own
 * showDetail function as a JSON string. The page calls toSubs to close this screen and open
 * SubsActivity with the park code and name.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.ParkDetailRes;

/**
 * h5停车场信息展示
 */
public class H5ParkingInfoActivity extends BaseActivity
{
    private WebView webView = null;
    private TextView tv_header = null;

    /**
     * Replaced in onCreate by the "parkId" extra, which is null if the intent lacks it.
     */
    private String parkId = "";
    private String parkCode;
    private String parkName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_info_h5);
        Intent intent = getIntent();
        parkId = (String) intent.getSerializableExtra("parkId");
        parkCode = (String) intent.getSerializableExtra("parkCode");
        parkName = (String) intent.getSerializableExtra("parkName");
        webView = (WebView) findViewById(R.id.webview);
        tv_header = (TextView) findViewById(R.id.tv_header);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Registered before loadUrl so the page's script can call showDetail and toSubs.
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(URLConfig.H5_PARING_INFO_URL);

        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return openLink(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                tv_header.setText(getResources().getString(R.string.error_title));
                view.stopLoading();
                view.clearView();
                webView.loadUrl(URLConfig.H5_LOCAL_404);
            }

        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
            }
        });

    }

    @JavascriptInterface
    public void showDetail()
    {

        // The request is started on the UI thread because its callback calls webView.loadUrl.
        showProgressDialog(null, "加载中，请稍后...");
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                DataService.instance().ParkDetail(parkId, new DataService.IResult()
                {

                    @Override
                    public void onResult(int errorCode, String errorMsg)
                    {
                        dismissProgressDialog();
                        // On a non-200 code or a null response, only the dialog is dismissed and
                        // the page gets nothing.
                        if (200 == errorCode)
                        {
                            ParkDetailRes mParkDetailRes = DataService.instance().mParkDetailRes;
                            if (null != mParkDetailRes)
                            {
                                String reJson = DataService.instance().gson.toJson(mParkDetailRes);
                                Log.i("info-currList", reJson);
                                // The response is serialised twice, first to JSON text and then to
                                // a JS string literal, so the page receives a string to parse. For
                                // example, {"id":"7"} is passed as "{\"id\":\"7\"}".
                                webView.loadUrl("javascript:showDetail(" + DataService.instance().gson.toJson(reJson) + ")");
                            }
                        }
                    }
                });

            }
        });

    }

    @JavascriptInterface
    public void toSubs()
    {
        // This screen is closed before SubsActivity starts, and only the code and name are passed
        // on, not the id.
        finish();
        Intent intent = new Intent(H5ParkingInfoActivity.this, SubsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parkCode", parkCode);
        bundle.putSerializable("parkName", parkName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void AboutUsBack(View v)
    {
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
