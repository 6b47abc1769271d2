/*
 * Serves the tag and category views of a cloud gallery from local tables and passes tag edits on
 * to CloudPhotoLogic. Each method first requires a logged-on account. Most then check that the
 * cloud photo atlas is allowed: reads pass false as the second flag and writes pass true. When a
 * check fails, a method returns null, 0 or a numeric code instead of doing any work. Reads query
 * TagInfoDao, TagFileInfoDao and CategoryInfoOperator and then add a cover thumbnail, hash or
 * album list to each result; writes copy the caller's array into a list and hand it to
 * CloudPhotoLogic. Category "0" uses its own queries throughout, and both network sync entry
 * points queue a TagInfoSyncCallable.
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.persistence.dao.CategoryInfoOperator;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagInfoDao;
import com.huawei.android.cg.request.callable.TagInfoSyncCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.TagDownloadManager;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagHelper {
    /**
     * One tag for every log line in this class: the service class's simple name followed by a
     * fixed suffix.
     */
    private static final String LOG_TAG = (CloudGallaryService.class.getSimpleName() + "[v2.0.0]");

    /**
     * The auth flag is read from the stored switch info both before and after getCloudPhotoAuth2,
     * so a change is caught only if that call writes the new value back to the store. Swapping the
     * two reads and the refresh would make the comparison see equal values.
     */
    public static void refreshTag2(Context context) {
        if (AccountInfoStore.isLogOn(context)) {
            boolean isAllowBefore = SwitchStore.loadSwitchInfo(context).isCloudPhotoAuthAllow();
            CloudPhotoLogic.getCloudPhotoAuth2(context);
            boolean isAllowNow = SwitchStore.loadSwitchInfo(context).isCloudPhotoAuthAllow();
            if (isAllowBefore != isAllowNow) {
                Bundle b = new Bundle();
                b.putBoolean("isCloudPhotoAllow", isAllowNow);
                // Listeners get message 7033 only when the flag changed, carrying the new value
                // under "isCloudPhotoAllow".
                CallbackSender.sendCallBackMsg(7033, b);
            }
            if (isAllowNow) {
                if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
                    // A full sync: unlike syncTag, the callable gets no tag or category id, and it
                    // is submitted through RequestManager rather than RequestExecutor.
                    RequestManager.getInstance().submit(new TagInfoSyncCallable(new Object(), context));
                }
            } else if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(LOG_TAG, "refreshTag()!authAllow false!");
            }
        }
    }

    public static void syncTag(String tagId, String categoryId, Context context) {
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            // A sync limited to one tag in one category, run through RequestExecutor with a null
            // second argument. Nothing happens when the account is logged off or the atlas is not
            // allowed.
            RequestExecutor.getInstance().execute(new TagInfoSyncCallable(new Object(), context, tagId, categoryId), null);
        }
    }

    /**
     * Returns null when a check fails and an empty list when queryAll returns null, so the two
     * cases stay distinct. Each category is decorated in place with counts and a cover taken from
     * its first tag.
     */
    public static List<CategoryInfo> getCategoryInfoList(Context context) {
        List<CategoryInfo> rc = null;
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
            rc = new CategoryInfoOperator().queryAll();
            if (rc != null) {
                TagInfoDao tagInfoDao = new TagInfoDao();
                TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
                for (CategoryInfo categoryInfo : rc) {
                    ArrayList<TagInfo> tagInfoArray;
                    if ("0".equals(categoryInfo.getCategoryId())) {
                        // The inner query counts, per tag, the rows that have a non-empty local
                        // thumbnail, keeping only tags above zero; the outer query sums those
                        // counts. Example: tag A with 3 such rows and tag B with 2 gives a photo
                        // count of 5.
                        categoryInfo.setPhotoNum(tagFileInfoDao.queryInt("SELECT sum(filenum) from ( select tagid,count(1) as filenum from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' group by tagid having filenum>0 ) ", new String[]{categoryInfo.getCategoryId()}));
                        // First collapses rows that repeat the same hash, faceid and tagid, then
                        // counts what remains per tag and sums. Example: tag A with rows (h1,f1),
                        // (h1,f1), (h2,f1) adds 2.
                        categoryInfo.setTagNum(tagFileInfoDao.queryInt("SELECT sum(filenum) from ( select tagid,count(1) as filenum from (select hash,faceid,tagid from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' group by hash,faceid,tagid) group by tagid having filenum>0 ) ", new String[]{categoryInfo.getCategoryId()}));
                    } else {
                        // Other categories get only a photo count from countByCategory; their tag
                        // count is left as queryAll returned it.
                        categoryInfo.setPhotoNum(tagFileInfoDao.countByCategory(categoryInfo.getCategoryId()));
                    }
                    // Offset "0" and length "1", the same argument order that getTagInfoListLimit
                    // uses for paging, so only the first tag is fetched to act as the cover.
                    tagInfoArray = tagInfoDao.queryTagsWithFiles(categoryInfo.getCategoryId(), "0", "1");
                    if (tagInfoArray != null && tagInfoArray.size() > 0) {
                        // The cover is the first file of that tag that has a local thumbnail. If
                        // there is none, the category keeps no cover path, hash or album list.
                        TagFileInfo tagFileInfo = tagFileInfoDao.findFirstWithLocalThumb(tagInfoArray.get(0).getTagId(), tagInfoArray.get(0).getCategoryId());
                        if (tagFileInfo != null) {
                            categoryInfo.setLocalPath(tagFileInfo.getLocalThumbPath());
                            categoryInfo.setHash(tagFileInfo.getHash());
                            categoryInfo.setAlbumList(tagFileInfo.getAlbumList());
                        }
                    }
                }
                if (CgLogger.isInfoLoggable() && rc != null) {
                    CgLogger.logInfo(LOG_TAG, "getCategoryInfoList size:" + rc.size());
                }
            } else {
                // An empty list here, as opposed to the null returned when the log-on or atlas
                // check fails.
                rc = new ArrayList();
            }
        }
        return rc;
    }

    /**
     * A page of tags starting at beginPosition with at most length entries. Category "0" uses
     * queryNonEmptyTags and is returned without decoration. Other categories use
     * queryTagsWithFiles, and each tag gets a thumbnail path and a JSON ext1. The result is null
     * when a check fails or the DAO returns null.
     */
    public static List<TagInfo> getTagInfoListLimit(String categoryid, int beginPosition, int length, Context context) {
        List<TagInfo> rc = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
                TagInfoDao tagInfoDao = new TagInfoDao();
                if ("0".equals(categoryid)) {
                    rc = tagInfoDao.queryNonEmptyTags(categoryid, String.valueOf(beginPosition), String.valueOf(length));
                } else {
                    rc = tagInfoDao.queryTagsWithFiles(categoryid, String.valueOf(beginPosition), String.valueOf(length));
                }
                if (rc != null && !"0".equals(categoryid)) {
                    TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
                    for (TagInfo tagInfo : rc) {
                        // Each tag's decoration comes from its first file that has a thumbnail
                        // URL; a tag without one keeps its original localPath and ext1.
                        TagFileInfo info = tagFileInfoDao.findFirstWithThumbUrl(tagInfo.getTagId(), tagInfo.getCategoryId());
                        if (info != null) {
                            tagInfo.setLocalPath(info.getLocalThumbPath());
                            // Replaces ext1 with a JSON object holding the file's "hash" and
                            // "faceId", with the old ext1 moved under "status". Example: an ext1
                            // of "1" becomes an object whose status is "1".
                            JSONObject ext2P = new JSONObject();
                            try {
                                ext2P.put("hash", info.getHash());
                                ext2P.put("faceId", info.getFaceId());
                                ext2P.put("status", tagInfo.getExt1());
                                // setExt1 runs only after all three puts succeed, so a
                                // JSONException leaves the old ext1 in place while the local path
                                // is already set.
                                tagInfo.setExt1(ext2P.toString());
                            } catch (JSONException e) {
                                if (CgLogger.isErrorLoggable()) {
                                    CgLogger.logError(LOG_TAG, "getTagInfoListLimit queryByIdForFacePath error,error message:" + e.getMessage());
                                }
                            }
                        }
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(LOG_TAG, "getTagInfoListLimit size:" + rc.size());
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Category "0" counts every distinct tagid other than '-1' among its rows, whether or not a
     * thumbnail is present, because a grouped count is never below zero. Other categories count
     * only tags with at least one non-empty local thumbnail. A failed check also returns 0, so it
     * cannot be told apart from an empty category.
     */
    public static int getTagCount(String categoryid, Context context) {
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
            TagInfoDao tagInfoDao = new TagInfoDao();
            if ("0".equals(categoryid)) {
                return tagInfoDao.queryInt("select count(1) from (select tagid,count(*) as filenum from tagfileinfo where categoryid = ? group by tagid) mm where tagid!='-1' and filenum>=0 ", new String[]{categoryid});
            }
            return tagInfoDao.queryInt("SELECT count(1) from (select tagid,count(*) as filenum from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' group by tagid) where filenum>0 ", new String[]{categoryid});
        }
        return 0;
    }

    /**
     * Category "0" pages the files of one tag that have a local thumbnail. Other categories page
     * the whole category and ignore tagId. A failed check returns null; otherwise a null DAO
     * result becomes an empty list.
     */
    public static List<TagFileInfo> getTagFileInfoListLimit(String categoryId, String tagId, int beginPosition, int length, Context context) {
        List<TagFileInfo> list = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
                TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
                if ("0".equals(categoryId)) {
                    list = tagFileInfoDao.queryPageWithLocalThumb(tagId, categoryId, String.valueOf(beginPosition), String.valueOf(length));
                } else {
                    list = tagFileInfoDao.queryPageByCategory(categoryId, String.valueOf(beginPosition), String.valueOf(length));
                }
                if (CgLogger.isInfoLoggable() && list != null) {
                    CgLogger.logInfo(LOG_TAG, "getTagFileInfoListLimit size:" + list.size());
                }
                if (list == null) {
                    list = new ArrayList();
                }
            }
        }
        return list;
    }

    /**
     * Counts the same sets that getTagFileInfoListLimit pages: one tag's thumbnailed files for
     * "0", or every thumbnailed file in the category for the rest, again ignoring tagId.
     */
    public static int getTagFileCount(String categoryId, String tagId, Context context) {
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
            TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
            if ("0".equals(categoryId)) {
                return tagFileInfoDao.queryInt("SELECT count(1) from tagfileinfo where tagid = ? and categoryid = ? and localthumbpath is not null and localthumbpath!='' ", new String[]{tagId, categoryId});
            }
            return tagFileInfoDao.queryInt("SELECT count(1) from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' ", new String[]{categoryId});
        }
        return 0;
    }

    /**
     * Returns null when a check fails. A null or empty array returns an empty list without calling
     * the cloud. Otherwise the result of CloudPhotoLogic.deleteTagFileInfoList is returned
     * unchanged, and it may be null.
     */
    public static List<String> deleteTagFileInfoList(String tagId, String categoryId, TagFileInfo[] tagFileInfoArray, Context context) {
        List<String> resInfoArray = new ArrayList();
        int i;
        List<String> resultList;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        if (tagFileInfoArray == null || tagFileInfoArray.length <= 0) {
            return resInfoArray;
        }
        ArrayList<TagFileInfo> beForeTagFileInfos = new ArrayList();
        for (i = 0; i < tagFileInfoArray.length; i++) {
            beForeTagFileInfos.add(tagFileInfoArray[i]);
        }
        resultList = CloudPhotoLogic.deleteTagFileInfoList(context, tagId, categoryId, beForeTagFileInfos);
        if (CgLogger.isInfoLoggable() && resultList != null) {
            CgLogger.logInfo(LOG_TAG, "deleteTagFileInfoList size:" + resultList.size());
        }
        return resultList;
    }

    /**
     * Moves the given files into the tag named tagName via moveTagFilesToTag. tagFileInfoArray
     * must be non-null because its length is read without a check.
     */
    public static List<TagFileInfo> updateTagFileInfoList(String tagId, String categoryId, String tagName, TagFileInfo[] tagFileInfoArray, Context context) {
        List<TagFileInfo> resInfoArray = new ArrayList();
        int j;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        ArrayList<TagFileInfo> beForeTagFileInfos = new ArrayList();
        for (j = 0; j < tagFileInfoArray.length; j++) {
            beForeTagFileInfos.add(tagFileInfoArray[j]);
        }
        return CloudPhotoLogic.moveTagFilesToTag(context, tagId, categoryId, tagName, beForeTagFileInfos);
    }

    /**
     * Hands the files to moveTagFilesToUntagged. A null array throws NullPointerException once the
     * checks pass.
     */
    public static List<TagFileInfo> moveTagFileInfoList(String tagId, String categoryId, TagFileInfo[] tagFileInfoArray, Context context) {
        List<TagFileInfo> resInfoArray = new ArrayList();
        int n;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        ArrayList<TagFileInfo> beForeTagFileInfos = new ArrayList();
        for (n = 0; n < tagFileInfoArray.length; n++) {
            beForeTagFileInfos.add(tagFileInfoArray[n]);
        }
        return CloudPhotoLogic.moveTagFilesToUntagged(context, tagId, categoryId, beForeTagFileInfos);
    }

    /**
     * Moves files between tags via moveTagFilesBetweenTags, passing secondaryScreenId through
     * untouched. The array must be non-null.
     */
    public static List<TagFileInfo> replaceTagFileInfoList(Context context, String tagIdForCategory1, String categoryId1, TagFileInfo[] tagFileInfoArray, String secondaryScreenId) {
        List<TagFileInfo> resInfoArray = new ArrayList();
        int m;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        ArrayList<TagFileInfo> beForeTagFileInfos = new ArrayList();
        for (m = 0; m < tagFileInfoArray.length; m++) {
            beForeTagFileInfos.add(tagFileInfoArray[m]);
        }
        return CloudPhotoLogic.moveTagFilesBetweenTags(context, tagIdForCategory1, categoryId1, beForeTagFileInfos, secondaryScreenId);
    }

    /**
     * For each tag in order, its files are first resolved through syncTagFileCloudList. A null or
     * non-empty result stops the loop and returns the tags gathered so far, including the current
     * one, without calling updateTagCategory. Example: for [A, B], if A's call returns one file,
     * the result is [A] and B is never looked at. Only when every tag has no files or an empty
     * result are all tags passed to updateTagCategory.
     */
    public static List<TagInfo> deleteTagInfoList(String categoryId, TagInfo[] tagInfoArray, Context context) {
        int k;
        List<TagInfo> resInfoArray = new ArrayList();
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        if (tagInfoArray != null) {
            TagFileInfoDao fileDao = new TagFileInfoDao();
            ArrayList<TagInfo> beForeTagInfos = new ArrayList();
            for (k = 0; k < tagInfoArray.length; k++) {
                beForeTagInfos.add(tagInfoArray[k]);
                ArrayList<TagFileInfo> tagFileInfoList = fileDao.queryByTagAndCategory(tagInfoArray[k].getTagId(), categoryId);
                if (tagFileInfoList != null && tagFileInfoList.size() > 0) {
                    List<TagFileInfo> resArray = CloudPhotoLogic.syncTagFileCloudList(context, categoryId, tagInfoArray[k].getTagId(), tagFileInfoList);
                    if (resArray == null || resArray.size() > 0) {
                        return beForeTagInfos;
                    }
                }
            }
            List<TagInfo> tagInfos = CloudPhotoLogic.updateTagCategory(context, categoryId, beForeTagInfos);
            if (CgLogger.isInfoLoggable() && tagInfos != null) {
                CgLogger.logInfo(LOG_TAG, "deleteTagInfoList size:" + tagInfos.size());
            }
            return tagInfos;
        }
        // Reached only when tagInfoArray is null.
        return null;
    }

    /**
     * Applies the one displayName to every tag in the array through renameTags. The array must be
     * non-null.
     */
    public static List<TagInfo> updateTagInfoList(String categoryId, TagInfo[] tagInfoArray, String displayName, Context context) {
        List<TagInfo> resInfoArray = new ArrayList();
        int j;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        ArrayList<TagInfo> beForeTagInfos = new ArrayList();
        for (j = 0; j < tagInfoArray.length; j++) {
            beForeTagInfos.add(tagInfoArray[j]);
        }
        return CloudPhotoLogic.renameTags(context, categoryId, beForeTagInfos, displayName);
    }

    // Returns 3 when not logged on, 2 when not allowed, 1 on failure and 0 on success.
    public static int deleteCategory(String categoryId, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        // Uses the client-use check instead of the atlas check that the other methods use.
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
            return 2;
        }
        boolean result = CloudPhotoLogic.setCloudPhotoAuth2(context, categoryId);
        // Starts the category list refresh whether or not setting the auth succeeded, so a failure
        // still triggers a refresh before 1 is returned.
        CloudPhotoLogic.asyncCategoryCloudList2(context);
        if (result) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns null when a check fails, categoryId is null or no row matches. Unlike
     * getCategoryInfoList, the photo count always comes from countByCategory, even for category
     * "0".
     */
    public static CategoryInfo getCategoryInfo(String categoryId, Context context) {
        CategoryInfo rc = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
                if (categoryId != null) {
                    rc = new CategoryInfoOperator().queryById(categoryId);
                    if (rc != null) {
                        TagInfoDao tagInfoDao = new TagInfoDao();
                        TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
                        rc.setPhotoNum(tagFileInfoDao.countByCategory(rc.getCategoryId()));
                        if ("0".equals(rc.getCategoryId())) {
                            // Counts distinct (hash, faceid) pairs across the whole category. A
                            // face photo filed under two tags counts once here, but twice in the
                            // per-tag sum of getCategoryInfoList.
                            rc.setTagNum(tagFileInfoDao.queryInt("SELECT count(1) from ( select hash,faceid from tagfileinfo where categoryid = ? and localthumbpath is not null and localthumbpath!='' group by hash,faceid ) ", new String[]{rc.getCategoryId()}));
                        }
                        // As in getCategoryInfoList, the cover comes from the first
                        // local-thumbnail file of the first tag.
                        List<TagInfo> tagInfoArray = tagInfoDao.queryTagsWithFiles(rc.getCategoryId(), "0", "1");
                        if (tagInfoArray != null && tagInfoArray.size() > 0) {
                            TagFileInfo tagFileInfo = tagFileInfoDao.findFirstWithLocalThumb(tagInfoArray.get(0).getTagId(), tagInfoArray.get(0).getCategoryId());
                            if (tagFileInfo != null) {
                                rc.setLocalPath(tagFileInfo.getLocalThumbPath());
                                rc.setHash(tagFileInfo.getHash());
                                rc.setAlbumList(tagFileInfo.getAlbumList());
                            }
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Needs both ids to be non-null. The returned tag carries only the cover's local thumbnail
     * path, not the JSON ext1 built by getTagInfoListLimit.
     */
    public static TagInfo getTagInfo(String tagId, String categoryId, Context context) {
        TagInfo tagInfo = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
                if (!(tagId == null || categoryId == null)) {
                    tagInfo = new TagInfoDao().queryTag(categoryId, tagId);
                    if (tagInfo != null) {
                        TagFileInfo tagFileInfo = new TagFileInfoDao().findFirstWithLocalThumb(tagInfo.getTagId(), tagInfo.getCategoryId());
                        if (tagFileInfo != null) {
                            tagInfo.setLocalPath(tagFileInfo.getLocalThumbPath());
                        }
                    }
                }
            }
        }
        return tagInfo;
    }

    /**
     * The lookup key depends on the category. Category "0" needs tagId, categoryId, hash and
     * faceId all non-null; any other category needs only categoryId and hash. A missing key part
     * returns null without a query.
     */
    public static TagFileInfo getTagFileInfo(TagFileInfo tagFileInfo, Context context) {
        TagFileInfo rc = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, false, false)) {
                if (tagFileInfo != null) {
                    TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
                    if ("0".equals(tagFileInfo.getCategoryId())) {
                        if (!(tagFileInfo.getTagId() == null || tagFileInfo.getCategoryId() == null || tagFileInfo.getHash() == null || tagFileInfo.getFaceId() == null)) {
                            rc = tagFileInfoDao.findOne(tagFileInfo.getTagId(), tagFileInfo.getCategoryId(), tagFileInfo.getHash(), tagFileInfo.getFaceId());
                        }
                    } else if (!(tagFileInfo.getCategoryId() == null || tagFileInfo.getHash() == null)) {
                        rc = tagFileInfoDao.findByCategoryAndHash(tagFileInfo.getCategoryId(), tagFileInfo.getHash());
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Sends the files through syncTagFileCloudList, the same call deleteTagInfoList makes per tag,
     * and returns its result as is. The array must be non-null.
     */
    public static List<TagFileInfo> relinkTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfoArray, Context context) {
        List<TagFileInfo> resInfoArray = new ArrayList();
        int i;
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return null;
        }
        ArrayList<TagFileInfo> beForeTagFileInfos = new ArrayList();
        for (i = 0; i < tagFileInfoArray.length; i++) {
            beForeTagFileInfos.add(tagFileInfoArray[i]);
        }
        return CloudPhotoLogic.syncTagFileCloudList(context, categoryId, tagId, beForeTagFileInfos);
    }

    /**
     * Returns 3 when logged off, 1 when the atlas is not allowed or the array is null or empty,
     * and 0 once downloadTagFiles has been called.
     */
    public static int bindTagFileInfos(String categoryId, String tagId, TagFileInfo[] tagFileInfoArray, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudPhotoAtlasAllowed(context, true, false)) {
            return 1;
        }
        if (tagFileInfoArray == null || tagFileInfoArray.length <= 0) {
            return 1;
        }
        ArrayList<TagFileInfo> tagFileInfoList = new ArrayList();
        for (TagFileInfo tagFileInfo : tagFileInfoArray) {
            // Overwrites categoryId and tagId on the caller's own objects, so the array elements
            // themselves are changed before the download starts.
            tagFileInfo.setCategoryId(categoryId);
            tagFileInfo.setTagId(tagId);
            tagFileInfoList.add(tagFileInfo);
        }
        new TagDownloadManager(context).downloadTagFiles(tagFileInfoList);
        return 0;
    }
}
