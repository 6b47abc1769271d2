/*
 * Writes a thumbnail for a video file after the same source and folder checks used for images. It
 * looks up the video's MediaStore id by path and asks the platform for a stored thumbnail: the
 * micro kind for requests within 96x96, otherwise the mini kind, scaled down when the request is
 * smaller. The bitmap, or null on any failure, goes to BitmapFileWriter and its result is
 * returned.
 */
package com.huawei.android.cg.util.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.huawei.android.cg.imagecache.BitmapFileWriter;
import com.huawei.android.cg.util.AppContextHolder;
import com.huawei.android.cg.util.Logger;

import java.io.File;
import java.io.IOException;

public class VideoThumbnailWriter
{

    private static final String LOG_TAG = VideoThumbnailWriter.class.getSimpleName() + "[v1.3.0]";

    /**
     * Only the row id is needed to fetch a stored thumbnail.
     */
    private static String[] PROJECTION_ID = {
        MediaStore.Files.FileColumns._ID
    };

    /**
     * Matches rows whose data column equals the file path exactly.
     */
    private static String SELECTION_DATA_EQ = MediaStore.Video.Media.DATA + " = ? ";

    /**
     * 生成缩略图
     * @param src 视频路径
     * @param dist 缩略图存放路径
     * @param width 缩略图宽
     * @param height 缩略图高
     * @return
     * 2表示原视频不存在，1表示无法创建存放目录，其余为保存缩略图的结果
     */
    public static int createThumbnailFile(String src, String dist, int width, int height)
    {
        // 原视频不存在时
        File srcFile = new File(src);
        if (!srcFile.exists())
        {
            return 2;
        }

        // 预创建目录和.nomedia文件
        File distDirectory = new File(dist).getParentFile();
        if (distDirectory != null && !distDirectory.exists())
        {
            if (distDirectory.mkdirs())
            {
                File noMediaFile = new File(distDirectory.toString() + "/.nomedia");
                if (!noMediaFile.exists())
                {
                    try
                    {
                        boolean created = noMediaFile.createNewFile();
                        if (!created)
                        {
                            if (Logger.isErrorEnabled())
                            {
                                Logger.error(LOG_TAG, "create .nomedia file error!");
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        if (Logger.isErrorEnabled())
                        {
                            Logger.error(LOG_TAG, "create .nomedia file error!", e);
                        }

                    }
                }
            }
            else
            {
                return 1;
            }
        }

        Bitmap bitmap;
        // Any request with both sides at most 96 becomes exactly 96x96 so that getVideoThumbnail
        // picks the micro kind; for example, 64x80 becomes a 96x96 micro thumbnail.
        if (width <= 96 && height <= 96)
        {
            bitmap = getVideoThumbnail(src, 96, 96);
        }
        else
        {
            bitmap = getVideoThumbnail(src, width, height);
        }

        return BitmapFileWriter.saveBitmap(bitmap, dist);
    }
    
    /**
     * 获取视频缩略图
     * @return
     * 如果成功返回缩略图Bitmap，如果失败返回null
     */
    private static Bitmap getVideoThumbnail(String filePath, int width, int height)
    {
        Bitmap bitmap = null;
        Cursor cursor = null;
        
        // The lookup needs an application context from the holder, and without one the method
        // returns null.
        Context context = AppContextHolder.getContext();
        if (context == null)
        {
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getVideoMicroThumbnail () Context is null ,can not create video thumb!");
            }
            
            return bitmap;
        }
        
        ContentResolver cr = context.getContentResolver();

        try
        {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_ID,
                    SELECTION_DATA_EQ, new String[]
                    {
                        filePath
                    }, null);

            if (cursor != null && cursor.getCount() != 0)
            {
                // Stays 0 if the cursor cannot move to its first row.
                int id = 0;

                if (cursor.moveToFirst())
                {
                    final int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    // When several rows share the path, the loop leaves the id of the last row.
                    do
                    {
                        id = cursor.getInt(columnIndex);
                    } while (cursor.moveToNext());

                }

                // 96x96请求MICRO_KIND，其余先请求MINI_KIND(512 * 384)，再按需缩放
                if (width == 96 && height == 96)
                {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }
                else
                {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);

                    // Scaling happens only when both sides are smaller. A 300x200 request is cut
                    // from the mini bitmap, which is then recycled, while a 600x200 request keeps
                    // the mini bitmap as returned.
                    if (width < 512 && height < 384 && bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is logged, and the bitmap keeps whatever value it had been given
            // before the failure.
            if (Logger.isErrorEnabled())
            {
                Logger.error(LOG_TAG, "getVideoMicroThumbnail()", e);
            }
        }
        finally
        {
            // The cursor is closed on every path that opened it, including after an exception.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return bitmap;
    }

}
