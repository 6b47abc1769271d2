/*
 * Keeps the local category, tag and tag-file tables in step with a cloud photo service, and pushes
 * user edits on tags and tag files back to it. Most network methods build a request object, wait
 * on its execute() result as JSON text and branch on the integer "code": 401 calls
 * CloudStatusNotifier.onCloudReady and treats the work as failed, 0 applies the reply, and any
 * other value counts as failure. Listing methods follow a reply cursor page by page, while several
 * edit methods cut their input into requests of at most 100 items and hand back the items the
 * server rejected. Applied changes go through the DAO classes, are reflected in per-tag file
 * counts by updateTagFileNum and are announced through CallbackSender, usually as a bundle holding
 * tagId and categoryId. Entries in category "0" carry a face id and use the face-aware DAO calls,
 * while other categories match rows by hash alone.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.persistence.dao.CategoryInfoOperator;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagInfoDao;
import com.huawei.android.cg.request.AtlasAuthQueryRequest;
import com.huawei.android.cg.request.AtlasAuthUpdateRequest;
import com.huawei.android.cg.request.AtlasCategoryQueryRequest;
import com.huawei.android.cg.request.AtlasDeleteEntryRequest;
import com.huawei.android.cg.request.AtlasDeleteTagRequest;
import com.huawei.android.cg.request.AtlasMoveToTagRequest;
import com.huawei.android.cg.request.AtlasUntagRequest;
import com.huawei.android.cg.request.DeleteTagItemsRequest;
import com.huawei.android.cg.request.ModifyTagNameRequest;
import com.huawei.android.cg.request.ModifyTagWithFacesRequest;
import com.huawei.android.cg.request.TagFileIncRequest;
import com.huawei.android.cg.request.TagFileListRequest;
import com.huawei.android.cg.request.TagListRequest;
import com.huawei.android.cg.request.callable.TagInfoSyncCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPhotoLogic {
    /**
     * Log tag for all logging here: the simple class name plus a fixed bracketed suffix, assigned
     * once in the static block.
     */
    private static final String TAG;

    static {
        TAG = CloudPhotoLogic.class.getSimpleName() + "[v2.0.0]";
    }

    /**
     * Sends the requested auth status to the cloud and returns true only when the reply code is 0.
     * In that case the local allow flag is saved as true exactly when status is "1", so "0", any
     * other text or null are all stored as not allowed. A 401 reply notifies CloudStatusNotifier
     * and returns false. Other codes, a reply that is not JSON, a missing "code" key or any thrown
     * exception also return false and leave the stored flag unchanged.
     */
    public static boolean setCloudPhotoAuth2(Context context, String status) {
        boolean result = false;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "setCloudPhotoAuth(Context context)!");
        }
        AtlasAuthUpdateRequest request = new AtlasAuthUpdateRequest(context, status);
        try {
            String sjson = request.execute();
            JSONObject jsonobj = new JSONObject(sjson);
            int resultcode = jsonobj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultcode == 0) {
                if ("1".equals(status)) {
                    SwitchStore.saveCloudPhotoAuthAllow(Boolean.valueOf(true), context);
                } else {
                    SwitchStore.saveCloudPhotoAuthAllow(Boolean.valueOf(false), context);
                }
                result = true;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "CloudPhotoLogic:setCloudPhotoAuth error!", e);
            }
        }
        return result;
    }

    /**
     * Queries the cloud auth status and mirrors it into SwitchStore. The result is 0 when the
     * state is unknown (401, non-zero code, or any exception), 1 when the reply's status is "1",
     * and 2 for any other status text. Callers must therefore treat 0 separately from a real "not
     * allowed" answer.
     */
    public static int getCloudPhotoAuth2(Context context) {
        int result = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getCloudPhotoAuth(Context context)!");
        }
        AtlasAuthQueryRequest request = new AtlasAuthQueryRequest(context);
        try {
            String sjson = request.execute();
            JSONObject jsonobj = new JSONObject(sjson);
            int resultcode = jsonobj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultcode == 0) {
                // getString throws when the reply has no "status" key. The catch then leaves
                // result at 0 and skips the save, so an incomplete reply does not change the
                // stored flag.
                if ("1".equals(jsonobj.getString("status"))) {
                    SwitchStore.saveCloudPhotoAuthAllow(Boolean.valueOf(true), context);
                    // Integer.parseInt of the literal just yields 1 here and 2 below; no input
                    // from the reply is parsed into the result.
                    result = Integer.parseInt("1");
                } else {
                    SwitchStore.saveCloudPhotoAuthAllow(Boolean.valueOf(false), context);
                    result = Integer.parseInt("2");
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "CloudPhotoLogic:getCloudPhotoAuth error!error message:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Fetches all cloud categories in one request. null means the fetch failed (401, non-zero
     * code, malformed reply or an exception), while an empty list means the cloud returned no
     * categories. asyncCategoryCloudList2 relies on that difference to decide whether to rewrite
     * the table. Entries missing a field get "" for ids and names and 0 for createTime.
     */
    private static ArrayList<CategoryInfo> getCategoryCloudList2(Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getCategoryCloudList(Context context)!");
        }
        ArrayList<CategoryInfo> result = new ArrayList();
        AtlasCategoryQueryRequest request = new AtlasCategoryQueryRequest(context);
        try {
            JSONObject jsonobj = new JSONObject(request.execute());
            int resultcode = jsonobj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultcode != 0) {
                return null;
            } else {
                // getJSONArray throws JSONException when categoryList is absent, and the catch
                // turns that into null rather than an empty list.
                JSONArray categorylist = jsonobj.getJSONArray("categoryList");
                if (categorylist == null) {
                    return result;
                }
                for (int i = 0; i < categorylist.length(); i++) {
                    // A list element that is not a JSON object throws ClassCastException; the
                    // catch discards the categories already parsed and returns null.
                    JSONObject categoryy = (JSONObject) categorylist.get(i);
                    String categoryId = categoryy.has("categoryId") ? categoryy.getString("categoryId") : "";
                    String categoryName = categoryy.has("categoryName") ? categoryy.getString("categoryName") : "";
                    long createTime = categoryy.has("createTime") ? categoryy.getLong("createTime") : 0;
                    CategoryInfo categoryInfo = new CategoryInfo();
                    categoryInfo.setCategoryId(categoryId);
                    categoryInfo.setCategoryName(categoryName);
                    categoryInfo.setCreateTime(createTime);
                    result.add(categoryInfo);
                }
                return result;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "CloudPhotoLogic:getCategoryCloudList error!", e);
            }
            return null;
        }
    }

    /**
     * Replaces the local category table with the cloud list while keeping the local path of
     * categories that are still present in the cloud. If the cloud fetch fails, the table is left
     * untouched. If the local query returns null, the cloud list is still written, but without any
     * local paths.
     */
    public static void asyncCategoryCloudList2(Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "asyncCategoryCloudList(Context context)!");
        }
        ArrayList<CategoryInfo> categoryCloudList = getCategoryCloudList2(context);
        CategoryInfoOperator operator = new CategoryInfoOperator();
        ArrayList<CategoryInfo> categoryLocalList = operator.queryAll();
        if (!(categoryCloudList == null || categoryLocalList == null)) {
            for (CategoryInfo categoryCloud : categoryCloudList) {
                for (CategoryInfo categoryLocal : categoryLocalList) {
                    // Only a local row with the same categoryId and a non-empty path lends its
                    // path. Example: local row {id "c1", path "/p/a"} and cloud entry "c1" give a
                    // cloud entry with path "/p/a", while a local "c2" absent from the cloud loses
                    // its row below.
                    if (categoryLocal.getCategoryId().equals(categoryCloud.getCategoryId()) && categoryLocal.getLocalPath() != null && !categoryLocal.getLocalPath().isEmpty()) {
                        categoryCloud.setLocalPath(categoryLocal.getLocalPath());
                        break;
                    }
                }
            }
        }
        if (categoryCloudList != null) {
            // All rows are removed before the fresh list is inserted, so categories absent from
            // the cloud disappear, and the paths merged above are the only local data carried
            // over.
            operator.execSql("DELETE FROM categoryinfo ", null);
            operator.insertAll(categoryCloudList);
        }
    }

    /**
     * Lists the tags of one category, following the reply cursor across pages. The first request
     * sends a null cursor. Each reply with a cursor sets the cursor for the next request, and a
     * reply without one is the last page. null signals failure (401, non-zero code or exception)
     * and discards tags from earlier pages; a list, possibly empty, signals success.
     */
    public static ArrayList<TagInfo> getTagCloudList2(Context context, String categoryId) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getTagCloudList(Context context,String categoryId)!categoryId:" + categoryId);
        }
        ArrayList<TagInfo> tagList = new ArrayList();
        String cursor = null;
        // isStart is a loop flag: 1 keeps requesting pages, 0 stops after the current page is
        // parsed.
        int isStart = 1;
        while (isStart != 0) {
            TagListRequest request = new TagListRequest(context, categoryId, cursor);
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return null;
                } else if (resultcode != 0) {
                    return null;
                } else {
                    if (jsonobj.has("cursor")) {
                        // A cursor equal to the one just sent means the listing is not advancing.
                        // Returning here ends the loop but drops that page's tags and skips the
                        // size log. Example: replies with cursor "a" and then "a" again return
                        // only the first page's tags.
                        if (cursor != null && jsonobj.getString("cursor").equals(cursor)) {
                            return tagList;
                        }
                        cursor = jsonobj.getString("cursor");
                    } else {
                        // The page without a cursor is still parsed below before the loop ends, so
                        // its tags are included.
                        cursor = null;
                        isStart = 0;
                    }
                    if (jsonobj.has("tagList")) {
                        parseTagList(jsonobj, tagList);
                    } else {
                        // a page without tags ends the listing
                        return tagList;
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(TAG, "CloudPhotoLogic:getTagCloudList error,categoryId:" + categoryId, e);
                }
                return null;
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getTagCloudList size is:" + tagList.size());
        }
        return tagList;
    }

    /**
     * Appends one TagInfo per element of the reply's tagList. Missing fields fall back to "" for
     * strings, -1 for version and 0 for createTime and fileNum. The server's status goes into
     * ext1, resultNum goes into fileNum, and the local path starts empty. JSON errors propagate to
     * the caller's catch, as does a ClassCastException from a non-object element.
     */
    private static void parseTagList(JSONObject jsonobj, ArrayList<TagInfo> tagList) throws JSONException {
        JSONArray tagInfolist = jsonobj.getJSONArray("tagList");
        if (tagInfolist != null) {
            for (int i = 0; i < tagInfolist.length(); i++) {
                JSONObject tagInfo = (JSONObject) tagInfolist.get(i);
                String tagId = tagInfo.has("tagId") ? tagInfo.getString("tagId") : "";
                String tagName = tagInfo.has("tagName") ? tagInfo.getString("tagName") : "";
                String categoryId = tagInfo.has("categoryId") ? tagInfo.getString("categoryId") : "";
                long version = tagInfo.has("version") ? tagInfo.getLong("version") : -1L;
                String faceFileId = tagInfo.has("faceFileId") ? tagInfo.getString("faceFileId") : "";
                long createTime = tagInfo.has("createTime") ? tagInfo.getLong("createTime") : 0;
                String ext1 = tagInfo.has("status") ? tagInfo.getString("status") : "";
                int fileNum = tagInfo.has("resultNum") ? tagInfo.getInt("resultNum") : 0;
                TagInfo info = new TagInfo();
                info.setTagId(tagId);
                info.setTagName(tagName);
                info.setCategoryId(categoryId);
                info.setVersion(version);
                info.setFaceFileId(faceFileId);
                info.setCreateTime(createTime);
                info.setFileNum(fileNum);
                info.setLocalPath("");
                info.setExt1(ext1);
                tagList.add(info);
            }
        }
    }

    /**
     * Fetches the cloud record of one tag file identified by tag, category and hash, plus a face
     * id when the category is "0"; incomplete input returns null without a request. The result is
     * null on a non-zero code, a reply without tagFileList, an empty list or an exception. A 401
     * reply also yields null, but this method does not call CloudStatusNotifier.
     */
    public static TagFileInfo downloadTagFileInfo2(Context context, TagFileInfo tagFileInfo) {
        TagFileInfo result = null;
        if (tagFileInfo == null || tagFileInfo.getCategoryId() == null || tagFileInfo.getTagId() == null || tagFileInfo.getHash() == null || ("0".equals(tagFileInfo.getCategoryId()) && tagFileInfo.getFaceId() == null)) {
            return null;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "downloadTagFileInfo(TagFileInfo tagFileInfo),tagFileInfo.getCategoryId():" + tagFileInfo.getCategoryId() + ",tagFileInfo.getTagId():" + tagFileInfo.getTagId() + ",tagFileInfo.getHash():" + tagFileInfo.getHash());
        }
        TagFileListRequest request = new TagFileListRequest(context, tagFileInfo.getTagId(), tagFileInfo.getCategoryId(), tagFileInfo.getHash(), tagFileInfo.getFaceId(), "0.5");
        try {
            JSONObject jsonobj = new JSONObject(request.execute());
            int resultcode = jsonobj.getInt("code");
            if (resultcode != 401) {
                if (resultcode != 0) {
                    return null;
                }
                if (!jsonobj.has("tagFileList")) {
                    return null;
                }
                JSONArray infolist = jsonobj.getJSONArray("tagFileList");
                if (infolist != null) {
                    for (int i = 0; i < infolist.length(); i++) {
                        // Each entry overwrites result. With two entries A and B, the method
                        // returns B's parsed record, or null if B lacks a hash even when A parsed
                        // fine.
                        result = parseTagFileInfo((JSONObject) infolist.get(i));
                    }
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "CloudPhotoLogic:getTagFileCloudInfo error,tagId:" + tagFileInfo.getTagId() + ",error message:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Builds a TagFileInfo from one cloud entry. Only hash is mandatory; without it the method
     * logs and returns null. Local paths and the thumb URL always start empty (the row insert binds
     * no null), so callers that keep a local row copy them over. faceUrl is only set when present.
     */
    private static TagFileInfo parseTagFileInfo(JSONObject infoListDetail) {
        try {
            String hash = infoListDetail.getString("hash");
            ArrayList<String> albumIdList = new ArrayList();
            if (infoListDetail.has("albumIdList")) {
                JSONArray photoList = infoListDetail.getJSONArray("albumIdList");
                if (photoList != null && photoList.length() > 0) {
                    for (int i = 0; i < photoList.length(); i++) {
                        albumIdList.add(photoList.getString(i));
                    }
                }
            }
            String tagId = infoListDetail.has("tagId") ? infoListDetail.getString("tagId") : "";
            String categoryId = infoListDetail.has("categoryId") ? infoListDetail.getString("categoryId") : "";
            String fileID = infoListDetail.has("fileId") ? infoListDetail.getString("fileId") : "";
            long createtime = infoListDetail.has("createTime") ? infoListDetail.getLong("createTime") : 0;
            String faceId = infoListDetail.has("faceId") ? infoListDetail.getString("faceId") : "";
            // has() guards only presence. A present field of the wrong type, such as a non-numeric
            // "x", makes getInt throw, and the whole entry comes back null, not just that field.
            int coordinateX = infoListDetail.has("x") ? infoListDetail.getInt("x") : 0;
            int coordinateY = infoListDetail.has("y") ? infoListDetail.getInt("y") : 0;
            int faceBoxWidth = infoListDetail.has("width") ? infoListDetail.getInt("width") : 0;
            int faceBoxHeight = infoListDetail.has("height") ? infoListDetail.getInt("height") : 0;
            String faceFileId = infoListDetail.has("faceFileId") ? infoListDetail.getString("faceFileId") : "";
            // tversion defaults to -1, matching the version default in parseTagList;
            // compareIncTagFiles stores this value as the tag's version after applying the entry.
            long tversion = infoListDetail.has("version") ? infoListDetail.getLong("version") : -1L;
            int nlinks = infoListDetail.has("nlinks") ? infoListDetail.getInt("nlinks") : 0;
            TagFileInfo info = new TagFileInfo();
            info.setHash(hash);
            info.setFileID(fileID);
            info.setCreateTime(createtime);
            info.setAlbumList(albumIdList);
            info.setTagId(tagId);
            info.setCategoryId(categoryId);
            info.setFaceId(faceId);
            info.setX(coordinateX);
            info.setY(coordinateY);
            info.setWidth(faceBoxWidth);
            info.setHeight(faceBoxHeight);
            info.setFaceFileId(faceFileId);
            info.setTversion(tversion);
            info.setNlinks(nlinks);
            if (infoListDetail.has("faceUrl")) {
                info.setFaceUrl(infoListDetail.getString("faceUrl"));
            }
            info.setLocalThumbPath("");
            info.setLocalBigThumbPath("");
            info.setLocalRealPath("");
            info.setThumbUrl("");
            return info;
        } catch (JSONException e) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logError(TAG, "convertTagFileJSON(JSONObject infoListDetail) error,error message:" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Removes files from their cloud albums and returns the hashes that could not be deleted; null
     * or empty input returns null. Files are grouped by album, and each album's hashes go out in
     * requests of at most 100, so 250 hashes in album A become requests of 100, 100 and 50. A file
     * with no album list is not sent and not reported as failed. A 401 reply fails only its own
     * batch, and later batches are still sent.
     */
    public static ArrayList<String> deleteTagFileInfoList(Context context, String categoryId, String tagId, ArrayList<TagFileInfo> tagFileInfoList) {
        if (tagFileInfoList == null || tagFileInfoList.size() <= 0) {
            return null;
        }
        ArrayList<String> resultlist = new ArrayList();
        HashMap<String, Object> failMap = new HashMap();
        for (Map.Entry<String, Map<String, String>> entry : groupAlbumHashes(tagFileInfoList).entrySet()) {
            String albumId = entry.getKey();
            // Hashes come from the album's map keys, so a hash listed twice for the same album is
            // sent once.
            ArrayList<String> hashList = new ArrayList();
            for (Map.Entry<String, String> hashEntry : entry.getValue().entrySet()) {
                hashList.add(hashEntry.getKey());
            }
            // hashes are sent to the server in batches of 100
            for (int startIndex = 0; startIndex < hashList.size(); startIndex += 100) {
                HashMap<String, Object> remap = new HashMap();
                JSONArray hashArray = new JSONArray();
                for (int i = startIndex; i < hashList.size() && i < startIndex + 100; i++) {
                    hashArray.put(hashList.get(i));
                    remap.put(hashList.get(i), Integer.valueOf(1));
                }
                // Failures from all albums and batches merge into one map keyed by hash. A hash
                // that fails in two albums appears once in the result, whose order follows HashMap
                // iteration.
                HashMap<String, Object> reFailMap = deleteTagFileInfoBatch(context, categoryId, tagId, albumId, remap, hashArray);
                if (reFailMap != null) {
                    failMap.putAll(reFailMap);
                }
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "deleteTagFileInfoList failList size:" + failMap.size());
        }
        for (Map.Entry<String, Object> failEntry : failMap.entrySet()) {
            resultlist.add(failEntry.getKey());
        }
        return resultlist;
    }

    /**
     * Builds album id → (hash → album id) from each file's album list. Example: h1 in [A, B] and
     * h2 in [A] give {A: {h1, h2}, B: {h1}}. Only the inner keys are read by the caller, since the
     * inner value repeats the outer key. Files with a null or empty album list contribute nothing.
     */
    private static Map<String, Map<String, String>> groupAlbumHashes(ArrayList<TagFileInfo> tagFileInfoList) {
        Map<String, Map<String, String>> albumMap = new HashMap();
        for (TagFileInfo tagFileInfo : tagFileInfoList) {
            List<String> albumList = tagFileInfo.getAlbumList();
            if (albumList != null && albumList.size() > 0) {
                for (String albumId : albumList) {
                    Map<String, String> hashToAlbum = (Map) albumMap.get(albumId);
                    if (hashToAlbum == null) {
                        hashToAlbum = new HashMap();
                    }
                    hashToAlbum.put(tagFileInfo.getHash(), albumId);
                    albumMap.put(albumId, hashToAlbum);
                }
            }
        }
        return albumMap;
    }

    /**
     * Sends one delete request for up to 100 hashes of one album and returns the hashes that
     * failed. remap maps each hash of the batch to 1, so the whole batch is marked failed on 401,
     * on any other non-zero code or on an exception. On code 0, successes are applied locally
     * first, and then only the hashes in failedList are reported. The returned map is a fresh one
     * in every path, never null.
     */
    private static HashMap<String, Object> deleteTagFileInfoBatch(Context context, String categoryId, String tagId, String albumId, HashMap<String, Object> remap, JSONArray hashArray) {
        HashMap<String, Object> failMap = new HashMap();
        AtlasDeleteEntryRequest request = new AtlasDeleteEntryRequest(context, categoryId, hashArray, albumId);
        try {
            JSONObject jsonobj = new JSONObject(request.execute());
            int resultcode = jsonobj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
                failMap.putAll(remap);
            } else if (resultcode == 0) {
                // The catch below also covers handleDeleteSuccessList. A JSONException there
                // reports the whole batch as failed, even if part of the local cleanup already
                // ran.
                if (jsonobj.has("successList")) {
                    handleDeleteSuccessList(context, categoryId, tagId, albumId, jsonobj.getJSONArray("successList"));
                }
                if (jsonobj.has("failedList")) {
                    JSONArray failList = jsonobj.getJSONArray("failedList");
                    if (failList.length() > 0) {
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "deleteTagFileInfoList failList size:" + failList.length());
                        }
                        for (int i = 0; i < failList.length(); i++) {
                            // getString returns the element's JSON text whether the server sent a
                            // string or an object, and that text is parsed again. Each element
                            // must hold "hash", or the catch fails the whole batch.
                            failMap.put(new JSONObject(failList.getString(i)).getString("hash"), Integer.valueOf(1));
                        }
                    }
                }
            } else {
                failMap.putAll(remap);
            }
        } catch (Exception e) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "deleteTagFileInfoList error,error mesage:" + e.getMessage());
            }
            failMap.putAll(remap);
        }
        return failMap;
    }

    /**
     * Applies a successful cloud delete of files in one album locally. For each returned hash it
     * drops the album's local cache through CloudAlbumUtils.deleteLocalCache and collects the
     * returned file row. It then deletes tag-file rows and album and share file rows, records
     * deletions for default-album ids, and removes queued downloads. After that it lowers the
     * tag's file count, deletes tag images, restarts category "0" tag downloads and sends the
     * callbacks. A null or empty successList does nothing.
     */
    private static void handleDeleteSuccessList(Context context, String categoryId, String tagId, String albumId, JSONArray successList) throws JSONException {
        FileInfoOperator operator = new FileInfoOperator();
        ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
        DeletedFileInfoDao deletedFileDao = new DeletedFileInfoDao();
        DownloadFileInfoDao downloadFileDao = new DownloadFileInfoDao();
        TagFileInfoDao dao = new TagFileInfoDao();
        if (successList != null && successList.length() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "deleteTagFileInfoList successList size:" + successList.length());
            }
            ArrayList<TagFileInfo> tagFileInfoList = new ArrayList();
            ArrayList<FileInfo> fileInfoList = new ArrayList();
            ArrayList<FileInfo> deletedFileList = new ArrayList();
            ArrayList<FileInfo> downloadFileList = new ArrayList();
            for (int i = 0; i < successList.length(); i++) {
                JSONObject item = new JSONObject(successList.getString(i));
                String hash = item.getString("hash");
                TagFileInfo tagFileInfo = new TagFileInfo();
                tagFileInfo.setHash(hash);
                tagFileInfo.setTagId(tagId);
                tagFileInfo.setCategoryId(categoryId);
                if (item.has("faceId")) {
                    tagFileInfo.setFaceId(item.getString("faceId"));
                }
                tagFileInfoList.add(tagFileInfo);
                // the two default albums are private, every other album is a shared one
                boolean isShare = true;
                if ("default-album-1".equals(albumId) || "default-album-2".equals(albumId)) {
                    isShare = false;
                }
                // A hash with no local cache entry (null result) is still removed from the
                // tag-file table and counted in the tag's file count. It is skipped for the album,
                // share, deleted and download tables.
                FileInfo fileInfo = CloudAlbumUtils.deleteLocalCache(context, albumId, hash, isShare);
                if (fileInfo != null) {
                    fileInfoList.add(fileInfo);
                    if (albumId.startsWith("default-album-")) {
                        deletedFileList.add(fileInfo);
                    }
                    FileInfo dInfo = null;
                    if (isShare) {
                        dInfo = downloadFileDao.queryByHashAndShare(hash, albumId);
                    } else {
                        dInfo = downloadFileDao.queryByHashAndAlbum(hash, albumId);
                    }
                    // A download row with file status 16 is kept; any other matching row queues
                    // the file for removal from the download table. Shared albums are looked up by
                    // share id, the two default albums by album id.
                    if (!(dInfo == null || dInfo.getFileStatus() == 16)) {
                        downloadFileList.add(fileInfo);
                    }
                }
            }
            dao.batchDeleteByHash(tagFileInfoList);
            operator.deleteByHashes(fileInfoList);
            shareFileDao.deleteByHashAndShareId(fileInfoList);
            deletedFileDao.insertDeleted(deletedFileList);
            // The same list is passed to both deletes, so a queued download is removed whether it
            // was stored under an album id or a share id.
            downloadFileDao.deleteByHashAndAlbum(downloadFileList);
            downloadFileDao.deleteByHashAndShare(downloadFileList);
            // The count drops by the number of hashes the server confirmed, floored at 0. A tag
            // with fileNum 5 and 3 confirmed hashes ends at 2, and one with fileNum 2 ends at 0.
            updateTagFileNum(categoryId, tagId, successList.length(), 0);
            for (TagFileInfo tagFile : tagFileInfoList) {
                FileUtils.deleteFile(CloudAlbumUtils.getTagFilePath(tagFile));
            }
            // The category "0" tag-file groups are queried after the deletes above and handed to a
            // new TagDownloadManager, so the query sees the rows as they are after this cleanup.
            new TagDownloadManager(context).downloadTagFiles(dao.queryGroupedByCategory("0"));
            Bundle tagBundle = new Bundle();
            tagBundle.putString("tagId", tagId);
            tagBundle.putString("categoryId", categoryId);
            CallbackSender.sendCallBackMsg(7032, tagBundle);
            Bundle bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("albumId", albumId);
            // The album callback id differs between the two default albums and all other albums;
            // both carry retCode 0 and the album id.
            if ("default-album-1".equals(albumId) || "default-album-2".equals(albumId)) {
                CallbackSender.sendCallBackMsg(7008, bundle);
            } else {
                CallbackSender.sendCallBackMsg(7010, bundle);
            }
        }
    }

    /**
     * Moves files out of srcTagId in batches of 100 via ModifyTagWithFacesRequest and returns the
     * entries the server rejected. A reply may carry a tagId, and local rows are re-pointed to it.
     * When that id differs from srcTagId, the source count is lowered and a TagInfoSyncCallable is
     * queued for that id. Invalid input returns null, and a 401 reply returns the whole input
     * list, including batches already applied earlier.
     */
    public static List<TagFileInfo> moveTagFilesToTag(Context context, String srcCategoryId, String srcTagId, String dstTagId, ArrayList<TagFileInfo> tagFileInfoList) {
        if (srcCategoryId == null || srcTagId == null || dstTagId == null || tagFileInfoList == null || tagFileInfoList.size() <= 0) {
            return null;
        }
        // Starts equal to the source, so the comparisons below mean "no other tag reported yet".
        // Once a reply carries tagId, later batches keep that id unless another reply replaces it.
        String realDstTagId = srcTagId;
        ArrayList<TagFileInfo> failList = new ArrayList();
        TagFileInfoDao dao = new TagFileInfoDao();
        for (int startIndex = 0; startIndex < tagFileInfoList.size(); startIndex += 100) {
            ArrayList<TagFileInfo> tagList = new ArrayList();
            for (int i = startIndex; i < tagFileInfoList.size() && i < startIndex + 100; i++) {
                tagList.add(tagFileInfoList.get(i));
            }
            ModifyTagWithFacesRequest request = new ModifyTagWithFacesRequest(context, srcTagId, srcCategoryId, dstTagId, tagList);
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return tagFileInfoList;
                } else if (resultcode == 0) {
                    Bundle pushObj;
                    int j;
                    JSONObject item;
                    TagFileInfo tagFileInfo;
                    if (jsonobj.has("successList")) {
                        JSONArray successList = jsonobj.getJSONArray("successList");
                        if (successList.length() > 0) {
                            ArrayList<TagFileInfo> infoList = new ArrayList();
                            for (j = 0; j < successList.length(); j++) {
                                item = (JSONObject) successList.get(j);
                                tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                // In category "0" each returned item must carry faceId. A missing
                                // one throws before any row is updated, and the catch marks the
                                // whole batch failed.
                                if ("0".equals(srcCategoryId)) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                tagFileInfo.setTagId(srcTagId);
                                tagFileInfo.setCategoryId(srcCategoryId);
                                infoList.add(tagFileInfo);
                            }
                            // the server may merge the files into an already existing tag
                            if (jsonobj.has("tagId")) {
                                realDstTagId = jsonobj.getString("tagId");
                            }
                            if ("0".equals(srcCategoryId)) {
                                // Category "0" rows are re-pointed with the face-aware update and
                                // other categories by hash. The entries still carry the source tag
                                // id and category, while the new id is passed separately.
                                dao.batchUpdateTagId(realDstTagId, infoList);
                            } else {
                                dao.batchUpdateTagIdWithHash(realDstTagId, infoList);
                            }
                            pushObj = new Bundle();
                            pushObj.putString("tagId", realDstTagId);
                            pushObj.putString("categoryId", srcCategoryId);
                            CallbackSender.sendCallBackMsg(7032, pushObj);
                            // Only the source count changes here; the receiving tag's count is not
                            // touched by this method. Nothing is decremented when the reply names
                            // the source tag itself or names no tag.
                            if (!realDstTagId.equals(srcTagId)) {
                                updateTagFileNum(srcCategoryId, srcTagId, successList.length(), 0);
                                pushObj = new Bundle();
                                pushObj.putString("tagId", srcTagId);
                                pushObj.putString("categoryId", srcCategoryId);
                                CallbackSender.sendCallBackMsg(7032, pushObj);
                            }
                        }
                    }
                    if (jsonobj.has("failedList")) {
                        JSONArray failedList = jsonobj.getJSONArray("failedList");
                        if (failedList.length() > 0) {
                            for (j = 0; j < failedList.length(); j++) {
                                item = (JSONObject) failedList.get(j);
                                tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                if ("0".equals(srcCategoryId)) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                tagFileInfo.setTagId(srcTagId);
                                tagFileInfo.setCategoryId(srcCategoryId);
                                failList.add(tagFileInfo);
                            }
                        }
                    }
                } else {
                    // A non-zero code fails only this batch; unlike 401, the loop carries on with
                    // the next batch.
                    failList.addAll(tagList);
                }
            } catch (Exception e) {
                failList.addAll(tagList);
            }
            // Runs after each batch once a different tag id is known, including batches that
            // failed. Moving 250 files into another tag can therefore queue up to three sync
            // tasks.
            if (!realDstTagId.equals(srcTagId)) {
                RequestExecutor.getInstance().submit(new TagInfoSyncCallable(new Object(), context, srcCategoryId, realDstTagId), null);
            }
        }
        return failList;
    }

    /**
     * Moves all given files of one tag to the untagged group in a single request, without
     * batching. Any failure path (401, non-zero code, exception) returns the whole input list and
     * skips the sync tasks. On code 0, the rejected entries are returned and sync tasks are queued
     * for the source tag and for "-1".
     */
    public static List<TagFileInfo> moveTagFilesToUntagged(Context context, String categoryId, String tagId, ArrayList<TagFileInfo> tagFileInfoList) {
        if (categoryId == null || tagId == null || tagFileInfoList == null || tagFileInfoList.size() <= 0) {
            return null;
        }
        ArrayList<TagFileInfo> failList = new ArrayList();
        TagFileInfoDao dao = new TagFileInfoDao();
        AtlasUntagRequest request = new AtlasUntagRequest(context, tagId, categoryId, tagFileInfoList);
        try {
            JSONObject jsonobj = new JSONObject(request.execute());
            int resultcode = jsonobj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
                return tagFileInfoList;
            } else if (resultcode != 0) {
                return tagFileInfoList;
            } else {
                JSONObject item;
                TagFileInfo tagFileInfo;
                if (jsonobj.has("successList")) {
                    JSONArray successList = jsonobj.getJSONArray("successList");
                    if (successList.length() > 0) {
                        ArrayList<TagFileInfo> infoList = new ArrayList();
                        for (int j = 0; j < successList.length(); j++) {
                            item = (JSONObject) successList.get(j);
                            tagFileInfo = new TagFileInfo();
                            tagFileInfo.setHash(item.getString("hash"));
                            if ("0".equals(categoryId)) {
                                tagFileInfo.setFaceId(item.getString("faceId"));
                            }
                            tagFileInfo.setTagId(tagId);
                            tagFileInfo.setCategoryId(categoryId);
                            infoList.add(tagFileInfo);
                        }
                        // "-1" is the id of the untagged group
                        if ("0".equals(categoryId)) {
                            dao.batchUpdateTagId("-1", infoList);
                        } else {
                            dao.batchUpdateTagIdWithHash("-1", infoList);
                        }
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("tagId", tagId);
                        dataBundle.putString("categoryId", categoryId);
                        // Both the source tag and the untagged group are announced, since files
                        // left one and joined the other; this method adjusts no file counts.
                        CallbackSender.sendCallBackMsg(7032, dataBundle);
                        dataBundle = new Bundle();
                        dataBundle.putString("tagId", "-1");
                        dataBundle.putString("categoryId", categoryId);
                        CallbackSender.sendCallBackMsg(7032, dataBundle);
                    }
                }
                if (jsonobj.has("failedList")) {
                    JSONArray failedList = jsonobj.getJSONArray("failedList");
                    if (failedList.length() > 0) {
                        for (int k = 0; k < failedList.length(); k++) {
                            item = (JSONObject) failedList.get(k);
                            tagFileInfo = new TagFileInfo();
                            tagFileInfo.setHash(item.getString("hash"));
                            if ("0".equals(categoryId)) {
                                tagFileInfo.setFaceId(item.getString("faceId"));
                            }
                            tagFileInfo.setTagId(tagId);
                            tagFileInfo.setCategoryId(categoryId);
                            failList.add(tagFileInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return tagFileInfoList;
        }
        RequestExecutor.getInstance().submit(new TagInfoSyncCallable(new Object(), context, categoryId, tagId), null);
        RequestExecutor.getInstance().submit(new TagInfoSyncCallable(new Object(), context, categoryId, "-1"), null);
        return failList;
    }

    /**
     * Removes the given files from a tag on the cloud in batches of 100 via DeleteTagItemsRequest
     * and returns the rejected entries. For confirmed items it deletes the local tag-file rows,
     * lowers the tag's count, deletes their tag images and restarts category "0" tag downloads. A
     * non-zero code or an exception fails only its batch, but a 401 reply returns the whole input
     * list at once. null or empty input returns null.
     */
    public static List<TagFileInfo> syncTagFileCloudList(Context context, String categoryId, String tagId, ArrayList<TagFileInfo> tagFileInfoList) {
        if (categoryId == null || tagId == null || tagFileInfoList == null || tagFileInfoList.size() <= 0) {
            return null;
        }
        ArrayList<TagFileInfo> failList = new ArrayList();
        TagFileInfoDao dao = new TagFileInfoDao();
        for (int startIndex = 0; startIndex < tagFileInfoList.size(); startIndex += 100) {
            ArrayList<TagFileInfo> tagList = new ArrayList();
            for (int i = startIndex; i < tagFileInfoList.size() && i < startIndex + 100; i++) {
                tagList.add(tagFileInfoList.get(i));
            }
            DeleteTagItemsRequest request = new DeleteTagItemsRequest(context, tagId, categoryId, tagList);
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return tagFileInfoList;
                } else if (resultcode == 0) {
                    if (jsonobj.has("successList")) {
                        JSONArray successList = jsonobj.getJSONArray("successList");
                        if (successList.length() > 0) {
                            ArrayList<TagFileInfo> infoList = new ArrayList();
                            for (int j = 0; j < successList.length(); j++) {
                                JSONObject item = (JSONObject) successList.get(j);
                                TagFileInfo tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                tagFileInfo.setTagId(tagId);
                                tagFileInfo.setCategoryId(categoryId);
                                // faceId is optional on success items here, while rejected items
                                // in category "0" must carry one, or the batch is reported failed.
                                if (item.has("faceId")) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                infoList.add(tagFileInfo);
                            }
                            if ("0".equals(categoryId)) {
                                dao.batchDeleteByTagAndFace(infoList);
                            } else {
                                dao.batchDeleteByTag(infoList);
                            }
                            updateTagFileNum(categoryId, tagId, successList.length(), 0);
                            for (TagFileInfo tagFile : infoList) {
                                FileUtils.deleteFile(CloudAlbumUtils.getTagFilePath(tagFile));
                            }
                            // This restart runs once for each batch that had confirmed items, so
                            // 150 files can start TagDownloadManager twice.
                            new TagDownloadManager(context).downloadTagFiles(dao.queryGroupedByCategory("0"));
                            Bundle tagBundle = new Bundle();
                            tagBundle.putString("tagId", tagId);
                            tagBundle.putString("categoryId", categoryId);
                            CallbackSender.sendCallBackMsg(7032, tagBundle);
                        }
                    }
                    if (jsonobj.has("failedList")) {
                        JSONArray failedList = jsonobj.getJSONArray("failedList");
                        if (failedList.length() > 0) {
                            for (int k = 0; k < failedList.length(); k++) {
                                JSONObject item = (JSONObject) failedList.get(k);
                                TagFileInfo tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                if ("0".equals(categoryId)) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                tagFileInfo.setTagId(tagId);
                                tagFileInfo.setCategoryId(categoryId);
                                failList.add(tagFileInfo);
                            }
                        }
                    }
                } else {
                    failList.addAll(tagList);
                }
            } catch (Exception e) {
                failList.addAll(tagList);
            }
        }
        return failList;
    }

    /**
     * Moves files from srcTagId to dstTagId in batches of 100 via AtlasMoveToTagRequest, updating
     * local rows and both tags' counts, and returns the rejected entries. A 401 reply, any other
     * non-zero code or an exception returns the whole input list, including batches already
     * applied locally. Invalid input returns null.
     */
    public static List<TagFileInfo> moveTagFilesBetweenTags(Context context, String categoryId, String srcTagId, ArrayList<TagFileInfo> tagFileInfoList, String dstTagId) {
        if (categoryId == null || srcTagId == null || dstTagId == null || tagFileInfoList == null || tagFileInfoList.size() <= 0) {
            return null;
        }
        ArrayList<TagFileInfo> failList = new ArrayList();
        TagFileInfoDao dao = new TagFileInfoDao();
        int startIndex = 0;
        // startIndex is advanced only at the end of a code-0 reply, and every other path returns,
        // so the loop ends.
        while (startIndex < tagFileInfoList.size()) {
            ArrayList<TagFileInfo> tagList = new ArrayList();
            for (int i = startIndex; i < tagFileInfoList.size() && i < startIndex + 100; i++) {
                tagList.add(tagFileInfoList.get(i));
            }
            AtlasMoveToTagRequest request = new AtlasMoveToTagRequest(context, srcTagId, categoryId, tagList, dstTagId);
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return tagFileInfoList;
                } else if (resultcode != 0) {
                    return tagFileInfoList;
                } else {
                    JSONObject item;
                    TagFileInfo tagFileInfo;
                    if (jsonobj.has("successList")) {
                        JSONArray successList = jsonobj.getJSONArray("successList");
                        if (successList.length() > 0) {
                            ArrayList<TagFileInfo> infoList = new ArrayList();
                            for (int j = 0; j < successList.length(); j++) {
                                item = (JSONObject) successList.get(j);
                                tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                if ("0".equals(categoryId)) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                tagFileInfo.setTagId(srcTagId);
                                tagFileInfo.setCategoryId(categoryId);
                                infoList.add(tagFileInfo);
                            }
                            if ("0".equals(categoryId)) {
                                dao.batchUpdateTagId(dstTagId, infoList);
                            } else {
                                dao.batchUpdateTagIdWithHash(dstTagId, infoList);
                            }
                            updateTagFileNum(categoryId, srcTagId, successList.length(), 0);
                            // The two counts move together. 30 confirmed files take the source
                            // fileNum from 50 to 20 and the destination from 10 to 40; each is
                            // clamped at 0 by updateTagFileNum and skipped if that tag has no
                            // local row.
                            updateTagFileNum(categoryId, dstTagId, 0, successList.length());
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("tagId", srcTagId);
                            dataBundle.putString("categoryId", categoryId);
                            CallbackSender.sendCallBackMsg(7032, dataBundle);
                            dataBundle = new Bundle();
                            dataBundle.putString("tagId", dstTagId);
                            dataBundle.putString("categoryId", categoryId);
                            CallbackSender.sendCallBackMsg(7032, dataBundle);
                        }
                    }
                    if (jsonobj.has("failedList")) {
                        JSONArray failedList = jsonobj.getJSONArray("failedList");
                        if (failedList.length() > 0) {
                            for (int k = 0; k < failedList.length(); k++) {
                                item = (JSONObject) failedList.get(k);
                                tagFileInfo = new TagFileInfo();
                                tagFileInfo.setHash(item.getString("hash"));
                                if ("0".equals(categoryId)) {
                                    tagFileInfo.setFaceId(item.getString("faceId"));
                                }
                                tagFileInfo.setTagId(srcTagId);
                                tagFileInfo.setCategoryId(categoryId);
                                failList.add(tagFileInfo);
                            }
                        }
                    }
                    startIndex += 100;
                }
            } catch (Exception e) {
                return tagFileInfoList;
            }
        }
        return failList;
    }

    /**
     * Deletes each listed tag on the cloud with one AtlasDeleteTagRequest per tag. It then deletes
     * the confirmed tags locally in one call and sends callback 7030 for the category. The
     * category id is first written into each given TagInfo, so the caller's objects change. The
     * result is the tags that failed. A 401 reply returns the whole input list at once and skips
     * the local delete and the callback, even for tags the cloud already removed.
     */
    public static List<TagInfo> updateTagCategory(Context context, String categoryId, ArrayList<TagInfo> tagInfoList) {
        if (categoryId == null || tagInfoList == null || tagInfoList.size() <= 0) {
            return null;
        }
        ArrayList<TagInfo> failList = new ArrayList();
        ArrayList<TagInfo> successList = new ArrayList();
        TagInfoDao dao = new TagInfoDao();
        for (int i = 0; i < tagInfoList.size(); i++) {
            TagInfo tagInfo = tagInfoList.get(i);
            tagInfo.setCategoryId(categoryId);
            AtlasDeleteTagRequest request = new AtlasDeleteTagRequest(context, tagInfo.getTagId(), categoryId);
            try {
                String sjson = request.execute();
                int resultcode = new JSONObject(sjson).getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return tagInfoList;
                }
                if (resultcode == 0) {
                    successList.add(tagInfo);
                } else {
                    failList.add(tagInfo);
                }
            } catch (Exception e) {
                failList.add(tagInfo);
            }
        }
        // Runs even when nothing succeeded; deleteTags then gets an empty list, and the callback
        // is sent all the same.
        dao.deleteTags(successList);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("categoryId", categoryId);
        CallbackSender.sendCallBackMsg(7030, dataBundle);
        return failList;
    }

    /**
     * Renames each listed tag on the cloud to tagName and mirrors the result locally. It returns
     * the tags that failed, the whole input on 401, and null for invalid input. When the reply
     * carries a different tagId, the tag's file rows move to that id. The tag row for that id is
     * then created, renamed from the old row, or has its count raised, and the old id is announced
     * as well as the new one.
     */
    public static List<TagInfo> renameTags(Context context, String categoryId, ArrayList<TagInfo> tagInfoList, String tagName) {
        if (categoryId == null || tagName == null || tagInfoList == null || tagInfoList.size() <= 0) {
            return null;
        }
        ArrayList<TagInfo> failList = new ArrayList();
        TagInfoDao dao = new TagInfoDao();
        TagFileInfoDao fileDao = new TagFileInfoDao();
        for (int i = 0; i < tagInfoList.size(); i++) {
            TagInfo tagInfo = tagInfoList.get(i);
            String oldTagId = tagInfo.getTagId();
            String newTagId = tagInfo.getTagId();
            tagInfo.setCategoryId(categoryId);
            ArrayList<TagInfo> renameList = new ArrayList();
            ModifyTagNameRequest request = new ModifyTagNameRequest(context, tagInfo.getTagId(), categoryId, tagName);
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return tagInfoList;
                }
                if (resultcode == 0) {
                    tagInfo.setTagName(tagName);
                    renameList.add(tagInfo);
                    // renaming to the name of another tag merges both under the returned id
                    if (jsonobj.has("tagId")) {
                        newTagId = jsonobj.getString("tagId");
                    }
                    // The file count comes from local rows still filed under the old id, read
                    // before any re-pointing below. It becomes the count of a newly inserted tag
                    // or is added to an existing one.
                    ArrayList<TagFileInfo> tagFileList = fileDao.queryByTagAndCategory(tagInfo.getTagId(), categoryId);
                    int fileNum;
                    if (tagFileList != null && tagFileList.size() > 0) {
                        fileNum = tagFileList.size();
                    } else {
                        fileNum = 0;
                    }
                    // Example: "t1" with 4 local files is renamed to the name of existing "t2",
                    // whose count is 6. The rows move to "t2" and its count becomes 10. "t1"'s
                    // entry is passed to deleteTags, and callbacks go out for "t1" then "t2".
                    TagInfo existTag = dao.queryTag(newTagId, categoryId);
                    if (!oldTagId.equals(newTagId)) {
                        fileDao.batchUpdateTagIdByTagInfo(newTagId, renameList);
                        // With no local row for the new id, an existing old row is renamed in
                        // place by updateTagIds; otherwise the entry is inserted under the new id
                        // with the counted files.
                        if (existTag == null) {
                            if (dao.queryTag(oldTagId, categoryId) != null) {
                                dao.updateTagIds(newTagId, tagName, renameList);
                            } else {
                                tagInfo.setFileNum(fileNum);
                                tagInfo.setTagId(newTagId);
                                dao.insertTags(renameList);
                            }
                        } else {
                            updateTagFileNum(categoryId, newTagId, 0, fileNum);
                        }
                        // The entry still carries the old id unless the insert branch just
                        // switched it to the new one, so deleteTags is called in every case except
                        // that insert.
                        if (oldTagId.equals(tagInfo.getTagId())) {
                            dao.deleteTags(renameList);
                        }
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("tagId", oldTagId);
                        dataBundle.putString("categoryId", categoryId);
                        CallbackSender.sendCallBackMsg(7032, dataBundle);
                    } else if (existTag == null) {
                        tagInfo.setFileNum(fileNum);
                        tagInfo.setTagId(newTagId);
                        dao.insertTags(renameList);
                    }
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("tagId", newTagId);
                    dataBundle.putString("categoryId", categoryId);
                    CallbackSender.sendCallBackMsg(7032, dataBundle);
                } else {
                    failList.add(tagInfo);
                }
            } catch (Exception e) {
                failList.add(tagInfo);
            }
        }
        return failList;
    }

    /**
     * Rebuilds one tag's file list from the cloud and returns 0 on success or 1 on failure. Each
     * page is compared with the local rows. A cloud entry that matches a local row (same hash, and
     * same face id in category "0") removes that row from localList, and unmatched cloud entries
     * are inserted and get thumbnails via refreshLocalThumbs. After the last page, local rows
     * never matched are deleted, and the tag's version is saved. A failure midway keeps rows
     * inserted from earlier pages and leaves the version unchanged.
     */
    public static int compareAllTagFiles(Context context, TagInfo tagInfo) {
        if (tagInfo.getTagId() == null || tagInfo.getCategoryId() == null) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "verifyCompareAllTagFile(Context context, TagInfo tagInfo)!tagId:" + tagInfo.getTagId() + ",categoryId:" + tagInfo.getCategoryId());
        }
        SettingsProp settingsProp = SettingsStore.loadSettings(context);
        String categoryId = tagInfo.getCategoryId();
        String tagId = tagInfo.getTagId();
        // A stored thumbnail size of 0 falls back to 255 for the requested width and height.
        int thumbWidth = settingsProp.getThumb_width() == 0 ? 255 : settingsProp.getThumb_width();
        int thumbHeight = settingsProp.getThumb_height() == 0 ? 255 : settingsProp.getThumb_height();
        TagInfoDao dao = new TagInfoDao();
        TagFileInfoDao fileDao = new TagFileInfoDao();
        ArrayList<TagFileInfo> cloudList = new ArrayList();
        // localList is loaded once and shrinks as cloud entries match, so whatever remains after
        // paging is the set of local rows the cloud no longer lists.
        ArrayList<TagFileInfo> localList = fileDao.queryByTagAndCategory(tagId, categoryId);
        int isStart = 1;
        String cursor = null;
        while (isStart != 0) {
            TagFileListRequest request = new TagFileListRequest(context, tagId, categoryId, thumbHeight, thumbWidth, cursor);
            ArrayList<TagFileInfo> tagFileCloudlist = new ArrayList();
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                } else if (resultcode == 14) {
                    return 0;
                } else {
                    if (resultcode != 0) {
                        return 1;
                    }
                    if (jsonobj.has("cursor")) {
                        if (cursor != null && jsonobj.getString("cursor").equals(cursor)) {
                            // Unlike getTagCloudList2, a repeated cursor only breaks out of
                            // paging. That page is not compared, but the deletion of unmatched
                            // rows and the version save below still run.
                            break;
                        }
                        cursor = jsonobj.getString("cursor");
                    } else {
                        cursor = null;
                        isStart = 0;
                    }
                    if (jsonobj.has("tagFileList")) {
                        JSONArray infolist = jsonobj.getJSONArray("tagFileList");
                        if (infolist != null) {
                            for (int i = 0; i < infolist.length(); i++) {
                                TagFileInfo tagFileInfo = parseTagFileInfo((JSONObject) infolist.get(i));
                                if (tagFileInfo == null) {
                                    // One unparsable entry aborts the whole compare with 1, and
                                    // rows inserted for earlier pages stay.
                                    return 1;
                                }
                                tagFileCloudlist.add(tagFileInfo);
                                cloudList.add(tagFileInfo);
                            }
                        }
                    } else {
                        // A page without tagFileList passes this tag to batchDeleteByTagInfo and
                        // ends paging. continue skips the comparison, and the deletion after the
                        // loop then runs on localList as well.
                        ArrayList<TagInfo> delTagInfoList = new ArrayList();
                        delTagInfoList.add(tagInfo);
                        fileDao.batchDeleteByTagInfo(delTagInfoList);
                        isStart = 0;
                        continue;
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "CloudPhotoLogic:getTagCloudList error,tagId:" + tagId + ",categoryId:" + categoryId + ",error message:" + e.getMessage());
                }
                return 1;
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getTagFileCloudList size is:" + tagFileCloudlist.size());
            }
            if (tagFileCloudlist.size() > 0) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "compare tagFile doing,yun listSize:" + tagFileCloudlist.size());
                }
                ArrayList<TagFileInfo> localUpdateList = new ArrayList();
                for (int j = 0; j < tagFileCloudlist.size(); j++) {
                    TagFileInfo tagFileInfoOld = tagFileCloudlist.get(j);
                    boolean localExist = false;
                    String tagFileHashOld = tagFileInfoOld.getHash();
                    String tagFileFaceIdOld = tagFileInfoOld.getFaceId();
                    // Each page is matched against the rows still left in localList, so a local
                    // row matched on an earlier page is not matched again.
                    if (localList != null && localList.size() > 0) {
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "compare tagFile doing,local data listSize:" + localList.size());
                        }
                        Iterator<TagFileInfo> tagFileInfoIter = localList.iterator();
                        while (tagFileInfoIter.hasNext()) {
                            TagFileInfo tagFileInfoNew = tagFileInfoIter.next();
                            if (tagFileInfoNew.getHash().equals(tagFileHashOld)) {
                                // face entries also have to match on the face id
                                if (!"0".equals(categoryId)) {
                                    tagFileInfoOld.setLocalThumbPath(tagFileInfoNew.getLocalThumbPath());
                                    tagFileInfoOld.setLocalBigThumbPath(tagFileInfoNew.getLocalBigThumbPath());
                                    tagFileInfoOld.setLocalRealPath(tagFileInfoNew.getLocalRealPath());
                                    tagFileInfoOld.setThumbUrl(tagFileInfoNew.getThumbUrl());
                                    tagFileInfoIter.remove();
                                    localExist = true;
                                    break;
                                } else if (tagFileInfoNew.getFaceId().equals(tagFileFaceIdOld)) {
                                    tagFileInfoOld.setLocalThumbPath(tagFileInfoNew.getLocalThumbPath());
                                    tagFileInfoOld.setLocalBigThumbPath(tagFileInfoNew.getLocalBigThumbPath());
                                    tagFileInfoOld.setLocalRealPath(tagFileInfoNew.getLocalRealPath());
                                    tagFileInfoOld.setThumbUrl(tagFileInfoNew.getThumbUrl());
                                    tagFileInfoIter.remove();
                                    localExist = true;
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                    // Matched cloud entries are not written back. Only unmatched ones are
                    // inserted, and only those get a thumbnail refresh.
                    if (!localExist) {
                        localUpdateList.add(tagFileInfoOld);
                    }
                }
                fileDao.batchInsert(localUpdateList);
                refreshLocalThumbs(context, localUpdateList);
            }
        }
        // local entries left unmatched no longer exist in the cloud
        if (categoryId.equals("0")) {
            fileDao.batchDeleteByTagAndFace(localList);
        } else {
            fileDao.batchDeleteByTag(localList);
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "compare tagFile finish,tagId:" + tagId + ",categoryId:" + categoryId + ";tag version:" + tagInfo.getVersion());
        }
        // The saved version is the one on the TagInfo passed in, not one read from the cloud
        // replies.
        dao.updateVersion(String.valueOf(tagInfo.getVersion()), tagId, categoryId);
        return 0;
    }

    /**
     * Applies one tag's changes from the locally stored version on, one entry at a time, and
     * returns 0 on success or 1 on failure. The stored version (0 when the tag has no local row)
     * goes into each page request. After each applied entry, the tag's stored version becomes that
     * entry's tversion. Example: stored 10, entries with tversion 11 and 12, then an error gives a
     * stored version of 12. An entry with an unknown otype is skipped without moving the version,
     * and a missing otype fails the call.
     */
    public static int compareIncTagFiles(Context context, TagInfo tagInfo) {
        if (tagInfo.getTagId() == null || tagInfo.getCategoryId() == null) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "verifyCompareIncTagFile(Context context, TagInfo tagInfo)!tagId:" + tagInfo.getTagId() + ",categoryId:" + tagInfo.getCategoryId());
        }
        SettingsProp settingsProp = SettingsStore.loadSettings(context);
        String categoryId = tagInfo.getCategoryId();
        String tagId = tagInfo.getTagId();
        int thumbWidth = settingsProp.getThumb_width() == 0 ? 255 : settingsProp.getThumb_width();
        int thumbHeight = settingsProp.getThumb_height() == 0 ? 255 : settingsProp.getThumb_height();
        TagInfoDao dao = new TagInfoDao();
        TagFileInfoDao tagDao = new TagFileInfoDao();
        DeletedFileInfoDao delDao = new DeletedFileInfoDao();
        FileInfoOperator fileDao = new FileInfoOperator();
        ShareFileInfoDao shareDao = new ShareFileInfoDao();
        ArrayList<TagFileInfo> cloudList = new ArrayList();
        int isStart = 1;
        long version = 0;
        String cursor = null;
        TagInfo tagInfoLocal = dao.queryTag(tagId, categoryId);
        if (tagInfoLocal != null) {
            version = tagInfoLocal.getVersion();
        }
        while (isStart != 0) {
            // The version sent stays the one read before the loop; later pages are selected by the
            // cursor.
            TagFileIncRequest request = new TagFileIncRequest(context, tagId, categoryId, version, thumbHeight, thumbWidth, cursor);
            ArrayList<TagFileInfo> tagFileCloudlist = new ArrayList();
            try {
                JSONObject jsonobj = new JSONObject(request.execute());
                int resultcode = jsonobj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                if (resultcode != 0) {
                    return 1;
                }
                if (jsonobj.has("cursor")) {
                    if (cursor != null && jsonobj.getString("cursor").equals(cursor)) {
                        // A repeated cursor ends paging and returns 0, and that page's entries are
                        // not applied.
                        break;
                    }
                    cursor = jsonobj.getString("cursor");
                } else {
                    cursor = null;
                    isStart = 0;
                }
                if (jsonobj.has("tagFileList")) {
                    JSONArray infolist = jsonobj.getJSONArray("tagFileList");
                    if (infolist != null) {
                        for (int i = 0; i < infolist.length(); i++) {
                            JSONObject jsonobjectInfoList = (JSONObject) infolist.get(i);
                            TagFileInfo tagFileInfo = parseTagFileInfo(jsonobjectInfoList);
                            if (tagFileInfo == null) {
                                return 1;
                            }
                            tagFileCloudlist.add(tagFileInfo);
                            cloudList.add(tagFileInfo);
                            String tagFileHashOld = tagFileInfo.getHash();
                            long tagFileIdVersion = tagFileInfo.getTversion();
                            ArrayList<TagFileInfo> tagFileInfoList = new ArrayList();
                            tagFileInfoList.add(tagFileInfo);
                            // otype: "0" added or changed, "1" file deleted, "2" removed from the tag
                            String otype = jsonobjectInfoList.getString("otype");
                            if ("2".equals(otype)) {
                                if (categoryId.equals("0")) {
                                    tagDao.batchDeleteByTagAndFace(tagFileInfoList);
                                } else {
                                    tagDao.batchDeleteByTag(tagFileInfoList);
                                }
                                // The version moves forward right after each entry, not once per
                                // page, so entries already applied stay recorded even if a later
                                // one throws.
                                dao.updateVersion(String.valueOf(tagFileIdVersion), tagId, categoryId);
                            } else if ("1".equals(otype)) {
                                FileInfo fInfo;
                                ArrayList<FileInfo> fileInfoList = new ArrayList();
                                List<String> albumListOld = tagFileInfo.getAlbumList();
                                // One FileInfo is built per album of the entry, with album and
                                // share id both set to that album, so the hash is removed from the
                                // album and share tables for each listed album.
                                if (albumListOld != null && albumListOld.size() > 0) {
                                    for (String aid : albumListOld) {
                                        fInfo = new FileInfo();
                                        fInfo.setAlbumID(aid);
                                        fInfo.setShareID(aid);
                                        fInfo.setHash(tagFileHashOld);
                                        fileInfoList.add(fInfo);
                                    }
                                }
                                for (FileInfo fInfo2 : fileInfoList) {
                                    // Each album is first tried as a private album and, if that
                                    // finds nothing, as a shared one. A shared result without an
                                    // album id takes its share id as album id before it is
                                    // recorded.
                                    FileInfo fileInfo = CloudAlbumUtils.deleteLocalCache(context, fInfo2.getAlbumID(), tagFileHashOld, false);
                                    if (fileInfo == null) {
                                        fileInfo = CloudAlbumUtils.deleteLocalCache(context, fInfo2.getAlbumID(), tagFileHashOld, true);
                                        if (!(fileInfo == null || fileInfo.getAlbumID() != null)) {
                                            fileInfo.setAlbumID(fileInfo.getShareID());
                                        }
                                    }
                                    if (fileInfo != null) {
                                        // The file is recorded as deleted only when the deleted
                                        // table has no row yet for this hash and album, so the
                                        // same entry applied twice adds no second row.
                                        FileInfo deletedFile = delDao.queryByHashAndAlbum(tagFileHashOld, fInfo2.getAlbumID());
                                        ArrayList<FileInfo> deleteList = new ArrayList();
                                        deleteList.add(fileInfo);
                                        if (deletedFile == null) {
                                            delDao.insertDeleted(deleteList);
                                        }
                                    }
                                }
                                fileDao.deleteByHashes(fileInfoList);
                                shareDao.deleteByHashAndShareId(fileInfoList);
                                if (categoryId.equals("0")) {
                                    tagDao.batchDeleteByTagAndFace(tagFileInfoList);
                                } else {
                                    tagDao.batchDeleteByTag(tagFileInfoList);
                                }
                                dao.updateVersion(String.valueOf(tagFileIdVersion), tagId, categoryId);
                            } else if ("0".equals(otype)) {
                                // Replaces the local row with the cloud entry. The existing row's
                                // local paths and thumb URL are copied over, the old row is
                                // deleted and the new one inserted. Category "0" finds the old row
                                // by tag, category, hash and face id; other categories look it up
                                // by category and hash only.
                                TagFileInfo tagFileInfoOld;
                                if (categoryId.equals("0")) {
                                    tagFileInfoOld = tagDao.findOne(tagId, categoryId, tagFileHashOld, tagFileInfo.getFaceId());
                                    if (tagFileInfoOld != null) {
                                        tagFileInfo.setLocalThumbPath(tagFileInfoOld.getLocalThumbPath());
                                        tagFileInfo.setLocalBigThumbPath(tagFileInfoOld.getLocalBigThumbPath());
                                        tagFileInfo.setLocalRealPath(tagFileInfoOld.getLocalRealPath());
                                        tagFileInfo.setThumbUrl(tagFileInfoOld.getThumbUrl());
                                        tagDao.batchDeleteByTagAndFace(tagFileInfoList);
                                    }
                                } else {
                                    tagFileInfoOld = tagDao.findByCategoryAndHash(categoryId, tagFileHashOld);
                                    if (tagFileInfoOld != null) {
                                        tagFileInfo.setLocalThumbPath(tagFileInfoOld.getLocalThumbPath());
                                        tagFileInfo.setLocalBigThumbPath(tagFileInfoOld.getLocalBigThumbPath());
                                        tagFileInfo.setLocalRealPath(tagFileInfoOld.getLocalRealPath());
                                        tagFileInfo.setThumbUrl(tagFileInfoOld.getThumbUrl());
                                        tagDao.batchDeleteByTag(tagFileInfoList);
                                    }
                                }
                                // Inserted even when no old row was found, with the empty paths
                                // set by parseTagFileInfo.
                                tagDao.batchInsert(tagFileInfoList);
                                dao.updateVersion(String.valueOf(tagFileIdVersion), tagId, categoryId);
                            }
                        }
                    }
                } else {
                    // A page without tagFileList ends paging, and the method returns 0.
                    isStart = 0;
                    continue;
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "CloudPhotoLogic:verifyCompareIncTagFile error,tagId:" + tagId + ",categoryId:" + categoryId + ",error message:" + e.getMessage());
                }
                return 1;
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getTagFileCloudList size is:" + tagFileCloudlist.size());
            }
        }
        return 0;
    }

    /**
     * Finds thumbnails for tag files in chunks of 100. findFileInfosForTagFiles either reuses an
     * existing local thumbnail or returns file rows that still need one, and those rows are handed
     * to PhotoDownloadManager. null or an empty list does nothing.
     */
    public static void refreshLocalThumbs(Context context, ArrayList<TagFileInfo> tagFileInfoList) {
        if (tagFileInfoList != null && tagFileInfoList.size() > 0) {
            for (int startIndex = 0; startIndex < tagFileInfoList.size(); startIndex += 100) {
                ArrayList<TagFileInfo> tagInfoList = new ArrayList();
                int i = startIndex;
                while (i < tagFileInfoList.size() && i < startIndex + 100) {
                    tagInfoList.add(tagFileInfoList.get(i));
                    i++;
                }
                ArrayList<FileInfo> fileNewList = findFileInfosForTagFiles(tagInfoList);
                if (fileNewList != null && fileNewList.size() > 0) {
                    new PhotoDownloadManager(context).downloadFiles(fileNewList, 2, false);
                }
            }
        }
    }

    /**
     * For each tag file with a hash but no usable local thumbnail, gathers album rows and
     * thumbnailed share rows with the same hash. If a row in one of the tag file's albums has an
     * existing thumbnail file, its path is reused, and all reused paths are saved in one batch at
     * the end. Otherwise the first gathered row is stamped with the tag file's category, tag and
     * face id and returned for download. Tag files with no row for their hash are skipped, and the
     * result is null only for null or empty input.
     */
    private static ArrayList<FileInfo> findFileInfosForTagFiles(ArrayList<TagFileInfo> tagStoreList) {
        if (tagStoreList == null || tagStoreList.size() <= 0) {
            return null;
        }
        TagFileInfoDao tagDao = new TagFileInfoDao();
        FileInfoOperator dao = new FileInfoOperator();
        ShareFileInfoDao shareDao = new ShareFileInfoDao();
        ArrayList<FileInfo> fileNewList = new ArrayList();
        ArrayList<TagFileInfo> tagFileListNew = new ArrayList();
        for (TagFileInfo tagFileInfo : tagStoreList) {
            if (tagFileInfo != null && tagFileInfo.getHash() != null) {
                // only tag files without an existing local thumbnail need one
                boolean fileValid = true;
                // A thumbnail counts as usable only when the path is non-null and non-empty and
                // the file exists. A path pointing at a removed file makes the tag file look for a
                // thumbnail again.
                if (!(tagFileInfo.getLocalThumbPath() == null || tagFileInfo.getLocalThumbPath().isEmpty() || !new File(tagFileInfo.getLocalThumbPath()).exists())) {
                    fileValid = false;
                }
                if (fileValid) {
                    ArrayList<FileInfo> fileInfosTmp = new ArrayList();
                    ArrayList<FileInfo> fileInfos = dao.queryByHash(tagFileInfo.getHash());
                    if (fileInfos != null) {
                        fileInfosTmp.addAll(fileInfos);
                    }
                    fileInfos = shareDao.queryThumbnailedByHash(tagFileInfo.getHash());
                    if (fileInfos != null) {
                        fileInfosTmp.addAll(fileInfos);
                    }
                    if (fileInfosTmp.size() > 0) {
                        boolean find = false;
                        for (FileInfo fileInfo : fileInfosTmp) {
                            boolean albumMatch = false;
                            String albumId = fileInfo.getAlbumID();
                            // A non-null share id replaces the album id, and album ids are
                            // compared ignoring case.
                            if (fileInfo.getShareID() != null) {
                                albumId = fileInfo.getShareID();
                            }
                            List<String> albumList = tagFileInfo.getAlbumList();
                            if (albumId != null && albumList != null && albumList.size() > 0) {
                                Iterator<String> albumIterator = albumList.iterator();
                                while (albumIterator.hasNext()) {
                                    if (albumId.equalsIgnoreCase(albumIterator.next())) {
                                        albumMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (albumMatch && fileInfo.getLocalThumbPath() != null && !fileInfo.getLocalThumbPath().isEmpty() && new File(fileInfo.getLocalThumbPath()).exists()) {
                                tagFileInfo.setLocalThumbPath(fileInfo.getLocalThumbPath());
                                tagFileListNew.add(tagFileInfo);
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            // Album rows were added before share rows, so when no thumbnail is
                            // reusable an album row is preferred. The chosen row need not belong
                            // to one of the tag file's albums.
                            FileInfo fileInfoNew = fileInfosTmp.get(0);
                            fileInfoNew.setCategoryId(tagFileInfo.getCategoryId());
                            fileInfoNew.setTagId(tagFileInfo.getTagId());
                            fileInfoNew.setFaceId(tagFileInfo.getFaceId());
                            fileNewList.add(fileInfoNew);
                        }
                    }
                }
            }
        }
        tagDao.batchUpdateLocalThumbPath(tagFileListNew);
        return fileNewList;
    }

    /**
     * Copies a downloaded file's local path into the tag-file rows that the DAO returns for that
     * hash and album, then sends one callback per affected tag. path_type picks the column, the
     * DAO query and the batch update; any other value queries, updates and announces nothing. A
     * non-empty share id replaces the album id when matching, and null input does nothing.
     */
    public static void updateCloudPhotoListPath(ArrayList<FileInfo> fileInfoList, int path_type) {
        if (fileInfoList != null) {
            TagFileInfoDao dao = new TagFileInfoDao();
            ArrayList<TagFileInfo> tagFileInfoList = new ArrayList();
            // Affected tags are collected as tag id → category id, with category "0" in its own
            // map and announced first. Keys are tag ids only, so the same tag id under two other
            // categories yields one callback carrying the last category seen.
            Map<String, String> tagIdMap0 = new HashMap();
            Map<String, String> tagIdMapOthers = new HashMap();
            for (FileInfo fileInfo : fileInfoList) {
                String aid = fileInfo.getAlbumID();
                if (!(fileInfo.getShareID() == null || fileInfo.getShareID().isEmpty())) {
                    aid = fileInfo.getShareID();
                }
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "updateCloudPhotoListPath,fileInfo hash:" + fileInfo.getHash() + ",tagId:" + fileInfo.getTagId() + ",categoryId:" + fileInfo.getCategoryId() + ",albumId:" + aid);
                }
                ArrayList<TagFileInfo> tagFileList;
                // path_type: 0 original file, 1 big thumbnail, 2 thumbnail
                if (path_type == 1) {
                    tagFileList = dao.queryWithoutLocalBigThumbByHash(fileInfo.getHash(), aid);
                    if (tagFileList != null) {
                        for (TagFileInfo tagFile : tagFileList) {
                            tagFile.setLocalBigThumbPath(fileInfo.getLocalBigThumbPath());
                            if ("0".equals(tagFile.getCategoryId())) {
                                tagIdMap0.put(tagFile.getTagId(), tagFile.getCategoryId());
                            } else {
                                tagIdMapOthers.put(tagFile.getTagId(), tagFile.getCategoryId());
                            }
                        }
                        tagFileInfoList.addAll(tagFileList);
                    }
                } else if (path_type == 2) {
                    tagFileList = dao.queryWithoutLocalThumbByHash(fileInfo.getHash(), aid);
                    if (tagFileList != null) {
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "updateCloudPhotoListPath,tagFileList size:" + tagFileList.size());
                        }
                        for (TagFileInfo tagFile2 : tagFileList) {
                            if (CgLogger.isInfoLoggable()) {
                                CgLogger.logInfo(TAG, "updateCloudPhotoListPath TagFileInfo,tagfileInfo hash:" + tagFile2.getHash() + ",tagId:" + tagFile2.getTagId() + ",localThumbPath:" + fileInfo.getLocalThumbPath());
                            }
                            tagFile2.setLocalThumbPath(fileInfo.getLocalThumbPath());
                            if ("0".equals(tagFile2.getCategoryId())) {
                                tagIdMap0.put(tagFile2.getTagId(), tagFile2.getCategoryId());
                            } else {
                                tagIdMapOthers.put(tagFile2.getTagId(), tagFile2.getCategoryId());
                            }
                        }
                        tagFileInfoList.addAll(tagFileList);
                    }
                } else if (path_type == 0) {
                    tagFileList = dao.queryWithoutLocalRealPathByHash(fileInfo.getHash(), aid);
                    if (tagFileList != null) {
                        for (TagFileInfo tagFile3 : tagFileList) {
                            tagFile3.setLocalRealPath(fileInfo.getLocalRealPath());
                            if ("0".equals(tagFile3.getCategoryId())) {
                                tagIdMap0.put(tagFile3.getTagId(), tagFile3.getCategoryId());
                            } else {
                                tagIdMapOthers.put(tagFile3.getTagId(), tagFile3.getCategoryId());
                            }
                        }
                        tagFileInfoList.addAll(tagFileList);
                    }
                }
            }
            // All collected rows are written with one batch update of the matching column after
            // the loop.
            if (path_type == 1) {
                dao.batchUpdateLocalBigThumbPath(tagFileInfoList);
            } else if (path_type == 2) {
                dao.batchUpdateLocalThumbPath(tagFileInfoList);
            } else if (path_type == 0) {
                dao.batchUpdateLocalRealPath(tagFileInfoList);
            }
            for (Map.Entry<String, String> entry : tagIdMap0.entrySet()) {
                String tagId = entry.getKey();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("tagId", tagId);
                dataBundle.putString("categoryId", entry.getValue());
                CallbackSender.sendCallBackMsg(7032, dataBundle);
            }
            for (Map.Entry<String, String> entry2 : tagIdMapOthers.entrySet()) {
                String tagId2 = entry2.getKey();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("tagId", tagId2);
                dataBundle.putString("categoryId", entry2.getValue());
                CallbackSender.sendCallBackMsg(7032, dataBundle);
            }
        }
    }

    /**
     * Updates the tag tables when a file, given by hash, is removed from album albumId. If the tag
     * rows with this hash still list other albums, their album list is rewritten to those albums,
     * and their local paths are replaced with those of a file row from one of them. If no other
     * album remains, the tag rows, their images and one count per row are deleted, and category
     * "0" tag downloads restart. Callbacks 7031 and 7007 follow in both cases. A null albumId, or
     * no rows for the hash, does nothing.
     */
    public static void deleteTagFileByHash2(Context context, String albumId, String hash) {
        if (albumId != null) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "deleteTagFileByHash(String albumId, String hash)!hash:" + hash + ",albumId:" + albumId);
            }
            TagFileInfoDao dao = new TagFileInfoDao();
            FileInfoOperator info = new FileInfoOperator();
            ShareFileInfoDao shareDao = new ShareFileInfoDao();
            ArrayList<TagFileInfo> dbList = dao.queryByHash(hash);
            if (dbList != null) {
                // albums other than the given one that still hold the file
                Map<String, String> upAlbumMap = new HashMap();
                for (TagFileInfo dbTagFile : dbList) {
                    List<String> albumDbList = dbTagFile.getAlbumList();
                    if (albumDbList != null && albumDbList.size() > 0) {
                        for (String dbAlbumId : albumDbList) {
                            // Example: rows listing [A, B] and [B, C], with the file deleted from
                            // A, give the remaining set {B, C}, which becomes the new album list
                            // of every row with this hash.
                            if (!albumId.equals(dbAlbumId)) {
                                upAlbumMap.put(dbAlbumId, dbAlbumId);
                            }
                        }
                    }
                }
                if (upAlbumMap.size() > 0) {
                    String albumIdRep = "";
                    FileInfo fileInfo = null;
                    JSONArray albumUpdateList = new JSONArray();
                    for (Map.Entry<String, String> entry : upAlbumMap.entrySet()) {
                        albumIdRep = entry.getKey();
                        // The first remaining album that has a file row, in the album table and
                        // then the share table, supplies the paths. albumIdRep ends as the last
                        // key in HashMap order and only names the album of the blank fallback row.
                        if (fileInfo == null) {
                            fileInfo = info.queryLatestByHash(hash, albumIdRep);
                        }
                        if (fileInfo == null) {
                            fileInfo = shareDao.queryFirstByHashAndShareId(hash, albumIdRep);
                        }
                        albumUpdateList.put(albumIdRep);
                    }
                    if (fileInfo == null) {
                        fileInfo = new FileInfo();
                        fileInfo.setHash(hash);
                        fileInfo.setAlbumID(albumIdRep);
                        fileInfo.setLocalThumbPath("");
                        fileInfo.setLocalBigThumbPath("");
                        fileInfo.setLocalRealPath("");
                    }
                    // The thumb URL is cleared even when a real file row was found, so the
                    // rewritten tag rows get an empty thumb URL.
                    fileInfo.setThumbUrl("");
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "deleteTagFileByHash(String albumId, String hash),update AlbumList!hash:" + hash + ",albumUpdateList:" + albumUpdateList);
                    }
                    String albumListValue = albumUpdateList.toString();
                    if (!(TextUtils.isEmpty(hash) || TextUtils.isEmpty(albumListValue) || fileInfo == null)) {
                        // One UPDATE by hash rewrites every tag row with this hash, across tags
                        // and categories, with the same album list and paths.
                        dao.execSql("UPDATE tagfileinfo SET albumlist = ?,localthumbpath = ?,localbigthumbpath = ?,localrealpath = ?,thumburl = ? WHERE hash = ? ", new String[]{albumListValue, fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getThumbUrl(), hash});
                    }
                } else {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "deleteTagFileByHash(String albumId, String hash),delete tagFileInfo!hash:" + hash);
                    }
                    dao.batchDeleteByHash(dbList);
                    for (TagFileInfo fileInfoTmp : dbList) {
                        FileUtils.deleteFile(CloudAlbumUtils.getTagFilePath(fileInfoTmp));
                        // Each deleted row lowers its own tag's count by one, so a hash filed
                        // under three tags lowers three counts.
                        updateTagFileNum(fileInfoTmp.getCategoryId(), fileInfoTmp.getTagId(), 1, 0);
                    }
                    new TagDownloadManager(context).downloadTagFiles(dao.queryGroupedByCategory("0"));
                }
                CallbackSender.sendCallBackMsg(7031, new Bundle());
                CallbackSender.sendCallBackMsg(7007, new Bundle());
            }
        }
    }

    /**
     * Sets one tag's stored file count to old + numAdd - numSub, floored at 0. Nothing happens
     * when either id is null or empty or when the tag has no local row. Example: fileNum 3 with
     * numSub 5 gives 0, and fileNum 6 with numAdd 4 gives 10.
     */
    private static void updateTagFileNum(String categeryId, String tagId, int numSub, int numAdd) {
        if (categeryId != null && !categeryId.isEmpty() && tagId != null && !tagId.isEmpty()) {
            TagInfoDao dao = new TagInfoDao();
            TagInfo tagInfo = dao.queryTag(tagId, categeryId);
            if (tagInfo != null) {
                tagInfo.setFileNum((tagInfo.getFileNum() + numAdd) - numSub >= 0 ? (tagInfo.getFileNum() + numAdd) - numSub : 0);
                ArrayList<TagInfo> tagInfoList = new ArrayList();
                tagInfoList.add(tagInfo);
                dao.updateFileNums(tagInfoList);
            }
        }
    }
}
