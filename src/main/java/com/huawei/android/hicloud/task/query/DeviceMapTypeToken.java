/*
 * Gson type token for a map from strings to lists of string-to-string maps; it keeps the
 * QueryTaskHost that created it.
 */
package com.huawei.android.hicloud.task.query;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

final class DeviceMapTypeToken extends TypeToken<Map<String, ArrayList<Map<String, String>>>> {
    final QueryTaskHost owner;

    DeviceMapTypeToken(QueryTaskHost host) {
        this.owner = host;
    }
}
