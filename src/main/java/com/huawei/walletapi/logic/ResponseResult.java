/*
 * Read-only holder for a wallet query outcome: a string return code to compare against the QUERY_*
 * constants, plus the hCoin and balance amounts. Code "0" is success and the negative codes name
 * failure kinds. It is built either with a code alone, as for parameter errors, or with a code and
 * both amounts.
 */
package com.huawei.walletapi.logic;

/**
 * 查询结果返回类，包含查询结果和查询到的数据
 */
public class ResponseResult {
    /*查询到结果*/
	public static final String QUERY_SUCCESS = "0";
    /*服务端返回错误*/
	public static final String QUERY_FAIL = "-1";
    /*请求超时*/
	public static final String QUERY_ERROR_TIMEOUT = "-2";
    /*参数异常*/
	public static final String QUERY_ERROR_PARAMS = "-3";
    /*JSON异常*/
	public static final String QUERY_ERROR_JSON = "-4";
    /*IO异常*/
	public static final String QUERY_ERROR_IO_EXCEPTION = "-5";
    /*TOKEN校验失败*/
	public static final String QUERY_ERROR_TOKEN = "-6";
	/**
	 * Compare with equals against the QUERY_* constants, since the code is a String and not a
	 * number.
	 */
	private String returnCode;  // 请求返回值
	private float hCoin;        // 红包余额
	private float balance;      // 余额

    /**
     * 构造方法
     */  
	public ResponseResult(String returnCode) {
		// hCoin and balance stay at 0.0f here, so a caller must check the return code before
		// reading them; an amount of 0 alone does not show an empty wallet.
		this.returnCode = returnCode;
	}

    /**
     * 构造方法
     */  
	public ResponseResult(String returnCode, float hCoin,float balance) {
		this.returnCode = returnCode;
		this.hCoin = hCoin;
		this.balance = balance;
	}

    /**
     * 获取查询到的余额
     */  
	public float getBalance() {
		return balance;
	}
    
    /**
     * 获取查询结果
     */  
	public String getReturnCode() {
		return returnCode;
	}

    /**
     * 获取红包奖励金额
     */  
	public float gethCoin() {
		return hCoin;
	}
}
