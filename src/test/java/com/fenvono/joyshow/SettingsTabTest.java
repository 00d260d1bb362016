/*
 * Tests the settings tab and the pages reached from it. settingsTab() writes a signed-in session
 * into the preference store the way sign-in does and opens the tab, and each test then drives one
 * entry: the update check against the server's latest version, the Wi-Fi-only toggle, feedback
 * mail, logout, about, help with its FAQ, and a version request that answers after home has
 * closed. The server's latest version is shared with the other tests, so every test that changes
 * it sets it back to "1.0.0" in finally. Package-manager entries for mail and market clients are
 * added only where a test needs them.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J15-J17: the settings tab (with J8's download), about, help and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Both the preference store and the package manager belong to the one application that
	 * Robolectric provides for each test.
	 */
	private final SPUtils sp = SPUtils.getInstance(app);

	/** Signed in as this account (stored as the sign-in stores it), on the settings tab. */
	private Phone settingsTab(String name) {
		DES des = new DES();
		sp.put("firstOpen", false);
		// uid and uname are stored with "DECODE" too; uname is what the about page later shows as
		// the account name.
		sp.put("ACCESS_TOKEN", des.authcode(Phone.server().tokenOf(name), "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("uid", des.authcode("1001", "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("uname", des.authcode(name, "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone().launch();
		// Waits until the home screen's tab bar is shown before tapping the settings tab.
		assertTrue(phone.waitFor("rb_app_setting"));
		phone.tap("rb_app_setting");
		return phone;
	}

	private String topName(Phone phone) {
		return phone.top().getClass().getSimpleName();
	}

	private boolean redDot(Phone phone) {
		// The dot counts as shown when the view has a background drawable, and hidden when it has
		// none.
		return ((ImageView) phone.top().findViewById(R.id.img_update_point)).getBackground() != null;
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// A bare package entry is enough for lookups by package name; it declares no activities.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void settingsTabChecksUpdateAndTogglesWifi() {
		Phone phone = settingsTab("settings1");
		// The label shows the manifest's 1.0.0, the same value the server reports by default.
		assertTrue(phone.screen().contains("版本号：1.0.0"));
		phone.tap("st_acount");
		assertEquals("账号管理", phone.newToast());
		// the server has this very version
		phone.tap("st_check_update");
		assertTrue(phone.waitFor("已是最新版本"));
		// When the app is up to date, no dialog stays open and the red dot stays hidden.
		assertNull(phone.dialog());
		assertFalse(redDot(phone));
		phone.tap("st_wifi_toggle");
		// Each read passes a default opposite to the expected value, so a missing key would fail
		// the assertion.
		assertTrue((Boolean) sp.get("playOnlyWifi", false));
		phone.tap("st_wifi_toggle");
		assertFalse((Boolean) sp.get("playOnlyWifi", true));
	}

	@Test
	public void olderServerVersionIsLatest() {
		// A server version lower than the app's still counts as up to date.
		Phone.server().setLatestVersion("0.9.9");
		try {
			Phone phone = settingsTab("settings2");
			phone.tap("st_check_update");
			assertTrue(phone.waitFor("已是最新版本"));
			assertNull(phone.dialog());
			assertFalse(redDot(phone));
		} finally {
			Phone.server().setLatestVersion("1.0.0");
		}
	}

	@Test
	public void newerServerVersionShowsRedDotAndDownloads() {
		Phone.server().setLatestVersion("1.0.1");
		try {
			Phone phone = settingsTab("settings3");
			phone.tap("st_check_update");
			assertTrue(phone.waitFor("新版本 1.0.1"));
			// the red dot comes from the tab's own version request, which may answer after the dialog
			for (int i = 0; i < 50 && !redDot(phone); i++) {
				phone.waitSeconds(0.1);
			}
			assertTrue(redDot(phone));
			// Confirming starts UpdateService, which posts its own toast before downloading.
			phone.tap("确定");
			assertTrue(ShadowToast.showedToast("开始下载新版APK"));
			// UpdateService fetches the stand-in's APK, which is not signed like the app: refused
			assertTrue(phone.waitFor("下载更新文件失败"));
		} finally {
			Phone.server().setLatestVersion("1.0.0");
		}
	}

	/** Installs a mail client: a package whose activity takes mailto: addresses. */
	private void mailClient(String pkg) {
		install(pkg);
		ComponentName compose = new ComponentName(pkg, pkg + ".Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, filter);
	}

	@Test
	public void feedbackMailsOrAsksForMailClient() {
		Phone phone = settingsTab("settings4");
		phone.tap("st_feedback");
		// With no mail client installed, a toast is shown and no activity starts.
		assertEquals("请先安装邮件客户端", phone.newToast());
		// a mail client whose package name does not say so
		mailClient("com.example.post");
		phone.find("st_feedback").performClick();
		// Peeking reads the intent the app started, without consuming it.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		phone.settle();
		mailClient("com.android.email");
		phone.find("st_feedback").performClick();
		mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The intent carries a mailto: URI with the feedback address.
		assertEquals("mailto:feedback@vendor.example", mail.getDataString());
		phone.settle();
	}

	@Test
	public void logoutClearsTokenSoNextStartIsWelcome() {
		Phone phone = settingsTab("settings6");
		phone.tap("st_logout");
		// Cancelling the logout dialog leaves the user on home.
		phone.tap("取消");
		assertEquals("MainActivity", topName(phone));
		phone.tap("st_logout");
		phone.tap("确定");
		assertEquals("WelcomeActivity", topName(phone));
		// Logout clears the back stack, leaving the welcome screen as its only activity.
		assertEquals(1, phone.stack.size());
		// The default "x" makes the check fail if the key were removed instead of set to "".
		assertEquals("", sp.get("ACCESS_TOKEN", "x"));
		// A fresh start reads the empty token and goes to the welcome screen, not home.
		Phone again = new Phone().launch();
		assertTrue(again.waitFor("btn_enter_own_lexian"));
		assertEquals("WelcomeActivity", topName(again));
	}

	@Test
	public void aboutShowsNameVersionAndPages() {
		Phone phone = settingsTab("settings7");
		phone.tap("st_about");
		assertEquals("AboutActivity", topName(phone));
		assertTrue(phone.screen().contains("tv_actionbar_desc TextView \"settings7\""));
		assertTrue(phone.screen().contains("tv_versionName TextView \"1.0.0\""));
		phone.tap("rl_give_score");
		// With no market app installed, tapping the score row gives a toast.
		assertEquals("请先安装市场客户端", phone.newToast());
		phone.tap("ll_termsOfService");
		assertEquals("WebviewActivity", topName(phone));
		assertTrue(phone.screen().contains("乐现服务条款"));
		phone.back();
		phone.tap("ll_weibo");
		assertEquals("http://weibo.com/example", phone.top().getIntent().getStringExtra("webviewUrl"));
		phone.back();
		install("com.android.vending");
		phone.find("rl_give_score").performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		phone.settle();
	}

	@Test
	public void helpOpensPagesAndFaqOneGroupAtATime() {
		Phone phone = settingsTab("settings8");
		phone.tap("st_help");
		phone.tap("help_buy");
		assertEquals("http://store.baidu.com/publish/joyshow", phone.top().getIntent().getStringExtra("webviewUrl"));
		phone.back();
		phone.tap("help_howtouse");
		assertTrue(phone.screen().contains("怎样使用乐现摄像头"));
		phone.back();
		phone.tap("help_frequentlyQuestion");
		String[] questions = app.getResources().getStringArray(R.array.frequent_question_group);
		String[] answers = app.getResources().getStringArray(R.array.frequent_question_child);
		// Each question needs an answer at the same index, so the two arrays must match in length.
		assertEquals(questions.length, answers.length);
		ExpandableListView faq = (ExpandableListView) phone.find("elv_frequent_question");
		// Flat position 0 is the first question; clicking it opens the first answer.
		phone.item("elv_frequent_question", 0);
		assertTrue(phone.screen().contains(answers[0]));
		// flat position 2 is the second question, under the first one's answer
		phone.item("elv_frequent_question", 2);
		assertTrue(faq.isGroupExpanded(1));
		// Opening the second question closes the first, so only one group is open at a time.
		assertFalse(faq.isGroupExpanded(0));
		assertFalse(phone.screen().contains(answers[0]));
		assertTrue(phone.screen().contains(answers[1]));
	}

	@Test
	public void failedUpdateCheckClosesItsDialog() {
		Phone phone = settingsTab("settings9");
		try {
			// the update site answers with an empty version
			Phone.server().setLatestVersion("");
			phone.tap("st_check_update");
			assertTrue(phone.waitFor("返回的内容错误"));
			// Both failures close the progress dialog rather than leaving it on screen.
			assertNull(phone.dialog());
			// the update site is down
			Phone.server().setLatestVersion(null);
			phone.tap("st_check_update");
			assertTrue(phone.waitFor("网络错误"));
			assertNull(phone.dialog());
		} finally {
			Phone.server().setLatestVersion("1.0.0");
		}
	}

	@Test
	public void homeLeftBeforeTheVersionArrives() {
		Phone phone = settingsTab("settings10");
		phone.tap("st_about");
		// the version asked for on coming back is held, as on a slow network, until home is closed
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks are queued in held instead of run, so the version request made on returning
		// home stays pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		phone.back();
		// The first back closes about and the second closes home, leaving no activity.
		phone.back();
		assertNull(phone.top());
		// The default executor is restored before the held tasks run, so later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Each held task runs on its own thread, so its result arrives after home has been
		// destroyed.
		for (Runnable r : held) {
			new Thread(r).start();
		}
		phone.waitSeconds(1);
		phone.launch();
		// A new launch still reaches the settings tab after the late result has arrived.
		assertTrue(phone.waitFor("rb_app_setting"));
	}
}
