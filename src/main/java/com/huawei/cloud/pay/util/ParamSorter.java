/*
 * The map is copied into a TreeMap, so pairs come in natural key order. For example, {b=2, a=1,
 * c=null} gives "a=1&b=2", and an empty map gives "".
 */
package com.huawei.cloud.pay.util;

import java.util.Map;
import java.util.TreeMap;

/** Builds the signed text of a pay result: key=value pairs sorted by key, joined by '&', null values left out. */
public final class ParamSorter {
    private ParamSorter() {
    }

    public static String buildSortedParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // The separator goes before every written pair except the first, so a skipped null
            // never leaves a leading or doubled "&".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
