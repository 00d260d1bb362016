/*
 * Simulates a phone's activity manager and screen for Robolectric tests. Activities run through
 * ActivityControllers kept on a back stack with parallel lists of request codes and intents.
 * settle() repeatedly runs the main looper, starts the activities and services the app asked for,
 * and pops finished screens, passing results to the one below. Queries read the decor view of the
 * open dialog or top activity, and actions act on views found that way, then settle. One server
 * and camera start lazily per JVM, and each new Phone resets the app's statics, installs WeChat
 * and QQ, and joins the home Wi-Fi.
 */
package com.fenvono.joyshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInCamera;
import standin.StandInServer;

/**
 * The host's part of a phone, for the start command and the tests: it starts the app's activities
 * and services as Android's activity manager would (a back stack, results delivered on finish),
 * joins Wi-Fi networks, and reads and drives the screen. The stand-in server and camera run in the
 * same JVM; the address settings point at them.
 */
public class Phone {
	/**
	 * The home network's SSID, present in the scan results and joined by each new Phone.
	 */
	public static final String HOME_SSID = "HomeWiFi";
	/**
	 * Both are created once by server(); camera stays null until then.
	 */
	private static StandInServer server;
	private static StandInCamera camera;

	/**
	 * Back stack, bottom first; index i of stack, requestCodes and requestIntents describes the
	 * same screen, so the three lists are always added to and removed from together.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<Intent> requestIntents = new ArrayList<>();
	/**
	 * Toast count as of the last newToast() call.
	 */
	private int toastsSeen;

	/** One server and camera per JVM; the settings must be set before the app's classes load. */
	public static synchronized StandInServer server() {
		try {
			if (server == null) {
				server = StandInServer.start(0);
				// a loopback address of this JVM's own, so that other runs on the machine (whose
				// cameras also bind port 7860 with address reuse) don't take its datagrams
				long pid = ProcessHandle.current().pid();
				// The third octet is 1 to 250 and the fourth 2 to 251; for example, pid 12345
				// gives 12345/250 = 49 and 12345%250 = 95, so 127.0.50.97.
				String cameraIp = "127.0." + (1 + pid / 250 % 250) + "." + (2 + pid % 250);
				camera = StandInCamera.start(cameraIp, "A1B2C3D4E5F6", server);
				// Set after both have started, since the server's url is known only then.
				System.setProperty("joyshow.server", server.url());
				System.setProperty("joyshow.camera", cameraIp);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return server;
	}

	public static StandInCamera camera() {
		// Makes sure the camera exists before returning it.
		server();
		return camera;
	}

	public Phone() {
		// Must run first: camera.ssid() below needs the camera that server() creates.
		server();
		// a new phone is a new app process: the app's statics start afresh
		GlobalParams.mCameraList = null;
		GlobalParams.mCollectCameraList = null;
		GlobalParams.mShareCameraList = new ArrayList<>();
		GlobalParams.gbChanneData = null;
		GlobalParams.gAccessToken = null;
		Application app = RuntimeEnvironment.getApplication();
		// WeChat and QQ count as installed, so share paths can reach them; tests delete a package
		// to take that path away.
		for (String pkg : new String[] { "com.tencent.mm", "com.tencent.mobileqq" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		List<ScanResult> scan = new ArrayList<>();
		scan.add(ShadowScanResult.newInstance(HOME_SSID, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2437));
		scan.add(ShadowScanResult.newInstance(camera.ssid(), "a1:b2:c3:d4:e5:f6", "[WPA2-PSK-CCMP][ESS]", -30, 2412));
		shadowOf(wifiManager()).setScanResults(scan);
		// Joined without a broadcast, since no screen is running yet.
		joinWifi(HOME_SSID, false);
	}

	private WifiManager wifiManager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone joins a Wi-Fi network, and the system says so. */
	public void joinWifi(String ssid, boolean broadcast) {
		// Only the Wi-Fi connection info and the active network change; with broadcast false,
		// receivers learn of it only when they next ask.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setFrequency(2437);
		shadowOf(wifiManager()).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		if (broadcast) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			settle();
		}
	}

	/** Starts the launcher activity. */
	public Phone launch() {
		// Request code -1 marks a plain start, so finishing the splash delivers no result.
		startActivity(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
				"com.fenvono.joyshow.view.SplashActivity"), -1);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			// Loops only for singleTask screens, looking bottom first for an instance of the same
			// class.
			for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					// singleTask: the screens above it close and it gets the intent
					boolean wasTop = i == stack.size() - 1;
					while (stack.size() > i + 1) {
						ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
						// After the remove, stack.size() equals the index just removed, and
						// remove(int) drops that same entry from the parallel lists.
						requestCodes.remove(stack.size());
						requestIntents.remove(stack.size());
						if (!above.get().isDestroyed()) {
							above.pause().stop().destroy();
						}
					}
					// An instance already on top is paused, given the intent and resumed; a lower
					// one was stopped, so it restarts.
					if (wasTop) {
						stack.get(i).pause().newIntent(intent).resume();
					} else {
						stack.get(i).newIntent(intent).restart().resume();
					}
					return;
				}
			}
			if (!stack.isEmpty()) {
				// The current top pauses and stops before the new screen is created.
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			requestCodes.add(requestCode);
			requestIntents.add(intent);
			// setup() runs create through resume, so the new screen is on top and live when this
			// returns.
			controller.setup();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			// A class not in the app or not declared in the manifest is reported and skipped.
			System.out.println("(not an app screen: " + intent + ")");
		}
	}

