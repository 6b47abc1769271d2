/*
 * Collects candidate uploads from up to two camera directories and up to two screenshot
 * directories named in the loaded settings. Each file with an accepted suffix becomes a FileInfo
 * with its MD5 hash, size, create time and a fixed album ID. The list is then filtered against the
 * pre-upload table, the deleted-file table and the album file table. When the file table holds no
 * rows for either fixed album, call first makes sure each album is known locally, querying or
 * creating it on the server, and may pull the album's full cloud listing through
 * compareAlbumFiles, which pages with a cursor and inserts or renames file-table rows. Surviving
 * files are saved to the pre-upload table and one callback fires per album that gained files.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.DeletedFileDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.share.AlbumCreateAgent;
import com.huawei.android.cg.share.AlbumQueryAgent;
import com.huawei.android.cg.share.FileQueryRequest;
import com.huawei.android.cg.task.AbstractRetryCallable;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.Md5Util;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.SwitchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retryable scan task; the prior result goes to AbstractRetryCallable and everything else comes
 * from the constructor. call may replace lastScanTime, so a reused instance keeps the value it
 * read on its first run.
 */
public class PhotoScanTask extends AbstractRetryCallable
{
    /**
     * Built once in the constructor from the simple class name plus a fixed suffix, and used as
     * the tag for every log call in this class.
     */
    private String logTag;

    private Context context;

    /**
     * Compared against 0 to 3 before a scanned file is added, so any other value leaves the scan
     * list empty. It also picks which CloudAlbumUtil field is set when no new file is found.
     */
    private int scanType;

    /**
     * Matched case-insensitively against the text after the last dot of each name in the camera
     * directories; the array is public and not final, so it can be replaced before call runs.
     */
    public String[] cameraSuffixes = { "JPG", "MP4" };

    /**
     * Same matching rule as cameraSuffixes, applied only to the screenshot directories.
     */
    public String[] screenShotSuffixes = { "JPEG", "PNG" };

    /**
     * Any value other than 1 turns on the battery check at the start of call.
     */
    private int mode = 0;

    /**
     * 最后扫描时间
     */
    private long lastScanTime = 0;

    /**
     * 构造函数
     * 
     * @param context
     * @param type
     *            必要参数
     */
    public PhotoScanTask(Context context, int type, Object preResult, long time, int mode)
    {
        // The previous result is handed to the retry base class unchanged.
        super(preResult);
        // The suffix in brackets ends up in every log line written by this task.
        this.logTag = new StringBuilder(String.valueOf(PhotoScanTask.class.getSimpleName())).append("[v1.3.0]")
                .toString();
        this.context = context;
        this.scanType = type;
        // A value of zero or less makes call fall back to the value stored in shared preferences.
        this.lastScanTime = time;
        this.mode = mode;
    }

    /**
     * Returns an Integer status. It is 6 when the battery gate stops the run, and 1 when an album
     * query or create request answers code 401 or when the final pre-upload table query returns
     * null. It is 0 otherwise.
     */
    @Override
    public Object call()
    {
        // Start time is logged only at debug level, while the end time further down is logged
        // unconditionally.
        if (Logger.isDebugEnabled())
        {
            Logger.info(logTag, "scan start time is " + System.currentTimeMillis());
        }

        // Stays 0 unless one of the 401 branches or the final null check sets it to 1.
        int code = 0;

        // 获取设置信息，创建数组之前先读取自动备份相册设置
        SettingsProp settingProp = SettingsUtil.loadSettings(context);
        // Only index 0 and index 1 of each path list are read; a third configured directory is
        // never scanned.
        List<String> sourceCameraPaths = settingProp.getPathArr();
        List<String> sourceScreenshotPaths = settingProp.getPathScreenShotArr();

        // Only a non-positive value triggers the read, with a default of 1 when the key is absent.
        // A failure is logged and leaves the field unchanged.
        if (lastScanTime <= 0)
        {
            try
            {
                SharedPreferences sp = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING",
                        Context.MODE_PRIVATE);
                lastScanTime = sp.getLong("lastScanTime", 1);
            }
            catch (Exception e)
            {
                if (Logger.isErrorEnabled())
                {
                    Logger.error(logTag, "get lastScanTime error", e);
                }
            }
        }

        // 启动扫描功能之前判断开关是否开启
        if (mode != 1)
        {
            // A null switch record skips the battery gate entirely, as does the switch being off.
            SwitchInfo switchInfo = SwitchInfoUtil.getSwitchInfo(context);
            // The level is compared with 20. For example, a level of 19 with power control on
            // returns 6, while 20 continues.
            int battery = CGStatusUtil.getBatteryCurrentLevel(context);
            // 如果开启电量控制，电量小于20%
            if (null != switchInfo && switchInfo.isPowerContrl() && battery < 20)
            {
                // Returns before any directory is listed or table touched, so nothing is recorded
                // for this run.
                return 6;
            }
        }

