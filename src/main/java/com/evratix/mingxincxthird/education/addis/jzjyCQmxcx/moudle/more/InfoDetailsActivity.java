/*
 * Shows one article's full detail, looked up by the id passed in the launching Intent. initData
 * builds the detail URL, and getJSONByVolleyArrayCode first passes handler to CacheSpUtils for any
 * cached copy. It then either queues a Volley request or, when IsNet reports no network, starts a
 * thread that retries once the network returns. A reply with code 1 and data is cached and posted
 * as message 1, which handler parses with Gson into a ZiXun and binds to the text views. The body
 * is HTML, turned into spans with images loaded by URLImageParser and links restyled as clickable
 * spans.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ZiXun;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.URLImageParser;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailsActivity extends Activity {

    private TextView title_back;
    private TextView tv_content_title;
    private TextView tv_time;
    private TextView tv_read;
    private TextView tv_abstract;
    private TextView tv_content;
    /**
     * Last article parsed by handler; a cached copy shown first is replaced when the network reply
     * arrives as another message 1.
     */
    private ZiXun info;
    private LinearLayout ll_loading;
    /**
     * Set in onDestroy and read by the offline retry thread, which stops polling once it is true.
     */
    private volatile boolean destroyed;
    /**
     * Volatile because the retry thread can create the queue off the main thread when it calls
     * getJSONByVolleyArrayCode again.
     */
    private volatile RequestQueue requestQueue;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 changes the screen; messages 0 and 2, sent for another code or null
            // data, fall through with no effect.
            switch (msg.what){
                case 1:
                    // The cache read sends "" when nothing is cached yet; the reply follows.
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        break;
                    }
                    ll_loading.setVisibility(View.GONE);
                    String data = msg.obj.toString();
                    Gson g = new Gson();
                    // Gson maps the data object's JSON text, whether from the cache or the reply,
                    // onto ZiXun's fields.
                    info = g.fromJson(data, ZiXun.class);
                    tv_content_title.setText(info.getTitle());
                    tv_time.setText(info.getDateline());
                    tv_read.setText("阅读："+info.getReadcount());
                    // The leading full-width spaces indent the first line of the abstract.
                    tv_abstract.setText("　　　"+info.getDesc());
                    tv_content.setText(getClickableHtml(info.getText()));
                    // LinkMovementMethod lets the ClickableSpans added by setLinkClickable receive
                    // taps.
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_details);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Raised first so a polling retry thread exits; stopping the queue then keeps pending
        // requests from being dispatched.
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {

        title_back= (TextView) findViewById(R.id.title_back);
        tv_content_title= (TextView) findViewById(R.id.tv_content_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_abstract = (TextView) findViewById(R.id.tv_abstract);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);


        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {

        // id is the extra put by BaseZixunFragment's item click; if it is missing, the URL ends in
        // the text null.
        String id = getIntent().getStringExtra("id");
        String url = MyConfig.INFO_DETAILS_URI()+"&id="+id;
        getJSONByVolleyArrayCode(this,handler,url);
    }

    /**
     * 获取可点击的 Html 文本
     *
     * @param html 要进行解析的 html 文本
     * @return CharSequence
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml ;

        // Android N and later use the overload with flags in compact mode; older versions use the
        // form without flags. Both pass URLImageParser so images load into tv_content.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spannedHtml = Html.fromHtml (html, Html.FROM_HTML_MODE_COMPACT, new URLImageParser(this,tv_content),null);
        }else {
            spannedHtml = Html.fromHtml(html,new URLImageParser(this,tv_content),null);
        }
        // A mutable copy is needed to attach new spans; the URLSpans are read from it so their
        // positions match.
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        // Text without links is returned as parsed.
        if (urls.length == 0){
            return spannedHtml;
        }
        for(final URLSpan span : urls){
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * 设置链接可点击
     *
     * @param clickableHtmlBuilder spannable 对象
     * @param urlSpan 样式对象
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // The new ClickableSpan takes the URLSpan's start, end and flags so it covers exactly the
        // same text, and its updateDrawState draws that text in the lan colour without an
        // underline.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                urlSpan.getURL();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.lan));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Returns the retry thread when offline and null otherwise. The response listener sends
     * exactly one message from its finally block: 1 with the data object, 2 for null data, 0 with
     * the server's msg for another code, or a message with what 0 after a JSON exception.
     */
    public Thread getJSONByVolleyArrayCode(final Context context,
                                           final Handler handler, final String url) {
        // The cached copy is requested on every call, retries included, before the network is
        // checked.
        CacheSpUtils.getCacheByJSONArray(context, handler, url);
        try {
            if (!(IsNet.isNets(context))) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        while (!destroyed) {
                            if (IsNet.isNets(context)) {

                                getJSONByVolleyArrayCode(context, handler, url);
                                break;
                            }
                        }

                    }
                };
                t.start();
                return t;
            } else {
                // 新建一个请求队列
                if (requestQueue == null) {
                    // Created on the first online call and reused by later ones.
                    requestQueue = Volley
                            .newRequestQueue(context);
                }
                // 新建一个Request对象
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject arg0) {

                                Message msg = new Message();
                                try {
                                    if (arg0.getInt("code") == 1) {

                                        if (arg0.get("data") != JSONObject.NULL) {
                                            msg.what = 1;
                                            msg.obj = arg0.getJSONObject("data");
                                            // Only replies with data are cached, and the cache
                                            // holds the data object's JSON text, the same form
                                            // handler parses.
                                            CacheSpUtils.setCacheByString(context, url, arg0.getJSONObject("data").toString());

                                        } else {
                                            msg.what = 2;
                                            msg.obj = "";

                                        }
                                    } else {
                                        msg.what = 0;
                                        msg.obj = arg0.getString("msg");

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The loading view is hidden here because the message sent
                                    // next carries what 0, which handler ignores.
                                    ll_loading.setVisibility(View.GONE);
                                } finally {

                                    handler.sendMessage(msg);
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        // No message is sent on a network error; only the loading view is hidden,
                        // so a cached copy already shown stays on screen.
                        ll_loading.setVisibility(View.GONE);
                    }
                });
                // 将请求添加到队列中
                requestQueue.add(jsonRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup leads to another attempt with the same arguments.
            getJSONByVolleyArrayCode(context, handler, url);
        }

        return null;
    }
}
