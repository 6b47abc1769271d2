/*
 * Builds per-batch summaries of a share's files for paging. Files from sharefileinfo and
 * shareprefileinfo are combined, and a receiver name is attached to each creator.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfoGroup;

import java.util.ArrayList;

public final class FileInfoGroupDao extends DbOperator {
    @Override
    final Object toEntity(Cursor cursor) {
        // Column 1 is ownerid and column 8 is the sharereceiver name, stored as the user ID and
        // the creator nickname; the positions follow the outer select list.
        FileInfoGroup fileInfoGroup = new FileInfoGroup();
        fileInfoGroup.setAlbumID(cursor.getString(0));
        fileInfoGroup.setUserID(cursor.getString(1));
        fileInfoGroup.setCreaterId(cursor.getString(2));
        fileInfoGroup.setBatchId(cursor.getInt(3));
        fileInfoGroup.setBatchCtime(cursor.getLong(4));
        fileInfoGroup.setPhotoNum(cursor.getInt(5));
        fileInfoGroup.setVideoNum(cursor.getInt(6));
        fileInfoGroup.setCreaterAccount(cursor.getString(7));
        fileInfoGroup.setCreaterNickName(cursor.getString(8));
        return fileInfoGroup;
    }

    public final ArrayList<FileInfoGroup> queryShareGroups(String shareId, int offset, int limit) {
        // UNION drops rows repeated across both tables, shareprefileinfo rows with filestatus 16
        // are excluded, and rows are grouped per batch. photoNum is count(1), so it counts videos
        // too. videonum sums instr(fileType,4), which is 1 for fileType 4 and 0 for a type without
        // a 4. The left join keeps batches with no matching receiver, and their name is null.
        String selection = "select albumid,ownerid,createrid,batchid,batchctime,photoNum,videonum,createraccount,receiverName from (select albumid,ownerid,createrid,createraccount,batchid,batchctime,count(1) as photoNum,sum(videotype) as videonum from (SELECT shareId as albumid,ownerid,createrid,createraccount,batchid,batchctime,hash,filename,instr(fileType,4) as videotype from sharefileinfo where shareId = ? " + " union SELECT albumid,ownerid,createrid,createraccount,batchid,batchctime,hash,filename,instr(filetype,4) as videotype from shareprefileinfo where shareId = ? and filestatus!=16 ) group by albumid,ownerid,createrid,createraccount,batchid,batchctime) a left join sharereceiver b on a.createrid = b.receiverID order by batchctime desc limit ?,? ";
        // shareId is bound twice, once for each half of the union, followed by the offset and the
        // limit for LIMIT ?,?.
        String[] selectionArgs = new String[]{shareId, shareId, String.valueOf(offset), String.valueOf(limit)};
        return queryEntities(selection, selectionArgs);
    }
}
