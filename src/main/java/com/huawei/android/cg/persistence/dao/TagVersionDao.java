/*
 * Reads the tag version stored in the tagversioninfo table. queryVersion runs a query with no
 * arguments through the inherited queryEntities, and toEntity turns each row into a
 * TagVersionInfo. If there are several rows the last one is kept, and if there are none the result
 * is null.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.TagVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class TagVersionDao extends DbOperator
{

    @Override
    final Object toEntity(Cursor cursor)
    {
        // Only column 0, tversion, is read, and it is read as a string.
        TagVersionInfo tVersionInfo = new TagVersionInfo();
        tVersionInfo.setTagVersion(cursor.getString(0));
        return tVersionInfo;
    }

    public final TagVersionInfo queryVersion()
    {
        TagVersionInfo tagVersionInfo = null;
        String sql = "SELECT tversion FROM  tagversioninfo ";
        ArrayList<TagVersionInfo> tagVersionInfos = queryEntities(sql, null);
        if (tagVersionInfos != null)
        {
            // Keeps the last row
            Iterator<TagVersionInfo> localIterator = tagVersionInfos.iterator();
            while (localIterator.hasNext())
            {
                tagVersionInfo = localIterator.next();
            }
        }
        return tagVersionInfo;
    }

}
