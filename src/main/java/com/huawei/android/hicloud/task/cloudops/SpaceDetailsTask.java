/*
 * Background job that measures server space used by recordings, system data and backups, and
 * reports it through a Messenger. getInstance hands out a shared task, creating a new one when
 * none exists or the last one has finished. setMessenger supplies the static target that
 * onPostExecute sends to. doInBackground lists the folders under /Netdisk and builds a recording
 * path and a sysdata path for each, plus the two backup roots. It fetches attributes for all paths
 * in one server call and sums sizes by folder-name suffix. The bundle, or null on failure, becomes
 * a message on the UI thread.
 */
package com.huawei.android.hicloud.task.cloudops;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSPResponse;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SpaceDetailsTask extends AsyncTask {
    private static Messenger messenger;
    private static SpaceDetailsTask instance;

    @Override
    protected final Object doInBackground(Object... objs) {
        return fetchSpaceDetails();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bundle bundle = (Bundle) result;
        Message msg = new Message();
        msg.what = 1025;
        // A null bundle means fetchSpaceDetails caught an exception; arg1 is then -5 instead of 0,
        // and no data is attached.
        if (bundle != null) {
            msg.arg1 = 0;
            msg.setData(bundle);
        } else {
            msg.arg1 = -5;
        }
        BackupUtils.sendMessage(messenger, msg);
    }

    public static SpaceDetailsTask getInstance() {
        // An AsyncTask runs only once, so a finished instance is replaced; a pending or running
        // one is returned unchanged, and calling execute on a running one throws
        // IllegalStateException.
        if (instance == null || Status.FINISHED.equals(instance.getStatus())) {
            instance = new SpaceDetailsTask();
        }
        return instance;
    }

    public static void setMessenger(Messenger messenger) {
        SpaceDetailsTask.messenger = messenger;
    }

    /**
     * Sums the server space used by recordings, system data and backups.
     */
    private Bundle fetchSpaceDetails() {
        try {
            // Lists the children of /Netdisk with their name property; each child name becomes a
            // path prefix below.
            FileMap[] maps = NSOperateDbank.lsdir("/Netdisk", new String[]{"name"}, 2, 1).getChildList();
            List<String> dirList = new ArrayList<>();
            for (FileMap map : maps) {
                // For a child named A this adds /Netdisk/A/media/recording and /Netdisk/A/sysdata.
                dirList.add("/Netdisk/" + map.get("name") + "/media/recording");
                dirList.add("/Netdisk/" + map.get("name") + "/sysdata");
            }
            dirList.add("/Backup");
            dirList.add("/AllBackup");
            List<MediaDirectory> mediaList = getServerDirList(dirList);
            long recording = 0;
            long sysdata = 0;
            long backup = 0;
            // getServerDirList keeps only the last path segment, so names are matched by suffix;
            // for example, /AllBackup becomes AllBackup, which ends with "Backup" and is added to
            // backup. Names matching no suffix are ignored.
            for (MediaDirectory md : mediaList) {
                String dirName = md.getDirectoryName();
                if (dirName.endsWith("recording")) {
                    recording += md.getSize();
                } else if (dirName.endsWith("sysdata")) {
                    sysdata += md.getSize();
                } else if (dirName.endsWith("Backup")) {
                    backup += md.getSize();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putLong("recording", recording);
            bundle.putLong("sysdata", sysdata);
            // The backup total goes under the key "/Backup", unlike the two plain keys above, so
            // readers must use that exact key.
            bundle.putLong("/Backup", backup);

            return bundle;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetSpaceDetailsTask", "get space detail exception");
            }
            return null;
        }
    }

    /**
     * Requests name, space and fileCount for all paths at once and turns each success entry into a
     * MediaDirectory. It throws MediaException 99005 for a non-200 HTTP status, a nonzero result
     * code, a null parse result or a missing successList.
     */
    private List<MediaDirectory> getServerDirList(List<String> dirList) throws MediaException,
            NSOperateException {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("GetSpaceDetailsTask", "getServerDirList start.");
        }
        List<MediaDirectory> directories = new ArrayList<>();
        String[] property = new String[]{"name", "space", "fileCount"};
        String[] dirArrs = dirList.toArray(new String[0]);
        NSPResponse rspResponse = NSOperateDbank.dBankGetattr(dirArrs, property);
        if (rspResponse.getStatus() != 200) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetSpaceDetailsTask", "getServerDirList error. http Status="
                        + rspResponse.getStatus());
            }
            throw new MediaException(99005);
        }
        if (rspResponse.getCode() != 0) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetSpaceDetailsTask", "getServerDirList error. nspResult code="
                        + rspResponse.getCode());
            }
            throw new MediaException(99005);
        }

        String jsonStr = rspResponse.getContent();
        Gson gson = new Gson();
        Map<String, ArrayList<Map<String, String>>> resultMap = gson.fromJson(jsonStr,
                new ServerDirListType(this).getType());
        if (resultMap == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetSpaceDetailsTask", "getServerDirList error. resultMap is null");
            }
            throw new MediaException(99005);
        }

        ArrayList<Map<String, String>> failList = resultMap.get("failList");
        ArrayList<Map<String, String>> successList = resultMap.get("successList");
        // Failed paths are only logged; they drop out of the sums instead of failing the whole
        // request.
        if (failList != null && !failList.isEmpty()) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("GetSpaceDetailsTask", "failList is not Empty.");
            }
        }

        if (successList == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetSpaceDetailsTask", "successList is null");
            }
            throw new MediaException(99005);
        }

        for (Map<String, String> successMap : successList) {
            String path = successMap.get("name");
            // Keeps the text after the last separator, so /Netdisk/A/sysdata becomes sysdata;
            // File.separator is "/" on Android.
            String name = path.substring(path.lastIndexOf(File.separator) + 1);
            // A missing or non-numeric space or fileCount throws NumberFormatException, which
            // fetchSpaceDetails catches.
            long size = Long.parseLong(successMap.get("space"));
            long count = Long.parseLong(successMap.get("fileCount"));
            directories.add(new MediaDirectory(name, size, count));
        }

        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("GetSpaceDetailsTask", "getServerDirList end.");
        }

        return directories;
    }
}
