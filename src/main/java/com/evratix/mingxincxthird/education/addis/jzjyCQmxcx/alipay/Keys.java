package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.alipay;

/**
 * 密钥
 */

public final class Keys {
	//合作身份者ID
    public static String DEFAULT_PARTNER = "";
	
	//签约的支付宝帐号
    public static String DEFAULT_SELLER = "";
 
	//商户私钥
    public static String PRIVATE = "";
}
