/*
 * Hosts a city-picker web page and exposes this activity to the page's script as "$$". The page
 * calls initData to receive, through its view function, the city list as JSON together with the
 * manually chosen city name, the current location's city name and its coordinates. When the user
 * picks a city, selectCity stores the choice, moves the shared map's camera and opens MapActivity.
 * The city list is taken from DataService's cached result and requested only when that cache is
 * null.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ZqViewUtils;

/**
 * h5城市列表展示
 */
public class H5CityListActivity extends BaseActivity
{
    private WebView webView = null;
    private TextView tv_header = null;

    /**
     * These hold the values last sent to the page. Without a known location, the name stays empty
     * and both coordinates stay 0.0.
     */
    String reJson = "";
    String gpsName = "";
    double gpslat = 0.0d;
    double gpslon = 0.0d;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list_h5);
        ZqViewUtils.autoFindViews(this);
        tv_header = (TextView) findViewById(R.id.tv_header);
        webView = (WebView) findViewById(R.id.webview);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The bridge is registered before the page loads, so its script can reach "$$" from the
        // start.
        webView.addJavascriptInterface(this, "$$");

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(URLConfig.H5_CITY_LIST_URL);

        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Link handling is delegated to the inherited openLink.
                return openLink(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // On a load error, the header shows the error text and the local 404 page replaces
                // the failed one.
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

    /**
     * 初始化城市列表数据并传给页面
     */
    @JavascriptInterface
    public void initData()
    {
        // Bridge calls arrive off the UI thread, so the WebView work is posted with runOnUiThread,
        // which is where loadUrl has to be called.
        showProgressDialog(null, "加载中，请稍后...");
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                if (null != MapAssistant.mCurrentLocation)
                {
                    gpsName = MapAssistant.mCurrentLocation.getCity();
                    gpslat = MapAssistant.mCurrentLocation.getLatitude();
                    gpslon = MapAssistant.mCurrentLocation.getLongitude();
                }

                // Cached path: the list already held by DataService is sent right away, with no
                // request.
                if (null != DataService.instance().mGetCityListRes)
                {
                    dismissProgressDialog();
                    reJson = DataService.instance().gson.toJson(DataService.instance().mGetCityListRes);
                    // Each string is turned into a quoted, escaped JS literal by toJsString, while
                    // the coordinates are appended raw. With no location known, the call ends with
                    // "", 0.0, 0.0.
                    webView.loadUrl("javascript:view(" + toJsString(reJson) + "," + toJsString(AppData.getManualCityName("")) + "," + toJsString(StringUtils.clearNullString(gpsName)) + "," + gpslat + "," + gpslon + ")");
                } else
                {
                    // 获取城市列表信息
                    DataService.instance().getCityList(new DataService.IResult()
                    {

                        @Override
                        public void onResult(int errorCode, String errorMsg)
                        {
                            dismissProgressDialog();
                            // On a non-200 code the page is never called. On 200 with a null
                            // result, reJson keeps its previous value, which starts out as the
                            // empty string.
                            if (200 == errorCode)
                            {
                                if (null != DataService.instance().mGetCityListRes)
                                {
                                    reJson = DataService.instance().gson.toJson(DataService.instance().mGetCityListRes);
                                }
                                webView.loadUrl("javascript:view(" + toJsString(reJson) + "," + toJsString(AppData.getManualCityName("")) + "," + toJsString(StringUtils.clearNullString(gpsName)) + "," + gpslat + "," + gpslon + ")");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 选取当前城市
     *
     * @param cityName
     * @param lat
     * @param lon
     */
    @JavascriptInterface
    public void selectCity(final String cityName, final double lat, final double lon)
    {
        // Saves the chosen city and coordinates, centres the shared map on them, and opens the map
        // screen. finish then removes this list from the back stack.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AppData.setManualCityLatLng(cityName, lat, lon);
                ConstConfig.mMapAssistant.animateCamera(lat, lon);

                startActivity(new Intent(H5CityListActivity.this, MapActivity.class));
                finish();
            }
        });

    }

    /**
     * Closes the screen; the transition override comes after finish so it applies to this exit.
     */
    public void AboutUsBack(View v)
    {
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }

    /**
     * Gson serialises a bare string as a JSON string literal, which is also valid JS. For example,
     * a"b becomes "a\"b", and null is sent as "".
     */
    private static String toJsString(String value)
    {
        return DataService.instance().gson.toJson(value == null ? "" : value);
    }

}
