/*
 * Shows a list of users with a follow-state icon and lets the user follow or unfollow them from a
 * bottom popup. Rows come from Attention objects, built from a JSON array or supplied through
 * setList, and setDataView picks the icon and popup label from each row's attention type. Tapping
 * the icon opens a CustomPopupWindow whose items report back to the same AttentionListener. The
 * follow item sends a request chosen by its label, and the reply's following and follower flags
 * are packed into one number that sets the row's new type. The popup is shown over
 * OwnerFansActivity's main view, so the context must be that activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Attention;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerFansActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerPrivateLetterDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount works with the one-argument constructor; array is only stored and
     * is not read again here.
     */
    private List<Attention> list = new ArrayList<>();
    private JSONArray array;

    public FansListAdapter(Context context) {
        this.mContext = context;
    }

    public FansListAdapter(Context context, JSONArray array) {
        this.mContext = context;
        this.array = array;
        initList(array);
    }

    /**
     * Each element is parsed on its own, so a malformed entry is skipped and later entries are
     * still added.
     */
    private void initList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                Attention atten = new Attention(object);
                list.add(atten);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * clear runs on the previously held list before the reference is replaced, unless that same
     * list is passed in again. The view is not refreshed here.
     */
    public void setList(List<Attention> list) {
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_list_item, null);
            holder = new ViewHolder();
            holder.user_photo = (ImageView) convertView.findViewById(R.id.user_photo);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_intro = (TextView) convertView.findViewById(R.id.user_intro);
            holder.attention_btn = (ImageView) convertView.findViewById(R.id.attention_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDataView(holder, position);
        return convertView;
    }

    private void setDataView(ViewHolder holder, int position) {
        Attention attention = list.get(position);
        // Every type sets both icon and mText, so a recycled row never keeps the values from its
        // previous binding.
        switch (attention.getAttentionType()) {
            case USER:
                holder.attention_btn.setImageResource(R.mipmap.plus);
                holder.mText = "关注";
                break;
            case DOUBLE:
                holder.attention_btn.setImageResource(R.mipmap.attention);
                holder.mText = "取消关注";
                break;
            case SELF:
                holder.attention_btn.setImageResource(R.mipmap.unattention);
                holder.mText = "取消关注";
                break;
            case NONE:
                holder.attention_btn.setImageResource(R.mipmap.plus);
                holder.mText = "关注";
                break;
        }
        // Each bind creates a new listener that captures this holder and position. Its popup is
        // created lazily, so each bind starts without one.
        holder.attention_btn.setOnClickListener(new AttentionListener(holder, position));
        // uid is kept on the holder so the reply handler can tell whether this view still shows
        // the same user.
        holder.uid = attention.getUid();
        holder.user_name.setText(attention.getUname());
        // getIntro must not return null, since isEmpty is called on it before the comparison with
        // the text null.
        if (attention.getIntro().isEmpty() || attention.getIntro().equals("null")) {
            holder.user_intro.setText("这个人比较懒，什么都没有留下！");
        } else {
            holder.user_intro.setText(attention.getIntro());
        }
        ImageLoaderUtils.displayImage(holder.user_photo, attention.getUser_photo());
    }

    public class AttentionListener implements View.OnClickListener {
        /**
         * These labels must match the text setDataView puts in mText, because the follow item's
         * shown label decides which request is sent.
         */
        private static final String ATTENTION = "关注";
        private static final String CANCEL_ATTENTION = "取消关注";
        private ViewHolder mHolder;
        private int mPosition;
        /**
         * Built on the first tap and reused for later taps through this listener.
         */
        private CustomPopupWindow pop = null;

        public AttentionListener(ViewHolder holder, int position) {
            this.mHolder = holder;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attention_btn:
                    attentionPopUpWindow(mHolder.mText);
                    return;
                case R.id.sixin://弹出私信对话框
                    OwnerPrivateLetterDialog dialog = new OwnerPrivateLetterDialog(mContext);
                    dialog.setToUid(mHolder.uid);
                    dialog.setRecvName(list.get(mPosition).getUname());
                    dialog.show();
                    break;
                case R.id.guanzhu:
                    // The label set in attentionPopUpWindow selects the request: 取消关注 unfollows,
                    // 关注 follows, and any other text sends nothing. Both URLs end with the token
                    // and &user_id= followed by the holder's uid.
                    String temp = ((TextView) v).getText().toString();
                    if (temp.equals(CANCEL_ATTENTION)) {//取消关注
                        String path = MyConfig.OWNER_UNATTENTION_USER();
                        path += Utils.getTokenString(mContext);
                        path += "&user_id=" + mHolder.uid;
                        cancelOrAddAttention(path);
                    } else if (ATTENTION.equals(temp)) {//关注
                        String path = MyConfig.OWNER_ATTENTION_USER();
                        path += Utils.getTokenString(mContext);
                        path += "&user_id=" + mHolder.uid;
                        cancelOrAddAttention(path);
                    }
                    break;
            }
            pop.dismiss();
        }

        /**
         * Resets the follow item's label on every showing, so it reflects mText as updated by the
         * last reply.
         */
        public void attentionPopUpWindow(String text) {
            if (pop == null) {
                int[] includes = {R.id.sixin, R.id.guanzhu, R.id.cancel};
                pop = new CustomPopupWindow(mContext, R.layout.attention_pop_layout, includes, this);
            }
            pop.setText(R.id.guanzhu, text);
            // The cast requires the context to be an OwnerFansActivity whose layout has a view
            // with the id main.
            pop.showAtLocation(((OwnerFansActivity) mContext).findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        /**
         * 取消关注或者关注用户
         *
         * @param path
         */
        private void cancelOrAddAttention(String path) {
            try {
                if (IsNet.isNets(mContext)) {
                    NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

                        @Override
                        public void OnReceive(JSONObject jsonObject) {
                            try {
                                // Only a zero code with a data value counts as success; any other
                                // reply, or a parse failure, shows 操作失败.
                                if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != null) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                    // following is shifted into bit 1 and follower stays in bit 0.
                                    // For example, following 1 with follower 0 gives 2, and both
                                    // set to 1 give 3.
                                    int follow = jsonObject.getInt("following") << 1;
                                    int fellow = jsonObject.getInt("follower");
                                    Message msg = handler.obtainMessage(1);
                                    msg.obj = follow | fellow;
                                    // Called directly rather than sent, so the row update runs on
                                    // the thread that delivers OnReceive.
                                    handler.handleMessage(msg);
                                } else {
                                    Message msg = handler.obtainMessage(0);
                                    msg.obj = "操作失败";
                                    handler.handleMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msg = handler.obtainMessage(0);
                                msg.obj = "操作失败";
                                handler.handleMessage(msg);
                            }
                        }

                        @Override
                        public void OnError(String error) {
                            Message msg = handler.obtainMessage(0);
                            msg.obj = "网络请求失败，请检测网络设置！";
                            handler.handleMessage(msg);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 1://根据返回值改变列表中的关注
                        String str = "取消关注成功";

                        // The packed value maps 3 to DOUBLE, 2 to SELF, 1 to USER and any other
                        // value, including 0, to NONE. The model is updated in every case, and the
                        // holder only while it still shows this user.
                        int type = (Integer) msg.obj;
                        // The holder may have been recycled for another row while the request ran.
                        boolean bound = mHolder.uid == list.get(mPosition).getUid();
                        // Types 3 and 2 both leave the popup label as 取消关注, and the other types
                        // set 关注, the same labels setDataView gives those types.
                        if (type == 3) {
                            list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.DOUBLE);
                            if (bound) {
                                mHolder.attention_btn.setImageResource(R.mipmap.attention);
                                mHolder.mText = CANCEL_ATTENTION;
                            }
                            str = "关注成功";
                        } else if (type == 2) {
                            list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.SELF);
                            if (bound) {
                                mHolder.attention_btn.setImageResource(R.mipmap.unattention);
                                mHolder.mText = CANCEL_ATTENTION;
                            }
                            str = "关注成功";
                        } else if (type == 1) {
                            list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.USER);
                            if (bound) {
                                mHolder.attention_btn.setImageResource(R.mipmap.plus);
                                mHolder.mText = ATTENTION;
                            }
                            str = "取消关注成功";
                        } else {
                            list.get(mPosition).setAttentionType(Attention.ATTENTION_TYPE.NONE);
                            if (bound) {
                                mHolder.attention_btn.setImageResource(R.mipmap.plus);
                                mHolder.mText = ATTENTION;
                            }
                            str = "取消关注成功";
                        }
                        // The toast text comes from the branch taken, starting from the unfollow
                        // message.
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * mText holds the popup label for the row and uid the user shown; both are rewritten on each
     * bind.
     */
    public final class ViewHolder {
        ImageView user_photo;
        TextView user_name;
        TextView user_intro;
        ImageView attention_btn;
        int uid;
        String mText;
    }
}
