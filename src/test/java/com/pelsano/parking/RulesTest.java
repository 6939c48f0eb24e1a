/*
 * Checks, as plain JUnit tests without Robolectric, the helpers the screens and requests rely on.
 * These are StringUtils' plate, mobile, price and cleaning rules, DateUtil's arithmetic and
 * parsing, the MD5 sign that buildRequestPara adds to a request, and PayResult's reading of a
 * payment reply. Each test feeds literal input and compares exact output, so no state is shared
 * between tests and their order doesn't matter.
 */
package com.pelsano.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.InnotekHttpUtils;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.alipay.PayResult;

import org.junit.Test;

import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The rules the screens rest on: plate, mobile and price text, dates, the request sign, pay results. */
public class RulesTest {

	@Test
	public void platesAndMobilesAreCheckedByTheirFormat() {
		assertTrue(StringUtils.isNormalPlateNo("浙A12345"));
		// Six characters after the province are accepted as well as five, so a plate of eight
		// characters in all passes.
		assertTrue(StringUtils.isNormalPlateNo("浙AD12345"));
		assertFalse(StringUtils.isNormalPlateNo("浙a12345"));
		// A plate without the leading province character, or with a lowercase letter, is refused.
		assertFalse(StringUtils.isNormalPlateNo("A123456"));
		assertFalse(StringUtils.isNormalPlateNo("浙A1234"));
		assertFalse(StringUtils.isNormalPlateNo(null));
		assertTrue(StringUtils.isMobileNumber("13800138000"));
		// Eleven digits alone are not enough: a number starting with 12 fails, and ten digits fail
		// too.
		assertFalse(StringUtils.isMobileNumber("12800138000"));
		assertFalse(StringUtils.isMobileNumber("1380013800"));
	}

	@Test
	public void fenAreShownAsYuanWithTwoDecimals() {
		// The input is in fen: 705 divided by 100 gives 7.05 yuan, and 50 gives 0.50 with the
		// leading zero and two decimals kept.
		assertEquals("7.05", StringUtils.priceChange("705"));
		assertEquals("0.50", StringUtils.priceChange("50"));
		assertEquals("-1.50", StringUtils.priceChange("-150"));
		// Empty input and the literal text "null" both read as zero rather than failing.
		assertEquals("0.00", StringUtils.priceChange(""));
		assertEquals("0.00", StringUtils.priceChange("null"));
	}

	@Test
	public void replyFieldsAndQueriesAreCleaned() {
		// Each entry is trimmed, and a null becomes an empty string that keeps its place in the
		// array.
		assertEquals("[a, , b]", java.util.Arrays.toString(StringUtils.clearNullstr(new String[] { " a ", null, "b" })));
		// Query values are percent-decoded as UTF-8, so the encoded CityCode reads back as one
		// character.
		Map<String, String> q = StringUtils.getURIParams(URI.create("http://x/p?version=1&uuid=880001&CityCode=%E6%9D%AD"));
		assertEquals("880001", q.get("uuid"));
		assertEquals("杭", q.get("CityCode"));
		// A URI with no query gives an empty map, not null.
		assertTrue(StringUtils.getURIParams(URI.create("https://qr.alipay.com/abc")).isEmpty());
		assertEquals(0, new com.pelsano.parking.protocol.data.SubsData().getItem("{\"BizContent\":{\"Orders\":[],\"OrderCount\":\"0\"}}").getOrders().size());
	}

	@Test
	public void datesAddAndCountInTheirPattern() {
		// The last argument counts seconds: 9000 s is 150 min, so 23:00 rolls past midnight to
		// 01:30 of the next day, in the same yyyy-MM-dd HH:mm form.
		assertEquals("2026-12-13 01:30", DateUtil.getDatePlus("2026-12-12 23:00", null, 9000));
		// The result is the first date minus the second: 11:05 less 10:00 is 65 minutes.
		assertEquals(65, DateUtil.minutesBetweenDates(DateUtil.parseDate("2026-12-12 11:05", "yyyy-MM-dd HH:mm"),
				DateUtil.parseDate("2026-12-12 10:00", "yyyy-MM-dd HH:mm")));
		// Text that doesn't parse gives 0 instead of an exception, and empty text parses to null.
		assertEquals(0, DateUtil.getLongDateToString("tomorrow", "yyyy-MM-dd HH:mm"));
		assertNull(DateUtil.parseDate("", "yyyyMMddHHmmss"));
	}

	@Test
	public void requestsAreSignedWithMd5OfTheFourKeysAndTheKey() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "s");
		params.put("app_id", "a");
		params.put("req_time", "20261212");
		params.put("data", "");
		params.put("sign_type", "MD5");
		// The signed text is the values joined by '&', whose fourth field reads "null" here, with
		// the key "k" appended and no separator. %032x pads the digest to 32 lowercase hex digits,
		// so leading zero bytes are kept.
		Map<String, String> sent = InnotekHttpUtils.buildRequestPara(params, "k", "MD5", "UTF-8");
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest("s&a&20261212&nullk".getBytes("UTF-8"))));
		assertEquals(md5, sent.get("sign"));
		// data and sign_type are used to build the request but are not among the parameters sent.
		assertFalse(sent.containsKey("data"));
		assertFalse(sent.containsKey("sign_type"));
		// With RSA as the sign type, no sign is added.
		assertNull(InnotekHttpUtils.buildRequestPara(params, "k", "RSA", "UTF-8").get("sign"));
	}

	@Test
	public void payResultsAreReadByTheirKeys() {
		// Each field is read from key={value}: the braces are stripped and the inner text is kept
		// as it is, quotes included.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"O1\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"O1\"&success=\"true\"", paid.getResult());
		assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
		// A null reply gives an empty status rather than an exception.
		assertEquals("", new PayResult(null).getResultStatus());
	}
}
