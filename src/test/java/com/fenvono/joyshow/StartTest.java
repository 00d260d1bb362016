/*
 * Robolectric tests of app start: the splash screen leading to the one-time guide or to
 * WelcomeActivity, a fresh stored token going straight to MainActivity, the three WelcomeActivity
 * buttons with and without a network, and the cache cleared at launch. Tests seed SPUtils
 * preferences first, then launch a Phone and wait 1.6 s for the splash screen to move on.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J1-J4: start, guide, welcome, clear cache. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The simple class name of the activity on top of the Phone's stack.
	 */
	private String topName(Phone phone) {
		return phone.top().getClass().getSimpleName();
	}

	@Test
	public void firstOpenShowsGuideThenWelcome() {
		Phone phone = new Phone().launch();
		assertEquals("SplashActivity", topName(phone));
		phone.waitSeconds(1.6);
		assertEquals("SetupActivity", topName(phone));
		// The guide takes two taps before goToLogin, and after it WelcomeActivity is the only
		// activity on the stack.
		phone.tap("vp_guide");
		phone.tap("vp_guide");
		phone.tap("goToLogin");
		assertEquals("WelcomeActivity", topName(phone));
		assertEquals(1, phone.stack.size());
		// the guide is not shown again
		Phone again = new Phone().launch();
		again.waitSeconds(1.6);
		assertEquals("WelcomeActivity", topName(again));
	}

	@Test
	public void storedTokenGoesHome() {
		SPUtils sp = SPUtils.getInstance(app);
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", new DES().authcode(Phone.server().tokenOf("starter"), "DECODE", "YOUR_DES_KEY_16B"));
		// A login time of now keeps the token fresh, so the splash screen goes on to MainActivity.
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone().launch();
		phone.waitSeconds(1.6);
		assertEquals("MainActivity", topName(phone));
	}

	@Test
	public void welcomeButtons() {
		SPUtils.getInstance(app).put("firstOpen", false);
		Phone phone = new Phone().launch();
		phone.waitSeconds(1.6);
		phone.tap("btn_enter_public_lexian");
		assertEquals("SquareActivity", topName(phone));
		// back() returns to WelcomeActivity before the next button is tried.
		phone.back();
		phone.tap("btn_buy_lexian");
		assertEquals("WebviewActivity", topName(phone));
		assertEquals("http://store.baidu.com/publish/joyshow", phone.top().getIntent().getStringExtra("webviewUrl"));
		phone.back();
		phone.tap("btn_enter_own_lexian");
		assertTrue(phone.waitFor("百度帐号登录"));
		// without a network the buy button only offers the Wi-Fi settings
		phone.back();
		// Clearing the active NetworkInfo through the Robolectric shadow makes the app see no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.tap("btn_buy_lexian");
		assertEquals("WelcomeActivity", topName(phone));
		assertTrue(phone.screen().contains("打开WiFi"));
	}

	@Test
	public void startClearsCache() throws Exception {
		// A file placed in the cache directory before launch must be gone after it.
		File cached = new File(app.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		new Phone().launch();
		// Clearing can finish after launch() returns, so poll every 50 ms for up to 2.5 s.
		for (int i = 0; i < 50 && cached.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(cached.exists());
	}
}
