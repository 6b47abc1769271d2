/*
 * Stores and reads the fversion value in the fversioninfo table through FVersionInfo objects;
 * reads map each row with readRow via queryList.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class FVersionDao extends BaseDao {
    public final void insertVersion(FVersionInfo fVersionInfo) {
        if (fVersionInfo != null) {
            // INSERT OR IGNORE leaves the table unchanged when the row would break a constraint,
            // so changing a stored value needs updateVersion.
            execSQL("INSERT OR IGNORE INTO  fversioninfo(fversion) VALUES(?)", new String[]{fVersionInfo.getFversion()});
        }
    }

    public final void updateVersion(FVersionInfo fVersionInfo) {
        if (fVersionInfo != null) {
            // With no WHERE clause this overwrites fversion in every row, and it does nothing when
            // the table is empty.
            execSQL("UPDATE fversioninfo SET fversion= ? ", new String[]{fVersionInfo.getFversion()});
        }
    }

    // Returns the last stored row, or null when there is none.
    public final FVersionInfo queryVersion() {
        ArrayList queryList = queryList("SELECT fversion FROM  fversioninfo ", null);
        FVersionInfo fVersionInfo = null;
        if (queryList != null) {
            Iterator it = queryList.iterator();
            while (it.hasNext()) {
                fVersionInfo = (FVersionInfo) it.next();
            }
        }
        return fVersionInfo;
    }

    @Override
    final Object readRow(Cursor cursor) {
        FVersionInfo fVersionInfo = new FVersionInfo();
        fVersionInfo.setFversion(cursor.getString(0));
        return fVersionInfo;
    }
}
