/*
 * Lets the user pick any number of images from the device's media store and returns their file
 * paths. onCreate loads every image path into allPaths before the grid adapter is created, so the
 * grid and the empty-state text see the full list. Each tap toggles a path in checkedPaths, which
 * the adapter reads to tick each cell. Confirming returns checkedPaths as "imgageList" with
 * RESULT_OK; back returns RESULT_CANCELED with no data.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 多图选择：列出相册图片，勾选后返回本地路径列表（"imgageList"）
 */
public class MultiplePicturesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gv_pictures;
    private TextView tv_confirm;
    private TextView tv_wu;
    private ArrayList<String> allPaths = new ArrayList<String>();
    /**
     * Kept in tap order, so the result lists pictures in the order they were picked, not in
     * gallery order.
     */
    private ArrayList<String> checkedPaths = new ArrayList<String>();
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multiple_pictures);
        gv_pictures = (GridView) findViewById(R.id.gv_pictures);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_wu = (TextView) findViewById(R.id.tv_wu);
        findViewById(R.id.title_back).setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        loadPictures();
        adapter = new PictureAdapter();
        gv_pictures.setAdapter(adapter);
        gv_pictures.setOnItemClickListener(this);
        tv_wu.setVisibility(allPaths.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 按添加时间倒序读取相册中的图片路径
     */
    private void loadPictures() {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, which is why the path is read at index 0.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        allPaths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException when storage permission is missing, leaves
            // allPaths with whatever was read so far, possibly nothing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_confirm:
                Intent data = new Intent();
                data.putExtra("imgageList", checkedPaths);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = allPaths.get(position);
        // Matching is by path string, so a path listed twice in allPaths is ticked or unticked in
        // both cells at once.
        if (checkedPaths.contains(path)) {
            checkedPaths.remove(path);
        } else {
            checkedPaths.add(path);
        }
        // The label shows the count, e.g. three picks read "完成(3)"; with none the number is
        // dropped.
        tv_confirm.setText(checkedPaths.size() > 0 ? "完成(" + checkedPaths.size() + ")" : "完成");
        // Redraws the grid so the toggled cell's checkbox matches checkedPaths.
        adapter.notifyDataSetChanged();
    }

    class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused as they are, so the image and the checkbox below must
                // be set on every call.
                convertView = View.inflate(MultiplePicturesActivity.this, R.layout.item_multiple_picture, null);
            }
            String path = allPaths.get(position);
            ImageLoaderUtils.displayImage((ImageView) convertView.findViewById(R.id.iv_picture), "file://" + path);
            ((CheckBox) convertView.findViewById(R.id.cb_picture)).setChecked(checkedPaths.contains(path));
            return convertView;
        }
    }
}
