/*
 * Wraps a Dialog for sending a private message. A caller constructs it with a context, sets the
 * recipient with setToUid and setRecvName, then calls show. Send checks for empty content and
 * network, appends to_uid and the URL-encoded content to the OWNER_SEND_CHAT address, and disables
 * the send button until the reply. Cancel dismisses the dialog, and a successful send does too.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 发私信对话框
 */
public class OwnerPrivateLetterDialog implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Context used for the dialog, toasts, network checks, the token and the network client.
     */
    private Context context;
    private TextView letter_title;
    private EditText letter_content;
    private Button letter_send;
    /**
     * Recipient id sent as to_uid. It stays 0 if setToUid is never called, and 0 is then sent.
     */
    private int toUid;

    public OwnerPrivateLetterDialog(Context context) {
        this.context = context;
        // The dialog views are looked up right after setContentView, because findViewById on the
        // dialog searches that layout.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.owner_private_letter);
        letter_title = (TextView) dialog.findViewById(R.id.letter_title);
        letter_content = (EditText) dialog.findViewById(R.id.letter_content);
        letter_send = (Button) dialog.findViewById(R.id.letter_send);
        letter_send.setOnClickListener(this);
        dialog.findViewById(R.id.letter_cancel).setOnClickListener(this);
    }

    public void setToUid(int uid) {
        this.toUid = uid;
    }

    /**
     * Only sets the heading text; the id sent is the one from setToUid.
     */
    public void setRecvName(String name) {
        letter_title.setText("发私信给：" + name);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.letter_send:
                send();
                break;
            case R.id.letter_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty content first, then network. Each failure shows a toast and sends
     * nothing.
     */
    private void send() {
        String content = letter_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Utils.showToast(context, "私信内容不能为空");
            return;
        }
        if (!IsNet.isNets(context)) {
            Utils.showToast(context, "网络访问错误，请检测网络设置！");
            return;
        }
        String url = MyConfig.OWNER_SEND_CHAT() + Utils.getTokenString(context) + "&to_uid=" + toUid;
        try {
            // Encoding keeps spaces, "&" and non-ASCII text intact in the query string.
            url = url + "&content=" + URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Disabled so a second tap cannot send the message twice while the first is pending.
        letter_send.setEnabled(false);
        NetComTools.getInstance(context).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                letter_send.setEnabled(true);
                // optInt with a default of -1 makes a missing code count as failure without
                // throwing.
                if (jsonObject.optInt("code", -1) == 0) {
                    Utils.showToast(context, "私信发送成功");
                    // The dialog closes only on success, so on failure the typed text stays for a
                    // retry.
                    dialog.dismiss();
                } else {
                    Utils.showToast(context, jsonObject.optString("msg", "私信发送失败"));
                }
            }

            @Override
            public void OnError(String error) {
                letter_send.setEnabled(true);
                Utils.showToast(context, "私信发送失败");
            }
        });
    }
}
