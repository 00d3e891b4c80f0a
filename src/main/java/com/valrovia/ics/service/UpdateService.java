/*
 * Downloads a package in the background and reports its progress through a single notification.
 * onStartCommand reads the title and URL extras, creates the channel on API 26 and later, posts a
 * starting notice, and starts a thread that runs download. When download returns, the thread
 * replaces the notice with either an install action, whose content URI comes from UpdateProvider,
 * or a failure text, and then stops the service for that start id. The title field is shared
 * state: it names the saved file and every notice, so each new start overwrites it.
 */
package com.valrovia.ics.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.valrovia.ics.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的服务：取 extras 里的 titleId（应用名）和 appurl（下载地址），在通知栏显示
 * 下载进度，下载完成后点通知即可安装；失败时通知栏提示下载失败。
 */
public class UpdateService extends Service {

	/**
	 * Every notice uses this one id, so each post replaces the previous one in the notification
	 * bar instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 0x55;
	private static final String CHANNEL_ID = "update";

	private NotificationManager notificationManager;
	private String title;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent carries no extras to act on, so this start ends at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		title = intent.getStringExtra("titleId");
		final String appUrl = intent.getStringExtra("appurl");
		// notify uses this manager, so it must be set before the first notify call just below.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.soft_update_title), NotificationManager.IMPORTANCE_LOW));
		}
		notify("正在下载 0%", null);
		new Thread() {
			@Override
			public void run() {
				File apk = download(appUrl);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// The data is the provider URI, not a file path, so the installer reads the
					// package through UpdateProvider.openFile.
					install.setDataAndType(UpdateProvider.uriFor(apk), "application/vnd.android.package-archive");
					// The read grant lets the installer open the content URI, and NEW_TASK is
					// needed because the intent is started from a notification rather than an
					// activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					UpdateService.this.notify("下载完成，点击安装",
							PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE));
				} else {
					UpdateService.this.notify("下载失败", null);
				}
				// stopSelf with this start id stops the service only if no later start has arrived
				// since.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** 安装包所在的目录：应用的外部缓存目录，没有时用内部缓存目录 */
	static File folder(Context context) {
		// UpdateProvider and download both call this, so the provider looks in exactly the
		// directory the file was written to.
		return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
	}

	/** 下载到 folder；失败返回 null */
	private File download(String appUrl) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(appUrl).openConnection();
			// Any status other than 200 counts as a failed download.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength returns -1 when the length is unknown; total is then not positive,
			// percent stays 0 and no progress notices follow.
			long total = connection.getContentLength();
			// The file is named after the title, or "update.apk" when there is none, so a second
			// download with the same title overwrites the first.
			File apk = new File(folder(this), (title == null ? "update" : title) + ".apk");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Progress is posted only in steps of at least ten points: with total 1000, 105
				// bytes gives 10 and posts, 150 bytes gives 15 and is skipped, and 200 bytes gives
				// 20 and posts.
				if (percent >= lastPercent + 10) {
					lastPercent = percent;
					notify("正在下载 " + percent + "%", null);
				}
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private void notify(String text, PendingIntent contentIntent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		// Auto-cancel removes the notice once it is tapped.
		builder.setSmallIcon(R.drawable.download_icon).setContentTitle(title).setContentText(text)
				.setAutoCancel(true);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
