/*
 * Callbacks for a list's custom scroll actions: showing, hiding and refreshing a header, showing
 * and hiding a footer, and storing and reading the last load time.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.listener;

import android.view.View;

public interface OnTouchListListener {
	//自定义滚动动作回调
	public void headerShow();
	public void headerHiden();
	public void headerRefresh();
	public void footerShow();
	public void footerHiden();
	
	//上一次加载时间
	public void setLastRefresh(long time);
	public long getLastRefresh();
	
	public View showFooterView();
	public View hideFooterView(); 
	
}
