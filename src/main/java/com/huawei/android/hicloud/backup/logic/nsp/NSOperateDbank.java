/*
 * Wraps a signed form-post protocol for a remote virtual file system and decodes its JSON replies
 * with Gson. Each public helper builds a parameter map and passes it to call(), which goes through
 * callUserService. callUserService adds the session id, command name and a timestamp, signs the
 * sorted parameters in getPostData, and posts them through request. It retries on socket timeouts,
 * on code 6 (after a session refresh) and on code 109 (after adjusting the shared static
 * timeOffset from the server Date header). Separately, requestBlk and setConnOutputStream upload
 * one byte range of a local file as a multipart body and record HTTP failures for the upload's
 * type.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.model.UploadInfo;
import com.huawei.android.hicloud.common.constant.SyncConstants;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.util.CryptUtil;
import com.huawei.android.hicloud.util.NotepadBackupManager;
import com.huawei.android.hicloud.util.RecordingBackupManager;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

public class NSOperateDbank
{
    private static final int DBANK_CODE_SUCCESS = 0;
    private static final String FAIL_LIST = "failList";
    /**
     * Line terminator written between multipart headers and parts, and appended after each line
     * read from a response body.
     */
    private static final String LINEND = "\r\n";
    /**
     * Milliseconds per second; converts System.currentTimeMillis() and Date.parse values to the
     * seconds used by nsp_ts and timeOffset.
     */
    private static final long MSTOS = 1000L;
    /**
     * Name of the signature parameter: getPostData leaves any entry with this key out of both body
     * and signature, then appends the computed value last.
     */
    private static final String NSP_KEY = "nsp_key";
    private static final String NSP_SID = "nsp_sid";
    private static final String NSP_STATUS = "NSP_STATUS";
    private static final String NSP_SVC = "nsp_svc";
    private static final String NSP_TS = "nsp_ts";
    private static final String PREFIX = "--";
    private static final String SUCCESS_LIST = "successList";
    private static final String TAG = "NSOperateDbank";
    private static final String TYPE_DIRECTORY = "Directory";
    private static final String TYPE_FILE = "File";
    /**
     * Generated once when the class loads and shared by every multipart upload; requestBlk passes
     * it to the connection setup, and setConnOutputStream writes the same value as part
     * delimiters, so both must use this one field.
     */
    protected static final String BOUNDARY = UUID.randomUUID().toString();
    /**
     * Seconds added to the local clock when building nsp_ts. It starts at 0, is only changed by
     * callUserService after a code 109 reply, and is static, so one correction affects every later
     * request from any caller.
     */
    private static long timeOffset = 0L;
    /**
     * Device model string sent as cname when requesting upload authorisation.
     */
    private static final String DBANK_CNAME = Build.MODEL;

    /**
     * Requests upload authorisation and reuses the request map as the result. cname is removed,
     * option stays, and each of secret, nsp_tapp, nsp_tstr, nsp_tver and nsp_host that the reply
     * contains is copied in under a new key (uploadSecret, nspTapp, nspTstr, nspTver, ipHost).
     * call() throws on a non-200 status or non-zero code, so the content parsed here comes from a
     * successful reply.
     */
    public static Map<String, String> dBankUpAuth()
            throws NSOperateException
    {
        // The option value is sent as a JSON string, e.g. {"ret_dn_flag":1}, inside the form
        // field.
        Map param = new HashMap();
        param.put("ret_dn_flag", Integer.valueOf(1));
        Map map = new HashMap();
        map.put("cname", DBANK_CNAME);
        map.put("option", new Gson().toJson(param));

        NSPResponse response = call("nsp.vfs.upauth", map);
        Map responseMap = (Map)new Gson().fromJson(response.getContent(), Map.class);
        map.remove("cname");
        if (responseMap.get("secret") != null) {
            map.put("uploadSecret", (String)responseMap.get("secret"));
        }
        if (responseMap.get("nsp_tapp") != null) {
            map.put("nspTapp", (String)responseMap.get("nsp_tapp"));
        }
        if (responseMap.get("nsp_tstr") != null) {
            // nsp_tstr is cut from the raw reply text rather than taken from the Gson map, which
            // would turn a JSON number into a Double. For {"nsp_tstr":"ab","x":1}, the braces are
            // stripped, the text is split on commas, the piece starting with "nsp_tstr" is split
            // on ':', and the quotes are removed, leaving ab.
            String str = response.getContent().replaceAll("\\{|\\}", "");
            String[] sArray = str.split(",");
            // Reset so the stored value is empty if no piece starts with the quoted key.
            str = "";
            for (int i = 0; i < sArray.length; i++) {
                if (sArray[i].startsWith("\"nsp_tstr\"")) {
                    str = sArray[i].split(":")[1].replaceAll("\"", "");
                }
            }
            map.put("nspTstr", str);
        }
        if (responseMap.get("nsp_tver") != null) {
            map.put("nspTver", (String)responseMap.get("nsp_tver"));
        }
        if (responseMap.get("nsp_host") != null) {
            map.put("ipHost", (String)responseMap.get("nsp_host"));
        }
        return map;
    }

    /**
     * Fetches the requested fields for the given paths. With null paths the command is sent with
     * no files, fields or options entries, and the server's reply is decoded as is.
     */
    public static NSResult getDirFileInfo(String[] sFilePaths, String[] sAttributes)
            throws NSOperateException
    {
        Map options = new HashMap();
        options.put("isSslUrl", Boolean.valueOf(true));
        Map map = new HashMap();
        if (sFilePaths != null)
        {
            map.put("files", new Gson().toJson(sFilePaths));
            map.put("fields", new Gson().toJson(sAttributes));
            map.put("options", new Gson().toJson(options));
        }
        NSPResponse response = call("nsp.vfs.getattr", map);
        NSResult queryDirResult = (NSResult)new Gson().fromJson(response.getContent(), NSResult.class);
        return queryDirResult;
    }

    /**
     * Sets attributes per path. Entries are keyed by path in a TreeMap, so they go out sorted and
     * a repeated path keeps only its last map. map_array must have at least as many elements as
     * paths.
     */
    public static NSResult setDirFileInfo(String[] paths, Map<String, String>[] map_array)
            throws NSOperateException
    {
        TreeMap object = new TreeMap();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                object.put(paths[i], map_array[i]);
            }
        }
        HashMap param = new HashMap();
        // Serialises to a JSON object of the form {"path":{"attr":"value"}}, which is sent as the
        // files field.
        JsonElement jsonTree = new Gson().toJsonTree(object);
        param.put("files", new Gson().toJson(jsonTree));
        NSPResponse response = call("nsp.VFS.setattr", param);
        NSResult setDirFileInfoResult = (NSResult)new Gson().fromJson(response.getContent(), NSResult.class);
        return setDirFileInfoResult;
    }

    /**
     * Lists a directory; type and offset are sent under the option keys type and recursive. The
     * reply's JSON is decoded into LsResult.
     */
    public static LsResult lsdir(String backupPath, String[] arr, int type, int offset)
            throws NSOperateException
    {
        Map option = new HashMap();
        option.put("type", Integer.valueOf(type));
        option.put("recursive", Integer.valueOf(offset));
        option.put("isSslUrl", Boolean.valueOf(true));
        HashMap param = new HashMap();
        param.put("path", backupPath);
        param.put("fields", new Gson().toJson(arr));
        param.put("options", new Gson().toJson(option));
        NSPResponse response = call("nsp.VFS.lsdir", param);
        return (LsResult)new Gson().fromJson(response.getContent(), LsResult.class);
    }

    /**
     * Creates each path as a directory in one request. Returns true when every path succeeded, or
     * when every reported failure has errCode 302. For three paths with two successes and one
     * failure of 302 the result is true; a single failure with any other code gives false.
     */
    public static boolean mkdir(String[] paths)
            throws NSOperateException
    {
        if ((paths == null) || (paths.length <= 0))
        {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("NSOperateDbank", "names is null or size is 0");
            }
            // Null or empty input is rejected before any request, with error code -4.
            throw new NSOperateException(-4);
        }
        Map[] maps = new Map[paths.length];
        int i = 0;
        Iterator iter = Arrays.asList(paths).iterator();
        while (iter.hasNext())
        {
            String path = (String)iter.next();
            Map map = new HashMap();
            map.put("name", path);
            map.put("type", "Directory");
            maps[i] = map;
            i++;
        }
        Map param = new HashMap();
        param.put("files", new Gson().toJson(maps));
        NSPResponse response = null;
        // call() has already thrown on a non-zero service code, so only per-file failures remain
        // to check below.
        response = call("nsp.VFS.mkfile", param);
        NSResult nsResult = (NSResult)new Gson().fromJson(response.getContent(), NSResult.class);
        if (nsResult.getSuccessList().length != maps.length)
        {
            ErrorDefine[] err = nsResult.getFailList();
            ErrorDefine[] arr = err;
            int len = arr.length;
            for (int j = 0; j < len; j++)
            {
                ErrorDefine errorDefine = arr[j];
                if (errorDefine.getErrCode().intValue() != 302) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lists the fixed root for name and p_access, with type 2 and recursive 1, and returns the
     * first child whose p_access is exactly "r". Returns null if listing fails or no child
     * matches.
     */
    public static String getMediaDirPath()
    {
        LsResult result = null;
        FileMap[] childList = null;
        String backupPath = "/HiSyncPhoto/";
        try
        {
            result = lsdir(backupPath,
                    new String[]{"name", "p_access"},
                    2,
                    1);
        }
        catch (Exception e)
        {
            // lsdir may rethrow I/O failures without declaring them
            if (e instanceof IOException) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("NSOperateDbank", "get photoSync space fail IOException" + e.toString());
                }
            } else if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("NSOperateDbank", "get photoSync space fail" + e.toString());
            }
            // Every listing failure, checked or not, ends as a null result after logging.
            return null;
        }
        childList = result.getChildList();
        for (FileMap file : childList)
        {
            if ((file.get("p_access") == null) || (!file.get("p_access").equals("r"))) {
                continue;
            }
            String beanKey = file.getName();
            // The root already ends in a slash, so joining with File.separator yields a doubled
            // slash, e.g. root + "/" + "abc".
            return backupPath + File.separator + beanKey;
        }
        return null;
    }

    /**
     * Picks the first folder under the fixed root whose IMEI field equals deviceID. If that folder
     * has children with source "cloud+", the first of them is returned instead. Returns null when
     * no folder matches.
     */
    public static String getDeviceDirPath(String deviceID, boolean forceRefresh)
    {
        String deviceDirPath = null;
        ArrayList folderList = getFolderList("/HiSyncPhoto/", "IMEI", deviceID);
        if (folderList.size() != 0)
        {
            deviceDirPath = (String)folderList.get(0);
            String[] cloudFolderList = getCloudFolderList(deviceDirPath);
            if ((cloudFolderList != null) && (cloudFolderList.length > 0)) {
                deviceDirPath = cloudFolderList[0];
            }
        }
        return deviceDirPath;
    }

    /**
     * Same filter as getFolderList with key source and value "cloud+", returned as an array; empty
     * when the listing fails or nothing matches.
     */
    public static String[] getCloudFolderList(String backupPath)
    {
        ArrayList cloudGroupList = getFolderList(backupPath, "source", "cloud+");
        return (String[])cloudGroupList.toArray(new String[cloudGroupList.size()]);
    }

    /**
     * Lists backupPath with the name and arrKey fields and keeps each child whose arrKey value
     * equals condition exactly, as backupPath + separator + name. Never returns null: a failed
     * listing gives an empty list after logging.
     */
    public static ArrayList<String> getFolderList(String backupPath, String arrKey, String condition)
    {
        ArrayList cloudGroupList = new ArrayList();
        LsResult result;
        try
        {
            result = lsdir(backupPath,
                    new String[]{"name", arrKey},
                    2,
                    1);
        }
        catch (Exception e)
        {
            // lsdir may rethrow I/O failures without declaring them
            if (e instanceof IOException) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("NSOperateDbank", "IOException get photoSync space fail" + e.toString());
                }
            } else if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("NSOperateDbank", "get photoSync space fail" + e.toString());
            }
            return cloudGroupList;
        }
        FileMap[] childList = result.getChildList();
        for (FileMap file : childList)
        {
            if ((file.get(arrKey) == null) || (!file.get(arrKey).equals(condition))) {
                continue;
            }
            String beanKey = file.getName();
            cloudGroupList.add(backupPath + File.separator + beanKey);
        }
        return cloudGroupList;
    }

    /**
     * Opens a new session through CBS. On code 0 it stores the sid and secret that callUserService
     * reads for signing; any other code is thrown as an NSOperateException carrying that code.
     */
    public static void refreshSession()
            throws NSOperateException
    {
        CBS.AuthRsp authRsp;
        int code;
        authRsp =  CBS.getInstance(null).createDbankSession(SyncConstants.SESSION_NAME_PREFIX + "-" + SyncConstants.SESSION_NAME_SUFFIX);
        code = authRsp.getCode();
        if (code == 0)
        {
            NSUserInfo.saveServerData(authRsp.getSid(), authRsp.getSecret());
            return;
        }
        if (LogUtil.isLoggable(Log.ERROR)) {
            LogUtil.e("NSOperateDbank", "RefreshSession error code=%d" + code);
        }
        throw new NSOperateException(code);
    }

    /**
     * Builds the form body and its signature from the parameters sorted by key. The body holds
     * URL-encoded key=value pairs joined with '&'. The signature is the MD5 of the secret followed
     * by each raw key and value, with nsp_key excluded from both. For secret s and {b=2, a=1}, the
     * body is a=1&b=2&nsp_key=md5("sa1b2").
     */
    protected static String getPostData(String s, Map<String, String> params) {
        try {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb_check = new StringBuffer(s);

            // The TreeMap fixes key order, so body and signature list the parameters in the same
            // order.
            Map<String, String> sortedParams = new TreeMap<String, String>(params);
            Set<Entry<String, String>> entrys = sortedParams.entrySet();

            // go through parameters to create signature from sorted parameters
            for (Entry<String, String> param : entrys) {
                if (!NSP_KEY.equals(param.getKey())) {
                    // create map data
                    sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"))
                            .append('&');
                    // build signature source
                    sb_check.append(param.getKey()).append(param.getValue());
                }
            }

            // calculate signature
            String nsp_key = CryptUtil.md5(sb_check.toString());
            sb.append(NSP_KEY).append('=').append(nsp_key);
            return sb.toString();
        } catch (Throwable t) {
            // Any failure, including the checked encoding exception, passes to the caller
            // unchanged without being declared.
            throw rethrow(t);
        }
    }

    /**
     * Copies the response headers into resp by walking the connection's header fields by index
     * until both key and value are null. The field with a null key is the status line, whose
     * second whitespace-separated token becomes the HTTP status, e.g. "HTTP/1.1 200 OK" gives 200.
     * An NSP_STATUS header in any letter case becomes the service code; every other header is
     * stored by name.
     */
    public static void setResponseHeader(NSPResponse resp,
            HttpsURLConnection conn)
    {
        int i = 0;
        for (;;)
        {
            String key = conn.getHeaderFieldKey(i);
            String val = conn.getHeaderField(i);
            if ((key == null) && (val == null)) {
                break;
            }
            if (key == null) {
                resp.setStatus(Integer.parseInt(val.split("\\s+")[1]));
            } else if ("NSP_STATUS".equalsIgnoreCase(key)) {
                resp.setCode(Integer.parseInt(val));
            } else {
                resp.putHeader(key, val);
            }
            // Failures from getContent are only logged at debug level, so the header walk always
            // continues.
            try
            {
                conn.getContent();
            }
            catch (IOException e)
            {
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("NSOperateDbank", "IOException occur");
                }
            }
            catch (Exception e)
            {
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("NSOperateDbank", "Exception occur");
                }
            }
            i++;
        }
    }

    /**
     * Opens a connection, sets each map entry as a request header and writes postData as UTF-8
     * when it is non-empty. The response body is only read when the status is 200 or 302, so for
     * other statuses the returned response has headers but no content set. IOExceptions pass to
     * the caller unchanged.
     */
    public static NSPResponse request(String urlStr, String postData, Map<String, String> map, UploadInfo uploadInfo) throws IOException {
        HttpsURLConnection conn = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(urlStr);
            conn = BackupHttpUtil.getHttpConnection(url, 0, null, null);
            if (map != null && !map.isEmpty()) {
                Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) entries.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (postData != null && !postData.isEmpty()) {
                OutputStreamWriter writer = null;
                try {
                    writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(postData);
                    writer.flush();
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e("NSOperateDbank", "request output body codec error" + e.toString());
                } finally {
                    if (writer != null)
                        try {
                            writer.close();
                        } catch (IOException e) {
                            LogUtil.e("NSOperateDbank", "bufferedReader close error" + e.toString());
                        }
                }
            }
            NSPResponse nspResponse = new NSPResponse();
            // Headers are read before the body so the status decides whether the body is read at
            // all.
            setResponseHeader(nspResponse, conn);
            InputStream inputStream = null;
            if (nspResponse.getStatus() == 200 || nspResponse.getStatus() == 302) {
                StringBuffer sb = null;
                try {
                    inputStream = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        inputStream = new GZIPInputStream(inputStream, 8192);
                    }
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 2048);
                    sb = new StringBuffer();
                    String oneline = "";
                    // Lines are rejoined with CRLF and the whole text trimmed, so the trailing
                    // terminator added after the last line is removed.
                    while ((oneline = bufferedReader.readLine()) != null) {
                        sb.append(oneline).append(LINEND);
                    }
                    nspResponse.setContent(sb.toString().trim());
                } finally {
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtil.e("NSOperateDbank", "inputstrem close error" + e.toString());
                        }
                    if (bufferedReader != null)
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            LogUtil.e("NSOperateDbank", "bufferedReader close error" + e.toString());
                        }
                }
            }
            return nspResponse;
        } catch (IOException e) {
            throw rethrow(e);
        } finally {
            // Runs on success and failure alike. When uploadInfo is given and the response code is
            // neither 200 nor 206, the code is stored in the recording or notepad manager (chosen
            // by upload type) and an upload failure is recorded before disconnecting.
            if (conn != null)
                try {
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK != responseCode
                            && HttpURLConnection.HTTP_PARTIAL != responseCode
                            && uploadInfo != null) {
                        if ("recording".equals(uploadInfo.getType()))
                            RecordingBackupManager.getInstance().setHttpErrorCode(String.valueOf(conn.getResponseCode()));
                        else
                            NotepadBackupManager.getInstance().setHttpErrorCode(String.valueOf(conn.getResponseCode()));
                        PrefsUtil.recordUploadFailure(uploadInfo.getType(), "DBANKUPLOAD");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    LogUtil.e("NSOperateDbank", "bufferedReader close error" + e.toString());
                }
        }
    }

    /**
     * Uploads one block of a local file as a multipart post and returns the reply body, with its
     * lines concatenated without separators. The map is changed in place: partRange, localPath and
     * fileName are read and removed, so only the remaining entries are written as form fields. The
     * map must hold nsp_range for setConnOutputStream.
     */
    public static String requestBlk(String urlStr, Map<String, String> map, UploadInfo uploadInfo) throws IOException {
        String retContent = "";
        HttpsURLConnection conn = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        URL url = new URL(urlStr);
        StringBuffer sb = new StringBuffer();
        long offset = 0L;
        // The start of partRange becomes the file offset, e.g. "1000-1999" gives 1000; without it
        // the offset is 0.
        if (map.get("partRange") != null)
            offset = Long.valueOf(map.get("partRange").split("-")[0]).longValue();
        String localPath = map.get("localPath");
        map.remove("partRange");
        map.remove("localPath");
        String fileName = map.get("fileName");
        map.remove("fileName");
        try {
            conn = BackupHttpUtil.getHttpConnection(url, 1, BOUNDARY, null);
            setConnOutputStream(map, conn, offset, localPath, fileName);
            inputStream = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
                inputStream = new GZIPInputStream(inputStream, 8192);
            inputStreamReader = new InputStreamReader(new BufferedInputStream(inputStream), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader, 2048);
            while ((retContent = bufferedReader.readLine()) != null)
                sb = sb.append(retContent);
        } finally {
            if (conn != null) {
                // If the response code cannot be read it stays 0, which counts as a failure and is
                // recorded when uploadInfo is given.
                int responseCode = 0;
                try {
                    responseCode = conn.getResponseCode();
                } catch (IOException e) {
                    LogUtil.e("NSOperateDbank", "bufferedReader close error" + e.toString());
                }
                if (HttpURLConnection.HTTP_OK != responseCode
                        && HttpURLConnection.HTTP_PARTIAL != responseCode
                        && uploadInfo != null) {
                    if ("recording".equals(uploadInfo.getType()))
                        RecordingBackupManager.getInstance().setHttpErrorCode(String.valueOf(conn.getResponseCode()));
                    else
                        NotepadBackupManager.getInstance().setHttpErrorCode(String.valueOf(conn.getResponseCode()));
                    PrefsUtil.recordUploadFailure(uploadInfo.getType(), "DBANKUPLOAD");
                }
                conn.disconnect();
            }
            closeFlex(inputStreamReader, bufferedReader, inputStream);
        }
        return sb.toString();
    }

    /**
     * Closes each non-null stream in turn. A failure is only logged, so the following streams are
     * still closed.
     */
    public static void closeFlex(InputStreamReader reader, BufferedReader br, InputStream inputStream) {
        if (br != null)
            try {
                br.close();
            } catch (IOException e) {
                LogUtil.d("NSOperateDbank", "shut down flux fail" + e.toString());
            }
        if (reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                LogUtil.d("NSOperateDbank", "shut down flux fail" + e.toString());
            }
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.d("NSOperateDbank", "shut down flux fail" + e.toString());
            }
    }

    /**
     * Writes the multipart body. First each map entry goes out as a form-data part; then comes a
     * file part holding bytes start through end of localPath, both inclusive, followed by the
     * closing boundary. start and end are offset plus the two numbers in nsp_range: with offset
     * 1000 and nsp_range "0-499", bytes 1000 to 1499 (500 bytes) are sent. Returns false for an
     * empty file, after the part headers are already written. The output stream is closed on every
     * path.
     */
    public static boolean setConnOutputStream(Map<String, String> map,
            HttpsURLConnection conn,
            long offset,
            String localPath,
            String name)
            throws IOException {
        RandomAccessFile raf = null;
        DataOutputStream out = null;
        try {
            // set multipart form
            out = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            Iterator<Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                out.writeBytes(PREFIX + BOUNDARY + LINEND);
                out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                out.writeBytes(LINEND + entry.getValue() + LINEND);
            }
            // nsp_range is also sent above as an ordinary form field, and must have the form "a-b"
            // with both parts numeric.
            String[] range = (map.get("nsp_range")).split("-");
            long start = offset + Long.parseLong(range[0]);
            long end = offset + Long.parseLong(range[1]);
            out.writeBytes(sb.toString());
            // set multipart form file header
            StringBuilder split = new StringBuilder();
            split.append(PREFIX).append(BOUNDARY).append(LINEND);
            out.writeBytes(split.append(
                    "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"" + LINEND).append(
                     "Content-Type: application/octet-stream \r\n").append(LINEND).toString());
            // set body
            raf = new RandomAccessFile(localPath, "r");
            // An empty or missing-length file stops here and returns false; the finally block
            // still closes the partly written output.
            if (raf.length() <= 0) {
                return false;
            }
            if (start > 0)
                raf.seek(start);
            // The range is inclusive, hence the plus one. The count is cast to int and sizes the
            // buffer for the whole block at once.
            int blockNum = (int) (end - start + 1);
            byte[] buffer = new byte[blockNum];
            // A single read may return fewer bytes than requested near the end of the file; only
            // the bytes actually read are sent.
            int readBytes = raf.read(buffer);
            if (readBytes > 0)
                out.write(buffer, 0, readBytes);
            out.writeBytes(LINEND);
            out.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
            out.flush();
            return true;
        } catch (UnsupportedEncodingException e) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("NSOperateDbank", "request output body codec error" + e.toString());
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    if (LogUtil.isLoggable(Log.ERROR))
                        LogUtil.e("NSOperateDbank", "shut down flux fail" + e.toString());
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    if (LogUtil.isLoggable(Log.ERROR))
                        LogUtil.e("NSOperateDbank", "IOException" + e.toString());
                }
        }
        return true;
    }

    /**
     * Signs and posts one command, with retry as a budget shared by all retry causes. A socket
     * timeout or code 6 uses one attempt and loops (code 6 after refreshing the session); other
     * request failures pass through unchanged. Code 109 resets timeOffset from the server Date
     * header and recurses with one attempt fewer. With the budget spent, a timeout or code 109
     * gives -2 and code 6 gives 6. Any other reply, error or not, is returned for call() to judge.
     */
    private static NSPResponse callUserService(String backupNspCmd,
            Map<String, String> map,
            int retry)
            throws NSOperateException {
        NSPResponse response = null;
        while (true) {
            String sid = NSUserInfo.getSid();
            String secret = NSUserInfo.getSecret();
            // A missing sid or secret triggers a new session before signing, so the first call
            // after start-up works without a prior refresh.
            if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(secret)) {
                refreshSession();
                sid = NSUserInfo.getSid();
                secret = NSUserInfo.getSecret();
            }
            // A copy is signed so the caller's map never gains the session, command and timestamp
            // entries, and each pass of the loop signs afresh.
            Map<String, String> param = new TreeMap<String, String>(map);
            param.put(NSP_SID, sid);
            param.put(NSP_SVC, backupNspCmd);
            // Seconds since the epoch plus the correction: with a local clock of 5,000,000 ms and
            // timeOffset 60, nsp_ts is 5060.
            param.put(NSP_TS, String.valueOf(System.currentTimeMillis() / MSTOS + timeOffset));
            String data = getPostData(secret, param);
            try {
                response = request(BackupHttpUtil.getVfsUrl(), data, null, null);
            } catch (Exception ste) {
                // other I/O failures go on to the caller undeclared
                if (!(ste instanceof SocketTimeoutException)) {
                    throw rethrow(ste);
                }
                if (LogUtil.isLoggable(Log.ERROR))
                    LogUtil.e("NSOperateDbank", "timeout" + ste.toString());
                if (retry == 0)
                    throw new NSOperateException(-2);
                retry--;
                continue;
            }
            int code = response.getCode();

            // Every non-zero code is recorded with its command, including codes that are then
            // retried.
            if (response.getCode() != 0)
                PrefsUtil.recordNspErrorCode(String.valueOf(response.getCode()), backupNspCmd);
            if (code == 6) {
                if (retry != 0) {
                    refreshSession();
                    retry--;
                    continue;
                }
                if (LogUtil.isLoggable(Log.ERROR))
                    LogUtil.e("NSOperateDbank", "sesstion timeout ");
                throw new NSOperateException(6);
            } else if (code == 109) {
                long timeStamp = 0L;
                try {
                    String myDate = response.getHeader("Date");
                    timeStamp = Date.parse(myDate);
                } catch (Exception e) {
                    if (LogUtil.isLoggable(Log.ERROR))
                        LogUtil.e("NSOperateDbank", "nsp_ts error and date parse error" + e.toString());
                }
                // An unreadable or missing Date header leaves timeStamp at 0, and the code 109
                // reply is returned as it is; call() then fails with code 109.
                if (timeStamp == 0L)
                    break;
                if (retry == 0) {
                    if (LogUtil.isLoggable(Log.ERROR))
                        LogUtil.e("NSOperateDbank", "callUserService 109 retry times out");
                    throw new NSOperateException(-2);
                }
                // Server minus local time in whole seconds: a server time of 10,000,000 ms against
                // a local 9,940,000 ms gives 60, which every later nsp_ts includes.
                timeOffset = (timeStamp - System.currentTimeMillis()) / MSTOS;
                return callUserService(backupNspCmd, map, retry - 1);
            }
            return response;
        }
        return response;
    }

    /**
     * Runs one command with a retry budget of 1 and accepts only an HTTP 200 reply with code 0. A
     * null response gives error 2, any other status gives -1, and a non-zero code is thrown as is.
     */
    protected static NSPResponse call(String backupNspCmd, Map<String, String> map) throws NSOperateException {
        NSPResponse response = callUserService(backupNspCmd, map, 1);
        if (response == null)
            throw new NSOperateException(2);
        if (response.getStatus() != 200) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("NSOperateDbank", "http status = " + response.getStatus());
            throw new NSOperateException(-1);
        }
        int statusCode = response.getCode();
        if (statusCode != 0)
            throw new NSOperateException(statusCode, "Get response: " + response);
        return response;
    }

    /**
     * Registers an uploaded file at the server path as a single-entry mkfile request, built from
     * the upload's md5, name, signature, size, timestamp and url. Returns false without a request
     * when the upload did not succeed, and false when the reply lists no successes. Any entry in
     * failList throws with its errCode and errMsg.
     */
    public static boolean makFile(RemoteFile whiteList, UploadInfo uploadInfo) throws NSOperateException {
        LogUtil.debug("NSOperateDbank", "Enter makefile : " + uploadInfo.isUploadSuccess());
        if (!uploadInfo.isUploadSuccess())
            return false;
        Map<String, String> map = new HashMap<String, String>();
        map.put("path", whiteList.getServerAbPath());
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("merge", Boolean.valueOf(true));
        jsonObject.addProperty("md5", uploadInfo.getFileMd5());
        jsonObject.addProperty("name", uploadInfo.getFileName());
        jsonObject.addProperty("sig", uploadInfo.getUpNspSig());
        jsonObject.addProperty("size", Long.valueOf(uploadInfo.getFileSize()));
        jsonObject.addProperty("ts", uploadInfo.getUpNspTs());
        jsonObject.addProperty("type", "File");
        jsonObject.addProperty("url", uploadInfo.getNspPath());
        // itemcount is only sent when the remote file reports a non-zero count.
        if (whiteList.getDblen() != 0) {
            jsonObject.addProperty("itemcount", String.valueOf(whiteList.getDblen()));
        }
        jsonArray.add(jsonObject);
        map.put("files", jsonArray.toString());
        NSPResponse response = call("nsp.VFS.mkfile", map);
        Map<String, ArrayList<HashMap<String, Object>>> mkfileMap = (Map<String, ArrayList<HashMap<String, Object>>>) new Gson()
                .fromJson(response.getContent(), Map.class);
        ArrayList<HashMap<String, Object>> fails = mkfileMap.get("failList");
        if (fails != null) {
            HashMap<String, Object> values = null;
            for (Iterator<HashMap<String, Object>> iterator = fails.iterator(); iterator.hasNext();) {
                values = iterator.next();
                try {
                    // Gson's Map decoding gives JSON numbers as Double, so the code is read
                    // through a Double cast.
                    int code = (int) ((Double) values.get("errCode")).doubleValue();
                    if (code == 206)
                        throw new NSOperateException(code, (String) values.get("errMsg"));
                    throw new NSOperateException(code, (String) values.get("errMsg"));
                } catch (NumberFormatException exception) {
                    throw new NSOperateException(-1, "Get response: " + response, exception);
                }
            }
        }
        ArrayList<HashMap<String, Object>> successes = mkfileMap.get("successList");
        if (successes == null || successes.isEmpty()) {
            LogUtil.debug("NSOperateDbank", "DBank，makeFile error");
            return false;
        }
        String myDate = response.getHeader("Date");
        LogUtil.debug("NSOperateDbank", "timeStmp:" + Date.parse(myDate));
        return true;
    }

    /**
     * Sends the requested attribute names as a JSON array and returns the raw response for the
     * caller to decode.
     */
    public static NSPResponse dBankGetUserInfo(String[] attrs)
            throws NSOperateException
    {
        Gson gson = new Gson();
        HashMap param = new HashMap();
        param.put("attrs", gson.toJson(attrs));
        return call("nsp.user.getInfo", param);
    }

    /**
     * Sends the imei under the command shown and returns the raw response.
     */
    public static NSPResponse dBankGetUserSpace(String imei)
            throws NSOperateException
    {
        HashMap param = new HashMap();
        param.put("imei", imei);
        return call("com.dbank.business.setCardsGift", param);
    }

    /**
     * Same getattr request as getDirFileInfo, with isSslUrl set, but returns the undecoded
     * response.
     */
    public static NSPResponse dBankGetattr(String[] paths, String[] arrKeys)
            throws NSOperateException
    {
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.info("NSOperateDbank", "Enter DBankGetattr method. ");
        }
        Map options = new HashMap();
        options.put("isSslUrl", Boolean.valueOf(true));
        Gson gson = new Gson();
        Map param = new HashMap();
        param.put("files", gson.toJson(paths));
        param.put("fields", gson.toJson(arrKeys));
        param.put("options", gson.toJson(options));
        NSPResponse response = call("nsp.vfs.getattr", param);
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.info("NSOperateDbank", "Exit DBankGetattr method. ");
        }
        return response;
    }

    /**
     * Same lsdir request as lsdir, with flag and dflag sent as type and recursive, but returns the
     * undecoded response.
     */
    public static NSPResponse dBankLsdir(String accessPath, String[] accessKeys, int flag, int dflag)
            throws NSOperateException
    {
        Gson gson = new Gson();
        Map options = new HashMap();
        options.put("type", Integer.valueOf(flag));
        options.put("recursive", Integer.valueOf(dflag));
        options.put("isSslUrl", Boolean.valueOf(true));
        Map param = new HashMap();
        param.put("path", accessPath);
        param.put("fields", gson.toJson(accessKeys));
        param.put("options", gson.toJson(options));
        return call("nsp.VFS.lsdir", param);
    }

    /**
     * Joins URL-encoded name=value pairs with '&', with no separator before the first; an empty
     * list gives an empty string.
     */
    protected static String getQuery(List<NameValuePair> params)
    {
        StringBuilder query = new StringBuilder();
        boolean first = true;
        try
        {
            Iterator iterator = params.iterator();
            while (iterator.hasNext())
            {
                NameValuePair p = (NameValuePair)iterator.next();
                if (first) {
                    first = false;
                } else {
                    query.append("&");
                }
                query.append(URLEncoder.encode(p.getName(), "UTF-8"));
                query.append("=");
                query.append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            return query.toString();
        }
        catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
    }

    /**
     * Removes the given paths, with dirs sent as the recursive option. Returns true when failList
     * is empty or its first entry has errCode 102 or 401; only that first entry is checked.
     * Service errors and IOExceptions give false, and any other exception is rethrown.
     */
    public static boolean dBankRmfile(String[] paths, boolean dirs)
    {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug("NSOperateDbank", "Enter DBankRmfile method. ");
        }
        NSPResponse response = null;
        Gson gson = new Gson();
        Map option = new HashMap();
        option.put("recursive", Boolean.valueOf(dirs));

        Map param = new HashMap();
        param.put("files", gson.toJson(paths));
        param.put("options", gson.toJson(option));
        try
        {
            response = call("nsp.vfs.rmfile", param);

            if (response.getCode() == 0) {
                String content = response.getContent();
                if (response.getCode() == 0) {
                    Map responseMap = (Map)new Gson().fromJson(content, Map.class);
                    // A reply without failList leaves this null, and the isEmpty call then throws
                    // a NullPointerException that is rethrown below.
                    List failList = (List)responseMap.get("failList");
                    if (failList.isEmpty()) {
                        return true;
                    }
                    double errCode = ((Double)((Map)failList.get(0)).get("errCode")).doubleValue();
                    if ((102.0D == errCode) || (401.0D == errCode)) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        catch (NSOperateException e) {
            return false;
        }
        catch (Exception e) {
            // call may rethrow I/O failures without declaring them
            if (e instanceof IOException) {
                return false;
            }
            throw e;
        }
    }

    /** Throws the given exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is taken as an unchecked type, so a checked exception passes without
        // a throws clause. The RuntimeException return type lets callers write throw rethrow(t),
        // ending that path for flow analysis.
        throw (T) thrown;
    }
}
