/*
 * Downloads an APK from the apkUrl extra on the IntentService worker thread and shows percentage
 * progress in a custom notification. When the stream ends, the notification is removed and install
 * checks that the archive's package name and signatures match the installed app before it opens
 * the system installer. Any exception ends with the notification cleared and a toast posted to the
 * main thread.
 */
package com.fenvono.joyshow.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 后台下载新版APK (extra apkUrl), 通知栏显示进度, 下载完成后校验并安装
 */
public class UpdateService extends IntentService {
	/**
	 * One id is reused, so each progress update replaces the same notification and cancel removes
	 * it.
	 */
	private static final int notificationId = 1001;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent == null ? null : intent.getStringExtra("apkUrl");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.update_notify);
		notification.contentView = views;
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		// The file name is the last path segment of the URL, so a URL ending in /app.apk is saved
		// as app.apk in a folder on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "/pinke/" + url.substring(url.lastIndexOf("/") + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// The length is -1 when the server sends no length; progress is then never shown, but
			// the download still continues.
			long length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			long count = 0;
			// precent starts at -1 so that the first chunk, even at 0%, triggers a notification.
			int read, precent = -1;
			while ((read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
				count += read;
				// Notifies only when the whole-number percentage rises, not for every 1024-byte
				// chunk. For example, with a length of 200000 a count of 3072 gives 1%, and later
				// reads that stay within 1% are skipped.
				if (length > 0 && (int) (count * 100 / length) > precent) {
					precent = (int) (count * 100 / length);
					views.setTextViewText(R.id.tvProcess, "已下载" + precent + "%");
					views.setProgressBar(R.id.pbDownload, 100, precent, false);
					nm.notify(notificationId, notification);
				}
			}
			fos.close();
			is.close();
			// The progress notification is removed before installing so that it does not linger
			// after the installer opens.
			nm.cancel(notificationId);
			install(file);
		} catch (Exception e) {
			e.printStackTrace();
			nm.cancel(notificationId);
			showToast("下载更新文件失败");
		}
	}

	/** 与 UpgradeApkActivity 相同: 包名和签名与本应用一致才安装 */
	private void install(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		// Returns null for an unreadable or non-APK file, and the check below rejects that case.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the signature arrays element by element, in order. A mismatch, an
		// empty signature set or a different package name deletes the file and stops the install.
		if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null
				|| archive.signatures.length == 0 || !Arrays.equals(archive.signatures, installed.signatures)) {
			file.delete();
			showToast("下载更新文件失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the installer activity is started from a Service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Toasts need a Looper thread, but onHandleIntent runs on a worker thread, so the message is
	 * posted to the main looper.
	 */
	private void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				T.showShort(getApplicationContext(), msg);
			}
		});
	}
}
