/*
 * Robolectric tests that drive the app through a scripted Phone against a shared test server
 * reached through Phone.server(): Baidu sign-in success and refusal, expiry of a stored sign-in,
 * and the start-up version check with its update download. Each test seeds preferences through
 * SPUtils, launches past the splash screen with welcome(), and then checks the screen, the
 * activity stack and the values read back by stored(). sameVersion() resets the server settings a
 * test changes.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.fenvono.joyshow.service.UpdateService;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5-J8: sign-in, expired sign-in, version check at start, update download. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private final Context app = RuntimeEnvironment.getApplication();
	private final SPUtils sp = SPUtils.getInstance(app);
	private final DES des = new DES();

	/**
	 * The server's settings persist from test to test, so each test ends with version 1.0.0 and
	 * codes accepted.
	 */
	@After
	public void sameVersion() {
		Phone.server().setLatestVersion("1.0.0");
		Phone.server().refuseCodes(false);
	}

	/**
	 * Reads a preference back as plain text: values are seeded in the DECODE direction, so the
	 * ENCODE direction recovers them; a missing key falls back to the empty default.
	 */
	private String stored(String key) {
		return des.authcode((String) sp.get(key, ""), "ENCODE", "YOUR_DES_KEY_16B");
	}

	/**
	 * Marks the guide as seen so the launch skips it, then waits 1.6 s for the splash screen to
	 * move on.
	 */
	private Phone welcome() {
		sp.put("firstOpen", false);
		Phone phone = new Phone().launch();
		phone.waitSeconds(1.6);
		return phone;
	}

	@Test
	public void signInStoresTokenAndUserThenGoesHome() {
		Phone phone = welcome();
		phone.tap("btn_enter_own_lexian");
		assertTrue(phone.waitFor("百度帐号登录"));
		phone.type("demo", "alice");
		phone.tap("登录");
		assertTrue(phone.waitFor("== MainActivity"));
		assertEquals(Phone.server().tokenOf("alice"), stored("ACCESS_TOKEN"));
		assertTrue(System.currentTimeMillis() - (Long) sp.get("loginTime", 0L) < 60000);
		// The uid is stored only after MainActivity opens, so poll for up to 100 × 0.1 s = 10 s.
		for (int i = 0; i < 100 && stored("uid").isEmpty(); i++) {
			phone.waitSeconds(0.1);
		}
		assertEquals("alice", stored("uname"));
		assertFalse(stored("uid").isEmpty());
	}

	@Test
	public void refusedSignInTakesTheErrorPath() {
		Phone phone = welcome();
		phone.tap("btn_enter_own_lexian");
		assertTrue(phone.waitFor("百度帐号登录"));
		phone.tap("取消");
		assertEquals("WelcomeActivity", phone.top().getClass().getSimpleName());
		assertEquals(2, phone.stack.size());
		assertEquals("", stored("ACCESS_TOKEN"));
		// a code the server refuses takes it too
		Phone.server().refuseCodes(true);
		phone.tap("btn_enter_own_lexian");
		assertTrue(phone.waitFor("百度帐号登录"));
		phone.tap("登录");
		// The refused code ends on a WelcomeActivity with one more activity on the stack than
		// after the cancel; poll for up to 5 s.
		for (int i = 0; i < 50 && phone.stack.size() < 3; i++) {
			phone.waitSeconds(0.1);
		}
		assertEquals("WelcomeActivity", phone.top().getClass().getSimpleName());
		assertEquals(3, phone.stack.size());
		assertEquals("", stored("ACCESS_TOKEN"));
	}

	@Test
	public void expiredSignInAsksAgain() {
		// A token written the way the app stores it, with a sign-in 28 days old, counts as
		// expired.
		sp.put("ACCESS_TOKEN", des.authcode(Phone.server().tokenOf("bob"), "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis() - 28 * DAY);
		Phone phone = welcome();
		// Expiry shows this toast, clears the token and opens the sign-in dialog without a tap.
		assertEquals("您长时间未登录，请重新登录", phone.newToast());
		assertEquals("", stored("ACCESS_TOKEN"));
		phone.type("demo", "bob");
		phone.tap("登录");
		assertTrue(phone.waitFor("== MainActivity"));
		// A sign-in made after expiry opens MainActivity with the fragment extra set to 1000.
		assertEquals(1000, phone.top().getIntent().getIntExtra("whitchFragmentCouldShow", 0));
		// refused again: the public square
		sp.put("loginTime", System.currentTimeMillis() - 28 * DAY);
		Phone again = welcome();
		// Cancelling the dialog after expiry leads to SquareActivity, not back to WelcomeActivity.
		again.tap("取消");
		assertEquals("SquareActivity", again.top().getClass().getSimpleName());
	}

	@Test
	public void newerVersionNotifiesAndDownloadIsChecked() {
		Phone.server().setLatestVersion("1.0.1");
		Phone phone = welcome();
		assertTrue(phone.waitFor("-- notification: 点击下载最新App"));
		phone.tap("点击下载最新App");
		assertEquals("UpgradeApkActivity", phone.top().getClass().getSimpleName());
		phone.tap("btn_positive");
		// the served file is not this app signed as this app: the package check refuses it
		assertTrue(phone.waitFor("下载更新文件失败"));
	}

	@Test
	public void versionNotificationRules() {
		// equal and older versions: no notification
		for (String version : new String[] { "1.0.0", "0.9.9" }) {
			Phone.server().setLatestVersion(version);
			Phone phone = welcome();
			phone.waitSeconds(1);
			assertFalse(version, phone.screen().contains("-- notification"));
		}
		// a newer one at most once a day
		Phone.server().setLatestVersion("1.1.0");
		// With first start off, the last check time throttles the notice: a check 12 hours ago
		// (DAY / 2) shows nothing, and one a day and a minute ago shows it.
		sp.put("isFirstStart", false);
		sp.put("upateTimeInteval", System.currentTimeMillis() - DAY / 2);
		Phone phone = welcome();
		phone.waitSeconds(1);
		assertFalse(phone.screen().contains("-- notification"));
		sp.put("upateTimeInteval", System.currentTimeMillis() - DAY - 60000);
		assertTrue(welcome().waitFor("-- notification: 点击下载最新App"));
	}

	@Test
	public void updateServiceDownloadsAndChecksThePackage() {
		Phone phone = welcome();
		// Starts UpdateService directly with the apkUrl extra aimed at the server's download path,
		// bypassing the notification.
		app.startService(new Intent(app, UpdateService.class).putExtra("apkUrl", Phone.server().url() + "/download/app.apk"));
		phone.settle();
		assertTrue(phone.waitFor("下载更新文件失败"));
	}
}
