/*
 * Lists the user's own live courses. onCreate fetches the list once from OWNER_ZHIBO with the
 * token. The reply is turned into ZhiBoBean items and bound to a new ZhiBoListAdapter. Tapping an
 * item opens ZhiBoDetailsActivity with that bean as the serializable extra "data". No network, the
 * error callback, a bad code, a JSON error and an empty list all end in showEmpty, which swaps the
 * loading layout for a message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.ZhiBoDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.adapter.ZhiBoListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的直播
 */
public class OwnerZhiBoActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView title_name, empty_data;
    private LinearLayout refresh_layout;
    private ListView listview;
    /**
     * Created only when a successful reply arrives; before that the list has no adapter and so no
     * rows to tap.
     */
    private ZhiBoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_zhibo);
        title_name = (TextView) findViewById(R.id.title_name);
        empty_data = (TextView) findViewById(R.id.empty_data);
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_layout);
        listview = (ListView) findViewById(R.id.listview);
        title_name.setText("我的直播");
        listview.setOnItemClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getZhiBoList(MyConfig.OWNER_ZHIBO() + Utils.getTokenString(this));
    }

    private void getZhiBoList(String url) {
        // With no network, the request is skipped entirely and the message is shown in place of
        // the list.
        if (!IsNet.isNets(this)) {
            showEmpty("网络访问错误，请检测网络设置！");
            return;
        }
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // The live endpoints count code 1 as success.
                    if (jsonObject.getInt("code") == 1 && jsonObject.get("data") != JSONObject.NULL) {
                        // If data is present but not an array, getJSONArray throws and the catch
                        // shows the empty message.
                        JSONArray data = jsonObject.getJSONArray("data");
                        ArrayList<ZhiBoBean> list = new ArrayList<ZhiBoBean>();
                        for (int i = 0; i < data.length(); i++) {
                            // A bad element throws before the adapter is set, so no partial list
                            // is shown and the catch shows the empty message.
                            list.add(new ZhiBoBean(data.getJSONObject(i)));
                        }
                        refresh_layout.setVisibility(View.GONE);
                        adapter = new ZhiBoListAdapter(OwnerZhiBoActivity.this, list);
                        listview.setAdapter(adapter);
                        // An empty array still installs the adapter and then shows the empty
                        // message over it.
                        if (list.size() == 0) {
                            showEmpty("暂无直播课程");
                        }
                    } else {
                        showEmpty("暂无直播课程");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmpty("暂无直播课程");
                }
            }

            @Override
            public void OnError(String error) {
                showEmpty("网络访问错误，请检测网络设置！");
            }
        });
    }

    /**
     * Hides the loading layout before showing the text, so the loading view does not stay on
     * screen next to the message.
     */
    private void showEmpty(String text) {
        refresh_layout.setVisibility(View.GONE);
        empty_data.setText(text);
        empty_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight to the adapter because this file adds no header rows to the list;
        // a null item is ignored.
        ZhiBoBean data = adapter.getItem(position);
        if (data != null) {
            Intent intent = new Intent(this, ZhiBoDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            intent.putExtras(bundle);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a ZhiBoDetailsActivity is already in the task, the
            // activities above it are closed rather than another copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
