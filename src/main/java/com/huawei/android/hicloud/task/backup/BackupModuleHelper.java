/*
 * Backs up one module's records, with extra handling when the module is "notepad", and uploads
 * them to the server. onPreBackup stores a provisional return code and reads the merge flag into
 * mergePending, which doBackup then reads. doBackup may first run a merge restore, then write the
 * module's records into a local store through backupRawAllSysSet and upload the resulting files
 * through uploadFile. onBackupResult persists the outcome in prefs, which doBackup also reads and
 * writes to track a failed merge across runs.
 */
package com.huawei.android.hicloud.task.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupProgress;
import com.huawei.android.hicloud.backup.logic.BaseBackupTask;
import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSUploader;
import com.huawei.android.hicloud.backup.store.RecordStore;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.AccountInfo2;
import com.huawei.android.hicloud.util.AppInitUtil;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.FileUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.File;
import java.util.Locale;

@CBServiceTask(requestId=55000016,responseId=66000016)
public class BackupModuleHelper extends ModuleBackupTask {
	/**
	 * Set by onPreBackup from config; doBackup treats it like the persisted merge-failure flag, so
	 * either one triggers the merge step.
	 */
	private boolean mergePending = false;

	@Override
	protected final void onPreBackup() {
		// Commits code 4 before backup starts, so a reader of prefs sees 4 until onBackupResult
		// overwrites it.
		SharedPreferences.Editor er = this.prefs.edit();
		er.putInt("notepad_retcode", 4);
		er.commit();
		Object mergeFlag = ConfigManager.getInstance().get("isNotepadMerge");
		mergePending = mergeFlag == null ? false : ((Boolean) mergeFlag).booleanValue();
	}

