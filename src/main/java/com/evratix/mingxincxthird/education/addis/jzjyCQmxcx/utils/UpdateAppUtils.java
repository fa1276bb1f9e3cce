/*
 * Downloads an apk on a background thread while a progress dialog the user cannot cancel is shown,
 * then hands the file to the system installer. One shared instance holds the dialog and a
 * main-thread handler. The download thread posts progress and the final result through that
 * handler, so dialog, toast and install calls run on the main thread. check returns at once.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版安装包（显示进度），完成后打开安装界面
 */
public class UpdateAppUtils {
	private static final String TAG = "UpdateAppUtils";
	private static UpdateAppUtils instance;
	private Context mContext;
	private ProgressDialog prodialog;
	/**
	 * Bound to the main looper, so posts from the download thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private UpdateAppUtils(Context context) {
		mContext = context;
	}

	public static UpdateAppUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateAppUtils(context);
		}
		// Each call replaces the context, but check copies it before starting, so a later
		// getInstance does not change where a running download's install or toast goes.
		instance.mContext = context;
		return instance;
	}

	/**
	 * True while the download dialog is showing.
	 */
	public boolean getProdialog() {
		return prodialog != null && prodialog.isShowing();
	}

	/**
	 * Downloads the apk at apkUrl, then asks the system to install it.
	 */
	public void check(final String apkUrl) {
		// A second check while the dialog is showing is ignored, so only one download runs at a
		// time.
		if (getProdialog()) {
			return;
		}
		final Context context = mContext;
		prodialog = new ProgressDialog(context);
		prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prodialog.setMessage("正在下载最新版本，请稍候...");
		prodialog.setCancelable(false);
		prodialog.setMax(100);
		prodialog.show();
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal storage when external files are unavailable. The file name is
		// fixed, so each download overwrites the previous one.
		final File apk = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok = download(apkUrl, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// prodialog is read from the field when this runs, and the dialog is
						// dismissed whether or not the download succeeded.
						prodialog.dismiss();
						if (ok) {
							install(context, apk);
						} else {
							ToastUtils.show(context, "下载失败，请稍后重试");
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String apkUrl, File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length. Then no progress is posted,
			// but the file is still saved.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int len;
				long done = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// done is a long, so done * 100 does not overflow for large files:
						// 5,000,000 of 20,000,000 bytes gives 25.
						final int progress = (int) (done * 100 / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								prodialog.setProgress(progress);
							}
						});
					}
				}
			} finally {
				// The finally closes the streams when a read or write fails too. The exception
				// then reaches the catch below, and the method returns false.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N on, a file uri may not be handed to another app. A content uri from
			// the FileProvider with authority packageName + ".fileprovider" is used, and the
			// installer gets read permission.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
