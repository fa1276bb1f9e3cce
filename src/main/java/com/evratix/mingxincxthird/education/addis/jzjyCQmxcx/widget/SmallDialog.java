/*
 * Builds a title-less dialog from the small_dialog_wait layout, puts the message in its text view,
 * and sets the window's dim amount from 0 (no dimming) to 1 (fully dark).
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

/**
 * Small "please wait" dialog: a spinner and one line of text. The float is the window dim amount.
 */
public class SmallDialog extends Dialog {
    private TextView content;

    public SmallDialog(Context context, String message, float dimAmount) {
        super(context);
        // The window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.small_dialog_wait);
        content = (TextView) findViewById(R.id.small_dialog_text);
        content.setText(message);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            window.setAttributes(lp);
        }
    }

    /**
     * Replaces the message of a dialog that is already built, for example while it is showing.
     */
    public void setContent(String message) {
        content.setText(message);
    }
}
