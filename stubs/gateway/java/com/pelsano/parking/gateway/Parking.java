package com.pelsano.parking.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.BounsItem;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.DebtItem;
import com.pelsano.parking.protocol.DebtOrderDetailItem;
import com.pelsano.parking.protocol.OrderDetailInfo;
import com.pelsano.parking.protocol.OrderItem;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.BerthDetailResponse;
import com.pelsano.parking.protocol.entity.BounsResponse;
import com.pelsano.parking.protocol.entity.CancelAppiontmentResponse;
import com.pelsano.parking.protocol.entity.CaptchaResponse;
import com.pelsano.parking.protocol.entity.CityListResponse;
import com.pelsano.parking.protocol.entity.CreateNewOrderResponse;
import com.pelsano.parking.protocol.entity.DebtListResponse;
import com.pelsano.parking.protocol.entity.DebtOrderResponse;
import com.pelsano.parking.protocol.entity.DisaccountResponse;
import com.pelsano.parking.protocol.entity.HandleSubsResponse;
import com.pelsano.parking.protocol.entity.LicenseplateResponse;
import com.pelsano.parking.protocol.entity.LoginResponse2;
import com.pelsano.parking.protocol.entity.MyAppiontmentsResponse;
import com.pelsano.parking.protocol.entity.OrderDetailResponse;
import com.pelsano.parking.protocol.entity.OrderListResponse;
import com.pelsano.parking.protocol.entity.OverTimeFeeResponse;
import com.pelsano.parking.protocol.entity.OverTimeSubmitResponse;
import com.pelsano.parking.protocol.entity.ParkListResponse;
import com.pelsano.parking.protocol.entity.QuerySubsFeeResponse;
import com.pelsano.parking.protocol.entity.ResponseHeader;
import com.pelsano.parking.protocol.entity.RetroactionResponse;
import com.pelsano.parking.protocol.entity.StatisticResponse;
import com.pelsano.parking.protocol.entity.SubmitAppiontmentResponse;
import com.pelsano.parking.protocol.entity.UrlGateResponse;
import com.pelsano.parking.protocol.response.TimeparameResponse;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/* The gateway stand-in's state and services: accounts, parks, bookings, parking records and orders, computed from the requests. */
class Parking {

	static class User {
		String userId, account, pwd, nickName = "", loginKey;
		final List<String[]> plates = new ArrayList<String[]>(); // {plateNo, safeCode, isDefault}
		final List<BounsItem> bonus = new ArrayList<BounsItem>();
		final Set<String> readMessages = new HashSet<String>();
	}

	static class Record {
		long recordId;
		String berthCode, plate, account, orderNo, qrCode;
		Seed.Park park;
		long arrival, departure;
		/** When the payment notice arrived; 0 while unpaid. */
		long paidTime;
		/** Whether the first-pay activity reduces it; null until it is first shown or ordered. */
		Boolean firstPay;
	}

	static class Subs {
		String subsCode, orderNo, serialNumber, account, plate;
		/** SubsStatus: 0 booked, 1 arrived, 2 left (to pay), 3 cancelled, 4 void, 5 complete, 6 unpaid. */
		String status = "0";
		Seed.Park park;
		long start, end, subsFee, parkFee, createTime, breakFee, arrival, departure, paid, overTime;
		/** The numbers of its bills: the booking's serial number, overtime serials, the bill on leaving. */
		final Set<String> bills = new HashSet<String>();
	}

	static final int PAGE = 10;
	static final long HOUR = 3600000;

	final Seed seed;
	private final Gateway gateway;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<Long, Record> records = new LinkedHashMap<Long, Record>();
	private final Map<String, Subs> subs = new LinkedHashMap<String, Subs>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, Integer> statistics = new HashMap<String, Integer>();
	private long nextId = 1000;

	Parking(Seed seed, Gateway gateway) {
		this.seed = seed;
		this.gateway = gateway;
		long now = System.currentTimeMillis();
		for (Seed.Parked p : seed.parked) {
			Record r = record(p.recordId, p.berthCode, park(p.parkId), p.plate, now - p.minutesAgo * 60000L);
			r.qrCode = p.qrCode;
		}
		for (Seed.Debt d : seed.debts) {
			long arrival = now - d.arrivalDaysAgo * 24 * HOUR;
			record(d.recordId, d.berthCode, park(d.parkId), d.plate, arrival).departure = arrival + d.minutes * 60000L;
		}
	}

	private Record record(long id, String berth, Seed.Park park, String plate, long arrival) {
		Record r = new Record();
		r.recordId = id;
		r.berthCode = berth;
		r.park = park;
		r.plate = plate;
		r.arrival = arrival;
		records.put(id, r);
		return r;
	}

	private synchronized String id(String prefix) {
		return prefix + (++nextId);
	}

	// ---------------------------------------------------------------- shared rules

	Seed.Park park(String idOrCode) {
		for (Seed.Park p : seed.parks) {
			if (p.id.equals(idOrCode) || p.code.equals(idOrCode))
				return p;
		}
		return null;
	}

	/** A park by its code, or by its number within the city (old or new city code). */
	Seed.Park park(String code, String cityCode) {
		Seed.City c = city(cityCode);
		return park(c == null || code.contains("_") ? code : c.cityCode + "_" + code);
	}

	Seed.City city(String code) {
		for (Seed.City c : seed.cities) {
			if (c.cityCode.equals(code) || c.oldCityCode.equals(code) || c.cityName.equals(code))
				return c;
		}
		return null;
	}

