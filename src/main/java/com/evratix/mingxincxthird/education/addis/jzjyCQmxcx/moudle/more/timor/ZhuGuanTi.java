/*
 * Shows one question whose answer is free text: it renders the question HTML with placeholder
 * images, takes the typed answer, lets the learner attach pictures that are shrunk for display and
 * uploaded, and in exam mode shows the reference answer, score and analysis. initView builds the
 * views, and initData binds a question object that the fragment then edits in place: the text
 * watcher writes user_answer and is_answer into it. A grid tap opens the picture picker, and
 * onhjActivityResult decodes the chosen paths and starts one upload per path. Each upload response
 * appends ids to attach_id. initData uses the views from initView, and the watcher writes to info,
 * so initView must run before initData.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ImageAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.GetImg;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback.CurrentItem;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.MultiplePicturesActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.TimorFragmentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The lint suppression is needed because the only constructor takes a Context rather than being
 * empty, and the platform re-creates fragments through an empty constructor.
 */
@SuppressLint("ValidFragment")
public class ZhuGuanTi extends BaseFragment implements AdapterView.OnItemClickListener {
    private TextView tv_timor;
    private EditText et_daan;

    private MyGridViewAdapter adapter;
    /**
     * When true the fragment is read-only: edits are not copied into info, the answer dialog and
     * picture picker do not open, and the picture grid shows uploaded attachments instead of local
     * bitmaps.
     */
    private boolean isExam;
    private GridView gv;
    private LayoutInflater mInflater;
    private View view;
    private GridView gv_img;
    /**
     * Bitmaps shown by the picture grid outside exam mode, matched to adapter positions; may start
     * with the add-picture placeholder and may hold null where a file could not be decoded.
     */
    private List<Bitmap> img_info;
    private ProgressDialog progressDialog;
    private TextView tv_answer;
    private TextView tv_isright, tv_guide;
    /**
     * Question object that the fragment edits in place, so answer text, image paths and attachment
     * ids are carried by the object itself.
     */
    private QuestionInfoNew.Question_list info;
    private TimorFragmentActivity tf;
    private List<QuestionInfoNew.Question_list.Option_list> list;
    private Map<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Answer the question held when it was bound; the watcher compares against it to tell a real
     * edit from the initial fill at setText.
     */
    private String lastAnswer = "";
    /**
     * Absolute image addresses gathered by imageGetter while the question HTML is rendered.
     */
    ArrayList<String> list_img;
    String list_imgnew;

