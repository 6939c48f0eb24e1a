/*
 * Shows one parking reservation's detail page in a WebView and lets the page's script call this
 * activity under the name "$$" to load data, pay, cancel, or report departure. Each script call
 * goes through ParkService with the subscription code, city code and city name taken from the
 * launching Intent. After the callback, it reads the result from response fields kept on the
 * ParkService singleton. Payment paths build a request object, run the Alipay PayTask on a new
 * thread and post the raw result to mHandler. On success, mHandler tells the page to change its
 * button.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.URLConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.SubmitAppiontmentResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.SubsStatus;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.alipay.PayResult;
import com.pelsano.parking.view.SubsAlertDialog;

public class H5SubsDetailActivity extends BaseActivity {
	
	public static final int USER_CANCLE_PAY = 6001;
	private WebView webView = null;
	private TextView tv_header = null;
	/**
	 * Reservation key passed, together with cityCode and cityName, to every ParkService request
	 * made here.
	 */
	private String subsCode = "";
	private String cityCode = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs_detail_h5);
		
		Intent intent = getIntent();
		// The extras are read as Serializable and cast to String; an absent extra yields null,
		// which replaces the empty default.
		subsCode = (String)intent.getSerializableExtra("subsCode");
		cityCode = (String)intent.getSerializableExtra("cityCode");
		cityName = (String)intent.getSerializableExtra("cityName");
		
		webView = (WebView) findViewById(R.id.webview);
		tv_header = (TextView) findViewById(R.id.tv_header);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		// Exposes this activity to page script as "$$"; only methods annotated with
		// @JavascriptInterface are reachable from the page.
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(URLConfig.H5_RESERVATIONDETAIL_URL);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// openLink comes from the base activity; a true result tells the WebView not to
				// load the URL itself.
				return openLink(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the header switches to the error title, the current page is
				// stopped and blanked, and the local 404 page is loaded instead; the progress
				// dialog is also dismissed in case showDetail opened it.
				tv_header.setText(getResources().getString(
						R.string.error_title));
				view.stopLoading();
				view.clearView();
				webView.loadUrl(URLConfig.H5_LOCAL_404);
				dismissProgressDialog();
			}

		});


		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}
	
	/**
	 * Called by page script on the WebView's bridge thread; the request is posted to the UI
	 * thread, and the result is pushed back into the page.
	 */
	@JavascriptInterface 
	public void showDetail(){
		showProgressDialog(null, "加载中，请稍后...");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ParkService.instance().requesetAppiontmentDetail2(subsCode, cityCode, cityName,new ParkService.IResult2() {
					
					@Override
					public void onResult(String errorCode, String errorMsg) {
						dismissProgressDialog();
						// This callback reports the code as a String, unlike the int codes of
						// IResult below; any other code just closes the dialog and leaves the page
						// unchanged.
						if("200".equals(errorCode)){
							// Serializes the stored detail with the shared Gson instance and
							// passes it as the argument to the page's own showDetail function.
							webView.loadUrl("javascript:showDetail(" + DataService.instance().gson.toJson(ParkService.instance().subsDetailStrRes) + ")");
						}
					}
				});								
			}
		});
	}	

	/**
	 * Every key, not only Back, finishes the activity; returning false reports the event as not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		finish();
		return false;
	}

	/**
	 * Takes a View so it can serve as an onClick handler; closes with the same left-in/right-out
	 * animation used by the other exits.
	 */
	public void AboutUsBack(View v) {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}

	@JavascriptInterface
	public void ActivtityClose() {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}

	/**
	 * Bumps the global App.payCount and fetches the reservation detail again. It pays only when
	 * OrderStatus is present and parses to the UNARRIVAL, USERLEAVE or ARRIVAL key; otherwise it
	 * shows the expired-order toast.
	 */
	@JavascriptInterface
	public void PayFee() {
		App.payCount = App.payCount + 1;
		showProgressDialog("", "正在创建订单，请稍等");
		
		ParkService.instance().requesetAppiontmentDetail(subsCode, cityCode, cityName, new ParkService.IResult() {			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				dismissProgressDialog();
				if(errorCode == 200){
					String Subject = ParkService.instance().mAppiontmentDetailResponse.response.bizContent.SubsTitle;
					String OrderNo = ParkService.instance().mAppiontmentDetailResponse.response.bizContent.OrderNo;
					String NotifyUrl = ParkService.instance().mAppiontmentDetailResponse.response.bizContent.NotifyUrl;
					if(StringUtils.isNotBlank(ParkService.instance().mAppiontmentDetailResponse.response.bizContent.OrderStatus)){
						// parseInt throws NumberFormatException if the status string is not
						// numeric.
						int status = Integer.parseInt(ParkService.instance().mAppiontmentDetailResponse.response.bizContent.OrderStatus);
						if(status == SubsStatus.UNARRIVAL.key || status == SubsStatus.USERLEAVE.key || status == SubsStatus.ARRIVAL.key){		
							long SubsFee = ParkService.instance().mAppiontmentDetailResponse.response.bizContent.SubsFee ; //总预约金额
							long ParkTotalFee = ParkService.instance().mAppiontmentDetailResponse.response.bizContent.ParkTotalFee; 
							
							// An empty title or the literal "undefined" is replaced by a label
							// built from the order number, e.g. OrderNo "A1" gives "预约停车(A1)".
							if (StringUtils.isNullOrEmpty(Subject) || "undefined".equalsIgnoreCase(Subject)) {
								Subject = "预约停车(" + OrderNo + ")";
							}
							// Kept in a field so the payment thread below can read it when it
							// runs.
							submitAppiontmentResponse = new SubmitAppiontmentResponse();		
							SubmitAppiontmentResponse.Response response = new SubmitAppiontmentResponse.Response();
							SubmitAppiontmentResponse.Response.BizContent bizContent = new SubmitAppiontmentResponse.Response.BizContent();
							bizContent.NotifyUrl = NotifyUrl;
							bizContent.SerialNumber =  OrderNo;
							bizContent.SubsTitle = Subject;
							bizContent.SubsFee = SubsFee;
							// The parking part is the total minus the reservation fee, e.g.
							// ParkTotalFee 1500 and SubsFee 500 give ParkFee 1000.
							bizContent.ParkFee = ParkTotalFee - SubsFee;
							response.bizContent = bizContent;
							submitAppiontmentResponse.response = response;
							
							// PayTask.pay blocks until Alipay returns, so it runs on its own
							// thread and hands the result string to mHandler rather than touching
							// views.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									String payInfo = AlipayUtil.getSubFeeAlipayIntent(H5SubsDetailActivity.this,submitAppiontmentResponse);							
									PayTask alipay = new PayTask(H5SubsDetailActivity.this);
									String result = alipay.pay(payInfo);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};							
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else{
							ToastUtils.show(H5SubsDetailActivity.this, "订单已失效！");
						}
					}else{
						ToastUtils.show(H5SubsDetailActivity.this, "订单已失效！");
					}
				}
			}
		});
		
	}

	/**
	 * Message code shared by all three payment threads; mHandler acts only on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Payment input built by PayFee; the field below is built by AddSubsTimeSubmit and
	 * UserDeparture, and both go to AlipayUtil.getSubFeeAlipayIntent.
	 */
	SubmitAppiontmentResponse submitAppiontmentResponse;
	AppiontmentDetailResponse appiontmentDetailResponse;
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and its
	 * handleMessage can update the WebView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw Alipay string; any status other than success produces
				// no message to the user.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.show(H5SubsDetailActivity.this, "支付成功");
					// Asks the page to update its button now that payment went through.
					webView.loadUrl("javascript:changeBtnStatus()");
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the handle-subs request; IsPaid 0 starts a payment for the returned Amount, any other
	 * value closes the activity.
	 */
	@JavascriptInterface
	public void AddSubsTimeSubmit() {
    	App.payCount = App.payCount + 1;
    	showProgressDialog("", "正在创建订单，请稍等");    	 
    	
    	ParkService.instance().requesetHandleSubs(subsCode, cityCode, cityName, new ParkService.IResult() {
			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				dismissProgressDialog();
				if(errorCode == 200){
					int IsPaid = ParkService.instance().mHandleSubsResponse.response.bizContent.IsPaid;
					String Title = ParkService.instance().mHandleSubsResponse.response.bizContent.Title;
					String OrderNo = ParkService.instance().mHandleSubsResponse.response.bizContent.OrderNo;
					String Amount = ParkService.instance().mHandleSubsResponse.response.bizContent.Amount;
					String NotifyUrl = ParkService.instance().mHandleSubsResponse.response.bizContent.NotifyUrl;
					if(IsPaid == 0){  //需要支付
						appiontmentDetailResponse = new AppiontmentDetailResponse();
						AppiontmentDetailResponse.Response response = new AppiontmentDetailResponse.Response();
						AppiontmentDetailResponse.Response.BizContent bizContent = new AppiontmentDetailResponse.Response.BizContent();
						bizContent.NotifyUrl = NotifyUrl;
						bizContent.OrderNo = OrderNo;
						bizContent.SubsTitle = Title;
						// Amount arrives as a String; parseLong throws NumberFormatException on
						// null or non-numeric text.
						bizContent.Amount = Long.parseLong(Amount);
						response.bizContent = bizContent;
						appiontmentDetailResponse.response = response;

						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								String payInfo = AlipayUtil.getSubFeeAlipayIntent(H5SubsDetailActivity.this,appiontmentDetailResponse);							
								PayTask alipay = new PayTask(H5SubsDetailActivity.this);
								String result = alipay.pay(payInfo);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};							
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}else{
						// Only IsPaid 2 adds the departure toast; every non-zero value finishes
						// the activity.
						if(IsPaid==2){
							ToastUtils.show(H5SubsDetailActivity.this," 驶离成功 !");
						}
						finish();
						overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
					}
				}else{
					// The server's error text is shown unchanged and the activity stays open.
					ToastUtils.show(H5SubsDetailActivity.this, errorMsg);
				}
			}
		});
	}
	
	/**
	 * subsFee comes from page script. The cancel request is sent only after the user confirms the
	 * dialog, and the activity finishes whether the request succeeds or fails; on failure the
	 * error toast is shown first.
	 */
	@JavascriptInterface
	public void CancelSubsOrder(final long subsFee) {
    	SubsAlertDialog.intance().ComfirmAlertDialog(this, "取消订单", "确定要取消订单吗？", "", "", new SubsAlertDialog.ComfirmListener() {
			@Override
			public void comfirm() {
				showProgressDialog("", "正在取消订单，请稍等");    	 
				ParkService.instance().requesetCancelAppiontment(subsCode, cityCode, cityName,new ParkService.IResult() {
					
					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						if(errorCode == 200){
							long iParkFee = ParkService.instance().mCancelAppiontmentResponse.response.bizContent.BreakFee;							
							StringUtils.priceChange(iParkFee + "");
							StringUtils.priceChange((iParkFee-subsFee) + "");
							StringUtils.priceChange(subsFee + "");
							
							overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
						}else{
							ToastUtils.show(H5SubsDetailActivity.this, errorMsg);
						}
						finish();
						overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
					}
				});
			}
			// Dismissing the dialog leaves the order and page untouched.
			@Override
			public void cancel() {
			}
		});
	}
	
	/**
	 * Same handle-subs flow as AddSubsTimeSubmit, but behind a confirmation dialog, without a
	 * progress dialog, and App.payCount is bumped only when a payment is actually needed.
	 */
	@JavascriptInterface
	public void UserDeparture() {
    	SubsAlertDialog.intance().ComfirmAlertDialog(this, "用户驶离", "确定要驶离吗？", "", "", new SubsAlertDialog.ComfirmListener() {
			@Override
			public void comfirm() {	
				ParkService.instance().requesetHandleSubs(subsCode, cityCode, cityName, new ParkService.IResult() {
					
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if(errorCode == 200){
							int IsPaid = ParkService.instance().mHandleSubsResponse.response.bizContent.IsPaid;
							String Title = ParkService.instance().mHandleSubsResponse.response.bizContent.Title;
							String OrderNo = ParkService.instance().mHandleSubsResponse.response.bizContent.OrderNo;
							String Amount = ParkService.instance().mHandleSubsResponse.response.bizContent.Amount;
							String NotifyUrl = ParkService.instance().mHandleSubsResponse.response.bizContent.NotifyUrl;
							if(IsPaid == 0){  //需要支付
								App.payCount = App.payCount + 1;
								appiontmentDetailResponse = new AppiontmentDetailResponse();
								AppiontmentDetailResponse.Response response = new AppiontmentDetailResponse.Response();
								AppiontmentDetailResponse.Response.BizContent bizContent = new AppiontmentDetailResponse.Response.BizContent();
								bizContent.NotifyUrl = NotifyUrl;
								bizContent.OrderNo = OrderNo;
								bizContent.SubsTitle = Title;
								// Same String-to-long parse as in AddSubsTimeSubmit, with the same
								// failure on non-numeric Amount.
								bizContent.Amount = Long.parseLong(Amount);
								response.bizContent = bizContent;
								appiontmentDetailResponse.response = response;

								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										String payInfo = AlipayUtil.getSubFeeAlipayIntent(H5SubsDetailActivity.this,appiontmentDetailResponse);							
										PayTask alipay = new PayTask(H5SubsDetailActivity.this);
										String result = alipay.pay(payInfo);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};									
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}else{
								
								// The toast text differs slightly from AddSubsTimeSubmit's; the
								// finish and animation that follow are the same.
								if(IsPaid==2){
									ToastUtils.show(H5SubsDetailActivity.this," 驶离成功.");
								}
								finish();
								overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
							}
						}else{
							ToastUtils.show(H5SubsDetailActivity.this, errorMsg);
						}
					}
				});
				
			}
			
			@Override
			public void cancel() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
