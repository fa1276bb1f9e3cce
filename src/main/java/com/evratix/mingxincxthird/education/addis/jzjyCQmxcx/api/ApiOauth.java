package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.VerifyErrorException;

public interface ApiOauth {
	
	String MOD_NAME = "Login";
	String AUTHORIZE = "login";
	String REQUEST_ENCRYP = "request_key";
	String REGISTER = "register";

	/**
	 * 登录认证授权
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 * @throws ApiException
	 * @throws UserDataInvalidException 
	 * @throws VerifyErrorException 
	 * @throws PackageManager.NameNotFoundException 
	 */
	User authorize(String username, String pwd,int oauth_type,Context mContext) throws ApiException,UserDataInvalidException, VerifyErrorException, PackageManager.NameNotFoundException;
	
	/**
	 * 请求加密KEY
	 * @return
	 * @throws ApiException 
	 */
	Api.Status requestEncrypKey() throws ApiException;
	
	
	/**
	 * 用户信息注册
	 * @param data
	 * @return
	 * @throws ApiException 
	 */
	int register(Object data) throws ApiException;
	
	/**
	 * 发送手机验证码
	 * @param phone  手机号码 
	 * @param act	动作标志
	 * @return  返回发送验证信息
	 * @throws ApiException 
	 * @throws UserDataInvalidException 
	 * @throws VerifyErrorException 
	 */
	String sendCode(String phone,String act) throws ApiException, VerifyErrorException, UserDataInvalidException;
}
