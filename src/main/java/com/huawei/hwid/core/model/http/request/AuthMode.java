/*
 * Two verification choices: a password or an auth code.
 */
package com.huawei.hwid.core.model.http.request;

/**
 * How CheckIdentityActivity verifies the user: by password or by an SMS or email auth code.
 */
public enum AuthMode {
    PASSWORD,
    AUTHCODE
}
