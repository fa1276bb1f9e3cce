/*
 * Screen with no title bar that shows a list, a back control and a text view, and registers itself
 * as both the click listener and the item-click listener. The views are looked up once in
 * initView, right after the layout is set.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.IM;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

public class ActivityIMChatList extends Activity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
	
	
	
	private TextView te_wu,back_btn;
	private ListView list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_im_chat_list);
		initView();
	}

	private void initView() {
		// These ids must exist in activity_im_chat_list, or the lookups return null and the
		// listener calls below fail.
		te_wu = (TextView) findViewById(R.id.te_wu);
		back_btn = (TextView) findViewById(R.id.back_btn);
		list = (ListView) findViewById(R.id.list);
		
		// The activity itself is the listener, so back taps land in onClick and row taps in
		// onItemClick.
		back_btn.setOnClickListener(this);
		list.setOnItemClickListener(this);
		
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
