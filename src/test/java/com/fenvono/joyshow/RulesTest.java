/*
 * Checks the helper rules that signing in and starting the app depend on, each in isolation: DES
 * token storage, the 27-day authorization limit, PCS request URLs, the HTTP client's handling of
 * status codes, version comparison, camera ordering, MAC and device-id conversion, and date
 * stamps. No test uses another's state; the HTTP test runs a local server for its own requests
 * only.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.TimeUtil;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the start and sign-in rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void desStoresWithDecodeAndReadsWithEncode() {
		DES des = new DES();
		// A token is stored with "DECODE" and read back with "ENCODE"; empty input reads back as
		// empty, and a wrong key yields "" rather than text or an exception.
		String stored = des.authcode("token-123", "DECODE", "YOUR_DES_KEY_16B");
		assertNotEquals("token-123", stored);
		assertEquals("token-123", des.authcode(stored, "ENCODE", "YOUR_DES_KEY_16B"));
		assertEquals("", des.authcode("", "ENCODE", "YOUR_DES_KEY_16B"));
		assertEquals("", des.authcode(stored, "ENCODE", "another key"));
	}

	@Test
	public void authorizationOutdatedAfter27Days() {
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		// The limit sits at 27 days: one minute under it is still valid, one minute over it is
		// outdated, and a login time of 0 counts as not outdated.
		assertFalse(MyBaidu.isAuthorizedOutdated(now - 27 * day + 60000));
		assertTrue(MyBaidu.isAuthorizedOutdated(now - 27 * day - 60000));
		assertFalse(MyBaidu.isAuthorizedOutdated(0));
	}

	@Test
	public void requestUrlAssembly() {
		// The parameter order is not checked, only that each part is present.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("st", "1");
		String url = BaiduUtils.getRequestUrl("playlist", "tok", "dev", params);
		assertTrue(url.startsWith(ConstantValue.PCS_HOST + "/rest/2.0/pcs/device?"));
		for (String part : new String[] { "method=playlist", "access_token=tok", "deviceid=dev", "st=1" }) {
			assertTrue(url, url.contains(part));
		}
		// With no parameters the URL is the bare device path, with no trailing "?".
		assertEquals(ConstantValue.PCS_HOST + "/rest/2.0/pcs/device", BaiduUtils.getRequestUrl(new LinkedHashMap<String, String>()));
	}

	@Test
	public void httpStatusHandling() throws Exception {
		// Port 0 lets the system pick a free port; the handler answers with the status code named
		// by the path, so "/401" gives 401.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
			byte[] body = ("{\"code\":" + code + "}").getBytes();
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		try {
			// A 500 comes back as its body, not as an exception, while 401 and 408 each throw
			// their own exception type.
			assertEquals("{\"code\":500}", MyHttpUtil.run(base + "500"));
			try {
				MyHttpUtil.run(base + "401");
				fail();
			} catch (AuthenticationException expected) {
			}
			try {
				MyHttpUtil.run(base + "408");
				fail();
			} catch (TimeoutException expected) {
			}
		} finally {
			// Stopped in finally so the server goes away even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void versionComparison() {
		assertEquals("1.0.0", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
		long local = AppUtils.getVersionNameLong(RuntimeEnvironment.getApplication());
		assertEquals(local, AppUtils.convertVersionToLong("1.0.0"));
		assertTrue(AppUtils.convertVersionToLong("1.0.1") > local);
		// Version parts are compared as numbers: as plain text "1.10" would sort before "1.9.9".
		assertTrue(AppUtils.convertVersionToLong("1.10") > AppUtils.convertVersionToLong("1.9.9"));
		assertTrue(AppUtils.convertVersionToLong("0.9.9") < local);
	}

	private static MyCamera camera(String desc, String share, boolean own) {
		// All cameras share status 1, so only the share flag, ownership and description can decide
		// the order.
		MyCamera c = new MyCamera();
		c.setDescription(desc);
		c.setStatus(1);
		c.setShare(share);
		c.setMyOwnDevice(own);
		return c;
	}

	@Test
	public void cameraOrderHoldsBothWays() {
		// The descriptions b, a, c show that description does not decide here: "a" still sorts
		// after "b" because its share is smaller.
		MyCamera ownPublic = camera("b", "1", true), granted = camera("a", "0", false), grantedPublic = camera("c", "1", false);
		// the larger share first, whoever owns it
		assertTrue(ownPublic.compareTo(granted) < 0);
		assertTrue(granted.compareTo(ownPublic) > 0);
		// on equal shares the own camera after the others
		assertTrue(ownPublic.compareTo(grantedPublic) > 0);
		assertTrue(grantedPublic.compareTo(ownPublic) < 0);
	}

	@Test
	public void macWithZeroLastByteBackFromItsDeviceId() {
		// A MAC whose last byte is 00 survives the trip to a device id and back, returned in lower
		// case.
		assertEquals("a1b2c3d4e500", StringUtils.device2Mac3518E(StringUtils.mac2DeviceID("A1B2C3D4E500")));
		assertEquals("Joyshow_camd4e500", StringUtils.fetchSSIDByMac("A1B2C3D4E500"));
	}

	@Test
	public void dateStampKeepsDatesApart() {
		// Noon keeps the day fixed whatever the time zone of the test JVM.
		Calendar c = Calendar.getInstance();
		c.set(2015, Calendar.DECEMBER, 1, 12, 0);
		assertEquals(20151201L, TimeUtil.getDateStamp(c.getTimeInMillis()));
		c.set(2015, Calendar.FEBRUARY, 11, 12, 0);
		// Months and days are zero-padded: without padding, 2015-1-11 and 2015-11-1 would both
		// give 2015111.
		assertEquals(20150211L, TimeUtil.getDateStamp(c.getTimeInMillis()));
	}
}
