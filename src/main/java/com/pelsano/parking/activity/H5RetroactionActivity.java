/*
 * Shows a feedback form as a web page that reaches this activity through "$$". When the page calls
 * submitData, the contact text is checked and falls back to the login phone when empty. The
 * feedback is then sent through ParkService along with the device id, login phone and default
 * bound plate. The screen closes on success and stays open with a failure toast otherwise.
 */
package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;

public class H5RetroactionActivity extends BaseActivity
{
    private WebView webView = null;
    private TextView tv_header = null;
    /**
     * The contact actually sent; it is overwritten on every submit before the request starts.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retroaction_h5);
        webView = (WebView) findViewById(R.id.webview);
        tv_header = (TextView) findViewById(R.id.tv_header);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(URLConfig.H5_RETROACTION_URL);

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

    /**
     * 提交
     */
    @JavascriptInterface
    public void submitData(String contact, final String content)
    {
        phone = contact;
        // An empty contact is replaced by the login phone. A non-empty one over 30 characters is
        // rejected with a toast and nothing is sent, so 30 characters pass and 31 do not.
        if (StringUtils.isNullOrEmpty(contact))
        {
            phone = AppData.getLoginPhone();
        }
        else
        {
            if (contact.length() > 30)
            {
                ToastUtils.show(H5RetroactionActivity.this, "联系方式输入长度在30个字符以内~");
                return;
            }
        }

        showProgressDialog(null, "发送中，请稍候");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                // Argument order matters: device id, login phone, default plate, the chosen
                // contact, then the content.
                ParkService.instance().requestRetrocation(AppData.getDeviceID(), AppData.getLoginPhone(), AppData.getBindPlateNoDefault(), phone, content, new ParkService.IResult()
                {

                    @Override
                    public void onResult(int errorCode, String desc)
                    {
                        dismissProgressDialog();
                        // Only code 200 counts as success and closes the form; any other code
                        // leaves it open so the user can resend.
                        if (errorCode == 200)
                        {
                            ToastUtils.show(H5RetroactionActivity.this, "您的宝贵意见已送达~");
                            finish();
                        }
                        else
                        {
                            ToastUtils.show(H5RetroactionActivity.this, "发送失败！");
                        }
                    }
                });
            }
        });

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
