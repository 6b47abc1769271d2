/*
 * Gson TypeToken capturing Map<String, ArrayList<Map<String, String>>>, so SpaceDetailsTask can
 * parse the directory attribute reply through getType().
 */
package com.huawei.android.hicloud.task.cloudops;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gson type of the directory attribute response.
 */
final class ServerDirListType extends TypeToken<Map<String, ArrayList<Map<String, String>>>> {
    final SpaceDetailsTask outer;

    ServerDirListType(SpaceDetailsTask task) {
        this.outer = task;
    }
}
