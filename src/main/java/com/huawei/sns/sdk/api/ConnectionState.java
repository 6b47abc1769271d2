package com.huawei.sns.sdk.api;

/**
 * Connection连接状态。
 * @hide
 */
enum ConnectionState
{
    /**
     *Connection断开连接。
     */
    DISCONNECT,
    /**
     *Connection建立连接。
     */
    CONNECTED,
    /**
     *Connection绑定中。
     */
    CONNECTING
}
