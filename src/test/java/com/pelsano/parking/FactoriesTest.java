/*
 * Feeds hand-written gateway replies, wrapped as DataResponse objects, through the protocol
 * factories and checks the beans they build. In these replies records are separated by "~", fields
 * by "|", and the leading header fields by "&". A reply too short for its format is expected to
 * come back as null, not as an empty bean.
 */
package com.pelsano.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.factory.GetParkDataFactory;
import com.pelsano.parking.protocol.factory.PlateNoFactory;
import com.pelsano.parking.protocol.factory.SystemParamsFactory;
import com.pelsano.parking.protocol.factory.UserLoginFactory;
import com.pelsano.parking.protocol.factory.UserMessageResFactory;
import com.pelsano.parking.protocol.response.GetParkDataRes;
import com.pelsano.parking.protocol.response.SystemParamsRes;
import com.pelsano.parking.protocol.response.UserMessageRes;

import org.junit.Test;

/** The gateway's "&~|" replies read into the response beans. */
public class FactoriesTest {

	/**
	 * Every case differs only in the data payload. The status 200, the message and the last field
	 * are the same for all of them.
	 */
	private static DataResponse reply(String data) {
		return new DataResponse(200, "ok", data, "");
	}

	@Test
	public void singleAndAggregatedParksAreReadByTheirFlag() {
		// Flag 0 selects the per-park layout. The fee field 500 is expected as 5.0, that is 500 /
		// 100, while a fee of -1 is expected to stay -1.
		GetParkDataRes single = GetParkDataFactory.toGetParkDataRes(reply(
				"0&1&2&330100|1001|120.16|30.27|ic_parklot_subs_green|2|500|空闲~330100|1003|120.17|30.28|ic_park_red|1|-1|繁忙"));
		assertEquals(0, single.isAggregation);
		assertEquals(2, single.parkList.size());
		assertEquals("1003", single.parkList.get(1).parkId);
		assertEquals(5.0, single.parkList.get(0).lowestParkFee, 0);
		assertEquals(-1, single.parkList.get(1).lowestParkFee, 0);

		// Flag 1 switches to the aggregated layout, in which the seventh field, 8, is read as
		// parkCount.
		GetParkDataRes groups = GetParkDataFactory.toGetParkDataRes(reply(
				"1&1&6&330100|120.16|30.27|120.15|30.27|ICON01|8|1001|2|500|空闲"));
		assertEquals(1, groups.isAggregation);
		assertEquals(1, groups.recordCount);
		assertEquals(8, groups.parkList.get(0).parkCount);
	}

	@Test
	public void parameterValuesAndMessagesAreDecodedFromBase64() {
		// The middle field is base64, and the bean is expected to hold its decoded value in
		// paramValue.
		SystemParamsRes params = SystemParamsFactory.toGetSystemParams(reply("1&AD_SHOW_TIME|NQ==|展示秒数"));
		assertEquals("AD_SHOW_TIME", params.paramList.get(0).paramName);
		assertEquals("5", params.paramList.get(0).paramValue);

		// The content field is base64 and isRead is the seventh field. The 14-digit compact
		// timestamp is expected back with date and time separators inserted.
		UserMessageRes page = UserMessageResFactory.toUserMessageResponse(reply(
				"1&2&1&M1|330100|欢迎|5qyi6L+O|1|2027-12-31|0|20261201090000~M2|330100|通知|6YCa55+l|2|2027-06-30|1|20261205083000"));
		assertEquals(1, page.unreadCount);
		assertEquals(2, page.recordList.size());
		assertEquals("欢迎", page.recordList.get(0).content);
		assertEquals("2026-12-01 09:00:00", page.recordList.get(0).createTime);
		assertEquals(1, page.recordList.get(1).isRead);
	}

	@Test
	public void sessionsAndPlatesAreSplitAndABrokenReplyIsNull() {
		assertEquals("key", UserLoginFactory.toUserLoginRes(reply("U1&key")).loginKey);
		assertEquals(1, PlateNoFactory.toPlateNoRes(reply("浙A12345|1~浙B54321|0")).plateNolist.get(0).isDefault);
		// Both a flag with no record section and an empty reply yield null.
		assertNull(GetParkDataFactory.toGetParkDataRes(reply("0&x")));
		assertNull(SystemParamsFactory.toGetSystemParams(reply("")));
	}
}
