/*
 * Stores and looks up links between tags and files in the tagfileinfo table, addressing rows by
 * tag ID, category ID, file hash and face ID. toRow and readTagFileInfo mirror each other over the
 * same 18 columns in the same order, so the INSERT column list, every SELECT list and both helpers
 * must change together. Each write collects one argument array per entity and hands the set to
 * executeBatch with a single statement. Each read binds its arguments for queryEntities and either
 * returns the list or reduces it to one entity. The columns a write matches on decide its reach,
 * from one face row up to every row of a hash.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public final class TagFileInfoDao extends DbOperator {
    @Override
    final Object toEntity(Cursor cursor) {
        return readTagFileInfo(cursor);
    }

    /**
     * A null or empty list does nothing. INSERT OR IGNORE follows SQLite semantics: a row that
     * would break a uniqueness constraint is skipped and the stored row is kept, so local paths or
     * URLs already saved are not overwritten.
     */
    public final void batchInsert(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                args.add(toRow((TagFileInfo) it.next()));
            }
            executeBatch("INSERT OR IGNORE INTO  tagfileinfo(hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
        }
    }

    /**
     * Builds the 18 bind values in INSERT column order. Numbers become decimal strings, and string
     * fields other than the album list pass through as they are, nulls included.
     */
    private static String[] toRow(TagFileInfo tagInfo) {
        String[] row = new String[18];
        row[0] = tagInfo.getHash();
        row[1] = tagInfo.getFileID();
        row[2] = String.valueOf(tagInfo.getCreateTime());
        // The album list is stored as JSON array text, for example ["a1","a2"]. A null or empty
        // list is stored as an empty string, which readTagFileInfo reads back as an empty list.
        if (tagInfo.getAlbumList() == null || tagInfo.getAlbumList().size() <= 0) {
            row[3] = "";
        } else {
            JSONArray json = new JSONArray();
            Iterator it = tagInfo.getAlbumList().iterator();
            while (it.hasNext()) {
                json.put((String) it.next());
            }
            row[3] = json.toString();
        }
        row[4] = tagInfo.getTagId();
        row[5] = tagInfo.getCategoryId();
        row[6] = tagInfo.getFaceId();
        row[7] = String.valueOf(tagInfo.getX());
        row[8] = String.valueOf(tagInfo.getY());
        row[9] = String.valueOf(tagInfo.getWidth());
        row[10] = String.valueOf(tagInfo.getHeight());
        row[11] = tagInfo.getFaceFileId();
        row[12] = String.valueOf(tagInfo.getTversion());
        row[13] = tagInfo.getLocalThumbPath();
        row[14] = tagInfo.getLocalBigThumbPath();
        row[15] = tagInfo.getLocalRealPath();
        row[16] = String.valueOf(tagInfo.getNlinks());
        row[17] = tagInfo.getThumbUrl();
        return row;
    }

    /**
     * Reads by position, so the caller's SELECT must list the 18 columns in the order toRow writes
     * them. queryGroupedByCategory relies on this by putting max(createtime) at index 2.
     */
    private static TagFileInfo readTagFileInfo(Cursor cursor) {
        int i = 0;
        TagFileInfo tagInfo = new TagFileInfo();
        tagInfo.setHash(cursor.getString(0));
        tagInfo.setFileID(cursor.getString(1));
        tagInfo.setCreateTime(cursor.getLong(2));
        // The list is created before parsing, so setAlbumList never receives null, even when
        // parsing fails.
        ArrayList<String> albumList = new ArrayList();
        try {
            JSONArray json = new JSONArray(cursor.getString(3));
            if (json.length() > 0) {
                while (i < json.length()) {
                    albumList.add(json.getString(i));
                    i++;
                }
            }
        } catch (Exception e) {
            // A missing or malformed album list leaves the list empty
        }
        tagInfo.setAlbumList(albumList);
        tagInfo.setTagId(cursor.getString(4));
        tagInfo.setCategoryId(cursor.getString(5));
        tagInfo.setFaceId(cursor.getString(6));
        tagInfo.setX(cursor.getInt(7));
        tagInfo.setY(cursor.getInt(8));
        tagInfo.setWidth(cursor.getInt(9));
        tagInfo.setHeight(cursor.getInt(10));
        tagInfo.setFaceFileId(cursor.getString(11));
        tagInfo.setTversion(cursor.getLong(12));
        tagInfo.setLocalThumbPath(cursor.getString(13));
        tagInfo.setLocalBigThumbPath(cursor.getString(14));
        tagInfo.setLocalRealPath(cursor.getString(15));
        tagInfo.setNlinks(cursor.getInt(16));
        tagInfo.setThumbUrl(cursor.getString(17));
        return tagInfo;
    }

    /**
     * Moves rows to newTagId, matching each entity's current tagId, categoryId, hash and faceId,
     * so only the row for that face moves. The entity must still hold the old tag ID when this is
     * called. A null or empty newTagId or list does nothing.
     */
    public final void batchUpdateTagId(String newTagId, ArrayList<TagFileInfo> list) {
        if (newTagId != null && !newTagId.isEmpty() && list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tag = (TagFileInfo) it.next();
                args.add(new String[]{newTagId, tag.getTagId(), tag.getCategoryId(), tag.getHash(), tag.getFaceId()});
            }
            executeBatch("UPDATE tagfileinfo SET tagid = ? WHERE tagid = ? and categoryid = ? and hash = ? and faceid = ? ", args);
        }
    }

    /**
     * Works like batchUpdateTagId without the faceId condition, so every face row of the file
     * under the old tag moves together.
     */
    public final void batchUpdateTagIdWithHash(String newTagId, ArrayList<TagFileInfo> list) {
        if (newTagId != null && !newTagId.isEmpty() && list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tag = (TagFileInfo) it.next();
                args.add(new String[]{newTagId, tag.getTagId(), tag.getCategoryId(), tag.getHash()});
            }
            executeBatch("UPDATE tagfileinfo SET tagid = ? WHERE tagid = ? and categoryid = ? and hash = ? ", args);
        }
    }

    /**
     * Moves every row of each listed tag in its category to newTagId, whatever its hash or face.
     * Passing several TagInfo entries merges all of them into the one new tag.
     */
    public final void batchUpdateTagIdByTagInfo(String newTagId, ArrayList<TagInfo> list) {
        if (newTagId != null && !newTagId.isEmpty() && list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagInfo tag = (TagInfo) it.next();
                args.add(new String[]{newTagId, tag.getTagId(), tag.getCategoryId()});
            }
            executeBatch("UPDATE tagfileinfo SET tagid = ? WHERE tagid = ? and categoryid = ? ", args);
        }
    }

    /**
     * Path updates match on tag, category and hash but not face, so all face rows of one file
     * under a tag get the same path.
     */
    public final void batchUpdateLocalRealPath(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tagInfo = (TagFileInfo) it.next();
                args.add(new String[]{tagInfo.getLocalRealPath(), tagInfo.getTagId(), tagInfo.getCategoryId(), tagInfo.getHash()});
            }
            executeBatch("UPDATE tagfileinfo SET localrealpath = ? WHERE tagid = ? and categoryid = ? and hash = ? ", args);
        }
    }

    /**
     * Uses the same matching as batchUpdateLocalRealPath, for the thumbnail path that the paging
     * and count queries filter on.
     */
    public final void batchUpdateLocalThumbPath(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tagInfo = (TagFileInfo) it.next();
                args.add(new String[]{tagInfo.getLocalThumbPath(), tagInfo.getTagId(), tagInfo.getCategoryId(), tagInfo.getHash()});
            }
            executeBatch("UPDATE tagfileinfo SET localthumbpath  = ? WHERE tagid = ? and categoryid = ? and hash = ? ", args);
        }
    }

    public final void batchUpdateLocalBigThumbPath(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tag = (TagFileInfo) it.next();
                args.add(new String[]{tag.getLocalBigThumbPath(), tag.getTagId(), tag.getCategoryId(), tag.getHash()});
            }
            executeBatch("UPDATE tagfileinfo SET localbigthumbpath = ? WHERE tagid = ? and categoryid = ? and hash = ? ", args);
        }
    }

    /**
     * Unlike the path updates, this also matches faceId, so each face row keeps its own thumbnail
     * URL.
     */
    public final void batchUpdateThumbUrl(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tagInfo = (TagFileInfo) it.next();
                args.add(new String[]{tagInfo.getThumbUrl(), tagInfo.getTagId(), tagInfo.getCategoryId(), tagInfo.getHash(), tagInfo.getFaceId()});
            }
            executeBatch("UPDATE tagfileinfo SET thumburl = ? WHERE tagid = ? and categoryid = ? and hash = ? and faceid = ? ", args);
        }
    }

    /**
     * Deletes only the rows matching all four keys, which is one face link per entity.
     */
    public final void batchDeleteByTagAndFace(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tagInfo = (TagFileInfo) it.next();
                args.add(new String[]{tagInfo.getTagId(), tagInfo.getCategoryId(), tagInfo.getHash(), tagInfo.getFaceId()});
            }
            executeBatch("DELETE FROM tagfileinfo WHERE  tagid = ? and categoryid = ? and hash = ? and faceid = ? ", args);
        }
    }

    /**
     * Leaves faceId out of the match, so every face row of the file under that tag is removed.
     */
    public final void batchDeleteByTag(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagFileInfo tagInfo = (TagFileInfo) it.next();
                args.add(new String[]{tagInfo.getTagId(), tagInfo.getCategoryId(), tagInfo.getHash()});
            }
            executeBatch("DELETE FROM tagfileinfo WHERE  tagid = ? and categoryid = ? and hash = ? ", args);
        }
    }

    /**
     * Matches on hash alone, so the file is removed from every tag and category at once.
     */
    public final void batchDeleteByHash(ArrayList<TagFileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                args.add(new String[]{((TagFileInfo) it.next()).getHash()});
            }
            executeBatch("DELETE FROM tagfileinfo WHERE  hash = ? ", args);
        }
    }

    /**
     * Removes all rows of each tag in its category, whatever their hash or face.
     */
    public final void batchDeleteByTagInfo(ArrayList<TagInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TagInfo tagInfo = (TagInfo) it.next();
                args.add(new String[]{tagInfo.getTagId(), tagInfo.getCategoryId()});
            }
            executeBatch("DELETE FROM tagfileinfo WHERE  tagid = ? and categoryid = ?", args);
        }
    }

    public final ArrayList<TagFileInfo> queryByTagAndCategory(String tagId, String categoryId) {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE tagid = ? and categoryid = ? ", new String[]{tagId, categoryId});
    }

    /**
     * The album filter is a LIKE over the stored JSON text: albumId "a1" becomes %a1% and matches
     * any row whose album list text contains a1. A row with an empty album list never matches a
     * non-empty albumId.
     */
    public final ArrayList<TagFileInfo> queryWithoutLocalThumbByHash(String hash, String albumId) {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE hash = ? and (localthumbpath is null or localthumbpath= '') and albumlist like ? ", new String[]{hash, "%" + albumId + "%"});
    }

    public final ArrayList<TagFileInfo> queryByHash(String hash) {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE hash = ? ", new String[]{hash});
    }

    /**
     * Uses the same hash and album filter as queryWithoutLocalThumbByHash, selecting rows that
     * still lack a local full-size path.
     */
    public final ArrayList<TagFileInfo> queryWithoutLocalRealPathByHash(String hash, String albumId) {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE hash = ? and (localrealpath is null or localrealpath= '') and albumlist like ? ", new String[]{hash, "%" + albumId + "%"});
    }

    public final ArrayList<TagFileInfo> queryWithoutLocalBigThumbByHash(String hash, String albumId) {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE hash = ? and (localbigthumbpath is null or localbigthumbpath= '') and albumlist like ? ", new String[]{hash, "%" + albumId + "%"});
    }

    /**
     * Returns the last row yielded for the four keys, or null when there is none or the list is
     * null.
     */
    public final TagFileInfo findOne(String tagId, String category, String hash, String faceId) {
        TagFileInfo entity = null;
        ArrayList<TagFileInfo> list = queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE tagid = ? and categoryid = ? and hash = ? and faceid = ? ", new String[]{tagId, category, hash, faceId});
        if (list != null) {
            Iterator<TagFileInfo> it = list.iterator();
            while (it.hasNext()) {
                entity = it.next();
            }
        }
        return entity;
    }

    /**
     * Ignores tag and face. When a file is linked to several tags in the category, the query has
     * no ORDER BY and the loop keeps whichever row comes last.
     */
    public final TagFileInfo findByCategoryAndHash(String category, String hash) {
        TagFileInfo entity = null;
        ArrayList<TagFileInfo> list = queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE categoryid = ? and hash = ? ", new String[]{category, hash});
        if (list != null) {
            Iterator<TagFileInfo> it = list.iterator();
            while (it.hasNext()) {
                entity = it.next();
            }
        }
        return entity;
    }

    /**
     * Scans the whole table across every tag and category.
     */
    public final ArrayList<TagFileInfo> queryWithoutLocalThumb() {
        return queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl from tagfileinfo where localthumbpath is null or localthumbpath='' ", (String[]) null);
    }

    /**
     * LIMIT 1 leaves at most one row, so the loop only unwraps it. Rows rank by fewest nlinks and
     * then newest createtime, so a row with nlinks 0 beats one with nlinks 2 even if it is older.
     */
    public final TagFileInfo findFirstWithLocalThumb(String tagId, String categoryId) {
        TagFileInfo entity = null;
        ArrayList<TagFileInfo> list = queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo where tagid = ? and categoryid = ? and localthumbpath is not null and localthumbpath!='' order by nlinks asc,createtime desc limit 1 ", new String[]{tagId, categoryId});
        if (list != null) {
            Iterator<TagFileInfo> it = list.iterator();
            while (it.hasNext()) {
                entity = it.next();
            }
        }
        return entity;
    }

    /**
     * The newest createtime wins, and nlinks plays no part, unlike in findFirstWithLocalThumb.
     */
    public final TagFileInfo findFirstWithThumbUrl(String tagId, String categoryId) {
        TagFileInfo entity = null;
        ArrayList<TagFileInfo> list = queryEntities("SELECT hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo where tagid = ? and categoryid = ? and thumburl is not null and thumburl!='' order by createtime desc limit 1 ", new String[]{tagId, categoryId});
        if (list != null) {
            Iterator<TagFileInfo> it = list.iterator();
            while (it.hasNext()) {
                entity = it.next();
            }
        }
        return entity;
    }

    /**
     * Returns one row per tagid in the category. Under SQLite's rule for a single max() aggregate,
     * the other columns come from the row holding the largest createtime, so each result is that
     * tag's newest file. That max value lands at index 2 and is read as createTime.
     */
    public final ArrayList<TagFileInfo> queryGroupedByCategory(String category) {
        return queryEntities("SELECT hash,fileid,max(createtime),albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM tagfileinfo where categoryid = ? group by tagid ", new String[]{category});
    }

    /**
     * LIMIT ?,? takes the offset first and then the count. For example, startIndex "20" and
     * pageSize "10" give the 21st to 30th newest rows that have a local thumbnail.
     */
    public final ArrayList<TagFileInfo> queryPageWithLocalThumb(String tagId, String category, String startIndex, String pageSize) {
        return queryEntities("select hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE tagid = ? and categoryid = ? and localthumbpath is not null and localthumbpath!='' order by createtime desc limit ?,? ", new String[]{tagId, category, startIndex, pageSize});
    }

    /**
     * Pages across all tags of the category, so a file linked to several tags or faces can appear
     * more than once, unlike in countByCategory.
     */
    public final ArrayList<TagFileInfo> queryPageByCategory(String category, String startIndex, String pageSize) {
        return queryEntities("select hash,fileid,createtime,albumlist,tagid,categoryid,faceid,x,y,width,height,facefileid,tversion,localthumbpath,localbigthumbpath,localrealpath,nlinks,thumburl FROM  tagfileinfo WHERE categoryid = ? and localthumbpath is not null and localthumbpath!='' order by createtime desc limit ?,? ", new String[]{category, startIndex, pageSize});
    }

    /**
     * Counts distinct hashes, not rows: a file with three face rows and a thumbnail in this
     * category adds 1. Rows without a local thumbnail are left out, as in the paging queries.
     */
    public final int countByCategory(String category) {
        return queryInt("SELECT count(1) from ( select hash from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' group by hash ) ", new String[]{category});
    }
}
