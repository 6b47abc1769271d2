package com.huawei.walletapi.logic;

import android.content.Context;

/**
 * 查询参数类
 */
public class QueryParams {
	
	private String userId;
	private String accessToken;
	private String accountId;
	private Context context;

    /**
     * 构造方法
     */  
	public QueryParams() {
		
	}
	
    /**
     * 构造方法
     * @param userId 应用的用户id，用于校验用户身份
     * @param accessToken 校验用户会话Token
     * @param accountId 用户帐号中心ID
     * @param context 上下文环境
     */  
	public QueryParams(String userId, String accessToken,String accountId,Context context) {
		this.userId = userId;
		this.accessToken = accessToken;
		this.accountId = accountId;
		// Only the application context is kept, so holding these params does not keep an activity
		// alive. A null context leaves the field null, which queryWalletInfo rejects.
		if (context != null)
		{
			this.context = context.getApplicationContext();
		}
	}
	
    /**
     * 获取用于校验用户的token
     */  
	public String getAccessToken() {
		return accessToken;
	}
	
    /**
     * 获取帐号中心id
     */  
	public String getAccountId() {
		return accountId;
	}

    /**
     * 获取上下文环境
     */  
	public Context getContext() {
		return context;
	}

    /**
     * 获取用户身份id
     */  
	public String getUserId() {
		return userId;
	}

    /**
     * 设置用于校验用户的token
     * @param accessToken 校验用户会话Token
     */  
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
    /**
     * 设置帐号中心id
     * @param accountId 用户帐号中心ID
     */  
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
    /**
     * 设置上下文环境
     * @param context 上下文环境
     */  
	public void setContext(Context context) {
		// Passing null is ignored and keeps the previous context rather than clearing it.
		if (context != null) 
		{
			this.context = context.getApplicationContext();
		}
		
	}
	
    /**
     * 设置用户身份id
     * @param userId 应用的用户id，用于校验用户身份
     */  
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
