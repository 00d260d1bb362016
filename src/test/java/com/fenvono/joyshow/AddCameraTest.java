/*
 * Adds a camera through the app's screens, driven by Phone. The helpers run in order. signedIn
 * writes a sign-in into SPUtils and launches to MainActivity. scan enters a MAC and registers it
 * with Phone.server(). toCamera types the home Wi-Fi password and waits until the app listens for
 * the camera's access point. Each test then joins Wi-Fi networks with phone.joinWifi and checks
 * the app's screens together with what pcs reads back from the server's device API. Tests share
 * the SPUtils preferences, GlobalParams.mCameraList, Phone.server() and Phone.camera(), so each
 * uses its own user name and MAC.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** J18: add a camera (scanner stand-in, register, home Wi-Fi, the camera's access point, online). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class AddCameraTest {
	/**
	 * Key passed to every DES.authcode call that writes the sign-in values into preferences.
	 */
	private static final String KEY = "YOUR_DES_KEY_16B";

	/**
	 * The preferences must be written before launch(): with firstOpen false and a fresh loginTime,
	 * the app is expected to open straight to MainActivity, and the assertion fails the test
	 * otherwise.
	 */
	private static Phone signedIn(String user) {
		SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", new DES().authcode(Phone.server().tokenOf(user), "DECODE", KEY));
		sp.put("uid", new DES().authcode("12345", "DECODE", KEY));
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone().launch();
		assertTrue(phone.waitFor("== MainActivity"));
		return phone;
	}

	/**
	 * Calls the server's device API with the user's own token plus the given query, and returns
	 * the raw response text. Callers look for "count" in it with contains, so no JSON is parsed
	 * here.
	 */
	private static String pcs(String user, String query) throws Exception {
		return MyHttpUtil.run(Phone.server().url() + "/rest/2.0/pcs/device?access_token=" + Phone.server().tokenOf(user) + "&" + query);
	}

	/** home → add → the scanned MAC → register → the Wi-Fi step */
	private static void scan(Phone phone, String mac) {
		phone.tap("iv_add_camera");
		phone.type("mac", mac);
		phone.tap("扫描完成");
		// Registration happens on this tap. CfgCameraActivity2 only appears once the server
		// accepts the MAC; registerErrors shows that a refused register keeps CfgCameraActivity1
		// on top.
		phone.tap("btn_next_step");
		assertTrue(phone.waitFor("== CfgCameraActivity2"));
	}

	/** the home Wi-Fi's password → the camera step, which listens for its access point 2 s later */
	private static void toCamera(Phone phone) {
		phone.type("et_wifi_pwd", "secret123");
		phone.tap("btn_next_step");
		assertTrue(phone.waitFor("(1/3)正在连接设备"));
		// Three seconds covers the 2 s delay before the app listens for the camera, so a joinWifi
		// made right after this call is seen.
		phone.waitSeconds(3);
	}

	@Test
	public void addsTheStandInCameraFromHome() throws Exception {
		Phone phone = signedIn("adder");
		scan(phone, "A1B2C3D4E5F6");
		// the list offers the home network, not the camera's access point
		phone.tap("tv_wifi_ssid");
		// The picker prints its rows as "[index] | SSID". Checking that there is no "[1]" proves
		// the home network is the only row offered.
		assertTrue(phone.screen().contains("[0] | HomeWiFi"));
		assertFalse(phone.screen().contains("[1]"));
		phone.item("lv_wifi_ssid", 0);
		phone.tap("btn_next_step");
		// No password has been typed yet, so next step is refused with a toast and the flow stays
		// here until toCamera fills et_wifi_pwd.
		assertEquals("密码错误，请重新输入", phone.newToast());
		toCamera(phone);

		// what goes to the camera: head.length is the data text's length, head.verify the MD5 of
		// the settings with four character pairs swapped
		JsonObject sent = JsonParser.parseString(phone.top().getIntent().getStringExtra("sendCameraData")).getAsJsonObject();
		JsonObject data = sent.getAsJsonObject("data");
		assertEquals(new Gson().toJson(data).length(), sent.getAsJsonObject("head").get("length").getAsInt());
		StringBuilder fields = new StringBuilder();
		// The values are joined in this fixed order with no separator, so any change of order or
		// of field set gives a different digest.
		for (String k : new String[] { "opcode", "bssid", "ssid", "security", "identity", "pwd", "userId", "accessToken",
				"osType", "hexAscii", "dhcp", "ipaddr", "mask", "gateway", "url", "reserved" })
			fields.append(data.get(k).getAsString());
		StringBuilder md5 = new StringBuilder();
		// Each digest byte becomes two lowercase hex digits, which gives a 32-character string, so
		// every swap index below is in range.
		for (byte b : MessageDigest.getInstance("MD5").digest(fields.toString().getBytes("UTF-8")))
			md5.append(String.format("%02x", b));
		char[] v = md5.toString().toCharArray();
		// Swaps are applied one after another. Example: a hex string starting "0123456789abcdef"
		// becomes "0623451789abcdef" after swapping 1 and 6, then "0623d51789abc4ef" after
		// swapping 4 and 13.
		for (int[] p : new int[][] { { 1, 6 }, { 4, 13 }, { 20, 25 }, { 21, 29 } }) {
			char t = v[p[0]];
			v[p[0]] = v[p[1]];
			v[p[1]] = t;
		}
		assertEquals(new String(v), sent.getAsJsonObject("head").get("verify").getAsString());
		assertEquals("secret123", data.get("pwd").getAsString());
		assertEquals(Phone.server().tokenOf("adder"), data.get("accessToken").getAsString());

		// Joining the camera's SSID lets the app send the payload and read the camera's answer;
		// the app then moves to step 3/3 and waits for the home network, which the next joinWifi
		// provides.
		phone.joinWifi(Phone.camera().ssid(), true);
		assertTrue(phone.waitFor("(3/3)正在切换到WiFi"));
		phone.joinWifi(Phone.HOME_SSID, true);
		assertTrue(phone.waitFor("注册成功"));
		assertTrue(phone.waitFor("我的乐现"));
		assertEquals("MainActivity", phone.top().getClass().getSimpleName());
		// The device id is the one mac2DeviceID gives for the scanned MAC (see
		// macDeviceIdAndAccessPoint), and status 1 shows the camera as online.
		MyCamera listed = GlobalParams.mCameraList.get(0);
		assertEquals("271466977538721", listed.getDeviceid());
		assertEquals(1, listed.getStatus());

		// home came forward over the set-up screens: Back leaves, and the camera stays
		phone.back();
		phone.back();
		assertFalse(phone.screen().contains("== CfgCameraActivity"));
		// The registration made during the flow stays on the server for this user.
		assertTrue(pcs("adder", "method=list").contains("\"count\":1"));
	}

	@Test
	public void registerErrors() throws Exception {
		// a camera registered by another account
		pcs("firstowner", "method=register&deviceid=" + StringUtils.mac2DeviceID("001122334455"));
		Phone phone = signedIn("secondowner");
		phone.tap("iv_add_camera");
		phone.type("mac", "001122334455");
		phone.tap("扫描完成");
		phone.tap("btn_next_step");
		assertTrue(phone.waitFor("设备已被注册"));
		assertTrue(phone.screen().contains("1、此设备已被他人注册，请先注销设备"));
		phone.tap("确定");
		// After the dialog is confirmed the next-step button is enabled again, so the user can try
		// once more.
		assertTrue(phone.find("btn_next_step").isEnabled());

		// a MAC typed by hand is checked before it is registered
		phone.back();
		phone.tap("iv_add_camera");
		phone.tap("手动输入");
		// Ten hex digits is too short for a MAC and is rejected before any request is sent.
		phone.type("et_input_mac", "A1B2C3D4E5");
		phone.tap("btn_next_step");
		assertTrue(phone.screen().contains("MAC长度错误"));
		phone.tap("重试");
		// Twelve characters, but 'G' is not a hex digit, so the input is refused for an illegal
		// character.
		phone.type("et_input_mac", "A1B2C3D4E5FG");
		phone.tap("btn_next_step");
		assertTrue(phone.screen().contains("MAC中包含非法字符"));
		phone.tap("重试");

		// a sign-in the server no longer knows
		phone.back();
		phone.tap("iv_add_camera");
		// Replaces the stored token with one the server does not know. The register then fails and
		// the app stays on CfgCameraActivity1.
		SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("ACCESS_TOKEN", new DES().authcode("21.unknown", "DECODE", KEY));
		phone.type("mac", "A1B2C3D4E5F6");
		phone.tap("扫描完成");
		phone.tap("btn_next_step");
		assertTrue(phone.waitFor("注册失败,请重试"));
		assertEquals("CfgCameraActivity1", phone.top().getClass().getSimpleName());
	}

	@Test
	public void noAnswerFromTheCameraEndsInCommunicationFailure() throws Exception {
		Phone phone = signedIn("unheard");
		scan(phone, "CCCCCCD4E5F6");
		toCamera(phone);
		// the phone's port 7860 is held without address reuse, so no answer can reach the app: as
		// with a silent camera, without its 40 tries of 3 s each
		DatagramSocket holder = new DatagramSocket(null);
		// The port is bound before the app starts listening and is released in finally, so later
		// tests can use port 7860 again.
		holder.bind(new InetSocketAddress("127.0.0.1", 7860));
		try {
			phone.joinWifi(Phone.camera().ssid(), true);
			assertTrue(phone.waitFor("(2/3)通信失败"));
		} finally {
			holder.close();
		}
		// The retry button stays disabled while the failure dialog is showing and becomes enabled
		// only after the dialog is confirmed.
		assertFalse(phone.top().findViewById(R.id.btn_again).isEnabled());
		phone.tap("确定");
		assertTrue(phone.top().findViewById(R.id.btn_again).isEnabled());
	}

	@Test
	public void backAndCancelDropTheRegistration() throws Exception {
		Phone phone = signedIn("dropper");
		scan(phone, "BBBBBBD4E5F6");
		// The scan step alone registers the camera (count 1). Back from the Wi-Fi step deletes it
		// again (count 0), and cancelling at the camera step does the same after a fresh register.
		assertTrue(pcs("dropper", "method=list").contains("\"count\":1"));
		phone.back();
		assertTrue(phone.waitFor("== CfgCameraActivity1"));
		assertTrue(pcs("dropper", "method=list").contains("\"count\":0"));

		phone.tap("btn_next_step");
		assertTrue(phone.waitFor("== CfgCameraActivity2"));
		toCamera(phone);
		phone.tap("btn_cancle");
		phone.tap("确定取消");
		assertTrue(phone.waitFor("== MainActivity"));
		assertTrue(pcs("dropper", "method=list").contains("\"count\":0"));
	}

	@Test
	public void macDeviceIdAndAccessPoint() {
		// A 12-digit and a 14-digit MAC give different device ids. The SSID takes "Joyshow_cam"
		// plus the last six hex digits in lower case, so both MACs ending D4E5F6 share one access
		// point name. A 10-digit MAC gives null.
		assertEquals("271466977538721", StringUtils.mac2DeviceID("A1B2C3D4E5F6"));
		assertEquals("Joyshow_camd4e5f6", StringUtils.fetchSSIDByMac("A1B2C3D4E5F6"));
		assertEquals("5244338742552054", StringUtils.mac2DeviceID("12A1B2C3D4E5F6"));
		assertEquals("Joyshow_camd4e5f6", StringUtils.fetchSSIDByMac("12A1B2C3D4E5F6"));
		assertNull(StringUtils.mac2DeviceID("A1B2C3D4E5"));
	}

	@Test
	public void aWepNetworkFoundOnRefreshWithAStaticAddress() throws Exception {
		Phone phone = signedIn("wepper");
		scan(phone, "DDDDDDD4E5F6");
		// a WEP network comes into range while the list is open; the refreshed list offers it
		phone.tap("tv_wifi_ssid");
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> inRange = new ArrayList<>(wm.getScanResults());
		// The new result is a WEP network with BSSID 00:11:22:33:44:66, level -50 dBm and
		// frequency 2462 MHz. It is added to the shadowed WifiManager only after the list is open,
		// so only the refresh can bring it in as row 1.
		inRange.add(ShadowScanResult.newInstance("WepWiFi", "00:11:22:33:44:66", "[WEP][ESS]", -50, 2462));
		shadowOf(wm).setScanResults(inRange);
		phone.tap("iv_wifi_refresh");
		phone.item("lv_wifi_ssid", 1);
		assertEquals("WepWiFi", ((android.widget.TextView) phone.find("tv_wifi_ssid")).getText().toString());
		phone.tap("checkbox_advance_setting");
		phone.tap("checkbox_advance_setting_static_ip");
		phone.type("et_ip_address", "192.168.1.50");
		phone.type("et_ip_mask", "255.255.255.0");
		phone.type("et_ip_getaway", "192.168.1.1");
		toCamera(phone);
		// both payloads carry the key and the static address, and the camera takes them
		for (String extra : new String[] { "sendCameraData", "sendCameraData2" }) {
			// Both intent extras must carry the same password and the same static address, mask
			// and gateway.
			JsonObject data = JsonParser.parseString(phone.top().getIntent().getStringExtra(extra)).getAsJsonObject().getAsJsonObject("data");
			assertEquals("secret123", data.get("pwd").getAsString());
			assertEquals("192.168.1.50", data.get("ipaddr").getAsString());
			assertEquals("255.255.255.0", data.get("mask").getAsString());
			assertEquals("192.168.1.1", data.get("gateway").getAsString());
		}
		// (the stand-in camera's own MAC differs, so the app then refuses its answer)
		phone.joinWifi(Phone.camera().ssid(), true);
		assertTrue(phone.waitFor("摄像头返回的设备ID不匹配"));
		// Phone.camera() still received the static address, even though the app refused the
		// camera's answer because the device IDs did not match.
		assertEquals("192.168.1.50", Phone.camera().lastData().get("ipaddr").getAsString());
		phone.back();
	}

	@Test
	public void theNetworkDropsWhileRegistering() throws Exception {
		Phone phone = signedIn("cutoff");
		phone.tap("iv_add_camera");
		phone.type("mac", "EEEEEED4E5F6");
		phone.tap("扫描完成");
		// the answer comes back once the phone has lost its network
		phone.find("btn_next_step").performClick();
		// Polls the server up to 100 times, 100 ms apart (10 s at most), until the registration is
		// visible, and only then removes the active network, so the reply arrives with no network.
		for (int i = 0; i < 100 && !pcs("cutoff", "method=list").contains("\"count\":1"); i++)
			Thread.sleep(100);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		phone.waitSeconds(2);
		// After the drop, the next-step button is usable again and the refresh icon is gone.
		assertTrue(phone.find("btn_next_step").isEnabled());
		assertNull(phone.find("cfg_refresh_icon"));
	}
}
