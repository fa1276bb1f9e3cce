/*
 * Binds a list of Letter objects to rows showing the sender's photo, name, time and message text,
 * with bracketed tokens in the text turned into expression images by ExpressionUtil. The list
 * comes from the constructor or setList, and the Handler from setHandler. Tapping a row's delete
 * label opens a confirmation dialog. Its positive button sends a delete request carrying the
 * letter's list id and passes whatever Handler was last set to NetDataHelper. The adapter itself
 * removes no row.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Letter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ExpressionUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

public class LetterListAdapter extends BaseAdapter{
    
    private Context mContext;
    private ArrayList<Letter> data;
    private Handler handler;
    /**
     * Leaves data null, so setList must be called before the list view asks for getCount.
     */
    public LetterListAdapter(Context context){
    	mContext=context;
    }
    public LetterListAdapter(Context context,ArrayList<Letter> data){
    	mContext=context;
    	this.data=data;
    }
    /**
     * Empties the old list in place unless it is the same instance, which also clears it for any
     * other holder; the caller still calls notifyDataSetChanged to redraw.
     */
    public void setList(ArrayList<Letter> list){
    	if(data!=null && data!=list){
    		data.clear();
    	}
    	data=null;
    	this.data=list;
    }
    public void setHandler(Handler handler){
    	this.handler=handler;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each letter's list id rather than its position.
        return data.get(position).getList_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	
    	ViewHolder holder;
    	// A row is inflated only when no recycled view is offered; a recycled row reuses the
    	// ViewHolder kept in its tag, so findViewById runs once per row view.
    	if(view==null) {
    		holder = new ViewHolder();
    		view = LayoutInflater.from(mContext).inflate(R.layout.my_letter_list_item, null);
    		
    		holder.user_photo=(ImageView)view.findViewById(R.id.user_photo);
    		holder.user_name=(TextView)view.findViewById(R.id.user_name);
    		holder.have_msg=(ImageView)view.findViewById(R.id.have_msg);
    		holder.msg_contents=(TextView)view.findViewById(R.id.msg_contents);
    		holder.time=(TextView)view.findViewById(R.id.time);
    		holder.del=(TextView)view.findViewById(R.id.del);
    		view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
    	
    	Letter letter=data.get(position);
    	// A null entry leaves a recycled row showing the contents it had before.
    	if(letter!=null){
    		
    		Log.i("time", ""+letter.getCtime());
    		holder.time.setText(letter.getCtime());
    		holder.user_name.setText(letter.getUser_name());
    		String faceString = letter.getContent(); 
    		 try {
    			
    		  // The pattern matches tokens such as [smile_01]: 1 to 11 lowercase letters, an
    		  // underscore and two digits inside square brackets. A null content throws
    		  // NullPointerException at faceString.length(), and the catch then shows an empty
    		  // message.
    		  SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, faceString, 
    		    "\\[[a-z]{1,11}_\\d\\d\\]", faceString.length()); 
    		  holder.msg_contents.setText(spannableString); 
    		 
    		 } catch (NullPointerException e) { 
    		 
    		  e.printStackTrace(); 
    		  holder.msg_contents.setText(""); 
    		 } 
    		ImageLoaderUtils.displayImage(holder.user_photo, letter.getUser_photo());
    		// A fresh listener is attached on each bind so a recycled row deletes the letter it
    		// now shows, not an earlier one.
    		holder.del.setOnClickListener(new LetterList(letter.getList_id()));
    	}
        
        return view;
    }
    
    /**
     * The position field holds the letter's list id, not a row position; it is sent as the ids
     * parameter.
     */
    private class LetterList implements View.OnClickListener{
    	private int position=0;
    	public LetterList(int position){
    		this.position=position;
    	}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.del:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
				builder.setTitle("警告");  
				builder.setMessage("确认删除吗?");  
				builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {
					// The URL is the delete endpoint, then the token string, then &ids=<list id>;
					// for list id 42 it ends in &ids=42.
					String path  = MyConfig.OWNER_PRIVATE_LETTER_DEL()
							+ Utils.getTokenString(mContext);
							path = path + "&ids="+position;
					Log.i("私信删除 url:", path);
					NetDataHelper.getJSONBoolean(mContext, handler,path, true);
				}  
				});  
				builder.setNegativeButton("取消", null);
				builder.show(); 
				break;

			default:
				break;
			}
		}
    	
    }
    protected class ViewHolder{
    	public ImageView user_photo;//用户头像
    	public TextView user_name;
    	public ImageView have_msg;
    	public TextView msg_contents;
    	public TextView time;
    	public TextView del;
    }
}
