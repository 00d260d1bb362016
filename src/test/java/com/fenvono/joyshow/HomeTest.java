/*
 * Robolectric tests of the home screen, its tabs and the screens they open, driven through the
 * Phone harness against its test server. Each test first sets up server state with REST calls
 * (register, share, subscribe, grant, cancel), then signs in by writing an encoded token into
 * SPUtils preferences and launching, then reads the screen dump, the top activity or the intent a
 * tap asked for. State shared between tests is the static device-id counter, the GlobalParams
 * lists cleared before each test, and the held list of background tasks used to delay list loads.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.view.ViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** J9-J14: home and its tabs, my cameras, collected cameras, public cameras, the square, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Each call to camera or cached takes the next value, so devices made in one run get distinct
	 * ids; the first two calls give 7310000 and 7310001.
	 */
	private static long nextDevice = 7310000;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearLists() {
		// Kept lists are dropped so a test never starts by showing cameras read in an earlier
		// test; the share list is emptied with clear rather than set to null.
		GlobalParams.mCameraList = null;
		GlobalParams.mCollectCameraList = null;
		GlobalParams.mShareCameraList.clear();
	}

	private static JsonObject call(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Phone.server().url() + query).openConnection();
		// For a status of 400 or more the error stream is read instead, so an error answer with a
		// JSON body still parses rather than getInputStream throwing.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes next() return the whole body as one token; an empty body makes
		// next() throw NoSuchElementException.
		return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
	}

	private static JsonObject pcs(String user, String method, String params) throws Exception {
		// params is appended as it is, so it must begin with an ampersand or be empty, as
		// listsubscribe passes.
		return call("/rest/2.0/pcs/device?method=" + method + "&access_token=" + Phone.server().tokenOf(user) + params);
	}

	/** Registers a camera of this user at the server; returns its device id. */
	private static String camera(String user, String desc, boolean online) throws Exception {
		String id = String.valueOf(nextDevice++);
		// The description is URL-encoded because most descriptions here are Chinese text.
		pcs(user, "register", "&deviceid=" + id + "&desc=" + URLEncoder.encode(desc, "UTF-8"));
		// Sets at the test server whether this device is reported online, which the tabs show as
		// the online or offline status icon.
		Phone.server().cameraOnline(id, online);
		return id;
	}

	private Phone signIn(String user) {
		SPUtils sp = SPUtils.getInstance(app);
		// firstOpen false skips the first-run screens; the token is stored in the same DES form
		// the launch code reads, with a fresh login time.
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", new DES().authcode(Phone.server().tokenOf(user), "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone().launch();
		// 1.6 s lets the launch screen move on, and the assertion confirms the app landed on
		// MainActivity.
		phone.waitSeconds(1.6);
		assertEquals("MainActivity", phone.top().getClass().getSimpleName());
		return phone;
	}

	private Intent nextScreen() {
		// Idling the main looper first runs the posted click, so any startActivity it makes is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are only recorded by the shadow application, not opened; null means
		// the tap asked for no screen, as when a dialog opens instead.
		ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/** Taps a view in a row of a list and returns the screen it asks for, without opening it. */
	private Intent askedFromRow(Phone phone, String list, int row, int viewId) {
		View v = phone.find(list);
		// Pull-to-refresh views wrap the real list or grid, so the inner AdapterView is taken from
		// them.
		AdapterView<?> av = (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
		// Adapter positions count list headers before data rows; with one header, row 1 becomes
		// position 2.
		int p = row + (av instanceof ListView ? ((ListView) av).getHeaderViewsCount() : 0);
		// A fresh row view is built from the adapter with no view to reuse and the child is
		// clicked directly, so the row need not be visible on screen.
		av.getAdapter().getView(p, null, av).findViewById(viewId).performClick();
		return nextScreen();
	}

	private Intent askedFromDialog(Phone phone, String button) {
		phone.find(button).performClick();
		return nextScreen();
	}

	private static String screenName(Intent intent) {
		// The greedy pattern removes everything up to the last dot, so a short class name of
		// .view.MainActivity gives MainActivity.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private boolean shown(Phone phone, String id) {
		return phone.find(id) != null;
	}

	@Test
	public void homeHostsTheTabs() {
		Phone phone = signIn("home_j9");
		assertTrue(phone.waitFor("您还没有摄像头"));
		// one page in the content, the my-cameras one, with both action-bar buttons
		assertEquals(1, ((ViewGroup) phone.top().findViewById(R.id.fl_content)).getChildCount());
		assertEquals("我的摄像头", ((TextView) phone.find("tv_actionbar_desc")).getText().toString());
		assertTrue(shown(phone, "iv_add_camera") && shown(phone, "iv_refresh"));
		phone.tap("rb_collect_camera");
		assertEquals("我的收藏", ((TextView) phone.find("tv_actionbar_desc")).getText().toString());
		assertFalse(shown(phone, "iv_add_camera"));
		assertTrue(phone.waitFor("您还没有收藏摄像头"));
		phone.tap("rb_app_setting");
		assertTrue(phone.screen().contains("退出登录"));
		assertFalse(shown(phone, "iv_refresh"));
		phone.tap("rb_my_camera");
		assertTrue(phone.screen().contains("您还没有摄像头"));
		// After visiting three tabs the content holds three pages, so a page opened once stays in
		// the container.
		assertEquals(3, ((ViewGroup) phone.top().findViewById(R.id.fl_content)).getChildCount());
		// the extra picks the tab
		app.startActivity(new Intent(app, com.fenvono.joyshow.view.MainActivity.class)
				.putExtra("whitchFragmentCouldShow", 3000).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		phone.settle();
		// The extra value 3000 selects the public-cameras tab and its action-bar title.
		assertTrue(((RadioButton) phone.find("rb_share_camera")).isChecked());
		assertEquals("公共摄像头", ((TextView) phone.find("tv_actionbar_desc")).getText().toString());
	}

	@Test
	public void myCamerasListOwnAndGranted() throws Exception {
		Phone phone = signIn("home_j10");
		assertTrue(phone.waitFor("您还没有摄像头"));
		camera("home_j10", "客厅", false);
		camera("home_j10", "门口", true);
		String friends = camera("home_j10_friend", "大门", false);
		// The signed-in user's uid is needed as uk, the receiver of the friend's grant.
		long uid = call("/rest/2.0/passport/users/getLoggedInUser?access_token=" + Phone.server().tokenOf("home_j10"))
				.get("uid").getAsLong();
		pcs("home_j10_friend", "grant", "&deviceid=" + friends + "&uk=" + uid + "&name=me&auth_code=5");
		phone.tap("iv_refresh");
		// The online camera is row 0 although it was registered second, since online cameras sort
		// first.
		assertTrue(phone.waitFor("[0] | iv_device_status:icon_device_online | 门口 | 分享 | 查看录像 | 设置"));
		String screen = phone.screen();
		assertFalse(screen.contains("您还没有摄像头"));
		// granted: marked, and not shareable
		assertTrue(screen, screen.contains("iv_device_status:icon_device_offline | 大门 | (授权访问) | 查看录像 | 设置"));
		assertTrue(screen, screen.contains("iv_device_status:icon_device_offline | 客厅 | 分享 | 查看录像 | 设置"));
		// Two own cameras and one granted make three rows, so no row index 3 exists yet.
		assertFalse(screen.contains("[3]"));
		// pull to refresh re-reads the list
		camera("home_j10", "书房", true);
		phone.pull("lv_mycamera");
		// A pull rather than the refresh button must pick up the camera registered after the first
		// read, giving a fourth row.
		assertTrue(phone.waitFor("书房"));
		assertTrue(phone.screen().contains("[3]"));
	}

	@Test
	public void myCameraItemActionsAskForTheirScreens() throws Exception {
		Phone phone = signIn("home_j10b");
		String on = camera("home_j10b", "门口", true);
		String off = camera("home_j10b", "客厅", false);
		phone.tap("iv_refresh");
		assertTrue(phone.waitFor("客厅"));
		// online thumbnail: live play
		Intent play = askedFromRow(phone, "lv_mycamera", 0, R.id.iv_my_camera_thumbnail);
		assertEquals("PlayMyCameraActivity", screenName(play));
		assertEquals(on, ((MyCamera) play.getSerializableExtra("camera")).getDeviceid());
		// offline thumbnail: asked first, then the recordings
		assertNull(askedFromRow(phone, "lv_mycamera", 1, R.id.iv_my_camera_thumbnail));
		assertTrue(phone.screen().contains("摄像头当前不在线，是否查看录像？"));
		Intent video = askedFromDialog(phone, "btn_positive");
		assertEquals("PlayMyVideoActivity", screenName(video));
		assertEquals(off, ((MyCamera) video.getSerializableExtra("camera")).getDeviceid());
		// Opening recordings from the offline dialog passes request code 1000.
		assertEquals(1000, video.getIntExtra("requestCode", 0));
		video = askedFromRow(phone, "lv_mycamera", 0, R.id.rl_check_video);
		assertEquals("PlayMyVideoActivity", screenName(video));
		assertEquals(on, ((MyCamera) video.getSerializableExtra("camera")).getDeviceid());
		// settings, from the row's button and from a long press
		Intent settings = askedFromRow(phone, "lv_mycamera", 1, R.id.rl_set_camera);
		assertEquals("SettingCameraActivity2", screenName(settings));
		assertEquals(off, settings.getStringExtra("deviceId"));
		assertEquals("客厅", settings.getStringExtra("description"));
		// Status 0 here is the offline camera, with share "0" for not shared.
		assertEquals(0, settings.getIntExtra("status", -1));
		assertEquals("0", settings.getStringExtra("share"));
		assertTrue(settings.getBooleanExtra("isMyOwnDevice", false));
		assertNotNull(settings.getStringExtra("streamId"));
		assertNotNull(settings.getStringExtra("validTime"));
		ListView list = (ListView) ((PullToRefreshBase<?>) phone.find("lv_mycamera")).getRefreshableView();
		// List position 1 is expected to give the online camera, row 0, so long-press positions
		// count the header too, unlike the rows passed to askedFromRow.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals(on, nextScreen().getStringExtra("deviceId"));
		// share: an offline camera is confirmed first
		askedFromRow(phone, "lv_mycamera", 1, R.id.rl_share_camera);
		assertTrue(phone.screen().contains("摄像头当前不在线，确定要分享吗？"));
		phone.tap("btn_positive");
		assertTrue(phone.screen().contains("ll_copy_url"));
		phone.tap("btn_cancle");
		askedFromRow(phone, "lv_mycamera", 0, R.id.rl_share_camera);
		assertTrue(phone.screen().contains("ll_copy_url"));
		phone.tap("btn_cancle");
		// add: the scanner
		phone.find("iv_add_camera").performClick();
		assertEquals("CaptureActivity", screenName(nextScreen()));
	}

	private static MyCamera cached(String desc, int status, String share, long cvrEnd, int cvrDay) {
		// Builds a camera only in memory, with no server call, so the test can set any status,
		// share mode and cloud-record end.
		MyCamera c = new MyCamera();
		c.setDeviceid(String.valueOf(nextDevice++));
		c.setDescription(desc);
		c.setStatus(status);
		c.setShare(share);
		c.setMyOwnDevice(true);
		// The end time is stored as text in seconds, matching now below.
		c.setCvr_end_time(String.valueOf(cvrEnd));
		c.setCvr_day(cvrDay);
		return c;
	}

	@Test
	public void myCamerasOrderMarksAndCloudRecordExpiry() throws Exception {
		// Times are in seconds; with cvr_day 7, an end 6 days ago still plays and one 8 days ago
		// asks to buy, since 6 < 7 < 8.
		long day = 86400, now = System.currentTimeMillis() / 1000;
		List<MyCamera> list = new ArrayList<>();
		list.add(cached("过期", 0, "0", now - 8 * day, 7));
		list.add(cached("私密", 1, "2", now - 6 * day, 7));
		list.add(cached("普通", 1, "0", now + day, 7));
		list.add(cached("公开", 1, "1", now + day, 7));
		// One server camera gives the first load something to show, so waitFor can confirm it
		// finished before the kept list is swapped in.
		camera("home_rules", "服务器上的", false);
		Phone phone = signIn("home_rules");
		assertTrue(phone.waitFor("服务器上的"));
		// the list kept from an earlier read is shown when home comes back
		GlobalParams.mCameraList = list;
		// Leaving home and coming back makes it redraw from GlobalParams.mCameraList rather than
		// the server.
		phone.tap("iv_add_camera");
		phone.back();
		String screen = phone.screen();
		// online before offline, then the larger share first
		assertTrue(screen, screen.contains("[0] | iv_device_status:icon_device_online | 私密 | (私密分享) | 分享"));
		assertTrue(screen, screen.contains("[1] | iv_device_status:icon_device_online | 公开 | (公开分享) | 分享"));
		assertTrue(screen, screen.contains("[2] | iv_device_status:icon_device_online | 普通 | 分享"));
		assertTrue(screen, screen.contains("[3] | iv_device_status:icon_device_offline | 过期 | 分享"));
		// recordings kept 7 days after the cloud record ended: 6 days ago still plays
		assertEquals("PlayMyVideoActivity", screenName(askedFromRow(phone, "lv_mycamera", 0, R.id.rl_check_video)));
		// 8 days ago: the buy dialog instead, also for the offline thumbnail
		assertNull(askedFromRow(phone, "lv_mycamera", 3, R.id.iv_my_camera_thumbnail));
		assertTrue(phone.screen().contains("您的云录制服务已过期，是否立即购买？"));
		phone.tap("btn_cancle");
		assertNull(askedFromRow(phone, "lv_mycamera", 3, R.id.rl_check_video));
		phone.tap("btn_positive");
		assertEquals("WebviewActivity", phone.top().getClass().getSimpleName());
		assertTrue(phone.top().getIntent().getStringExtra("webviewUrl").startsWith("http://kankan.baidu.com/mobile/#/buy/access_token="));
		// no title given: none shown
		assertEquals("", ((TextView) phone.find("tv_actionbar_desc")).getText().toString());
	}

	@Test
	public void panelsWithoutNetwork() {
		// Preferences are written here instead of through signIn because the network must be
		// removed before launch.
		SPUtils.getInstance(app).put("firstOpen", false);
		SPUtils.getInstance(app).put("ACCESS_TOKEN", new DES().authcode(Phone.server().tokenOf("home_offline"), "DECODE", "YOUR_DES_KEY_16B"));
		SPUtils.getInstance(app).put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone();
		// A null active network makes the device look offline from the first screen on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.launch().waitSeconds(1.6);
		// Each of the three list tabs is expected to show the no-network panel and its message.
		for (String tab : new String[] { "rb_my_camera", "rb_collect_camera", "rb_share_camera" }) {
			phone.tap(tab);
			assertTrue(tab, shown(phone, "rl_no_network"));
			assertTrue(phone.screen().contains("网络不可用"));
		}
	}

	private static JsonObject share(String user, String id) throws Exception {
		// share=1 makes a public share; the answer carries shareid and uk, which subscribing
		// needs.
		return pcs(user, "createshare", "&deviceid=" + id + "&share=1");
	}

	@Test
	public void collectedCamerasShownAndCancelled() throws Exception {
		Phone phone = signIn("home_j11");
		phone.tap("rb_collect_camera");
		assertTrue(phone.waitFor("您还没有收藏摄像头"));
		JsonObject s = share("home_j11_friend", camera("home_j11_friend", "收藏的公园", true));
		// Subscribing as home_j11 puts the friend's shared camera in the collected tab.
		pcs("home_j11", "subscribe", "&shareid=" + s.get("shareid").getAsString() + "&uk=" + s.get("uk").getAsString());
		phone.tap("iv_refresh");
		assertTrue(phone.waitFor("[0] | iv_device_status:icon_device_online2 | 收藏的公园"));
		Intent play = askedFromRow(phone, "collect_camera_gridview", 0, R.id.share_iv_thumbnail);
		assertEquals("PlayOtherCameraActivity", screenName(play));
		// Collected cameras open the player with whereFrom 2000, public ones with 3000.
		assertEquals(2000, play.getIntExtra("whereFrom", 0));
		assertEquals(s.get("shareid").getAsString(), ((ShareCamera) play.getSerializableExtra("otherCamera")).getShareid());
		// long press: cancel the collection, in the dialog as shown again after the phone turned
		phone.longPress("collect_camera_gridview", 0);
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The top activity's controller gets a landscape configuration change while the long-press
		// dialog is open, and its cancel action must still work after.
		phone.stack.get(phone.stack.size() - 1).configurationChange(turned);
		phone.tap("取消收藏");
		assertTrue(phone.waitFor("取消成功"));
		assertNull(phone.dialog());
		assertFalse(phone.screen().contains("收藏的公园"));
		// The server is asked too, so the cancel must have reached it, not just the screen.
		assertEquals(0, pcs("home_j11", "listsubscribe", "").get("count").getAsInt());
	}

	@Test
	public void closedShareLeavesPublicAndCollectedTabs() throws Exception {
		// Public shares at the server are closed before this test's own share is made.
		Phone.server().closePublicShares();
		String id = camera("home_b11_friend", "关掉的公园", true);
		JsonObject s = share("home_b11_friend", id);
		pcs("home_b11", "subscribe", "&shareid=" + s.get("shareid").getAsString() + "&uk=" + s.get("uk").getAsString());
		Phone phone = signIn("home_b11");
		// Pairs of tab id and the message that tab shows when empty.
		String[][] tabs = { { "rb_share_camera", "暂无公共摄像头" }, { "rb_collect_camera", "您还没有收藏摄像头" } };
		for (String[] tab : tabs) {
			phone.tap(tab[0]);
			assertTrue(phone.waitFor("关掉的公园"));
		}
		// Cancelling the share is expected to drop the camera from both the public and the
		// collected list.
		pcs("home_b11_friend", "cancelshare", "&deviceid=" + id);
		for (String[] tab : tabs) {
			phone.tap(tab[0]);
			phone.tap("iv_refresh");
			assertTrue(phone.waitFor(tab[1]));
		}
		// home resumes: the emptied lists are asked for again, not shown as kept
		phone.tap("rb_app_setting");
		// Opening About from settings and going back leaves home and resumes it.
		phone.tap("关于");
		phone.back();
		for (String[] tab : tabs) {
			phone.tap(tab[0]);
			assertTrue(phone.waitFor(tab[1]));
			assertFalse(phone.screen().contains("关掉的公园"));
		}
	}

	/** 25 online public cameras of one user and an offline one; returns their ids. */
	private static List<String> shareMany(String user) throws Exception {
		List<String> ids = new ArrayList<>();
		// Index 25 is the only offline camera; indexes 0 to 24 are online and named with their
		// number.
		for (int i = 0; i < 26; i++) {
			ids.add(camera(user, i == 25 ? "离线公开" : "公开" + i, i < 25));
			share(user, ids.get(i));
		}
		return ids;
	}

	private static void unshare(String user, List<String> ids) throws Exception {
		// Called from finally blocks so these public cameras are withdrawn even when a test fails.
		for (String id : ids) {
			pcs(user, "cancelshare", "&deviceid=" + id);
		}
	}

	/** Online public cameras at the server now. */
	private static int publicOnline() throws Exception {
		int n = 0;
		// num=1000 asks for the whole public list in one page.
		for (com.google.gson.JsonElement e : call("/rest/2.0/pcs/device?method=listshare&sign=s&expire=1&start=0&num=1000")
				.getAsJsonArray("device_list")) {
			// Status is 1 online and 0 offline, so the sum counts online cameras.
			n += e.getAsJsonObject().get("status").getAsInt();
		}
		return n;
	}

	private static int count(Phone phone, String grid) {
		// The adapter count is how many cameras are loaded, not how many fit on screen.
		return ((AdapterView<?>) ((PullToRefreshBase<?>) phone.find(grid)).getRefreshableView()).getAdapter().getCount();
	}

	@Test
	public void publicTabShowsTwentyAtATime() throws Exception {
		List<String> ids = shareMany("home_j12_friend");
		try {
			Phone phone = signIn("home_j12");
			phone.tap("rb_share_camera");
			assertTrue(phone.waitFor("公开0"));
			// The first page holds 20 cameras, though 25 are online.
			assertEquals(20, count(phone, "share_camera_gridview"));
			phone.scroll("share_camera_gridview");
			// Scrolling loads a second page of up to 20, so the count is the online total capped
			// at 40: 25 online gives 25, leftover shares from other users could raise it.
			assertEquals(Math.min(40, publicOnline()), count(phone, "share_camera_gridview"));
			assertTrue(phone.screen().contains("公开24"));
			// The offline public camera is never listed.
			assertFalse(phone.screen().contains("离线公开"));
			Intent play = askedFromRow(phone, "share_camera_gridview", 0, R.id.share_iv_thumbnail);
			assertEquals("PlayOtherCameraActivity", screenName(play));
			assertEquals(3000, play.getIntExtra("whereFrom", 0));
			assertNotNull(((ShareCamera) play.getSerializableExtra("otherCamera")).getShareid());
		} finally {
			unshare("home_j12_friend", ids);
		}
	}

	@Test
	public void squareFromWelcomeDropsOfflineCameras() throws Exception {
		List<String> ids = shareMany("home_j13_friend");
		try {
			SPUtils.getInstance(app).put("firstOpen", false);
			// Only firstOpen is set, so the welcome screen appears with no user signed in.
			Phone phone = new Phone().launch();
			phone.waitSeconds(1.6);
			phone.tap("btn_enter_public_lexian");
			assertEquals("SquareActivity", phone.top().getClass().getSimpleName());
			assertTrue(phone.waitFor("公开0"));
			assertEquals(20, count(phone, "square_camera_gridview"));
			phone.scroll("square_camera_gridview");
			assertEquals(Math.min(40, publicOnline()), count(phone, "square_camera_gridview"));
			assertFalse(phone.screen().contains("离线公开"));
			Intent play = askedFromRow(phone, "square_camera_gridview", 0, R.id.share_iv_thumbnail);
			assertEquals("PlayOtherCameraActivity", screenName(play));
			assertNotNull(play.getSerializableExtra("otherCamera"));
			phone.back();
			// Back from the square returns to welcome, not to home.
			assertEquals("WelcomeActivity", phone.top().getClass().getSimpleName());
		} finally {
			unshare("home_j13_friend", ids);
		}
	}

	@Test
	public void webPageShowsTitleAndLoadsUrl() {
		Phone phone = signIn("home_j14");
		assertTrue(phone.waitFor("您还没有摄像头"));
		phone.tap("tv_buy_camera");
		assertEquals("WebviewActivity", phone.top().getClass().getSimpleName());
		assertEquals("购买乐现摄像头", ((TextView) phone.find("tv_actionbar_desc")).getText().toString());
		// The shadow WebView records the last URL loaded.
		assertEquals("http://store.baidu.com/publish/joyshow", shadowOf((WebView) phone.find("wv_content")).getLastLoadedUrl());
		phone.tap("iv_back");
		assertEquals("MainActivity", phone.top().getClass().getSimpleName());
	}

	@Test
	public void reusedRowShowsOnlyItsOwnImage() throws Exception {
		// thumbnails as wide as the number in their name; those named slow come after a second
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The last path segment names the image, such as slow4.
			String path = exchange.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			if (name.contains("slow")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// The digits in the name give the width: slow4 gives a 4 by 2 image, 3 gives 3 by 2.
			ImageIO.write(new BufferedImage(Integer.parseInt(name.replaceAll("\\D", "")), 2, BufferedImage.TYPE_INT_RGB), "png", png);
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		http.start();
		// A nanoTime segment makes each run ask for URLs it never asked for before.
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/" + System.nanoTime() + "/";
		try {
			// as in a new app process, the holders' shared image queue starts afresh on this looper
			for (String shared : new String[] { "mQueue", "imageLoader" }) {
				Field field = ViewHolder.class.getDeclaredField(shared);
				field.setAccessible(true);
				field.set(null, null);
			}
			ViewHolder row = new ViewHolder(app, new FrameLayout(app), R.layout.share_camera_gridview_item, 0);
			ImageView thumbnail = row.getView(R.id.share_iv_thumbnail);
			// the row is reused for another camera, then for one without a thumbnail, before the first replies
			row.setImageByUrl(R.id.share_iv_thumbnail, base + "slow4");
			row.setImageByUrl(R.id.share_iv_thumbnail, base + "3");
			// Thirty rounds of 100 ms real sleep plus 100 ms of looper time give both replies, 3 s
			// in all, time to arrive and be posted.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
			// Width 3 shows the later request won, although the 4-wide reply came last.
			assertEquals(3, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
			row.setImageByUrl(R.id.share_iv_thumbnail, base + "slow5");
			// A resource set after a slow request must not be replaced when that request replies
			// about a second later.
			row.setImageResource(R.id.share_iv_thumbnail, R.drawable.default_thumbnail2);
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// The drawable must still come from default_thumbnail2 after 2 s, past the slow reply.
			assertEquals(R.drawable.default_thumbnail2, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void signInThatExpiredWhileOfflineGoesToWelcome() {
		SPUtils sp = SPUtils.getInstance(app);
		sp.put("firstOpen", false);
		// a token the server no longer takes
		sp.put("ACCESS_TOKEN", new DES().authcode("expired-token", "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
		Phone phone = new Phone();
		// The launch starts offline, so the expired token is not noticed at first.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.launch().waitSeconds(1.6);
		assertTrue(shown(phone, "rl_no_network"));
		phone.joinWifi(Phone.HOME_SSID, true);
		// Refreshing after joining Wi-Fi sends the token, which gets the expired-login message and
		// the welcome screen.
		phone.tap("iv_refresh");
		assertTrue(phone.waitFor("登录信息过时，请重新登录"));
		assertEquals("WelcomeActivity", phone.top().getClass().getSimpleName());
		// The stored token is expected to be an empty string afterwards.
		assertEquals("", sp.get("ACCESS_TOKEN", "x"));
	}

	/**
	 * Background tasks caught by holdLists, waiting for releaseLists.
	 */
	private final List<Runnable> held = new ArrayList<>();

	/** The lists asked for from now on are held back, as on a slow network, until released. */
	private void holdLists() {
		// AsyncTasks started from now on are added to held rather than run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	private void releaseLists() {
		// Restores the normal executor first, so tasks started after release run at once.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : held) {
			// Each held task runs on its own thread, so their results arrive after whatever the
			// test did meanwhile.
			new Thread(r).start();
		}
		// Emptied so a later hold starts with no stale tasks.
		held.clear();
	}

	@Test
	public void collectedCameraGoneWhileItsMenuIsOpen() throws Exception {
		String id = camera("home_b6_friend", "将关的公园", true);
		JsonObject s = share("home_b6_friend", id);
		pcs("home_b6", "subscribe", "&shareid=" + s.get("shareid").getAsString() + "&uk=" + s.get("uk").getAsString());
		Phone phone = signIn("home_b6");
		phone.tap("rb_collect_camera");
		assertTrue(phone.waitFor("将关的公园"));
		pcs("home_b6_friend", "cancelshare", "&deviceid=" + id);
		// the refreshed list, now empty, arrives while the camera's menu is open
		holdLists();
		phone.tap("iv_refresh");
		phone.longPress("collect_camera_gridview", 0);
		// Release delivers the now-empty list while the menu is still open.
		releaseLists();
		assertTrue(phone.waitFor("您还没有收藏摄像头"));
		phone.tap("取消收藏");
		// Cancelling from the stale menu must leave no dialog and keep the empty list.
		assertNull(phone.dialog());
		assertTrue(phone.screen().contains("您还没有收藏摄像头"));
	}

	@Test
	public void tabsLeftBeforeTheirListsArrive() throws Exception {
		Phone.server().closePublicShares();
		JsonObject s = share("home_b23_friend", camera("home_b23_friend", "晚到的公园", true));
		pcs("home_b23", "subscribe", "&shareid=" + s.get("shareid").getAsString() + "&uk=" + s.get("uk").getAsString());
		for (String tab : new String[] { "rb_collect_camera", "rb_share_camera" }) {
			// Each tab gets a new sign-in and launch, since the app is closed in the round before.
			Phone phone = signIn("home_b23");
			holdLists();
			phone.tap(tab);
			phone.back();
			// Back on home closes the app, so no activity is left when the held list arrives.
			assertNull(phone.top());
			releaseLists();
			phone.waitSeconds(1);
			// Relaunching afterwards must still load and show the collected or public camera.
			phone.launch().waitSeconds(1.6);
			phone.tap(tab);
			assertTrue(tab, phone.waitFor("晚到的公园"));
		}
	}
}
