/*
 * Drives the app end to end through Phone against the in-process server. Each test registers
 * cameras over the server's REST device endpoint and signs a user in by writing preferences and
 * launching. It then taps through the public, collected and my-camera tabs into the live screens
 * and checks icons, toasts, dialogs and the server's subscription and share lists. Waiting is done
 * by polling helpers that advance the main looper in 0.1 s steps while background replies arrive
 * on real threads. Both the @Before method and the Phone constructor clear the app's static camera
 * lists, so each test starts with nothing cached.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/** J19-J23: live video, collecting, sharing to WeChat and QQ, asking for access. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
	/**
	 * The Robolectric application: its preferences, system services and package manager are the
	 * ones the app sees, so changes made through it here reach the app.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void noCachedLists() {
		// The shared list is emptied rather than nulled, unlike the other two, so no test sees
		// cameras another test left in these statics.
		GlobalParams.mShareCameraList = new ArrayList<>();
		GlobalParams.mCollectCameraList = null;
		GlobalParams.mCameraList = null;
	}

	/** A call to the stand-in cloud with this user's token. */
	private static String pcs(String user, String query) throws Exception {
		// The token is the server's token for this user name, and query is appended raw, so
		// callers URL-encode any free text themselves, as camera() does for desc.
		URL url = new URL(Phone.server().url() + "/rest/2.0/pcs/device?access_token=" + Phone.server().tokenOf(user) + "&" + query);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// Statuses of 400 and above are read from the error stream, so a refusal comes back as its
		// body; getInputStream would throw an IOException for those.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes next() return the whole body as one token; an empty body makes
		// next() throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The owner's camera, online, shared as given ("1" public, "2" private, null not shared). */
	private static void camera(String owner, String id, String desc, String share) throws Exception {
		// The order is register, then share, then mark online, so the device exists on the server
		// before createshare names it.
		pcs(owner, "method=register&deviceid=" + id + "&desc=" + URLEncoder.encode(desc, "UTF-8"));
		if (share != null) {
			pcs(owner, "method=createshare&deviceid=" + id + "&share=" + share);
		}
		Phone.server().cameraOnline(id, true);
	}

	private Phone signIn(String name) {
		// Each stored value is the result of authcode in DECODE mode under one key, not the plain
		// text; loginTime is the current clock.
		DES des = new DES();
		SPUtils sp = SPUtils.getInstance(app);
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", des.authcode(Phone.server().tokenOf(name), "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("uid", des.authcode("1234567", "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("uname", des.authcode(name, "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone().launch();
		// 1.6 s of looper time lets the launcher screen hand over; the assert fails the test if
		// sign-in did not end on MainActivity.
		phone.waitSeconds(1.6);
		assertEquals("MainActivity", top(phone));
		return phone;
	}

	private static String top(Phone phone) {
		return phone.top().getClass().getSimpleName();
	}

	/** Taps a view inside the list row that shows this camera. */
	@SuppressWarnings("rawtypes")
	private static void tapInRow(Phone phone, String list, String desc, int child) {
		// Waits up to 15 s for the description to show before searching the adapter.
		assertTrue(desc, phone.waitFor(desc));
		View v = phone.find(list);
		// A pull-to-refresh wrapper is unwrapped to its inner AdapterView.
		AdapterView a = (AdapterView) (v instanceof PullToRefreshBase ? ((PullToRefreshBase) v).getRefreshableView() : v);
		for (int i = 0; i < a.getAdapter().getCount(); i++) {
			Object item = a.getAdapter().getItem(i);
			if (item instanceof Camera && desc.equals(((Camera) item).getDescription())) {
				// A fresh row is built with getView instead of using a laid-out child, so a row
				// out of view can still be tapped; the click works because the listener is set in
				// getView, and a missing child id ends in a NullPointerException.
				a.getAdapter().getView(i, null, a).findViewById(child).performClick();
				phone.settle();
				return;
			}
		}
		// Reached only when no adapter item is a Camera with exactly this description.
		fail("no row " + desc);
	}

	/** The my-cameras tab, reached from another tab (a tap on the checked tab changes nothing). */
	private static void myCameras(Phone phone) {
		phone.tap("rb_collect_camera");
		phone.tap("rb_my_camera");
	}

	/** From the public cameras tab into the live view of this camera. */
	private static void openPublic(Phone phone, String desc) {
		phone.tap("rb_share_camera");
		tapInRow(phone, "share_camera_gridview", desc, R.id.share_iv_thumbnail);
		assertEquals("PlayOtherCameraActivity", top(phone));
	}

	/** Playing: no spinner, no error panel, the video shown. */
	private static boolean playing(Phone phone) {
		// Polls 50 times with 0.1 s of looper time between, so it gives up after about 5 s; all
		// three conditions must hold in the same poll.
		for (int i = 0; i < 50; i++) {
			if (phone.find("ll_pb_refresh") == null && phone.find("rl_error_info") == null && phone.find("ll_video_view") != null) {
				return true;
			}
			phone.waitSeconds(0.1);
		}
		return false;
	}

	private static int icon(Phone phone, String id) {
		// The resource id the drawable was created from, so it compares directly with R.drawable
		// values.
		return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits (up to 5 s) for the image a background reply sets. */
	private static int iconSoon(Phone phone, String id, int res) {
		// Stops as soon as the icon matches and returns the last read either way, so after 5 s the
		// caller's assertEquals reports the icon actually shown.
		for (int i = 0; i < 50 && icon(phone, id) != res; i++) {
			phone.waitSeconds(0.1);
		}
		return icon(phone, id);
	}

	private static String subscriptions(String user) throws Exception {
		// The raw reply text; tests only check whether a camera description appears in it.
		return pcs(user, "method=listsubscribe");
	}

	private void mobileData() {
		// Replaces the Wi-Fi network the Phone constructor set with a connected mobile one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	// ---------------------------------------------------------------- J19

	@Test
	public void watchPublicCamera() throws Exception {
		camera("j19owner", "1900000001", "J19客厅", "1");
		Phone phone = signIn("j19viewer");
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// 5 is the volume the second tap on the voice button must bring back.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		openPublic(phone, "J19客厅");
		assertTrue(playing(phone));
		// Matches the line format screen() writes: id name, view class, then the quoted text.
		assertTrue(phone.screen().contains("tv_camera_desc TextView \"J19客厅\""));
		// pause, play
		phone.tap("iv_play");
		assertEquals(R.drawable.play_play_style, icon(phone, "iv_play"));
		phone.tap("iv_play");
		assertEquals(R.drawable.play_pause_style, icon(phone, "iv_play"));
		assertTrue(playing(phone));
		// mute and back to the volume before
		phone.tap("iv_voice");
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		phone.tap("iv_voice");
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// full screen and back
		phone.tap("iv_fullscreen");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, phone.top().getRequestedOrientation());
		phone.tap("iv_fullscreen");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.top().getRequestedOrientation());
		// a tap on the video hides the controls, another shows them
		phone.tap("videoviewholder");
		// find only returns shown views, so a hidden control reads as null.
		assertNull(phone.find("iv_play"));
		phone.tap("videoviewholder");
		assertNotNull(phone.find("iv_play"));
	}

	@Test
	public void collectShowsInCollectedTabThenUncollect() throws Exception {
		camera("colowner", "1900000002", "J19书房", "1");
		Phone phone = signIn("colviewer");
		openPublic(phone, "J19书房");
		phone.tap("iv_collect");
		assertTrue(phone.waitFor("收藏成功"));
		// The server's subscription list is checked as well as the toast.
		assertTrue(subscriptions("colviewer").contains("J19书房"));
		// Back to the home screen, then to the collected tab, where the camera must now be listed.
		phone.back();
		phone.tap("rb_collect_camera");
		tapInRow(phone, "collect_camera_gridview", "J19书房", R.id.share_iv_thumbnail);
		assertTrue(playing(phone));
		assertEquals(R.drawable.play_collected_style, icon(phone, "iv_collect"));
		phone.tap("iv_collect");
		// The uncollect reply comes from the background, so the icon is polled rather than read
		// once.
		assertEquals(R.drawable.play_collect_style, iconSoon(phone, "iv_collect", R.drawable.play_collect_style));
		assertFalse(subscriptions("colviewer").contains("J19书房"));
	}

	@Test
	public void collectedStateIsAskedOfTheServer() throws Exception {
		camera("askowner", "1900000003", "J19阳台", "1");
		// createshare is asked again for the already shared camera to get a reply carrying shareid
		// and uk. If a pattern doesn't match, replaceAll leaves the whole reply, so a changed
		// reply shape shows up as a bad subscribe query.
		String share = pcs("askowner", "method=createshare&deviceid=1900000003&share=1");
		String shareid = share.replaceAll(".*\"shareid\":\"([^\"]+)\".*", "$1");
		String uk = share.replaceAll(".*\"uk\":(\\d+).*", "$1");
		// The viewer subscribes on the server directly, so the app can only learn of it by asking
		// when the play screen opens.
		pcs("askviewer", "method=subscribe&shareid=" + shareid + "&uk=" + uk);
		Phone phone = signIn("askviewer");
		openPublic(phone, "J19阳台");
		assertEquals(R.drawable.play_collected_style, iconSoon(phone, "iv_collect", R.drawable.play_collected_style));
		// so the tap uncollects
		phone.tap("iv_collect");
		assertEquals(R.drawable.play_collect_style, iconSoon(phone, "iv_collect", R.drawable.play_collect_style));
		assertFalse(subscriptions("askviewer").contains("J19阳台"));
	}

	@Test
	public void collectFailsOnAnErrorReply() throws Exception {
		camera("failowner", "1900000004", "J19车库", "1");
		Phone phone = signIn("failviewer");
		phone.tap("rb_share_camera");
		assertTrue(phone.waitFor("J19车库"));
		// The list is loaded while the share exists, then the share is cancelled, so the row is
		// still shown but collecting gets an error reply.
		pcs("failowner", "method=cancelshare&deviceid=1900000004");
		tapInRow(phone, "share_camera_gridview", "J19车库", R.id.share_iv_thumbnail);
		phone.tap("iv_collect");
		assertTrue(phone.waitFor("收藏失败"));
		assertEquals(R.drawable.play_collect_style, icon(phone, "iv_collect"));
	}

	@Test
	public void offlineCameraShowsErrorPanelThenRetryPlays() throws Exception {
		camera("offowner", "1900000005", "J19门口", "1");
		Phone phone = signIn("offviewer");
		phone.tap("rb_share_camera");
		assertTrue(phone.waitFor("J19门口"));
		// Offline only after the list shows, so the row exists but playback fails.
		Phone.server().cameraOnline("1900000005", false);
		tapInRow(phone, "share_camera_gridview", "J19门口", R.id.share_iv_thumbnail);
		assertTrue(phone.waitFor("设备可能离线"));
		assertNotNull(phone.find("rl_error_info"));
		Phone.server().cameraOnline("1900000005", true);
		phone.tap("tv_try_again");
		assertTrue(playing(phone));
	}

	@Test
	public void reconnectsWhenTheCameraComesBack() throws Exception {
		camera("reowner", "1900000006", "J19后院", "1");
		Phone phone = signIn("reviewer");
		phone.tap("rb_share_camera");
		assertTrue(phone.waitFor("J19后院"));
		Phone.server().cameraOnline("1900000006", false);
		tapInRow(phone, "share_camera_gridview", "J19后院", R.id.share_iv_thumbnail);
		// the first try fails and queues the next one (the looper is held so no more tries run)
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertNotNull(phone.find("ll_pb_refresh"));
		Phone.server().cameraOnline("1900000006", true);
		// playing() advances the clock, letting the queued retry run against the camera now
		// online.
		assertTrue(playing(phone));
	}

	@Test
	public void watchdogShowsErrorPanelWhenPlayerNeverGetsReady() throws Exception {
		camera("dogowner", "1900000007", "J19走廊", "1");
		Phone phone = signIn("dogviewer");
		phone.tap("rb_share_camera");
		assertTrue(phone.waitFor("J19走廊"));
		// the share is gone: no stream address, so the player is never started
		pcs("dogowner", "method=cancelshare&deviceid=1900000007");
		tapInRow(phone, "share_camera_gridview", "J19走廊", R.id.share_iv_thumbnail);
		assertTrue(phone.waitFor("未获取到直播地址"));
		// Before the timeout only the message is shown, not the error panel.
		assertNull(phone.find("rl_error_info"));
		// Moving the paused looper clock 10 s runs the delayed check that puts up the error panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNotNull(phone.find("rl_error_info"));
		assertTrue(phone.screen().contains("设备可能离线"));
	}

	@Test
	public void playOnlyOnWifiPromptOnMobileData() throws Exception {
		camera("wifiowner", "1900000008", "J19厨房", "1");
		Phone phone = signIn("wifiviewer");
		// Both the setting and the mobile network are in place before the play screen opens.
		SPUtils.getInstance(app).put("playOnlyWifi", true);
		mobileData();
		openPublic(phone, "J19厨房");
		assertTrue(phone.screen().contains("您设置了仅在wifi下观看,当前处于非wifi环境"));
		// Confirming the prompt closes the play screen and returns home.
		phone.tap("确定");
		assertEquals("MainActivity", top(phone));
	}

	// ---------------------------------------------------------------- J20

	@Test
	public void watchOwnCamera() throws Exception {
		camera("j20owner", "2000000001", "J20卧室", null);
		Phone phone = signIn("j20owner");
		myCameras(phone);
		tapInRow(phone, "lv_mycamera", "J20卧室", R.id.iv_my_camera_thumbnail);
		assertEquals("PlayMyCameraActivity", top(phone));
		assertTrue(playing(phone));
		phone.tap("iv_play");
		assertEquals(R.drawable.play_play_style, icon(phone, "iv_play"));
		phone.tap("iv_play");
		assertTrue(playing(phone));
	}

	// ---------------------------------------------------------------- J21

	@Test
	public void shareOwnCameraPrivatelyToWeChat() throws Exception {
		camera("j21owner", "2100000001", "J21客厅", null);
		Phone phone = signIn("j21owner");
		myCameras(phone);
		// The row's share control, not its thumbnail.
		tapInRow(phone, "lv_mycamera", "J21客厅", R.id.rl_share_camera);
		// Called only to reset the toast counter, so waitFor and later checks see new toasts.
		phone.newToast();
		phone.tap("微信好友");
		assertTrue(phone.waitFor("分享成功"));
		assertEquals("MainActivity", top(phone));
		// not shared before, so the share is private: out of the public list
		assertTrue(pcs("j21owner", "method=list").contains("\"share\":\"2\""));
		assertFalse(pcs("j21owner", "method=listshare&sign=s&expire=1").contains("J21客厅"));
	}

	@Test
	public void sharePublicCameraToMomentsAndQQ() throws Exception {
		camera("qqowner", "2100000002", "J21花园", "1");
		Phone phone = signIn("qqviewer");
		openPublic(phone, "J21花园");
		// Resets the toast counter so each following newToast() reports only the toast of that
		// share.
		phone.newToast();
		phone.tap("iv_share");
		phone.tap("朋友圈");
		assertEquals("分享成功", phone.newToast());
		phone.tap("iv_share");
		phone.tap("QQ好友");
		assertEquals("分享成功", phone.newToast());
		assertEquals("PlayOtherCameraActivity", top(phone));
		// the public share is kept as it is
		assertTrue(pcs("qqowner", "method=listshare&sign=s&expire=1").contains("J21花园"));
	}

	// ---------------------------------------------------------------- J22

	private String weChatAnswers(int type, int errCode, String extInfo) {
		// Starts WXEntryActivity with a command type, error code and ext info in the SDK's extra
		// keys, then runs what it posted.
		Intent intent = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_EXT_INFO, extInfo);
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// This is the latest toast overall, so a call that shows no toast returns the previous
		// call's text.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weChatShareResults() {
		// Type 2 with codes 0, -2 and -4 gives three toasts, and any other code (here -5) a
		// fourth.
		assertEquals("分享成功", weChatAnswers(2, 0, null));
		assertEquals("分享已取消", weChatAnswers(2, -2, null));
		assertEquals("分享被拒绝", weChatAnswers(2, -4, null));
		assertEquals("分享失败(未知错误)", weChatAnswers(2, -5, null));
		// a shared message the user opens in WeChat opens its link
		weChatAnswers(4, 0, "http://share.example/view_share.php?shareid=S&uk=1");
		// Type 4 shows no toast; its result is the ACTION_VIEW intent for the ext info link.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://share.example/view_share.php?shareid=S&uk=1", browser.getDataString());
	}

	// ---------------------------------------------------------------- J23

	@Test
	public void askForAccessBySharing() {
		Phone phone = signIn("j23user");
		phone.tap("rb_app_setting");
		phone.tap("st_apply_access_camera");
		// The code shown matches the uid value given at sign-in.
		assertTrue(phone.screen().contains("授权码：1234567"));
		phone.tap("发送给好友");
		phone.tap("复制链接");
		// Lets the copy action finish before the clipboard is read.
		phone.settle();
		String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(copied, copied.contains("授权码：1234567") && copied.contains("账户名：j23user"));
		phone.tap("st_apply_access_camera");
		phone.tap("发送给好友");
		phone.tap("微信好友");
		assertTrue(phone.waitFor("分享成功"));
		// the system share (the old button's job) keeps the home screen
		phone.tap("st_apply_access_camera");
		phone.tap("发送给好友");
		phone.tap("朋友圈");
		assertEquals("MainActivity", top(phone));
		// No dialog may stay open after the system share.
		assertNull(phone.dialog());
		// without WeChat the spinner closes on the install prompt
		shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
		phone.tap("st_apply_access_camera");
		phone.tap("发送给好友");
		phone.newToast();
		phone.tap("微信好友");
		assertEquals("请先安装微信客户端", phone.newToast());
		assertNull(phone.dialog());
	}

	// ---------------------------------------------------------------- J21, failed shares

	/** Shares this camera of the list by WeChat and returns the toast; the spinner is closed by then. */
	private static String shareFails(Phone phone, String desc) {
		// The toast counter is cleared first, then up to 50 polls of 0.1 s wait for the first
		// toast after the tap; the dialog assert checks that no spinner is still showing.
		tapInRow(phone, "lv_mycamera", desc, R.id.rl_share_camera);
		phone.newToast();
		phone.tap("微信好友");
		String toast = null;
		for (int i = 0; i < 50 && (toast = phone.newToast()) == null; i++) {
			phone.waitSeconds(0.1);
		}
		assertNull(phone.dialog());
		return toast;
	}

	@Test
	public void failedSharesCloseTheSpinner() throws Exception {
		camera("j21fail", "2100000003", "J21车库", null);
		camera("j21fail", "2100000004", "J21阁楼", null);
		camera("j21fail", "2100000005", "J21地下室", null);
		Phone phone = signIn("j21fail");
		myCameras(phone);
		assertTrue(phone.waitFor("J21地下室"));
		// Without WeChat the first share fails before any server call.
		shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
		assertEquals("请先安装微信客户端", shareFails(phone, "J21车库"));
		// an error reply (the camera removed meanwhile) is no share
		pcs("j21fail", "method=drop&deviceid=2100000004");
		assertEquals("创建分享失败,请重试", shareFails(phone, "J21阁楼"));
		// The my-cameras list filled this cache; after the failed share every cached camera must
		// still have a share value, with the description as the failure message.
		for (Camera c : GlobalParams.mCameraList) {
			assertNotNull(c.getDescription(), c.getShare());
		}
		// a refused token
		Phone.server().revokeToken("j21fail");
		assertEquals("创建分享失败,请重试", shareFails(phone, "J21地下室"));
	}

	/** Taps collect and leaves the screen once the server has the change, before its reply is handled. */
	private static void tapCollectAndLeave(Phone phone, String user, String desc, boolean collected) throws Exception {
		// performClick without settle, so the reply is not yet handled on the main looper.
		phone.find("iv_collect").performClick();
		// Polls the server for up to 50 × 100 ms of real time until the subscription reaches the
		// wanted state.
		for (int i = 0; i < 50 && subscriptions(user).contains(desc) != collected; i++) {
			Thread.sleep(100);
		}
		// A further 300 ms gives the background reply time to arrive while the screen is still
		// open.
		Thread.sleep(300);
		// The top screen is destroyed directly; settle() then sees it destroyed, pops it and
		// resumes MainActivity, so the pending reply is handled with the play screen gone.
		phone.stack.get(phone.stack.size() - 1).pause().stop().destroy();
		phone.settle();
		assertEquals("MainActivity", top(phone));
	}

	@Test
	public void collectReplyAfterLeavingStillCounts() throws Exception {
		camera("leaveowner", "1900000009", "J19阁楼", "1");
		Phone phone = signIn("leaveviewer");
		openPublic(phone, "J19阁楼");
		assertTrue(playing(phone));
		tapCollectAndLeave(phone, "leaveviewer", "J19阁楼", true);
		// @Before nulls this list, so a size of 1 shows the late reply still reached the cache.
		assertEquals(1, GlobalParams.mCollectCameraList.size());
		phone.tap("rb_collect_camera");
		tapInRow(phone, "collect_camera_gridview", "J19阁楼", R.id.share_iv_thumbnail);
		assertEquals(R.drawable.play_collected_style, icon(phone, "iv_collect"));
		tapCollectAndLeave(phone, "leaveviewer", "J19阁楼", false);
		assertTrue(GlobalParams.mCollectCameraList.isEmpty());
	}
}