        // Holds candidates from all four directories; the three filters below remove entries from
        // it in place.
        ArrayList<FileInfo> mScanFileList = new ArrayList<FileInfo>();
        // 没有配置相机目录时使用默认目录
        String cameraStorage = (sourceCameraPaths != null && sourceCameraPaths.size() > 0)
                ? sourceCameraPaths.get(0)
                : "/storage/emulated/0/DCIM/Camera/";
        // Falls back to the fixed path only when no camera path is configured at all; a configured
        // but missing directory is not replaced.
        File cameraDir = new File(cameraStorage);
        // listFiles returns null when the path is missing, not a directory, or unreadable, which
        // skips this directory silently.
        File[] cameraFiles = cameraDir.listFiles();
        if (cameraFiles != null)
        {
            for (File file : cameraFiles)
            {
                String fileName = file.getName();
                // Requiring point > 0 skips names without a dot and names whose only dot is the
                // first character. For example, ".jpg" gives 0 and is skipped, while "IMG_1.jpg"
                // gives suffix "jpg", which matches "JPG".
                int point = fileName.lastIndexOf(".");
                if (point > 0)
                {
                    String suffix = fileName.substring(point + 1);

                    // The suffixes are distinct, so at most one iteration matches and each file
                    // yields at most one FileInfo.
                    for (String tempSx : cameraSuffixes)
                    {
                        if (tempSx.equalsIgnoreCase(suffix))
                        {
                            // The resolved type decides the upload type name below: type 4 gets
                            // name 2, anything else gets the camera name 1.
                            int type = FileTypeResolver.getFileType(file.getAbsolutePath());
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setFileName(fileName);
                            fileInfo.setCreateTime(FileTypeResolver.getCreateTime(file.getAbsolutePath()));
                            fileInfo.setSize(file.length());
                            // The whole file is hashed for every matching name on each run, so
                            // scan time grows with the total bytes in the directories. The hash is
                            // one part of the duplicate key used below.
                            fileInfo.setHash(Md5Util.computeMd5(file));
                            fileInfo.setLocalRealPath(file.getAbsolutePath());
                            // Every camera file gets this album ID regardless of which camera
                            // directory it came from; the later filters compare it.
                            fileInfo.setAlbumID("default-album-1");
                            fileInfo.setFileType(type);

                            if (4 == type)
                            {
                                fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(2));
                            }
                            else
                            {
                                // 相册
                                fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(1));
                            }

                            // All four accepted scanType values add the file in the same way; only
                            // a value outside 0 to 3 drops it.
                            if (scanType == 0)
                            {
                                mScanFileList.add(fileInfo);
                            }
                            else if (scanType == 1)
                            {
                                mScanFileList.add(fileInfo);
                            }
                            else if (scanType == 2)
                            {
                                mScanFileList.add(fileInfo);
                            }
                            else if (scanType == 3)
                            {
                                mScanFileList.add(fileInfo);
                            }
                        }
                    }
                }
            }
        }
        // 处理第二个相机目录
        if (sourceCameraPaths != null && sourceCameraPaths.size() > 1)
        {
            // The second camera directory goes through the same suffix list, hashing, album ID and
            // upload-type choice as the first.
            String storage = sourceCameraPaths.get(1);
            File dcimStorage = new File(storage);
            File[] files = dcimStorage.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    int point = fileName.lastIndexOf(".");
                    if (point > 0)
                    {
                        String suffix = fileName.substring(point + 1);

                        for (String tempSx : cameraSuffixes)
                        {
                            if (tempSx.equalsIgnoreCase(suffix))
                            {
                                int type = FileTypeResolver.getFileType(file.getAbsolutePath());
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setFileName(fileName);
                                fileInfo.setCreateTime(FileTypeResolver.getCreateTime(file.getAbsolutePath()));
                                fileInfo.setSize(file.length());
                                fileInfo.setHash(Md5Util.computeMd5(file));
                                fileInfo.setLocalRealPath(file.getAbsolutePath());
                                // Shares the first camera directory's album ID, so files from both
                                // directories are deduplicated together.
                                fileInfo.setAlbumID("default-album-1");
                                fileInfo.setFileType(type);

                                if (4 == type)
                                {
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(2));
                                }
                                else
                                {
                                    // 相册
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(1));
                                }

                                if (scanType == 0)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 1)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 2)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 3)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // 处理截屏目录
        if (sourceScreenshotPaths != null && sourceScreenshotPaths.size() > 0)
        {
            // Screenshot directories use screenShotSuffixes and album "default-album-2".
            // Non-type-4 files get upload type name 3 here instead of 1.
            String storage = sourceScreenshotPaths.get(0);
            File dcimStorage = new File(storage);
            File[] files = dcimStorage.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    int point = fileName.lastIndexOf(".");
                    if (point > 0)
                    {
                        String suffix = fileName.substring(point + 1);

                        // A screenshot directory only accepts the screenshot suffixes, so a JPG
                        // placed there is ignored.
                        for (String tempSx : screenShotSuffixes)
                        {
                            if (tempSx.equalsIgnoreCase(suffix))
                            {
                                int type = FileTypeResolver.getFileType(file.getAbsolutePath());
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setFileName(fileName);
                                fileInfo.setCreateTime(FileTypeResolver.getCreateTime(file.getAbsolutePath()));
                                fileInfo.setSize(file.length());
                                fileInfo.setHash(Md5Util.computeMd5(file));
                                fileInfo.setLocalRealPath(file.getAbsolutePath());
                                // 截屏固定ID
                                fileInfo.setAlbumID("default-album-2");
                                fileInfo.setFileType(type);

                                if (4 == type)
                                {
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(2));
                                }
                                else
                                {
                                    // 截屏
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(3));
                                }

                                if (scanType == 0)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 1)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 2)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 3)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // 处理第二个截屏目录
        if (sourceScreenshotPaths != null && sourceScreenshotPaths.size() > 1)
        {
            // The second screenshot directory follows exactly the same rules and album ID as the
            // first.
            String storage = sourceScreenshotPaths.get(1);
            File dcimStorage = new File(storage);
            File[] files = dcimStorage.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    int point = fileName.lastIndexOf(".");
                    if (point > 0)
                    {
                        String suffix = fileName.substring(point + 1);

                        for (String tempSx : screenShotSuffixes)
                        {
                            if (tempSx.equalsIgnoreCase(suffix))
                            {
                                int type = FileTypeResolver.getFileType(file.getAbsolutePath());
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setFileName(fileName);
                                fileInfo.setCreateTime(FileTypeResolver.getCreateTime(file.getAbsolutePath()));
                                fileInfo.setSize(file.length());
                                fileInfo.setHash(Md5Util.computeMd5(file));
                                fileInfo.setLocalRealPath(file.getAbsolutePath());
                                // 截屏固定ID
                                fileInfo.setAlbumID("default-album-2");
                                fileInfo.setFileType(type);

                                if (4 == type)
                                {
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(2));
                                }
                                else
                                {
                                    // 截屏
                                    fileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(3));
                                }

                                if (scanType == 0)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 1)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 2)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                                else if (scanType == 3)
                                {
                                    mScanFileList.add(fileInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fresh DAO instances are created on each call; none are kept in fields.
        AlbumDao albumDao = new AlbumDao();
        FileDao fileDao = new FileDao();
        PreFileInfoTable preFileDao = new PreFileInfoTable();
        DeletedFileDao deletedFileDao = new DeletedFileDao();

        // 查询数据库中已经扫描过的文件
        List<FileInfo> fileList = preFileDao.queryAll();
        // A scanned file is dropped when a pre-upload row has the same hash, album ID and file
        // name. The same bytes under a new name stay in the list. The equals calls are made on the
        // stored row's values, so those values must be non-null.
        if (fileList != null && !mScanFileList.isEmpty())
        {
            // Iterator.remove lets entries be deleted during the walk without a
            // ConcurrentModificationException. The break stops after the first matching row.
            Iterator<FileInfo> it = mScanFileList.iterator();
            while (it.hasNext())
            {
                FileInfo localFile = it.next();
                for (FileInfo file : fileList)
                {
                    if (file.getHash().equals(localFile.getHash())
                            && file.getAlbumID().equals(localFile.getAlbumID())
                            && file.getFileName().equals(localFile.getFileName()))
                    {
                        it.remove();
                        break;
                    }
                }
            }
        }

        // 查询回收站
        List<FileInfo> recycleList = deletedFileDao.queryAll();
        // Same triple match against the deleted-file table, so files recorded there are not queued
        // again by the scan.
        if (recycleList != null && !mScanFileList.isEmpty())
        {
            Iterator<FileInfo> it = mScanFileList.iterator();
            while (it.hasNext())
            {
                FileInfo localFile = it.next();
                for (FileInfo file : recycleList)
                {
                    if (file.getHash().equals(localFile.getHash())
                            && file.getAlbumID().equals(localFile.getAlbumID())
                            && file.getFileName().equals(localFile.getFileName()))
                    {
                        it.remove();
                        break;
                    }
                }
            }
        }

        // Merges the file-table rows of both fixed albums; an empty result selects the album
        // bootstrap branch below.
        List<FileInfo> tempDataList = new ArrayList<FileInfo>();
        List<FileInfo> dataListCamera = fileDao.queryByAlbum("default-album-1");
        if (dataListCamera != null && dataListCamera.size() > 0)
        {
            for (FileInfo fileInfo : dataListCamera)
            {
                tempDataList.add(fileInfo);
            }
        }
        List<FileInfo> dataListScreen = fileDao.queryByAlbum("default-album-2");
        if (dataListScreen != null && dataListScreen.size() > 0)
        {
            for (FileInfo fileInfo : dataListScreen)
            {
                tempDataList.add(fileInfo);
            }
        }

        // Runs when neither fixed album has any file-table rows, for example on a first run or
        // after the table was cleared.
        if (tempDataList.size() == 0)
        {
            // 本地获取数据为空时，检查相册是否为空，并或去相册远程全量数据，上传数据的插入

            // 获取相机相册
            AlbumInfo albumInfo = albumDao.queryById("default-album-1");

            // albumInfo为空，则去服务端查询
            if (albumInfo == null)
            {
                // 如果相册信息表中没有，则向服务器查询一次
                AlbumQueryAgent albumQueryAgent = new AlbumQueryAgent(context, "default-album-1");
                // One try covers the query, the JSON parsing and the optional create. Any
                // exception is logged and the code moves on to the screenshot album.
                try
                {
                    // The response must be JSON with an integer "code"; anything else throws and
                    // lands in the catch.
                    String jsonString = albumQueryAgent.sendRequest();
                    JSONObject jsonResult = new JSONObject(jsonString);
                    int albumCode = jsonResult.getInt("code");
                    // Code 401 returns 1 at once, which skips the screenshot album, the remaining
                    // filters and the save of the scan list.
                    if (albumCode == 401)
                    {
                        UploadStatusNotifier.notifyTaskStart();
                        code = 1;
                        return code;
                    }
                    else if (albumCode == 0)
                    {
                        String albumID = null;
                        // getJSONArray throws when "albumList" is absent, which is caught below.
                        // Only the first element is used.
                        JSONArray jsonArrayMini = jsonResult.getJSONArray("albumList");
                        if (jsonArrayMini != null && jsonArrayMini.length() > 0)
                        {
                            JSONObject jsonAlarm = (JSONObject) jsonArrayMini.get(0);
                            albumID = jsonAlarm.getString("albumId");
                            AlbumInfo albumMini = new AlbumInfo();
                            albumMini.setAlbumID(albumID);
                            albumMini.setAlbumName(jsonAlarm.getString("albumName"));
                            albumMini.setCreateTime(jsonAlarm.getLong("createTime"));
                            albumMini.setPhotoNum(jsonAlarm.getInt("photoNum"));
                            if (jsonAlarm.has("source"))
                            {
                                albumMini.setSource(jsonAlarm.getString("source"));
                            }
                            else
                            {
                                // Falls back to the device model when the server record has no
                                // source.
                                albumMini.setSource(Build.MODEL);
                            }

                            // The stored row gets -1 versions. The server's real versions go into
                            // a separate object and reach the table only through
                            // compareAlbumFiles.
                            albumMini.setIversion(-1);
                            albumMini.setFlversion(-1);
                            ArrayList<AlbumInfo> dataMiniList = new ArrayList<AlbumInfo>();
                            dataMiniList.add(albumMini);
                            albumDao.insertAlbums(dataMiniList);

                            // 更新相册flversion和iversion
                            AlbumInfo album = new AlbumInfo();
                            album.setAlbumID(albumID);
                            album.setIversion(jsonAlarm.getInt("iversion"));
                            album.setFlversion(jsonAlarm.getLong("flversion"));
                            // 更新相册数据
                            // 查询本地文件表是否为空，如果为空，执行一次全量查询
                            List<FileInfo> infoThumb = fileDao.queryByAlbum("default-album-1");
                            // The full cloud listing runs only when queryByAlbum returns null; an
                            // empty list does not trigger it.
                            if (infoThumb == null)
                            {
                                compareAlbumFiles(album);
                            }
                        }

                        // Still null when the server list was empty, so the album is created under
                        // its fixed ID and name.
                        if (albumID == null)
                        {
                            // 回调中的albumId为空
                            // 如相册不存在，创建,调接口，同步返回
                            AlbumCreateAgent albumAgent = new AlbumCreateAgent("default-album-1",
                                    "default-album-1", context);
                            String creResult = albumAgent.sendRequest();

                            // Codes 0, 4 and 5 all lead to a local row with photo count 0 and -1
                            // versions. Other codes store nothing, so the next call queries the
                            // server again.
                            int albumCreCode = new JSONObject(creResult).getInt("code");
                            if (albumCreCode == 401)
                            {
                                UploadStatusNotifier.notifyTaskStart();
                                code = 1;
                                return code;
                            }
                            else if (albumCreCode == 0
                                    || albumCreCode == 4
                                    || albumCreCode == 5)
                            {
                                AlbumInfo album = new AlbumInfo();
                                album.setAlbumID("default-album-1");
                                album.setAlbumName("default-album-1");
                                album.setCreateTime(System.currentTimeMillis());
                                album.setPhotoNum(0);
                                album.setSource(Build.MODEL);
                                album.setIversion(-1);
                                album.setFlversion(-1);
                                ArrayList<AlbumInfo> dataList = new ArrayList<AlbumInfo>();
                                dataList.add(album);
                                albumDao.insertAlbums(dataList);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    if (Logger.isErrorEnabled())
                    {
                        Logger.error(logTag, "create album default-album-1 error!", e);
                    }
                }
            }
            else
            {
                // 查询本地文件表，为空时全量刷新
                List<FileInfo> infoThumb = fileDao.queryByAlbum("default-album-1");
                if (infoThumb == null)
                {
                    compareAlbumFiles(albumInfo);
                }
            }

            // 获取截屏相册
            AlbumInfo albumSitInfo = albumDao.queryById("default-album-2");

            // albumSitInfo为空，则去服务端查询
            if (albumSitInfo == null)
            {
                // 如果相册信息表中没有，则向服务器查询一次
                AlbumQueryAgent albumSitQueryAgent = new AlbumQueryAgent(context, "default-album-2");
                try
                {
                    String jsonString = albumSitQueryAgent.sendRequest();
                    JSONObject json = new JSONObject(jsonString);
                    // Parsed from a fresh response; a non-JSON body throws and is caught by the
                    // screenshot album's own handler.
                    int albumCode = json.getInt("code");
                    if (albumCode == 401)
                    {
                        UploadStatusNotifier.notifyTaskStart();
                        code = 1;
                        return code;
                    }
                    else if (albumCode == 0)
                    {
                        String albumSitID = null;
                        // A missing "albumList" throws and is caught, leaving albumSitID null only
                        // in the sense that creation never runs.
                        JSONArray jsonArrayMini = json.getJSONArray("albumList");
                        if (jsonArrayMini != null && jsonArrayMini.length() > 0)
                        {
                            JSONObject jsonSit = (JSONObject) jsonArrayMini.get(0);
                            albumSitID = jsonSit.getString("albumId");
                            AlbumInfo albumMini = new AlbumInfo();
                            albumMini.setAlbumID(albumSitID);
                            albumMini.setAlbumName(jsonSit.getString("albumName"));
                            albumMini.setCreateTime(jsonSit.getLong("createTime"));
                            albumMini.setPhotoNum(jsonSit.getInt("photoNum"));
                            if (jsonSit.has("source"))
                            {
                                albumMini.setSource(jsonSit.getString("source"));
                            }
                            else
                            {
                                albumMini.setSource(Build.MODEL);
                            }

                            // As with the camera album, the local row keeps -1 versions until a
                            // successful full listing writes the real ones.
                            albumMini.setIversion(-1);
                            albumMini.setFlversion(-1);
                            ArrayList<AlbumInfo> dataMiniList = new ArrayList<AlbumInfo>();
                            dataMiniList.add(albumMini);
                            albumDao.insertAlbums(dataMiniList);

                            // 更新相册flversion和iversion
                            AlbumInfo album = new AlbumInfo();
                            album.setAlbumID(albumSitID);
                            album.setIversion(jsonSit.getInt("iversion"));
                            album.setFlversion(jsonSit.getLong("flversion"));
                            // 更新相册数据
                            // 查询本地文件表是否为空，如果为空，执行一次全量查询
                            List<FileInfo> infoSitThumb = fileDao.queryByAlbum("default-album-2");
                            // Only a null result from the file table triggers the full listing for
                            // the screenshot album.
                            if (infoSitThumb == null)
                            {
                                compareAlbumFiles(album);
                            }
                        }

                        if (albumSitID == null)
                        {
                            // 或去相册存储，如相册不存在，创建,调接口，同步返回
                            AlbumCreateAgent ac = new AlbumCreateAgent("default-album-2",
                                    "default-album-2", context);
                            String creResult = ac.sendRequest();

                            // The same three success codes are accepted for creating the
                            // screenshot album.
                            int albumCreCode = new JSONObject(creResult).getInt("code");
                            if (albumCreCode == 401)
                            {
                                UploadStatusNotifier.notifyTaskStart();
                                code = 1;
                                return code;
                            }
                            else if (albumCreCode == 0
                                    || albumCreCode == 4
                                    || albumCreCode == 5)
                            {
                                AlbumInfo album = new AlbumInfo();
                                album.setAlbumID("default-album-2");
                                album.setAlbumName("default-album-2");
                                album.setCreateTime(System.currentTimeMillis());
                                album.setPhotoNum(0);
                                album.setSource(Build.MODEL);
                                album.setIversion(-1);
                                album.setFlversion(-1);
                                ArrayList<AlbumInfo> dataList = new ArrayList<AlbumInfo>();
                                dataList.add(album);
                                albumDao.insertAlbums(dataList);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    if (Logger.isErrorEnabled())
                    {
                        Logger.error(logTag, "create album default-album-2 error!", e);
                    }
                }
            }
            else
            {
                // 查询本地文件表，为空时全量刷新
                List<FileInfo> infoThumb = fileDao.queryByAlbum("default-album-2");
                if (infoThumb == null)
                {
                    compareAlbumFiles(albumSitInfo);
                }
            }

            List<FileInfo> dataListFile = new ArrayList<FileInfo>();// 去掉本地相册中已经有的
            // The file table is queried again because compareAlbumFiles may have just inserted
            // cloud rows, which the scan list must now be checked against.
            List<FileInfo> dataListCameras = fileDao.queryByAlbum("default-album-1");
            if (dataListCameras != null && dataListCameras.size() > 0)
            {
                for (FileInfo fileInfo : dataListCameras)
                {
                    dataListFile.add(fileInfo);
                }
            }
            List<FileInfo> dataListScreens = fileDao.queryByAlbum("default-album-2");
            if (dataListScreens != null && dataListScreens.size() > 0)
            {
                for (FileInfo fileInfo : dataListScreens)
                {
                    dataListFile.add(fileInfo);
                }
            }

            // 去重
            if (dataListFile.size() > 0 && !mScanFileList.isEmpty())
            {
                // No break here: each table row removes every scan entry with the same hash, album
                // ID and name. The cost is rows times scanned files.
                for (FileInfo dbFile : dataListFile)
                {
                    Iterator<FileInfo> it = mScanFileList.iterator();
                    while (it.hasNext())
                    {
                        FileInfo localFile = it.next();
                        if (dbFile.getHash().equals(localFile.getHash())
                                && dbFile.getAlbumID().equals(localFile.getAlbumID())
                                && dbFile.getFileName().equals(localFile.getFileName()))
                        {
                            it.remove();
                        }
                    }
                }
            }
        }
        else
        {
            // 本地获取数据不为空,去掉已经本地数据库已经有的。
            if (tempDataList.size() > 0 && !mScanFileList.isEmpty())
            {
                // The rows loaded earlier are used directly; no server call happens when either
                // album already has file-table rows.
                for (FileInfo dbFile : tempDataList)
                {
                    Iterator<FileInfo> it = mScanFileList.iterator();
                    while (it.hasNext())
                    {
                        FileInfo localFile = it.next();
                        if (dbFile.getHash().equals(localFile.getHash())
                                && dbFile.getAlbumID().equals(localFile.getAlbumID())
                                && dbFile.getFileName().equals(localFile.getFileName()))
                        {
                            it.remove();
                        }
                    }
                }
            }
        }

        // Set per album so the callbacks below fire only for an album that actually gained new
        // candidates.
        boolean cameraUpdated = false;
        boolean screenshotUpdated = false;
        if (mScanFileList.size() > 0)
        {
            // 保存mScanFileList数据到数据库
            preFileDao.insertFileInfos(mScanFileList);
            for (FileInfo file : mScanFileList)
            {
                if ("default-album-1".equals(file.getAlbumID()))
                {
                    cameraUpdated = true;
                }
                if ("default-album-2".equals(file.getAlbumID()))
                {
                    screenshotUpdated = true;
                }
            }
        }
        else
        {
            // With nothing new, scanType 0 or 1 sets pendingUploadCount, 3 sets cloudAlbumState
            // and 2 sets retryCount. Other values set nothing.
            if (scanType == 0 || scanType == 1)
            {
                CloudAlbumUtil.pendingUploadCount = 1;
            }
            else if (scanType == 0 || scanType == 3)
            {
                CloudAlbumUtil.cloudAlbumState = 1;
            }
            else if (scanType == 0 || scanType == 2)
            {
                CloudAlbumUtil.retryCount = 1;
            }
        }

        // One callback per changed album, each carrying retCode 0 and that album's ID under event
        // 7008. A run that finds files in both albums sends two callbacks.
        if (cameraUpdated)
        {
            Bundle cameraBundle = new Bundle();
            cameraBundle.putInt("retCode", 0);
            cameraBundle.putString("albumId", "default-album-1");
            CallbackHelper.sendCallback(7008, cameraBundle);
        }
        if (screenshotUpdated)
        {
            Bundle screenshotBundle = new Bundle();
            screenshotBundle.putInt("retCode", 0);
            screenshotBundle.putString("albumId", "default-album-2");
            CallbackHelper.sendCallback(7008, screenshotBundle);
        }

        Logger.info(logTag, "scan end time is " + System.currentTimeMillis());

        // The pre-upload table is read once more after the insert, and a null result turns the
        // status into 1 even though the scan itself finished.
        List<FileInfo> dbList = preFileDao.queryAll();
        if (dbList == null)
        {
            code = 1;
        }

        // Returned boxed; the earlier early returns autobox the same way.
        return Integer.valueOf(code);
    }

    /**
     * 从云空间获取相册的所有文件信息，并与本地数据库比较
     */
    private void compareAlbumFiles(AlbumInfo album)
    {
        // The account record is dereferenced directly, and its user ID is passed into every page
        // request.
        String userId = AccountInfoUtil.getAccountInfo(context).getUserID();

        String albumId = album.getAlbumID();
        AlbumDao albumDao = new AlbumDao();
        FileDao fileDao = new FileDao();

        // Accumulates every page. It is set to null on any error or non-zero code, which stops the
        // version update at the end.
        List<FileInfo> allList = new ArrayList<FileInfo>();
        // A null cursor selects the first-page constructor; each later page passes the cursor from
        // the previous response.
        String cursor = null;
        boolean isNext = true;
        int code = -1;

        // Paging stops when a response has no "cursor", returns a non-zero code, or throws. A page
        // that succeeds is merged into the table before the next request is sent.
        while (isNext)
        {
            FileQueryRequest query = null;
            if (null == cursor)
                query = new FileQueryRequest(userId, albumId, context);
            else
            {
                query = new FileQueryRequest(userId, albumId, cursor, context);
            }

            List<FileInfo> fileList = new ArrayList<FileInfo>();
            try
            {
                String jsonString = query.sendRequest();
                JSONObject jsonObject = new JSONObject(jsonString);
                // A non-zero code ends paging and discards allList, but rows merged from earlier
                // pages stay in the table.
                code = jsonObject.getInt("code");
                if (code == 0)
                {
                    // A present cursor means another page follows; its absence marks the last
                    // page.
                    if (jsonObject.has("cursor"))
                    {
                        cursor = jsonObject.getString("cursor");
                    }
                    else
                    {
                        cursor = null;// 没有下一页，结束查询
                        isNext = false;
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("fileList");

                    if (null != jsonArray)
                    {
                        for (int index = 0; index < jsonArray.length(); index++)
                        {
                            JSONObject jsonArrays = (JSONObject) jsonArray.get(index);
                            // fileId, fileName, createTime, size and hash are required; a missing
                            // one throws JSONException, which ends the listing through the catch.
                            String fileId = jsonArrays.getString("fileId");
                            String fileName = jsonArrays.getString("fileName");
                            long createTime = jsonArrays.getLong("createTime");
                            long size = jsonArrays.getLong("size");
                            String hash = jsonArrays.getString("hash");
                            // Optional fields default when absent: videoThumbId "", fileType 1,
                            // source the device model, expand "", and oversion 0.
                            String videoThumbId = "";
                            int fileType = 1;
                            String source = Build.MODEL;// 默认为本机型号
                            String expand = "";
                            long oversion = 0;
                            if (jsonArrays.has("videoThumbId"))
                            {
                                videoThumbId = jsonArrays.getString("videoThumbId");
                            }
                            if (jsonArrays.has("fileType"))
                            {
                                fileType = jsonArrays.getInt("fileType");
                            }
                            if (jsonArrays.has("source"))
                            {
                                source = jsonArrays.getString("source");
                            }
                            if (jsonArrays.has("expand"))
                            {
                                expand = jsonArrays.getString("expand");
                            }
                            if (jsonArrays.has("oversion"))
                            {
                                oversion = jsonArrays.getLong("oversion");
                            }

                            // The record comes from the cloud, so share ID and all local path
                            // fields are empty strings.
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setFileID(fileId);
                            fileInfo.setFileName(fileName);
                            fileInfo.setCreateTime(createTime);

                            fileInfo.setAlbumID(albumId);
                            fileInfo.setShareID("");
                            fileInfo.setSize(size);
                            fileInfo.setHash(hash);
                            fileInfo.setSource(source);
                            fileInfo.setLocalThumbPath("");
                            fileInfo.setLocalBigThumbPath("");
                            fileInfo.setLocalRealPath("");
                            fileInfo.setVideoThumbId(videoThumbId);
                            fileInfo.setFileType(fileType);
                            fileInfo.setExpand(expand);
                            fileInfo.setOversion(oversion);

                            fileList.add(fileInfo);
                            // Added to both lists: fileList drives this page's merge, and allList
                            // only records that the listing as a whole succeeded.
                            allList.add(fileInfo);
                        }
                    }
                    else
                    {
                        // A null array ends paging and skips the merge for this page.
                        isNext = false;
                        fileList = null;
                    }
                }
                else
                {
                    isNext = false;
                    allList = null;
                    fileList = null;
                }
            }
            catch (Exception e)
            {
                if (Logger.isErrorEnabled())
                {
                    Logger.error(logTag, "PhotoScanCallable:asyncAndCompareALLFile error,albumId:" + albumId, e);
                }
                // Any exception ends the loop and nulls allList, so versions are not written even
                // if earlier pages were merged.
                isNext = false;
                allList = null;
                fileList = null;
            }
            // Re-read on every page so rows inserted for earlier pages count as local in later
            // comparisons.
            List<FileInfo> localPhotoList = fileDao.queryByAlbum(albumId);

            // 相册内的数据，直接比较，需要重命名的直接修改数据库；本地没有的直接插入数据库
            ArrayList<FileInfo> uploadPhotoList = new ArrayList<FileInfo>();
            // 需要重命名的
            ArrayList<FileInfo> renamePhotoList = new ArrayList<FileInfo>();
            // 开始比较
            if (null != fileList && fileList.size() > 0)
            {
                if (Logger.isDebugEnabled())
                {
                    Logger.debug(logTag, "compare file doing,yun listSize:" + fileList.size());
                }
                // Each cloud file is matched by hash alone within this album. For example, cloud
                // "a.jpg" with hash H against local "b.jpg" with hash H gives no insert and one
                // rename to "a.jpg".
                for (int j = 0; j < fileList.size(); j++)
                {
                    boolean isLocal = false;
                    String fileName = fileList.get(j).getFileName();
                    String hashType = fileList.get(j).getHash();

                    if (localPhotoList != null && localPhotoList.size() > 0)
                    {
                        if (Logger.isDebugEnabled())
                        {
                            Logger.debug(logTag, "compare file doing,local data listSize:" + localPhotoList.size());
                        }
                        Iterator<FileInfo> iter = localPhotoList.iterator();
                        while (iter.hasNext())
                        {
                            // Local rows are walked in query order, and the first row with the
                            // same hash is the one taken.
                            FileInfo photoThumb = iter.next();

                            // 比较两list中的hash，找到相匹配的数据
                            if (photoThumb.getHash().equals(hashType))
                            {
                                // A hash match alone counts as present locally, even when the name
                                // differs.
                                isLocal = true;
                                // 如果名称不一致,进行重命名
                                if (!photoThumb.getFileName().equals(fileName))
                                {
                                    // The rename record carries only the new name, the album ID
                                    // and the hash.
                                    FileInfo update = new FileInfo();
                                    update.setFileName(fileName);
                                    update.setAlbumID(albumId);
                                    update.setHash(hashType);
                                    renamePhotoList.add(update);
                                }

                                // 比较成功后删除本地数据
                                iter.remove();
                                break;
                            }
                        }
                    }

                    // 本地没有的，插入数据库
                    if (!isLocal)
                    {
                        // A cloud file with no hash match is queued for insert as the full record
                        // built above.
                        uploadPhotoList.add(fileList.get(j));
                    }
                }

                // 批量插入
                if (uploadPhotoList.size() > 0)
                {
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(logTag, "compare file doing,insert into local database listSize:"
                                + uploadPhotoList.size());
                    }
                    // Inserted per page, before the next page is requested.
                    fileDao.insertFiles(uploadPhotoList);
                }

                // 批量重新命名
                fileDao.updateFileName(renamePhotoList);
            }
        }
        // Versions are written only when every page succeeded and at least one file was listed. An
        // empty cloud album therefore keeps -1 versions and can be re-listed on a later call.
        if (null != allList && allList.size() > 0)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.debug(logTag, "compare file finish,albumId:" + albumId + ";album Flversion:" + album.getFlversion()
                        + ";album Iversion:" + album.getIversion());
            }
            // Both versions are written as strings taken from the album argument, not from the
            // table row.
            albumDao.updateFlversion(albumId, String.valueOf(album.getFlversion()));
            albumDao.updateIversion(albumId, String.valueOf(album.getIversion()));
        }
    }

}
