/*
 * Sends the app's older XML gateway requests and keeps their parsed results in public fields. Each
 * request method builds an entity and calls send, which on one worker thread writes it as XML
 * through post and reads the XML reply into the given response type. On code 200 or 700 a reader
 * then copies the wanted part into a field. sendForJson instead asks for JSON and keeps the
 * reply's response as text. answer then runs the callback on the main thread. Methods without city
 * parameters use the city found in mCityList, so requestCityList should succeed first, and
 * requestCreateNewOrder needs a prior park-in.
 */
package com.pelsano.parking.protocol;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.protocol.entity.AppiontmentDetailRequest;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.BerthDetailRequest;
import com.pelsano.parking.protocol.entity.BerthDetailResponse;
import com.pelsano.parking.protocol.entity.BounsRequest;
import com.pelsano.parking.protocol.entity.BounsResponse;
import com.pelsano.parking.protocol.entity.CancelAppiontmentRequest;
import com.pelsano.parking.protocol.entity.CancelAppiontmentResponse;
import com.pelsano.parking.protocol.entity.CaptchaRequest;
import com.pelsano.parking.protocol.entity.CaptchaResponse;
import com.pelsano.parking.protocol.entity.CityListRequest;
import com.pelsano.parking.protocol.entity.CityListResponse;
import com.pelsano.parking.protocol.entity.CreateNewOrderResponse;
import com.pelsano.parking.protocol.entity.DebtListRequest;
import com.pelsano.parking.protocol.entity.DebtListResponse;
import com.pelsano.parking.protocol.entity.DebtOrderRequest;
import com.pelsano.parking.protocol.entity.DebtOrderResponse;
import com.pelsano.parking.protocol.entity.DisaccountRequest;
import com.pelsano.parking.protocol.entity.DisaccountResponse;
import com.pelsano.parking.protocol.entity.HandleSubsRequest;
import com.pelsano.parking.protocol.entity.HandleSubsResponse;
import com.pelsano.parking.protocol.entity.LicenseplateRequest;
import com.pelsano.parking.protocol.entity.LicenseplateResponse;
import com.pelsano.parking.protocol.entity.LoginRequest2;
import com.pelsano.parking.protocol.entity.LoginResponse2;
import com.pelsano.parking.protocol.entity.MyAppiontmentsRequest;
import com.pelsano.parking.protocol.entity.MyAppiontmentsResponse;
import com.pelsano.parking.protocol.entity.OrderDetailRequest;
import com.pelsano.parking.protocol.entity.OrderDetailResponse;
import com.pelsano.parking.protocol.entity.OrderListRequest;
import com.pelsano.parking.protocol.entity.OrderListResponse;
import com.pelsano.parking.protocol.entity.OverTimeFeeRequest;
import com.pelsano.parking.protocol.entity.OverTimeFeeResponse;
import com.pelsano.parking.protocol.entity.OverTimeSubmitRequest;
import com.pelsano.parking.protocol.entity.OverTimeSubmitResponse;
import com.pelsano.parking.protocol.entity.ParkListRequeset;
import com.pelsano.parking.protocol.entity.ParkListResponse;
import com.pelsano.parking.protocol.entity.QrCodeScanRequest;
import com.pelsano.parking.protocol.entity.QuerySubsFeeRequest;
import com.pelsano.parking.protocol.entity.QuerySubsFeeResponse;
import com.pelsano.parking.protocol.entity.ResponseHeader;
import com.pelsano.parking.protocol.entity.RetroactionRequest;
import com.pelsano.parking.protocol.entity.RetroactionResponse;
import com.pelsano.parking.protocol.entity.StatisticRequest;
import com.pelsano.parking.protocol.entity.StatisticResponse;
import com.pelsano.parking.protocol.entity.SubmitAppiontmentRequest;
import com.pelsano.parking.protocol.entity.SubmitAppiontmentResponse;
import com.pelsano.parking.protocol.entity.UrlGateRequest;
import com.pelsano.parking.protocol.entity.UrlGateResponse;
import com.pelsano.parking.protocol.request.TimeparameRequest;
import com.pelsano.parking.protocol.response.TimeparameResponse;
import com.pelsano.parking.util.InnotekHttpUtils;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gateway's older XML API: each request entity (@Root "BizContent") is written with
 * simple-xml, signed and posted by InnotekHttpUtils, and the "Innotek" reply is read into its
 * response entity, whose parts the callers read from the public fields below. Callbacks run on
 * the main thread. City, city name and account that callers don't pass come from the current
 * city and AppData.
 */
