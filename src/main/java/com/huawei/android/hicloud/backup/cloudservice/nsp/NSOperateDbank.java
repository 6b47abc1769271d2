/*
 * Wraps a signed form-POST protocol for a remote virtual file system. Each operation builds a
 * string parameter map and hands it to call, which goes through callUserService. That method adds
 * the session id, service name and timestamp, signs the map with getPostData and sends it with
 * request; the JSON reply is then parsed with Gson. Session credentials live in NSUserInfo and are
 * renewed by refreshSession, and the shared timeOffset is corrected by dealLargeNspTs when the
 * server rejects the timestamp. requestBlk and setConnOutputStream instead send one byte range of
 * a local file as a multipart body, and the folder helpers find directories by attribute values
 * returned from lsdir.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.backup.cloudservice.cloudBackUp.BackupHttpUtil;
import com.huawei.android.hicloud.backup.cloudservice.cloudBackUp.CBS;
import com.huawei.android.hicloud.backup.cloudservice.cloudBackUp.CBS.AuthRsp;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.model.UploadInfo;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.CloudSessionInfo;
import com.huawei.android.hicloud.backup.utils.CloudUserInfo;
import com.huawei.android.hicloud.backup.utils.DeviceInfo;
import com.huawei.android.util.CryptUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import lombok.Lombok;

import org.apache.http.NameValuePair;

/**
 * All members are static, so the only mutable state shared by every caller in the process is
 * timeOffset.
 */
public class NSOperateDbank {
    /**
     * AuthRsp code that refreshSession treats as success; any other code is thrown as an
     * NSOperateException carrying that code.
     */
    private static final int DBANK_CODE_SUCCESS = 0;

    /**
     * 模块名
     */
    private static final String TAG = "NSOperateDbank";

    /**
     * Generated once when the class loads, so every multipart upload in the process uses the same
     * boundary; requestBlk passes it to the connection and setConnOutputStream writes it between
     * the parts.
     */
    protected static final String BOUNDARY = UUID.randomUUID().toString();

    /**
     * 类型(文件,文件夹)
     */
    private static final String TYPE_FILE = "File";
    /**
     * Sent as the type of every entry that mkdir creates, while TYPE_FILE marks the entry that
     * makFile registers.
     */
    private static final String TYPE_DIRECTORY = "Directory";

    /**
     * Name of the signature parameter that getPostData appends last; an incoming entry with this
     * name is skipped, so it is neither signed nor sent twice.
     */
    private static final String NSP_KEY = "nsp_key";
    /**
     * Parameter names that callUserService adds to every request before signing, overriding any
     * caller entries with the same keys.
     */
    private static final String NSP_SVC = "nsp_svc";
    private static final String NSP_TS = "nsp_ts";
    private static final String NSP_SID = "nsp_sid";

    /**
     * failList
     */
    private static final String FAIL_LIST = "failList";

    /**
     * successList
     */
    private static final String SUCCESS_LIST = "successList";

    /**
     * Multipart delimiters: a part starts with PREFIX plus BOUNDARY plus LINEND, and the body ends
     * with PREFIX, BOUNDARY and PREFIX again.
     */
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";

    /**
     * Header whose integer value setResponseHeader stores as the service code; callUserService and
     * call decide on retries and errors by that code.
     */
    private static final String NSP_STATUS = "NSP_STATUS";

    /**
     * Seconds added to the local clock when nsp_ts is built, and set by dealLargeNspTs after a
     * code 109; for example, a server 30 seconds ahead gives 30.
     */
    private static long timeOffset = 0;

    /**
     * Divisor that turns milliseconds into the whole seconds used for nsp_ts and timeOffset.
     */
    private static final long MSTOS = 1000;

    /**
     * Device model sent as cname by dBankUpAuth.
     */
    private static final String DBANK_CNAME = Build.MODEL;

