/*
 * Decodes an image at a quarter of its resolution and passes it through ThumbnailUtils at a target
 * size that keeps the original aspect ratio and fits inside the requested box. The intermediate
 * bitmap is recycled unless it is itself the result. A missing file or a failed decode returns
 * null.
 */
package com.huawei.android.cg.util.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

final class ScaledThumbnailDecoder
{
    // 从本地图片文件中解码图像，该图像的长宽比与原始图片一致，并尽量不超过目标范围
    public static Bitmap decodeScaledThumbnail(String path, int reqWidth, int reqHeight)
    {
        Bitmap srcBmp = null;

        if (new File(path).exists())
        {
            try
            {
                // 读取文件
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 4;
                options.inTempStorage = new byte[512 * 1024];

                srcBmp = BitmapFactory.decodeFile(path, options);

                if (srcBmp != null)
                {
                    // Uses the bounds that decodeFile filled into options, which are the sampled
                    // size.
                    int[] targetSize = getThumbnailSize(options, reqWidth, reqHeight);

                    Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(srcBmp, targetSize[0], targetSize[1], ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                    // extractThumbnail can return its input, and clearing srcBmp stops the finally
                    // block from recycling the bitmap being returned.
                    if (thumbBmp == srcBmp)
                    {
                        srcBmp = null;
                    }

                    return thumbBmp;
                }

                return null;
            }
            finally
            {
                // Otherwise the intermediate bitmap is recycled here, also when an exception
                // leaves the try block.
                if (srcBmp != null && !srcBmp.isRecycled())
                {
                    srcBmp.recycle();
                }
            }
        }

        return null;
    }

    private static int[] getThumbnailSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Multiplying the decoded size by the sample size estimates the full size, for example
        // 1000x750 decoded becomes 4000x3000.
        double beWidth = options.outWidth * options.inSampleSize;
        double beHeight = options.outHeight * options.inSampleSize;

        double beScaleWidth = beWidth / reqWidth;
        double beScaleHeight = beHeight / reqHeight;

        // The larger ratio is used so both sides fit. For 4000x3000 and a 200x200 request, the
        // ratios are 20 and 15, giving 200x150. For a 400x100 request, the ratios are 10 and 30,
        // giving 133x100.
        if (beScaleWidth >= beScaleHeight)
        {
            double scale = beScaleWidth;

            return new int[] {
                (int) Math.round(beWidth / scale),
                (int) Math.round(beHeight / scale)
            };
        }
        else
        {
            double scale = beScaleHeight;

            return new int[] {
                (int) Math.round(beWidth / scale),
                (int) Math.round(beHeight / scale)
            };
        }
    }
}
