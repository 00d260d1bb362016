/*
 * Asks whether to upgrade and, if the user confirms, downloads a new APK from the "apkUrl" intent
 * extra on a pooled thread while a notification shows progress. The worker writes the file under
 * external storage and posts messages to MyHandler on the caller's looper. Message 3 redraws the
 * progress, message 2 cancels the notification and hands the file to installation, and message 4
 * cancels it and shows an error toast. The system installer opens only when the archive has this
 * app's package name and the same signatures as the installed app.
 */
package com.fenvono.joyshow.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.T;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新提示
 */
public class UpgradeApkActivity extends Activity {

	/**
	 * A fixed id, so each progress update replaces the same notification and a cancel removes it.
	 */
	private int notificationId = 1234;
	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;
	private File tempFile = null;
	/**
	 * Last percentage reported; the worker writes it and the handler reads it when redrawing.
	 */
	private int download_precent = 0;
	private MyHandler myHandler;
	/**
	 * Checked in the download loop and after it; when true, the loop stops and the partial file is
	 * deleted.
	 */
	private boolean cancelUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_upgrade_apk_dialog);
		ButterKnife.inject(this);
	}

	@OnClick(R.id.btn_positive)
	public void upgrade() {
		// finish() only schedules the activity's end, so the rest of this method still runs and
		// the download goes on after the dialog closes.
		finish();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getPackageName(), R.layout.update_notify);
		notification.contentView = views;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		nm.notify(notificationId, notification);
		// The handler uses the looper of the thread handling the click, so its messages touch the
		// notification on that thread.
		myHandler = new MyHandler(Looper.myLooper(), UpgradeApkActivity.this);
		// Draws the notification at 0% before any data arrives; case 3 reads download_precent
		// rather than the message object.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
		// An empty or missing "apkUrl" makes the worker return without sending any message.
		downFile(getIntent().getStringExtra("apkUrl"));
	}

	@OnClick(R.id.btn_cancle)
	public void cancelUpgrade() {
		finish();
	}

	private void instanll(File file, Context context) {
		if (file == null || context == null) {
			return;
		}
		// A file that fails the check is deleted and a failure toast is shown instead of launching
		// the installer.
		if (!isSignedLikeInstalledApp(file, context)) {
			file.delete();
			T.showShort(context, "下载更新文件失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private boolean isSignedLikeInstalledApp(File file, Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// archive is null when the file can't be parsed as a package; a different package name
		// also rejects it.
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so both sides need the same signatures in
			// the same order; an archive with no signatures is rejected.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void downFile(final String url) {
		if (!NetUtil.checkNetWork(getApplicationContext())) {
			T.showShort(getApplicationContext(),
					R.string.prompt_network_open_please);
		} else {
			// On a mobile connection the download still goes ahead, after a long toast.
			if (NetUtil.checkNetWorkIsMobile(getApplicationContext())) {
				T.showLong(getApplicationContext(), "当前使用2G/3G/4G网络下载新版乐现");
			}
			GlobalParams.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(url)) {
						return;
					}
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						FileOutputStream fos = null;
						BufferedOutputStream bos = null;
						BufferedInputStream bis = null;
						if (is != null) {
							File rootFile = new File(Environment.getExternalStorageDirectory(), "/pinke");
							if (!rootFile.exists() && !rootFile.isDirectory()) {
								rootFile.mkdir();
							}
							// The name is the URL's last path segment, so ".../app-2.apk" gives
							// /pinke/app-2.apk; an existing file of that name is replaced.
							tempFile = new File(Environment.getExternalStorageDirectory(), "/pinke/" + url.substring(url.lastIndexOf("/") + 1));
							if (tempFile.exists()) {
								tempFile.delete();
							}
							tempFile.createNewFile();
							bis = new BufferedInputStream(is);
							fos = new FileOutputStream(tempFile);
							bos = new BufferedOutputStream(fos);
							long count = 0;
							byte[] buffer = new byte[1024];
							int read;
							while ((read = bis.read(buffer)) != -1 && !cancelUpdate) {
								bos.write(buffer, 0, read);
								count += read;
								// Computed as a double, then truncated: 512000 of 2048000 bytes
								// gives 25. An unknown length of -1 makes the value negative, so
								// no update is sent.
								int precent = (int) (((double) count / length) * 100);
								// A message goes out only when the percentage has risen by at
								// least one point, which bounds the number of notification
								// redraws.
								if (precent - download_precent >= 1) {
									download_precent = precent;
									Message message = myHandler.obtainMessage(3, download_precent);
									myHandler.sendMessage(message);
								}
							}
							bos.flush();
							bos.close();
							fos.flush();
							fos.close();
							is.close();
							bis.close();
						}
						// Unless cancelled, the file goes to the handler for installation; a
						// cancelled download deletes the partial file.
						if (!cancelUpdate) {
							Message msg = myHandler.obtainMessage(2, tempFile);
							myHandler.sendMessage(msg);
						} else {
							tempFile.delete();
						}
					} catch (ClientProtocolException e) {
						Message message = myHandler.obtainMessage(4, "下载更新文件失败");
	                    myHandler.sendMessage(message);
					} catch (IOException e) {
						Message message = myHandler.obtainMessage(4, "下载更新文件失败");
	                    myHandler.sendMessage(message);
					} catch (Exception e) {
						Message message = myHandler.obtainMessage(4, "下载更新文件失败");
	                    myHandler.sendMessage(message);
					}
				}
			});

		}
	}

	class MyHandler extends Handler {

		private Context context;

		/**
		 * The context is the activity passed in upgrade; it is used later for the install check
		 * and for toasts.
		 */
		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 3:
					// Both the text and the bar read download_precent, so the message's object is
					// not used here.
					views.setTextViewText(R.id.tvProcess, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.id.pbDownload, 100,
							download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;

				case 2:
					// Resets the shared percentage so a later download starts counting from zero.
					download_precent = 0;
					nm.cancel(notificationId);
					instanll((File) msg.obj, context);
					break;
					
				case 4:
					nm.cancel(notificationId);
					T.showShort(context, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
}
