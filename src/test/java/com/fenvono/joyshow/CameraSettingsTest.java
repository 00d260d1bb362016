/*
 * Tests a camera's settings hub and each of its screens, checking the app's views against what
 * Phone.server() stores. start signs a user in through SPUtils, registers a camera with the server
 * directly, sets its online state and launches. openHub then refreshes my cameras, finds the
 * camera's row, long-presses it and, for an online camera, waits until its config has loaded.
 * config and stored read the device config back from the server with an iGetDeviceConfig control
 * command. view, text, checked and toggle read widgets of the top activity, and until polls the
 * app for up to 15 s. The fields phone, token, deviceId and streamId are shared by these helpers
 * and set by start and signIn.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.view.setting.camera.SettingBaseActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** J25-J33: a camera's settings hub and its screens, against the stand-in cloud and camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Phone phone;
	/**
	 * signIn sets token; start sets deviceId and streamId. A test that signs in a second user
	 * keeps the first user's deviceId, so row() still looks for the same camera.
	 */
	private String token, deviceId, streamId;

	/** the stand-in cloud's device API, called as the owner's other phone would */
	private static JsonObject pcs(String query) throws Exception {
		// Returns the parsed JSON object. The caller puts any access_token into the query itself.
		try (Reader in = new InputStreamReader(new URL(Phone.server().url() + "/rest/2.0/pcs/device?" + query).openStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private void signIn(String user) {
		token = Phone.server().tokenOf(user);
		SPUtils sp = SPUtils.getInstance(app);
		sp.put("firstOpen", false);
		sp.put("ACCESS_TOKEN", new DES().authcode(token, "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
	}

	/** signs the user in with a camera of this MAC (hex) and starts the app at my cameras */
	private void start(String user, String mac, boolean online) throws Exception {
		signIn(user);
		// The MAC is read as hexadecimal and written in decimal: "0B8000000001" is 0xB8 × 16^9 + 1
		// = 12644383719425.
		deviceId = String.valueOf(Long.parseLong(mac, 16));
		// The description is sent URL-encoded. stream_id from the answer is kept because
		// preferences store a camera's config under that key (see defaultConfigWhenNothingStored).
		streamId = pcs("method=register&access_token=" + token + "&deviceid=" + deviceId + "&desc=" + enc("客厅"))
				.get("stream_id").getAsString();
		// The online flag is set before launch, so the first list the app loads already shows it.
		Phone.server().cameraOnline(deviceId, online);
		launch();
	}

	private void launch() {
		phone = new Phone().launch();
		until("home", () -> topIs("MainActivity"));
	}

	/**
	 * opens the camera's settings with the extras my cameras gives them
	 * (MyCameraFragment.goToSettingActivity) and, for an online camera, waits for its config
	 */
	/** My cameras' long press on the camera's row. */
	private void openHub() throws Exception {
		phone.tap("iv_refresh");
		until("listed", () -> row() != null);
		boolean online = ((MyCamera) row()[1]).getStatus() > 0;
		// row() returns the index without header views, which is the position longPress takes.
		phone.longPress("lv_mycamera", (Integer) row()[0]);
		assertTrue(topIs("SettingCameraActivity2"));
		if (online) {
			// The config counts as loaded when gbChanneData holds "SN" plus this device id and no
			// dialog is open any more.
			until("config", () -> ("SN" + deviceId).equals(GlobalParams.gbChanneData.getStrDeviceSn()) && phone.dialog() == null);
		}
	}

	private Object[] row() {
		PullToRefreshListView shown = (PullToRefreshListView) phone.find("lv_mycamera");
		// null while the list view or its adapter is not there yet, so until keeps polling instead
		// of failing.
		ListView list = shown == null || shown.getRefreshableView().getAdapter() == null ? null : shown.getRefreshableView();
		// Counting starts after the header views; the first MyCamera with this deviceId is
		// returned as {position without headers, camera}.
		for (int i = list == null ? 0 : list.getHeaderViewsCount(); list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyCamera && ((MyCamera) item).getDeviceid().equals(deviceId)) {
				return new Object[] { i - list.getHeaderViewsCount(), item };
			}
		}
		return null;
	}

	private JsonObject config() throws Exception {
		// The config is taken from the userData of the second element (index 1) of the answer's
		// data array.
		return pcs("method=control&access_token=" + token + "&deviceid=" + deviceId + "&command="
				+ enc("{\"iGetDeviceConfig\":\"1\"}")).getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonObject("userData");
	}

	private String stored(String key) throws Exception {
		return config().get(key).getAsString();
	}

	private boolean topIs(String name) {
		return phone.top() != null && phone.top().getClass().getSimpleName().equals(name);
	}

	private View view(String id) {
		return phone.top().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	private boolean checked(String id) {
		return ((CompoundButton) view(id)).isChecked();
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int toggle(String id) {
		// The toggle buttons keep their current drawable id in the view tag, so it is compared
		// with icon_toggle_open and icon_toggle_close.
		return (Integer) view(id).getTag();
	}

	private void until(String what, BooleanSupplier ok) {
		// 150 waits of 0.1 s give 15 s. If the condition still fails, the assertion message
		// includes the screen.
		for (int i = 0; i < 150 && !ok.getAsBoolean(); i++) {
			phone.waitSeconds(0.1);
		}
		assertTrue(what + "\n" + phone.screen(), ok.getAsBoolean());
	}

	private void toast(String text) {
		until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting means a later check for the same text needs a new toast rather than matching
		// this one.
		ShadowToast.reset();
	}

	@Test
	public void hubShowsCameraConfigAndTogglesRecordLedOsd() throws Exception {
		start("b8hub", "0B8000000001", true);
		// changed elsewhere: the hub first shows default.xml, then the camera's answer
		pcs("method=control&access_token=" + token + "&deviceid=" + deviceId + "&command=" + enc("{\"iEnableRecord\":\"0\"}"));
		openHub();
		until("record shown off", () -> toggle("video_togglebutton") == R.drawable.icon_toggle_close);
		assertEquals(R.drawable.icon_toggle_open, toggle("indicatorLight_togglebutton"));

		phone.tap("video_togglebutton");
		until("record on", () -> toggle("video_togglebutton") == R.drawable.icon_toggle_open);
		// Each tap writes to the camera, so the server's config reflects it right after the toggle
		// changes.
		assertEquals("1", stored("iEnableRecord"));
		phone.tap("indicatorLight_togglebutton");
		until("led off", () -> toggle("indicatorLight_togglebutton") == R.drawable.icon_toggle_close);
		assertEquals("0", stored("iEnableDeviceStatusLed"));
		phone.tap("timeShow_togglebutton");
		until("osd off", () -> toggle("timeShow_togglebutton") == R.drawable.icon_toggle_close);
		assertEquals("0", stored("iEnableOSDTime"));
	}

	@Test
	public void cloudRecordInfoOpensBuyPage() throws Exception {
		start("b8cloud", "0B8000000002", true);
		openHub();
		phone.tap("layout_cloud_record_info");
		assertTrue(topIs("CloudRecordInfoActivity"));
		// The valid-until label must be a yyyy-MM-dd date.
		assertTrue(text("lbl_valid_time").matches("\\d{4}-\\d{2}-\\d{2}"));
		phone.tap("btn_cloud_record_buy");
		assertTrue(topIs("WebviewActivity"));
		assertTrue(phone.top().getIntent().getStringExtra("webviewUrl").endsWith("buy/access_token=" + token));
	}

	/** the hub's watchdog waits for the camera's reply for real, as on a phone */
	@Test
	@Config(shadows = RealSleep.class)
	public void deregisterOwnCamera() throws Exception {
		start("b8drop", "0B8000000003", true);
		openHub();
		phone.tap("rl_cancellation");
		assertTrue(phone.screen().contains("确定要注销该摄像头吗"));
		phone.tap("btn_positive");
		toast("注销成功!");
		assertTrue(topIs("MainActivity"));
		// The server lists no devices for the user, and the app's list is null or empty.
		assertEquals(0, pcs("method=list&access_token=" + token).get("count").getAsInt());
		assertTrue(GlobalParams.mCameraList == null || GlobalParams.mCameraList.isEmpty());
	}

	@Test
	public void granteeRemovesGrantedCamera() throws Exception {
		start("b8owner", "0B8000000004", true);
		until("owner's list loaded", () -> row() != null);
		String friend = Phone.server().tokenOf("b8grantee");
		// The grantee's uid comes from getLoggedInUser; the owner grants the camera to it with
		// auth_code 5.
		String uid = uidOf(friend);
		pcs("method=grant&access_token=" + token + "&deviceid=" + deviceId + "&uk=" + uid + "&name=b8grantee&auth_code=5");
		signIn("b8grantee");
		launch();
		// The camera must show up in the grantee's list as not its own device.
		until("granted camera listed", () -> row() != null && !((MyCamera) row()[1]).isMyOwnDevice());
		openHub();
		for (String own : new String[] { "ll_authorization_manager", "ll_shareCamre", "ll_changeCameraName", "ll_changeNetwork",
				"layout_cloud_record_info" }) {
			// Rows that need ownership are hidden for a grantee.
			assertEquals(own, View.GONE, view(own).getVisibility());
		}
		phone.tap("rl_cancellation");
		assertTrue(phone.screen().contains("确定要删除这个授权给您的摄像头吗"));
		phone.tap("btn_positive");
		toast("删除成功");
		assertTrue(topIs("MainActivity"));
		assertEquals(0, pcs("method=listgrantdevice&access_token=" + friend).get("count").getAsInt());
	}

	private static String uidOf(String token) throws Exception {
		try (Reader in = new InputStreamReader(new URL(Phone.server().url() + "/rest/2.0/passport/users/getLoggedInUser?access_token="
				+ token).openStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject().get("uid").getAsString();
		}
	}

	@Test
	public void renameComesBackToHubAndList() throws Exception {
		start("b8name", "0B8000000005", true);
		openHub();
		phone.tap("ll_changeCameraName");
		assertEquals("客厅", text("et_change_lexian_name"));
		// A name made only of spaces is refused and the rename screen stays on top.
		phone.type("et_change_lexian_name", "  ");
		phone.tap("btn_save");
		toast("无效的名称，请重新填写");
		assertTrue(topIs("SettingChangeNameActivity"));
		phone.type("et_change_lexian_name", "一二三四五六七八九十一二三四五六");
		phone.tap("btn_save");
		toast(app.getString(R.string.prompt_modify_successful));
		assertTrue(topIs("SettingCameraActivity2"));
		// longer than 15 characters: cut to 15 and "..."
		assertEquals("一二三四五六七八九十一二三四五...", text("tv_actionbar_desc"));
		// The app's list and the server both keep the full 16-character name; only the action bar
		// shortens it.
		assertEquals("一二三四五六七八九十一二三四五六", GlobalParams.mCameraList.get(0).getDescription());
		assertEquals("一二三四五六七八九十一二三四五六",
				pcs("method=list&access_token=" + token).getAsJsonArray("list").get(0).getAsJsonObject().get("description").getAsString());
	}

	@Test
	public void audioAndVideoPresetAndAdvanced() throws Exception {
		start("b8audio", "0B8000000006", true);
		openHub();
		phone.tap("ll_audio");
		assertTrue(checked("rb_720"));
		phone.tap("rb_sd");
		phone.tap("btn_save");
		toast(app.getString(R.string.prompt_modify_successful));
		JsonObject c = config();
		// The SD preset stores option, resolution, bitrate and fps together: 3, 3, 512 and 16.
		assertEquals("3", c.get("iMainStreamUserOption").getAsString());
		assertEquals("3", c.get("iImageResolution").getAsString());
		assertEquals("512", c.get("iStreamBitrate").getAsString());
		assertEquals("16", c.get("iStreamFps").getAsString());

		phone.tap("ll_audio");
		assertTrue(checked("rb_sd"));
		phone.tap("cb_advanceSetting");
		phone.type("et_codeStream", "100");
		phone.tap("btn_save");
		// 100 is below the 128 to 2000 range, so nothing is saved and the screen stays for a
		// second try.
		toast("视频码流值的范围是128-2000");
		phone.type("et_codeStream", "1500");
		((Spinner) view("spinner_frameRate")).setSelection(6);
		phone.tap("radio_convert");
		phone.tap("checkbox_meat");
		phone.tap("btn_save");
		toast(app.getString(R.string.prompt_modify_successful));
		c = config();
		// Advanced settings are stored with iMainStreamUserOption 0.
		assertEquals("0", c.get("iMainStreamUserOption").getAsString());
		assertEquals("1500", c.get("iStreamBitrate").getAsString());
		assertEquals("28", c.get("iStreamFps").getAsString());
		assertEquals("1", c.get("iFlipImage").getAsString());
		assertEquals("0", c.get("iEnableAudioIn").getAsString());
		// advanced is stored: picking a level keeps that level
		phone.tap("ll_audio");
		assertTrue(checked("cb_advanceSetting"));
		phone.tap("rb_720");
		assertTrue(checked("rb_720") && !checked("cb_advanceSetting"));
		phone.back();

		// a camera that keeps no level opens in advanced; leaving it shows SD
		pcs("method=control&access_token=" + token + "&deviceid=" + deviceId + "&command=" + enc("{\"iMainStreamUserOption\":\"\"}"));
		phone.back();
		openHub();
		// Wait until the reloaded config holds the empty level before opening the audio screen.
		until("no level kept", () -> "".equals(GlobalParams.gbChanneData.getiMainStreamUserOption()));
		phone.tap("ll_audio");
		assertTrue(checked("cb_advanceSetting"));
		phone.tap("cb_advanceSetting");
		assertTrue(checked("rb_sd"));
	}

	@Test
	public void nightVision() throws Exception {
		start("b8night", "0B8000000007", true);
		openHub();
		phone.tap("ll_nightvision");
		phone.tap("radio_outdoor");
		phone.tap("radio_night_mode");
		phone.tap("btn_save");
		toast(app.getString(R.string.prompt_modify_successful));
		// Outdoor is stored as iScene 2 and night mode as iLightFilterMode 2, and the screen shows
		// both choices when opened again.
		assertEquals("2", stored("iScene"));
		assertEquals("2", stored("iLightFilterMode"));
		phone.tap("ll_nightvision");
		assertTrue(checked("radio_outdoor") && checked("radio_night_mode"));
	}

	@Test
	public void eventNotifyLevel() throws Exception {
		start("b8event", "0B8000000008", true);
		openHub();
		phone.tap("ll_event");
		((Spinner) view("spinner_detectLevel")).setSelection(2);
		phone.tap("btn_save");
		toast(app.getString(R.string.prompt_modify_successful));
		// Saving turns events on (1), and spinner position 2 is stored as iObjDetectLevel 2.
		assertEquals("1", stored("iEnableEvent"));
		assertEquals("2", stored("iObjDetectLevel"));
		phone.tap("ll_event");
		assertEquals(2, ((Spinner) view("spinner_detectLevel")).getSelectedItemPosition());
	}

	@Test
	public void shareSettingsComeBackToHub() throws Exception {
		start("b8share", "0B8000000009", true);
		openHub();
		phone.tap("ll_shareCamre");
		assertTrue(checked("radio_close_share"));
		phone.tap("radio_private_share");
		phone.tap("btn_save");
		toast("私密分享设置成功");
		// Private share is kept in the app's list as "2"; closed and public are read back from the
		// server as "0" and "1".
		assertEquals("2", GlobalParams.mCameraList.get(0).getShare());
		phone.tap("ll_shareCamre");
		assertTrue(checked("radio_private_share"));
		phone.tap("radio_close_share");
		phone.tap("btn_save");
		toast("关闭分享成功");
		assertEquals("0", pcs("method=list&access_token=" + token).getAsJsonArray("list").get(0).getAsJsonObject().get("share").getAsString());
		phone.tap("ll_shareCamre");
		assertTrue(checked("radio_close_share"));
		phone.tap("radio_public_share");
		phone.tap("btn_save");
		toast("公开分享成功");
		assertEquals("1", pcs("method=list&access_token=" + token).getAsJsonArray("list").get(0).getAsJsonObject().get("share").getAsString());
	}

	@Test
	public void grantsListAddDelete() throws Exception {
		start("b8grants", "0B800000000A", true);
		String friend = Phone.server().tokenOf("b8friend");
		openHub();
		phone.tap("ll_authorization_manager");
		assertTrue(phone.waitFor("暂无授权用户"));
		phone.tap("btn_add_grant");
		phone.type("et_grant_user", "b8friend");
		// "12a" is refused as an authorization code; the friend's real uid is then accepted.
		phone.type("et_grant_uid", "12a");
		phone.tap("btn_positive");
		toast("请输入正确的授权码");
		phone.type("et_grant_uid", uidOf(friend));
		phone.tap("btn_positive");
		toast("增加成功");
		assertTrue(phone.waitFor("用户名：b8friend"));
		assertEquals(deviceId, pcs("method=listgrantdevice&access_token=" + friend).getAsJsonArray("list").get(0).getAsJsonObject()
				.get("deviceid").getAsString());
		// Long-pressing row 0 and tapping ll_tv deletes the grant; the list and the server then
		// have no grantees.
		phone.longPress("lv_delete_user", 0);
		phone.tap("ll_tv");
		toast("删除成功");
		assertTrue(phone.waitFor("暂无授权用户"));
		assertEquals(0, pcs("method=listgrantdevice&access_token=" + friend).get("count").getAsInt());
		// the sign-in has run out meanwhile: the add fails, says so and closes its progress dialog
		Phone.server().revokeToken("b8grants");
		phone.tap("btn_add_grant");
		phone.type("et_grant_user", "b8friend");
		phone.type("et_grant_uid", uidOf(friend));
		phone.tap("btn_positive");
		toast(app.getString(R.string.prompt_authorization_failed));
		assertFalse(PromptManager.getDialog2().isShowing());
	}

	@Test
	public void deviceInfo() throws Exception {
		start("b8info", "0B800000000B", true);
		openHub();
		phone.tap("ll_equipment_info");
		// The SN shown is "SN" plus the device id; the type shown is IPC-3518.
		assertEquals("SN" + deviceId, text("tv_sn"));
		assertEquals(deviceId, text("tv_id"));
		assertEquals("IPC-3518", text("tv_deviceType"));
	}

	@Test
	public void cameraSwitchOffAndOn() throws Exception {
		start("b8switch", "0B800000000C", true);
		openHub();
		phone.tap("ll_camera_switch");
		assertTrue(checked("radio_rouse"));
		phone.tap("radio_sleep");
		phone.tap("btn_save");
		toast("设置成功,摄像头即将进入睡眠状态");
		// Sleep sets the server's status to 0, and waking sets it back to 1.
		assertEquals(0, pcs("method=list&access_token=" + token).getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());
		phone.tap("ll_camera_switch");
		assertTrue(checked("radio_sleep"));
		phone.tap("radio_rouse");
		phone.tap("btn_save");
		toast("设置成功,摄像头即将被唤醒");
		assertEquals(1, pcs("method=list&access_token=" + token).getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());
	}

	@Test
	public void offlineCameraRefusesSettings() throws Exception {
		start("b8offline", "0B800000000D", true);
		openHub();
		phone.tap("ll_nightvision");
		// The camera goes offline after the screen is open. Saving is refused, the screen stays
		// and save stays enabled.
		Phone.server().cameraOnline(deviceId, false);
		phone.tap("radio_indoor");
		phone.tap("btn_save");
		toast("设备不在线");
		assertTrue(topIs("SettingCameraNightVision"));
		assertTrue(view("btn_save").isEnabled());
	}

	@Test
	public void serverErrorMessages31021And31023() throws Exception {
		start("b8errors", "0B800000000E", true);
		openHub();
		phone.tap("ll_nightvision");
		// put to sleep from elsewhere: the camera takes no settings (31021)
		pcs("method=control&access_token=" + token + "&deviceid=" + deviceId + "&command=" + enc("{\"iDeviceControl\":\"1\"}"));
		phone.tap("radio_indoor");
		phone.tap("btn_save");
		toast("设备已休眠");
		assertEquals("0", stored("iScene"));
		// a command the cloud cannot read (31023)
		Method send = SettingBaseActivity.class.getDeclaredMethod("channelConnect", String.class);
		send.setAccessible(true);
		send.invoke(phone.top(), "{iScene");
		toast("参数错误");
	}

	@Test
	public void defaultConfigWhenNothingStored() throws Exception {
		// an offline camera: the hub asks nothing of it and hides the rows that need it
		start("b8default", "0B800000000F", false);
		openHub();
		// With no answer from the camera, the defaults are used: bitrate 512 and record on.
		assertEquals("512", GlobalParams.gbChanneData.getiStreamBitrate());
		assertEquals(R.drawable.icon_toggle_open, toggle("video_togglebutton"));
		for (String row : new String[] { "ll_audio", "ll_event", "ll_nightvision", "ll_equipment_info", "rl_video_control" }) {
			assertEquals(row, View.GONE, view(row).getVisibility());
		}
		phone.back();
		// what was stored for the stream wins over default.xml
		SPUtils.getInstance(app).put(streamId, "{\"iEnableRecord\":\"0\",\"iStreamBitrate\":\"768\"}");
		openHub();
		assertEquals("768", GlobalParams.gbChanneData.getiStreamBitrate());
		assertEquals(R.drawable.icon_toggle_close, toggle("video_togglebutton"));
	}

	@Test
	public void deviceTypeFromIdHidesNightVisionAnd1080() throws Exception {
		// 13 hex digits starting with 2: device type 2
		start("b8type2", "2B80000000010", true);
		openHub();
		// For device type 2, night vision and the 1080 option are hidden, and the resolution
		// spinner offers three entries.
		assertEquals(View.GONE, view("ll_nightvision").getVisibility());
		phone.tap("ll_audio");
		assertEquals(View.GONE, view("rb_1080").getVisibility());
		assertEquals(3, ((Spinner) view("spinner_imageResolution")).getAdapter().getCount());
	}
}
