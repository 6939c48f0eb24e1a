/*
 * Hosts the web page for paying a parking reservation and connects it to native code through a
 * JavaScript bridge named "$$". The page first calls querySubsFee to receive the booking details
 * taken from the launching Intent. It then calls submitSubsOrder, which has ParkService create the
 * order; on success an Alipay PayTask runs on its own thread and posts its raw result to mHandler,
 * which reads the status on the UI thread. The isClose flag is shared by these callbacks and
 * decides whether closing the page opens SubsListActivity before finishing. Load errors replace
 * the page with a local error page.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.alipay.PayResult;

public class H5SubsFeeActivity extends BaseActivity{

    //  网页控件
    private WebView webView = null;
    private TextView tv_header = null;

    /**
     * Filled from Intent extras by querySubsFee; until then they are empty strings, and
     * submitSubsOrder reads them, so the page must call querySubsFee first.
     */
    private String plate = "";
    private String parkName = "";
    private String startTime = "";
    private String endTime = "";
    private String parkCode = "";
    private String cityCode = "";
    private String cityName = "";

    /**
     * Starts true and is set false when an order attempt returns or a payment succeeds; while
     * false, closing the page opens SubsListActivity before finishing.
     */
    private boolean isClose = true;

    /**
     * Raw result string taken from the Intent and passed, JSON-quoted, as the first argument to
     * the page's querySubsFee.
     */
    private String querySubsFeeRes = "";

    /**
     * Message code that tags Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int REQUEST_ALIPAY_ACTIVITY = 102;

    public static final int USER_CANCLE_PAY = 6001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_payfee_h5);


        webView = (WebView)findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this activity's @JavascriptInterface methods to page scripts as "$$"; methods
        // without the annotation cannot be called from the page.
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        tv_header = (TextView)findViewById(R.id.tv_header);
        //允许脚本使用
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载预约缴费页
        webView.loadUrl(URLConfig.H5_QUERYSUBSFEE_RESERVATION_URL);
        webView.setWebViewClient(new WebViewClient(){
            // Link handling goes through openLink, whose return value tells the WebView whether
            // the URL was handled in native code instead of being loaded.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                // On a load error the header shows the error title, and the WebView is stopped,
                // blanked and pointed at the bundled error page.
                tv_header.setText(getResources().getString(R.string.error_title));
                view.stopLoading();  //停止加载当前页面
                view.clearView();    //清除当前页面显示的内容即为空白
                //加载本地的一个静态错误页面
                webView.loadUrl(URLConfig.H5_LOCAL_404);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * 获取查询信息
     */
    @JavascriptInterface
    public void querySubsFee()
    {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread, where loadUrl and the dialogs must run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        showProgressDialog(null, "加载中，请稍后...");
        Intent intent = getIntent();
        // Each extra is cast to String; an extra that is absent comes back as null.
        plate = (String) intent.getSerializableExtra("plate");
        parkName = (String) intent.getSerializableExtra("parkName");
        startTime = (String) intent.getSerializableExtra("startTime");
        endTime = (String) intent.getSerializableExtra("endTime");
        parkCode = (String) intent.getSerializableExtra("parkCode");
        cityCode = (String) intent.getSerializableExtra("cityCode");
        cityName = (String) intent.getSerializableExtra("cityName");
        querySubsFeeRes = (String) intent.getSerializableExtra("querySubsFeeRes");
        Log.i("wangcheng", plate);
        Log.i("wangcheng", parkName);
        Log.i("wangcheng", startTime);
        Log.i("wangcheng", endTime);
        Log.i("wangcheng", parkCode);
        Log.i("wangcheng", cityCode);
        Log.i("wangcheng", cityName);
        Gson gson = DataService.instance().gson;
        // Gson.toJson turns each string into a quoted, escaped JavaScript literal, and the times
        // become numbers via DateUtil with pattern "yyyy-MM-dd HH:mm", so the call reads
        // querySubsFee("res","park","plate",start,end).
        webView.loadUrl("javascript:querySubsFee(" + gson.toJson(querySubsFeeRes)+","+gson.toJson(parkName) +
                ","+gson.toJson(plate) +","+ gson.toJson(DateUtil.getLongDateToString(startTime,"yyyy-MM-dd HH:mm"))+
                ","+ gson.toJson(DateUtil.getLongDateToString(endTime,"yyyy-MM-dd HH:mm")) + ")");
        // The script is only queued at this point, so the dialog covers just this synchronous
        // work.
        dismissProgressDialog();
            }
        });
    }

    /**
     * 创建订单
     */
    @JavascriptInterface
    public void CreateOrder()
    {

    }


    /**
     * 获取创建订单信息
     */
    @JavascriptInterface
    public void submitSubsOrder(final long subsFee,final long parkFee)
    {
        // The dialog is requested on the bridge thread before the request is posted to the UI
        // thread.
        showProgressDialog(null, "正在生成订单，请稍等...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The times are converted again from the stored strings with the same pattern used
                // in querySubsFee, so the order gets the values the page showed.
                final long endTime_long = DateUtil.getLongDateToString(endTime,"yyyy-MM-dd HH:mm");
                final long startTime_long = DateUtil.getLongDateToString(startTime,"yyyy-MM-dd HH:mm");
                // The callback carries only a code and message; the created order is read from
                // ParkService's shared mSubmitAppiontmentResponse field.
                ParkService.instance().requesetSubmitAppiontment(parkCode,cityCode,cityName,plate,startTime_long,
                        endTime_long,subsFee,parkFee,
                        new ParkService.IResult() {
                            @Override
                            public void onResult(int errorCode, String errorMsg) {

                                // 200 is the only success code; any other shows errorMsg as a
                                // toast.
                                if(errorCode == 200)
                                {
                                    App.payCount++;
                                    final String SubsTitle = ParkService.instance().mSubmitAppiontmentResponse.response.bizContent.SubsTitle;
                                    String Subject = null;
                                    // When the title is empty or the literal "undefined", a
                                    // subject is built from the order's SerialNumber.
                                    if (StringUtils.isNullOrEmpty(SubsTitle) || "undefined".equalsIgnoreCase(SubsTitle))
                                    {
                                        Subject = "预约停车(" + ParkService.instance().mSubmitAppiontmentResponse.response.bizContent.SerialNumber + ")";
                                    }

                                    // PayTask.pay blocks until the user finishes in Alipay, so it
                                    // runs on its own thread and hands the result string to
                                    // mHandler in a SDK_PAY_FLAG message.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            String payInfo = AlipayUtil.getSubFeeAlipayIntent(H5SubsFeeActivity.this, ParkService.instance().mSubmitAppiontmentResponse);
                                            PayTask alipay = new PayTask(H5SubsFeeActivity.this);
                                            // 调用支付接口，获取支付结果
                                            String result = alipay.pay(payInfo);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    // The dialog closes and the page button is reset with
                                    // changeSubBtn(0) once the payment thread starts, without
                                    // waiting for the payment result.
                                    dismissProgressDialog();
                                    isClose = false;
                                    webView.loadUrl("javascript:changeSubBtn(" + 0 + ")");

                                }else {
                                    // The failure path leaves the page in the same state as the
                                    // success path: dialog closed, isClose false, changeSubBtn(0).
                                    dismissProgressDialog();
                                    ToastUtils.show(H5SubsFeeActivity.this,errorMsg);
                                    isClose = false;
                                    webView.loadUrl("javascript:changeSubBtn(" + 0 + ")");

                                }
                            }

                        });

            }

        });
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, here the UI thread that
     * creates the activity, so handleMessage can touch the WebView.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses Alipay's raw string; only status "9000" is acted on, and
                    // any other status, cancellation included, leaves the page as it is.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Because isClose is cleared just above, the check below takes the else
                        // branch and the page receives changeSubBtn(0); a later close will also
                        // open SubsListActivity.
                        isClose = false;
                        ToastUtils.show(H5SubsFeeActivity.this, "支付成功");
                        if(isClose) {
                            webView.loadUrl("javascript:changeSubBtn(" + 1 + ")");
                        }else {
                            webView.loadUrl("javascript:changeSubBtn(" + 0 + ")");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not just Back: the activity finishes and false marks the event as
        // not consumed.
        finish();
        return false;
    }


    /**
     * 关闭支付页面js回调
     */
    @JavascriptInterface
    public void CloseSubsFeePage()
    {
        // After an order attempt the subscription list is opened first; either way the activity
        // finishes with the left-in/right-out animation.
        if(!isClose)
        {
            Intent intent = new Intent(H5SubsFeeActivity.this,SubsListActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }

    /**
     * Same close logic as CloseSubsFeePage, for a close started from a View.
     */
    public void AboutUsBack(View view)
    {
        if(!isClose)
        {
            Intent intent = new Intent(H5SubsFeeActivity.this,SubsListActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
    }
}
