/*
 * A started service that does no work of its own. Returning START_NOT_STICKY keeps the system from
 * recreating it after a kill, and onDestroy only logs the stop.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 视频下载服务：播放页暂停时由 stopService 结束
 */
public class VideoDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("VideoDownloadService", "stop");
		super.onDestroy();
	}
}
