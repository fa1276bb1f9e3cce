/*
 * Reuses the AskCommentActivity screen for a single answer. readExtras fills the inherited fields
 * from the launching Intent and builds the address of the reply list. The overrides supply the
 * like address, the reply address and the test for a successful reply. Every address reads the id,
 * and the list and reply addresses also read the wid, that readExtras has set.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.AskCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答详情：一条回答、它下面的回复列表和回复输入框（界面同课程提问详情）。
 */
public class QaSecondDetailsActivity extends AskCommentActivity {
	private String wid;

	/**
	 * 读取回答的内容（QaDetailsActivity 传入），并给出回复列表的地址
	 */
	@Override
	protected void readExtras() {
		id = getIntent().getStringExtra("id");
		wid = getIntent().getStringExtra("wid");
		userName = getIntent().getStringExtra("name");
		askDescription = getIntent().getStringExtra("contents");
		askTitle = "回答详情";
		strtime = getIntent().getStringExtra("time");
		zan = parseZan(getIntent().getStringExtra("zan_count"));
		askCommentCount = getIntent().getStringExtra("comment_count");
		userFace = getIntent().getStringExtra("photo");
		path = MyConfig.APPEND_SECOND_COMMENT() + Utils.getTokenString(this) + "&id=" + id + "&wid=" + wid;
	}

	/** 回答点赞的地址 */
	@Override
	protected String zanUrl() {
		return MyConfig.QA_PD_ZAN() + Utils.getTokenString(this) + "&id=" + id;
	}

	/** 回复回答的地址 */
	@Override
	protected String replyUrl(String content) {
		return MyConfig.ADD_SECOND_COMMENT() + Utils.getTokenString(this) + "&id=" + id + "&wid=" + wid + "&content=" + content;
	}

	@Override
	protected boolean replied(JSONObject jsonObject) throws JSONException {
		// A reply counts as sent only when code is 0 and data is true. A missing code throws
		// JSONException. A missing data value reads as false.
		return jsonObject.getInt("code") == 0 && jsonObject.optBoolean("data");
	}
}
