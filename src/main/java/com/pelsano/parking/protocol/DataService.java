/*
 * Sends the app's newer gateway requests and keeps the latest parsed reply of each kind in public
 * fields for the screens to read. Each request method builds a payload and hands it to send,
 * together with a service name and an optional reader. send runs on one background thread, posts
 * the signed form and unwraps the JSON envelope; on code 200 it lets the reader parse the data
 * into its field. The callback then runs on the main thread, so a caller reads the field inside
 * its callback. The city helpers match the current city against the city list, which getCityList
 * must have filled first.
 */
package com.pelsano.parking.protocol;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.fragments.AMapWrapper;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.protocol.data.CityData;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.entity.BaseResponse;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.factory.BookableParklotFactory;
import com.pelsano.parking.protocol.factory.CbdParkDetailFactory;
import com.pelsano.parking.protocol.factory.CurrentParkFactory;
import com.pelsano.parking.protocol.factory.GetCityListFactory;
import com.pelsano.parking.protocol.factory.GetParkDataFactory;
import com.pelsano.parking.protocol.factory.GetUserInfoFactory;
import com.pelsano.parking.protocol.factory.ParkDetailFactory;
import com.pelsano.parking.protocol.factory.PlateNoFactory;
import com.pelsano.parking.protocol.factory.SearchParkFactory;
import com.pelsano.parking.protocol.factory.SystemParamsFactory;
import com.pelsano.parking.protocol.factory.UpdateApkResFactory;
import com.pelsano.parking.protocol.factory.UserLoginFactory;
import com.pelsano.parking.protocol.factory.UserMessageResFactory;
import com.pelsano.parking.protocol.request.BookableParklotReq;
import com.pelsano.parking.protocol.request.CurrentParkReq;
import com.pelsano.parking.protocol.request.GetCityListReq;
import com.pelsano.parking.protocol.request.GetMobileCaptchaReq;
import com.pelsano.parking.protocol.request.GetParkDataReq;
import com.pelsano.parking.protocol.request.GetUserInfoReq;
import com.pelsano.parking.protocol.request.NickNameReq;
import com.pelsano.parking.protocol.request.ParkDetailReq;
import com.pelsano.parking.protocol.request.RsetPwdReq;
import com.pelsano.parking.protocol.request.SearchParkReq;
import com.pelsano.parking.protocol.request.SystemParamsReq;
import com.pelsano.parking.protocol.request.UpdateApkReq;
import com.pelsano.parking.protocol.request.UserActionCommitReq;
import com.pelsano.parking.protocol.request.UserBindPlateNoReq;
import com.pelsano.parking.protocol.request.UserLoginReq;
import com.pelsano.parking.protocol.request.UserMessageReq;
import com.pelsano.parking.protocol.request.UserReadMessageReq;
import com.pelsano.parking.protocol.request.UserRegisterReq;
import com.pelsano.parking.protocol.request.UserUnReadMessageReq;
import com.pelsano.parking.protocol.response.BookableParklotRes;
import com.pelsano.parking.protocol.response.CbdParkDetailRes;
import com.pelsano.parking.protocol.response.CurrentParkRes;
import com.pelsano.parking.protocol.response.GetCityListRes;
import com.pelsano.parking.protocol.response.GetParkDataRes;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.protocol.response.GetUserInfoRes;
import com.pelsano.parking.protocol.response.ParkDetailRes;
import com.pelsano.parking.protocol.response.SearchParkRes;
import com.pelsano.parking.protocol.response.SystemParamsRes;
import com.pelsano.parking.protocol.response.UpdateApkRes;
import com.pelsano.parking.protocol.response.UserLoginRes;
import com.pelsano.parking.protocol.response.UserMessageRes;
import com.pelsano.parking.util.InnotekHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gateway's newer API: each request is a "|"-joined payload (protocol/request), signed and
 * posted by InnotekHttpUtils; the reply's data is parsed by its factory into a public field
 * before the callback, which runs on the main thread.
 */
public class DataService {

	/**
	 * Called on the main thread with the gateway's result code (200 on success) or NETWORK_ERROR,
	 * plus a message. Parsed data is not passed here; the caller reads it from the service's
	 * fields.
	 */
	public interface IResult {
		void onResult(int errorCode, String errorMsg);
	}

