/*
 * Uploads one local file to a remote store through a signed, multi-step HTTP exchange in which
 * each server reply names the next step. upload wraps uploadFile in up to two attempts. uploadFile
 * prepares the server folders and the file's MD5, gets upload credentials from
 * NSOperateDbank.dBankUpAuth, and sends an init request. It then loops over the command the server
 * returns: continue a transfer, read the status, send a block, or send a segment list. Every
 * handler posts a signed request and writes the reply back into one shared UploadInfo, which
 * carries the next command type and the loop flag. The fields isReCheck and queryInstance persist
 * across uploads on the same instance, so the folder checks can be skipped after the first
 * success.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaDownloadException;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.model.UploadInfo;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.CloudSessionInfo;
import com.huawei.android.hicloud.backup.utils.CloudUserInfo;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request builder signs its parameters the same way: a TreeMap sorts them by name,
 * NSOperateDbank.getPostData is given the upload secret and that map, and the value of the nsp_key
 * entry is taken out of the returned string.
 */
public class NSUploader extends NSOperateBase {
    /**
     * URL path suffixes; getUrl appends them after "/up/" on the upload host.
     */
    private static final String BLKNAME = "up_blk";
    private static final String INITNAME = "up_init";
    private static final String REQNAME = "up_retcon";
    /**
     * Switch cases in uploadFile; each equals the value cmdType stores for the constant's own
     * name.
     */
    private static final int REQTBLK = 2;
    private static final int REQTCON = 0;
    private static final int REQTSEG = 3;
    private static final String SEGNAME = "up_seginfo";
    private static final String TAG = "NSUploader";
    private static final int UPSTAT = 1;
    /**
     * Maps the nsp_upcmd string sent by the server to a switch case in uploadFile. For a command
     * name that is not a key, get returns null and intValue throws NullPointerException, which
     * upload handles like any other failed attempt.
     */
    private static Map<String, Integer> cmdType = new HashMap();
    /**
     * uploadFile casts this to TaskHandlerCallback on every loop pass, so it must be set to such
     * an instance before upload is called.
     */
    Handler.Callback callback = null;
    /**
     * Starts true and is set to false once checkFilePath passes for a type other than "notepad";
     * after that this instance skips the server folder checks.
     */
    private Boolean isReCheck = Boolean.valueOf(true);
    /**
     * Created lazily by checkFilePath or checkDir and then shared by both.
     */
    private NSQuery queryInstance = null;

    static {
        // Keys are the nsp_upcmd names the server returns; values are the cases of the switch in
        // uploadFile.
        cmdType.put("REQTCON", Integer.valueOf(0));
        cmdType.put("UPSTAT", Integer.valueOf(1));
        cmdType.put("REQTBLK", Integer.valueOf(2));
        cmdType.put("REQTSEG", Integer.valueOf(3));
    }