	/** Great-circle metres. */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return (int) Math.round(2 * 6371008.8 * Math.asin(Math.sqrt(h)));
	}

	static String busy(Seed.Park p) {
		double free = (double) p.free / p.berths;
		return free < 0.1 ? "繁忙" : free < 0.3 ? "较忙" : "空闲";
	}

	static String icon(Seed.Park p) {
		String color = (double) p.free / p.berths < 0.1 ? "red" : "green";
		return p.type == 1 ? "ic_park_" + color : p.bookable == 1 ? "ic_parklot_subs_" + color : "ic_parklot_" + color;
	}

	static String yuan(long fen) {
		return String.format("%d.%02d元/小时", fen / 100, fen % 100);
	}

	/** Whether the park is open at the time: "全天开放" or "HH:mm-HH:mm". */
	static boolean isOpen(Seed.Park p, long time) {
		if (!p.open.contains("-"))
			return true;
		String now = new SimpleDateFormat("HH:mm").format(new Date(time));
		String[] hours = p.open.split("-");
		return now.compareTo(hours[0]) >= 0 && now.compareTo(hours[1]) < 0;
	}

	/** Fen for parking between the times: the day rate per started hour, the night rate from 20:00 to 08:00. */
	static long parkingFee(Seed.Park p, long from, long to) {
		long fee = 0;
		Calendar c = Calendar.getInstance();
		for (long t = from; t < to; t += HOUR) {
			c.setTimeInMillis(t);
			int h = c.get(Calendar.HOUR_OF_DAY);
			fee += h >= 8 && h < 20 ? p.rate : p.nightRate;
		}
		return fee;
	}

	static long hoursBetween(long from, long to) {
		return Math.max(1, (to - from + HOUR - 1) / HOUR);
	}

	private User userById(String userId, String loginKey) {
		for (User u : users.values()) {
			if (u.userId.equals(userId))
				return loginKey == null || loginKey.equals(u.loginKey) ? u : null;
		}
		return null;
	}

	private String newCaptcha(String mobile, String reason) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(mobile + "#" + reason, code);
		Gateway.log("SMS to " + mobile + ": 您的验证码是" + code);
		return code;
	}

	/** What the SMS service would have texted to the mobile for the purpose ("1" register, "2" reset, "3" login). */
	synchronized String sentCaptcha(String mobile, String reason) {
		return captchas.get(mobile + "#" + reason);
	}

	/** A captcha is good once. */
	private boolean useCaptcha(String mobile, String reason, String code) {
		String sent = captchas.get(mobile + "#" + reason);
		if (sent == null || !sent.equals(code))
			return false;
		captchas.remove(mobile + "#" + reason);
		return true;
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	private String login(User u) {
		u.loginKey = UUID.randomUUID().toString().replace("-", "");
		return u.userId + "&" + u.loginKey;
	}

	private String defaultPlate(User u) {
		for (String[] p : u.plates) {
			if ("1".equals(p[2]))
				return p[0];
		}
		return u.plates.isEmpty() ? "" : u.plates.get(0)[0];
	}

	private Set<String> platesOf(String account) {
		Set<String> plates = new HashSet<String>();
		User u = users.get(account);
		if (u != null) {
			for (String[] p : u.plates)
				plates.add(p[0]);
		}
		return plates;
	}

	// ---------------------------------------------------------------- the newer API ("|" requests, "&~|" replies)

	synchronized String pipeService(String service, String[] f) {
		String ok = "成功";
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_MOBILE_CAPTCHA_V2_0)) {
			if (!isMobile(f[0]))
				return gateway.envelope(300, "手机号格式不正确", null);
			boolean known = users.containsKey(f[0]);
			if ("1".equals(f[1]) && known)
				return gateway.envelope(300, "该手机号已注册", null);
			if (!"1".equals(f[1]) && !known)
				return gateway.envelope(300, "该手机号未注册", null);
			newCaptcha(f[0], f[1]);
			return gateway.envelope(200, "验证码已发送", null);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_REGISTER_V2_0)) {
			if (users.containsKey(f[0]))
				return gateway.envelope(300, "该手机号已注册", null);
			if (!useCaptcha(f[2], "1", f[3]))
				return gateway.envelope(300, "验证码错误", null);
			User u = new User();
			u.userId = id("U");
			u.account = f[0];
			u.pwd = f[1];
			if (f[5].length() > 0 && !"null".equals(f[5]))
				u.plates.add(new String[] { f[5], "", "1" });
			BounsItem welcome = new BounsItem();
			welcome.Time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			welcome.Type = "注册奖励";
			welcome.Amount = 500L;
			welcome.Status = "1";
			u.bonus.add(welcome);
			users.put(u.account, u);
			return gateway.envelope(200, "注册成功", login(u));
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_LOGIN_V2_0)) {
			User u = users.get(f[0]);
			if (u == null)
				return gateway.envelope(300, "该手机号未注册", null);
			boolean byPassword = "1".equals(f[1]);
			if (byPassword ? !u.pwd.equals(f[3]) : !useCaptcha(f[0], "3", f[2]))
				return gateway.envelope(300, byPassword ? "账号或密码错误" : "验证码错误", null);
			return gateway.envelope(200, "登录成功", login(u));
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_RESET_PASSWORD_V2_0)) {
			User u = users.get(f[0]);
			if (u == null)
				return gateway.envelope(300, "该手机号未注册", null);
			if (!useCaptcha(f[0], "2", f[1]))
				return gateway.envelope(300, "验证码错误", null);
			u.pwd = f[2];
			return gateway.envelope(200, "密码已重置", null);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_USERINFO_V2_0)
				|| service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BINDPLATENO_V2_0)
				|| service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_BIND_LICENSEPLATE_V2_0)
				|| service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_SET_NICKNAME_V2_0))
			return account(service, f);
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CITY_LIST_V2_0)) {
			StringBuilder list = new StringBuilder();
			for (Seed.City c : seed.cities) {
				if (list.length() > 0)
					list.append('~');
				list.append(String.join("|", c.cityId, c.cityCode, c.cityName, String.valueOf(c.longitude),
						String.valueOf(c.latitude), "2", "0", c.cityId, c.isSupportPay, c.oldCityCode));
			}
			return gateway.envelope(200, ok, seed.cities.size() + "&" + list);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_PARK_DATA_V2_0))
			return gateway.envelope(200, ok, parkData(Double.parseDouble(f[1]), Double.parseDouble(f[2]),
					Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5])));
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BOOKABLE_PARKLOT_DATA_V2_0))
			return gateway.envelope(200, ok, bookable(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
					Integer.parseInt(f[4])));
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_PARK_SEARCH_V2_0))
			return gateway.envelope(200, ok, search(f[0], f[1], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_PARK_DETAIL_V2_0)) {
			Seed.Park p = park(f[0]);
			return p == null ? gateway.envelope(300, "停车场不存在", null) : gateway.envelope(200, ok, detail(p, "1".equals(f[1])));
		}
		if (service.equals(ServiceNamesConfig.INNOTEC_PUBLIC_GET_RECOMMENDPARK_LIST_V2_0)) {
			StringBuilder list = new StringBuilder();
			int n = 0;
			for (Seed.Park p : seed.parks) {
				if (p.recommended && (f[0].isEmpty() || p.cityCode.equals(f[0]))) {
					list.append(n++ > 0 ? "~" : "").append(String.join("|", p.id, p.name,
							gateway.baseUrl() + "/h5/2.0.1/parkingInfo.html?parkId=" + p.id,
							String.valueOf(p.longitude), String.valueOf(p.latitude)));
				}
			}
			return gateway.envelope(200, ok, n + "&" + list);
		}
		if (service.equals(ServiceNamesConfig.INNOTEC_MOBILE_GET_CURRENT_PARK_V2_0)) {
			for (Record r : records.values()) {
				if (r.plate.equals(f[1]) && r.departure == 0)
					return gateway.envelope(200, ok, String.join("&", r.plate, r.park.name,
							String.valueOf(r.park.longitude), String.valueOf(r.park.latitude)));
			}
			return gateway.envelope(300, "未查询到该车辆的停车信息", null);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_UPLOAD_USER_ACTION_V2_0)) {
			Gateway.log("usage of device " + f[0] + " on " + f[2] + ": " + String.join(",", f));
			return gateway.envelope(200, ok, null);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_SYSTEM_CONFIG_V2_0)) {
			StringBuilder list = new StringBuilder();
			for (Seed.Param p : seed.systemParams) {
				if (list.length() > 0)
					list.append('~');
				String value = p.value.startsWith("/") ? gateway.baseUrl() + p.value : p.value;
				list.append(p.name).append('|')
						.append(Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)))
						.append('|').append(p.desc);
			}
			return gateway.envelope(200, ok, seed.systemParams.size() + "&" + list);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_MOBILE_CHECK_UPDATE_V2_0)) {
			Seed.Version v = seed.version;
			String url = gateway.baseUrl() + v.url;
			return gateway.envelope(200, ok, String.join("&", "0", String.valueOf(v.appVersion), url, v.des, f[1], "", ""));
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_MESSAGE_V2_0)
				|| service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0)
				|| service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0))
			return messages(service, f);
		return gateway.envelope(404, "未知服务 " + service, null);
	}

	private String account(String service, String[] f) {
		User u = userById(f[0], f[1]);
		if (u == null)
			return gateway.envelope(307, "登录已过期，请重新登录", null);
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_USERINFO_V2_0))
			return gateway.envelope(200, "成功", String.join("&", u.account, "", u.nickName, u.account, defaultPlate(u)));
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_SET_NICKNAME_V2_0)) {
			u.nickName = f[2];
			return gateway.envelope(200, "昵称已修改", null);
		}
		if (service.equals(ServiceNamesConfig.INNOTEK_PUBLIC_BIND_LICENSEPLATE_V2_0)) {
			u.plates.clear();
			for (String entry : f[2].split(",")) {
				if (!entry.isEmpty())
					u.plates.add((entry + "##0").split("#", -1));
			}
			return gateway.envelope(200, "车牌已保存", null);
		}
		StringBuilder list = new StringBuilder();
		for (String[] p : u.plates)
			list.append(list.length() > 0 ? "~" : "").append(p[0]).append('|').append(p[2].isEmpty() ? "0" : p[2]);
		return u.plates.isEmpty() ? gateway.envelope(200, "没有绑定车牌", null) : gateway.envelope(200, "成功", list.toString());
	}

	/** The parks in the rectangle; below zoom 13 they are counted per city instead. */
	private String parkData(double minLon, double maxLon, double minLat, double maxLat, double zoom) {
		List<Seed.Park> inside = new ArrayList<Seed.Park>();
		int bookable = 0;
		for (Seed.Park p : seed.parks) {
			if (p.longitude >= minLon && p.longitude <= maxLon && p.latitude >= minLat && p.latitude <= maxLat) {
				inside.add(p);
				bookable += p.bookable;
			}
		}
		StringBuilder list = new StringBuilder();
		if (zoom < 13) {
			Map<String, List<Seed.Park>> byCity = new LinkedHashMap<String, List<Seed.Park>>();
			for (Seed.Park p : inside) {
				if (!byCity.containsKey(p.cityCode))
					byCity.put(p.cityCode, new ArrayList<Seed.Park>());
				byCity.get(p.cityCode).add(p);
			}
			for (List<Seed.Park> group : byCity.values()) {
				double lat = 0, lng = 0;
				for (Seed.Park p : group) {
					lat += p.latitude / group.size();
					lng += p.longitude / group.size();
				}
				Seed.Park first = group.get(0);
				Seed.City c = city(first.cityCode);
				String icon = group.size() < 10 ? "ICON01" : group.size() < 50 ? "ICON02" : "ICON03";
				list.append(list.length() > 0 ? "~" : "").append(String.join("|", first.cityCode, String.valueOf(lng),
						String.valueOf(lat), String.valueOf(c.longitude), String.valueOf(c.latitude), icon,
						String.valueOf(group.size()), first.id, String.valueOf(first.type), String.valueOf(first.rate),
						busy(first)));
			}
			return "1&" + byCity.size() + "&" + bookable + "&" + list;
		}
		for (Seed.Park p : inside) {
			list.append(list.length() > 0 ? "~" : "").append(String.join("|", p.cityCode, p.id, String.valueOf(p.longitude),
					String.valueOf(p.latitude), icon(p), String.valueOf(p.type), String.valueOf(p.rate), busy(p)));
		}
		return "0&" + bookable + "&" + inside.size() + "&" + list;
	}

	private String bookable(String cityCode, double lon, double lat, int page) {
		List<Seed.Park> parks = new ArrayList<Seed.Park>();
		for (Seed.Park p : seed.parks) {
			if (p.bookable == 1 && (cityCode.isEmpty() || p.cityCode.equals(cityCode)))
				parks.add(p);
		}
		parks.sort((a, b) -> distance(lat, lon, a.latitude, a.longitude) - distance(lat, lon, b.latitude, b.longitude));
		StringBuilder list = new StringBuilder();
		int from = Math.max(0, (page - 1) * PAGE);
		for (Seed.Park p : parks.subList(Math.min(from, parks.size()), Math.min(from + PAGE, parks.size()))) {
			list.append(list.length() > 0 ? "~" : "").append(String.join("|", p.id, p.name,
					String.valueOf(distance(lat, lon, p.latitude, p.longitude)), String.valueOf(p.bookableNum),
					String.valueOf(p.bookableFree), p.code, String.valueOf(p.longitude), String.valueOf(p.latitude)));
		}
		return (parks.size() + PAGE - 1) / PAGE + "&" + parks.size() + "&" + list;
	}

	private String search(String cityCode, String keyword, double lon, double lat) {
		StringBuilder list = new StringBuilder();
		int n = 0;
		for (Seed.Park p : seed.parks) {
			if ((cityCode.isEmpty() || p.cityCode.equals(cityCode)) && (p.name.contains(keyword) || p.address.contains(keyword))) {
				n++;
				list.append(list.length() > 0 ? "~" : "").append(String.join("|", p.id, p.name, String.valueOf(p.longitude),
						String.valueOf(p.latitude), String.valueOf(p.berths), String.valueOf(p.free),
						String.valueOf(p.bookable), String.valueOf(distance(lat, lon, p.latitude, p.longitude)),
						String.valueOf(p.bookableNum), String.valueOf(p.bookableFree), busy(p), String.valueOf(p.type)));
			}
		}
		return n + "&" + list;
	}

	private String detail(Seed.Park p, boolean full) {
		String open = isOpen(p, System.currentTimeMillis()) ? "1" : "0";
		if (full)
			return String.join("&", p.id, p.name, "", p.address, String.valueOf(p.type), "1", String.valueOf(p.longitude),
					String.valueOf(p.latitude), String.valueOf(p.berths), String.valueOf(p.free), open, p.open,
					yuan(p.rate), yuan(p.nightRate), String.valueOf(p.bookRate), String.valueOf(p.bookable),
					String.valueOf(p.bookableNum), String.valueOf(p.bookableFree), p.code, busy(p));
		return String.join("&", p.id, p.name, String.valueOf(p.longitude), String.valueOf(p.latitude),
				String.valueOf(p.berths), String.valueOf(p.free), open, p.open, String.valueOf(p.bookable),
				String.valueOf(p.bookableNum), String.valueOf(p.bookableFree), p.code, busy(p), String.valueOf(p.type));
	}

	/** Messages of the user (or the device when logged out), ten a page, newest first. */
	private String messages(String service, String[] f) {
		String reader = f[0].isEmpty() || "0".equals(f[0]) ? "device:" + f[1] : f[0];
		Set<String> read = readers.computeIfAbsent(reader, k -> new HashSet<String>());
		if (service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0)) {
			read.add(f[2]);
			return gateway.envelope(200, "成功", null);
		}
		List<Seed.Message> mine = new ArrayList<Seed.Message>();
		for (Seed.Message m : seed.messages) {
			if (f[2].isEmpty() || m.cityCode.equals(f[2]))
				mine.add(0, m);
		}
		int unread = 0;
		for (Seed.Message m : mine)
			unread += read.contains(m.id) ? 0 : 1;
		if (service.equals(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0))
			return gateway.envelope(200, "成功", String.valueOf(unread));
		int page = Math.max(1, Integer.parseInt(f[4]));
		StringBuilder list = new StringBuilder();
		for (Seed.Message m : mine.subList(Math.min((page - 1) * PAGE, mine.size()), Math.min(page * PAGE, mine.size()))) {
			list.append(list.length() > 0 ? "~" : "").append(String.join("|", m.id, m.cityCode, m.name,
					Base64.getEncoder().encodeToString(m.content.getBytes(StandardCharsets.UTF_8)), String.valueOf(m.type),
					m.expire, read.contains(m.id) ? "1" : "0", m.created));
		}
		// a page past the last is the counts alone
		return gateway.envelope(200, "成功", unread + "&" + mine.size() + "&" + (mine.size() + PAGE - 1) / PAGE
				+ (list.length() > 0 ? "&" + list : ""));
	}

	private final Map<String, Set<String>> readers = new HashMap<String, Set<String>>();

	/** A payment of the bill: a booking that has left and paid all is complete, the bill's parking records are paid. */
	synchronized boolean paid(String bill, long fen) {
		for (Subs x : subs.values()) {
			if (x.bills.contains(bill)) {
				x.paid += fen;
				if ("2".equals(x.status) && x.paid >= x.subsFee + x.parkFee + x.overTime)
					x.status = "5";
				return true;
			}
		}
		boolean known = false;
		for (Record r : records.values()) {
			if (bill.equals(r.orderNo)) {
				r.paidTime = System.currentTimeMillis();
				if (r.departure == 0)
					r.departure = r.paidTime;
				known = true;
			}
		}
		return known;
	}

	// ---------------------------------------------------------------- the XML API

	synchronized String xmlService(String s, Map<String, String> b, boolean signOk, boolean json) throws Exception {
		if (!signOk)
			return gateway.entity(new UrlGateResponse(), 401, "签名错误", false);
		String account = b.get("UserAccount");
		long now = System.currentTimeMillis();
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CAPTCHA)) {
			if (!isMobile(b.get("Mobile")))
				return gateway.entity(new CaptchaResponse(), 300, "手机号格式不正确", json);
			newCaptcha(b.get("Mobile"), "3");
			return gateway.entity(new CaptchaResponse(), 200, "验证码已发送", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_LOGIN)) {
			User u = users.get(account);
			boolean byPassword = "1".equals(b.get("Type"));
			boolean ok = u != null && (byPassword ? u.pwd.equals(b.get("UserPwd")) : useCaptcha(account, "3", b.get("Captcha")));
			return gateway.entity(new LoginResponse2(), ok ? 200 : 300, ok ? "登录成功" : "账号或密码错误", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_CITY_LIST)) {
			CityListResponse r = new CityListResponse();
			r.response = new CityListResponse.Response();
			r.response.bizContent = new CityListResponse.Response.BizContent();
			r.response.bizContent.CityList = new ArrayList<CityItem>();
			for (Seed.City c : seed.cities) {
				CityItem item = new CityItem(c.cityName);
				item.CityCode = c.cityCode;
				item.Longitude = c.longitude;
				item.Latitude = c.latitude;
				item.SupportPayFlag = Integer.parseInt(c.isSupportPay);
				item.Regions = new ArrayList<>(c.regions);
				r.response.bizContent.CityList.add(item);
			}
			r.response.bizContent.RecordCount = seed.cities.size();
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.startsWith("innotek.public.get.park.data.new"))
			return gateway.entity(parkList(b), 200, "成功", json);
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_BIND_LICENSEPLATE)) {
			User u = users.get(account);
			String plate = b.get("LicensePlate");
			if (u == null)
				return gateway.entity(new LicenseplateResponse(), 307, "请先登录", json);
			if (plate == null || !plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}"))
				return gateway.entity(new LicenseplateResponse(), 300, "车牌号格式不正确", json);
			if (platesOf(account).contains(plate))
				return gateway.entity(new LicenseplateResponse(), 300, "该车牌已绑定", json);
			u.plates.add(new String[] { plate, b.get("SafeCode") == null ? "" : b.get("SafeCode"), u.plates.isEmpty() ? "1" : "0" });
			return gateway.entity(new LicenseplateResponse(), 200, "绑定成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_RETROACTION)) {
			if (b.get("Content") == null || b.get("Content").trim().isEmpty())
				return gateway.entity(new RetroactionResponse(), 300, "请填写反馈内容", json);
			feedback.add(new String[] { b.get("DeviceId"), account, b.get("PlateNo"), b.get("Contact"), b.get("Content") });
			Gateway.log("feedback #" + feedback.size() + " from " + b.get("Contact") + ": " + b.get("Content"));
			return gateway.entity(new RetroactionResponse(), 200, "感谢您的反馈", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_BONUS_LIST)) {
			BounsResponse r = new BounsResponse();
			r.response = new BounsResponse.Response();
			r.response.bizContent = new BounsResponse.Response.BizContent();
			User u = users.get(account);
			r.response.bizContent.Records = new ArrayList<BounsItem>(u == null ? new ArrayList<BounsItem>() : u.bonus);
			long total = 0;
			for (BounsItem item : r.response.bizContent.Records)
				total += item.Amount;
			r.response.bizContent.Total = total;
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_DISACCOUNTS)) {
			DisaccountResponse r = new DisaccountResponse();
			r.response = new DisaccountResponse.Response();
			r.response.bizContent = new DisaccountResponse.Response.BizContent();
			r.response.bizContent.Activities = new ArrayList<>(seed.activities);
			r.response.bizContent.activityCount = String.valueOf(seed.activities.size());
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_STATISTIC)) {
			String type = b.get("TypeID");
			statistics.merge(type, 1, Integer::sum);
			return gateway.entity(new StatisticResponse(), 200, String.valueOf(statistics.get(type)), json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL_GATE) || s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL2_GATE))
			return gateway.entity(new UrlGateResponse(), 200, gateway.baseUrl(), json);
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_SUBS_TIMEPARAME)) {
			TimeparameResponse r = new TimeparameResponse();
			r.response = new TimeparameResponse.Response();
			r.response.bizContent = new TimeparameResponse.Response.BizContent();
			r.response.bizContent.MinStartTime = seed.subsTime.minStartMinutes;
			r.response.bizContent.MaxStartTime = seed.subsTime.maxStartHours;
			r.response.bizContent.SubTimeArr = seed.subsTime.durations;
			r.response.bizContent.DefaultSubTime = seed.subsTime.defaultDuration;
			return gateway.entity(r, 200, "成功", json);
		}
		return bookingsAndOrders(s, b, account, now, json);
	}

	private ParkListResponse parkList(Map<String, String> b) {
		double lat = Double.parseDouble(b.get("Latitude")), lng = Double.parseDouble(b.get("Longitude"));
		double zoom = Double.parseDouble(b.get("Scale"));
		int radius = (int) (40000 / Math.pow(2, Math.max(0, zoom - 10)));
		int parkType = Integer.parseInt(b.get("ParkType"));
		ParkListResponse r = new ParkListResponse();
		r.response = new ParkListResponse.Response();
		r.response.bizContent = new ParkListResponse.Response.BizContent();
		r.response.bizContent.Parklist = new ArrayList<ParkItem>();
		for (Seed.Park p : seed.parks) {
			if (distance(lat, lng, p.latitude, p.longitude) <= radius && (parkType == 0 || parkType == p.type)) {
				ParkItem item = new ParkItem();
				item.ParkId = p.id;
				item.parkCode = p.code;
				item.parkName = p.name;
				item.address = p.address;
				item.Longitude = p.longitude;
				item.Latitude = p.latitude;
				item.parkType = p.type;
				item.IsSubs = p.bookable;
				item.parkStatus = isOpen(p, System.currentTimeMillis()) ? 1 : 0;
				item.berthCount = p.berths;
				item.berthIdleCount = p.free;
				item.berthBusyCount = p.berths - p.free;
				item.SubsTotalBerth = p.bookableNum;
				item.SubsFreeBerth = p.bookableFree;
				item.dayRate = yuan(p.rate);
				item.nightRate = yuan(p.nightRate);
				item.CityCode = p.cityCode;
				item.CityName = city(p.cityCode).cityName;
				r.response.bizContent.Parklist.add(item);
			}
		}
		r.response.bizContent.ParkCount = r.response.bizContent.Parklist.size();
		Seed.City c = city(b.get("CityCode"));
		r.response.bizContent.CityCode = b.get("CityCode");
		r.response.bizContent.CityName = c == null ? b.get("CityName") : c.cityName;
		r.response.bizContent.CreateTime = String.valueOf(System.currentTimeMillis());
		return r;
	}

	private String bookingsAndOrders(String s, Map<String, String> b, String account, long now, boolean json) throws Exception {
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_QUERY_SUBS_FEE)) {
			Seed.Park p = park(b.get("ParkCode"), b.get("CityCode"));
			long start = Long.parseLong(b.get("StartTime")), end = Long.parseLong(b.get("EndTime"));
			QuerySubsFeeResponse r = new QuerySubsFeeResponse();
			if (p == null || p.bookable == 0)
				return gateway.entity(r, 300, "该停车场不支持预约", json);
			if (end <= start)
				return gateway.entity(r, 300, "预约结束时间须晚于开始时间", json);
			r.response = new QuerySubsFeeResponse.Response();
			QuerySubsFeeResponse.Response.BizContent biz = r.response.bizContent = new QuerySubsFeeResponse.Response.BizContent();
			biz.CityCode = p.cityCode;
			biz.CityName = city(p.cityCode).cityName;
			biz.CreateTime = now;
			biz.ParkCode = p.code;
			biz.ParkFee = parkingFee(p, start, end);
			biz.SubsFee = p.bookRate * hoursBetween(start, end);
			biz.ParkNote = "预约费" + yuan(p.bookRate) + "，停车费按实际停车时间计算";
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_SUBMIT_SUBS)) {
			Seed.Park p = park(b.get("ParkCode"), b.get("CityCode"));
			SubmitAppiontmentResponse r = new SubmitAppiontmentResponse();
			if (!users.containsKey(account))
				return gateway.entity(r, 307, "请先登录", json);
			if (p == null || p.bookableFree <= 0)
				return gateway.entity(r, 300, "该停车场已无可预约车位", json);
			Subs x = new Subs();
			x.subsCode = id("S");
			x.serialNumber = id("SN");
			x.bills.add(x.serialNumber);
			x.account = account;
			x.plate = b.get("PlateNo");
			x.park = p;
			x.start = Long.parseLong(b.get("StartTime"));
			x.end = Long.parseLong(b.get("EndTime"));
			x.subsFee = Long.parseLong(b.get("SubsFee"));
			x.parkFee = Long.parseLong(b.get("ParkFee"));
			x.createTime = now;
			subs.put(x.subsCode, x);
			p.bookableFree--;
			r.response = new SubmitAppiontmentResponse.Response();
			SubmitAppiontmentResponse.Response.BizContent biz = r.response.bizContent = new SubmitAppiontmentResponse.Response.BizContent();
			biz.CityCode = p.cityCode;
			biz.CityName = city(p.cityCode).cityName;
			biz.CreateTime = now;
			biz.NotifyUrl = gateway.baseUrl() + "/notify/subs";
			biz.ParkCode = p.code;
			biz.ParkFee = x.parkFee;
			biz.ParkName = p.name;
			biz.SerialNumber = x.serialNumber;
			biz.SubsCode = x.subsCode;
			biz.SubsFee = x.subsFee;
			biz.SubsTitle = p.name + "预约费";
			return gateway.entity(r, 200, "预约成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_SUBS_DETAIL) || s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_CANCEL_SUBS)
				|| s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_HANDLE_SUBS) || s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_OVERTIME_FEE)
				|| s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_SUBMIT_OVERTIME))
			return booking(s, subs.get(b.get("SubsCode")), b, now, json);
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_MY_SUBS)) {
			MyAppiontmentsResponse r = new MyAppiontmentsResponse();
			r.response = new MyAppiontmentsResponse.Response();
			MyAppiontmentsResponse.Response.BizContent biz = r.response.bizContent = new MyAppiontmentsResponse.Response.BizContent();
			biz.Orders = new ArrayList<AppiontmentItem>();
			String complete = b.get("IsComplete");
			int page = b.get("PageIndex") == null ? 1 : Math.max(1, Integer.parseInt(b.get("PageIndex")));
			List<Subs> mine = new ArrayList<Subs>();
			for (Subs x : subs.values()) {
				arrive(x, now);
				boolean done = "345".contains(x.status);
				if (x.account.equals(account) && (complete == null || complete.isEmpty() || complete.equals(done ? "1" : "0")))
					mine.add(0, x);
			}
			List<Subs> shown = mine.subList(Math.min((page - 1) * PAGE, mine.size()), Math.min(page * PAGE, mine.size()));
			for (Subs x : shown)
				biz.Orders.add(item(x));
			biz.OrderCount = String.valueOf(mine.size());
			biz.CityCode = b.get("CityCode");
			biz.CityName = b.get("CityName");
			biz.CreateTime = String.valueOf(now);
			if (!json)
				return gateway.entity(r, 200, "成功", false);
			// the JSON list's items also carry the stay (or the booked time) and the arrival and departure
			JsonObject reply = JsonParser.parseString(gateway.entity(r, 200, "成功", true)).getAsJsonObject();
			JsonArray items = reply.getAsJsonObject("response").getAsJsonObject("BizContent").getAsJsonArray("Orders");
			for (int i = 0; i < shown.size(); i++) {
				Subs x = shown.get(i);
				long minutes = (x.arrival == 0 ? x.end - x.start : (x.departure == 0 ? now : x.departure) - x.arrival) / 60000;
				items.get(i).getAsJsonObject().addProperty("ParkTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
				items.get(i).getAsJsonObject().addProperty("ArriveTime", x.arrival == 0 ? "" : String.valueOf(x.arrival));
				items.get(i).getAsJsonObject().addProperty("DepartureTime", x.departure == 0 ? "" : String.valueOf(x.departure));
			}
			return reply.toString();
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_QRCODE_PARK_IN) || s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_PARK_IN)) {
			Record rec = null;
			for (Record x : records.values()) {
				if (x.departure == 0 && (b.get("QrCode") != null ? b.get("QrCode").equals(x.qrCode)
						: String.valueOf(x.recordId).equals(b.get("RecordId"))))
					rec = x;
			}
			BerthDetailResponse r = new BerthDetailResponse();
			if (rec == null)
				return gateway.entity(r, 300, "未找到该泊位的停车记录", json);
			if (account != null)
				rec.account = account;
			r.response = new BerthDetailResponse.Response();
			BerthDetailResponse.Response.BerthDetail d = r.response.bizContent = new BerthDetailResponse.Response.BerthDetail();
			d.ParkRecordId = rec.recordId;
			d.BerthCode = rec.berthCode;
			d.LicensePlate = rec.plate;
			d.ArrivalTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(rec.arrival));
			d.CreateTime = String.valueOf(now);
			long fee = parkingFee(rec.park, rec.arrival, now);
			long reduce = firstPayReduction(rec, fee);
			d.Price = String.valueOf(fee);
			d.UnpaidFee = fee - reduce;
			d.DepartureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
			d.Subject = rec.park.name + "停车费";
			d.CityCode = rec.park.cityCode;
			d.CityName = city(rec.park.cityCode).cityName;
			d.ParkCode = rec.park.code;
			d.ParkType = String.valueOf(rec.park.type);
			d.Address = rec.park.address;
			d.Longitude = rec.park.longitude;
			d.Latitude = rec.park.latitude;
			d.ChargeRate = yuan(rec.park.rate);
			d.OrderNo = rec.orderNo == null ? "" : rec.orderNo;
			d.NotifyUrl = gateway.baseUrl() + "/notify/parking";
			d.IsActivity = reduce > 0 ? 1 : 0;
			d.ActivityName = reduce > 0 ? seed.activities.get(0).ActivityName : "";
			// 700: parked, with the reduction in yuan as the message
			return gateway.entity(r, reduce > 0 ? 700 : 200, reduce > 0 ? String.format("%d.%02d", reduce / 100, reduce % 100) : "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_CREATE_ORDER))
			return createOrder(records.get(Long.parseLong(b.get("RecordId"))), account, now, json);
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_DEBT_LIST)) {
			DebtListResponse r = new DebtListResponse();
			r.response = new DebtListResponse.Response();
			r.response.bizContent = new DebtListResponse.Response.DebtList();
			r.response.bizContent.DebtList = new ArrayList<DebtItem>();
			String plate = b.get("PlateNo");
			Set<String> plates = plate == null || plate.isEmpty() ? platesOf(account) : java.util.Collections.singleton(plate);
			List<Record> owed = new ArrayList<Record>();
			for (Record x : records.values()) {
				if (x.departure != 0 && x.paidTime == 0 && plates.contains(x.plate))
					owed.add(x);
			}
			int size = Math.max(1, Integer.parseInt(b.get("PageLength")));
			int from = Math.min((Math.max(1, Integer.parseInt(b.get("PageIndex"))) - 1) * size, owed.size());
			for (Record x : owed.subList(from, Math.min(from + size, owed.size())))
				r.response.bizContent.DebtList.add(debt(x));
			r.response.bizContent.RecordCount = owed.size();
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_CREATE_DEBT_ORDER)) {
			DebtOrderResponse r = new DebtOrderResponse();
			List<Record> owed = new ArrayList<Record>();
			long due = 0;
			for (String id : b.get("ParkRecordId").split(",")) {
				Record rec = records.get(Long.parseLong(id));
				if (rec == null || rec.departure == 0 || rec.paidTime != 0)
					return gateway.entity(r, 300, "该欠费记录不存在或已缴清", json);
				owed.add(rec);
				due += parkingFee(rec.park, rec.arrival, rec.departure);
			}
			if (Long.parseLong(b.get("Amount")) != due)
				return gateway.entity(r, 300, "缴费金额与欠费不符", json);
			String orderNo = id("O");
			for (Record rec : owed) {
				rec.account = account;
				rec.orderNo = orderNo;
			}
			Seed.Park park = owed.get(0).park;
			r.response = new DebtOrderResponse.Response();
			DebtOrderResponse.Response.BizContent biz = r.response.bizContent = new DebtOrderResponse.Response.BizContent();
			biz.orderNo = orderNo;
			biz.createTime = String.valueOf(now);
			biz.notifyUrl = gateway.baseUrl() + "/notify/debt";
			biz.cityCode = park.cityCode;
			biz.cityName = city(park.cityCode).cityName;
			biz.subject = park.name + "欠费补缴";
			biz.price = due;
			biz.orderDetailList = new ArrayList<DebtOrderDetailItem>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Record rec : owed) {
				DebtOrderDetailItem d = new DebtOrderDetailItem();
				d.unpaidFee = d.price = parkingFee(rec.park, rec.arrival, rec.departure);
				d.berthCode = rec.berthCode;
				d.arrivalTime = format.format(new Date(rec.arrival));
				d.departureTime = format.format(new Date(rec.departure));
				d.parkCode = rec.park.code;
				d.parkName = rec.park.name;
				d.plateNo = rec.plate;
				d.address = rec.park.address;
				d.chargeRate = yuan(rec.park.rate);
				biz.orderDetailList.add(d);
			}
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_ORDER_LIST)) {
			OrderListResponse r = new OrderListResponse();
			r.response = new OrderListResponse.Response();
			r.response.bizContent = new OrderListResponse.Response.OrderContent();
			r.response.bizContent.OrdersList = new ArrayList<OrderItem>();
			int page = Math.max(1, Integer.parseInt(b.get("PageIndex")));
			List<Record> mine = new ArrayList<Record>();
			for (Record x : records.values()) {
				if (account != null && account.equals(x.account) && x.paidTime != 0)
					mine.add(0, x);
			}
			for (Record x : mine.subList(Math.min((page - 1) * PAGE, mine.size()), Math.min(page * PAGE, mine.size()))) {
				OrderItem o = new OrderItem();
				o.OrderNo = x.orderNo;
				o.OrderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(x.arrival));
				o.PayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(x.paidTime));
				o.TotalPrice = String.valueOf(parkingFee(x.park, x.arrival, x.departure == 0 ? now : x.departure));
				o.Subject = x.park.name + "停车费";
				o.PayType = "支付宝";
				o.OrderStatus = 1;
				r.response.bizContent.OrdersList.add(o);
			}
			r.response.bizContent.OrderCount = mine.size();
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_ORDER_DETAIL)) {
			for (Record x : records.values()) {
				if (b.get("OrderNo").equals(x.orderNo))
					return orderDetail(x, now, json);
			}
			return gateway.entity(new OrderDetailResponse(), 300, "订单不存在", json);
		}
		return gateway.entity(new UrlGateResponse(), 404, "未知服务 " + s, json);
	}

	/** The first-pay activity takes up to 5 yuan off a user's first parking order, as the record was first shown or ordered. */
	private long firstPayReduction(Record rec, long fee) {
		if (rec.firstPay == null)
			rec.firstPay = rec.account != null && users.containsKey(rec.account) && !hasOrder(rec.account);
		return rec.firstPay ? Math.min(500, fee) : 0;
	}

	private boolean hasOrder(String account) {
		for (Record x : records.values()) {
			if (account.equals(x.account) && x.orderNo != null)
				return true;
		}
		return false;
	}

	private AppiontmentItem item(Subs x) {
		AppiontmentItem i = new AppiontmentItem();
		i.CreateTime = x.createTime;
		i.UserAccount = x.account;
		i.Plate = x.plate;
		i.StartTime = x.start;
		i.EndTime = x.end;
		i.ParkCode = x.park.code;
		i.ParkName = x.park.name;
		i.SubsCode = x.subsCode;
		i.CityCode = x.park.cityCode;
		i.CityName = city(x.park.cityCode).cityName;
		i.ParkTotalFee = x.subsFee + x.parkFee + x.overTime;
		i.PaidFee = x.paid;
		i.UnPaidFee = i.ParkTotalFee - x.paid;
		i.OrderStatus = x.status;
		return i;
	}

	/** A booking whose time has come counts its car as arrived. */
	private static void arrive(Subs x, long now) {
		if (x != null && "0".equals(x.status) && now >= x.start) {
			x.status = "1";
			x.arrival = x.start;
		}
	}

	/** One booking: its detail, cancelling (a break fee once it has started), leaving, or more time. */
	private String booking(String s, Subs x, Map<String, String> b, long now, boolean json) throws Exception {
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_CANCEL_SUBS)) {
			CancelAppiontmentResponse r = new CancelAppiontmentResponse();
			if (x == null || !"0".equals(x.status))
				return gateway.entity(r, 300, "该预约不能取消", json);
			x.status = "3";
			x.park.bookableFree++;
			// the booking fee is kept, and a cancel after the start pays the break fee on top
			x.breakFee = x.subsFee + (now >= x.start ? seed.subsTime.breakFee : 0);
			r.response = new CancelAppiontmentResponse.Response();
			CancelAppiontmentResponse.Response.BizContent biz = r.response.bizContent = new CancelAppiontmentResponse.Response.BizContent();
			biz.CreateTime = now;
			biz.BreakFee = x.breakFee;
			biz.BreakNote = now >= x.start ? "预约开始后取消，收取违约金" : "预约开始前取消，不收违约金";
			biz.CityCode = x.park.cityCode;
			biz.CityName = city(x.park.cityCode).cityName;
			return gateway.entity(r, 200, "已取消", json);
		}
		arrive(x, now);
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_HANDLE_SUBS)) {
			HandleSubsResponse r = new HandleSubsResponse();
			if (x == null || !"01".contains(x.status))
				return gateway.entity(r, 300, "该预约不能离场", json);
			x.status = "2";
			x.departure = now;
			x.orderNo = id("O");
			x.bills.add(x.orderNo);
			x.park.bookableFree++;
			x.parkFee = parkingFee(x.park, Math.min(x.start, now), now);
			long total = x.subsFee + x.parkFee + x.overTime;
			if (total <= x.paid)
				x.status = "5";
			r.response = new HandleSubsResponse.Response();
			HandleSubsResponse.Response.BizContent biz = r.response.bizContent = new HandleSubsResponse.Response.BizContent();
			biz.CityCode = x.park.cityCode;
			biz.CityName = city(x.park.cityCode).cityName;
			biz.SubsCode = x.subsCode;
			biz.CreateTime = now;
			// 0 to pay the amount, 1 paid, 2 the amount is refunded
			biz.IsPaid = total > x.paid ? 0 : total == x.paid ? 1 : 2;
			biz.NotifyUrl = gateway.baseUrl() + "/notify/subs";
			biz.OrderNo = x.orderNo;
			biz.Amount = String.valueOf(Math.abs(total - x.paid));
			biz.Title = x.park.name + "停车费";
			return gateway.entity(r, 200, "已离场", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_GET_OVERTIME_FEE)) {
			OverTimeFeeResponse r = new OverTimeFeeResponse();
			if (x == null)
				return gateway.entity(r, 300, "预约不存在", json);
			r.response = new OverTimeFeeResponse.Response();
			r.response.bizContent = new OverTimeFeeResponse.Response.BizContent();
			r.response.bizContent.CityCode = x.park.cityCode;
			r.response.bizContent.CityName = city(x.park.cityCode).cityName;
			r.response.bizContent.CreateTime = String.valueOf(now);
			StringBuilder note = new StringBuilder();
			for (int hours = 1; hours <= 3; hours++)
				note.append(hours > 1 ? ";" : "").append(hours * 3600).append('|').append(x.park.bookRate * hours);
			r.response.bizContent.OverTimeNote = note.toString();
			return gateway.entity(r, 200, "成功", json);
		}
		if (s.equals(ServiceNamesConfig.INNOTEK_PUBLIC_SUBMIT_OVERTIME)) {
			OverTimeSubmitResponse r = new OverTimeSubmitResponse();
			if (x == null || !"01".contains(x.status))
				return gateway.entity(r, 300, "该预约不能延时", json);
			long seconds = Long.parseLong(b.get("OverTime"));
			long fee = x.park.bookRate * Math.max(1, (seconds + 3599) / 3600);
			x.end += seconds * 1000;
			x.overTime += fee;
			r.response = new OverTimeSubmitResponse.Response();
			OverTimeSubmitResponse.Response.BizContent biz = r.response.bizContent = new OverTimeSubmitResponse.Response.BizContent();
			biz.CityCode = x.park.cityCode;
			biz.CityName = city(x.park.cityCode).cityName;
			biz.CreateTime = String.valueOf(now);
			biz.OverTimeFee = String.valueOf(fee);
			biz.OverTimeTitle = x.park.name + "预约延时费";
			biz.SerialNumber = id("SN");
			x.bills.add(biz.SerialNumber);
			biz.NotifyUrl = gateway.baseUrl() + "/notify/subs";
			return gateway.entity(r, 200, "延时成功", json);
		}
		AppiontmentDetailResponse r = new AppiontmentDetailResponse();
		if (x == null)
			return gateway.entity(r, 300, "预约不存在", json);
		r.response = new AppiontmentDetailResponse.Response();
		AppiontmentDetailResponse.Response.BizContent biz = r.response.bizContent = new AppiontmentDetailResponse.Response.BizContent();
		AppiontmentItem i = item(x);
		biz.CreateTime = x.createTime;
		biz.Amount = i.UnPaidFee;
		biz.SubsCode = x.subsCode;
		// a booking that owes names its bill (the booking's own before it has left) and where to notify
		boolean owes = "012".contains(x.status) && i.UnPaidFee > 0;
		biz.OrderNo = x.orderNo != null ? x.orderNo : owes ? x.serialNumber : null;
		biz.CityCode = x.park.cityCode;
		biz.CityName = city(x.park.cityCode).cityName;
		biz.ParkCode = x.park.code;
		biz.ParkName = x.park.name;
		biz.StartTime = x.start;
		biz.EndTime = x.end;
		biz.Plate = x.plate;
		biz.IsCancel = "0".equals(x.status) ? 1 : 0;
		biz.OrderStatus = x.status;
		biz.SubsTitle = x.park.name + "预约费";
		biz.UnPaidFee = i.UnPaidFee;
		biz.PaidFee = x.paid;
		biz.SubsFee = x.subsFee;
		biz.ParkTotalFee = i.ParkTotalFee;
		biz.UserAccount = x.account;
		biz.DepartureTime = x.departure;
		biz.ArrivalTime = x.arrival;
		biz.NotifyUrl = owes ? gateway.baseUrl() + "/notify/subs" : null;
		biz.SubsDetails = new ArrayList<>();
		biz.SubsDetailCount = "0";
		return gateway.entity(r, 200, "成功", json);
	}

	private String createOrder(Record rec, String account, long now, boolean json) throws Exception {
		CreateNewOrderResponse r = new CreateNewOrderResponse();
		if (rec == null || rec.departure != 0)
			return gateway.entity(r, 300, "停车记录不存在", json);
		long fee = parkingFee(rec.park, rec.arrival, now);
		rec.account = account;
		long reduce = firstPayReduction(rec, fee);
		if (rec.orderNo == null)
			rec.orderNo = id("O");
		r.response = new CreateNewOrderResponse.Response();
		CreateNewOrderResponse.Response.CreatedOrder o = r.response.bizContent = new CreateNewOrderResponse.Response.CreatedOrder();
		o.OrderNo = rec.orderNo;
		o.CityCode = rec.park.cityCode;
		o.CityName = city(rec.park.cityCode).cityName;
		o.Subject = rec.park.name + "停车费";
		o.Price = String.valueOf(fee);
		o.UnpaidFee = fee - reduce;
		o.LicensePlate = rec.plate;
		o.BerthCode = rec.berthCode;
		o.Address = rec.park.address;
		o.ArrivalTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(rec.arrival));
		o.DepartureTime = "";
		o.Longitude = String.valueOf(rec.park.longitude);
		o.Latitude = String.valueOf(rec.park.latitude);
		o.ChargeRate = yuan(rec.park.rate);
		o.CreateTime = String.valueOf(now);
		o.ParkCode = rec.park.code;
		o.ParkRecordId = rec.recordId;
		o.ParkType = String.valueOf(rec.park.type);
		o.NotifyUrl = gateway.baseUrl() + "/notify/parking";
		return gateway.entity(r, 200, "订单已创建", json);
	}

	private DebtItem debt(Record x) {
		DebtItem d = new DebtItem();
		d.Adderss = x.park.address;
		d.ArrivalTime = x.arrival;
		d.DepartureTime = x.departure;
		d.BerthCode = x.berthCode;
		d.CityCode = x.park.cityCode;
		d.CityName = city(x.park.cityCode).cityName;
		d.FeeRate = yuan(x.park.rate);
		d.Price = parkingFee(x.park, x.arrival, x.departure);
		d.UnpaidFee = d.Price;
		d.ParkName = x.park.name;
		d.RecordId = x.recordId;
		d.IsActivity = 0;
		d.ActivityName = "";
		return d;
	}

	private String orderDetail(Record x, long now, boolean json) throws Exception {
		OrderDetailResponse r = new OrderDetailResponse();
		r.response = new OrderDetailResponse.Response();
		r.response.bizContent = new OrderDetailResponse.Response.BizContent();
		r.response.bizContent.CityCode = x.park.cityCode;
		r.response.bizContent.CityName = city(x.park.cityCode).cityName;
		r.response.bizContent.CreateTime = String.valueOf(now);
		OrderDetailResponse.Response.BizContent.OrderInfo info = r.response.bizContent.orderInfo = new OrderDetailResponse.Response.BizContent.OrderInfo();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long end = x.departure == 0 ? now : x.departure;
		info.OrderNo = x.orderNo;
		info.Subject = x.park.name + "停车费";
		info.OrderTime = format.format(new Date(x.arrival));
		info.PayType = "支付宝";
		info.OrderStatus = x.paidTime != 0 ? "1" : "0";
		info.PayTime = x.paidTime != 0 ? format.format(new Date(x.paidTime)) : "";
		info.TotalPrice = String.valueOf(parkingFee(x.park, x.arrival, end));
		info.OrderDetailCount = "1";
		info.NotifyUrl = gateway.baseUrl() + "/notify/parking";
		info.ParkName = x.park.name;
		info.Address = x.park.address;
		OrderDetailInfo d = new OrderDetailInfo();
		d.OrderNo = x.orderNo;
		d.Price = parkingFee(x.park, x.arrival, end);
		d.BerthCode = x.berthCode;
		d.ArrivalTime = format.format(new Date(x.arrival));
		d.DepartureTime = format.format(new Date(end));
		d.LicensePlate = x.plate;
		d.Address = x.park.address;
		d.ChargeRate = yuan(x.park.rate);
		info.orderDetails = new ArrayList<OrderDetailInfo>();
		info.orderDetails.add(d);
		return gateway.entity(r, 200, "成功", json);
	}
}
