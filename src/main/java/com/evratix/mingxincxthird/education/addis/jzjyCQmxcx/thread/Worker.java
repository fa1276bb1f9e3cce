/*
 * Starts itself in its constructor, so Handlers can use its Looper at once. It also carries the
 * app object for code that runs on it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.thread;

import android.os.HandlerThread;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;

/**
 * 持有Looper的后台线程，创建后立即启动，供Handler处理耗时操作
 */
public class Worker extends HandlerThread {
	private ChuYouApp app;

	public Worker(ChuYouApp app, String name) {
		super(name);
		this.app = app;
		start();
	}

	public ChuYouApp getApp() {
		return app;
	}
}
