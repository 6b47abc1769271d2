/*
 * Reads the stored fversion value from the fversioninfo table and maps each row's single column
 * into an FVersionInfo.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class FVersionInfoDao extends DbOperator {
    @Override
    final Object toEntity(Cursor cursor) {
        FVersionInfo fVersionInfo = new FVersionInfo();
        fVersionInfo.setFversion(cursor.getString(0));
        return fVersionInfo;
    }

    // Returns the last stored version row, or null if none.
    public final FVersionInfo queryLatestVersion() {
        FVersionInfo fVersionInfo = null;
        // The query has no WHERE or ORDER BY, so when there are several rows, the one kept by the
        // loop depends on the database's row order and not on the version value.
        ArrayList<FVersionInfo> arrayList = queryEntities("SELECT fversion FROM  fversioninfo ", null);
        if (arrayList != null) {
            Iterator<FVersionInfo> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                fVersionInfo = iterator.next();
            }
        }
        return fVersionInfo;
    }
}
