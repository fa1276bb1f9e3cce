/*
 * Callback contract that delivers either a decoded Bitmap or an error message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.graphics.Bitmap;

public interface ImgDataListener {
	public void OnReceive(Bitmap json) ;

	public void OnError(String error) ;
}
