/*
 * Shows a G20 screen whose title-bar right button opens a popup with three sections (intro, news,
 * traffic), and picking one swaps that section's layout into the content area with an entry
 * animation and sets the centre title. The news section hosts a WebView that loads a given page,
 * shows a local 404 page on error and steps back through its history on Back. The traffic section
 * fills a list from a park-detail request made through DataService. The popup is built once on
 * first use and reused. Each switch inflates a fresh layout, so webView_layout, lis, description
 * and adapter refer to whichever section was shown last.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.adapter.TrafficAdapter;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.CbdParkDetailRes;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.ViewMeasureUtil;

/**
 * G20事件
 */
public class G20HomeActivity extends BaseActivity
{
    /**
     * Set to this activity in onCreate.
     */
    private Context ctx;
    private ImageView mDivider;// 分割线
    private RelativeLayout mTitle;// 顶部标题栏
    private PopupWindow mPopupWindow;// 自定义的弹出框类
    private TextView tv_center;
    private RelativeLayout layout_content;
    /**
     * Assigned only when the news section is shown; it points at the WebView inside that freshly
     * inflated layout.
     */
    private WebView webView_layout;
    private LinearLayout description;

    /**
     * Recreated each time the traffic section is shown, starting from an empty response until the
     * request returns.
     */
    private TrafficAdapter adapter;
    private ListView lis;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before initUi, because initUi looks up views in this
        // layout.
        setContentView(R.layout.activity_g20home);
        this.ctx = this;
        initUi();
    }

    /**
     * 初始化UI
     */
    private void initUi()
    {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPayPopupWindow();
            }
        });

        // The title bar anchors the popup, and its measured height sets the popup's vertical
        // offset.
        mTitle = (RelativeLayout) findViewById(R.id.g20);
        tv_center = (TextView) findViewById(R.id.tv_center);
        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
    }

    /**
     * G20栏目选择弹框
     */
    private void showPayPopupWindow()
    {
        // The popup, its layout and the shared listener are created on the first call only, and
        // later calls show the same instance again.
        if (null == mPopupWindow)
        {
            // 加载popupwindow的布局文件
            View contentView = View.inflate(this, R.layout.pop_g20_choise, null);
            TextView tv_g20_intro = (TextView) contentView.findViewById(R.id.tv_g20_intro);
            TextView tv_g20_trends = (TextView) contentView.findViewById(R.id.tv_g20_trends);
            TextView tv_g20_trans = (TextView) contentView.findViewById(R.id.tv_g20_trans);

            PopWindowListe liste = new PopWindowListe();
            tv_g20_intro.setOnClickListener(liste);
            tv_g20_trends.setOnClickListener(liste);
            tv_g20_trans.setOnClickListener(liste);

            // Passing true makes the popup focusable so it takes touches. Setting a background
            // drawable next is what lets an outside touch dismiss it on older platform versions.
            mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
        }

        // Anchored top-right, 3dp in from the right edge, with y = title height + status bar
        // height − 12dp, so the popup overlaps the title's bottom edge. For example, at density 2
        // with a 96px title and a 48px status bar, y = 96 + 48 − 24 = 120px and x = 6px.
        mPopupWindow.showAtLocation(mTitle, Gravity.TOP | Gravity.RIGHT, DensityUtil.dip2px(this, 3), mTitle.getMeasuredHeight() + ViewMeasureUtil.getStatusBarHeight(getBaseContext()) - DensityUtil.dip2px(this, 12));
    }

    /**
     * One listener serves all three popup items and dispatches by view id; each branch closes the
     * popup before swapping the layout.
     */
    private class PopWindowListe implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // G20简介
                case R.id.tv_g20_intro:
                    mPopupWindow.dismiss();
                    // The url argument is read only for flag 2, so the intro and traffic branches
                    // pass an empty string.
                    changeLayout(R.layout.layout_g20_intro, 1, "");
                    break;
                // G20动态
                case R.id.tv_g20_trends:
                    mPopupWindow.dismiss();
                    changeLayout(R.layout.layout_g20_trend, 2, "http://www.g20.org/dtxw/index.html");
                    break;
                // G20交通
                case R.id.tv_g20_trans:
                    mPopupWindow.dismiss();
                    changeLayout(R.layout.layout_g20_traffic, 3, "");
                    break;
            }
        }
    }

    /**
     * Inflates layoutId into layout_content, replacing whatever was there before; flag then picks
     * the title and extra setup (1 title only, 2 WebView, 3 traffic list). Any other flag swaps
     * the layout but leaves the title unchanged.
     */
    public void changeLayout(int layoutId, int flag, String url)
    {
        View view = View.inflate(this, layoutId, null);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.g20layout_in);
        view.startAnimation(anim);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Clearing first keeps only one section in the content area at a time.
        layout_content.removeAllViews();
        layout_content.addView(view, params);

        if (1 == flag)
        {
            tv_center.setText("G20简介");
        }

        if (2 == flag)
        {
            tv_center.setText("G20动态");
            // The dialog is dismissed in onPageFinished or onReceivedError below.
            showProgressDialog(null, "正在加载资源，请稍候。。。");
            // Looked up in the newly inflated view rather than the activity, so the WebView
            // belongs to the section just added.
            webView_layout = (WebView) view.findViewById(R.id.webview);
            webView_layout.setHorizontalScrollBarEnabled(false);
            webView_layout.setVerticalScrollBarEnabled(false);
            webView_layout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView_layout.getSettings().setBuiltInZoomControls(true);
            webView_layout.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // A wide viewport combined with overview mode makes the page start zoomed out to the
            // screen width, and pinch zoom stays available.
            webView_layout.getSettings().setUseWideViewPort(true);
            webView_layout.getSettings().setLoadWithOverviewMode(true);
            webView_layout.getSettings().setSupportZoom(true);
            webView_layout.loadUrl(url);
            webView_layout.setWebViewClient(new WebViewClient()
            {

                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to an external browser.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // On a load error, the title shows the error text, the failed page is cleared
                    // and the local 404 page replaces it.
                    tv_center.setText(getResources().getString(R.string.error_title));
                    view.stopLoading();
                    view.clearView();
                    webView_layout.loadUrl(URLConfig.H5_LOCAL_404);
                    dismissProgressDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    dismissProgressDialog();
                }
            });

            webView_layout.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
                {
                    // Only ACTION_DOWN of Back is consumed, and only while the WebView has
                    // history; otherwise false lets the key reach the activity, which closes the
                    // screen.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView_layout.canGoBack())
                        {
                            webView_layout.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        else if (3 == flag)
        {
            tv_center.setText("G20交通");
            trafficMethod();
        }
    }

    /**
     * Runs after changeLayout has attached the traffic layout, so the list and description are
     * found in the activity's view tree.
     */
    public void trafficMethod()
    {
        lis = (ListView) findViewById(R.id.listview_traffic);
        description = (LinearLayout) findViewById(R.id.description);
        adapter = new TrafficAdapter(G20HomeActivity.this, new CbdParkDetailRes());
        lis.setAdapter(adapter);

        {
            showProgressDialog("", "正在获取停车场");
            // The callback only signals completion; the data is read from DataService's shared
            // mCdbParkDetailRes field.
            DataService.instance().requestCbdParkDetail(new DataService.IResult()
            {
                @Override
                public void onResult(int errorCode, String errorMsg)
                {

                    dismissProgressDialog();

                    // A non-200 code or a null response hides the list and shows the description
                    // view instead. Each switch inflates a new layout, so the list is visible
                    // again the next time this section opens.
                    if ((errorCode != 200) || DataService.instance().mCdbParkDetailRes == null)
                    {
                        lis.setVisibility(LinearLayout.GONE);
                        description.setVisibility(LinearLayout.VISIBLE);
                        return;
                    }
                    adapter.refreshList(DataService.instance().mCdbParkDetailRes);// 刷新适配器
                }
            });
        }
    }
}