public class ParkService {

	/**
	 * Called on the main thread with the gateway's numeric result code or NETWORK_ERROR, plus a
	 * message.
	 */
	public interface IResult {
		void onResult(int errorCode, String errorMsg);
	}

	/** For the H5 pages: the code as text, and the reply's BizContent as JSON in a String field. */
	public interface IResult2 {
		void onResult(String errorCode, String errorMsg);
	}

	/** Reads a 200 (or 700) reply into the fields. */
	private abstract static class Reader<T> {
		abstract void read(T response);
	}

	/**
	 * Receives the reply's response member re-serialized as JSON text, and runs on the worker
	 * thread.
	 */
	private abstract static class JsonReader {
		abstract void read(String bizContentJson);
	}

	/**
	 * Sent as the map type in the city list, park list and both park-in requests.
	 */
	static final int MAP_TYPE = 1;
	/**
	 * Sent as the app type: as an int in the discount request, and as the text 11 in the statistic
	 * request.
	 */
	static final int APP_TYPE = 11;
	/**
	 * Client-side failure code for no reply or any exception; all other codes come from the
	 * gateway.
	 */
	static final int NETWORK_ERROR = -1;

	/**
	 * Created lazily by the synchronized instance().
	 */
	private static ParkService sInstance;

	/**
	 * The city and park lists start empty rather than null, so getCurrentCity can loop before
	 * requestCityList has succeeded.
	 */
	public List<CityItem> mCityList = new ArrayList<CityItem>();
	public List<ParkItem> mParkList = new ArrayList<ParkItem>();
	/**
	 * Null until their first successful reply. Every field here is replaced only by a 200 or 700
	 * reply and keeps its previous value otherwise.
	 */
	public List<DisaccountItem> mDisaccountList;
	public List<BounsItem> mBounsList;
	public TimeparameResponse mTimeparameResponse;
	public QuerySubsFeeResponse mQuerySubsFeeResponse;
	public SubmitAppiontmentResponse mSubmitAppiontmentResponse;
	public AppiontmentDetailResponse mAppiontmentDetailResponse;
	public CancelAppiontmentResponse mCancelAppiontmentResponse;
	public HandleSubsResponse mHandleSubsResponse;
	public OverTimeFeeResponse mOverTimeFeeResponse;
	public OverTimeSubmitResponse mOverTimeSubmitResponse;
	public List<AppiontmentItem> mAppiontmentsList = new ArrayList<AppiontmentItem>();
	/**
	 * Set by either park-in request. isParked, getCurBerthCode and requestCreateNewOrder read it,
	 * the last two without a null check, so call them only after a park-in has succeeded.
	 */
	public BerthDetailResponse.Response.BerthDetail mParkedBerthDetail;
	public CreateNewOrderResponse.Response.CreatedOrder mCreatedNewOrder;
	public List<DebtItem> mDebtList;
	public DebtOrderResponse mDebtOrderResponse;
	public OrderListResponse.Response.OrderContent mOrderContent;
	public OrderDetailResponse orderDetailResponse;
	/**
	 * JSON text of the reply's response, kept by the JSON variants of the fee, appointment-detail
	 * and appointment-list requests.
	 */
	public String querySubsFeeRes;
	public String subsDetailStrRes;
	public String subsListStrRes;

