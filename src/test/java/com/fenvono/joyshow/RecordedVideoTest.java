/*
 * Drives a camera's recordings screen end to end against the test server: the first call to
 * record() registers one camera per account in USERS and switches each camera online and offline
 * twice, which gives every camera two short recorded spans. open() then stores a signed-in session
 * and walks from home into the recordings list, which each test waits on before it plays, clips,
 * deletes or picks times there. playing() and span() read the activity's player and list state
 * directly, so they need PlayMyVideoActivity on top.
 */
package com.fenvono.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.view.play.PlayMyVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/** J24: a camera's recordings (PlayMyVideoActivity, TLView; playlist, vod, clip, dropvideo). */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideoTest {
	/**
	 * Each account at index i owns the camera whose device id is 7700 + i, so no two tests share a
	 * camera's spans.
	 */
	private static final String[] USERS = { "b7job", "b7time", "b7drop" };
	/**
	 * Static, so the recording runs once per JVM and every test class instance reuses the same
	 * spans.
	 */
	private static boolean recorded;

	/** Each user's camera (deviceid 7700 + i) was online twice for about a second: two recorded spans. */
	private static synchronized void record() throws Exception {
		if (recorded) {
			return;
		}
		// Set before the work rather than after, so a failure part way does not cause a second
		// registration on the next call.
		recorded = true;
		StandInServer s = Phone.server();
		for (int i = 0; i < USERS.length; i++) {
			MyHttpUtil.run(s.url() + "/rest/2.0/pcs/device?method=register&deviceid=" + (7700 + i) + "&access_token="
					+ s.tokenOf(USERS[i]));
		}
		// With k = 0..3 the cameras go online, offline, online, offline, with no wait before the
		// first switch and 1.1 s of real Thread.sleep before each later one: two online spans of
		// about 1.1 s.
		for (int k = 0; k < 4; k++) {
			Thread.sleep(k == 0 ? 0 : 1100);
			for (int i = 0; i < USERS.length; i++) {
				s.cameraOnline(String.valueOf(7700 + i), k % 2 == 0);
			}
		}
	}

	/** Signed in, home, then the camera's recordings opened as my cameras' "check video" does. */
	private Phone open(String user) throws Exception {
		// The Phone is created before record() runs, and record() may be the first thing to call
		// Phone.server().
		Phone phone = new Phone();
		record();
		String token = Phone.server().tokenOf(user);
		SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
		sp.put("firstOpen", false);
		// The token is stored with "DECODE" because the app reads it back with "ENCODE" (see
		// RulesTest), and a current loginTime keeps the session inside the 27-day limit.
		sp.put("ACCESS_TOKEN", new DES().authcode(token, "DECODE", "YOUR_DES_KEY_16B"));
		sp.put("loginTime", System.currentTimeMillis());
		phone.launch().waitSeconds(1.6);
		assertEquals("MainActivity", phone.top().getClass().getSimpleName());
		// "[0] |" is how the screen text shows a list's first row, so this waits until the camera
		// list has an entry.
		assertTrue(phone.waitFor("[0] |"));
		phone.tapInRow("lv_mycamera", 0, "查看录像");
		// Waiting for a second row ("[1] |") checks that both recorded spans are listed.
		assertTrue(phone.screen(), phone.waitFor("[1] |"));
		return phone;
	}

	private static boolean playing(Phone phone) throws Exception {
		// The player control is private, so reflection reads it; this throws if the top activity
		// is not PlayMyVideoActivity.
		Field f = PlayMyVideoActivity.class.getDeclaredField("mPlayerCtrl");
		f.setAccessible(true);
		return ((LivePlayerControl) f.get(phone.top())).isPlaying();
	}

	private static ViewVideo span(Phone phone, int i) {
		return (ViewVideo) ((ListView) phone.find("lv_view_video")).getAdapter().getItem(i);
	}

	@Test
	public void recordingsPlayMontageAndDelete() throws Exception {
		Phone phone = open(USERS[0]);
		// Tapping the second span should start playback within a second.
		phone.item("lv_view_video", 1);
		phone.waitSeconds(1);
		assertTrue(playing(phone));
		phone.tap("ll_montage_video");
		phone.type("et_name", "门口");
		phone.tap("btn_positive");
		assertTrue(phone.waitFor("剪辑成功"));
		// the delete dialog offers the last 30 minutes
		phone.tap("ll_delete_video");
		phone.tap("btn_positive");
		// Both spans were recorded moments ago, so they fall inside the dialog's last 30 minutes
		// and the whole day becomes empty.
		assertTrue(phone.waitFor("当天没有录像"));
		assertFalse(phone.screen().contains("[0] |"));
	}

	@Test
	public void aTimeOnTheTimelinePlaysOnlyWhereRecorded() throws Exception {
		Phone phone = open(USERS[1]);
		// a touch on the timeline in the middle of the first span
		View tl = phone.find("tl_timeline_view");
		ViewVideo v = span(phone, 0);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(v.getSt());
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// x is the span's midpoint as a fraction of a 24-hour day, times the view width: with a
		// midpoint at 12:00 and a 1000 px timeline, 43,200,000 / 86,400,000 × 1000 = 500.
		float x = tl.getWidth() * ((v.getSt() + v.getEt()) / 2 - day.getTimeInMillis()) / 86400000f;
		long t = SystemClock.uptimeMillis();
		tl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		tl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
		phone.waitSeconds(1);
		assertTrue(playing(phone));
		// a chosen time with nothing recorded
		phone.tap("ll_check_video");
		TimePicker tp = (TimePicker) phone.dialog().findViewById(R.id.dialog_date_timePicker);
		tp.setCurrentHour(0);
		tp.setCurrentMinute(0);
		// This first call takes any toast shown earlier, so the call after OK sees only the one
		// the OK tap causes.
		phone.newToast();
		phone.tap("btn_positive");
		assertEquals("该时间没有录像", phone.newToast());
	}

	@Test
	public void deletingASpanReloadsTheRest() throws Exception {
		Phone phone = open(USERS[2]);
		// the cloud's spans are in seconds
		JSONArray spans = new JSONObject(MyHttpUtil.run(Phone.server().url() + "/rest/2.0/pcs/device?method=playlist&deviceid=7702&st=0&et="
				+ Long.MAX_VALUE / 1000 + "&access_token=" + Phone.server().tokenOf(USERS[2]))).getJSONArray("results");
		// The server's own playlist, queried directly, confirms two spans before one is deleted;
		// et is Long.MAX_VALUE / 1000 so the seconds value covers all time.
		assertEquals(2, spans.length());
		phone.longPress("lv_view_video", 0);
		phone.tap("删除");
		assertTrue(phone.waitFor("删除成功"));
		phone.waitSeconds(0.5);
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		// After the first span is deleted, the reloaded list must show the second span, formatted
		// HH:mm:ss from its seconds, as row 0 and have no row 1.
		String second = f.format(new Date(spans.getJSONArray(1).getLong(0) * 1000)) + " - "
				+ f.format(new Date(spans.getJSONArray(1).getLong(1) * 1000));
		assertTrue(phone.screen(), phone.screen().contains("[0] | " + second + "\n"));
		assertFalse(phone.screen().contains("[1] |"));
	}

	/** Picks 03:07, then 15 Jan 2020, on this label's picker, and returns the label after OK. */
	private static String picked(Phone phone, Dialog dialog, int label) {
		dialog.findViewById(label).performClick();
		Dialog picker = phone.dialog();
		TimePicker tp = (TimePicker) picker.findViewById(R.id.dialog_date_timePicker);
		// The time is set before the date, so the returned label shows whether the date change
		// kept 03:07.
		tp.setCurrentHour(3);
		tp.setCurrentMinute(7);
		((DatePicker) picker.findViewById(R.id.dialog_date_datePicker)).updateDate(2020, 0, 15);
		picker.findViewById(R.id.btn_positive).performClick();
		return ((TextView) dialog.findViewById(label)).getText().toString();
	}

	@Test
	public void pickedTimesSurviveADateChange() throws Exception {
		Phone phone = open(USERS[1]);
		// Both the clip and the delete dialogs carry their own start and end labels, and each is
		// checked, then cancelled.
		for (String button : new String[] { "ll_montage_video", "ll_delete_video" }) {
			phone.tap(button);
			Dialog dialog = phone.dialog();
			assertTrue(picked(phone, dialog, R.id.tv_st).startsWith("2020-01-15 03:07:"));
			assertTrue(picked(phone, dialog, R.id.tv_et).startsWith("2020-01-15 03:07:"));
			dialog.findViewById(R.id.btn_cancle).performClick();
			phone.settle();
		}
	}
}
