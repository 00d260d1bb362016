/*
 * Runs the launch screen. It reads whether this is the first launch, adds a home-screen shortcut
 * once, and checks the server for a newer app version when a mobile or Wi-Fi network is up. After
 * 1.5 seconds it routes the user to setup, re-login, the welcome screen or home. The version check
 * runs on the shared thread pool and sends its notification work through mHandler. mSP carries
 * state between launches: the first-open flag, the last announced version, the notification time,
 * the login time and the shortcut flag.
 */
package com.fenvono.joyshow.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import butterknife.ButterKnife;

import com.baidu.api.Baidu;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.service.ClearCacheService;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.IOUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.listener.OnBaiduLoginListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends MyBaseActivity {
	private boolean firstOpen = false;
	/**
	 * Fixed id, so a later update notification replaces an earlier one instead of adding a second.
	 */
	private int notificationId = 1000;
	private boolean isFirstStart = false;
	private OnBaiduLoginListener mOnBaiDuLoginListener;

	/**
	 * Fetches the server's version record. If that record names a different version that is not
	 * older than the installed one, a download notification is prepared. Malformed URL, I/O and
	 * JSON failures are printed and the check is dropped.
	 */
	private void checkVersion() {
		GlobalParams.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(
							ConstantValue.VENDOR_HOST + "/sysupdate.php?type=1");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					// Only an HTTP 200 response is read; any other status ends the check without
					// output.
					if (conn.getResponseCode() == 200) {
						String result = IOUtils.inputStream2String(conn
								.getInputStream());
						JSONObject obj = new JSONObject(result);
						// version, description and apkurl must all be present, or get throws
						// JSONException and the check ends. version is trimmed before it is
						// compared with the installed version name.
						String version = ((String) obj.get("version")).trim();
						final String description = (String) obj.get("description");
						final String apkurl = (String) obj.get("apkurl");
						L.i("服务器的版本信息: " + version + " -- " + description
								+ " -- " + apkurl);

						// if the server version differs from the local version and
						// is not lower, show the update notification
						if (!TextUtils.isEmpty(version)
								&& !TextUtils.isEmpty(apkurl)
								&& !TextUtils.isEmpty(AppUtils
										.getVersionName(ctx))
								&& !AppUtils.getVersionName(ctx).equals(version)
								&& AppUtils.convertVersionToLong(version) >= AppUtils
										.getVersionNameLong(SplashActivity.this)) {
							if (!version
									.equals(mSP.get("TheLatestVersion", "0"))) {
								mSP.put("activeUpdateShouldShow", true);
								mSP.put("TheLatestVersion", version);
							} else {
								mSP.put("activeUpdateShouldShow", true);
							}
							if ((boolean) mSP.get("activeUpdateShouldShow",
									true)) {
								// The notification is built and shown through mHandler rather than
								// on the pool thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ctx,
												UpgradeApkActivity.class);
										intent.putExtra("apkUrl", apkurl);
										PendingIntent pendIntent = PendingIntent
												.getActivity(ctx, 0, intent, 0);
										NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										Notification notify = new Notification();
										notify.icon = R.drawable.ic_launcher;
										notify.tickerText = "点击下载最新App";
										notify.when = System.currentTimeMillis();
										notify.defaults = Notification.DEFAULT_LIGHTS;
										notify.flags = Notification.FLAG_AUTO_CANCEL;
										notify.setLatestEventInfo(ctx,
												"乐现云视频", "乐现君发现了新版本，点击下载。",
												pendIntent);

										// 如果时间间隔超过一天，就弹出
										updateTimeInteval(nm, notify);
										// The flag is cleared once this runnable has run, whether
										// or not updateTimeInteval actually showed the
										// notification.
										mSP.put("activeUpdateShouldShow", false);

									}
								});

							}

						}

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Shows the notification only the first time, or when more than 86,400,000 ms (one day) have
	 * passed since the last one, and then stores the current time. Example: if it was shown at
	 * time t, a check at t plus 23 hours shows nothing, while a check at t plus 25 hours shows it.
	 * The preference key is spelled "upateTimeInteval".
	 */
	private void updateTimeInteval(NotificationManager nm, Notification notify) {
		long updateTimeInteval = (long) mSP.get("upateTimeInteval", 0l);
		isFirstStart = (boolean) mSP.get("isFirstStart", true);
		if (isFirstStart
				|| System.currentTimeMillis() - updateTimeInteval > 24 * 60 * 60 * 1000L) {
			mSP.put("upateTimeInteval", System.currentTimeMillis());
			mSP.put("isFirstStart", false);
			nm.notify(notificationId, notify);// 弹出时间超过一天
		}

	}

	private void enterHome() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		SplashActivity.this.finish();
	}

	/**
	 * Reads the full display height, system bars included, by calling Display.getRealMetrics
	 * through reflection. If anything fails, the exception is printed and 0 is returned.
	 */
	private int getRealHeight() {
		int realHeight = 0;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			realHeight = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ButterKnife.inject(this);
		MobclickAgent.openActivityDurationTrack(false);

		// 读取第一次是否进入
		firstOpen = (boolean) mSP.get("firstOpen", true);
		// install short cut
		installShortCut();

		// The version check runs only on a mobile or Wi-Fi connection. With neither, it is
		// skipped, and the delayed routing below still happens.
		if (NetUtil.checkNetWorkIsMobile(this)) {
			T.showShort(SplashActivity.this, "当前使用2G/3G/4G网络");
			checkVersion();
		} else if (NetUtil.checkNetWorkIsWiFi(this)) {
			checkVersion();
		}

		// After 1500 ms, a first launch goes to setup. Otherwise, an outdated login clears the
		// local user data and starts Baidu login again, and the result opens the square screen on
		// error or the main screen on success. A current login goes to the welcome screen when
		// there is no token, and home when there is one.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (firstOpen) {
					openActivity(SetupActivity.class);
				} else {
					Long loginTime = (Long) mSP.get("loginTime",
							0L);

					// A null stored login time is passed on as -1.
					if (MyBaidu
							.isAuthorizedOutdated(loginTime == null ? -1
									: loginTime)) {
						T.showLong(ctx, "您长时间未登录，请重新登录");
						mSP.put("loginTime", 0L);
						MyBaidu baidu = new MyBaidu(ctx);
						baidu.clearLocalUserInfo();
						mOnBaiDuLoginListener = new OnBaiduLoginListener() {
							@Override
							public void onError(Baidu baidu) {
								Intent i = new Intent(ctx, SquareActivity.class);
								startActivity(i);
								finish();
							}

							@Override
							public void onSuccess(Baidu baidu) {
								Intent i = new Intent(ctx, MainActivity.class);
								i.putExtra("whitchFragmentCouldShow",
										1000);
								startActivity(i);
								finish();
							}
						};
						baidu.setmOnBaiDuLoginListener(mOnBaiDuLoginListener);
						baidu.baiduLogin();
					} else {
						if (TextUtils.isEmpty(mAccessToken)) {
							Intent i = new Intent(ctx, WelcomeActivity.class);
							startActivity(i);
							SplashActivity.this.finish();
						} else {
							enterHome();
						}
					}
				}
			}
		}, 1500);

		GlobalParams.PhoneModel = android.os.Build.MODEL;
		L.e("机型: " + GlobalParams.PhoneModel);

		/* start a service to clear cache */
		Intent clearCacheIntent = new Intent(this, ClearCacheService.class);
		startService(clearCacheIntent);
		// 获得虚拟键的高度
		GlobalParams.virtualKey = getRealHeight()
				- getWindowManager().getDefaultDisplay().getHeight();
		L.i("GlobalParams.virtualKey -->" + GlobalParams.virtualKey);
		// Logs only whether a token exists, not the token itself.
		L.i("GlobalParams.gAccessToken -->"
				+ (GlobalParams.gAccessToken == null ? "null" : "present"));
	}

	/**
	 * Sends the launcher's install-shortcut broadcast, which opens this activity, at most once.
	 * The shortcut flag is set right after sending, so later launches skip this step whether or
	 * not a launcher acted on the broadcast.
	 */
	private void installShortCut() {
		if (!(boolean) mSP.get("shortcut", false)) {
			// 创建修改快捷方式的Intent对象
			Intent intent = new Intent();
			// 设置快捷方式对应的动作,系统规定
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			// 设置要显示的名称，此方法中表示启动的应用程序名称
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 设置要显示的快捷方式图片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			// 指定快捷方式启动的Activity
			Intent i = new Intent(this,SplashActivity.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
			// 发送广播
			sendBroadcast(intent);// 收到这个指令后，根据Intent中的信息会在桌面生成快捷方式
			mSP.put("shortcut", true);
		}
	}
}
