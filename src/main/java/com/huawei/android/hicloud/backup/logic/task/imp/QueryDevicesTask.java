/*
 * Lists the account's backup devices from CBS, keeps those that still hold cloud data, and returns
 * them as parallel arrays in a Bundle. beforeWorkStart reads the size flag. doWork then fetches
 * the device list, and filterNoData prunes it with getDeivceDbankSpace. That helper sums each
 * device's Netdisk usage into deviceSizeMap and sizeDeviceList, which are task fields shared by
 * those two calls. generateOutput lists /Netdisk once more to attach a backup time to each
 * returned device, keyed by device id.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSResult;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@CBServiceTask(taskType = 55000004, priority = 90)
public class QueryDevicesTask extends HandlerTask<List<Device>> {
    private static final String TAG = "QueryDevicesTask";

    /**
     * When true, doWork returns only devices whose Netdisk space summed above zero, dropping
     * devices kept solely because CBS reports call or SMS backups.
     */
    private boolean bGetSizeNeed = false;

    private boolean isHaveHistoryData = false;

    /**
     * Filled by getDeivceDbankSpace with the same Device objects as deviceSizeMap, in HashMap
     * iteration order rather than CBS order.
     */
    private List<Device> sizeDeviceList = new ArrayList<>();

    /**
     * Keyed by device directory; the first Device seen for a directory holds the running space
     * total for every later match.
     */
    private Map<String, Device> deviceSizeMap = new HashMap<>();

    private long otherDeviceSpace = 0L;

    @Override
    protected void beforeWorkStart() {
        Object objFilter = mRequest.getParams().get("FilterSizeNeed");
        // An absent parameter means false; a non-Boolean value fails the cast with
        // ClassCastException.
        bGetSizeNeed = objFilter == null ? false : (Boolean)objFilter;
    }

    @Override
    protected List<Device> doWork() throws NSOperateException, IOException, JSONException {
        // filterNoData removes entries from the list CBS returned and hands back that same list; a
        // null list passes through unchanged.
        List<Device> results = filterNoData(getCBSDeviceList(mContext));
        if(bGetSizeNeed){
            results = sizeDeviceList;
        }
        return results;
    }

    @Override
    protected Bundle generateOutput(List<Device> result) {
        Bundle out = new Bundle();
        if (result != null) {
            int count = result.size();
            // Every array is indexed by the device's position in result; pathTypes is never
            // written, so it carries zeros.
            String[] imeis = new String[count];
            String[] terminalTypes = new String[count];
            String[] aliasNames = new String[count];
            String[] deviceDirs = new String[count];
            long[] dSizes = new long[count];
            int[] pathTypes = new int[count];

            Map<String, String> listMap = new HashMap<>();
            try{
                // Failure of this listing is only logged, leaving listMap empty, in which case no
                // per-device backup times are added to the Bundle; a null child list also lands in
                // the catch as a NullPointerException.
                NSResult listNS = NSOperateDbank.lsdir("/Netdisk",new String[]{"backuptime"},2,1);
                FileMap[] files = listNS.getChildList();
                for(FileMap file : files){
                    listMap.put((String) file.get("name"), (String) file.get("backuptime"));
                }
            }catch (Exception e){
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "generateOutput, lsdir exception: " + e.toString());
                }
            }

            for (int i = 0; i < count; i++) {
                Device device = result.get(i);
                imeis[i] = device.getDeviceId();
                terminalTypes[i] = device.getTerminalType();
                aliasNames[i] = device.getAliasName();
                deviceDirs[i] = BackupLogicUtils.getDeviceDirectory(mContext, device.getDeviceId());
                dSizes[i] = device.getSpace();
                // Each time goes into the Bundle under the device id itself; a directory missing
                // from the listing gets 0, e.g. "dirB" not listed puts (idB, 0).
                if(listMap.isEmpty() == false) {
                    String time = listMap.get(deviceDirs[i]);
                    if(time == null){
                        time = "0";
                    }
                    long timeL = Long.valueOf(time);
                    out.putLong(device.getDeviceId(), timeL);
                }
            }

            out.putStringArray("imeis", imeis);
            out.putStringArray("terminalType", terminalTypes);
            out.putStringArray("aliasName", aliasNames);
            out.putStringArray("deviceDirs", deviceDirs);
            out.putLongArray("deviceSizes", dSizes);
            out.putIntArray("pathType", pathTypes);
        }
        out.putBoolean("ishashistorydata", isHaveHistoryData);
        out.putLong("otherdevicespace", otherDeviceSpace);
        return out;
    }

    /**
     * Deserializes the CBS queryDevice JSON with Gson through the type token; IO and JSON errors
     * propagate and fail the task.
     */
    private List<Device> getCBSDeviceList(Context context) throws IOException, JSONException {
        CBS cbs = CBS.getInstance(context);
        JSONObject json = cbs.queryDevice();
        QueryDeviceRsp queryDeviceRsp = new Gson().fromJson(json.toString(),
                new QueryDevicesTypeToken(this).getType());
        return queryDeviceRsp.getDeviceList();
    }

    /**
     * Keeps a device if its directory had positive Netdisk space or CBS reports a call/SMS backup
     * for it, otherwise removes it in place through the iterator.
     */
    private List<Device> filterNoData(List<Device> devices) throws NSOperateException, IOException, JSONException {
        if (devices == null || devices.isEmpty()) return devices;
        Set<String> dbankExistsDevices = new HashSet<String>();
        List<Device> finalDevices = new ArrayList<Device>();
        finalDevices.addAll(devices);
        List<Device> devicesDbankSpace = getDeivceDbankSpace(devices);

        // dbank
        for (Device device : devicesDbankSpace) {
            dbankExistsDevices.add(BackupLogicUtils.getDeviceDirectory(mContext, device.getDeviceId()));
        }

        // cbs
        Iterator<Device> deviceIterator = devices.iterator();
        CBS cbs = CBS.getInstance(mContext);
        while (deviceIterator.hasNext()) {
            Device device = deviceIterator.next();
            String deviceDirectory = BackupLogicUtils.getDeviceDirectory(mContext, device.getDeviceId());
            // The && short-circuits, so CBS is asked about call/SMS backups only for devices with
            // no Netdisk data.
            if (!dbankExistsDevices.contains(deviceDirectory) && !cbs.hasBackupedCallSms(device.getDeviceId())) {
                deviceIterator.remove();
            }
        }

        return devices;
    }

    /**
     * Builds four paths per device (notepad db, notepad resources zip, video, recording) and
     * fetches them in one getDirFileInfo batch, then credits each successful entry to every device
     * whose directory occurs in the entry's name.
     */
    private List<Device> getDeivceDbankSpace(List<Device> devices) throws NSOperateException {
        List<Device> allDbankDevices = new ArrayList<Device>();
        List<String> paths = new ArrayList<String>();

        for (Device device : devices) {
            String imei = device.getDeviceId();
            String deviceDir = BackupLogicUtils.getDeviceDirectory(mContext, imei);
            paths.add("/Netdisk" + File.separator + deviceDir + File.separator + "sysdata/notepad.db");
            paths.add("/Netdisk" + File.separator + deviceDir + File.separator + "sysdata/notepadRes.zip");
            paths.add("/Netdisk" + File.separator + deviceDir + File.separator + "media/video");
            paths.add("/Netdisk" + File.separator + deviceDir + File.separator + "media/recording");
        }

        NSResult getDirResult = NSOperateDbank.getDirFileInfo(paths.toArray(new String[paths.size()]),
                new String[]{"source", "space", "IMEI", "size"});
        if (getDirResult != null) {
            FileMap[] successList = getDirResult.getSuccessList();
            for (Device device : devices) {
                String imei = device.getDeviceId();
                String deviceDir = BackupLogicUtils.getDeviceDirectory(mContext, imei);
                for (FileMap theFile : successList) {
                    // Missing attributes count as 0; e.g. space "500" with size null gives space
                    // 500.
                    long fileSpace = 0;
                    long notepadSpace = 0;
                    if(theFile.getSpace() != null){
                        fileSpace = Long.valueOf(theFile.getSpace());
                    }
                    if(theFile.getSize() != null){
                        notepadSpace = Long.valueOf(theFile.getSize());
                    }
                    long space = fileSpace + notepadSpace;
                    String dirInDbank = (String) theFile.get("name");
                    // All four paths of a device add up: notepad.db size 20 plus video space 500
                    // adds 520 to that device.
                    if (isDbankDirImei(deviceDir, dirInDbank) && space > 0) {
                        boolean isHave = false;
                        // If the directory is already mapped, the stored Device absorbs the space;
                        // otherwise this device's existing CBS space plus the new amount becomes
                        // its total, and the device is stored.
                        Iterator<Map.Entry<String, Device>> iterator = deviceSizeMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Device> next = iterator.next();
                            if (next.getKey().equals(deviceDir)) {
                                long fileSpaceonly = next.getValue().getSpace() + space;
                                next.getValue().setSpace(fileSpaceonly);
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {
                            device.setSpace(device.getSpace() + space);
                            deviceSizeMap.put(deviceDir, device);
                        }
                    }
                }

            }
        }
        // Copies the map into both the returned list and sizeDeviceList, so the two hold identical
        // Device objects.
        Iterator<Map.Entry<String, Device>> iterator = deviceSizeMap.entrySet()
                .iterator();
        Map.Entry<String,Device> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            allDbankDevices.add(entry.getValue());
            sizeDeviceList.add(entry.getValue());
        }
        return allDbankDevices;
    }

    private boolean isDbankDirImei(String deviceDir, String dirInDbank) {
        // Requires the directory to appear after the first character of the name: for deviceDir
        // "abc", "/Netdisk/abc/media/video" gives index 9 and matches, while a name starting with
        // "abc" gives 0 and does not; a null name never matches.
        return dirInDbank != null && dirInDbank.indexOf(deviceDir) > 0;
    }
}