    /**
     * 数据中心鉴权
     *
     * @return Map
     * @throws NSOperateException
     */
    public static Map<String, String> dBankUpAuth() throws NSOperateException {
        // All request values must be strings, so the option object is serialized to JSON text
        // before it goes into the map.
        final HashMap<String, Object> optionMap = new HashMap<String, Object>();
        optionMap.put("ret_dn_flag", 1);
        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("cname", DBANK_CNAME);
        parametersMap.put("option", new Gson().toJson(optionMap));

        // call has already thrown for a non-200 status or a nonzero service code, so the content
        // parsed below belongs to a successful reply.
        final NSPResponse response = call("nsp.vfs.upauth", parametersMap);
        final Map<String, String> dbMap = new Gson().fromJson(response.getContent(), Map.class);
        // The request map is reused as the result, so after cname is removed it holds the option
        // entry plus the upload fields copied below under new names.
        parametersMap.remove("cname");
        if (dbMap.get("secret") != null) {
            parametersMap.put("uploadSecret", dbMap.get("secret"));
        }
        if (dbMap.get("nsp_tapp") != null) {
            parametersMap.put("nspTapp", dbMap.get("nsp_tapp"));
        }
        // nsp_tstr is cut from the raw reply text rather than taken from dbMap, whose Gson Map
        // holds JSON numbers as Double. For {"nsp_tstr":"abc","secret":"x"}, stripping the braces
        // and splitting on commas gives "nsp_tstr":"abc", whose part after the first colon,
        // without quotes, is abc. This assumes the value holds no comma or colon.
        if (dbMap.get("nsp_tstr") != null) {
            String tstr = "";
            final String strtemp = response.getContent().replaceAll("\\{|\\}", "");
            final String[] strings = strtemp.split(",");
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].startsWith("\"nsp_tstr\"")) {
                    tstr = strings[i].split(":")[1].replaceAll("\"", "");
                }
            }
            parametersMap.put("nspTstr", tstr);
        }
        if (dbMap.get("nsp_tver") != null) {
            parametersMap.put("nspTver", dbMap.get("nsp_tver"));
        }
        // The server host is exposed under ipHost; keys missing from the reply are simply absent
        // from the returned map.
        if (dbMap.get("nsp_host") != null) {
            parametersMap.put("ipHost", dbMap.get("nsp_host"));
        }
        return parametersMap;
    }

    /**
     * 根据绝对路径查询DBank上的文件信息
     *
     * @param pathArray
     * @param fieldArray
     * @return NSResult
     */
    public static NSResult getDirFileInfo(final String[] pathArray, final String[] fieldArray)
            throws NSOperateException {
        final HashMap<String, Object> optionMap = new HashMap<String, Object>();
        optionMap.put("isSslUrl", true);

        final Map<String, String> parametersMap = new HashMap<String, String>();
        // With a null pathArray no files, fields or options are sent, and the request carries only
        // the session fields that callUserService adds.
        if (pathArray != null) {
            parametersMap.put("files", new Gson().toJson(pathArray));
            parametersMap.put("fields", new Gson().toJson(fieldArray));
            parametersMap.put("options", new Gson().toJson(optionMap));
        }

        final NSPResponse response = call("nsp.vfs.getattr", parametersMap);
        final Gson gson = new Gson();
        return gson.fromJson(response.getContent(), NSResult.class);
    }

    public static NSResult setDirFileInfo(final String[] pathArray, final Map<String, String>[] fileMap)
            throws NSOperateException {
        // The TreeMap orders entries by path, and a repeated path keeps its last map. fileMap must
        // be at least as long as pathArray, because it is indexed in step with it.
        final TreeMap<String, Object> changeMap = new TreeMap<String, Object>();
        if (pathArray != null) {
            for (int i = 0; i < pathArray.length; i++) {
                changeMap.put(pathArray[i], fileMap[i]);
            }
        }
        final Map<String, String> parametersMap = new HashMap<String, String>();

        // Converting to a JSON tree and then to text yields one object keyed by path, each value
        // holding that path's attribute map.
        final JsonElement gson2 = new Gson().toJsonTree(changeMap);
        parametersMap.put("files", new Gson().toJson(gson2));
        final NSPResponse response = call("nsp.VFS.setattr", parametersMap);
        final Gson gson = new Gson();
        return gson.fromJson(response.getContent(), NSResult.class);
    }

    /**
     * 获取DBank容器中文件夹下文件、文件夹名和其它文件夹属性
     *
     * @param path 绝对路径
     * @param fields 要列出的文件属性
     * @param type 过滤类型
     * @param recursive 是否递归
     * @return LsResult
     */
    public static LsResult lsdir(final String path, final String[] fields, final int type, final int recursive)
            throws NSOperateException {
        // type and recursive are passed to the server unchanged; the folder helpers in this class
        // always use type 2 with recursive 1.
        final HashMap<String, Object> optionMap = new HashMap<String, Object>();
        optionMap.put("type", type);
        optionMap.put("recursive", recursive);
        optionMap.put("isSslUrl", true);

        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("path", path);
        parametersMap.put("fields", new Gson().toJson(fields));
        parametersMap.put("options", new Gson().toJson(optionMap));

        final NSPResponse response = call("nsp.VFS.lsdir", parametersMap);
        final Gson gson = new Gson();
        return gson.fromJson(response.getContent(), LsResult.class);
    }

    /**
     * 创建文件夹方法
     *
     * @param names 文件夹名
     * @return boolean 创建状态
     * @throws NSOperateException
     */
    public static boolean mkdir(final String[] names) throws NSOperateException {
        // A null or empty array is rejected with code -4 before any network call.
        if ((names == null) || names.length <= 0) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "names is null or size is 0");
            }
            throw new NSOperateException(-4);
        }

        // Each name becomes an entry of the form {name, type: Directory}, and all of them are sent
        // in one mkfile request.
        final Map<String, String>[] fileMapArray = new HashMap[names.length];

        int index = 0;
        for (final String name : names) {
            final Map<String, String> tempmap = new HashMap<String, String>();
            tempmap.put("name", name);
            tempmap.put("type", TYPE_DIRECTORY);
            fileMapArray[index] = tempmap;
            index++;
        }

        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("files", new Gson().toJson(fileMapArray));

        final NSPResponse response = call("nsp.VFS.mkfile", parametersMap);
        final NSResult result = new Gson().fromJson(response.getContent(), NSResult.class);
        // If some entries were not created, the result is still true when every failure has
        // errCode 302, and false on any other code; for example, three names with two successes
        // and one 302 failure return true.
        if (result.getSuccessList().length != fileMapArray.length) {
            final ErrorDefine[] failList = result.getFailList();
            for (final ErrorDefine errorEntity : failList) {
                if (errorEntity.getErrCode() != 302) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when the listing fails or when no child has p_access equal to "r". Otherwise it
     * returns the path built from the first matching child, in server order.
     */
    public static String getMediaDirPath() {
        LsResult dbankLsdir = null;
        String mediaPath = null;
        try {
            dbankLsdir = lsdir(File.separator + "HiSyncPhoto" + File.separator, new String[] {
                    "name", "p_access"
            }, 2, 1);
        } catch (final Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "get photoSync space fail", e);
            }
            return mediaPath;
        }
        final FileMap[] childList = dbankLsdir.getChildList();
        for (final FileMap fileMap : childList) {
            if ((fileMap.get("p_access") != null) && fileMap.get("p_access").equals("r")) {
                final String mediaDirName = fileMap.getName();
                mediaPath = File.separator + "HiSyncPhoto" + File.separator + File.separator + mediaDirName;
                break;
            }
        }
        return mediaPath;
    }

    /**
     * Finds the first folder under HiSyncPhoto whose IMEI attribute equals deviceId, then prefers
     * its first child marked source=cloud+. The device folder itself is the fallback, and null is
     * returned when no device folder matches.
     */
    public static String getDeviceDirPath(final String deviceId, final boolean isCloud) {
        final ArrayList<String> deviceList = getFolderList(File.separator + "HiSyncPhoto" + File.separator, "IMEI",
                deviceId);
        if (deviceList.size() == 0) {
            return null;
        }
        final String devicePath = deviceList.get(0);

        String[] cloudList = getCloudFolderList(devicePath);
        if ((cloudList != null) && (cloudList.length > 0)) {
            return cloudList[0];
        }
        return devicePath;
    }

    public static String[] getCloudFolderList(final String rootPath) {
        final ArrayList<String> cloudList = getFolderList(rootPath, "source",
                "cloud+");
        return cloudList.toArray(new String[cloudList.size()]);
    }

    /**
     * Lists rootPath and collects rootPath plus separator plus name for every child whose
     * attribute key equals value. A failed listing also returns an empty list, so callers see an
     * error the same way as no match.
     */
    public static ArrayList<String> getFolderList(final String rootPath, final String key, final String value) {
        final ArrayList<String> list = new ArrayList<String>();
        LsResult dbankLsdir = null;
        try {
            dbankLsdir = lsdir(rootPath, new String[] {
                    "name", key
            }, 2, 1);
        } catch (final Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "get photoSync space fail", e);
            }
            return list;
        }
        final FileMap[] childList = dbankLsdir.getChildList();
        for (final FileMap fileMap : childList) {
            if ((fileMap.get(key) != null) && fileMap.get(key).equals(value)) {
                final String mediaDirName = fileMap.getName();
                list.add(rootPath + File.separator + mediaDirName);
            }
        }
        return list;
    }

    /**
     * Asks CBS for a session labelled brand-model and stores the returned sid and secret in
     * NSUserInfo. callUserService reads them back from there immediately after this call.
     */
    public static void refreshSession() throws NSOperateException {
        int code;
        final AuthRsp authRsp = CBS.getInstance(null)
                .createDbankSession(DeviceInfo.brand + "-" + DeviceInfo.model);

        code = authRsp.getCode();
        if (code == DBANK_CODE_SUCCESS) {
            NSUserInfo.saveServerData(authRsp.getSid(), authRsp.getSecret());
        } else {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "RefreshSession error code=%d" + code);
            }
            throw new NSOperateException(code);
        }

    }

    /**
     * getPostData
     *
     * @param secret
     * @param parameters
     * @return
     */
    protected static String getPostData(final String secret,
            final Map<String, String> parameters) {
        // The body holds every pair, URL-encoded and in key order, followed by nsp_key, which is
        // the MD5 of the secret and each raw key and value concatenated in the same order. For
        // example, secret S with {b=2, a=1} gives the body a=1&b=2&nsp_key=md5("Sa1b2").
        try {
            final StringBuffer sb = new StringBuffer();
            final StringBuffer key = new StringBuffer(secret);
            final SortedMap<String, String> sortedParameters = new TreeMap<String, String>(parameters);
            for (final Map.Entry<String, String> entry : sortedParameters.entrySet()) {
                final String param = entry.getKey();
                if (!NSP_KEY.equals(param)) {
                    final String value = entry.getValue();
                    sb.append(URLEncoder.encode(param, "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8")).append('&');
                    key.append(param).append(value);
                }
            }

            final String nspKey = CryptUtil.md5(key.toString());
            sb.append(NSP_KEY).append("=").append(nspKey);
            return sb.toString();
        } catch (final Throwable t) {
            // sneakyThrow rethrows checked exceptions, such as UnsupportedEncodingException,
            // without declaring them.
            throw Lombok.sneakyThrow(t);
        }
    }

    /**
     * Walks the header fields by index until both key and value are null. A null key marks the
     * status line, so "HTTP/1.1 200 OK" yields status 200 from its second token. NSP_STATUS sets
     * the service code, and every other header is stored by name.
     */
    public static void setResponseHeader(final NSPResponse response, final HttpsURLConnection conn) {
        String key;
        String value;
        int index = 0;
        while (true) {
            key = conn.getHeaderFieldKey(index);
            value = conn.getHeaderField(index);
            if ((key == null) && (value == null)) {
                return;
            }
            if (key == null) {
                int code;
                final String status = value.split("\\s+")[1];
                code = Integer.parseInt(status);
                response.setStatus(code);
            } else if (NSP_STATUS.equalsIgnoreCase(key)) {
                int nspCode;
                nspCode = Integer.parseInt(value);
                response.setCode(nspCode);
            } else {
                response.putHeader(key, value);
            }
            try {
                conn.getContent();
            } catch (final Exception e) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug(TAG, "Exception occur");
                }
            }
            ++index;
        }
    }

    public static NSPResponse request(final String url, final String params, final Map<String, String> headers,
            final UploadInfo info) {
        OutputStreamWriter osw = null;
        BufferedReader reader = null;
        @SuppressWarnings("hiding")
        HttpsURLConnection conn = null;

        try {
            final URL u = new URL(url);
            try {
                // Every header in the map is copied as a request property before any body is
                // written, because request properties cannot change once the output stream is
                // open.
                conn = BackupHttpUtil.getHttpConnection(u, 0, null, null);
                if (headers != null) {
                    for (final Map.Entry<String, String> header : headers.entrySet()) {
                        final String key = header.getKey();
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }
                // A null params sends no body; otherwise the signed form text from getPostData is
                // written as UTF-8.
                if (params != null) {
                    try {
                        osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                        osw.write(params);
                        osw.flush();
                    } catch (final UnsupportedEncodingException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable(TAG, "request output body codec error", e);
                        }
                    } finally {
                        if (osw != null) {
                            osw.close();
                        }
                    }
                }
                StringBuffer buffer;
                NSPResponse response;
                response = new NSPResponse();
                // Status and code are parsed from the headers first. Any status other than 200 or
                // 302 returns the response with no content, and call later turns that into -1.
                setResponseHeader(response, conn);
                if ((response.getStatus() != HttpsURLConnection.HTTP_OK)
                        && (response.getStatus() != HttpsURLConnection.HTTP_MOVED_TEMP)) {
                    return response;
                }
                try {
                    reader = new BufferedReader(new InputStreamReader(HttpUtils.getInputStream(conn),
                            Charset.defaultCharset()));
                    buffer = new StringBuffer();
                    String str = "";
                    while (null != (str = reader.readLine())) {
                        buffer.append(str).append(LINEND);
                    }
                    // Lines are rejoined with CRLF and the whole text is trimmed, so the JSON can
                    // be parsed directly.
                    response.setContent(buffer.toString().trim());

                    return response;
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            } finally {
                // Runs on every exit path. When info is given and the HTTP status is neither 200
                // nor 206, the status number is stored through setAccountName on the session or
                // user singleton, depending on whether the type is "recording", and a report is
                // made before the connection closes.
                if (conn != null) {
                    final int requestCode = conn.getResponseCode();
                    if ((requestCode != HttpsURLConnection.HTTP_OK)
                            && (requestCode != HttpsURLConnection.HTTP_PARTIAL)
                            && (info != null)) {
                        if ("recording".equals(info.getType())) {
                            CloudSessionInfo.getInstance().setAccountName(
                                    String.valueOf(conn.getResponseCode()));
                        } else {
                            CloudUserInfo.getInstance()
                                    .setAccountName(String.valueOf(conn.getResponseCode()));
                        }
                        BackupReportUtil.reportModuleDetail(info.getType(), "DBANKUPLOAD");
                    }
                    conn.disconnect();
                }
            }
        } catch (final Throwable t) {
            // Any failure, including SocketTimeoutException, escapes undeclared; callUserService
            // depends on this to catch timeouts and retry.
            throw Lombok.sneakyThrow(t);
        }
    }

    public static String requestBlk(final String url, final Map<String, String> parametersMap, final UploadInfo info)
            throws IOException {
        HttpsURLConnection conn = null;
        final URL u = new URL(url);
        InputStreamReader in = null;
        BufferedReader bReader = null;

        // partRange, localPath and fileName are control values, so they are read and then removed
        // from the caller's map and are not sent as form fields. For example, partRange
        // "1048576-2097151" gives startFile 1048576.
        long startFile = 0;
        String nspRange = null;
        String localPath = null;
        final StringBuffer buffer0 = new StringBuffer();
        String serverPath = null;
        if (parametersMap.get("partRange") != null) {
            nspRange = parametersMap.get("partRange");
            startFile = Long.valueOf(nspRange.split("-")[0]);
        }
        if (parametersMap.get("localPath") != null) {
            localPath = parametersMap.get("localPath");
        }
        parametersMap.remove("partRange");
        parametersMap.remove("localPath");
        if (parametersMap.get("fileName") != null) {
            serverPath = parametersMap.get("fileName");
        }
        parametersMap.remove("fileName");
        try {
            conn = BackupHttpUtil.getHttpConnection(u, 1, BOUNDARY, null);

            // The whole multipart body must be written before the response stream is opened, since
            // reading the response ends the request.
            setConnOutputStream(parametersMap, conn, startFile, localPath, serverPath);
            in = new InputStreamReader(
                    new BufferedInputStream(HttpUtils.getInputStream(conn)));
            bReader = new BufferedReader(in);
            String lineData = "";
            // Reply lines are concatenated without separators, and the raw text is returned
            // unparsed to the caller.
            while ((lineData = bReader.readLine()) != null) {
                buffer0.append(lineData);
            }
        } finally {
            if (conn != null) {
                final int requestCode = conn.getResponseCode();
                if ((requestCode != HttpsURLConnection.HTTP_OK)
                        && (requestCode != HttpsURLConnection.HTTP_PARTIAL) && (info != null)) {
                    if ("recording".equals(info.getType())) {
                        CloudSessionInfo.getInstance().setAccountName(
                                String.valueOf(conn.getResponseCode()));
                    } else {
                        CloudUserInfo.getInstance().setAccountName(
                                String.valueOf(conn.getResponseCode()));
                    }
                    BackupReportUtil.reportModuleDetail(info.getType(), "DBANKUPLOAD");
                }
                conn.disconnect();
            }
            closeFlex(in, bReader);
        }

        return buffer0.toString();
    }

    /**
     * Closes the reader before the underlying stream; close failures are only logged, so the
     * method never throws.
     */
    public static void closeFlex(InputStreamReader in, BufferedReader bReader) {
        if (bReader != null) {
            try {
                bReader.close();
            } catch (final IOException e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warnWithThrowable(TAG, "shut down flux fail", e);
                }
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (final IOException e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warnWithThrowable(TAG, "shut down flux fail", e);
                }
            }
        }

    }

    /**
     * Writes each remaining map entry as a form-data part, then one file part holding a single
     * byte range of localPath. The map must contain nsp_range in the form start-end.
     */
    public static boolean setConnOutputStream(final Map<String, String> parametersMap, final HttpsURLConnection conn,
            final long startPointMedia, final String localPath, final String fileName) throws IOException {
        RandomAccessFile raf = null;
        DataOutputStream outStream = null;
        try {

            outStream = new DataOutputStream(conn.getOutputStream());
            final StringBuilder sb = new StringBuilder();
            for (final java.util.Map.Entry<String, String> entry : parametersMap.entrySet()) {
                outStream.writeBytes(PREFIX + BOUNDARY + LINEND);
                final String name = entry.getKey();
                final String value = entry.getValue();
                outStream.writeBytes("Content-Disposition: form-data; name=" + "\"" + name + "\"" + LINEND);
                outStream.writeBytes(LINEND + value + LINEND);
            }

            /*
             * 分段上传文件内容
             */
            final String[] nspRange = parametersMap.get("nsp_range").split("-");
            // Range bounds are relative to startPointMedia, and end is inclusive. For example,
            // startPointMedia 1048576 with nsp_range "0-524287" gives start 1048576, end 1572863
            // and a buffer of 524288 bytes.
            final long start = startPointMedia + Long.parseLong(nspRange[0]);
            final long end = Long.parseLong(nspRange[1]) + startPointMedia;
            outStream.writeBytes(sb.toString());

            final StringBuilder sb1 = new StringBuilder();
            sb1.append(PREFIX).append(BOUNDARY).append(LINEND);
            sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINEND);
            sb1.append("Content-Type: application/octet-stream ").append(LINEND);
            sb1.append(LINEND); // /*content of file*/
            outStream.writeBytes(sb1.toString());
            try {
                // 如果RadomAccessfile中第二个参数是rw的话,没有数据时将会创建文件
                raf = new RandomAccessFile(localPath, "r");
                // An empty local file returns false after the part header has been written;
                // requestBlk ignores this return value.
                if (raf.length() > 0) {
                    if (start > 0) {
                        raf.seek(start);
                    }
                    // The buffer is sized from the inclusive range, so one range must fit in an
                    // int. A single read may return fewer bytes near the end of the file, and only
                    // the bytes actually read are sent.
                    final byte[] file = new byte[(int) (end - start + 1)];
                    final int readBytes = raf.read(file);
                    if (readBytes > 0) {
                        outStream.write(file, 0, readBytes);
                    }
                } else {
                    return false;
                }
            } catch (final IOException e) {
                throw e;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (final IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable(TAG, "shut down flux fail", e);
                        }
                    }
                }
            }
            // The CRLF ends the file part, and the boundary with trailing dashes closes the whole
            // multipart body.
            outStream.writeBytes(LINEND);

            outStream.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
            outStream.flush();
        } catch (final UnsupportedEncodingException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "request output body codec error", e);
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.errorWithThrowable(TAG, "shut down flux fail", e);
                    }
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (final IOException e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.errorWithThrowable(TAG, "IOException", e);
                    }
                }
            }
        }
        return true;
    }

    private static NSPResponse callUserService(final String spn, final Map<String, String> parameters,
            final int retrycount)
            throws NSOperateException {
        // Each timeout or session expiry consumes one retry from a single shared count; once it
        // reaches zero, the next failure throws instead of looping.
        int retryConut = retrycount;
        while (true) {
            String sid = NSUserInfo.getSid();
            String sKey = NSUserInfo.getSecret();
            // Missing credentials trigger a session refresh before signing, so the first call
            // works without a prior login step.
            if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(sKey)) {
                refreshSession();
                sid = NSUserInfo.getSid();
                sKey = NSUserInfo.getSecret();
            }

            // The map is copied, so the caller's parameters never gain the session fields. nsp_ts
            // is local epoch seconds plus timeOffset.
            final TreeMap<String, String> sortedParam = new TreeMap<String, String>(parameters);
            sortedParam.put(NSP_SID, sid);
            sortedParam.put(NSP_SVC, spn);
            sortedParam.put(NSP_TS, String.valueOf(System.currentTimeMillis() / MSTOS + timeOffset));

            final String postData = getPostData(sKey, sortedParam);
            NSPResponse response;
            try {
                // The signed body goes to the VFS URL with no extra headers and no UploadInfo, so
                // failures here are not reported per upload.
                response = request(BackupHttpUtil.getVfsUrl(), postData, null, null);
            } catch (final Exception e1) {
                // request 以未声明的方式抛出受检异常，只处理超时
                if (!(e1 instanceof SocketTimeoutException)) {
                    // Only socket timeouts are retried; every other exception propagates
                    // unchanged.
                    throw e1;
                }

                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "timeout", e1);
                }
                if (retryConut == 0) {
                    throw new NSOperateException(-2);
                }
                retryConut--;
                continue;

            }
            final int code = response.getCode();
            // Every nonzero service code is reported together with the service name, including
            // codes that are retried below.
            if (response.getCode() != 0) {
                BackupReportUtil.reportDbankUpload(String.valueOf(response.getCode()), spn);
            }
            switch (code) {
                // Code 6 refreshes the session and retries, and it throws NSOperateException(6)
                // when no retries remain.
                case 6:

                    if (retryConut == 0) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.error(TAG, "sesstion timeout ");
                        }
                        throw new NSOperateException(6);
                    }
                    refreshSession();
                    retryConut--;

                    continue;

                case 109: {
                    // Code 109 is handled by dealLargeNspTs, which corrects the clock offset and
                    // retries with the remaining count.
                    return dealLargeNspTs(spn, parameters, retryConut, response);
                }
                default:
                    return response;
            }
        }

    }

    private static NSPResponse dealLargeNspTs(final String spn, final Map<String, String> parameters,
            final int retrycount, NSPResponse response) throws NSOperateException {
        long serverTs = 0;
        try {
            // The server Date header is parsed to epoch milliseconds; a missing or malformed
            // header leaves serverTs at 0.
            serverTs = Date.parse(response.getHeader("Date"));
        } catch (final Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "nsp_ts error and date parse error", e);
            }
        }
        // With no usable server time, the code-109 response is returned unchanged, and call then
        // throws NSOperateException(109).
        if (serverTs == 0) {
        } else {
            if (retrycount == 0) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "callUserService 109 retry times out");
                }
                throw new NSOperateException(-2);
            }
            long timeOffsetNow = System.currentTimeMillis();
            // The offset is the server clock minus the local clock in whole seconds. For example,
            // a server at 10:00:30 and a local clock at 10:00:00 give 30, which every later call
            // adds to nsp_ts.
            timeOffset = (serverTs - timeOffsetNow) / MSTOS;
            response = callUserService(spn, parameters, retrycount - 1);
        }
        return response;
    }

    /**
     * call
     *
     * @param spn
     * @param parameters
     * @return
     * @throws NSOperateException
     */
    protected static NSPResponse call(final String spn, final Map<String, String> parameters)
            throws NSOperateException {
        // Gives each operation a budget of one retry. A 302, which request accepts, is still
        // rejected here as -1 because only status 200 passes, and any nonzero service code is
        // thrown with its value.
        final NSPResponse response = callUserService(spn, parameters, 1);
        if (response == null) {
            throw new NSOperateException(2);
        }
        if (response.getStatus() != HttpsURLConnection.HTTP_OK) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "http status = " + response.getStatus());
            }
            throw new NSOperateException(-1);
        }
        final int code = response.getCode();
        if (code != 0) {
            throw new NSOperateException(code, "Get response: " + response);
        }
        return response;
    }

    public static boolean makFile(final RemoteFile family, final UploadInfo info) throws NSOperateException {
        HiSyncLog.debug(TAG, "Enter makefile : " + info.isUploadSuccess());
        // Nothing is sent unless the upload finished, and an unsuccessful upload returns false
        // rather than throwing.
        if (!info.isUploadSuccess()) {
            return false;
        }
        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("path", family.getServerAbPath());
        final JsonArray dataArray = new JsonArray();
        final JsonObject dataJson = new JsonObject();
        // Registers the uploaded content as a file at the family's server path, using the upload's
        // md5, name, signature, size, timestamp and URL. itemcount is added only when getDblen is
        // nonzero.
        dataJson.addProperty("merge", true);
        dataJson.addProperty("md5", info.getFileMd5());
        dataJson.addProperty("name", info.getFileName());
        dataJson.addProperty("sig", info.getUpNspSig());
        dataJson.addProperty("size", info.getFileSize());
        dataJson.addProperty("ts", info.getUpNspTs());
        dataJson.addProperty("type", TYPE_FILE);
        dataJson.addProperty("url", info.getNspPath());
        if (family.getDblen() != 0) {
            dataJson.addProperty("itemcount", String.valueOf(family.getDblen()));
        }

        dataArray.add(dataJson);
        parametersMap.put("files", dataArray.toString());
        final NSPResponse response = call("nsp.VFS.mkfile", parametersMap);
        // Gson parses into a raw Map, where numbers become Double, so errCode is read by casting
        // to Double.
        final Map<String, Object> resultMap = new Gson().fromJson(response.getContent(), Map.class);
        // 数据中心上失败的接口
        final ArrayList<HashMap<String, Object>> failList = (ArrayList<HashMap<String, Object>>) resultMap
                .get(FAIL_LIST);

        // Any entry in failList throws at once with that entry's errCode and errMsg, so only the
        // first failure is reported.
        if (failList != null) {
            for (final HashMap<String, Object> errorMap : failList) {
                int errCode;
                try {
                    errCode = (int) ((Double) errorMap.get("errCode")).doubleValue();
                } catch (final NumberFormatException e) {
                    throw new NSOperateException(-1, "Get response: " + response, e);
                }
                if (errCode == 206) {
                    throw new NSOperateException(errCode, (String) errorMap.get("errMsg"));
                } else {
                    throw new NSOperateException(errCode, (String) errorMap.get("errMsg"));
                }
            }
        }
        final ArrayList<String> list = (ArrayList<String>) resultMap.get(SUCCESS_LIST);
        // Success needs a nonempty successList; the server Date header is only logged.
        if ((list != null) && !list.isEmpty()) {
            final long serverTs = Date.parse(response.getHeader("Date"));
            HiSyncLog.debug(TAG, "timeStmp:" + serverTs);
        } else {
            HiSyncLog.debug(TAG, "DBank，makeFile error");
            return false;
        }
        return true;
    }

    /**
     * dBankGetUserInfo
     *
     * @param attrNamesArray
     * @return
     * @throws NSOperateException
     */
    public static NSPResponse dBankGetUserInfo(final String[] attrNamesArray)
            throws NSOperateException {
        // Returns the raw response instead of a parsed result, leaving the caller to read the
        // requested attributes from its content.
        final Gson gson = new Gson();
        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("attrs", gson.toJson(attrNamesArray));
        final NSPResponse response = call("nsp.user.getInfo", parametersMap);
        return response;
    }

    /**
     * dBankGetattr
     *
     * @param pathArray
     * @param fieldArray
     * @return
     * @throws NSOperateException
     */
    public static NSPResponse dBankGetattr(final String[] pathArray, final String[] fieldArray)
            throws NSOperateException {
        // Sends the same request as getDirFileInfo but without the null check on pathArray, and
        // returns the unparsed response.
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "Enter DBankGetattr method. ");
        }
        final HashMap<String, Object> optionMap = new HashMap<String, Object>();
        optionMap.put("isSslUrl", true);
        final Gson gson = new Gson();
        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("files", gson.toJson(pathArray));
        parametersMap.put("fields", gson.toJson(fieldArray));
        parametersMap.put("options", gson.toJson(optionMap));
        final NSPResponse response = call("nsp.vfs.getattr", parametersMap);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "Exit DBankGetattr method. ");
        }
        return response;
    }

    /**
     * dBankLsdir
     *
     * @param path
     * @param fieldArray
     * @return
     * @throws NSOperateException
     */
    public static NSPResponse dBankLsdir(final String path, final String[] fieldArray, final int type, final int recurive)
            throws NSOperateException {
        // Builds the same request as lsdir and returns the raw response instead of an LsResult.
        final Gson gson = new Gson();
        final HashMap<String, Object> optionMap = new HashMap<String, Object>();
        optionMap.put("type", type);
        optionMap.put("recursive", recurive);
        optionMap.put("isSslUrl", true);
        final Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("path", path);
        parametersMap.put("fields", gson.toJson(fieldArray));
        parametersMap.put("options", gson.toJson(optionMap));
        final NSPResponse response = call("nsp.VFS.lsdir", parametersMap);
        return response;
    }

    /**
     * Joins URL-encoded name=value pairs with & in list order, with no signature. An empty list
     * gives an empty string, and a null name or value fails in URLEncoder.
     */
    protected static String getQuery(final List<NameValuePair> params) {
        try {
            boolean first = true;
            final StringBuilder sb = new StringBuilder();
            for (final NameValuePair pair : params) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return sb.toString();
        } catch (final Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }
}
