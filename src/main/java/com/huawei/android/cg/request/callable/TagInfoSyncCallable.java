/*
 * Brings tag data down from the cloud and returns a status string: "0" after a sync, "1" when the
 * cloud tag version equals the stored one, and "2" when fetching tags fails. A sync refreshes the
 * category list, then fetches tags and reconciles them with the database per category. Next it
 * verifies each tag's files and stores the new version, then downloads tag files. Thumbnails for
 * tag files without a local copy are refreshed on both the sync and no-sync paths. categoryId
 * defaults to the "cateAllInfo" sentinel, which means every category in the local table, and tagId
 * limits file verification to one tag.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.CategoryInfoOperator;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagInfoDao;
import com.huawei.android.cg.persistence.dao.TagVersionDao;
import com.huawei.android.cg.request.QueryAtlasVersionRequest;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.TagDownloadManager;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;
import com.huawei.android.cg.vo.TagVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class TagInfoSyncCallable extends BaseCallable
{
    private static final String TAG = TagInfoSyncCallable.class.getSimpleName();
    /**
     * Only with this sentinel value can syncTagList store the new tag version.
     */
    private String categoryId = "cateAllInfo";
    private Context context;
    /**
     * Null means every fetched tag is verified. When set, only the matching tag is verified and
     * the version is never stored.
     */
    private String tagId;

    public TagInfoSyncCallable(Object callParam, Context context) {
        super(callParam);
        this.context = context;
    }

    public TagInfoSyncCallable(Object callParam, Context context, String categoryId, String tagId) {
        super(callParam);
        this.context = context;
        this.categoryId = categoryId;
        this.tagId = tagId;
    }

    @Override
    public Object call() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "TagInfoAsyncCallable refresh!tagId:" + this.tagId + ",categoryId:" + this.categoryId);
        }
        TagVersionInfo tagVersionInfo = new TagVersionDao().queryVersion();
        String tagVersionYun = queryTagVersion(this.context);
        // The sync also runs when the cloud version could not be read, because a null
        // tagVersionYun never equals the stored value. A null version is then never written.
        if (tagVersionInfo == null || tagVersionInfo.getTagVersion() == null || !tagVersionInfo.getTagVersion().equals(tagVersionYun)) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "async categoryYunInfo start!");
            }
            // Categories are refreshed first, so that fetchTagInfos reads an up-to-date category
            // table in the all-categories case.
            CloudPhotoLogic.asyncCategoryCloudList2(this.context);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "async categoryYunInfo end!");
            }
            ArrayList<TagInfo> tagYunList = fetchTagInfos(this.context, this.categoryId);
            if (tagYunList == null) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "tagYunList get error,async stop!");
                }
                return "2";
            }
            syncTagList(tagYunList, this.tagId, tagVersionYun);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "async tagInfo and tagFileInfo finish,async success!");
            }
            // Tag files grouped under category "0" are queued for download after the tags are
            // reconciled.
            ArrayList<TagFileInfo> tagFileInfos = new TagFileInfoDao().queryGroupedByCategory("0");
            new TagDownloadManager(this.context).downloadTagFiles(tagFileInfos);
            updateTagFiles();
            return "0";
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "yun tversion equals local tversion,async stop!");
        }
        updateTagFiles();
        return "1";
    }

    /**
     * Returns null on any request or JSON error, on a non-zero code or when the tversion field is
     * absent. Exceptions are logged, not thrown.
     */
    private static String queryTagVersion(Context context) {
        String tagVersion = null;
        QueryAtlasVersionRequest versionRequest = new QueryAtlasVersionRequest(context);
        try {
            String response = versionRequest.execute();
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getInt("code") == 0 && responseJson.has("tversion")) {
                tagVersion = responseJson.getString("tversion");
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "query tversion error!error message:" + e.getMessage());
            }
        }
        return tagVersion;
    }

    private static ArrayList<TagInfo> fetchTagInfos(Context context, String categoryId) {
        ArrayList<TagInfo> fetchedTagList = new ArrayList();
        // A null tag list for any category aborts with null. Categories handled before it have
        // already been reconciled in the database.
        if ("cateAllInfo".equals(categoryId)) {
            ArrayList<CategoryInfo> categoryList = new CategoryInfoOperator().queryAll();
            if (categoryList != null) {
                for (CategoryInfo categoryInfo : categoryList) {
                    ArrayList<TagInfo> catetoryTags = CloudPhotoLogic.getTagCloudList2(context, categoryInfo.getCategoryId());
                    if (catetoryTags == null) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logError(TAG, "TagInfoAsync tagYunInfo error!categoryId:" + categoryInfo.getCategoryId());
                        }
                        return null;
                    }
                    fetchedTagList.addAll(catetoryTags);
                    updateTagList(catetoryTags, categoryInfo.getCategoryId());
                }
            }
        } else {
            // For a single category, a null result is returned as is, so call() returns "2", while
            // updateTagList ignores it.
            fetchedTagList = CloudPhotoLogic.getTagCloudList2(context, categoryId);
            updateTagList(fetchedTagList, categoryId);
        }
        return fetchedTagList;
    }

    /**
     * An empty or null list does nothing, so the stored version stays unchanged.
     */
    private void syncTagList(ArrayList<TagInfo> tagYunList, String tagId, String tagVersionYun) {
        if (tagYunList != null && tagYunList.size() > 0) {
            if (tagId != null) {
                for (int i = 0; i < tagYunList.size(); i++) {
                    TagInfo tagInfoApi = tagYunList.get(i);
                    if (tagId.equals(tagInfoApi.getTagId())) {
                        verifyTagFiles(tagInfoApi);
                        return;
                    }
                }
                return;
            }
            boolean isStatus = true;
            for (int j = 0; j < tagYunList.size(); j++) {
                TagInfo tagInfoApi2 = tagYunList.get(j);
                int i;
                // Every tag is verified even after a failure. isStatus stays true only if all of
                // them returned 0.
                if (verifyTagFiles(tagInfoApi2) == 0) {
                    i = 1;
                } else {
                    i = 0;
                }
                isStatus &= i != 0;
            }
            // The version is written only when every tag verified and the run covered all
            // categories. It updates the existing row, or inserts one when none exists.
            if (isStatus && "cateAllInfo".equals(this.categoryId)) {
                TagVersionInfo tagInfoYun = new TagVersionInfo();
                tagInfoYun.setTagVersion(tagVersionYun);
                TagVersionDao tagVersionDao = new TagVersionDao();
                if (tagVersionDao.queryVersion() != null) {
                    if (tagInfoYun.getTagVersion() != null) {
                        tagVersionDao.execSql("UPDATE tagversioninfo SET tversion= ? ", new String[]{tagInfoYun.getTagVersion()});
                    }
                } else if (tagInfoYun.getTagVersion() != null) {
                    tagVersionDao.execSql("INSERT OR IGNORE INTO  tagversioninfo(tversion) VALUES(?)", new String[]{tagInfoYun.getTagVersion()});
                }
            }
        }
    }

    /**
     * Compares the cloud tags of one category against the local ones. Each matched local tag is
     * taken out of the local list, name changes go to updateInfoList and differing file counts go
     * to addInfoList. Cloud tags with no local match go to deleteInfoList, which is passed to
     * insertTags. Example: local {a, b} and cloud {a, c} insert c and delete b with its tag files.
     */
    private static void updateTagList(ArrayList<TagInfo> tagYunList, String categoryId) {
        if (tagYunList != null && categoryId != null) {
            TagInfoDao tagInfoDao = new TagInfoDao();
            TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
            ArrayList<TagInfo> updateInfoList = new ArrayList();
            ArrayList<TagInfo> addInfoList = new ArrayList();
            ArrayList<TagInfo> deleteInfoList = new ArrayList();
            ArrayList<TagInfo> tagInfoLocalList = tagInfoDao.queryTagsByCategory(categoryId);
            for (int i = 0; i < tagYunList.size(); i++) {
                boolean hasLocalInfo = false;
                TagInfo tagInfoApiInfo = tagYunList.get(i);
                if (!(tagInfoLocalList == null || tagInfoLocalList.size() <= 0)) {
                    Iterator<TagInfo> tagIt = tagInfoLocalList.iterator();
                    while (tagIt.hasNext()) {
                        TagInfo tagInfoDb = tagIt.next();
                        if (tagInfoDb.getTagId() != null && tagInfoDb.getTagId().equals(tagInfoApiInfo.getTagId())) {
                            // A name update is queued only when the cloud name is non-null and
                            // differs from the stored name.
                            if (!(tagInfoApiInfo.getTagName() == null || tagInfoApiInfo.getTagName().equals(tagInfoDb.getTagName()))) {
                                updateInfoList.add(tagInfoApiInfo);
                            }
                            if (tagInfoDb.getFileNum() != tagInfoApiInfo.getFileNum()) {
                                addInfoList.add(tagInfoApiInfo);
                            }
                            hasLocalInfo = true;
                            // Removing the match means each local tag is matched at most once, and
                            // whatever remains afterwards is stale.
                            tagIt.remove();
                            break;
                        }
                    }
                }
                if (!hasLocalInfo) {
                    deleteInfoList.add(tagInfoApiInfo);
                }
            }
            // Local tags left unmatched no longer exist in the cloud
            if (tagInfoLocalList != null && tagInfoLocalList.size() > 0) {
                tagInfoDao.deleteTags(tagInfoLocalList);
                tagFileInfoDao.batchDeleteByTagInfo(tagInfoLocalList);
            }
            tagInfoDao.updateTagNames(updateInfoList);
            tagInfoDao.updateFileNums(addInfoList);
            tagInfoDao.insertTags(deleteInfoList);
            // Callback 7030 carries the category ID and is sent after every reconcile, even when
            // nothing changed.
            Bundle categoryBundle = new Bundle();
            categoryBundle.putString("categoryId", categoryId);
            CallbackSender.sendCallBackMsg(7030, categoryBundle);
        }
    }

    /**
     * Returns 0 or 1. With no local tag or a local version of -1, all files are compared; with
     * differing versions, only incremental changes are compared; with equal versions, nothing is
     * done. A compare failure returns 1 with no callback, and success sends callback 7032 with the
     * tag and category IDs.
     */
    private int verifyTagFiles(TagInfo tagInfoApi) {
        TagInfoDao tagInfoDao = new TagInfoDao();
        TagInfo tagInfoLocal = tagInfoDao.queryTag(tagInfoApi.getTagId(), tagInfoApi.getCategoryId());
        Bundle tagBundle;
        if (tagInfoLocal == null || tagInfoLocal.getVersion() == -1) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "tag file compare start!local tagInfo version is init,verifyCompareALLFile!tagId:" + tagInfoApi.getTagId());
            }
            if (CloudPhotoLogic.compareAllTagFiles(this.context, tagInfoApi) != 0) {
                return 1;
            }
            tagBundle = new Bundle();
            tagBundle.putString("tagId", tagInfoApi.getTagId());
            tagBundle.putString("categoryId", tagInfoApi.getCategoryId());
            CallbackSender.sendCallBackMsg(7032, tagBundle);
        } else if (tagInfoApi.getVersion() != tagInfoLocal.getVersion()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "tagInc file compare start!local tagInfo version is:" + tagInfoLocal.getVersion() + ";yun tagInfo version is:" + tagInfoApi.getVersion() + ",verifyCompareIncFile!tagId:" + tagInfoApi.getTagId());
            }
            if (CloudPhotoLogic.compareIncTagFiles(this.context, tagInfoApi) != 0) {
                return 1;
            }
            tagBundle = new Bundle();
            tagBundle.putString("tagId", tagInfoApi.getTagId());
            tagBundle.putString("categoryId", tagInfoApi.getCategoryId());
            CallbackSender.sendCallBackMsg(7032, tagBundle);
        }
        return 0;
    }

    /**
     * Passes tag files that lack a local thumbnail to CloudPhotoLogic.refreshLocalThumbs. call()
     * runs this on both the sync and no-sync paths, but not when the tag fetch fails.
     */
    private void updateTagFiles() {
        TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
        ArrayList<TagFileInfo> thumbListNotExsitLocal = tagFileInfoDao.queryWithoutLocalThumb();
        CloudPhotoLogic.refreshLocalThumbs(this.context, thumbListNotExsitLocal);
    }
}
