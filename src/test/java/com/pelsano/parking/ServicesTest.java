package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.gateway.Gateway;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.MarkerEntity;
import com.pelsano.parking.protocol.ParkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** Both gateway APIs through the real transport, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** The code and message a request answers with, on the main thread. */
	static Object[] call(Consumer<DataService.IResult> request) throws Exception {
		final Object[] answer = new Object[2];
		request.accept((code, msg) -> {
			answer[0] = code;
			answer[1] = msg;
		});
		assertTrue(until(() -> answer[0] != null));
		return answer;
	}

	static Object[] callXml(Consumer<ParkService.IResult> request) throws Exception {
		return call(result -> request.accept(result::onResult));
	}

	@Test
	public void registeringAndLoggingInAnswerASession() throws Exception {
		Gateway gateway = gateway();
		DataService ds = DataService.instance();
		String mobile = "1390000" + (1000 + (int) (Math.random() * 8999));
		assertEquals(200, call(r -> ds.getMobileCaptcha(mobile, "1", r))[0]);
		String captcha = gateway.sentCaptcha(mobile, "1");
		assertEquals(200, call(r -> ds.userRegister(mobile, "secret1", mobile, captcha, "", "", "330100", "d", "1", r))[0]);
		String userId = ds.mUserLoginRes.userId;

		assertEquals(200, call(r -> ds.userLogin(mobile, "1", "", "secret1", "0", "d", "1", "m", "35", r))[0]);
		assertEquals(userId, ds.mUserLoginRes.userId);
		Object[] wrong = call(r -> ds.userLogin(mobile, "1", "", "wrong", "0", "d", "1", "m", "35", r));
		assertEquals(300, wrong[0]);
		assertEquals("账号或密码错误", wrong[1]);
	}

	@Test
	public void parksInTheMapRectangleAreSingleWhenNearAndGroupedWhenFar() throws Exception {
		gateway();
		DataService ds = DataService.instance();
		assertEquals(200, call(r -> ds.getParkData("330100", 120.10, 120.22, 30.24, 30.30, 16, r))[0]);
		assertEquals(0, ds.mGetParkDataRes.isAggregation);
		boolean found = false;
		for (MarkerEntity park : ds.mGetParkDataRes.parkList)
			found |= "1002".equals(park.parkId);
		assertTrue(found);

		assertEquals(200, call(r -> ds.getParkData("", 115, 125, 28, 41, 8, r))[0]);
		assertEquals(1, ds.mGetParkDataRes.isAggregation);
		assertEquals(3, ds.mGetParkDataRes.recordCount);
	}

	@Test
	public void xmlRepliesAreReadIntoTheirEntities() throws Exception {
		gateway();
		ParkService ps = ParkService.instance();
		assertEquals(200, callXml(ps::requestCityList)[0]);
		CityItem hangzhou = ps.mCityList.get(0);
		assertEquals("杭州市", hangzhou.CityName);
		assertEquals("临平区", hangzhou.Regions.get(0).CityName);
		assertEquals(200, callXml(r -> ps.requestTimeparame("0571", "杭州市", "0", r))[0]);
		assertEquals("60,120,180,240", ps.mTimeparameResponse.response.bizContent.SubTimeArr);
	}

	@Test
	public void aGatewayThatCannotBeReachedAnswersAnError() throws Exception {
		String gatewayUrl = ConstConfig.GATEWAY_URL_NEW;
		ConstConfig.GATEWAY_URL_NEW = "http://127.0.0.1:1";
		try {
			Object[] answer = call(r -> DataService.instance().getCityList(r));
			assertNotEquals(200, answer[0]);
			assertTrue(((String) answer[1]).length() > 0);
			assertNotEquals(200, callXml(r -> ParkService.instance().requestCityList(r))[0]);
		} finally {
			ConstConfig.GATEWAY_URL_NEW = gatewayUrl;
		}
	}
}
