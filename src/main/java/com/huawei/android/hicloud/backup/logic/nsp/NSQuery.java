/*
 * Reads folder attributes, file listings and account space from the netdisk through
 * NSOperateDbank. A response must have HTTP status 200 and result code 0, or a MediaException with
 * a per-query code is thrown. Gson then parses its JSON content into raw maps whose string values
 * are cast and converted. getServerFileList chains the queries: it lists the media folder, then
 * the module folder, and lists the module's files only when both are non-empty.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NSQuery extends NSOperateBase
{
    private static final String TAG = "Query";

    /**
     * Appends a module subpath before listing: "recording" adds "/media/recording", "sysdata" adds
     * "/sysdata", and any other module lists parentPath as given. For example, "/Netdisk/u" with
     * "recording" lists "/Netdisk/u/media/recording".
     */
    public List<MediaDirectory> getServerDirectoryList(String module, String parentPath)
            throws MediaException, NSOperateException
    {
        if (LogUtil.isLoggable(Log.INFO))
            LogUtil.i("Query", "Enter getServerDirectoryList method.");
        List<MediaDirectory> directoryList = null;

        parentPath = new StringBuilder()
                .append(parentPath)
                .append(("recording".equals(module))?new StringBuilder().append("/media").append("/recording")
                        .toString():("sysdata".equals(module))?new StringBuilder()
                                .append("/sysdata").toString():"")
                .toString();

        directoryList = getServerDirList(parentPath);

        return directoryList;
    }

    /**
     * Lists the media parent folder, which is serverRootPath followed by the manager's parent
     * server path.
     */
    public List<MediaDirectory> getServerMediaList(String serverRootPath)
            throws MediaException, NSOperateException
    {
        List<MediaDirectory> directoryList = null;

        String parentPath = serverRootPath + this.mediaParamManager.getMediaParentServerpath();

        directoryList = getServerDirList(parentPath);

        return directoryList;
    }

    /**
     * Returns an empty list when aborted or when failList is not empty, even if successList has
     * entries. A bad status or a nonzero code throws MediaException 99005.
     */
    private List<MediaDirectory> getServerDirList(String parentPath)
            throws MediaException, NSOperateException
    {
        List<MediaDirectory> result = new ArrayList();

        if (isAborted()) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("Query", "Exit getServerDirList method. User cancelled. ");
            return result;
        }

        String[] attrs = { "name", "space", "fileCount" };
        NSPResponse nSPResponse = null;

        if (isAborted()) {
            if (LogUtil.isLoggable(Log.INFO))
                LogUtil.i("Query", "Exit getServerDirList method. User cancelled. ");
            return result;
        }

        nSPResponse = NSOperateDbank.dBankGetattr(new String[] { parentPath }, attrs);

        if (nSPResponse.getStatus() != this.httpOkCode) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("Query", "Exit getServerDirList method. http Status=" + nSPResponse.getStatus());
            }
            throw new MediaException(99005);
        }

        if (nSPResponse.getCode() != 0) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("Query", "Exit getServerDirList method. nspResult code=" + nSPResponse.getCode());
            }
            throw new MediaException(99005);
        }
        // Both failList and successList must be present in the content; a missing one ends in
        // NullPointerException.
        Map map = (Map)new Gson().fromJson(nSPResponse.getContent(), Map.class);
        ArrayList failList = (ArrayList)map.get("failList");
        if (!failList.isEmpty())
        {
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.i("Query", "Exit getServerDirList method. failList is not Empty.");
            }
            return result;
        }
        ArrayList successList = (ArrayList)map.get("successList");
        Iterator itList = successList.iterator();
        Map rst = null;
        String directoryName = "";
        MediaDirectory directory = null;
        while (itList.hasNext()) {
            rst = (Map)itList.next();
            directoryName = (String)rst.get("name");
            // Keeps only the part after the last separator, so "/Netdisk/u/media/recording"
            // becomes "recording". A name without a separator stays whole because lastIndexOf
            // gives -1.
            directoryName = directoryName.substring(directoryName.lastIndexOf(File.separator) + 1);

            // space and fileCount must arrive as numeric JSON strings: the String cast fails on
            // any other JSON type, and parseLong fails on a missing or non-numeric value.
            directory = new MediaDirectory(directoryName, Long.parseLong((String)rst.get("space")), Long.parseLong((String)rst.get("fileCount")));

            result.add(directory);
        }

        return result;
    }

    /**
     * Returns null when aborted at any check and an empty list when either folder listing is
     * empty. Otherwise it returns one RemoteFile per child of the module's server folder, typed
     * with the module and carrying that folder as its server path. Listing failures throw
     * MediaException 99902, and the folder queries can throw 99005.
     */
    public List<RemoteFile> getServerFileList(String serverRootPath, String module)
            throws MediaException, NSOperateException
    {
        if (LogUtil.isLoggable(Log.INFO))
            LogUtil.i("Query", "Enter getServerFileList method. module=" + module);
        List<RemoteFile> remoteFileList = new ArrayList();

        List<MediaDirectory> mediaList = getServerMediaList(serverRootPath);

        if (isAborted()) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("Query", "Exit getServerFileList method. User cancelled. ");
            return null;
        }

        if (mediaList.isEmpty()) {
            return remoteFileList;
        }

        List dirList = getServerDirectoryList(module, serverRootPath);

        if (isAborted()) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("Query", "Exit getServerFileList method. User cancelled. ");
            return null;
        }

        if (dirList.isEmpty()) {
            return remoteFileList;
        }

        if (!isAborted()) {
            String remotePath = serverRootPath + (String)this.mediaParamManager.getMediaServerPathMap().get(module);

            String[] attrs = { "name", "size", "sslUrl", "md5", "createTime" };

            NSPResponse nSPResponse = NSOperateDbank.dBankLsdir(remotePath, attrs, 1, 1);
            if (nSPResponse.getStatus() != this.httpOkCode) {
                if (LogUtil.isLoggable(Log.ERROR))
                    LogUtil.e("Query", "Exit getServerFileList method. http Status=" + nSPResponse.getStatus());
                throw new MediaException(99902);
            }
            if (nSPResponse.getCode() != 0) {
                if (LogUtil.isLoggable(Log.ERROR))
                    LogUtil.e("Query", "Exit getServerFileList method. nspResult code=" + nSPResponse.getCode());
                throw new MediaException(99902);
            }

            Map map = (Map)new Gson().fromJson(nSPResponse.getContent(), Map.class);

            ArrayList childList = (ArrayList)map.get("childList");

            if (LogUtil.isLoggable(Log.DEBUG))
                LogUtil.d("Query", "getServerFileList method. childListSize:" + childList.size());
            Iterator ite = childList.iterator();
            RemoteFile remoteFile = null;
            Map rsg = null;
            while (ite.hasNext()) {
                remoteFile = new RemoteFile();

                rsg = (Map)ite.next();

                remoteFile.setName((String)rsg.get("name"));
                remoteFile.setUrl((String)rsg.get("sslUrl"));
                remoteFile.setType(module);
                remoteFile.setServerAbPath(remotePath);
                remoteFile.setMd5((String)rsg.get("md5"));
                // size must be a numeric JSON string, and createTime is reduced to its digits by
                // praseTimeFormate.
                remoteFile.setSize(Long.parseLong((String)rsg.get("size")));
                remoteFile.setCreateTime(praseTimeFormate((String)rsg.get("createTime")));

                remoteFileList.add(remoteFile);
            }

            return remoteFileList;
        }

        if (LogUtil.isLoggable(Log.ERROR)) {
            LogUtil.e("Query", "Exit getServerFileList method. User cancelled. ");
        }
        return null;
    }

    /**
     * Returns null when aborted; otherwise "leftspace" is base capacity plus extra capacity minus
     * used space, and "filespace" is the per-file upload size. For example, 100 + 20 − 30 gives
     * 90. A bad status or code throws MediaException 99002, and a missing value makes Long.valueOf
     * throw NumberFormatException.
     */
    public Map<String, Long> getServerUserInfo()
            throws MediaException, NSOperateException
    {
        NSPResponse response = null;
        Long leftspace = Long.valueOf(0L);
        Long filespace = Long.valueOf(0L);
        Map result = null;

        if (isAborted()) {
            if (LogUtil.isLoggable(Log.DEBUG))
                LogUtil.d("Query", " BACKUP STOP");
            return result;
        }

        response = NSOperateDbank.dBankGetUserInfo(new String[] { "product.spacecapacity", "profile.spaceextcapacity", "profile.usedspacecapacity", "product.fileuploadsize" });
        if (response.getStatus() != this.httpOkCode) {
            if (LogUtil.isLoggable(Log.WARN))
                LogUtil.w("Query", "  Status:" + response.getStatus());
            throw new MediaException(99002);
        }
        if (response.getCode() != 0) {
            if (LogUtil.isLoggable(Log.WARN))
                LogUtil.w("Query", "  Code:" + response.getCode());
            throw new MediaException(99002);
        }

        Map map = (Map)new Gson().fromJson(response.getContent(), Map.class);

        leftspace = Long.valueOf(
                Long.valueOf((String)map.get("product.spacecapacity"))
                        .longValue() +
                        Long.valueOf((String)map.get("profile.spaceextcapacity"))
                                .longValue() -
                        Long.valueOf((String)map.get("profile.usedspacecapacity"))
                                .longValue());

        filespace = Long.valueOf(((String)map.get("product.fileuploadsize"))
                .toString());

        result = new HashMap();

        result.put("leftspace", leftspace);
        result.put("filespace", filespace);

        return result;
    }

    /**
     * Never throws: ResultCode is 0 on success, -2 on NSOperateException and -1 on any other
     * exception, and a missing capacity value is stored as 0.
     */
    public Bundle getUserCapacityInfo() {
        Bundle capacity = new Bundle();
        try {
            String[] attrs = { "product.spacecapacity", "profile.usedspacecapacity", "profile.spaceextcapacity" };

            Map content = new HashMap();
            content.put("attrs", new Gson().toJson(attrs));
            NSPResponse nsResult = NSOperateDbank.dBankGetUserInfo(attrs);
            Map infoMap = (Map)new Gson().fromJson(nsResult.getContent(), Map.class);
            // ResultCode is set before the values are parsed; a later parse failure overwrites it
            // with -1 but leaves any values already stored.
            capacity.putInt("ResultCode", 0);

            capacity.putLong("product.spacecapacity", Long.valueOf(infoMap.get("product.spacecapacity") == null ? "0" : (String)infoMap.get("product.spacecapacity")).longValue());

            capacity.putLong("profile.spaceextcapacity", Long.valueOf(infoMap.get("profile.spaceextcapacity") == null ? "0" : (String)infoMap.get("profile.spaceextcapacity")).longValue());

            capacity.putLong("profile.usedspacecapacity", Long.valueOf(infoMap.get("profile.usedspacecapacity") == null ? "0" : (String)infoMap.get("profile.usedspacecapacity")).longValue());
        }
        catch (NSOperateException e) {

            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("Query", "GetUserInfo occur exception" + e.getCode());
            }
            capacity.putInt("ResultCode", -2);

        } catch (RuntimeException ex) {
            capacity.putInt("ResultCode", -1);
        } catch (Exception ex) {
            capacity.putInt("ResultCode", -1);
        }
        return capacity;
    }

    /**
     * Removes every non-digit character, so "12:30:45" becomes "123045"; null input throws
     * NullPointerException.
     */
    private String praseTimeFormate(String timeStr) {
        String resultStr = timeStr.replaceAll("[^0-9]", "");

        return resultStr;
    }
}