	/** Reads a 200 reply into its field. */
	private abstract static class Reader {
		/**
		 * Runs on the background thread. Any exception it throws is caught by send and turns the
		 * result into NETWORK_ERROR, even though the gateway answered 200.
		 */
		abstract void read(DataResponse response) throws Exception;
	}

	/** 1: the map's coordinates (GCJ-02, as Google's). */
	static final String MAP_TYPE = "1";
	/** Park detail: full for the H5 page, simple for the map's panel. */
	static final String CONTENT_FULL = "1";
	static final String CONTENT_SIMPLE = "2";
	/**
	 * Client-side failure code, used for no reply, an unreadable envelope or a reader that threw.
	 * Every other code given to a callback is the gateway's own.
	 */
	static final int NETWORK_ERROR = -1;

	/**
	 * Created lazily by instance(); the synchronized accessor makes concurrent first calls share
	 * one object.
	 */
	private static DataService sInstance;

	/**
	 * Parses each reply envelope inside send.
	 */
	public final Gson gson = new Gson();

	/**
	 * Each of these fields holds the last reply of its kind parsed after a 200 answer. A failed or
	 * non-200 request leaves the previous value in place. The fields are written on the background
	 * thread just before the callback is posted.
	 */
	public UserLoginRes mUserLoginRes;
	public GetUserInfoRes mGetUserInfoRes;
	public GetPlateNoRes mGetPlateNoRes;
	public GetCityListRes mGetCityListRes;
	public GetParkDataRes mGetParkDataRes;
	public BookableParklotRes mBookableParklotRes;
	public SearchParkRes mSearchParkRes;
	public ParkDetailRes mParkDetailRes;
	public CbdParkDetailRes mCdbParkDetailRes;
	public CurrentParkRes mCurrentParkRes;
	public SystemParamsRes mSystemParamsRes;
	public UpdateApkRes mUpdateApkRes;
	public UserMessageRes mUserMessageRes;
	/**
	 * Unread message count, parsed as an integer from the trimmed reply data; data " 3" followed
	 * by a newline becomes 3.
	 */
	public int mUnreadCount;

	/**
	 * One worker thread, so requests run one at a time in the order they were made. Callbacks come
	 * back in that same order, and a slow request delays the ones behind it.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper so every callback runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DataService instance() {
		if (sInstance == null)
			sInstance = new DataService();
		return sInstance;
	}

	/** Posts the request off the main thread and answers on it; a failed post answers NETWORK_ERROR. */
	private void send(final String service, final Object data, final Reader reader, final IResult result) {
		// Everything below runs on the worker thread; the calling method returns at once.
		executor.execute(new Runnable() {
			public void run() {
				// Starts as the client-side failure, so a null reply leaves NETWORK_ERROR and the
				// default network message for the callback.
				int code = NETWORK_ERROR;
				String msg = "网络异常，请稍后重试";
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", service);
					params.put("app_id", ConstConfig.APP_ID);
					// Request time in local time as 14 digits: year, month, day, hour, minute,
					// second.
					params.put("req_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
					// The payload is the request object's text form. String.valueOf turns a null
					// payload into the text null rather than throwing.
					params.put("data", String.valueOf(data));
					String reply = InnotekHttpUtils.executeRequest("", "", ConstConfig.SIGN_KEY, "MD5", "UTF-8",
							params, ConstConfig.GATEWAY_URL_NEW + "/gateway");
					// A null reply means the post failed, and the defaults above then stand.
					if (reply != null) {
						BaseResponse envelope = gson.fromJson(reply, BaseResponse.class);
						// A non-numeric result code throws NumberFormatException, which the catch
						// below maps to NETWORK_ERROR.
						code = Integer.parseInt(envelope.resultCode);
						msg = envelope.resultMsg;
						// Only a 200 reply is parsed; other codes reach the callback with the
						// gateway's message and leave the fields unchanged. The envelope's
						// response is passed on as text, or as null when absent, so a reader must
						// cope with null data.
						if (code == 200 && reader != null)
							reader.read(new DataResponse(code, msg, envelope.response == null ? null
									: String.valueOf(envelope.response), envelope.sign));
					}
				} catch (Exception e) {
					// Any failure in posting, parsing or reading ends here and replaces even a 200
					// code from the gateway. The exception's message is appended to the data-error
					// text.
					code = NETWORK_ERROR;
					msg = "数据异常：" + e.getMessage();
				}
				final int c = code;
				final String m = msg;
				// Posted only after the reader has run, so the callback sees the updated field.
				mainHandler.post(new Runnable() {
					public void run() {
						// A null callback is allowed; the request still runs and the field is
						// still updated.
						if (result != null)
							result.onResult(c, m);
					}
				});
			}
		});
	}

