/*
 * Callback that receives the outcome of a wallet information query.
 */
package com.huawei.walletapi.logic;

/**
 * 查询结果回调
 */
public interface IQueryCallback {
    public void onQueryResult(ResponseResult result);
}
