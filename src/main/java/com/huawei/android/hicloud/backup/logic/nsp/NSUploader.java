/*
 * Uploads one local file to remote storage through a request/reply loop driven by commands from
 * the server, then finishes it with NSOperateDbank.makFile. An init request returns the first
 * command. uploadOpreate then dispatches on each command (status, content, block or segment list),
 * and each handler posts a request and copies the reply into the shared UploadInfo, including the
 * next command. The loop runs while that object's flag stays set and the task is neither aborted
 * nor cancelled. Every request is signed the same way: parameters go into a key-sorted TreeMap,
 * and the nsp_key value is taken from NSOperateDbank.getPostData. Start time, MD5, host, last
 * command and offset are recorded on the recording or notepad backup manager singleton, chosen by
 * file type.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.model.UploadInfo;
import com.huawei.android.hicloud.task.baseTask.UploadTaskCallback;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NotepadBackupManager;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.RecordingBackupManager;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * uploader class.
 */
public class NSUploader extends NSOperateBase {
    /**
     * Numeric command codes. cmdType maps the server's nsp_upcmd strings to these, and
     * uploadOpreate switches on them.
     */
    private static final int UPSTAT = 1;
    private static final int REQTSEG = 3;
    private static final int REQTBLK = 2;
    private static final int REQTCON = 0;
    /**
     * Command names that getUrl appends after "/up/" to build each request URL; REQNAME and
     * BLKNAME are also recorded through uploadCmdBiReport.
     */
    private static final String INITNAME = "up_init";
    private static final String SEGNAME = "up_seginfo";
    private static final String BLKNAME = "up_blk";
    private static final String REQNAME = "up_retcon";
    private static final String TAG = "NSUploader";

    /**
     * Callback
     */
    Handler.Callback callback = null;
    /**
     * While true, checkFilePath runs the server directory checks for recording files. The first
     * recording check that passes clears it, so later recording uploads on this instance skip
     * those queries.
     */
    private Boolean isReCheck = true;
    /**
     * Created lazily and shared by checkFilePath and checkDir, so one NSQuery serves every
     * directory lookup on this uploader.
     */
    private NSQuery queryInstance = null;

    /**
     * set Callback
     *
     * @param callback Callback
     */
    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Uploads the file, trying at most twice.
     *
     * @param remoteFile file
     * @param i not used
     * @throws NSOperateException when the server answers with code 206
     * @return boolean
     */
    public boolean upload(RemoteFile remoteFile, int i) throws NSOperateException {
        // Allows two attempts. The first pass lowers count to 1, so a failure loops once more. The
        // second pass lowers it to 0, so a second failure returns false. A normal return from
        // uploadFile, even false, is never retried.
        int count = 2;
        if (!isAborted()) {
            do {
                count--;
                try {
                    if ("recording".equals(remoteFile.getType())) {
                        // Any type other than "recording" is timed on the notepad manager,
                        // including types such as "phonemanager".
                        RecordingBackupManager.getInstance().setUploadStartTime(System.currentTimeMillis());
                    } else {
                        NotepadBackupManager.getInstance().setUploadStartTime(System.currentTimeMillis());
                    }
                    // The sneakily thrown SocketTimeoutException from the post methods is still
                    // caught by the IOException branch below, because catch clauses match the
                    // runtime type.
                    return uploadFile(remoteFile);
                } catch (MediaException e) {
                    PrefsUtil.reportException(e, remoteFile, "DBANKUPLOAD");
                    printError(e);
                    if (count <= 0) {
                        return false;
                    }
                } catch (IOException e) {
                    PrefsUtil.reportException(e, remoteFile, "DBANKUPLOAD");
                    printError(e);
                    if (count <= 0) {
                        return false;
                    }
                } catch (NSOperateException e) {
                    PrefsUtil.reportException(e, remoteFile, "DBANKUPLOAD");
                    printError(e);
                    // Code 206 is rethrown at once with the same code and message, skipping the
                    // second attempt, so the caller must handle it.
                    if (e.getCode() == 206) {
                        throw new NSOperateException(206, e.getMessage());
                    } else if (count <= 0) {
                        return false;
                    }
                } catch (Exception e) {
                    PrefsUtil.reportException(e, remoteFile, "DBANKUPLOAD");
                    printError(e);
                    if (count <= 0) {
                        return false;
                    }
                }
            } while (count > 0);
        }
        return false;
    }

    private void printError(Exception e) {
        if (LogUtil.isLoggable(Log.ERROR)) {
            LogUtil.e(TAG, "Exception occour" + e.toString());
        }
    }

