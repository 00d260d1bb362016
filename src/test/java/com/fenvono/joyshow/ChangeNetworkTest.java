package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** J34: change a camera's Wi-Fi network from its settings, over the camera's access point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class ChangeNetworkTest {
	private static final String KEY = "YOUR_DES_KEY_16B";
	private Phone phone;
	private String token, uid, streamId;

	private static JsonObject get(String path) throws Exception {
		try (Reader in = new InputStreamReader(new URL(Phone.server().url() + path).openStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/**
	 * signs the user in with a camera whose access point is the stand-in camera's (the MAC's last six
	 * hex digits), opens its settings from my cameras and the change-network row, picks the home
	 * network with a password, and waits until the screen listens for the camera's access point
	 */
	private void toAccessPoint(String user, String mac) throws Exception {
		token = Phone.server().tokenOf(user);
		uid = get("/rest/2.0/passport/users/getLoggedInUser?access_token=" + token).get("uid").getAsString();
		SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", new DES().authcode(token, "DECODE", KEY));
		sp.put("uid", new DES().authcode(uid, "DECODE", KEY));
		sp.put("loginTime", System.currentTimeMillis());
		streamId = get("/rest/2.0/pcs/device?method=register&access_token=" + token + "&deviceid=" + StringUtils.mac2DeviceID(mac)
				+ "&desc=%E5%AE%A2%E5%8E%85").get("stream_id").getAsString();
		phone = new Phone().launch();
		assertTrue(phone.waitFor("客厅"));
		phone.longPress("lv_mycamera", 0);
		phone.tap("ll_changeNetwork");
		assertTrue(phone.waitFor("Joyshow_camd4e5f6"));
		phone.tap("btn_start_cfg_lexian");
		assertTrue(phone.screen().contains("[0] | HomeWiFi"));
		phone.item("lv_wifi_ssid", 0);
		phone.type("et_wifi_pwd", "secret456");
		phone.tap("btn_positive");
		assertTrue(phone.waitFor("(2/2)正在更新网络配置到【乐现】..."));
		phone.waitSeconds(3);
	}

	private static List<String> configuredNetworks() {
		List<String> ssids = new ArrayList<>();
		for (WifiConfiguration c : ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.getConfiguredNetworks()) {
			ssids.add(c.SSID);
		}
		return ssids;
	}

	@Test
	public void changesTheCameraNetworkFromItsSettings() throws Exception {
		toAccessPoint("b9changer", "0B9001D4E5F6");
		int before = Phone.camera().received();
		phone.joinWifi(Phone.camera().ssid(), true);
		for (int i = 0; i < 100 && Phone.camera().received() == before; i++) {
			phone.waitSeconds(0.1);
		}
		phone.joinWifi(Phone.HOME_SSID, true);
		assertTrue(phone.waitFor("网络更改成功"));
		assertEquals("SettingCameraActivity2", phone.top().getClass().getSimpleName());
		// the settings the camera got: the network, its password, this account and this camera's stream
		JsonObject data = Phone.camera().lastData();
		assertEquals("HomeWiFi", data.get("ssid").getAsString());
		assertEquals("secret456", data.get("pwd").getAsString());
		assertEquals(uid, data.get("userId").getAsString());
		assertEquals(token, data.get("accessToken").getAsString());
		assertEquals(streamId, data.get("streamid").getAsString());
	}

	@Test
	public void noAnswerFromTheCameraGoesBackHome() throws Exception {
		toAccessPoint("b9unheard", "0B9002D4E5F6");
		// the phone's port 7860 is held without address reuse, so no answer can reach the app: its
		// socket fails at once instead of 20 tries of 4 s, and the code then shows no failure dialog
		DatagramSocket holder = new DatagramSocket(null);
		holder.bind(new InetSocketAddress("127.0.0.1", 7860));
		try {
			phone.joinWifi(Phone.camera().ssid(), true);
			for (int i = 0; i < 100 && phone.dialog() != null; i++) {
				phone.waitSeconds(0.1);
			}
		} finally {
			holder.close();
		}
		assertNull(phone.dialog());
		// the camera's access point is forgotten and the phone asked back to the home network
		assertTrue(configuredNetworks().contains("\"HomeWiFi\""));
		assertFalse(configuredNetworks().contains("\"Joyshow_camd4e5f6\""));
		phone.joinWifi(Phone.HOME_SSID, true);
		phone.waitSeconds(5);
		assertFalse(phone.screen().contains("网络更改成功"));
		assertEquals("SettingCameraChangeNetworkActivity", phone.top().getClass().getSimpleName());
		assertTrue(phone.find("btn_start_cfg_lexian").isEnabled());
	}
}
