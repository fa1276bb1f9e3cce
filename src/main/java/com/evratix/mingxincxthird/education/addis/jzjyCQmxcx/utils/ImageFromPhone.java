package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.app.Activity;

/**
 * Photo helper bound to the screen that takes or picks the picture.
 */
public class ImageFromPhone {
	private Activity activity;

	public ImageFromPhone(Activity activity) {
		this.activity = activity;
	}
}
