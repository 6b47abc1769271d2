/*
 * Gson type token that buildRecordList uses to parse the getattr reply into a map from strings to
 * lists of string-to-string maps; it keeps the creating task.
 */
package com.huawei.android.hicloud.task.query;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

final class RecordMapTypeToken extends TypeToken<Map<String, ArrayList<Map<String, String>>>> {
    final AutoRecordingQueryTask owner;

    RecordMapTypeToken(AutoRecordingQueryTask autoRecordingQueryTask) {
        this.owner = autoRecordingQueryTask;
    }
}
