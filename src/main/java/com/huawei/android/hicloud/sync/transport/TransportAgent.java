/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.huawei.android.hicloud.sync.transport;

public interface TransportAgent {

}
