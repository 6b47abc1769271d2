/*
 * Cancels automatic uploads of one upload type on a separate thread. It first drops matching tasks
 * still waiting in RequestExecutor's callable list, then aborts and cancels matching tasks in its
 * executing list. A task matches when its FileInfo has a non-null upload type and an album ID
 * starting with "default-album-", and either the requested type is "0", which matches every such
 * task, or the two types are equal. Any exception ends the whole pass and is only logged.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.cloud.file.AbsUploadHelper;

import java.util.Map;
import java.util.Vector;

final class CancelUploadThread extends Thread {
    /**
     * Upload type to cancel; "0" selects every default-album task that has any upload type.
     */
    private final String fileUploadType;

    CancelUploadThread(String fileUploadType) {
        this.fileUploadType = fileUploadType;
    }

    @Override
    public final void run() {
        try {
            Vector<Map<String, Object>> callableList = RequestExecutor.getInstance().getCallableList();
            if (callableList != null && callableList.size() > 0) {
                for (int i = 0; i < callableList.size(); i++) {
                    Map map = (Map) callableList.get(i);
                    BaseCallable baseCallable = (BaseCallable) map.get("FIXED_BASECALLABLE_KEY");
                    if (baseCallable != null) {
                        // Each queued callable's parameter is cast to FileInfo; any other type
                        // throws ClassCastException, which ends the pass through the catch below.
                        FileInfo fileParamInfo = (FileInfo) baseCallable.getCallParam();
                        if (fileParamInfo.getFileUploadType() != null && fileParamInfo.getAlbumID().startsWith("default-album-")) {
                            if ("0".equals(this.fileUploadType)) {
                                callableList.remove(map);
                                // Removal shifts later entries down by one, so stepping back keeps
                                // the next entry from being skipped; e.g. removing index 2 moves
                                // index 3 into slot 2, which is then checked again.
                                i--;
                            } else if (fileParamInfo.getFileUploadType().equals(this.fileUploadType)) {
                                callableList.remove(map);
                                i--;
                            }
                        }
                    }
                }
            }
            // Executing tasks stay in their list and are stopped in place: the upload helper is
            // aborted when set, then the callable is cancelled.
            Vector<Map<String, Object>> callableExecList = RequestExecutor.getInstance().getCallableExecList();
            if (callableExecList != null) {
                for (int i = 0; i < callableExecList.size(); i++) {
                    Object callableKey = ((Map) callableExecList.get(i)).get("FIXED_BASECALLABLE_KEY");
                    if (!(callableKey == null || ((BaseCallable) callableKey) == null)) {
                        AbsUploadHelper presenter;
                        FileInfo fileInfo = (FileInfo) ((BaseCallable) callableKey).getCallParam();
                        // Every executing task is logged, whether or not it matches.
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TransferTaskManager.TAG, "cancelUploadTask type:" + fileInfo.getFileType() + ";fileName:" + fileInfo.getFileName());
                        }
                        if (fileInfo.getFileUploadType() != null && fileInfo.getAlbumID().startsWith("default-album-")) {
                            if ("0".equals(this.fileUploadType)) {
                                presenter = fileInfo.getAbsUploadHelper();
                                if (presenter != null) {
                                    presenter.abort();
                                }
                                ((BaseCallable) callableKey).cancel();
                            } else if (fileInfo.getFileUploadType().equals(this.fileUploadType)) {
                                presenter = fileInfo.getAbsUploadHelper();
                                if (presenter != null) {
                                    presenter.abort();
                                }
                                ((BaseCallable) callableKey).cancel();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TransferTaskManager.TAG, e.getMessage(), e);
            }
        }
    }
}
