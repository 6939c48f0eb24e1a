/*
 * Shows one user message in a web page: the UserMessage passed in the Intent is kept and, when the
 * page's script calls showDetail through the "$$" bridge, it is serialized and handed to the
 * page's showDetail function. Load errors swap in the local error page and close any progress
 * dialog. Any key or the header back action finishes the activity.
 */
package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.data.UserMessage;

public class H5UserMessageDetailActivity extends BaseActivity{

    //  网页控件
    private WebView webView = null;
    private TextView tv_header = null;

    private UserMessage userMessage;

    public static final int USER_CANCLE_PAY = 6001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage_detail_h5);

        // An absent extra yields null, which Gson then serializes as null.
        userMessage = (UserMessage) getIntent().getSerializableExtra("userMessage");

        webView = (WebView)findViewById(R.id.webview);
        tv_header = (TextView)findViewById(R.id.tv_header);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //允许脚本使用
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载消息详情页
        webView.loadUrl(URLConfig.H5_USERMESSAGE_DETAIL_URL);
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                tv_header.setText(getResources().getString(R.string.error_title));
                view.stopLoading();  //停止加载当前页面
                view.clearView();    //清除当前页面显示的内容即为空白
                //加载本地的一个静态错误页面
                webView.loadUrl(URLConfig.H5_LOCAL_404);
                // Closes any dialog that was open when the load failed.
                dismissProgressDialog();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * 获取消息详情，并显示
     */
    @JavascriptInterface
    public void showDetail()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        showProgressDialog(null, "加载中，请稍后...");
        // Encoded twice: the inner toJson gives the message's JSON text, and the outer wraps that
        // text as a quoted JavaScript string, so {"a":1} arrives as "{\"a\":1}" and the page must
        // parse it itself.
        webView.loadUrl("javascript:showDetail(" + DataService.instance().gson.toJson(DataService.instance().gson.toJson(userMessage)) + ")");
        dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key finishes the activity; false leaves the event unconsumed.
        finish();
        return false;
    }

    public void AboutUsBack(View view)
    {
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }

}