	@Override
	protected final void onBackupResult(int retCode, int successNum, boolean all) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Clears the previous run's flag first; it is set again below only when all is true.
		if (this.prefs.getBoolean("notepadnotAllSucess", false)) {
			editor.remove("notepadnotAllSucess");
			editor.commit();
		}
		// The timestamp moves only on code 1 or any success, e.g. code -1 with successNum 2 still
		// records the time; the code is stored in both branches.
		if (retCode == 1 || successNum > 0) {
			editor.putString("notepad_time", String.valueOf(System.currentTimeMillis()));
			editor.putInt("notepad_retcode", retCode);
			editor.commit();
		} else {
		    editor.putInt("notepad_retcode", retCode);
            editor.commit();
		}
		if (all) {
            editor.putBoolean("notepadnotAllSucess", true);
            editor.commit();
        }
	}

	@Override
	protected final ModuleBackupRst doBackup() {
		int uploadFileResult;
		ModuleBackupRst result = new ModuleBackupRst();
		result.setRetCode(0);
		result.setSystemData(true);
		// Persisted flag set when a merge ends with -1, so the merge is retried on the next backup
		// even when the config flag is off.
		boolean merge = this.prefs.getBoolean("notepadnotepadMergeNotSuccess",
				false);
		if (mergePending || merge) {
			AppInitUtil.cleanModuleFiles(this.backupPath, "notepad");
			ModuleRestoreRst rz = new ModuleRestoreRst();

			String userId = BackupUtils.getUserId(this.context);
			// uploadFileResult becomes 1 only when the environment check passes, the fresh backup
			// path exists and its directory is prepared; backupPath is replaced by this call's
			// value.
			if (AppInitUtil.checkEnvironment(this.context, this.callback)) {
				this.backupPath = AppInitUtil.getBackupPath();
				if (this.backupPath == null || !new File(this.backupPath).exists()) {
					uploadFileResult = 0;
				} else if (AppInitUtil.prepareDirectory(this.backupPath, this.callback)) {
					uploadFileResult = 1;
				} else {
					uploadFileResult = 0;
				}
			} else {
				uploadFileResult = 0;
			}
			// Leaving this block early skips the cleanup at its end
			mergeNotepad: {
				if (uploadFileResult != 0 && userId != null) {
					// Stays -1 when checkMerge returns anything other than 0 or 1.
					rz.setRetCode(-1);
					rz.setModuleName(this.moduleName);
					int retCode = this.mediaHelper.checkMerge(this.context,
							AppInitUtil.getUserPath(this.context, userId), this.callback);
					if (retCode == 1) {
					    // State 3 with a stop request yields 3, and state -1 yields -1; both
					    // report code 1018 and break, so the cleanup below is skipped.
					    if(CloudStatus.getState() == 3){
	                        boolean networkCheck  = shouldStop();
	                        if (networkCheck) {
	                            rz.setRetCode(3);
	                            BackupUtils.sendResult(this.callback, 1018, 0, 0, rz);
	                            break mergeNotepad;
	                        }
					    }else if(CloudStatus.getState() == -1){
					        rz.setRetCode(-1);
					        BackupUtils.sendResult(this.callback, 1018, 0, 0, rz);
					        break mergeNotepad;
					    }
					    AppInitUtil.getUserPath(this.context, userId);
					    rz = new ModuleRestoreRst();
					    BaseBackupTask notepadTask = BackupUtils.getBackupTask("notepad");
					    if (notepadTask != null) {
					        RecordStore store = AppInitUtil.openRecordStore(AppInitUtil.getBackupPath(), "notepad", "storHandlerForData", this.callback);
					        if (store != null) {
					            rz = notepadTask.restore(this.context, store, this.callback, -1L);
					            if (store != null) {
					                store.clear();
					            }
					            // A restore code of 5 becomes -1; any other becomes 0, with
					            // totalNum taken from successNum (e.g. 7 gives 7) or -1 when
					            // successNum is negative.
					            if (rz.getRetCode() != 5) {
					                if (rz.getSuccessNum() > -1L) {
					                    rz.setTotalNum(rz.getSuccessNum());
					                    rz.setRetCode(0);
					                } else {
					                    rz.setTotalNum(-1);
					                    rz.setRetCode(0);
					                }
					            } else {
					                rz.setRetCode(-1);
					            }
					        }
					    }
					} else if (retCode == 0) {
						rz.setRetCode(0);
					}
					// A -1 here marks the merge as failed in prefs so a later backup repeats it.
					if (rz.getRetCode() == -1) {
						SharedPreferences.Editor editor = this.prefs.edit();
						editor.putBoolean("notepadnotepadMergeNotSuccess", true);
						editor.commit();
					}
					rz.setModuleName("notepad");
					BackupUtils.sendResult(this.callback, 1018, 0, 0, rz);
				}
				AppInitUtil.cleanModuleFiles(this.backupPath, "notepad");
			}
			// A merge ending in -1 or 3 ends doBackup without backing up; any other code clears
			// the failure flag and the normal backup continues.
			if (rz.getRetCode() == -1) {
				result.setRetCode(-1);
				return result;
			} else if (rz.getRetCode() == 3) {
				result.setRetCode(3);
				return result;
			} else {
				SharedPreferences.Editor editor = this.prefs.edit();
				editor.putBoolean("notepadnotepadMergeNotSuccess", false);
				editor.commit();
			}
		}
		int progress;
		String serverRPath = "/Netdisk" + File.separator + AppInitUtil.getDeviceFolder(this.context);
		// State -1 fails the backup at once with -1, without collecting records.
		if (CloudStatus.getState() != -1) {
		    boolean networkCheck  = shouldStop();
			if (networkCheck) {
				result.setRetCode(3);
			} else {
				// backupRawAllSysSet may set code 3 or -1 on result and still return progress; the
				// branches below can replace that code.
				BackupProgress pg = backupRawAllSysSet(this.callback, this.moduleName, result);
				if (pg == null) {
					result.setRetCode(-1);
				} else {
					progress = pg.getCount();
					BackupUtils.sendProgress(this.callback, BackupUtils.buildProgress(progress, this.moduleName, true));
					result.setTotalNum(progress);
					// Zero records gives code 1 and nothing is uploaded.
					if (progress == 0) {
						result.setRetCode(1);
					} else {
						// uploadFile sets -2 when the uploader throws and -1 when upload returns
						// false, and otherwise leaves result unchanged, including when the file
						// does not exist.
						result = uploadFile(progress, this.backupPath + File.separator + this.moduleName + ".db", serverRPath, this.moduleName + ".db", result, this.moduleName);
						if (result.getRetCode() != -2) {
							// The resource zip is sent only for the "notepad" module and only if
							// the database upload did not end in -1.
							if (this.moduleName.equals("notepad") && result.getRetCode() != -1) {
								result = uploadFile(progress, this.backupPath + File.separator + "notepadRes.zip", serverRPath, "notepadRes.zip", result, this.moduleName);
							}
							if (result.getRetCode() != -2 && result.getRetCode() != -1) {
							    // successNum is set to the record count even when a stop request
							    // turns the code into 3, or state -1 turns it into -1.
							    if (CloudStatus.getState() != -1) {
		                            if (shouldStop()) {
		                                result.setSuccessNum(pg.getCount());
		                                result.setRetCode(3);
		                            } else {
		                                result.setRetCode(0);
		                                result.setSuccessNum(pg.getCount());
		                            }
		                        }else{
                                    result.setSuccessNum(pg.getCount());
		                            result.setRetCode(-1);
		                        }
							}
						}
					}
				}
			}
		} else {
			result.setRetCode(-1);
		}
		return result;
	}

    /**
     * Returns the progress of writing the module's records into a "storHandlerForData" store under
     * backupPath, or null when directory preparation, the stop check, state -1, a missing task or
     * store, or an exception ends it first.
     */
    private BackupProgress backupRawAllSysSet(Handler.Callback cb, String module, ModuleBackupRst result) {
        BackupProgress pg = null;
        if (AppInitUtil.prepareDirectory(this.backupPath, cb)) {
            try {
                Context context = this.context;
                String pPath = this.backupPath;
                if (!shouldStop()){
                    if (CloudStatus.getState() != -1) {
                        BaseBackupTask bqt = BackupUtils.getBackupTask(module);
                        if (bqt != null) {
                            RecordStore ndh = AppInitUtil.openRecordStore(pPath, module, "storHandlerForData");
                            if (ndh != null) {
                                BackupProgress current = bqt.backup(context, ndh, this.callback, module);
                                // The store is released only when nothing was written (count and
                                // size both at most zero); it is cleared in every case.
                                if (current.getCount() <= 0 && current.getSize() <= 0L) {
                                    ndh.release();
                                }
                                ndh.clear();
                                pg = current;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("BackupNotepadTask", "backupRawAllSysSet key=" + module, e);
                }
            }
            // Checked again after the work, and only when the directory was prepared, so a stop or
            // lost state still reaches result.
            if (CloudStatus.getState() != -1) {
                boolean networkCheck  = shouldStop();
                if (networkCheck) {
                    result.setRetCode(3);
                }
            }else{
                result.setRetCode(-1);
            }
        }
        return pg;
    }
	
	/**
	 * Builds a RemoteFile for filePath and uploads it under serverPath plus "/sysdata"; it returns
	 * the same result object, whose code it changes only on failure.
	 */
	private ModuleBackupRst uploadFile(int num, String filePath, String serverPath, String fileName, ModuleBackupRst result, String moduleName) {
        NSUploader Uploader = new NSUploader();
        Uploader.setCallback(this.callback);
        RemoteFile rfile = new RemoteFile();
        rfile.setDblen(num);
        File file = new File(filePath);
        if (file.exists()) {
            // The MD5 is stored lowercased with Locale.US on the remote file but unchanged on
            // AccountInfo2, and neither is set when getMd5 returns null.
            String fileMD5 = FileUtil.getMd5(file.getAbsolutePath());
            rfile.setFile(file);
            rfile.setSize(file.length());
            rfile.setLocalPath(this.backupPath);
            rfile.setServerAbPath(new StringBuilder(String.valueOf(serverPath)).append(File.separator).append("sysdata").toString());
            rfile.setName(fileName);
            rfile.setType(moduleName);
            AccountInfo2.getInstance().setFileSize(String.valueOf(rfile.getSize()));
            if (fileMD5 != null) {
                rfile.setMd5(fileMD5.toLowerCase(Locale.US));
                AccountInfo2.getInstance().setFileMd5(fileMD5);
            }
            try {
                // A true return leaves result as it was; only false reaches the -1 below.
                if (Uploader.upload(rfile, 2)) {
                    return result;
                }
            } catch (NSOperateException e2) {
                result.setRetCode(-2);
                return result;
            }
            result.setRetCode(-1);
        }
        return result;
    }

	@Override
	public final void onFinish(boolean clearMergeConfig) {
		// mediaHelper's state is reset only after the base class finishes.
		super.onFinish(clearMergeConfig);
		this.mediaHelper.getState().reset();
	}
}
