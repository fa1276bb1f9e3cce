/*
 * Reuses the online test list of MoreOnlineTestActivity by overriding two hooks: isMy returns
 * true, and userExam adds filter parameters for the current user.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.MoreOnlineTestActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

/**
 * 我的考试：与在线考试列表相同，只列出本人参加过的考试（user_exam=1）
 */
public class OwnerMoreOnlineTestActivity extends MoreOnlineTestActivity {

    @Override
    protected boolean isMy() {
        return true;
    }

    @Override
    protected String userExam() {
        // For stored uid 7 this returns "&user_exam=1&uid=7". A missing uid gives uid=0.
        return "&user_exam=1&uid=" + PreferenceUtil.getInstance(this).getInt("uid", 0);
    }
}