	/** Runs what is due on the main looper and does the activity manager's work until all is still. */
	public void settle() {
		// At most 50 rounds; a round that starts or finishes no activity ends it, and started
		// services don't count as a change.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Application app = RuntimeEnvironment.getApplication();
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
				// An intent with no component, such as a browser view, is reported and not
				// started.
				if (next.intent.getComponent() != null) {
					startActivity(next.intent, next.requestCode);
					changed = true;
				} else {
					System.out.println("(started outside the app: " + next.intent + ")");
				}
			}
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				startService(service);
			}
			// Top-down, so removing index i shifts no entry still to be checked.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				if (activity.isFinishing() || activity.isDestroyed()) {
					finish(i);
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class
					.forName(intent.getComponent().getClassName());
			// A new service instance per start intent, run with flags 0 and start id 1; any
			// failure is reported and skipped.
			ServiceController<? extends android.app.Service> sc = Robolectric.buildService(cls, intent);
			sc.create().startCommand(0, 1);
		} catch (Exception e) {
			System.out.println("(service not started: " + e + ")");
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Intent requestIntent = requestIntents.remove(index);
		Activity activity = controller.get();
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// A result and a resume happen only when the removed screen was the top (its index equals
		// the new size); removing one from under others leaves the top as it is.
		if (index == stack.size() && !stack.isEmpty()) {
			ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
			// -1 means the screen was started without a result.
			if (requestCode >= 0) {
				shadowOf(previous.get()).receiveResult(requestIntent, shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			}
			previous.restart().resume();
		}
	}

	/** Runs the main looper and the background work for this many seconds. */
	public void waitSeconds(double seconds) {
		// Each 100 ms step sleeps that long in real time for background threads, then moves the
		// looper clock the same amount and settles; 1.6 s makes 16 steps, and any value above 0 up
		// to 0.1 makes one.
		for (long ms = 0; ms < seconds * 1000; ms += 100) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
	}

	/** Waits (up to 15 s) until the screen shows this text. */
	public boolean waitFor(String text) {
		// 150 polls of 0.1 s each, hence the 15 s.
		for (int i = 0; i < 150; i++) {
			if (screen().contains(text)) {
				return true;
			}
			waitSeconds(0.1);
		}
		return false;
	}

	public Dialog dialog() {
		// Only the latest dialog counts, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		Dialog dialog = dialog();
		if (dialog != null) {
			// An open dialog's window is searched instead of the activity under it.
			return dialog.getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	private static String idName(View v) {
		try {
			// No id, or an id whose top byte is 0x01 (the android package's own ids), gives an
			// empty name; an id with no entry name also gives empty through the catch.
			return v.getId() == View.NO_ID || v.getId() >>> 24 == 0x01 ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean shown(View v) {
		// Walks up to the root; any ancestor that is not VISIBLE hides the view.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private static void collect(View v, List<View> out) {
		// Depth-first with parents before children, skipping hidden subtrees; AdapterViews are
		// added but their rows are not, since find and print search those separately.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Finds a shown view by its id name or its text (an open dialog first). */
	public View find(String key) {
		View root = root();
		if (root == null) {
			return null;
		}
		List<View> views = new ArrayList<>();
		collect(root, views);
		// An exact id name always wins over matching text anywhere on the screen.
		for (View v : views) {
			if (key.equals(idName(v))) {
				return v;
			}
		}
		for (View v : views) {
			if (v instanceof TextView && key.equals(((TextView) v).getText().toString())
					|| key.equals(String.valueOf(v.getContentDescription()))) {
				return v;
			}
		}
		// a view in a row a shown list has laid out (the first such row); a new list gets a frame first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		for (View v : views) {
			for (int i = 0; v instanceof AdapterView && i < ((AdapterView<?>) v).getChildCount(); i++) {
				View c = inRow(((AdapterView<?>) v).getChildAt(i), key);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static View inRow(View row, String key) {
		List<View> cells = new ArrayList<>();
		collect(row, cells);
		for (View c : cells) {
			// Rows match by id name or text only, not by content description.
			if (key.equals(idName(c)) || c instanceof TextView && key.equals(((TextView) c).getText().toString())) {
				return c;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public void tap(String key) {
		View v = find(key);
		if (v == null) {
			// When no view matches, a notification with this ticker text is used, and its saved
			// content intent is started; failing that, IllegalArgumentException.
			for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				if (n.tickerText != null && key.equals(n.tickerText.toString()) && n.contentIntent != null) {
					Intent intent = shadowOf(n.contentIntent).getSavedIntent();
					startActivity(intent, -1);
					settle();
					return;
				}
			}
			throw new IllegalArgumentException("no shown view: " + key);
		}
		if (v instanceof ViewPager) {
			// a swipe to the next page
			((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
			settle();
			return;
		}
		// Climbs to the nearest ancestor that is clickable or has a listener; if the climb reaches
		// a list row, the tap becomes the list's item click at that row's position.
		while (!v.isClickable() && v.getParent() instanceof View && !v.hasOnClickListeners()) {
			if (v.getParent() instanceof AdapterView) {
				// a row without a button of its own: the list's item click
				AdapterView list = (AdapterView) v.getParent();
				int p = list.getPositionForView(v);
				list.performItemClick(v, p, list.getItemIdAtPosition(p));
				settle();
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	/** Taps a view (id or text) in the row at this position of a list. */
	@SuppressWarnings("rawtypes")
	public void tapInRow(String listKey, int position, String key) {
		AdapterView list = adapterView(listKey);
		// position counts data rows, so ListView headers are added: position 0 with one header is
		// adapter index 1.
		int p = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		// A fresh row from getView, not a laid-out child, so positions off screen work too.
		View row = list.getAdapter().getView(p, null, list);
		View v = inRow(row, key);
		if (v == null) {
			throw new IllegalArgumentException("no " + key + " in row " + position);
		}
		// Climbs within the row only; reaching the row itself means a list item click instead.
		while (!v.isClickable() && v != row && !v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		if (v == row) {
			list.performItemClick(row, p, list.getAdapter().getItemId(p));
		} else {
			v.performClick();
		}
		settle();
	}

	/** Scrolls a list to its end (where a list may load more). */
	@SuppressWarnings("rawtypes")
	public void scroll(String key) {
		AbsListView list = (AbsListView) adapterView(key);
		int n = list.getAdapter().getCount();
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		// Selection alone fires no scroll callbacks, so the listener is called by hand.
		list.setSelection(n - 1);
		if (l != null) {
			l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			// Reports the last rows as visible: with 10 items and 4 laid-out children it passes
			// first 6, count 4, total 10; with no children it passes first 10, count 1.
			l.onScroll(list, Math.max(0, n - list.getChildCount()), Math.min(n, Math.max(1, list.getChildCount())), n);
			l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		settle();
	}

	/** Pulls a pull-to-refresh list down until it refreshes. */
	@SuppressWarnings("rawtypes")
	public void pull(String key) {
		View v = find(key);
		if (!(v instanceof PullToRefreshBase)) {
			throw new IllegalArgumentException("no pull-to-refresh list: " + key);
		}
		// All events share one timestamp.
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		// Moves every 20 px from y = 21 down to twice the view's height; a height of 100 gives 10
		// moves, 21 to 201, and the up at 201.
		for (int y = 21; y <= 1 + 2 * v.getHeight(); y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1 + 2 * v.getHeight(), 0));
		settle();
	}

	public void type(String key, String text) {
		View v = find(key);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException("no text field: " + key);
		}
		((EditText) v).setText(text);
		settle();
	}

	@SuppressWarnings("rawtypes")
	private AdapterView adapterView(String key) {
		View v = find(key);
		if (v instanceof PullToRefreshBase) {
			// A pull-to-refresh wrapper is unwrapped to its inner list.
			v = ((PullToRefreshBase) v).getRefreshableView();
		}
		if (!(v instanceof AdapterView)) {
			throw new IllegalArgumentException("no list: " + key);
		}
		return (AdapterView) v;
	}

	@SuppressWarnings("rawtypes")
	public void item(String key, int position) {
		AdapterView list = adapterView(key);
		if (list instanceof AbsSpinner) {
			// a spinner: that entry is chosen
			list.setSelection(position);
			settle();
			return;
		}
		int p = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		View row = list.getAdapter().getView(p, null, list);
		// The row comes fresh from getView, with the same header offset as tapInRow.
		list.performItemClick(row, p, list.getAdapter().getItemId(p));
		settle();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void longPress(String key, Integer position) {
		if (position == null) {
			find(key).performLongClick();
		} else {
			AdapterView list = adapterView(key);
			int p = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
			View row = list.getAdapter().getView(p, null, list);
			// The listener is called directly, so a list without one throws NullPointerException.
			list.getOnItemLongClickListener().onItemLongClick(list, row, p, list.getAdapter().getItemId(p));
		}
		settle();
	}

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			// An open dialog is cancelled, as Back would do, instead of sending the key to the
			// screen.
			dialog.cancel();
		} else if (top() != null) {
			// the Back key as a phone delivers it: screens that take it in onKeyDown get it there
			Activity activity = top();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** What a person would see now. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		// The top screen's class name heads the dump; each shown view with an id or text then gets
		// one line.
		sb.append("== ").append(top() == null ? "(no screen)" : top().getClass().getSimpleName()).append('\n');
		if (top() != null) {
			print(top().getWindow().getDecorView(), sb, "  ");
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			sb.append("-- dialog\n");
			print(dialog.getWindow().getDecorView(), sb, "  ");
		}
		for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			sb.append("-- notification: ").append(n.tickerText).append('\n');
		}
		// The latest toast text is shown whenever any toast has been shown, since Robolectric
		// keeps shown toasts.
		if (ShadowToast.shownToastCount() > 0) {
			sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	/** The toasts shown since the last call. */
	public String newToast() {
		int count = ShadowToast.shownToastCount();
		// When several toasts came since the last call, only the latest text is returned; the
		// count is updated either way.
		String text = count > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
		toastsSeen = count;
		return text;
	}

	@SuppressWarnings("rawtypes")
	private void print(View root, StringBuilder sb, String indent) {
		List<View> views = new ArrayList<>();
		collect(root, views);
		for (View v : views) {
			String id = idName(v);
			String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
			boolean list = v instanceof AdapterView || v instanceof PullToRefreshBase;
			// Views with neither id nor text are skipped unless they are lists, and so is any view
			// with a hidden ancestor.
			if (id.isEmpty() && text.isEmpty() && !list || !shown(v)) {
				continue;
			}
			sb.append(indent).append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (v instanceof CompoundButton) {
				sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
			}
			if (!text.isEmpty()) {
				sb.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			if (v instanceof AbsSpinner && ((AbsSpinner) v).getSelectedItem() != null) {
				sb.append(" \"").append(((AbsSpinner) v).getSelectedItem()).append('"');
			}
			// Only an Integer tag is read, as a resource id; a tag that names no resource is left
			// out by the empty catch.
			if (v instanceof ImageView && v.getTag() instanceof Integer) {
				// a drawable named by the tag, e.g. a settings toggle's icon_toggle_open/close
				try {
					sb.append(" (").append(v.getResources().getResourceEntryName((Integer) v.getTag())).append(')');
				} catch (RuntimeException e) {
				}
			}
			sb.append('\n');
			if (list) {
				View lv = v instanceof PullToRefreshBase ? ((PullToRefreshBase) v).getRefreshableView() : v;
				if (lv instanceof AbsListView && ((AbsListView) lv).getAdapter() != null) {
					AbsListView alv = (AbsListView) lv;
					int headers = alv instanceof ListView ? ((ListView) alv).getHeaderViewsCount() : 0;
					int footers = alv instanceof ListView ? ((ListView) alv).getFooterViewsCount() : 0;
					// Rows between headers and footers are built fresh with getView and numbered
					// from 0 after the headers. Each lists its non-empty texts and, for named
					// images without click listeners, id:drawable name.
					for (int i = headers; i < alv.getAdapter().getCount() - footers; i++) {
						StringBuilder row = new StringBuilder();
						List<View> cells = new ArrayList<>();
						collect(alv.getAdapter().getView(i, null, alv), cells);
						for (View c : cells) {
							if (c instanceof TextView && ((TextView) c).getText().length() > 0) {
								row.append(" | ").append(((TextView) c).getText().toString().replace('\n', ' '));
							} else if (c instanceof ImageView && !c.hasOnClickListeners() && !idName(c).isEmpty() && ((ImageView) c).getDrawable() != null
									&& shadowOf(((ImageView) c).getDrawable()).getCreatedFromResId() > 0) {
								row.append(" | ").append(idName(c)).append(':').append(c.getResources()
										.getResourceEntryName(shadowOf(((ImageView) c).getDrawable()).getCreatedFromResId()));
							}
						}
						sb.append(indent).append("  [").append(i - headers).append(']').append(row).append('\n');
					}
				}
			}
		}
	}
}
