/*
 * Sends real requests through DataService and ParkService to the gateway that gateway() starts. It
 * checks that ParkService's XML replies are parsed into entities and that an unreachable host
 * yields an error code and message from both services. call collects the code and message from a
 * callback and polls until they arrive, and callXml adapts ParkService's callback so the same
 * helper serves both.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.DataService;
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
		// The answer is kept in an array because the lambda can only write through an effectively
		// final local; answer[0] stays null until the callback runs.
		final Object[] answer = new Object[2];
		request.accept((code, msg) -> {
			answer[0] = code;
			answer[1] = msg;
		});
		assertTrue(until(() -> answer[0] != null));
		return answer;
	}

	static Object[] callXml(Consumer<ParkService.IResult> request) throws Exception {
		// The method reference turns the DataService callback into ParkService's own callback
		// type, so call serves both services.
		return call(result -> request.accept(result::onResult));
	}

	@Test
	public void xmlRepliesAreReadIntoTheirEntities() throws Exception {
		gateway();
		ParkService ps = ParkService.instance();
		assertEquals(200, callXml(ps::requestCityList)[0]);
		// The parsed reply is kept on the service in public fields and read here after the
		// callback.
		CityItem hangzhou = ps.mCityList.get(0);
		assertEquals("杭州市", hangzhou.CityName);
		assertEquals("临平区", hangzhou.Regions.get(0).CityName);
		assertEquals(200, callXml(r -> ps.requestTimeparame("0571", "杭州市", "0", r))[0]);
		assertEquals("60,120,180,240", ps.mTimeparameResponse.response.bizContent.SubTimeArr);
	}

	@Test
	public void aGatewayThatCannotBeReachedAnswersAnError() throws Exception {
		String gatewayUrl = ConstConfig.GATEWAY_URL_NEW;
		// Nothing answers on port 1 of the loopback address. The static field is restored in
		// finally because other tests share it.
		ConstConfig.GATEWAY_URL_NEW = "http://127.0.0.1:1";
		try {
			Object[] answer = call(r -> DataService.instance().getCityList(r));
			assertNotEquals(200, answer[0]);
			assertTrue(((String) answer[1]).length() > 0);
			// The XML service must fail as well while the field is changed.
			assertNotEquals(200, callXml(r -> ParkService.instance().requestCityList(r))[0]);
		} finally {
			ConstConfig.GATEWAY_URL_NEW = gatewayUrl;
		}
	}
}