    public ZhuGuanTi(Context context) {
        super(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        return getmRootView();
    }

    @Override
    protected View initView(Context context) {
        // One dialog shared by every upload, so the first response to arrive dismisses it for all
        // uploads.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("上传数据中...");

        view = View.inflate(mContext, R.layout.fragment_zhuguanti, null);
        tv_timor = (TextView) view.findViewById(R.id.tv_timor);
        gv = (GridView) view.findViewById(R.id.gv);
        et_daan = (EditText) view.findViewById(R.id.et_daan);
        // Disabling long-click and using callbacks whose onCreateActionMode returns false stops
        // the selection menu from appearing, so copy and paste are not offered.
        et_daan.setLongClickable(false);
        et_daan.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // The insertion-handle menu is suppressed the same way, but only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            et_daan.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        et_daan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside exam mode a tap opens the full-screen input dialog pre-filled with the
                // current text; in exam mode the tap does nothing.
                if (!isExam) {
                    showInputComment(getmContext(), et_daan.getText().toString()).show();
                }

            }
        });
        et_daan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isExam) {
                    info.setUser_answer(s.toString().trim());

                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        info.setIs_answer(true);
                    } else {
                        info.setIs_answer(false);
                    }
                    info.setUser_answer(s.toString().trim());
                    // A change only calls changeButton(0) once the question had a saved answer and
                    // the new text differs from it. For example, with lastAnswer "abc", typing
                    // "abcd" calls it, while re-setting "abc" or any edit on a blank question
                    // returns first.
                    if (lastAnswer == null || lastAnswer.equals("") || lastAnswer.equals(s.toString())) {
                        return;
                    }
                    tf.changeButton(0);
                }
            }
        });
        gv_img = (GridView) view.findViewById(R.id.gv_img);
        gv_img.setOnItemClickListener(this);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_isright = (TextView) view.findViewById(R.id.tv_isright);
        tv_guide = (TextView) view.findViewById(R.id.tv_guide);
        return view;
    }


    @Override
    public void initData(final QuestionInfoNew.Question_list question, float user_quest, boolean isExam, int hideAnalysis) {
        // The host activity must be a TimorFragmentActivity, or this cast throws
        // ClassCastException.
        tf = (TimorFragmentActivity) mContext;
        if (question.isQuestion_iscommit()) {
            tf.changeButton(1);
        } else {
            tf.changeButton(0);
        }
        // info and isExam are assigned before setText further down, because setText fires the
        // watcher, which reads both.
        info = question;
        this.isExam = isExam;
        list = info.getOption_list();
        list_img = new ArrayList<>();
        // The question text is only filled in when the activity invokes this callback with its
        // display number. Each rendering sends every image tag through imageGetter, which appends
        // to list_img again.
        tf.setI(new CurrentItem() {
            @Override
            public void CallBack(int number) {
                tv_timor.setText(number + "、" + Html.fromHtml(info.getQuestion_content(), imageGetter, null));
            }
        });

        if (list_img.size() == 0) {
            gv.setVisibility(View.GONE);
        } else {
            gv.setAdapter(new ImageAdapter(mContext, list_img));
            gv.setVisibility(View.VISIBLE);
        }
        // Taken before setText so the watcher sees the fill text equal to lastAnswer and does not
        // call changeButton(0).
        lastAnswer = question.getUser_answer();
        List<String> imag_info = info.getImg_info();
        et_daan.setText(info.getUser_answer());
        img_info = new ArrayList<>();
        // In exam mode the analysis block is hidden when hideAnalysis is above zero; outside exam
        // mode it is always hidden.
        if (isExam) {
            if (hideAnalysis > 0) {
                ll_jiexi.setVisibility(View.GONE);
            } else {
                ll_jiexi.setVisibility(View.VISIBLE);
            }
            et_daan.setFocusable(false);
        } else {
            ll_jiexi.setVisibility(View.GONE);
            et_daan.setFocusable(true);
        }
        // Saved image paths are decoded one by one; without any, a freshly created list receives
        // only the add-picture placeholder, which keeps the grid clickable.
        if (imag_info != null) {
            for (String string : imag_info) {
                Bitmap bm = getimage(string);
                img_info.add(bm);
            }
        } else {
            if (img_info.size() == 0) {
                img_info.add(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_add));
            }
        }

        adapter = new MyGridViewAdapter();
        gv_img.setAdapter(adapter);
        tv_answer.setText("参考答案: " + info.getQuestion_answer());
        // A user_quest of -1 or less disables the label and shows the not-graded text; 0 or more
        // enables it and shows the question's score.
        if (user_quest > -1) {
            tv_isright.setEnabled(true);
            tv_isright.setText("本题得分：" + question.getUser_score());
        } else {
            tv_isright.setEnabled(false);
            tv_isright.setText("未批阅!");
        }

        tv_guide.setText("题目解析: " + info.getQuestion_qsn_guide());

    }


    /**
     * Returns a placeholder drawable at its own intrinsic size for every image, so the text lays
     * out without loading anything, while the real address is recorded.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (list_img == null) {
                list_img = new ArrayList<>();
            }
            // A source without "http" is treated as relative and prefixed with the app host; one
            // containing it is kept as is.
            list_img.add(!(source.contains("http")) ? (ChuYouApp.getHost() + source) : source);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.bai);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;

        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any cell, the placeholder included, opens the picker with request code 1, the code
        // onhjActivityResult checks.
        if (!isExam) {
            ((Activity) mContext).startActivityForResult(new Intent(mContext, MultiplePicturesActivity.class), 1);
            return;
        }

    }

    public void onhjActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // The picked paths are decoded and appended, one upload is started per path, and the
        // latest selection is appended to the question's image list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<String> imgageList_s = (ArrayList<String>) data.getSerializableExtra("imgageList");
            mInflater = LayoutInflater.from(mContext);

            // getimage may return null for an unreadable file, and that null is still appended.
            for (int i = 0; i < imgageList_s.size(); i++) {
                Bitmap bm = getimage(imgageList_s.get(i));
                img_info.add(bm);
            }
            // An empty selection starts no upload.
            if (imgageList_s.size() != 0) {
                post_imgs(imgageList_s);
            }
            adapter.notifyDataSetChanged();
            ArrayList<String> allImgs = new ArrayList<>();
            if (info.getImg_info() != null) {
                allImgs.addAll(info.getImg_info());
            }
            allImgs.addAll(imgageList_s);
            info.setImg_info(allImgs);
        }
    }

    class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // In exam mode the count is the attachment-id count, with an exception such as a null
            // list printed and treated as 0; otherwise it is the bitmap count.
            int i=0;
            if (isExam) {
                try {
                    i = info.getAttach_id().size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (img_info != null) {
                    i = img_info.size();
                }
            }
            return i;
        }

        @Override
        public String getItem(int position) {
            // Reads attachment ids regardless of mode; getView only calls it in exam mode, where
            // positions come from that list.
            return info.getAttach_id().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // The ImageView is stored as the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.img_adapter_item2, null);
                iv = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(iv);
            } else {
                iv = (ImageView) convertView.getTag();
            }
            if (isExam) {
                ImageLoaderUtils.displayImage(iv, getItem(position));
            } else {
                iv.setImageBitmap(img_info.get(position));
            }
            return convertView;
        }
    }


    /**
     * 显示输入法评论框
     */
    private Dialog showInputComment(Context activity, CharSequence hint) {
        // The translucent no-title theme lets the dialog cover the screen over the fragment.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_edit_wirte);
        // Tapping the container around the input dismisses without copying the text back.
        dialog.findViewById(R.id.input_comment_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText input = (EditText) dialog.findViewById(R.id.input_comment);
        input.setText(hint);
        // Places the cursor after the existing text; an empty hint is skipped.
        if (hint.length() > 0) {
            input.setSelection(hint.length());
        }

        TextView btn = (TextView) dialog.findViewById(R.id.btn_publish_comment);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing into et_daan fires its watcher, so the published text also reaches info.
                ZhuGuanTi.this.et_daan.setText(input.getText().toString());
                if (input.getText().length() > 0)
                    ZhuGuanTi.this.et_daan.setSelection(input.getText().length());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // Reads the container's on-screen position 300 ms after show, once layout has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                View input_comment_container = dialog.findViewById(R.id.input_comment_container);
                input_comment_container.getLocationOnScreen(location);
            }
        }, 300);
        return dialog;
    }

    /**
     * 上传图片
     */
    public void post(RequestParams params, String path) {
        // A new client per call, so several uploads can run at the same time.
        AsyncHttpClient client = new AsyncHttpClient();
        progressDialog.show();
        // The upload address is the configured image endpoint followed by the current token
        // string.
        String url = MyConfig.TEST_POST_IMG() + Utils.getTokenString(mContext);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed upload leaves attach_id unchanged, so that picture has no id.
                progressDialog.dismiss();
                Toast.makeText(mContext, "服务器繁忙，请稍后...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                Log.i("info_img_id", responseString);
                GetImg getImg = new GetImg();
                Gson gson = new Gson();
                getImg = gson.fromJson(responseString, GetImg.class);
                // Each successful response appends that response's data to the question's
                // attachment ids.
                ArrayList<String> ids = new ArrayList<>();
                if (info.getAttach_id() != null) {
                    ids.addAll(info.getAttach_id());
                }
                if (getImg.getData() != null) {
                    ids.addAll(getImg.getData());
                }
                info.setAttach_id(ids);
            }
        });
    }


    public void post_img(String imagePath) {
        RequestParams params = new RequestParams();
        File file = new File(imagePath);
        // If the file is missing, the exception is printed and the request is still posted without
        // the "face" part.
        params.put("type", 1);
        try {
            params.put("face", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(params, imagePath);
    }

    /**
     * Uploads start back to back without waiting, so ids are appended in the order the responses
     * arrive, not the order of the paths.
     */
    public void post_imgs(ArrayList<String> imgageList_s) {
        for (int i = 0; i < imgageList_s.size(); i++) {
            post_img(imgageList_s.get(i));
        }
    }

    /**
     * 根据路径获取bitmap
     */
    private Bitmap getimage(String srcPath) {
        // The first decode with inJustDecodeBounds reads only the size into outWidth and
        // outHeight.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true; // 开始读入图片，此时把options.inJustDecodeBounds
        // 设为true
        BitmapFactory.decodeFile(srcPath, newOpts); // 此时返回的bitmap为null
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Scaling uses the longer side against a 480 by 800 box. For example, 1920x1080 gives
        // 1920/480 = 4, 1080x1920 gives 1920/800 = 2, and 800x800 gives (int)1.66 = 1, meaning no
        // scaling.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放 
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;

        newOpts.inSampleSize = be;// 设置缩放比例 

        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了 
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // A file that cannot be decoded yields null here instead of reaching compressImage.
        if (bitmap1 == null) {
            return null;
        }
        return compressImage(bitmap1);// 压缩好比例大小后再进行质量压缩

    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the bytes are at most 100 KB, then
     * decodes those bytes, so the result carries the JPEG loss.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
        int options = 100;

        // The first pass inside the loop re-encodes at quality 100, then 90, 80 and so on, each
        // pass starting from the full bitmap. For example, 250 KB at 100 leads to a pass at 100,
        // then one at 90 if the size is still over 100 KB.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos 
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10 
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中 
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片 

        return bitmap;

    }
}