	/**
	 * No reader: only the result code and message matter.
	 */
	public void getMobileCaptcha(String mobile, String reason, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_MOBILE_CAPTCHA_V2_0, new GetMobileCaptchaReq(mobile, reason), null, result);
	}

	public void userRegister(String userAccount, String userPwd, String mobile, String captcha, String email,
			String licensePlate, String cityCode, String deviceID, String currentversioncode, IResult result) {
		// A registration reply is parsed as a login reply, into the same field that userLogin
		// fills.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_REGISTER_V2_0, new UserRegisterReq(userAccount, userPwd, mobile, captcha,
				email, licensePlate, cityCode, deviceID, currentversioncode), new Reader() {
			void read(DataResponse r) {
				mUserLoginRes = UserLoginFactory.toUserLoginRes(r);
			}
		}, result);
	}

	/** The timestamp is the caller's; the request carries its own time. */
	public void userLogin(String userAccount, String type, String captcha, String userPwd, String timestamp,
			String deviceNo, String clientVersion, String deviceModel, String deviceOsVersion, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_LOGIN_V2_0, new UserLoginReq(userAccount, type, captcha, userPwd, deviceNo,
				clientVersion, deviceModel, deviceOsVersion), new Reader() {
			void read(DataResponse r) {
				mUserLoginRes = UserLoginFactory.toUserLoginRes(r);
			}
		}, result);
	}

	public void RsetPwd(String account, String captcha, String newPwd, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_RESET_PASSWORD_V2_0, new RsetPwdReq(account, captcha, newPwd), null, result);
	}

	public void getUserInfo(String userId, String loginKey, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_USERINFO_V2_0, new GetUserInfoReq(userId, loginKey), new Reader() {
			void read(DataResponse r) {
				mGetUserInfoRes = GetUserInfoFactory.toGetUserInfoRes(r);
			}
		}, result);
	}

	public void getBindPlateNoList(String userId, String loginKey, IResult result) {
		// Sends the same userId and loginKey payload as getUserInfo, under the bind-list service
		// name.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BINDPLATENO_V2_0, new GetUserInfoReq(userId, loginKey), new Reader() {
			void read(DataResponse r) {
				mGetPlateNoRes = PlateNoFactory.toPlateNoRes(r);
			}
		}, result);
	}

	public void userBindPlateNoList(String userId, String loginKey, List<PlateNo> plates, IResult result) {
		// No reader, so mGetPlateNoRes keeps its old list until getBindPlateNoList runs again.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_BIND_LICENSEPLATE_V2_0, new UserBindPlateNoReq(userId, loginKey, plates),
				null, result);
	}

	public void SetNickName(String userId, String loginKey, String nickName, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_SET_NICKNAME_V2_0, new NickNameReq(userId, loginKey, nickName), null, result);
	}

	public void getCityList(IResult result) {
		// Fills the city list that getCurrentCityCode, findCity and the old-code lookup in
		// getCityCodeByParkCode depend on. Until it succeeds, those return an empty or unchanged
		// code.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CITY_LIST_V2_0, new GetCityListReq(MAP_TYPE), new Reader() {
			void read(DataResponse r) {
				mGetCityListRes = GetCityListFactory.toGetCityListRes(r);
			}
		}, result);
	}

	public void getParkData(String cityCode, double minLon, double maxLon, double minLat, double maxLat, double scale,
			IResult result) {
		// The bounding box and scale are sent as given, with MAP_TYPE fixing the coordinate
		// system.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_PARK_DATA_V2_0, new GetParkDataReq(cityCode, minLon, maxLon, minLat,
				maxLat, scale, MAP_TYPE), new Reader() {
			void read(DataResponse r) {
				mGetParkDataRes = GetParkDataFactory.toGetParkDataRes(r);
			}
		}, result);
	}

	public void getBookableParklot(String cityCode, double lon, double lat, int pageNum, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BOOKABLE_PARKLOT_DATA_V2_0, new BookableParklotReq(cityCode, lon, lat,
				MAP_TYPE, pageNum), new Reader() {
			void read(DataResponse r) {
				mBookableParklotRes = BookableParklotFactory.toBookableParklotRes(r);
			}
		}, result);
	}

	public void searchPark(String cityCode, String content, double lon, double lat, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_PARK_SEARCH_V2_0, new SearchParkReq(cityCode, content, MAP_TYPE, lon, lat),
				new Reader() {
					void read(DataResponse r) {
						mSearchParkRes = SearchParkFactory.toSearchParkRes(r);
					}
				}, result);
	}

	public void ParkDetail(String parkId, IResult result) {
		// ParkDetail and SimpleParkDetail share mParkDetailRes. Because there is one worker
		// thread, a 200 reply to the one called last overwrites the other's result.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_PARK_DETAIL_V2_0, new ParkDetailReq(parkId, CONTENT_FULL, MAP_TYPE),
				new Reader() {
					void read(DataResponse r) {
						mParkDetailRes = ParkDetailFactory.toParkDetailRes(r);
					}
				}, result);
	}

	public void SimpleParkDetail(String parkId, IResult result) {
		send(ServiceNamesConfig.INNOTEK_PUBLIC_GET_PARK_DETAIL_V2_0, new ParkDetailReq(parkId, CONTENT_SIMPLE, MAP_TYPE),
				new Reader() {
					void read(DataResponse r) {
						mParkDetailRes = ParkDetailFactory.toSimpleParkDetailRes(r);
					}
				}, result);
	}

	/** The recommended parks of the current city. */
	public void requestCbdParkDetail(IResult result) {
		// The city code is read when this method is called, not when the request runs. With no
		// known city the payload is just "|1".
		send(ServiceNamesConfig.INNOTEC_PUBLIC_GET_RECOMMENDPARK_LIST_V2_0, getCurrentCityCode(false) + "|" + MAP_TYPE,
				new Reader() {
					void read(DataResponse r) {
						mCdbParkDetailRes = CbdParkDetailFactory.toCbdParkDetailRes(r);
					}
				}, result);
	}

	public void requestCurrentPark(String carNo, IResult result) {
		// As in requestCbdParkDetail, the city code is taken at call time and is empty while the
		// city is unknown.
		send(ServiceNamesConfig.INNOTEC_MOBILE_GET_CURRENT_PARK_V2_0, new CurrentParkReq(getCurrentCityCode(false), carNo),
				new Reader() {
					void read(DataResponse r) {
						mCurrentParkRes = CurrentParkFactory.toCurrentParkRes(r);
					}
				}, result);
	}

	public void requestUserActionCommit(String deviceNo, String userId, String day, String personalInfoCount,
			String walletUseCount, String payCount, String bookCount, String msgUseCount, String setupCount,
			String searchCount, IResult result) {
		// The counts are forwarded as strings. There is no reader, so only the result code reaches
		// the caller.
		send(ServiceNamesConfig.INNOTEK_PUBLIC_UPLOAD_USER_ACTION_V2_0, new UserActionCommitReq(deviceNo, userId, day,
				personalInfoCount, walletUseCount, payCount, bookCount, msgUseCount, setupCount, searchCount), null, result);
	}

	public void getSystemParams(String appType, IResult result) {
		send(ServiceNamesConfig.INNOTEK_MOBILE_GET_SYSTEM_CONFIG_V2_0, new SystemParamsReq(appType), new Reader() {
			void read(DataResponse r) {
				mSystemParamsRes = SystemParamsFactory.toGetSystemParams(r);
			}
		}, result);
	}

	public void requestCheckUpdateV2(int appVersion, int sourceVersion, String appType, IResult result) {
		send(ServiceNamesConfig.INNOTEK_MOBILE_CHECK_UPDATE_V2_0, new UpdateApkReq(appVersion, sourceVersion, appType),
				new Reader() {
					void read(DataResponse r) {
						mUpdateApkRes = UpdateApkResFactory.toUpdateApkResponse(r);
					}
				}, result);
	}

	public void requestUserMessageV2(String userId, String deviceNo, String cityCode, int userType, int pageIndex,
			IResult result) {
		send(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_MESSAGE_V2_0, new UserMessageReq(userId, deviceNo, cityCode,
				userType, pageIndex), new Reader() {
			void read(DataResponse r) {
				mUserMessageRes = UserMessageResFactory.toUserMessageResponse(r);
			}
		}, result);
	}

	public void requestUserUnReadMessageCountV2(String userId, String deviceNo, String cityCode, int userType,
			IResult result) {
		send(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0, new UserUnReadMessageReq(userId,
				deviceNo, cityCode, userType), new Reader() {
			void read(DataResponse r) {
				// Data that is null or not a plain integer throws here, and send then reports
				// NETWORK_ERROR instead of the 200.
				mUnreadCount = Integer.parseInt(r.data.trim());
			}
		}, result);
	}

	public void requestUserReadMessageV2(String userId, String deviceNo, String messageId, IResult result) {
		send(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0, new UserReadMessageReq(userId, deviceNo,
				messageId), null, result);
	}

	/** The city chosen by hand, else the located one, else def. */
	public String getCurrentCityName(String def) {
		// A hand-picked city wins over any location, and MapAssistant's location is checked before
		// AMapWrapper's.
		if (AppData.isManualCity())
			return AppData.getManualCityName(def);
		if (MapAssistant.mCurrentLocation != null)
			return MapAssistant.mCurrentLocation.getCity();
		if (AMapWrapper.sCurrLoc != null)
			return AMapWrapper.sCurrLoc.getCity();
		return def;
	}

	/** The gateway's code of the current city (its old code when old is true); "" while unknown. */
	public String getCurrentCityCode(boolean old) {
		// Matching is by name against the city list, so the result stays empty until getCityList
		// has succeeded and while no city name is known.
		CityData city = findCity(getCurrentCityName(""));
		if (city == null)
			return "";
		// old selects the city's oldCityCode instead of its cityCode.
		return old ? city.oldCityCode : city.cityCode;
	}

	/** Park codes are "<cityCode>_<park number>": the city's code, or its old code. */
	public String getCityCodeByParkCode(String mapType, String parkCode, boolean old) {
		// Takes everything before the first underscore, so parkCode abc_42 gives abc. With no
		// underscore, indexOf gives -1, which is clamped to 0, so the city code is empty.
		String cityCode = parkCode.substring(0, Math.max(0, parkCode.indexOf('_')));
		// The old code is found by matching the new code in the city list. With no list or no
		// match, the new code is returned unchanged.
		if (old && mGetCityListRes != null && mGetCityListRes.cityList != null) {
			for (CityData city : mGetCityListRes.cityList) {
				if (cityCode.equals(city.cityCode))
					return city.oldCityCode;
			}
		}
		return cityCode;
	}

	/** The park's number within its city. */
	public String getParkCodeByParkCode(String mapType, String parkCode) {
		// Takes everything after the first underscore, so abc_42 gives 42. With no underscore,
		// indexOf is -1 and the whole code is returned.
		return parkCode.substring(parkCode.indexOf('_') + 1);
	}

	private CityData findCity(String name) {
		// An empty name returns null here; otherwise city.cityName.startsWith("") would match the
		// first city in the list.
		if (mGetCityListRes == null || mGetCityListRes.cityList == null || name.length() == 0)
			return null;
		for (CityData city : mGetCityListRes.cityList) {
			// Prefix match in either direction, so a located name Springfield City matches a list
			// entry Springfield, and the reverse also works. The first match in list order wins.
			if (name.startsWith(city.cityName) || city.cityName.startsWith(name))
				return city;
		}
		return null;
	}
}
