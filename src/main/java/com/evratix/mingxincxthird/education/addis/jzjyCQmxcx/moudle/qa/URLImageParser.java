package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html.ImageGetter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.ImgDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;

public class URLImageParser implements ImageGetter {  
	 private Context mContext;  
	 private TextView mTextView;  
	 public URLImageParser(Context context,TextView textview) {  
	  mContext = context;  
	  mTextView = textview;  
	 }  
	 
	 @Override  
	 public Drawable getDrawable(String source) {  
		 if(!(source.startsWith("http://")||source.startsWith("https://"))){
			 String domain = mContext.getResources().getStringArray(
						R.array.site_url)[0];
				domain = "http://" + domain + "/";
				source = domain+source;
		 }
	  final URLDrawable urlDrawable = new URLDrawable();  
	  NetComTools.getInstance(mContext).getNetImage(source,  
	    new ImgDataListener() {  
	     @Override  
	     public void OnReceive(Bitmap bitmap) {  
	      // set the correct bound according to the result from HTTP call  
	      urlDrawable.bitmap = bitmap;  
	      // Bounds take the bitmap's pixel size; until then the drawable has no bounds set.
	      urlDrawable.setBounds(0, 0, 0 + urlDrawable.bitmap.getWidth(), 0 + urlDrawable.bitmap.getHeight());  
	      // redraw the image by invalidating the container 
	      mTextView.invalidate();  
	      // Setting the same text again makes the TextView lay out the spans anew so the image
	      // gets its new size.
	      mTextView.setText(mTextView.getText()); 
	     }
	     @Override  
	     public void OnError(String error) {  
	     }
	    });  
	  // Returned before the download finishes and filled in later by the callback.
	  return urlDrawable;  
	 }  
	}
