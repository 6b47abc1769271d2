/*
 * Queue entry map whose equality is decided only by the BaseCallable under FIXED_BASECALLABLE_KEY;
 * other keys are ignored and maps of another class never match.
 */
package com.huawei.android.cg.request.task;

import java.util.HashMap;

public final class FixedParamMap extends HashMap<String, Object> {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (((BaseCallable) ((FixedParamMap) o).get("FIXED_BASECALLABLE_KEY")).equals((BaseCallable) get("FIXED_BASECALLABLE_KEY"))) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
