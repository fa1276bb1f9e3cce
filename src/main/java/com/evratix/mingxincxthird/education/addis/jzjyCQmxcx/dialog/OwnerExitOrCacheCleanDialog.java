/*
 * Builds a confirm dialog whose four views are looked up once in the constructor. Callers can then
 * change texts, set a callback and call show in any order. The OK and cancel buttons share one
 * click listener.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

/**
 * Wraps a Dialog built from R.layout.mine_dialog: OK reports to the Dialogcallback, cancel closes.
 * Without texts set it asks about logging out.
 */
public class OwnerExitOrCacheCleanDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Button ok;
    private Button cancel;
    private TextView title;
    private TextView message;
    private Dialogcallback dialogcallback;

    public interface Dialogcallback {
        void dialogdo(Dialog dialog);
    }

    public OwnerExitOrCacheCleanDialog(Context context) {
        this.context = context;
        // The dialogmine style is applied when the Dialog is built, and setContentView must run
        // before initView, because findViewById on a Dialog only searches its content view.
        dialog = new Dialog(context, R.style.dialogmine);
        dialog.setContentView(R.layout.mine_dialog);
        initView();
    }

    private void initView() {
        ok = (Button) dialog.findViewById(R.id.dialog_ok);
        cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        message = (TextView) dialog.findViewById(R.id.dialog_text);
        title = (TextView) dialog.findViewById(R.id.dialog_title);
        // Each setter also makes its view visible, so these defaults show even if the layout hides
        // a view.
        setTitle("退出登录");
        setMessage("确定要退出登录吗？");
        setOkMessage("确定");
        setCancelMessage("取消");
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    public void setTitle(String msg) {
        title.setText(msg);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String msg) {
        message.setText(msg);
        message.setVisibility(View.VISIBLE);
    }

    public void setOkMessage(String msg) {
        ok.setText(msg);
        ok.setVisibility(View.VISIBLE);
    }

    public void setCancelMessage(String msg) {
        cancel.setText(msg);
        cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, since both buttons use this one listener; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.dialog_ok:
                // With no callback set, OK just closes the dialog.
                if (dialogcallback != null) {
                    dialogcallback.dialogdo(dialog);
                }
                // The isShowing check lets the callback dismiss the dialog itself without a second
                // dismiss here.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * A later call replaces the earlier callback; passing null makes OK behave like cancel.
     */
    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public void show() {
        dialog.show();
    }
}
