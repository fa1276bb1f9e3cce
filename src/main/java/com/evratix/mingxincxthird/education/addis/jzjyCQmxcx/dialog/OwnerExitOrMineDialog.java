/*
 * Wraps an Android Dialog built from the mine_dialog layout, with a title, a message and OK and
 * Cancel buttons, and forwards button taps to a callback supplied by the caller. The constructor
 * inflates the layout and binds the views, after which the Set methods fill in text and make each
 * view visible. Callers register a Dialogcallback with setDialogCallback before the dialog is
 * shown, then drive it through show, hide and dismiss, which pass through to the wrapped dialog.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

public class OwnerExitOrMineDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Button ok;
    private Button cancel;
    private TextView title;
    private TextView message;
    /**
     * Called from onClick without a null check, so it has to be set before either button can be
     * tapped.
     */
    private Dialogcallback dialogcallback;

    public interface Dialogcallback {
        /**
         * Both methods receive the wrapped dialog, and the wrapper never closes it on a tap, so
         * the callback decides whether to dismiss it.
         */
        void dialogDo(Dialog dialog);

        void dialogCancel(Dialog dialog);

    }


    public OwnerExitOrMineDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialogmine);
        dialog.setContentView(R.layout.mine_dialog);
        initView();
    }

    private void initView() {
        ok = (Button) dialog.findViewById(R.id.dialog_ok);
        cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        message = (TextView) dialog.findViewById(R.id.dialog_text);
        title=(TextView)dialog.findViewById(R.id.dialog_title);
        // Both buttons share this object as their listener, and onClick tells them apart by view
        // id.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }
    @SuppressLint("NewApi")
    public void SetBack(){
        title.setBackground(context.getResources().getDrawable(R.mipmap.yuyue));
    }

    /**
     * 是否可取消弹窗
     *
     * @param cance
     */
    public void SetCancelAble(boolean cance) {
        dialog.setCancelable(cance);
    }

    /**
     * 内容
     *
     * @param msg
     */
    public void SetMessage(String msg) {
        message.setText(msg);
        message.setVisibility(View.VISIBLE);
    }

    public void SetMessage2(String msg) {
        message.setText(msg);
        // Gravity 0 is Gravity.NO_GRAVITY, and that reset is the only difference from SetMessage.
        message.setGravity(0);
        message.setVisibility(View.VISIBLE);
    }

    public void SetTitle(String msg) {
        title.setText(msg);
        title.setVisibility(View.VISIBLE);
    }

    public void SetOK(String msg) {
        ok.setText(msg);
        ok.setVisibility(View.VISIBLE);
    }

    public void SetCancel(String msg) {
        cancel.setText(msg);
        cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                dialogcallback.dialogDo(dialog);
                break;
            case R.id.dialog_cancel:
                dialogcallback.dialogCancel(dialog);
                break;
        }
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        // Unlike dismiss, hide keeps the dialog, so a later show can reuse it with its text
        // intact.
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
