/*
 * Shows a list of image URLs as image views and opens BigNetImageActivity with the tapped image's
 * URL.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.BigNetImageActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{

    private ArrayList<String> list_img;
    private Context mContext;

    public ImageAdapter(Context context, ArrayList<String> img_list){
        mContext = context;
        list_img = img_list;
    }

    @Override
    public int getCount() {

        // A null list is replaced by an empty one here, so the adapter reports zero items instead
        // of throwing.
        if (list_img == null)
            list_img = new ArrayList<>();

        return list_img.size();
    }

    @Override
    public String getItem(int i) {
        return list_img.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ImageView iv;

        if (view == null){
            view = View.inflate(mContext, R.layout.img,null);
            iv = (ImageView) view.findViewById(R.id.iv);
            // The tag holds the ImageView itself, since it is the only view each row needs.
            view.setTag(iv);

        }else{
            iv = (ImageView)view.getTag();
        }

        ImageLoaderUtils.displayImage(iv, getItem(i));

        // i is final so the click listener can read it. The URL is looked up again through getItem
        // at click time and passed as the url extra.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BigNetImageActivity.class);
                intent.putExtra("url", getItem(i));
                mContext.startActivity(intent);
            }
        });

        return view;
    }
}
