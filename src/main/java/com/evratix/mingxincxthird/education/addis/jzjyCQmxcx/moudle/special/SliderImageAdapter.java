/*
 * Pages through images given as URLs in a ViewPager. Each page is a LinearLayout holding an
 * ImageView that NetComTools fills asynchronously, with a default image if loading fails, and an
 * optional PlayListener receives each bitmap as it arrives. getCount and instantiateItem read
 * images and mContext, which only the String[] constructor sets.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.ImgDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;

import java.util.ArrayList;

public class SliderImageAdapter extends PagerAdapter {
    String[] images;
    ArrayList<View> imageViews;
    private PlayListener mPlayListener = null;
    
    public void setPlayListener(PlayListener playListener) {
    	this.mPlayListener = playListener;
    }
    
    private Context mContext;

    public SliderImageAdapter(ArrayList<View> imageViews) {
        this.imageViews = imageViews;
    }

    public SliderImageAdapter(String[] img,Context context) {
        images = img;
        mContext = context;
    }

    @Override
    public int getCount() {
        return images.length;
        
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so comparing
        // identities is enough.
        return view == object;
    }
    
    public interface PlayListener {
    	public void OnPlay(Bitmap bitmap);
    }


    @Override
    public Object instantiateItem(View container, int position) {
        LinearLayout ly = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView iv = new ImageView(mContext);
        String url = images[position];
        
        NetComTools.getInstance(mContext).getNetImage(url, new ImgDataListener() {
			
			@Override
			public void OnReceive(Bitmap bitmap) {
				iv.setImageBitmap(bitmap);
				// The listener is read when the bitmap arrives, so a listener set after a page was
				// created still receives that page's image.
				if(mPlayListener != null){
					mPlayListener.OnPlay(bitmap);
				}
			}
			
			@Override
			public void OnError(String error) {
				iv.setImageResource(R.mipmap.my_default_photo);
			}
		});
        
        
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        ly.addView(iv, layoutParams);
        ((ViewPager) container).addView(ly);

        // This layout is the page key that destroyItem later receives and removes.
        return ly;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
