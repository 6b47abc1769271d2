/*
 * Wraps only the Meta of a Chal element, whose format and type describe the requested
 * authentication.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * A Chal element: the authentication the server asks for.
 */
public class Challenge {
    private MetaInfo meta;

    public MetaInfo getMeta() {
        return meta;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }
}
