/*
 * Holds string constants for three network states: no network, mobile data and Wi-Fi.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global;

/**
 * 
 * 全局变量
 * 
 */
public class ALL_NUM {
	public static final String NETWORK_NO = "NETWORK_NO_ISNO";// 没有网络
	public static final String NETWORK_OK_ISMOBILE = "NETWORK_OK_ISMOBILE";// 是移动网络
	public static final String NETWORK_OK_ISWIFI = "NETWORK_OK_ISWIFI";// 是wifi网络
}
