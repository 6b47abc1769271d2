/*
 * Maps rows of the taginfo table to TagInfo objects and writes changes to that table in batches.
 * Each batch method turns a list of tags into one String[] of bound values per row and passes the
 * SQL and the list to executeBatch, which comes from DbOperator. Reads go through queryEntities,
 * which uses toEntity to build each result. A row is found by the pair of tagid and categoryid, so
 * every update and delete matches on both.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.TagInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class TagInfoDao extends DbOperator
{

    /**
     * Reads the columns by position, so every SELECT here must list them in the order tagid,
     * tagname, createtime, categoryid, version, facefileid, filenum, localpath, ext1. In
     * queryTagsWithFiles, position 6 holds the computed totalfilenum, so fileNum gets that count
     * and not the stored column.
     */
    @Override
    final Object toEntity(Cursor cursor)
    {
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTagId(cursor.getString(0));
        tagInfo.setTagName(cursor.getString(1));
        tagInfo.setCreateTime(cursor.getLong(2));
        tagInfo.setCategoryId(cursor.getString(3));
        tagInfo.setVersion(cursor.getLong(4));
        tagInfo.setFaceFileId(cursor.getString(5));
        tagInfo.setFileNum(cursor.getInt(6));
        tagInfo.setLocalPath(cursor.getString(7));
        tagInfo.setExt1(cursor.getString(8));
        return tagInfo;
    }

    public final void insertTags(ArrayList<TagInfo> tagInfos)
    {
        // A null or empty list returns before any SQL is built, so no empty batch is run.
        if ((tagInfos == null) || (tagInfos.isEmpty()))
        {
            return;
        }
        ArrayList inserArgsList = new ArrayList();
        Iterator localIterator = tagInfos.iterator();
        while (localIterator.hasNext())
        {
            TagInfo tagInfo = (TagInfo) localIterator.next();
            // The values follow the nine placeholders in order. Version is always stored as "-1"
            // whatever the TagInfo holds, and numbers are bound as their decimal strings.
            inserArgsList.add(new String[]
            {tagInfo.getTagId(), tagInfo.getTagName(), String.valueOf(tagInfo.getCreateTime()),
                    tagInfo.getCategoryId(), String.valueOf(-1), tagInfo.getFaceFileId(),
                    String.valueOf(tagInfo.getFileNum()), tagInfo.getLocalPath(), tagInfo.getExt1()});
        }
        // INSERT OR IGNORE skips any row that breaks a table constraint, so an existing tag is
        // left as it is and is not overwritten.
        String insertSql = "INSERT OR IGNORE INTO  taginfo(tagid,tagname,createtime,categoryid,version,facefileid,filenum,localpath,ext1) VALUES(?,?,?,?,?,?,?,?,?)";

        executeBatch(insertSql, inserArgsList);
    }

    public final void updateTagNames(ArrayList<TagInfo> tagInfos)
    {
        if ((tagInfos == null) || (tagInfos.isEmpty()))
        {
            return;
        }
        ArrayList updatetagName = new ArrayList();
        Iterator localIterator = tagInfos.iterator();
        while (localIterator.hasNext())
        {
            TagInfo tagInfo = (TagInfo) localIterator.next();
            // The order is new name first, then the two WHERE keys, to match the three
            // placeholders in updateNameSql.
            updatetagName.add(new String[]
            {tagInfo.getTagName(), tagInfo.getTagId(), tagInfo.getCategoryId()});
        }
        String updateNameSql = "UPDATE taginfo SET tagname= ? WHERE tagid = ? and categoryid = ? ";

        executeBatch(updateNameSql, updatetagName);
    }

    /**
     * Gives every listed tag the same new id and name. Each list entry only supplies the old tagid
     * and categoryid that pick the row to change.
     */
    public final void updateTagIds(String newTagId, String newTagName, ArrayList<TagInfo> tagInfos)
    {
        if ((tagInfos == null) || (tagInfos.isEmpty()))
        {
            return;
        }
        ArrayList updatetagId = new ArrayList();
        Iterator localIterator = tagInfos.iterator();
        while (localIterator.hasNext())
        {
            TagInfo tagInfo = (TagInfo) localIterator.next();
            updatetagId.add(new String[] {newTagId, newTagName, tagInfo.getTagId(), tagInfo.getCategoryId()});
        }
        // Sets version back to -1 along with the new id, the same value insertTags writes.
        String updateNameSql = "UPDATE taginfo SET tagid= ?,tagname= ?,version=-1 WHERE tagid = ? and categoryid = ? ";

        executeBatch(updateNameSql, updatetagId);
    }

    public final void updateFileNums(ArrayList<TagInfo> tagInfos)
    {
        if ((tagInfos == null) || (tagInfos.isEmpty()))
        {
            return;
        }
        ArrayList updatetagFileCount = new ArrayList();
        Iterator localIterator = tagInfos.iterator();
        while (localIterator.hasNext())
        {
            TagInfo tagInfo = (TagInfo) localIterator.next();
            // The file count is bound as a string, for example 12 becomes "12", and then the tag
            // id and category id fill the WHERE clause.
            updatetagFileCount.add(new String[]
            {String.valueOf(tagInfo.getFileNum()), tagInfo.getTagId(), tagInfo.getCategoryId()});
        }
        String updateFileCountSql = "UPDATE taginfo SET filenum= ? WHERE tagid = ? and categoryid = ? ";

        executeBatch(updateFileCountSql, updatetagFileCount);
    }

    public final void deleteTags(ArrayList<TagInfo> tagInfos)
    {
        if ((tagInfos == null) || (tagInfos.isEmpty()))
        {
            return;
        }
        ArrayList deletal = new ArrayList();
        Iterator localIterator = tagInfos.iterator();
        while (localIterator.hasNext())
        {
            TagInfo tagInfo = (TagInfo) localIterator.next();
            // Only id and category are needed, and together they pick the row to delete.
            deletal.add(new String[]
            {tagInfo.getTagId(), tagInfo.getCategoryId()});
        }
        String delSql = "DELETE FROM taginfo WHERE tagid = ? and categoryid = ? ";
        executeBatch(delSql, deletal);
    }

    public final void updateVersion(String newVersion, String tagId, String categoryId)
    {
        // Nothing is written unless all three values are non-null and non-empty. Unlike the batch
        // methods, this changes one row through execSql.
        if ((categoryId == null) || (tagId == null) || (newVersion == null) || (categoryId.isEmpty())
                || (tagId.isEmpty()) || (newVersion.isEmpty()))
        {
            return;
        }
        String updateVersionSql = "UPDATE taginfo SET version = ? WHERE tagid = ? and categoryid = ? ";

        execSql(updateVersionSql, new String[] {newVersion, tagId, categoryId});
    }

    public final TagInfo queryTag(String tagId, String categoryId)
    {
        String QueryTagInfo = "SELECT tagid,tagname,createtime,categoryid,version,facefileid,filenum,localpath,ext1 FROM  taginfo WHERE tagid = ? and categoryid = ? ";
        // Returns null when queryEntities returns null or finds no row.
        ArrayList<TagInfo> tags = queryEntities(QueryTagInfo, new String[]
        {tagId, categoryId});
        TagInfo tag = null;
        if (tags != null)
        {
            // Keeps the last matching row
            Iterator localIterator = tags.iterator();
            while (localIterator.hasNext())
            {
                tag = (TagInfo) localIterator.next();
            }
        }
        return tag;
    }

    public final ArrayList<TagInfo> queryTagsByCategory(String categoryId)
    {
        // Returns every tag in the category, newest createtime first.
        String queryTag = "SELECT tagid,tagname,createtime,categoryid,version,facefileid,filenum,localpath,ext1 FROM  taginfo WHERE categoryid = ? order by createtime desc ";
        return queryEntities(queryTag, new String[] {categoryId});
    }

    public final ArrayList<TagInfo> queryTagsWithFiles(String categoryId, String start, String end)
    {
        // The subquery counts only tagfileinfo rows with a non-empty localthumbpath, grouped by
        // tagid. The left join with coalesce gives 0 to tags with no such row, and "totalfilenum >
        // 0" then drops them. Results sort by that count, then by createtime, newest first. SQLite
        // reads "limit ?,?" as offset then row count, so start is the offset and end is the number
        // of rows.
        String queryTag = "select a.tagid,tagname,createtime,categoryid,version,facefileid,"
                + "coalesce(b.filenum,0) as totalfilenum,localpath,ext1 from taginfo a left join (select tagid,count(*) "
                + "as filenum from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' "
                + "group by tagid) b on a.tagid=b.tagid where a.categoryid = ? and totalfilenum > 0 order by b.filenum "
                + "desc,a.createtime desc limit ?,? ";

        // categoryId is bound twice, once for the subquery and once for the outer WHERE, in that
        // order.
        return queryEntities(queryTag, new String[]
        {categoryId, categoryId, start, end});
    }

    public final ArrayList<TagInfo> queryNonEmptyTags(String categoryId, String start, String end)
    {
        // Keeps only tags that have at least one tagfileinfo row in the category, leaving out
        // tagid '-1'. The sort uses the stored a.filenum, not the count from the subquery, and
        // limit ?,? takes an offset then a row count.
        String queryTag = "select a.tagid,tagname,createtime,categoryid,version,facefileid,a.filenum,localpath,"
                + "ext1 from taginfo a left join (select * from (select tagid,count(*) as filenum from "
                + "tagfileinfo where categoryid = ? group by tagid) mm where tagid!='-1' and filenum>0 ) b on a.tagid=b.tagid "
                + "where a.categoryid = ? and b.filenum > 0 order by a.filenum desc,a.createtime desc limit ?,? ";
        return queryEntities(queryTag, new String[]
        {categoryId, categoryId, start, end});
    }
}
