/*
 * Watches one directory and debounces its file events. Each create, modify, write-close or move
 * records its time through DelayUtil, cancels any pending message 0 on the handler and posts a new
 * one carrying the file name 10 seconds later, so only the last event in a burst reaches the
 * handler. Along the way it sets shared flags in CloudAlbumUtil when the watched directory ends in
 * DCIM/Camera or Pictures/Screenshots, choosing which flag from the type that FileTypeResolver
 * reports.
 */
package com.huawei.android.cg.observer;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.util.DelayUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.Logger;

// checkstyle:off
public class CameraFileObserver extends FileObserver {
    private static final String TAG = CameraFileObserver.class.getSimpleName() + "[v1.3.0]";

    /**
     * The watched directory; event file names are joined to it by plain string concatenation.
     */
    private String path;

    private Handler handler = null;

    private Context context = null;

    // checkstyle:on

    /**
     * @Title: CameraFileObserver
     * @Description:
     * @param path
     * @param handler
     * @param context
     */
    public CameraFileObserver(String path, Handler handler, Context context) {
        super(path, FileObserver.ALL_EVENTS);
        this.path = path;
        this.handler = handler;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.FileObserver#onEvent(int, java.lang.String)
     */
    @Override
    public void onEvent(int event, String path) {
        // Events are matched by exact value, so a mask that carries any other bit along with these
        // falls through to default.
        switch (event) {
        case FileObserver.MODIFY:
        case FileObserver.CLOSE_WRITE:
        case FileObserver.MOVED_FROM:
        case FileObserver.MOVED_TO:
        case FileObserver.CREATE:
            // 用handler通知，如果有消息就remove，跳过这次通知
            DelayUtil.recordEvent(path, System.currentTimeMillis());
            // Dropping the pending message before posting a new delayed one restarts the 10-second
            // wait on every event.
            handler.removeMessages(0);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = path;
            // With no stored directory the flags stay untouched, but the delayed message is still
            // posted.
            if (null != this.path) {
                String cameraPath = this.path + path;
                // 判断新增加的文件类型
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "FileObserver cameraPath is:" + cameraPath + ";fileType is:"
                            + FileTypeResolver.getFileType(cameraPath));
                }

                String sourceRelativePath = null;
                // split drops trailing empty strings, so "/sdcard/DCIM/Camera/" and
                // "/sdcard/DCIM/Camera" both give ["", "sdcard", "DCIM", "Camera"], and the last
                // two parts form "/DCIM/Camera/".
                String[] sourceRelativePaths = this.path.split("/");
                if (sourceRelativePaths.length >= 2) {
                    if (!sourceRelativePaths[sourceRelativePaths.length - 1].isEmpty()) {
                        sourceRelativePath = "/" + sourceRelativePaths[sourceRelativePaths.length - 2] + "/"
                                + sourceRelativePaths[sourceRelativePaths.length - 1] + "/";
                    } else {
                        if (sourceRelativePaths.length > 2) {
                            sourceRelativePath = "/" + sourceRelativePaths[sourceRelativePaths.length - 3] + "/"
                                    + sourceRelativePaths[sourceRelativePaths.length - 2] + "/";
                        }
                    }
                }

                if (null != sourceRelativePath) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "FileObserver sourceRelativePath is:" + sourceRelativePath);
                    }

                    if ("/DCIM/Camera/".equals(sourceRelativePath)) {
                        int fileType = FileTypeResolver.getFileType(cameraPath);
                        // -1 means FileTypeResolver recognised no type and no flag is set; type 4
                        // sets powerLevel and any other type sets uploadState.
                        if (fileType != -1) {
                            if (fileType != 4) {
                                CloudAlbumUtil.uploadState = 1;
                            } else {
                                CloudAlbumUtil.powerLevel = 1;
                            }
                        }
                    } else if ("/Pictures/Screenshots/".equals(sourceRelativePath)) {
                        // In the screenshots directory every matched event sets downloadState,
                        // whatever the file type.
                        CloudAlbumUtil.downloadState = 1;
                    }
                }
            }
            // 延迟发送通知
            handler.sendMessageDelayed(msg, 10000L);
            break;
        default:
            // do nothing
            break;
        }
    }

}
