/*
 * Binds a user's comments into list rows and lets each row delete its comment on the server.
 * getView reuses row views through a ViewHolder stored as the view's tag. It renders the comment
 * body as HTML, using an image parser tied to that row's text view. Each time a row is bound, it
 * attaches a fresh listener to the delete text. The listener asks for confirmation, sends the
 * request through NetComTools.getNetJson and, on success, removes the comment from the backing
 * list and refreshes the rows.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.OwnerComment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.URLImageParser;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerCommentListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * setList swaps in the caller's list by reference, so later changes the caller makes to that
	 * list show up here after notifyDataSetChanged.
	 */
	private List<OwnerComment> data = new ArrayList<OwnerComment>();
	private LayoutInflater mInflater;

	public OwnerCommentListAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	/**
	 * When a different list is passed, the current one is emptied before the swap; passing the
	 * same list keeps its contents. Nothing here calls notifyDataSetChanged, so the caller must.
	 */
	public void setList( List<OwnerComment> list){
		if (data != list) {
			data.clear();
		}
		data=list;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the comment's own id, not from its position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder vh = null;
		// Only a fresh inflate looks up the child views; a recycled row reads back the ViewHolder
		// kept in its tag, so each lookup happens once per row view.
		if (view == null) {
			view = mInflater.inflate(
					R.layout.my_comment_list_item, null);
			vh = new ViewHolder();
			vh.user_photo = (ImageView) view
					.findViewById(R.id.user_photo);
			vh.user_name = (TextView) view
					.findViewById(R.id.user_name);
			vh.time = (TextView) view
					.findViewById(R.id.time);
			vh.comment_content = (TextView) view
					.findViewById(R.id.comment_content);
			vh.comment_title = (TextView) view
					.findViewById(R.id.comment_title);
			vh.del_comment=(TextView) view
					.findViewById(R.id.del_comment);
			vh.tv_xxx = (TextView) view.findViewById(R.id.tv_xxx);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		final OwnerComment comment = data.get(position);
		vh.user_name.setText(comment.getComment_user().getUserName());
		String content = comment.getComment_content();
		// URLImageParser gets this row's comment_content view, so images in the HTML are fetched
		// for, and drawn into, the same text view the Spanned is set on.
		Spanned text = Html.fromHtml(content, new URLImageParser(mContext, vh.comment_content), null);
		vh.comment_content.setText(text);
		vh.comment_title.setText(comment.getComment_title());
		vh.time.setText(comment.getCtime());
		ImageLoaderUtils.displayImage(vh.user_photo, comment.getComment_user().getUserFace());
		// A new listener is made on every bind so it carries this row's position and comment; a
		// recycled view drops the listener of its previous row.
		vh.del_comment.setOnClickListener(new OwnerCommentListener(vh, position));
		vh.tv_xxx.setText(comment.getComment_user().getUserName());
		return view;
	}

	/**
	 * Handles one row's delete control. It captures the comment at bind time, so the later removal
	 * targets that object even if positions shift while the request runs.
	 */
	private class OwnerCommentListener implements View.OnClickListener{
		private ViewHolder viewHolder;
		private int position;
		private final OwnerComment comment;

		public OwnerCommentListener(ViewHolder viewHolder, int position) {
			this.viewHolder = viewHolder;
			this.position = position;
			this.comment = data.get(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.del_comment:
					// The URL is the delete endpoint, then the token string, then "&id=" and the
					// comment id; for id 57 it ends in "&id=57". It is built before the dialog, so
					// the confirm button only has to send it.
					final String path= MyConfig.OWNER_COMMET_DEL()+Utils.getTokenString(mContext)+"&id="+data.get(position).getId();
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
					builder.setTitle("警告");
					builder.setMessage("确认删除吗?");
					// Nothing is sent until the user confirms; the negative button has no listener
					// and just closes the dialog.
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delComment(path);
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();

					break;
			}
		}
		private void delComment(String path){
			try {
				// The request is made only when IsNet reports a connection; otherwise the
				// confirmed click has no further effect.
				if (IsNet.isNets(mContext)){
					NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
						@Override
						public void OnReceive(JSONObject object) {
							try {
								// Deletion counts as done only when code is 0, data is not JSON
								// null and data is true; every other case shows the server's msg
								// text. A response missing these keys throws JSONException, which
								// is caught below.
								if (object.getInt("code")==0&&object.get("data")!= JSONObject.NULL){
									if (object.getBoolean("data")==true){
										Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
										// List.remove(Object) removes the captured comment by
										// equals. notifyDataSetChanged then rebinds the rows so
										// the remaining positions close up.
										data.remove(comment);
										notifyDataSetChanged();
									}else {
										Toast.makeText(mContext,object.getString("msg"),Toast.LENGTH_SHORT).show();
									}
								}else {
                                    Toast.makeText(mContext, object.getString("msg"),Toast.LENGTH_SHORT).show();
                                }
							} catch (JSONException e) {
							}
						}

						@Override
						public void OnError(String errorMsg) {

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public class ViewHolder {
		ImageView user_photo;
		TextView user_name;
		TextView time;
		TextView comment_content;
		TextView comment_title;
		TextView del_comment;
		TextView tv_xxx;


	}
}