	/**
	 * Used only on the worker thread, both to write requests in post and to read replies in send.
	 */
	private final Persister persister = new Persister();
	/**
	 * Single worker: requests go out one at a time in call order, and their callbacks are posted
	 * in that order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ParkService instance() {
		if (sInstance == null)
			sInstance = new ParkService();
		return sInstance;
	}

	/** Posts the BizContent; null on a failed post. format "json" asks for the JSON form of the reply. */
	private String post(String service, Object request, String format) throws Exception {
		StringWriter xml = new StringWriter();
		// Writes the entity as XML. An entity that simple-xml cannot write throws, and the caller
		// reports NETWORK_ERROR.
		persister.write(request, xml);
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", service);
		params.put("app_id", ConstConfig.APP_ID);
		// Local time as 14 digits: year, month, day, hour, minute, second.
		params.put("req_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		params.put("data", xml.toString());
		// send passes xml and sendForJson passes json.
		params.put("format", format);
		return InnotekHttpUtils.executeRequest("", "", ConstConfig.SIGN_KEY, "MD5", "UTF-8", params,
				ConstConfig.GATEWAY_URL_NEW + "/gateway");
	}

	/**
	 * The given response type must extend ResponseHeader, which supplies the result code and
	 * message read below.
	 */
	private <T extends ResponseHeader> void send(final String service, final Object request, final Class<T> type,
			final Reader<T> reader, final IResult result) {
		executor.execute(new Runnable() {
			public void run() {
				int code = NETWORK_ERROR;
				String msg = "网络异常，请稍后重试";
				try {
					// A null reply keeps NETWORK_ERROR and the default message.
					String reply = post(service, request, "xml");
					if (reply != null) {
						// Non-strict read: XML elements the class does not map are skipped instead
						// of failing the parse.
						T response = persister.read(type, reply, false);
						code = response.resultCode;
						msg = response.resultMsg;
						// 700: parked, with a discount (the message)
						if ((code == 200 || code == 700) && reader != null)
							reader.read(response);
					}
				} catch (Exception e) {
					// Failures from writing, posting, parsing or the reader all end here. They
					// replace any gateway code with NETWORK_ERROR, and the exception's message is
					// appended.
					code = NETWORK_ERROR;
					msg = "数据异常：" + e.getMessage();
				}
				// Only the IResult callback is passed.
				answer(result, null, code, msg);
			}
		});
	}

	/**
	 * The reader is called without a null check, so one must be given.
	 */
	private void sendForJson(final String service, final Object request, final JsonReader reader, final IResult2 result) {
		executor.execute(new Runnable() {
			public void run() {
				int code = NETWORK_ERROR;
				String msg = "网络异常，请稍后重试";
				try {
					String reply = post(service, request, "json");
					if (reply != null) {
						// A missing resultCode or resultMsg member makes get return null and
						// throw, which the catch maps to NETWORK_ERROR.
						JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
						code = json.get("resultCode").getAsInt();
						msg = json.get("resultMsg").getAsString();
						// Unlike send, this treats only 200 as success, not 700. The response
						// member is re-serialized, so an object arrives as text such as {"a":1}.
						// An absent response member throws and becomes NETWORK_ERROR.
						if (code == 200)
							reader.read(json.get("response").toString());
					}
				} catch (Exception e) {
					code = NETWORK_ERROR;
					msg = "数据异常：" + e.getMessage();
				}
				answer(null, result, code, msg);
			}
		});
	}

	/**
	 * Posts the result to the main thread. send fills only result and sendForJson only result2,
	 * and either may be null. IResult2 gets the code as text, so 200 becomes "200" and -1 becomes
	 * "-1".
	 */
	private void answer(final IResult result, final IResult2 result2, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (result != null)
					result.onResult(code, msg);
				if (result2 != null)
					result2.onResult(String.valueOf(code), msg);
			}
		});
	}

	/** The current city in the city list (the city chosen by hand, else the located one), or null. */
	public CityItem getCurrentCity() {
		// Follows DataService's order: a hand-picked city first, then the located one.
		String name = getCurrentCityName("");
		for (CityItem city : mCityList) {
			// Same two-way prefix match as DataService.findCity, but over this service's own
			// mCityList and its CityName field. An empty name matches nothing, and the first match
			// wins.
			if (name.length() > 0 && (name.startsWith(city.CityName) || city.CityName.startsWith(name)))
				return city;
		}
		return null;
	}

	public String getCurrentCityName(String def) {
		return DataService.instance().getCurrentCityName(def);
	}

	private String cityCode() {
		// Empty when the current city is not in mCityList.
		CityItem city = getCurrentCity();
		return city == null ? "" : city.CityCode;
	}

	private String cityName() {
		CityItem city = getCurrentCity();
		// Falls back to the raw current name, manual or located, when the list has no match. The
		// name can therefore be set while the code is empty.
		return city == null ? getCurrentCityName("") : city.CityName;
	}

	private static String now() {
		// Milliseconds since the epoch as text, used as the request time in the park-in and
		// order-list requests.
		return String.valueOf(System.currentTimeMillis());
	}

	public void requestCaptcha(String mobile, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CAPTCHA, new CaptchaRequest(mobile), CaptchaResponse.class, null, result);
	}

	public void requestLogin(String userAccount, String type, String userPwd, String captcha, String timestamp,
			IResult result) {
		// City code and name come from the current city at call time, and the caller's timestamp
		// goes into the request.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_LOGIN, new LoginRequest2(cityCode(), cityName(), userAccount, type,
				userPwd, captcha, timestamp), LoginResponse2.class, null, result);
	}

	public void requestCityList(IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CITY_LIST, new CityListRequest(MAP_TYPE), CityListResponse.class,
				new Reader<CityListResponse>() {
					void read(CityListResponse r) {
						mCityList = r.response.bizContent.CityList;
					}
				}, result);
	}

	public void requestParkList(double latitude, double longitude, double zoom, int parkType, String serviceName,
			IResult result) {
		// The service name comes from the caller, so one request shape serves several park list
		// services. The request takes longitude before latitude, the reverse of this method's
		// parameters.
		send(serviceName, new ParkListRequeset(cityCode(), cityName(), longitude, latitude, zoom, parkType, MAP_TYPE),
				ParkListResponse.class, new Reader<ParkListResponse>() {
					void read(ParkListResponse r) {
						mParkList = r.response.bizContent.Parklist;
					}
				}, result);
	}

	public void requestBindPlateNo(String userAccount, String plateNo, String safeCode, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_BIND_LICENSEPLATE, new LicenseplateRequest(cityCode(), cityName(),
				userAccount, plateNo, safeCode), LicenseplateResponse.class, null, result);
	}

	public void requestRetrocation(String deviceId, String userAccount, String plateNo, String contact, String content,
			IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_RETROACTION, new RetroactionRequest(deviceId, userAccount, plateNo,
				contact, content), RetroactionResponse.class, null, result);
	}

	public void requestBounsList(String userAccount, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BONUS_LIST, new BounsRequest(userAccount), BounsResponse.class,
				new Reader<BounsResponse>() {
					void read(BounsResponse r) {
						mBounsList = r.response.bizContent.Records;
					}
				}, result);
	}

	public void requestDisaccounts(IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_DISACCOUNTS, new DisaccountRequest(APP_TYPE), DisaccountResponse.class,
				new Reader<DisaccountResponse>() {
					void read(DisaccountResponse r) {
						mDisaccountList = r.response.bizContent.Activities;
					}
				}, result);
	}

	/** Counts an event of the given type; nobody waits for the answer. */
	public void statisticRequest(String typeId) {
		// Neither reader nor callback, so the reply only passes through send and answer posts a
		// step that does nothing.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_STATISTIC, new StatisticRequest(String.valueOf(APP_TYPE),
				AppData.getDeviceID(), typeId, AppData.getLoginPhone()), StatisticResponse.class, null, null);
	}

	public void requesetUrlGate(IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL_GATE, new UrlGateRequest(), UrlGateResponse.class, null, result);
	}

	public void requesetUrl2Gate(IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL2_GATE, new UrlGateRequest(), UrlGateResponse.class, null, result);
	}

	public void requestTimeparame(String cityCode, String cityName, String timestamp, IResult result) {
		// Keeps the whole response entity rather than just its BizContent.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_SUBS_TIMEPARAME, new TimeparameRequest(cityCode, cityName, timestamp),
				TimeparameResponse.class, new Reader<TimeparameResponse>() {
					void read(TimeparameResponse r) {
						mTimeparameResponse = r;
					}
				}, result);
	}

	public void requesetQuerySubsFee(String parkCode, String cityCode, String cityName, long start, long end,
			IResult result) {
		// The XML variant keeps the parsed entity. requesetQuerySubsFee2 sends the same request to
		// the same service and keeps JSON text instead.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_QUERY_SUBS_FEE, new QuerySubsFeeRequest(cityCode, cityName, parkCode,
				start, end), QuerySubsFeeResponse.class, new Reader<QuerySubsFeeResponse>() {
			void read(QuerySubsFeeResponse r) {
				mQuerySubsFeeResponse = r;
			}
		}, result);
	}

	public void requesetQuerySubsFee2(String parkCode, String cityCode, String cityName, long start, long end,
			IResult2 result) {
		// Answered as JSON into querySubsFeeRes, with the code passed to IResult2 as text.
		sendForJson(ServiceNamesConfig.INNOTEK_PUBLIC_QUERY_SUBS_FEE, new QuerySubsFeeRequest(cityCode, cityName,
				parkCode, start, end), new JsonReader() {
			void read(String json) {
				querySubsFeeRes = json;
			}
		}, result);
	}

	public void requesetSubmitAppiontment(String parkCode, String cityCode, String cityName, String plateNo, long start,
			long end, long subsFee, long parkFee, IResult result) {
		// The account fields are filled from the stored login phone rather than a parameter, while
		// city, park, plate, times and fees come from the caller.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_SUBMIT_SUBS, new SubmitAppiontmentRequest(cityCode, cityName,
				AppData.getLoginPhone(), AppData.getLoginPhone(), parkCode, plateNo, start, end, subsFee, parkFee),
				SubmitAppiontmentResponse.class, new Reader<SubmitAppiontmentResponse>() {
					void read(SubmitAppiontmentResponse r) {
						mSubmitAppiontmentResponse = r;
					}
				}, result);
	}

	public void requesetAppiontmentDetail(String subsCode, String cityCode, String cityName, IResult result) {
		// The account is the stored login phone, here and in the cancel, handle and overtime
		// requests below.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_SUBS_DETAIL, new AppiontmentDetailRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode), AppiontmentDetailResponse.class,
				new Reader<AppiontmentDetailResponse>() {
					void read(AppiontmentDetailResponse r) {
						mAppiontmentDetailResponse = r;
					}
				}, result);
	}

	public void requesetAppiontmentDetail2(String subsCode, String cityCode, String cityName, IResult2 result) {
		sendForJson(ServiceNamesConfig.INNOTEK_PUBLIC_GET_SUBS_DETAIL, new AppiontmentDetailRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode), new JsonReader() {
			void read(String json) {
				subsDetailStrRes = json;
			}
		}, result);
	}

	public void requesetCancelAppiontment(String subsCode, String cityCode, String cityName, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_CANCEL_SUBS, new CancelAppiontmentRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode), CancelAppiontmentResponse.class,
				new Reader<CancelAppiontmentResponse>() {
					void read(CancelAppiontmentResponse r) {
						mCancelAppiontmentResponse = r;
					}
				}, result);
	}

	public void requesetHandleSubs(String subsCode, String cityCode, String cityName, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_HANDLE_SUBS, new HandleSubsRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode), HandleSubsResponse.class, new Reader<HandleSubsResponse>() {
			void read(HandleSubsResponse r) {
				mHandleSubsResponse = r;
			}
		}, result);
	}

	public void requesetOverTimeFee(String subsCode, String cityCode, String cityName, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_OVERTIME_FEE, new OverTimeFeeRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode), OverTimeFeeResponse.class, new Reader<OverTimeFeeResponse>() {
			void read(OverTimeFeeResponse r) {
				mOverTimeFeeResponse = r;
			}
		}, result);
	}

	public void requesetOverTimeSubmit(String subsCode, String cityCode, String cityName, long overTime,
			IResult result) {
		// overTime is passed through as given, together with the caller's city and the stored
		// login phone.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_SUBMIT_OVERTIME, new OverTimeSubmitRequest(cityCode, cityName,
				AppData.getLoginPhone(), subsCode, overTime), OverTimeSubmitResponse.class,
				new Reader<OverTimeSubmitResponse>() {
					void read(OverTimeSubmitResponse r) {
						mOverTimeSubmitResponse = r;
					}
				}, result);
	}

	public void requesetMyAppiontments(String subsStatus, String plateNo, String isComplete, IResult result) {
		// City code and name come from the current city rather than from parameters.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_MY_SUBS, new MyAppiontmentsRequest(cityCode(), cityName(),
				AppData.getLoginPhone(), subsStatus, plateNo, isComplete), MyAppiontmentsResponse.class,
				new Reader<MyAppiontmentsResponse>() {
					void read(MyAppiontmentsResponse r) {
						// A reply without orders stores an empty list, so mAppiontmentsList is
						// never set to null here.
						mAppiontmentsList = r.response.bizContent.Orders == null ? new ArrayList<AppiontmentItem>()
								: r.response.bizContent.Orders;
					}
				}, result);
	}

	public void requesetMyAppiontments2(String subsStatus, String plateNo, String isComplete, int pageIndex,
			IResult2 result) {
		// Adds pageIndex, which the XML variant does not send, and stores the JSON text in
		// subsListStrRes.
		sendForJson(ServiceNamesConfig.INNOTEK_PUBLIC_GET_MY_SUBS, new MyAppiontmentsRequest(cityCode(), cityName(),
				AppData.getLoginPhone(), subsStatus, plateNo, isComplete, pageIndex), new JsonReader() {
			void read(String json) {
				subsListStrRes = json;
			}
		}, result);
	}

	public void requestQrCodeParkIn(String qrCode, IResult result) {
		// The berth is identified by the scanned code, sent with the current city and the current
		// time in milliseconds.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_QRCODE_PARK_IN, new QrCodeScanRequest(cityCode(), cityName(), MAP_TYPE,
				qrCode, now()), BerthDetailResponse.class, new Reader<BerthDetailResponse>() {
			void read(BerthDetailResponse r) {
				mParkedBerthDetail = r.response.bizContent;
			}
		}, result);
	}

	public void requestParkIn(String berthCode, String userAccount, String cityCode, Long recordId, IResult result) {
		// The city code comes from the caller but the city name from the current city. The reply
		// replaces mParkedBerthDetail, as the QR scan's reply does.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_PARK_IN, new BerthDetailRequest(cityCode, cityName(), berthCode, now(),
				userAccount, MAP_TYPE, recordId), BerthDetailResponse.class, new Reader<BerthDetailResponse>() {
			void read(BerthDetailResponse r) {
				mParkedBerthDetail = r.response.bizContent;
			}
		}, result);
	}

	public boolean isParked() {
		// True once a park-in reply has filled mParkedBerthDetail with a non-null detail.
		return mParkedBerthDetail != null;
	}

	public String getCurBerthCode() {
		// Requires isParked() to be true; otherwise this throws NullPointerException.
		return mParkedBerthDetail.BerthCode;
	}

	public void requestCreateNewOrder(String berthCode, String cityCode, long timestamp, String userAccount,
			long parkRecordId, IResult result) {
		// The order number is read from mParkedBerthDetail when this method is called, so a
		// park-in must have succeeded first.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_CREATE_ORDER, new BerthDetailRequest(cityCode, cityName(), berthCode,
				String.valueOf(timestamp), userAccount, mParkedBerthDetail.OrderNo, parkRecordId),
				CreateNewOrderResponse.class, new Reader<CreateNewOrderResponse>() {
					void read(CreateNewOrderResponse r) {
						mCreatedNewOrder = r.response.bizContent;
					}
				}, result);
	}

	public void requestDebt(String account, String plateNo, int pageLength, int pageIndex, IResult result) {
		// Paging follows pageLength and pageIndex, and each reply replaces mDebtList rather than
		// adding to it.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_DEBT_LIST, new DebtListRequest(cityCode(), cityName(), account, "",
				plateNo, pageLength, pageIndex), DebtListResponse.class, new Reader<DebtListResponse>() {
			void read(DebtListResponse r) {
				mDebtList = r.response.bizContent.DebtList;
			}
		}, result);
	}

	public void requestCreateNewDebtOrder(String cityCode, String cityName, long parkRecordId, String userAccount,
			long amount, IResult result) {
		// Takes city code and name from the caller, unlike requestDebt, and keeps the whole
		// response.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_CREATE_DEBT_ORDER, new DebtOrderRequest(cityCode, cityName, parkRecordId,
				userAccount, amount), DebtOrderResponse.class, new Reader<DebtOrderResponse>() {
			void read(DebtOrderResponse r) {
				mDebtOrderResponse = r;
			}
		}, result);
	}

	public void requestOrderList(String account, int pageLength, int pageIndex, IResult result) {
		// Sends the current time and paging values. The whole BizContent replaces mOrderContent,
		// so pages are not merged.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_ORDER_LIST, new OrderListRequest(cityCode(), cityName(), account,
				now(), pageLength, pageIndex), OrderListResponse.class, new Reader<OrderListResponse>() {
			void read(OrderListResponse r) {
				mOrderContent = r.response.bizContent;
			}
		}, result);
	}

	public void getOrderDetailRequest(String account, String orderNo, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_ORDER_DETAIL, new OrderDetailRequest(cityCode(), cityName(), account,
				orderNo), OrderDetailResponse.class, new Reader<OrderDetailResponse>() {
			void read(OrderDetailResponse r) {
				orderDetailResponse = r;
			}
		}, result);
	}

	/** The first detail of the last order asked for. */
	public OrderDetailInfo getOrderDetail() {
		// Needs a successful getOrderDetailRequest whose reply holds at least one detail. It
		// returns the first entry and throws if the list is empty.
		return orderDetailResponse.response.bizContent.orderInfo.orderDetails.get(0);
	}
}
