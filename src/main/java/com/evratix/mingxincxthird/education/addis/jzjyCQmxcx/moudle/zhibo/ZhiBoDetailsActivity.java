/*
 * Shows one live course, passed in the launching Intent under "data" as a ZhiBoBean, with its
 * cover, price, buy button, favorite toggle, a "more" popup and three tabs whose fragments share
 * one container. onCreate finds the views, adds the details and course-list fragments, selects tab
 * 0 and asks the server for live details. The reply is merged into the same bean and then pushed
 * to the favorite icon, the buy label and the course-list fragment. Tab clicks pair setTab, which
 * swaps the visible fragment, with moveLine, which recolors labels and slides the cursor.
 * Favoriting and buying need a stored "oauth_token", and without one LoginActivity is started
 * instead.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerBuyShoppingDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.fragment.ZhiBoCourseListFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.WiFiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiBoDetailsActivity extends FragmentActivity implements OnClickListener {


    private TextView price;
    private Button shopping_button;

    private Fragment zhibo_fragment;//直播课程
    private Fragment details;//详情
    private Fragment comment;//点评

    //顶部标签
    private TextView[] navbar;
    /**
     * Order sets the tab index used everywhere: 0 details, 1 live course list, 2 reviews, matching
     * the cases in setTab and the onClick handler.
     */
    private int[] textID = new int[]{R.id.xiangqing, R.id.zhibo_course, R.id.dianping};
    private int color = 0xff414443;//未选中标签颜色
    private int sectled_color = 0xff2069cf;//选中标签颜色

    private TextView tv_pop_fenxiang;//分享
    private PopupWindow popupWindow;
    private ImageView bottom_img;//游标 控件
    private int bmpW;// 图片宽度
    private int offset;// 图片偏移量
    /**
     * Tab index the cursor currently sits at; moveLine animates from it and then overwrites it.
     */
    private int currIndex;//当前标签ID

    private TextView title;//标题
    private TextView title_back;//返回
    private TextView tv_more;//更多
    private ImageView like_btn;//收藏
    private ImageView img;//封面图片
    private boolean is_collect = false;//是否已收藏


    private FragmentManager fm;
    private Context mContext;
    private ZhiBoBean zhibo;// 数据
    private OwnerBuyShoppingDialog obsd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: initFragment adds them anew, so restored ones would lie under them.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zhibo_details_layout);
        mContext = this;
        fm = getSupportFragmentManager();
        // Precondition: the Intent must carry a ZhiBoBean under "data", since initView and the
        // price line dereference it at once.
        zhibo = (ZhiBoBean) getIntent().getSerializableExtra("data");
        // Must run before the price and buy label are set, because those views are only found
        // here; it also adds the first fragments.
        initView();
        price.setText("￥ " + zhibo.getPrice());
        setBuy();
        initPopUpWindow();
        // Computes bmpW and offset, which moveLine later needs to place the cursor.
        initImage();
        if (IsNet.isNets(this)) {
            if (!WiFiUtils.isWifi(this)) {
                ToastUtils.show(this, "请注意,当前网络不是WiFi!");
            }
        } else {
            ToastUtils.show(this, "没有连接到网络！");
        }
        // Keeps the cover URL in the single slot of the static images array, which is shared by
        // every instance of this activity.
        images[0] = zhibo.getCover();
        // Both fragments already exist from initFragment, so this hides the course list and shows
        // details.
        setTab(0);
        // Despite its name this fetches the full live details; the reply also refreshes the buy
        // label and the course list.
        initCollect();
    }

    /**
     * The label comes only from the bean's isBuy flag; it is set once from the Intent data and
     * again after each details reply.
     */
    private void setBuy() {
        if (zhibo.isBuy()) {
            shopping_button.setText("已购买");
        } else {
            shopping_button.setText("立即购买");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    //--------------------------------------------- 获取课程数据 ---------------------------------------------//

    //初始化获取收藏
    private void initCollect() {
        // The token string from Utils is appended directly after the base URL, so the live id
        // follows as another "&" parameter.
        String url = MyConfig.GET_ZHIBO_DETAILS() + Utils.getTokenString(this) + "&live_id=" + zhibo.getLiveId();
        Log.i("直播详情 url", url);
        getZhiBoDetails(url);//请求数据
    }

    /**
     * 直播详情
     */
    private void getZhiBoDetails(String url) {
        try {
            if (!IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jason) {
                    try {
                        int code = jason.getInt("code");
                        // Only code 1 with non-null data updates the bean and the screen; other
                        // codes, a JSON null data or OnError leave everything as it was, and a
                        // missing "code" key is only printed.
                        if (code == 1) {
                            Object data = jason.get("data");
                            if (data != JSONObject.NULL) {
                                zhibo.setData(jason.getJSONObject("data"));
                                setCoursesDetails();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String err) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示直播详情
     */
    private void setCoursesDetails() {

        // Taking the server's value also resets is_collect, so the next favorite tap toggles from
        // the server state rather than the local one.
        setCollectState(zhibo.isCollect());
        // initFragment always assigns a ZhiBoCourseListFragment here, so the cast holds once
        // onCreate has run.
        if (zhibo_fragment != null) {
            ((ZhiBoCourseListFragment) zhibo_fragment).setData(zhibo);
        }

        setBuy();

    }

    /**
     * 初始化更多弹出窗口
     */
    @SuppressLint("InflateParams")
    private void initPopUpWindow() {
        View window = LayoutInflater.from(this).inflate(R.layout.pop_more_layout, null);
        popupWindow = new PopupWindow(window, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches and the back key to close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        tv_pop_fenxiang = (TextView) window.findViewById(R.id.tv_pop_fenxiang);
        tv_pop_fenxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share item currently only closes the popup.
                popupWindow.dismiss();
            }
        });

    }


    /**
     * 初始化控件
     */
    private void initView() {
        title_back = (TextView) findViewById(R.id.title_back);
        tv_more = (TextView) findViewById(R.id.tv_more);
        like_btn = (ImageView) findViewById(R.id.like_btn);
        img = (ImageView) findViewById(R.id.img);
        bottom_img = (ImageView) findViewById(R.id.cursor);
        title = (TextView) findViewById(R.id.title);
        shopping_button = (Button) findViewById(R.id.shopping_button);
        price = (TextView) findViewById(R.id.price);
        title.setText(zhibo.getTitle());

        tv_more.setOnClickListener(this);
        like_btn.setOnClickListener(this);
        img.setOnClickListener(this);
        shopping_button.setOnClickListener(this);

        // navbar[i] is bound to textID[i], so label positions line up with the tab indices.
        int length = textID.length;
        navbar = new TextView[length];
        for (int i = 0; i < length; i++) {
            navbar[i] = (TextView) findViewById(textID[i]);
            navbar[i].setOnClickListener(this);
        }
        title_back.setOnClickListener(this);
        initFragment();
    }


    /**
     * 初始化图片参数
     */
    public void initImage() {
        ImageLoaderUtils.displayImage(img, zhibo.getCover());
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.bottom_img2).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor image in half the screen width; e.g. a 1080 px wide screen and a 140
        // px image give (540 - 140) / 2 = 200.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        // Shifts the drawn image inside bottom_img by offset; moveLine then animates the whole
        // view on top of this shift.
        matrix.postTranslate(offset, 0);
        bottom_img.setImageMatrix(matrix);
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_more:
                more();
                break;
            case R.id.like_btn:
                // A null or empty token counts as logged out and opens LoginActivity instead of
                // toggling the favorite.
                if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    collect();
                }
                break;
            case R.id.xiangqing:
                setTab(0);
                moveLine(0);
                break;
            case R.id.dianping:
                setTab(2);
                moveLine(2);
                break;
            case R.id.shopping_button:

                if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // An already bought course does nothing on tap; the label then reads as
                    // purchased.
                    if (!zhibo.isBuy()) {
                        show_buy();
                    }
                }
                break;
            case R.id.zhibo_course:
                setTab(1);
                moveLine(1);
                break;
        }
    }


    /**
     * 选择支付方式
     */
    public void show_buy() {
        try {
            // A new dialog is built on each tap and kept in obsd so addShopping can dismiss it
            // when pay() fires.
            obsd = new OwnerBuyShoppingDialog(this, true);
            obsd.setListener(new OwnerBuyShoppingDialog.PayListener() {
                @Override
                public void pay() {
                    addShopping();
                }
            });
            obsd.setPayMoney(zhibo.getPrice() + "");
            obsd.setPayIds(zhibo.getLiveId() + "");
            obsd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击下单购买
     */

    private void addShopping() {
        // obsd is null only if show_buy never built a dialog.
        if (obsd != null) {
            obsd.dismiss();
        }
        String url = MyConfig.BUY_OPERATING() + Utils.getTokenString(mContext) + "&live_id=" + zhibo.getLiveId();
        Log.i("info", "直播购买： " + url);
        try {
            if (!IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jason) {
                    try {
                        int code = jason.getInt("code");
                        // Code 1 means success, and any other code shows failure; in both cases
                        // initCollect re-fetches the details so the buy label follows the server.
                        if (code == 1) {
                            Toast.makeText(ZhiBoDetailsActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZhiBoDetailsActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                        }
                        initCollect();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String err) {
                    // A transport error shows the failure toast but does not refresh the details.
                    Toast.makeText(ZhiBoDetailsActivity.this, "报名失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while sending the request is reported the same way as a failed
            // reply.
            Toast.makeText(ZhiBoDetailsActivity.this, "报名失败!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 点击了更多
     */
    private void more() {
        // Toggles the popup, anchored just below the "more" button.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(tv_more);
        }
    }

    /**
     * 点击了收藏
     */
    private void collect() {
        // The flag and icon flip before the request is sent, so the screen changes at once and the
        // reply later confirms or reports it.
        is_collect = !is_collect;
        if (is_collect) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }

        String url = MyConfig.COLLECT_COURSES_URL() + Utils.getTokenString(this);
        // type follows the new state: a course that was not a favorite becomes is_collect true and
        // sends "&type=1", followed by "&sctype=6&source_id=" and the live id.
        if (is_collect) {
            url += "&type=1";
        } else {
            url += "&type=0";
        }
        url += "&sctype=" + 6 + "&source_id=" + zhibo.getLiveId();
        Log.i("info", "url = " + url);
        http(url);

    }

    /**
     * 收藏请求数据
     */
    public void http(String url) {
        try {
            if (!IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jason) {
                    try {
                        int code = jason.getInt("code");
                        // Success here is code 0, unlike the details and purchase replies, which
                        // test for code 1.
                        if (code == 0) {
                            setCollectState(is_collect);
                        } else {
                            // On any other code the server's "message" is toasted on the UI
                            // thread, and the toggled icon and flag are left as they are.
                            final String msg = jason.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZhiBoDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String err) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置收藏状态
     */
    public void setCollectState(boolean collect) {
        // Keeps the icon and is_collect in step; both the details reply and the favorite reply go
        // through here.
        if (collect) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }

    }


    /**
     * 移动游标
     *
     * @param index 选中的标签
     */
    private void moveLine(int index) {
        // index must be 0 to 2, the bounds of navbar; the chosen label gets the selected color and
        // all others the plain one.
        navbar[index].setTextColor(sectled_color);
        int length = navbar.length;
        for (int i = 0; i < length; i++) {
            if (i != index) {
                navbar[i].setTextColor(color);
            }
        }

        // Distance between tab positions: with offset 200 and bmpW 140 this is 200 * 2 + 140 = 540
        // px, so moving from tab 0 to tab 2 animates from 0 to 1080.
        int margin_offset = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(currIndex * margin_offset, index * margin_offset, 0, 0);
        // Updated before the animation starts, so the next call begins from where this one ends.
        currIndex = index;
        // A view animation does not move the view itself; without fill-after the cursor would snap
        // back to its start when the 200 ms run ends.
        animation.setFillAfter(true);
        animation.setDuration(200);
        bottom_img.startAnimation(animation);
    }

    /**
     * 初始化FRAGMENT
     */
    private void setTab(int i) {
        // The local variable shadows the field but refers to the same manager.
        FragmentManager fm = this.fm;
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment that exists is hidden first, so only the chosen one ends up visible; an
        // unknown index leaves all of them hidden.
        if (details != null) {
            transaction.hide(details);
        }
        if (comment != null) {
            transaction.hide(comment);
        }
        if (zhibo_fragment != null) {
            transaction.hide(zhibo_fragment);
        }
        switch (i) {
            case 1:
                if (zhibo_fragment == null) {
                    zhibo_fragment = ZhiBoCourseListFragment.getInstance(ZhiBoDetailsActivity.this);
                    transaction.add(R.id.details_content, zhibo_fragment);
                } else {
                    transaction.show(zhibo_fragment);
                }
                break;
            case 0:
                if (details == null) {
                    details = DetailsFragment.getInstance(ZhiBoDetailsActivity.this);
                    transaction.add(R.id.details_content, details);
                } else {
                    transaction.show(details);
                }
                break;
            case 2:
                // The reviews fragment is created only on the first visit to tab 2 and is reused
                // after that.
                if (comment == null) {
                    comment = CommentFragment.getInstance(ZhiBoDetailsActivity.this);
                    transaction.add(R.id.details_content, comment);
                } else {
                    transaction.show(comment);
                }
                break;

            default:
                break;
        }
        // commit only schedules the transaction, and transactions run in commit order, so this
        // runs after the one from initFragment.
        transaction.commit();
    }

    /**
     * Adds details and the course list eagerly, so the course list exists before a details reply
     * calls setData on it; the reviews fragment is left to setTab.
     */
    private void initFragment() {
        FragmentManager fm = this.fm;
        FragmentTransaction transaction = fm.beginTransaction();
        details = DetailsFragment.getInstance(ZhiBoDetailsActivity.this);
        transaction.add(R.id.details_content, details);
        zhibo_fragment = ZhiBoCourseListFragment.getInstance(ZhiBoDetailsActivity.this);
        transaction.add(R.id.details_content, zhibo_fragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fixes the length of the static images array.
     */
    private static final int imgSize = 1;
    private static String[] images = new String[imgSize];

}
