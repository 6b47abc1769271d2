/*
 * Backs the store with a HashMap that is created only on the first put, so until then get returns
 * null and entries returns an empty set.
 */
package com.huawei.android.hicloud.backup.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MapKeyValueStore extends KeyValueStore {
    private HashMap<String, Object> values;

    @Override
    public final Object get(String key) {
        if (this.values != null) {
            return this.values.get(key);
        }
        return null;
    }

    @Override
    public final KeyValueStore put(String key, Object data) {
        if (this.values == null) {
            this.values = new HashMap<String, Object>();
        }
        this.values.put(key, data);
        return this;
    }

    public final Set<Map.Entry<String, Object>> entries() {
        // The HashMap entry set is backed by the map, so changes made through it change the store.
        return this.values != null ? this.values.entrySet() : Collections.<Map.Entry<String, Object>>emptySet();
    }
}
