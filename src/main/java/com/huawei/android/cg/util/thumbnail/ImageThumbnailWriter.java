/*
 * Writes a thumbnail of an image file to a destination path. It checks that the source exists and
 * creates the destination folder with a .nomedia marker. It then compares the requested size with
 * the image bounds and chooses a platform micro thumbnail, a scaled decode or a quarter-resolution
 * decode. Finally it applies the EXIF rotation and returns the save result from BitmapFileWriter.
 */
package com.huawei.android.cg.util.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.huawei.android.cg.imagecache.BitmapFileWriter;
import com.huawei.android.cg.util.Logger;

import java.io.File;
import java.io.IOException;

public class ImageThumbnailWriter
{

    private static final String LOG_TAG = ImageThumbnailWriter.class.getSimpleName() + "[v1.3.0]";

    /**
     * 生成缩略图
     * @param src 图片路径
     * @param dist 缩略图存放路径
     * @param width 缩略图宽
     * @param height 缩略图高
     * @return
     * 2表示原图不存在，1表示无法创建存放目录，其余为保存缩略图的结果
     */
    public static int createThumbnailFile(String src, String dist, int width, int height)
    {
        // 原图不存在时
        File srcFile = new File(src);
        if (!srcFile.exists())
        {
            return 2;
        }

        // 预创建目录和.nomedia文件
        File distDirectory = new File(dist).getParentFile();

        // Only a folder created here gets a .nomedia file, which tells the Android media scanner
        // to skip the thumbnails; an existing folder is left as it is.
        if (distDirectory != null && !distDirectory.exists())
        {
            if (distDirectory.mkdirs())
            {
                File noMediaFile = new File(distDirectory.toString() + "/.nomedia");
                if (!noMediaFile.exists())
                {
                    try
                    {
                        // A failure to create the marker is only logged, and thumbnail creation
                        // goes on.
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
                // A folder that cannot be created stops the method before any decoding.
                return 1;
            }

        }

        // 请求尺寸不小于原图尺寸时按原图解码（采样率4），否则生成缩略图
        Bitmap bitmap;

        // An unreadable header leaves {0, 0}, so with positive sizes the else branch decodes the
        // whole file at quarter size.
        int[] imageSize = getImageSize(src);

        // For a 4000x3000 image, a 200x150 request is smaller and goes to the thumbnail path,
        // while a 5000x4000 request decodes the file directly.
        if (width < imageSize[0] || height < imageSize[1])
        {
            // Both sides must be at most 96 for the MediaStore micro thumbnail; a 96x200 request
            // goes to the scaled decoder instead.
            if (width <= 96 && height <= 96)
            {
                bitmap = ThumbnailUtils.createImageThumbnail(src, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
            else
            {
                bitmap = ScaledThumbnailDecoder.decodeScaledThumbnail(src, width, height);
            }
        }
        else
        {
            // 读取文件
            BitmapFactory.Options options = new BitmapFactory.Options();

            File file = new File(src);

            if (file.exists())
            {
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A sample size of 4 decodes a quarter of each dimension, for example 2000x1500 to
                // 500x375, even though the request is at least the image size.
                options.inSampleSize = 4;
                // A 512 KB scratch buffer used by the decoder.
                options.inTempStorage = new byte[512 * 1024];

                bitmap = BitmapFactory.decodeFile(src, options);
            }
            else
            {
                bitmap = null;
            }
        }

        // 考虑到旋转角度
        bitmap = rotateByExif(bitmap, src);

        return BitmapFileWriter.saveBitmap(bitmap, dist);
    }

    /**
     * 根据exif信息旋转图片
     */
    private static Bitmap rotateByExif(Bitmap bitmap, String picPath)
    {
        Bitmap bmp = null;
        
        // A null or recycled bitmap makes this return null.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bmp = bitmap;

            try
            {
                ExifInterface exif = new ExifInterface(picPath);
                // A missing orientation tag reads as ORIENTATION_UNDEFINED.
                int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                if (angle != ExifInterface.ORIENTATION_NORMAL) // 根据旋转角旋转图片
                {
                    Matrix matrix = new Matrix();

                    // Only the three rotation values set an angle; any other orientation leaves
                    // the matrix as identity.
                    switch (angle)
                    {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270f);
                            break;
                        default:
                            break;
                    }

                    // Filtering smooths the rotated pixels; the input bitmap is not recycled here.
                    bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    return bmp;
                }
            }
            catch (IOException e)
            {
                if (Logger.isErrorEnabled())
                {
                    Logger.error(LOG_TAG, "rotateBitmapForJPG", e);
                }
            }
        }

        return bmp;
    }

    // 获取JPG、PNG文件的宽度和高度（像素）
    private static int[] getImageSize(String path)
    {
        // Holds {width, height} and stays zero-filled unless the bounds are read.
        int[] result = new int[2];

        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // outWidth stays non-positive when the file cannot be decoded, which leaves the zeros
            // in place.
            if (options.outWidth > 0)
            {
                result[0] = options.outWidth;
                result[1] = options.outHeight;
            }
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.error(LOG_TAG, "getWidthAndHeight()", e);
            }
        }
        return result;
    }

    private ImageThumbnailWriter()
    {
    }

}
