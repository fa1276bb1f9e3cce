/*
 * Empty Activity subclass that inherits all behaviour from Activity unchanged.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api;

import android.app.Activity;

public class ShareActivity extends Activity{

}
