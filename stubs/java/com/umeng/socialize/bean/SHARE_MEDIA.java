// Stand-in for UMeng social SDK 6 SHARE_MEDIA (SDK not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, MORE
}