    /**
     * The value given here must be a TaskHandlerCallback, because uploadFile casts it when it
     * checks for a stop request.
     */
    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Before each attempt it records the current time as the last backup time, on CloudSessionInfo
     * for "recording" files and on CloudUserInfo for all other types. Any exception is reported
     * and logged, then a second attempt is made. A false result from uploadFile is returned at
     * once and is not retried.
     */
    public boolean upload(RemoteFile file, int retry) throws NSOperateException {
        if (isAborted()) {
            return false;
        }
        // Two attempts in total; the retry argument is not used.
        int attempts = 2;
        while (true) {
            // Trace: attempts goes 2 to 1 on the first pass; after a failure 1 > 0 allows a second
            // pass, where it drops to 0, and a second failure returns false.
            attempts--;
            try {
                if ("recording".equals(file.getType())) {
                    CloudSessionInfo.getInstance().setLastBackupTime(Long.valueOf(System.currentTimeMillis()));
                } else {
                    CloudUserInfo.getInstance().setLastBackupTime(Long.valueOf(System.currentTimeMillis()));
                }
                return uploadFile(file);
            } catch (Exception e) {
                BackupReportUtil.reportUploadError(e, file, "DBANKUPLOAD");
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "Exception occour" + e.toString());
                }
                // Code 206 is passed up as a new NSOperateException with the same code and
                // message, so the remaining attempt is not made.
                if ((e instanceof NSOperateException) && ((NSOperateException) e).getCode() == 206) {
                    throw new NSOperateException(206, e.getMessage());
                }
                if (attempts <= 0) {
                    return false;
                }
            }
        }
    }

    /**
     * Returns false without uploading if the folder check fails, the MD5 cannot be computed, or an
     * abort is seen. Otherwise it runs the command loop and returns the result of
     * NSOperateDbank.makFile.
     */
    private boolean uploadFile(RemoteFile file) throws NSOperateException, MediaDownloadException, IOException {
        if (!checkFilePath(file)) {
            return false;
        }
        UploadInfo info = new UploadInfo();
        info.setLocalPath(file.getFile().getAbsolutePath());
        info.setFileName(file.getName());
        info.setFileSize(file.getSize());
        info.setFile(file.getFile());
        info.setType(file.getType());
        // The MD5 is stored lowercased on the RemoteFile, so a second attempt from upload reuses
        // it instead of hashing the file again.
        if (file.getMd5() == null) {
            String md5file = new MediaMD5Utils().md5File(info.getFile());
            if (md5file == null) {
                return false;
            }
            file.setMd5(md5file.toLowerCase(Locale.getDefault()));
        }
        info.setFileMd5(file.getMd5());
        // The host, secret, and nsp_tapp/tstr/tver values fetched here are used by every later
        // request and signature of this upload.
        Map<String, String> dateMap = NSOperateDbank.dBankUpAuth();
        info.setIpHost(dateMap.get("ipHost"));
        info.setUploadSecret(dateMap.get("uploadSecret"));
        info.setNspTapp(dateMap.get("nspTapp"));
        info.setNspTstr(dateMap.get("nspTstr"));
        info.setNspTver(dateMap.get("nspTver"));
        // The same type split as in upload decides which singleton receives the file MD5 and the
        // upload host.
        if ("recording".equals(file.getType())) {
            CloudSessionInfo.getInstance().setDeviceId(file.getMd5());
            CloudSessionInfo.getInstance().setDeviceName(info.getIpHost());
        } else {
            CloudUserInfo.getInstance().setDeviceId(file.getMd5());
            CloudUserInfo.getInstance().setDeviceName(info.getIpHost());
        }
        // Abort is checked between network steps, so an abort stops the upload before the next
        // request is sent.
        if (isAborted()) {
            return false;
        }
        Map<String, String> uploadMap = dBankUpInit(info);
        info.setNspUpcmd(uploadMap.get("nsp_upcmd"));
        // The init reply must contain an nsp_upcmd known to cmdType; otherwise the lookup throws
        // and this attempt fails.
        info.setCmdType(cmdType.get(info.getNspUpcmd()).intValue());
        info.setUpNspTs(uploadMap.get("up_nsp_ts"));
        info.setUpNspSig(uploadMap.get("up_nsp_sig"));
        if (isAborted()) {
            return false;
        }
        // Range and segment size are copied only when the init reply has them; the block and
        // segment handlers read them later.
        if (uploadMap.get("nsp_range") != null) {
            info.setNspRange(uploadMap.get("nsp_range"));
        }
        if (uploadMap.get("nsp_segsize") != null) {
            info.setNspSegsize(uploadMap.get("nsp_segsize"));
        }
        // Each pass handles one server command. The handler updates the command type, range and
        // flag in info, and the loop ends when a handler clears the flag, an abort is set, or the
        // callback asks this type to stop.
        while (info.isFlag() && !isAborted()) {
            if (((TaskHandlerCallback) this.callback).shouldStop(file.getType())) {
                info.setFlag(false);
                break;
            }
            String[] rangeList;
            int left;
            int right;
            switch (info.getCmdType()) {
                case 0:
                    uploadCmdBiReport(file, 0, REQNAME);
                    reqtconOperate(info);
                    break;
                case 1:
                    upstatOperate(info);
                    break;
                case 2:
                    // nsp_range has the form "left-right". For "0-1048575", left is 0 and right is
                    // 1048575, so the completed size grows by 1048575 before reqtblkOperate sends
                    // the block.
                    rangeList = info.getNspRange().split("-");
                    left = Integer.parseInt(rangeList[0]);
                    right = Integer.parseInt(rangeList[1]);
                    // Records the block command name and its start offset through
                    // uploadCmdBiReport before the block is sent.
                    uploadCmdBiReport(file, left, BLKNAME);
                    assert right > left;
                    file.addCompletedSize(right - left);
                    reqtblkOperate(info);
                    break;
                case 3:
                    seginfoOperate(info);
                    break;
                default:
                    info.setFlag(false);
                    break;
            }
        }
        // makFile runs however the loop ended, including a stop request or a cleared flag, and its
        // result becomes the upload result.
        return NSOperateDbank.makFile(file, info);
    }

    /**
     * Posts the init request and collects the reply fields in a new map. nsp_upcmd is required:
     * toString on a missing value throws NullPointerException. nsp_path and nsp_upstat go straight
     * into uploadInfo.
     */
    private Map<String, String> dBankUpInit(UploadInfo uploadInfo) {
        Map<String, String> dateMap = new HashMap();
        String content = postUpInit(getUrl(uploadInfo, INITNAME), uploadInfo);
        Map map = new Gson().fromJson(content, Map.class);
        String nspUpcmdData = map.get("nsp_upcmd").toString();
        if (map.get("nsp_upstat") != null) {
            uploadInfo.setNspUpstat(map.get("nsp_upstat").toString());
        }
        if (map.get("nsp_path") != null) {
            uploadInfo.setNspPath(map.get("nsp_path").toString());
        }
        String nspSegSize = null;
        if (map.get("nsp_segsize") != null) {
            // Gson reads a JSON number in a raw Map as a Double, so a segment size of 4194304
            // becomes "4194304.0"; seginfoOperate parses it with Double.parseDouble for that
            // reason.
            nspSegSize = String.valueOf(map.get("nsp_segsize"));
        }
        String nspRange = null;
        if (map.get("nsp_range") != null) {
            nspRange = map.get("nsp_range").toString();
        }
        String ups_nsp_ts = null;
        if (map.get("nsp_ts") != null) {
            try {
                // The timestamp is read again with org.json, which keeps an integral number as an
                // integer type. The Gson map would hold it as a Double whose toString can use
                // exponent form.
                ups_nsp_ts = new JSONObject(content).get("nsp_ts").toString();
            } catch (JSONException e) {
                HiSyncLog.debug(TAG, "json");
            }
        }
        String sig = null;
        if (map.get("nsp_sig") != null) {
            sig = map.get("nsp_sig").toString();
        }
        dateMap.put("nsp_upcmd", nspUpcmdData);
        dateMap.put("nsp_segsize", nspSegSize);
        dateMap.put("nsp_range", nspRange);
        dateMap.put("up_nsp_ts", ups_nsp_ts);
        dateMap.put("up_nsp_sig", sig);
        return dateMap;
    }

    /**
     * Every branch clears the flag, so the command loop ends after a status reply. "FIN" marks
     * success, "NONE" leaves the success flag as it was, and any other status marks failure.
     */
    private void upstatOperate(UploadInfo uploadInfo) {
        if ("NONE".equals(uploadInfo.getNspUpstat())) {
            uploadInfo.setFlag(false);
        } else if ("FIN".equals(uploadInfo.getNspUpstat())) {
            uploadInfo.setFlag(false);
            uploadInfo.setUploadSuccess(true);
        } else {
            uploadInfo.setFlag(false);
            uploadInfo.setUploadSuccess(false);
        }
    }

    /**
     * Signs and posts the file's segment list together with the file MD5 and size. The posted
     * pairs repeat the signed map plus nsp_key, and nsp_ts is read back from the map so the
     * timestamp sent is the one that was signed.
     */
    private String postUpSeginfo(String url, UploadInfo uploadInfo) {
        try {
            Map<String, String> map = new TreeMap();
            map.put("nsp_app", uploadInfo.getNspTapp());
            map.put("nsp_ts", String.valueOf(System.currentTimeMillis()));
            map.put("nsp_fmt", "JSON");
            map.put("nsp_ver", uploadInfo.getNspTver());
            map.put("nsp_tstr", uploadInfo.getNspTstr());
            map.put("nsp_fid", uploadInfo.getFileMd5());
            map.put("nsp_fsize", String.valueOf(uploadInfo.getFileSize()));
            String segList = uploadInfo.getPartJsonArray().toString();
            map.put("nsp_seglist", segList);
            String key = "";
            // The whole string is lowercased before it is split on "&". The nsp_key entry reads
            // "nsp_key=value", so substring(8) drops the eight-character prefix; if no entry
            // matches, key stays empty.
            String[] str = NSOperateDbank.getPostData(uploadInfo.getUploadSecret(), map).toLowerCase(Locale.getDefault()).split("&");
            for (int i = 0; i < str.length; i++) {
                if (str[i].startsWith("nsp_key")) {
                    key = str[i].substring(8).toLowerCase(Locale.getDefault());
                }
            }
            List<NameValuePair> data = new ArrayList();
            data.add(new BasicNameValuePair("nsp_app", uploadInfo.getNspTapp()));
            data.add(new BasicNameValuePair("nsp_ts", map.get("nsp_ts")));
            data.add(new BasicNameValuePair("nsp_fmt", "JSON"));
            data.add(new BasicNameValuePair("nsp_ver", uploadInfo.getNspTver()));
            data.add(new BasicNameValuePair("nsp_key", key));
            data.add(new BasicNameValuePair("nsp_tstr", uploadInfo.getNspTstr()));
            data.add(new BasicNameValuePair("nsp_fid", uploadInfo.getFileMd5()));
            data.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadInfo.getFileSize())));
            data.add(new BasicNameValuePair("nsp_seglist", segList));
            NSPResponse response = new NSPResponse();
            try {
                response = NSOperateDbank.request(url, NSOperateDbank.getQuery(data), null, uploadInfo);
                return response.getContent();
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException && HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "postUpSeginfo timeout", e);
                }
                // A timeout is logged before being rethrown; other exceptions are rethrown without
                // a log.
                throw e;
            }
        } catch (Throwable t) {
            // sneakyThrow lets this method rethrow checked exceptions without declaring them;
            // callers see them propagate up to upload.
            throw sneakyThrow(t);
        }
    }

    /**
     * Switches the upload into segment mode. It hashes the file in segments of the size the server
     * gave and sends the list. It then takes the next command, range and segment id from the reply
     * and makes the matching segment current.
     */
    private void seginfoOperate(UploadInfo uploadInfo) throws MediaDownloadException {
        uploadInfo.setPart(true);
        // The segment size arrives as text such as "4194304.0", so it is parsed as a double and
        // truncated to a long.
        uploadInfo.setNspSegsizeLong((long) Double.parseDouble(uploadInfo.getNspSegsize()));
        JsonArray md5Array = new MediaMD5Utils().md5Part(uploadInfo.getFile(), uploadInfo.getNspSegsizeLong());
        if (md5Array != null) {
            uploadInfo.setPartJsonArray(md5Array);
            // An empty segment list clears the flag, but the segment-info request below is still
            // sent.
            if (uploadInfo.getPartJsonArray() == null || uploadInfo.getPartJsonArray().size() == 0) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "md5 fail");
                }
                uploadInfo.setFlag(false);
            }
            Map<String, String> dateMap = dBankUpSegInfo(uploadInfo);
            if (dateMap != null) {
                uploadInfo.setNspRange(dateMap.get("nsp_range"));
                uploadInfo.setNspUpcmd(dateMap.get("nsp_upcmd"));
                uploadInfo.setNspFid(dateMap.get("nsp_fid"));
                uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()).intValue());
            }
            // Selects the segment whose fileid equals the server's nsp_fid. If none matches, the
            // last segment in the array stays current.
            for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                JsonObject part = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                uploadInfo.setCurrentPartRange(part.get("range").getAsString());
                uploadInfo.setCurrentMd5(part.get("fileid").getAsString());
                if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                    break;
                }
            }
            HiSyncLog.debug(TAG, "nsp_range=" + uploadInfo.getNspRange());
            return;
        }
        uploadInfo.setFlag(false);
    }

    /**
     * Posts the segment list and returns only nsp_range, nsp_upcmd and nsp_fid from the reply.
     * Keys the reply lacks map to null.
     */
    private Map<String, String> dBankUpSegInfo(UploadInfo uploadInfo) {
        Map<String, String> dateMap = new HashMap();
        Map<String, String> map = (Map) new Gson().fromJson(postUpSeginfo(getUrl(uploadInfo, SEGNAME), uploadInfo), Map.class);
        String segNspRange = map.get("nsp_range");
        String segNspUpcmd = map.get("nsp_upcmd");
        String segNspFid = map.get("nsp_fid");
        dateMap.put("nsp_range", segNspRange);
        dateMap.put("nsp_upcmd", segNspUpcmd);
        dateMap.put("nsp_fid", segNspFid);
        return dateMap;
    }

    /**
     * Sends one block and adopts the reply's range, status, ids, path, timestamp, signature and
     * next command. In segment mode, a reply naming a different segment id moves the current
     * segment to the one with that fileid.
     */
    private void reqtblkOperate(UploadInfo uploadInfo) throws IOException {
        if (!uploadInfo.isPart()) {
            // In whole-file mode the part covers the whole file, with an inclusive end: a
            // 1000-byte file gives "0-999", and the part MD5 is empty.
            uploadInfo.setCurrentPartRange("0-" + (uploadInfo.getFileSize() - 1));
            uploadInfo.setCurrentMd5("");
        }
        Map<String, String> uploadMap = dBankUpBlk(uploadInfo, uploadInfo.isPart());
        if (uploadMap == null) {
            uploadInfo.setFlag(false);
            return;
        }
        uploadInfo.setNspRange(uploadMap.get("nsp_range"));
        uploadInfo.setNspUpstat(uploadMap.get("nsp_upstat"));
        uploadInfo.setNspFid(uploadMap.get("nsp_fid"));
        uploadInfo.setNspUpcmd(uploadMap.get("nsp_upcmd"));
        uploadInfo.setNspPath(uploadMap.get("nsp_path"));
        uploadInfo.setUpNspTs(uploadMap.get("up_nsp_ts"));
        uploadInfo.setUpNspSig(uploadMap.get("up_nsp_sig"));
        // A reply without a known nsp_upcmd makes this lookup throw, which fails the current
        // attempt.
        uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()).intValue());
        if (uploadInfo.isPart() && uploadInfo.getNspFid() != null && uploadInfo.getCurrentMd5() != null && !uploadInfo.getCurrentMd5().equals(uploadInfo.getNspFid())) {
            for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                JsonObject part = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                uploadInfo.setCurrentPartRange(part.get("range").getAsString());
                uploadInfo.setCurrentMd5(part.get("fileid").getAsString());
                if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                    return;
                }
            }
        }
    }

    /**
     * Sends a continue request and copies the reply's fields into uploadInfo. On success it
     * reselects the current segment in segment mode, then sets the next command type. The segment
     * search requires nsp_fid in the reply, since equals is called on it.
     */
    private void reqtconOperate(UploadInfo uploadInfo) {
        if (!uploadInfo.isPart()) {
            uploadInfo.setCurrentPartRange("0-" + (uploadInfo.getFileSize() - 1));
            uploadInfo.setCurrentMd5("");
        }
        Map<String, String> uploadMap = dBankUpRetCon(uploadInfo, uploadInfo.isPart());
        if (uploadMap != null) {
            uploadInfo.setNspUpcmd(uploadMap.get("nsp_upcmd"));
            uploadInfo.setNspPath(uploadMap.get("nsp_path"));
            uploadInfo.setNspRange(uploadMap.get("nsp_range"));
            uploadInfo.setNspFid(uploadMap.get("nsp_fid"));
            uploadInfo.setNspUpstat(uploadMap.get("nsp_upstat"));
            uploadInfo.setUpNspTs(uploadMap.get("up_nsp_ts"));
            uploadInfo.setUpNspSig(uploadMap.get("up_nsp_sig"));
        } else {
            uploadInfo.setFlag(false);
        }
        if (uploadInfo.isFlag()) {
            if (uploadInfo.isPart()) {
                for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                    JsonObject part = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                    uploadInfo.setCurrentPartRange(part.get("range").getAsString());
                    uploadInfo.setCurrentMd5(part.get("fileid").getAsString());
                    if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                        break;
                    }
                }
            }
            uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()).intValue());
        }
    }

    /**
     * Posts the continue request and gathers seven reply fields, with null for each key that is
     * missing. The timestamp is read through org.json for the same number-format reason as in
     * dBankUpInit.
     */
    private Map<String, String> dBankUpRetCon(UploadInfo uploadInfo, boolean isPart) {
        Map<String, String> dateMap = new HashMap();
        String conContent = postUpCon(getUrl(uploadInfo, REQNAME), uploadInfo, isPart);
        Map<String, String> map = (Map) new Gson().fromJson(conContent, Map.class);
        String conNspUpcmd = null;
        if (map.get("nsp_upcmd") != null) {
            conNspUpcmd = map.get("nsp_upcmd");
        }
        String conNspPath = null;
        if (map.get("nsp_path") != null) {
            conNspPath = map.get("nsp_path");
        }
        String conNspRange = null;
        if (map.get("nsp_range") != null) {
            conNspRange = map.get("nsp_range");
        }
        String conNspFid = null;
        if (map.get("nsp_fid") != null) {
            conNspFid = map.get("nsp_fid");
        }
        String conNspUpstat = null;
        if (map.get("nsp_upstat") != null) {
            conNspUpstat = map.get("nsp_upstat");
        }
        String ups_nsp_ts = null;
        if (map.get("nsp_ts") != null) {
            try {
                ups_nsp_ts = new JSONObject(conContent).get("nsp_ts").toString();
            } catch (JSONException e) {
                HiSyncLog.debug(TAG, "json");
            }
        }
        String sig = null;
        if (map.get("nsp_sig") != null) {
            sig = map.get("nsp_sig");
        }
        dateMap.put("nsp_path", conNspPath);
        dateMap.put("nsp_range", conNspRange);
        dateMap.put("nsp_upcmd", conNspUpcmd);
        dateMap.put("nsp_fid", conNspFid);
        dateMap.put("nsp_upstat", conNspUpstat);
        dateMap.put("up_nsp_ts", ups_nsp_ts);
        dateMap.put("up_nsp_sig", sig);
        return dateMap;
    }

    /**
     * Converts the inclusive part range into a half-open [left, right) pair. The server range is
     * relative to the part, so it is shifted by left to give absolute file offsets. Example: part
     * "4194304-8388607" with nsp_range "0-1024" gives left 4194304, right 8388608, hashed bytes
     * 4194304 to 4195328, and a part size of 4194304.
     */
    private String postUpCon(String url, UploadInfo uploadInfo, boolean isPart) {
        try {
            long left;
            long right;
            if (uploadInfo.getCurrentPartRange() != null) {
                String[] temp = uploadInfo.getCurrentPartRange().split("-");
                left = Long.valueOf(temp[0]).longValue();
                right = Long.valueOf(temp[1]).longValue() + 1;
            } else {
                // Without a current part both bounds stay 0, so the server range is used
                // unshifted.
                right = 0;
                left = 0;
            }
            long newLeft = 0;
            long newRight = 0;
            if (uploadInfo.getNspRange() != null) {
                String[] nspRange = uploadInfo.getNspRange().split("-");
                newLeft = Long.valueOf(nspRange[0]).longValue() + left;
                newRight = Long.valueOf(nspRange[1]).longValue() + left;
            }
            String nsp_ts = String.valueOf(System.currentTimeMillis());
            String fconString = null;
            if (uploadInfo.getLocalPath() != null) {
                // nsp_fcon is the MD5 of that byte range of the local file.
                fconString = new MediaMD5Utils().getMd5ContentByRange(uploadInfo.getLocalPath(), newLeft, newRight).toLowerCase(Locale.getDefault());
            }
            Map<String, String> map = new TreeMap();
            map.put("nsp_app", uploadInfo.getNspTapp());
            map.put("nsp_ts", nsp_ts);
            map.put("nsp_fmt", "JSON");
            map.put("nsp_ver", uploadInfo.getNspTver());
            map.put("nsp_tstr", uploadInfo.getNspTstr());
            map.put("nsp_range", uploadInfo.getNspRange());
            map.put("nsp_fcon", fconString);
            // Segment mode signs the whole file as nsp_pfid/nsp_pfsize and the current segment as
            // nsp_fid/nsp_fsize. Whole-file mode sends only the file MD5 and size.
            if (isPart) {
                map.put("nsp_pfid", uploadInfo.getFileMd5());
                map.put("nsp_fid", uploadInfo.getCurrentMd5());
                map.put("nsp_pfsize", String.valueOf(uploadInfo.getFileSize()));
                map.put("nsp_fsize", String.valueOf(right - left));
            } else {
                map.put("nsp_fid", uploadInfo.getFileMd5());
                map.put("nsp_fsize", String.valueOf(uploadInfo.getFileSize()));
            }
            String key = "";
            String[] str = NSOperateDbank.getPostData(uploadInfo.getUploadSecret(), map).toLowerCase(Locale.getDefault()).split("&");
            for (int i = 0; i < str.length; i++) {
                if (str[i].startsWith("nsp_key")) {
                    key = str[i].substring(8).toLowerCase(Locale.getDefault());
                }
            }
            map.put("nsp_key", key);
            List<NameValuePair> data = new ArrayList();
            // Each branch posts the same names as its signed map, plus nsp_key.
            if (isPart) {
                data.add(new BasicNameValuePair("nsp_app", uploadInfo.getNspTapp()));
                data.add(new BasicNameValuePair("nsp_ts", map.get("nsp_ts")));
                data.add(new BasicNameValuePair("nsp_fmt", "JSON"));
                data.add(new BasicNameValuePair("nsp_ver", uploadInfo.getNspTver()));
                data.add(new BasicNameValuePair("nsp_tstr", uploadInfo.getNspTstr()));
                data.add(new BasicNameValuePair("nsp_key", key));
                data.add(new BasicNameValuePair("nsp_fcon", fconString));
                data.add(new BasicNameValuePair("nsp_range", uploadInfo.getNspRange()));
                data.add(new BasicNameValuePair("nsp_fid", uploadInfo.getCurrentMd5()));
                data.add(new BasicNameValuePair("nsp_fsize", String.valueOf(right - left)));
                data.add(new BasicNameValuePair("nsp_pfid", uploadInfo.getFileMd5()));
                data.add(new BasicNameValuePair("nsp_pfsize", String.valueOf(uploadInfo.getFileSize())));
            } else {
                data.add(new BasicNameValuePair("nsp_app", uploadInfo.getNspTapp()));
                data.add(new BasicNameValuePair("nsp_ts", map.get("nsp_ts")));
                data.add(new BasicNameValuePair("nsp_fmt", "JSON"));
                data.add(new BasicNameValuePair("nsp_ver", uploadInfo.getNspTver()));
                data.add(new BasicNameValuePair("nsp_tstr", uploadInfo.getNspTstr()));
                data.add(new BasicNameValuePair("nsp_key", key));
                data.add(new BasicNameValuePair("nsp_fcon", fconString));
                data.add(new BasicNameValuePair("nsp_range", uploadInfo.getNspRange()));
                data.add(new BasicNameValuePair("nsp_fid", uploadInfo.getFileMd5()));
                data.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadInfo.getFileSize())));
            }
            NSPResponse response = new NSPResponse();
            try {
                response = NSOperateDbank.request(url, NSOperateDbank.getQuery(data), null, uploadInfo);
                return response.getContent();
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException && HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "timeout", e);
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends one block and collects the reply fields, with null for each missing key. If no upload
     * host is set, a null URL is passed on to postUpBlk.
     */
    protected Map<String, String> dBankUpBlk(UploadInfo uploadInfo, boolean isPart) throws IOException {
        Map<String, String> dateMap = new HashMap();
        String reqUrl = null;
        if (uploadInfo.getIpHost() != null) {
            reqUrl = getUrl(uploadInfo, BLKNAME);
        }
        String content = postUpBlk(reqUrl, uploadInfo, isPart);
        Map map = new Gson().fromJson(content, Map.class);
        String blkNspPath = null;
        if (map.get("nsp_path") != null) {
            blkNspPath = map.get("nsp_path").toString();
        }
        String blkNspUpcmd = null;
        if (map.get("nsp_upcmd") != null) {
            blkNspUpcmd = map.get("nsp_upcmd").toString();
        }
        String blkNspRange = null;
        if (map.get("nsp_range") != null) {
            blkNspRange = map.get("nsp_range").toString();
        }
        String blkNspFid = null;
        if (map.get("nsp_fid") != null) {
            blkNspFid = map.get("nsp_fid").toString();
        }
        String blkNspUpstat = null;
        if (map.get("nsp_upstat") != null) {
            blkNspUpstat = map.get("nsp_upstat").toString();
        }
        String ups_nsp_ts = null;
        String sig = null;
        if (map.get("nsp_ts") != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                ups_nsp_ts = jsonObject.get("nsp_ts").toString();
                HiSyncLog.debug(TAG, jsonObject.get("nsp_ts").toString());
            } catch (JSONException e) {
                HiSyncLog.debug(TAG, "json");
            }
        }
        if (map.get("nsp_sig") != null) {
            sig = map.get("nsp_sig").toString();
        }
        dateMap.put("nsp_path", blkNspPath);
        dateMap.put("nsp_range", blkNspRange);
        dateMap.put("nsp_upcmd", blkNspUpcmd);
        dateMap.put("nsp_upstat", blkNspUpstat);
        dateMap.put("nsp_fid", blkNspFid);
        dateMap.put("up_nsp_ts", ups_nsp_ts);
        dateMap.put("up_nsp_sig", sig);
        return dateMap;
    }

    /**
     * Signs the block parameters the same way as postUpCon, but without nsp_fcon. localPath,
     * partRange and fileName are added after the key is computed, so they are not among the signed
     * fields, yet NSOperateDbank.requestBlk receives them in the same map.
     */
    private String postUpBlk(String url, UploadInfo uploadInfo, boolean isPart) throws IOException {
        long left = 0;
        long right = 0;
        if (uploadInfo.getCurrentPartRange() != null) {
            String[] temp = uploadInfo.getCurrentPartRange().split("-");
            left = Long.valueOf(temp[0]).longValue();
            // The end is made exclusive, so part "0-999" gives left 0, right 1000 and nsp_fsize
            // 1000.
            right = Long.valueOf(temp[1]).longValue() + 1;
        }
        String nsp_ts = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new TreeMap();
        map.put("nsp_app", uploadInfo.getNspTapp());
        map.put("nsp_ts", nsp_ts);
        map.put("nsp_fmt", "JSON");
        map.put("nsp_ver", uploadInfo.getNspTver());
        map.put("nsp_tstr", uploadInfo.getNspTstr());
        map.put("nsp_range", uploadInfo.getNspRange());
        if (isPart) {
            map.put("nsp_pfid", uploadInfo.getFileMd5());
            map.put("nsp_fid", uploadInfo.getCurrentMd5());
            map.put("nsp_pfsize", String.valueOf(uploadInfo.getFileSize()));
            map.put("nsp_fsize", String.valueOf(right - left));
        } else {
            map.put("nsp_fid", uploadInfo.getFileMd5());
            map.put("nsp_fsize", String.valueOf(uploadInfo.getFileSize()));
        }
        String key = "";
        String[] str = NSOperateDbank.getPostData(uploadInfo.getUploadSecret(), map).toLowerCase(Locale.getDefault()).split("&");
        for (int i = 0; i < str.length; i++) {
            if (str[i].startsWith("nsp_key")) {
                key = str[i].substring(8).toLowerCase(Locale.getDefault());
            }
        }
        map.put("nsp_key", key);
        if (uploadInfo.getLocalPath() != null) {
            map.put("localPath", uploadInfo.getLocalPath());
        }
        if (uploadInfo.getCurrentPartRange() != null) {
            map.put("partRange", uploadInfo.getCurrentPartRange());
        }
        if (uploadInfo.getFileName() != null) {
            map.put("fileName", uploadInfo.getFileName());
        }
        return NSOperateDbank.requestBlk(url, map, uploadInfo);
    }

    /**
     * Signs and posts the first request of an upload, which carries only the file MD5 and size
     * besides the common nsp fields. The server's reply sets the first command.
     */
    private String postUpInit(String url, UploadInfo uploadInfo) {
        try {
            Map<String, String> map = new TreeMap();
            map.put("nsp_app", uploadInfo.getNspTapp());
            map.put("nsp_ts", String.valueOf(System.currentTimeMillis()));
            map.put("nsp_fmt", "JSON");
            map.put("nsp_ver", uploadInfo.getNspTver());
            map.put("nsp_tstr", uploadInfo.getNspTstr());
            map.put("nsp_fid", uploadInfo.getFileMd5());
            map.put("nsp_fsize", String.valueOf(uploadInfo.getFileSize()));
            String key = "";
            String[] str = NSOperateDbank.getPostData(uploadInfo.getUploadSecret(), map).toLowerCase(Locale.getDefault()).split("&");
            for (int i = 0; i < str.length; i++) {
                if (str[i].startsWith("nsp_key")) {
                    key = str[i].substring(8).toLowerCase(Locale.getDefault());
                }
            }
            List<NameValuePair> data = new ArrayList();
            data.add(new BasicNameValuePair("nsp_app", uploadInfo.getNspTapp()));
            data.add(new BasicNameValuePair("nsp_ts", map.get("nsp_ts")));
            data.add(new BasicNameValuePair("nsp_fmt", "JSON"));
            data.add(new BasicNameValuePair("nsp_ver", uploadInfo.getNspTver()));
            data.add(new BasicNameValuePair("nsp_key", key));
            data.add(new BasicNameValuePair("nsp_tstr", uploadInfo.getNspTstr()));
            data.add(new BasicNameValuePair("nsp_fid", uploadInfo.getFileMd5()));
            data.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadInfo.getFileSize())));
            NSPResponse response = new NSPResponse();
            try {
                response = NSOperateDbank.request(url, NSOperateDbank.getQuery(data), null, uploadInfo);
                return response.getContent();
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException && HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "postUpSeginfo timeout", e);
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * "notepad" files get their user root and "sysdata" folder created on every call, and
     * isReCheck is left unchanged. For other types the folder checks run only while isReCheck is
     * true.
     */
    public boolean checkFilePath(RemoteFile remoteFile) throws NSOperateException, MediaDownloadException {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug(TAG, "come in upload");
        }
        if (this.abort) {
            return false;
        }
        if ("notepad".equals(remoteFile.getType())) {
            return NSOperateDbank.mkdir(new String[]{"/Netdisk/" + BackupLogicUtils.getUserIdentifier(), "/Netdisk/" + BackupLogicUtils.getUserIdentifier() + File.separator + "sysdata"});
        }
        if (this.isReCheck.booleanValue()) {
            if (!checkDir(remoteFile)) {
                return false;
            }
            if (this.queryInstance == null) {
                this.queryInstance = new NSQuery();
            }
            List<?> remoteFiles = this.queryInstance.getServerDirectoryList(remoteFile.getType(), this.mediaParamManager.getServerRootPath());
            // An empty or missing listing for the type under the server root leads to creating the
            // type's folder under the media parent path; if that fails the upload is refused.
            if ((remoteFiles == null || remoteFiles.isEmpty()) && !NSOperateDbank.mkdir(new String[]{"/Netdisk/" + BackupLogicUtils.getUserIdentifier() + this.mediaParamManager.getMediaParentServerpath() + File.separator + remoteFile.getType()})) {
                return false;
            }
        }
        this.isReCheck = Boolean.valueOf(false);
        return true;
    }

    /**
     * A non-empty listing of the user root counts as ready. Otherwise the user root and its media
     * parent folder are created, and the result of that mkdir is returned.
     */
    private boolean checkDir(RemoteFile remoteFile) throws NSOperateException, MediaDownloadException {
        boolean flag = false;
        if (remoteFile == null) {
            return false;
        }
        if (this.queryInstance == null) {
            this.queryInstance = new NSQuery();
        }
        List<?> remoteFiles = this.queryInstance.getServerMediaList("/Netdisk/" + BackupLogicUtils.getUserIdentifier());
        if (!(remoteFiles == null || remoteFiles.isEmpty())) {
            flag = true;
        } else if (NSOperateDbank.mkdir(new String[]{"/Netdisk/" + BackupLogicUtils.getUserIdentifier(), "/Netdisk/" + BackupLogicUtils.getUserIdentifier() + this.mediaParamManager.getMediaParentServerpath()})) {
            flag = true;
        }
        return flag;
    }

    /**
     * For the type split used throughout, stores the command name in the session-token field and
     * the offset as text in the imei field.
     */
    private void uploadCmdBiReport(RemoteFile file, int size, String cmd) {
        if ("recording".equals(file.getType())) {
            CloudSessionInfo.getInstance().setSessionToken(cmd);
            CloudSessionInfo.getInstance().setImei(String.valueOf(size));
            return;
        }
        CloudUserInfo.getInstance().setSessionToken(cmd);
        CloudUserInfo.getInstance().setImei(String.valueOf(size));
    }

    private String getUrl(UploadInfo uploadInfo, String cmd) {
        return "https://" + uploadInfo.getIpHost() + "/up/" + cmd;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return
        // type lets callers write "throw sneakyThrow(t)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