    /**
     * Steps run in a fixed order: ensure server directories, build UploadInfo, get MD5 and
     * credentials, init, run the command loop, then make the file. An abort check between network
     * steps returns false early.
     */
    private boolean uploadFile(RemoteFile remoteFile) throws MediaException, NSOperateException, IOException {
        if (!checkFilePath(remoteFile)) {
            return false;
        }
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setLocalPath(remoteFile.getFile().getAbsolutePath());
        uploadInfo.setFileName(remoteFile.getName());
        uploadInfo.setFileSize(remoteFile.getSize());
        uploadInfo.setFile(remoteFile.getFile());
        uploadInfo.setType(remoteFile.getType());
        // The MD5 is computed only when the RemoteFile lacks one, and it is stored lowercased
        // there, so a retry reuses it instead of hashing the file again. A null hash result fails
        // this attempt.
        if (remoteFile.getMd5() == null) {
            String md5 = new MediaMD5Utils().md5File(uploadInfo.getFile());
            if (md5 == null) {
                return false;
            } else {
                remoteFile.setMd5(md5.toLowerCase(Locale.getDefault()));
            }
        }
        uploadInfo.setFileMd5(remoteFile.getMd5());
        // These credentials supply the host and every signing value (secret, app, string, version)
        // that all later requests read from uploadInfo.
        Map<String, String> dbankAuth = NSOperateDbank.dBankUpAuth();
        uploadInfo.setIpHost(dbankAuth.get("ipHost"));
        uploadInfo.setUploadSecret(dbankAuth.get("uploadSecret"));
        uploadInfo.setNspTapp(dbankAuth.get("nspTapp"));
        uploadInfo.setNspTstr(dbankAuth.get("nspTstr"));
        uploadInfo.setNspTver(dbankAuth.get("nspTver"));
        if ("recording".equals(remoteFile.getType())) {
            RecordingBackupManager.getInstance().setFileMd5(remoteFile.getMd5());
            RecordingBackupManager.getInstance().setIpHost(uploadInfo.getIpHost());
        } else if ("notepad".equals(remoteFile.getType())) {
            NotepadBackupManager.getInstance().setFileMd5(remoteFile.getMd5());
            NotepadBackupManager.getInstance().setIpHost(uploadInfo.getIpHost());
        }

        if (isAborted()) {
            return false;
        }
        // The init reply gives the first command plus the nsp_ts and nsp_sig values. The helper
        // also writes nsp_upstat and nsp_path straight into uploadInfo.
        Map<String, String> dbankUpInit = dBankUpInit(uploadInfo);
        uploadInfo.setNspUpcmd(dbankUpInit.get("nsp_upcmd"));
        uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()));
        uploadInfo.setUpNspTs(dbankUpInit.get("up_nsp_ts"));
        uploadInfo.setUpNspSig(dbankUpInit.get("up_nsp_sig"));
        if (isAborted()) {
            return false;
        }
        // Range and segment size are copied only when the reply has them, so an absent field does
        // not overwrite the object's current value with null.
        if (dbankUpInit.get("nsp_range") != null) {
            uploadInfo.setNspRange(dbankUpInit.get("nsp_range"));
        }
        if (dbankUpInit.get("nsp_segsize") != null) {
            uploadInfo.setNspSegsize(dbankUpInit.get("nsp_segsize"));
        }

        // The loop changes uploadInfo in place, and makFile reads that final state to produce the
        // result.
        uploadOpreate(uploadInfo, remoteFile);

        return NSOperateDbank.makFile(remoteFile, uploadInfo);
    }

    /**
     * Lookup from the server's command string to a code. Filled once in the static block below and
     * read after every reply.
     */
    private static Map<String, Integer> cmdType;

    static {
        cmdType = new HashMap<String, Integer>();
        cmdType.put("REQTCON", REQTCON);
        cmdType.put("UPSTAT", UPSTAT);
        cmdType.put("REQTBLK", REQTBLK);
        cmdType.put("REQTSEG", REQTSEG);
    }

    /**
     * Each pass first asks the callback whether this file type was cancelled. setCallback must
     * therefore have been given an UploadTaskCallback before upload is called. Each handler sets
     * the next cmdType from the server reply, which keeps the loop going.
     */
    private void uploadOpreate(UploadInfo uploadInfo, RemoteFile remoteFile) throws MediaException, IOException {
        while (uploadInfo.isFlag() && (!isAborted())) {
            if (((UploadTaskCallback) callback).isCancelled(remoteFile.getType())) {
                uploadInfo.setFlag(false);
                break;
            }
            switch (uploadInfo.getCmdType()) {
                // A status reply always ends the loop; upstatOperate decides success.
                case UPSTAT:
                    upstatOperate(uploadInfo);
                    break;
                case REQTCON:
                    // Content uploads are reported with offset 0; the byte window itself is worked
                    // out in postUpCon.
                    uploadCmdBiReport(remoteFile, 0, REQNAME);
                    reqtconOperate(uploadInfo);
                    break;
                case REQTBLK:
                    // nsp_range is parsed as int "start-end". For "0-1048575", the offset reported
                    // is 0 and completed size grows by 1048575, before the block is sent.
                    String[] params = uploadInfo.getNspRange().split("-");
                    int start = Integer.parseInt(params[0]);
                    int end = Integer.parseInt(params[1]);
                    uploadCmdBiReport(remoteFile, start, BLKNAME);
                    assert end > start;
                    remoteFile.addCompletedSize(end - start);
                    reqtblkOperate(uploadInfo);
                    break;
                case REQTSEG:
                    seginfoOperate(uploadInfo);
                    break;
                // Any unlisted code stops the loop without setting success.
                default:
                    uploadInfo.setFlag(false);
                    break;
            }
        }
    }

    /**
     * Posts the init request and parses the JSON with Gson into a generic map. nsp_upcmd must be
     * present because its value is dereferenced directly. Fields that are absent stay null in the
     * returned map.
     */
    private Map<String, String> dBankUpInit(UploadInfo uploadInfo) {
        String nspSegsize = null;
        String nspRange = null;
        String upNspTs = null;
        String upNspSig = null;
        Map<String, String> map = new HashMap<String, String>();
        String poststr = postUpInit(getUrl(uploadInfo, INITNAME), uploadInfo);
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(poststr, Map.class);
        String nspUpcmd = retMap.get("nsp_upcmd").toString();

        if (retMap.get("nsp_upstat") != null) {
            uploadInfo.setNspUpstat(retMap.get("nsp_upstat").toString());
        }

        if (retMap.get("nsp_path") != null) {
            uploadInfo.setNspPath(retMap.get("nsp_path").toString());
        }
        if (retMap.get("nsp_segsize") != null) {
            // Gson parses JSON numbers as Double, so a segment size of 4194304 becomes
            // "4194304.0". That is why seginfoOperate parses it with Double.parseDouble.
            nspSegsize = String.valueOf(retMap.get("nsp_segsize"));
        }
        if (retMap.get("nsp_range") != null) {
            nspRange = retMap.get("nsp_range").toString();
        }
        // The timestamp is read again with org.json, which keeps an integer such as 1234567890123
        // in integer form. Gson's Double would print it in exponent notation.
        if (retMap.get("nsp_ts") != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(poststr);
                upNspTs = jsonObj.get("nsp_ts").toString();
            } catch (JSONException e) {
                LogUtil.d(TAG, "json");
            }
        }
        if (retMap.get("nsp_sig") != null) {
            upNspSig = retMap.get("nsp_sig").toString();
        }
        map.put("nsp_upcmd", nspUpcmd);
        map.put("nsp_segsize", nspSegsize);
        map.put("nsp_range", nspRange);
        map.put("up_nsp_ts", upNspTs);
        map.put("up_nsp_sig", upNspSig);
        return map;
    }

    /**
     * Every branch clears the flag and so ends the loop. Only "FIN" sets success to true, and
     * "NONE" leaves the success value as it was.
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
     * Signs and posts the segment list. The TreeMap keeps the keys sorted for getPostData. The
     * signed output is lowercased and split on "&", and the item starting with "nsp_key" loses its
     * first 8 characters ("nsp_key=") to give the key. If several items match, the last one wins;
     * if none match, the key is "".
     */
    @SneakyThrows
    private String postUpSeginfo(String url, UploadInfo uploadinfo) {
        Map<String, String> signMap = new TreeMap<String, String>();
        NSPResponse response = null;
        signMap.put("nsp_app", uploadinfo.getNspTapp());
        signMap.put("nsp_ts", String.valueOf(System.currentTimeMillis()));
        signMap.put("nsp_fmt", "JSON");
        signMap.put("nsp_ver", uploadinfo.getNspTver());
        signMap.put("nsp_tstr", uploadinfo.getNspTstr());
        signMap.put("nsp_fid", uploadinfo.getFileMd5());
        signMap.put("nsp_fsize", String.valueOf(uploadinfo.getFileSize()));
        // The segment list is the JSON array of part ranges and MD5s built by seginfoOperate; the
        // same string is both signed and sent.
        String nspSeglist = uploadinfo.getPartJsonArray().toString();
        signMap.put("nsp_seglist", nspSeglist);
        String key = "";
        String[] nspKey = NSOperateDbank.getPostData(uploadinfo.getUploadSecret(), signMap)
                .toLowerCase(Locale.getDefault()).split("&");
        for (int i = 0; i < nspKey.length; i++) {
            key = nspKey[i].startsWith("nsp_key") ? nspKey[i].substring(8).toLowerCase(Locale.getDefault()) : key;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nsp_app", uploadinfo.getNspTapp()));
        // The timestamp is read back from signMap, so the value sent matches the one that was
        // signed.
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(signMap.get("nsp_ts"))));
        params.add(new BasicNameValuePair("nsp_fmt", "JSON"));
        params.add(new BasicNameValuePair("nsp_ver", uploadinfo.getNspTver()));
        params.add(new BasicNameValuePair("nsp_key", key));
        params.add(new BasicNameValuePair("nsp_tstr", uploadinfo.getNspTstr()));
        params.add(new BasicNameValuePair("nsp_fid", uploadinfo.getFileMd5()));
        params.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadinfo.getFileSize())));
        params.add(new BasicNameValuePair("nsp_seglist", nspSeglist));

        try {
            response = NSOperateDbank.request(url, NSOperateDbank.getQuery(params), null, uploadinfo);
        } catch (SocketTimeoutException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "postUpSeginfo timeout" + e.toString());
            }
            throw e;
        }
        return response.getContent();
    }

    /**
     * Switches to segment mode: the file is hashed per part of the server's segment size, and the
     * list goes to the server. The reply's nsp_fid names the part to work on next.
     */
    private void seginfoOperate(UploadInfo uploadInfo) throws MediaException {
        uploadInfo.setPart(true);
        // Goes through double because the stored size may look like "4194304.0"; the cast then
        // gives 4194304.
        uploadInfo.setNspSegsizeLong((long) Double.parseDouble(uploadInfo.getNspSegsize()));
        MediaMD5Utils mediaMD5Utils = new MediaMD5Utils();
        JsonArray md5Part = mediaMD5Utils.md5Part(uploadInfo.getFile(), uploadInfo.getNspSegsizeLong());
        if (md5Part != null) {
            uploadInfo.setPartJsonArray(md5Part);
            // Clearing the flag here only takes effect when the loop next checks it; the rest of
            // this method still runs.
            if (uploadInfo.getPartJsonArray() == null || uploadInfo.getPartJsonArray().size() == 0) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e(TAG, "md5 fail");
                }
                uploadInfo.setFlag(false);
            }
            Map<String, String> dbankUpSeginfo = dBankUpSegInfo(uploadInfo);
            uploadInfo.setNspRange(dbankUpSeginfo.get("nsp_range"));
            uploadInfo.setNspUpcmd(dbankUpSeginfo.get("nsp_upcmd"));
            uploadInfo.setNspFid(dbankUpSeginfo.get("nsp_fid"));
            uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()));
            // Selects the part whose fileid equals the server's nsp_fid and stores its range and
            // MD5 as the current part. If no part matches, the last part in the array stays
            // selected.
            for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                JsonObject pack = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                uploadInfo.setCurrentPartRange(pack.get("range").getAsString());
                uploadInfo.setCurrentMd5(pack.get("fileid").getAsString());
                if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                    break;
                }
            }
            LogUtil.d(TAG, "nsp_range=" + uploadInfo.getNspRange());
        } else {
            uploadInfo.setFlag(false);
        }
    }

    /**
     * Posts the segment list and returns only nsp_range, nsp_upcmd and nsp_fid. Keys the reply
     * lacks map to null.
     */
    private Map<String, String> dBankUpSegInfo(UploadInfo uploadInfo) {
        Map<String, String> map = new HashMap<String, String>();
        String callbackStr = postUpSeginfo(getUrl(uploadInfo, SEGNAME), uploadInfo);
        Gson gson = new Gson();
        Map<String, String> datamap = gson.fromJson(callbackStr, Map.class);
        String nspRange = datamap.get("nsp_range");
        String nspUpcmd = datamap.get("nsp_upcmd");
        String nspFid = datamap.get("nsp_fid");
        map.put("nsp_range", nspRange);
        map.put("nsp_upcmd", nspUpcmd);
        map.put("nsp_fid", nspFid);
        return map;
    }

    /**
     * Sends one block and then replaces every state field with the reply, including null for
     * fields the reply lacks. The next command comes from the new nsp_upcmd.
     */
    private void reqtblkOperate(UploadInfo uploadInfo) throws IOException {
        // Outside segment mode the whole file is one part with an empty MD5. For a 1000-byte file
        // the current range is "0-999".
        if (!uploadInfo.isPart()) {
            uploadInfo.setCurrentPartRange("0-" + (uploadInfo.getFileSize() - 1));
            uploadInfo.setCurrentMd5("");
        }
        Map<String, String> dbankUpBlk = dBankUpBlk(uploadInfo, uploadInfo.isPart());
        uploadInfo.setNspRange(dbankUpBlk.get("nsp_range"));
        uploadInfo.setNspUpstat(dbankUpBlk.get("nsp_upstat"));
        uploadInfo.setNspFid(dbankUpBlk.get("nsp_fid"));
        uploadInfo.setNspUpcmd(dbankUpBlk.get("nsp_upcmd"));
        uploadInfo.setNspPath(dbankUpBlk.get("nsp_path"));
        uploadInfo.setUpNspTs(dbankUpBlk.get("up_nsp_ts"));
        uploadInfo.setUpNspSig(dbankUpBlk.get("up_nsp_sig"));
        uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()));

        // In segment mode, when the server moves to a part other than the current one, the current
        // range and MD5 are looked up again by fileid.
        if (uploadInfo.isPart() && uploadInfo.getNspFid() != null && uploadInfo.getCurrentMd5() != null
                && !uploadInfo.getCurrentMd5().equals(uploadInfo.getNspFid())) {
            for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                JsonObject pack = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                uploadInfo.setCurrentPartRange(pack.get("range").getAsString());
                uploadInfo.setCurrentMd5(pack.get("fileid").getAsString());
                if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                    break;
                }
            }
        }
    }

    /**
     * Sends a content request. It updates the part selection and the next command only while the
     * flag is still set.
     */
    private void reqtconOperate(UploadInfo uploadInfo) {
        if (!uploadInfo.isPart()) {
            uploadInfo.setCurrentPartRange("0-" + (uploadInfo.getFileSize() - 1));
            uploadInfo.setCurrentMd5("");
        }
        Map<String, String> dbankUpCon = dBankUpRetCon(uploadInfo, uploadInfo.isPart());
        uploadInfo.setNspUpcmd(dbankUpCon.get("nsp_upcmd"));
        uploadInfo.setNspPath(dbankUpCon.get("nsp_path"));
        uploadInfo.setNspRange(dbankUpCon.get("nsp_range"));
        uploadInfo.setNspFid(dbankUpCon.get("nsp_fid"));
        uploadInfo.setNspUpstat(dbankUpCon.get("nsp_upstat"));
        uploadInfo.setUpNspTs(dbankUpCon.get("up_nsp_ts"));
        uploadInfo.setUpNspSig(dbankUpCon.get("up_nsp_sig"));

        if (uploadInfo.isFlag()) {
            if (uploadInfo.isPart()) {
                // Segment mode always searches for the part named by nsp_fid. The search needs
                // that reply field to be present.
                for (int i = 0; i < uploadInfo.getPartJsonArray().size(); i++) {
                    JsonObject pack = (JsonObject) uploadInfo.getPartJsonArray().get(i);
                    uploadInfo.setCurrentPartRange(pack.get("range").getAsString());
                    uploadInfo.setCurrentMd5(pack.get("fileid").getAsString());
                    if (uploadInfo.getNspFid().equals(uploadInfo.getCurrentMd5())) {
                        break;
                    }
                }
            }
            uploadInfo.setCmdType(cmdType.get(uploadInfo.getNspUpcmd()));
        }
    }

    /**
     * Posts the content request and copies the known reply fields into a fresh map. Absent fields
     * stay null, and the timestamp is read again with org.json for the same reason as in
     * dBankUpInit.
     */
    private Map<String, String> dBankUpRetCon(UploadInfo uploadInfo, boolean itl) {
        Map<String, String> map = new HashMap<String, String>();
        String result = postUpCon(getUrl(uploadInfo, REQNAME), uploadInfo, itl);
        Gson gson = new Gson();
        Map<String, String> retMap = gson.fromJson(result, Map.class);
        String nspUpcmd = null;
        String nspPath = null;
        String nspRange = null;
        String nspFid = null;
        String nspUpstat = null;
        String upNspTs = null;
        String upNspSig = null;
        if (retMap.get("nsp_upcmd") != null) {
            nspUpcmd = retMap.get("nsp_upcmd");
        }
        if (retMap.get("nsp_path") != null) {
            nspPath = retMap.get("nsp_path");

        }
        if (retMap.get("nsp_range") != null) {
            nspRange = retMap.get("nsp_range");

        }
        if (retMap.get("nsp_fid") != null) {
            nspFid = retMap.get("nsp_fid");

        }
        if (retMap.get("nsp_upstat") != null) {
            nspUpstat = retMap.get("nsp_upstat");
        }
        if (retMap.get("nsp_ts") != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(result);
                upNspTs = jsonObj.get("nsp_ts").toString();
            } catch (JSONException e) {
                LogUtil.d(TAG, "json");
            }
        }
        if (retMap.get("nsp_sig") != null) {
            upNspSig = retMap.get("nsp_sig");
        }
        map.put("nsp_path", nspPath);
        map.put("nsp_range", nspRange);
        map.put("nsp_upcmd", nspUpcmd);
        map.put("nsp_fid", nspFid);
        map.put("nsp_upstat", nspUpstat);
        map.put("up_nsp_ts", upNspTs);
        map.put("up_nsp_sig", upNspSig);
        return map;
    }

    @SneakyThrows
    private String postUpCon(String url, UploadInfo uploadinfo, boolean fileType) {
        long startuploadlong = 0;
        long uploadend = 0;
        long startuploadblock = 0;
        long enduploadblock = 0;
        String fileContent = null;
        if (uploadinfo.getCurrentPartRange() != null) {
            String[] strSeq = uploadinfo.getCurrentPartRange().split("-");
            startuploadlong = Long.valueOf(strSeq[0]);
            uploadend = Long.valueOf(strSeq[1]) + 1;
        }

        if (uploadinfo.getNspRange() != null) {
            String[] range = uploadinfo.getNspRange().split("-");
            startuploadblock = Long.valueOf(range[0]) + startuploadlong;
            enduploadblock = Long.valueOf(range[1]) + startuploadlong;
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        if (uploadinfo.getLocalPath() != null) {
            MediaMD5Utils mediaMD5Utils = new MediaMD5Utils();
            // The MD5 of the byte range is lowercased before signing.
            fileContent = mediaMD5Utils.getMd5ContentByRange(uploadinfo.getLocalPath(), startuploadblock,
                    enduploadblock).toLowerCase(Locale.getDefault());
        }
        NSPResponse response;
        Map<String, String> signMap = new TreeMap<String, String>();
        signMap.put("nsp_app", uploadinfo.getNspTapp());
        signMap.put("nsp_ts", timestamp);
        signMap.put("nsp_fmt", "JSON");
        signMap.put("nsp_ver", uploadinfo.getNspTver());
        signMap.put("nsp_tstr", uploadinfo.getNspTstr());
        signMap.put("nsp_range", uploadinfo.getNspRange());
        signMap.put("nsp_fcon", fileContent);
        // In segment mode the request names the part (its MD5 and size) and its parent (the
        // whole-file MD5 and size). Otherwise only the whole file is named.
        if (fileType) {
            signMap.put("nsp_pfid", uploadinfo.getFileMd5());
            signMap.put("nsp_fid", uploadinfo.getCurrentMd5());
            signMap.put("nsp_pfsize", String.valueOf(uploadinfo.getFileSize()));
            signMap.put("nsp_fsize", String.valueOf((uploadend - startuploadlong)));
        } else {
            signMap.put("nsp_fid", uploadinfo.getFileMd5());
            signMap.put("nsp_fsize", String.valueOf(uploadinfo.getFileSize()));
        }
        String key = "";
        String[] nspKey = NSOperateDbank.getPostData(uploadinfo.getUploadSecret(), signMap)
                .toLowerCase(Locale.getDefault()).split("&");
        // Same key extraction as postUpSeginfo: the lowercased "nsp_key=" item minus its first 8
        // characters.
        for (int i = 0; i < nspKey.length; i++) {
            key = nspKey[i].startsWith("nsp_key") ? nspKey[i].substring(8).toLowerCase(Locale.getDefault()) : key;
        }
        signMap.put("nsp_key", key);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The parameters sent must be the same set as the signed ones. Changing a field here
        // without changing signMap above would make the key disagree with the request.
        if (fileType) {
            params.add(new BasicNameValuePair("nsp_app", uploadinfo.getNspTapp()));
            params.add(new BasicNameValuePair("nsp_ts", String.valueOf(signMap.get("nsp_ts"))));
            params.add(new BasicNameValuePair("nsp_fmt", "JSON"));
            params.add(new BasicNameValuePair("nsp_ver", uploadinfo.getNspTver()));
            params.add(new BasicNameValuePair("nsp_tstr", uploadinfo.getNspTstr()));
            params.add(new BasicNameValuePair("nsp_key", key));
            params.add(new BasicNameValuePair("nsp_fcon", fileContent));
            params.add(new BasicNameValuePair("nsp_range", uploadinfo.getNspRange()));
            params.add(new BasicNameValuePair("nsp_fid", uploadinfo.getCurrentMd5()));
            params.add(new BasicNameValuePair("nsp_fsize", String.valueOf((uploadend - startuploadlong))));
            params.add(new BasicNameValuePair("nsp_pfid", uploadinfo.getFileMd5()));
            params.add(new BasicNameValuePair("nsp_pfsize", String.valueOf(uploadinfo.getFileSize())));
        } else {
            params.add(new BasicNameValuePair("nsp_app", uploadinfo.getNspTapp()));
            params.add(new BasicNameValuePair("nsp_ts", String.valueOf(signMap.get("nsp_ts"))));
            params.add(new BasicNameValuePair("nsp_fmt", "JSON"));
            params.add(new BasicNameValuePair("nsp_ver", uploadinfo.getNspTver()));
            params.add(new BasicNameValuePair("nsp_tstr", uploadinfo.getNspTstr()));
            params.add(new BasicNameValuePair("nsp_key", key));
            params.add(new BasicNameValuePair("nsp_fcon", fileContent));
            params.add(new BasicNameValuePair("nsp_range", uploadinfo.getNspRange()));
            params.add(new BasicNameValuePair("nsp_fid", uploadinfo.getFileMd5()));
            params.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadinfo.getFileSize())));
        }

        try {
            response = NSOperateDbank.request(url, NSOperateDbank.getQuery(params), null, uploadinfo);
        } catch (SocketTimeoutException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "timeout" + e.toString());
            }
            throw e;
        }
        return response.getContent();
    }

    /**
     * Uploads a block and reads the server reply.
     *
     * @param uploadInfo upload state
     * @param segment whether the file is uploaded in segments
     * @return Map<String, String>
     * @throws IOException IOException
     */
    protected Map<String, String> dBankUpBlk(UploadInfo uploadInfo, boolean segment) throws IOException {
        String nspPath = null;
        String nspRange = null;
        String nspUpcmd = null;
        String nspFid = null;
        String upNspTs = null;
        String upNspSig = null;
        String nspUpstat = null;
        Map<String, String> map = new HashMap<String, String>();
        String retStr = postUpBlk(uploadInfo.getIpHost() != null ? getUrl(uploadInfo, BLKNAME) : "", uploadInfo,
                segment);
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(retStr, Map.class);
        if (retMap.get("nsp_path") != null) {
            nspPath = retMap.get("nsp_path").toString();
        }
        if (retMap.get("nsp_upcmd") != null) {
            nspUpcmd = retMap.get("nsp_upcmd").toString();
        }
        if (retMap.get("nsp_range") != null) {
            nspRange = retMap.get("nsp_range").toString();
        }
        if (retMap.get("nsp_fid") != null) {
            nspFid = retMap.get("nsp_fid").toString();
        }
        if (retMap.get("nsp_upstat") != null) {
            nspUpstat = retMap.get("nsp_upstat").toString();
        }
        if (retMap.get("nsp_ts") != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(retStr);
                upNspTs = jsonObj.get("nsp_ts").toString();
                LogUtil.d(TAG, jsonObj.get("nsp_ts").toString());
            } catch (JSONException e) {
                LogUtil.d(TAG, "json");
            }
        }
        if (retMap.get("nsp_sig") != null) {
            upNspSig = retMap.get("nsp_sig").toString();
        }
        map.put("nsp_path", nspPath);
        map.put("nsp_range", nspRange);
        map.put("nsp_upcmd", nspUpcmd);
        map.put("nsp_upstat", nspUpstat);
        map.put("nsp_fid", nspFid);
        map.put("up_nsp_ts", upNspTs);
        map.put("up_nsp_sig", upNspSig);

        return map;
    }

    /**
     * Signs the block request using the same part arithmetic as postUpCon, but with no content
     * hash. localPath, partRange and fileName are added to the map only after the key is computed,
     * so they travel to requestBlk without being part of the signature. Moving them above
     * getPostData would change the key.
     */
    private String postUpBlk(String url, UploadInfo uploadinfo, boolean fileType) throws IOException {
        long startuploadlong = 0;
        long uploadend = 0;
        if (uploadinfo.getCurrentPartRange() != null) {
            String[] strSeq = uploadinfo.getCurrentPartRange().split("-");
            startuploadlong = Long.valueOf(strSeq[0]);
            uploadend = Long.valueOf(strSeq[1]) + 1;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signMap = new TreeMap<String, String>();
        signMap.put("nsp_app", uploadinfo.getNspTapp());
        signMap.put("nsp_ts", timestamp);
        signMap.put("nsp_fmt", "JSON");
        signMap.put("nsp_ver", uploadinfo.getNspTver());
        signMap.put("nsp_tstr", uploadinfo.getNspTstr());
        signMap.put("nsp_range", uploadinfo.getNspRange());
        if (fileType) {
            signMap.put("nsp_pfid", uploadinfo.getFileMd5());
            signMap.put("nsp_fid", uploadinfo.getCurrentMd5());
            signMap.put("nsp_pfsize", String.valueOf(uploadinfo.getFileSize()));
            signMap.put("nsp_fsize", String.valueOf((uploadend - startuploadlong)));
        } else {
            signMap.put("nsp_fid", uploadinfo.getFileMd5());
            signMap.put("nsp_fsize", String.valueOf(uploadinfo.getFileSize()));
        }
        String key = "";
        String[] nspKey = NSOperateDbank.getPostData(uploadinfo.getUploadSecret(), signMap)
                .toLowerCase(Locale.getDefault()).split("&");
        for (int i = 0; i < nspKey.length; i++) {
            if (nspKey[i].startsWith("nsp_key")) {
                key = nspKey[i].substring(8).toLowerCase(Locale.getDefault());
            }
        }
        signMap.put("nsp_key", key);
        if (uploadinfo.getLocalPath() != null) {
            signMap.put("localPath", uploadinfo.getLocalPath());
        }
        if (uploadinfo.getCurrentPartRange() != null) {
            signMap.put("partRange", uploadinfo.getCurrentPartRange());
        }
        if (uploadinfo.getFileName() != null) {
            signMap.put("fileName", uploadinfo.getFileName());
        }

        String retStr = NSOperateDbank.requestBlk(url, signMap, uploadinfo);

        return retStr;
    }

    @SneakyThrows
    private String postUpInit(String url, UploadInfo uploadinfo) {
        Map<String, String> signMap = new TreeMap<String, String>();
        NSPResponse response = null;
        signMap.put("nsp_app", uploadinfo.getNspTapp());
        signMap.put("nsp_ts", String.valueOf(System.currentTimeMillis()));
        signMap.put("nsp_fmt", "JSON");
        signMap.put("nsp_ver", uploadinfo.getNspTver());
        signMap.put("nsp_tstr", uploadinfo.getNspTstr());
        signMap.put("nsp_fid", uploadinfo.getFileMd5());
        signMap.put("nsp_fsize", String.valueOf(uploadinfo.getFileSize()));
        String key = "";
        String[] nspKey = NSOperateDbank.getPostData(uploadinfo.getUploadSecret(), signMap)
                .toLowerCase(Locale.getDefault()).split("&");
        for (int i = 0; i < nspKey.length; i++) {
            key = nspKey[i].startsWith("nsp_key") ? nspKey[i].substring(8).toLowerCase(Locale.getDefault()) : key;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nsp_app", uploadinfo.getNspTapp()));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(signMap.get("nsp_ts"))));
        params.add(new BasicNameValuePair("nsp_fmt", "JSON"));
        params.add(new BasicNameValuePair("nsp_ver", uploadinfo.getNspTver()));
        params.add(new BasicNameValuePair("nsp_key", key));
        params.add(new BasicNameValuePair("nsp_tstr", uploadinfo.getNspTstr()));
        params.add(new BasicNameValuePair("nsp_fid", uploadinfo.getFileMd5()));
        params.add(new BasicNameValuePair("nsp_fsize", String.valueOf(uploadinfo.getFileSize())));

        try {
            response = NSOperateDbank.request(url, NSOperateDbank.getQuery(params), null, uploadinfo);
        } catch (SocketTimeoutException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "postUpSeginfo timeout" + e.toString());
            }
            throw e;
        }
        return response.getContent();
    }

    /**
     * Makes sure the server directories for the file exist.
     *
     * @param remoteFile RemoteFile
     * @return boolean
     * @throws MediaException MediaException
     * @throws NSOperateException NSOperateException
     */
    public boolean checkFilePath(RemoteFile remoteFile) throws MediaException, NSOperateException {
        // Returns false when aborted. Notepad and phonemanager types need the user folder and its
        // sysdata folder created. Recording types check the server tree, and any other type passes
        // without a server call.
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.d(TAG, "come in upload");
        }
        boolean passed = false;
        if (!isAborted()) {
            String type = remoteFile.getType();
            if ("notepad".equals(type) || "phonemanager".equals(type)) {
                passed = NSOperateDbank.mkdir(new String[] { "/Netdisk/" + NetdiskPathUtil.getUserPath(),
                        "/Netdisk/" + NetdiskPathUtil.getUserPath() + File.separator + "sysdata" });
            } else if ("recording".equals(type)) {
                if (isReCheck) {
                    if (!checkDir(remoteFile)) {
                        return false;
                    }
                    if (queryInstance == null) {
                        queryInstance = new NSQuery();
                    }
                    // If the recording directory listing under the media root is empty, the
                    // recording folder is created, and a failed mkdir fails the upload.
                    List<MediaDirectory> filelistall = queryInstance.getServerDirectoryList("recording",
                            mediaParamManager.getServerRootPath());
                    if (filelistall.isEmpty()) {
                        boolean result = NSOperateDbank.mkdir(new String[] {
                                "/Netdisk/" + NetdiskPathUtil.getUserPath() + mediaParamManager.getMediaParentServerpath()
                                        + File.separator + "recording" });
                        if (!result) {
                            return false;
                        }
                    }
                }
                isReCheck = false;
                passed = true;
            } else {
                passed = true;
            }
        }
        return passed;
    }

    private boolean checkDir(RemoteFile filepath) throws MediaException, NSOperateException {
        // Lists the user's root folder. If it is empty, the root and the media parent path are
        // created in one mkdir call. A null file or a failed mkdir gives false.
        if (filepath == null) {
            return false;
        }
        if (queryInstance == null) {
            queryInstance = new NSQuery();
        }
        List<MediaDirectory> filelist = queryInstance.getServerMediaList("/Netdisk/" + NetdiskPathUtil.getUserPath());
        if (filelist.isEmpty()) {
            boolean result = NSOperateDbank.mkdir(new String[] { "/Netdisk/" + NetdiskPathUtil.getUserPath(),
                    "/Netdisk/" + NetdiskPathUtil.getUserPath() + mediaParamManager.getMediaParentServerpath() });
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @param file RemoteFile
     * @param offset int
     * @param cmd String
     */
    private void uploadCmdBiReport(RemoteFile file, int offset, String cmd) {
        // Records the last command name and its byte offset on the manager for the file's type, so
        // the backup managers know where the upload stopped.
        if ("recording".equals(file.getType())) {
            RecordingBackupManager.getInstance().setUploadCmd(cmd);
            RecordingBackupManager.getInstance().setUploadOffset(String.valueOf(offset));
        } else {
            NotepadBackupManager.getInstance().setUploadCmd(cmd);
            NotepadBackupManager.getInstance().setUploadOffset(String.valueOf(offset));
        }
    }

    private String getUrl(UploadInfo upInfo, String type) {
        StringBuffer url = new StringBuffer();
        url.append("https://").append(upInfo.getIpHost()).append("/up/").append(type);
        return url.toString();
    }
}
