/*
 * Builds a thumbnail for a large image file by decoding it at a quarter of its size, scaling the
 * result to fit inside the requested box and freeing the intermediate bitmap.
 */
package com.huawei.android.cg.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

final class SampledThumbnail {
    /**
     * Returns null when the file does not exist or cannot be decoded. After decoding, outWidth and
     * outHeight hold the sampled size, so multiplying by inSampleSize recovers the original size.
     * The larger of the two ratios is used so both sides fit: a 4000 by 3000 image decodes to 1000
     * by 750, and for a 400 by 400 box the ratios are 10 and 7.5, so 10 wins and the target is 400
     * by 300. The final argument 2 tells ThumbnailUtils to recycle the input bitmap.
     */
    public static Bitmap createSampledThumbnail(String sourcePath, int width, int height) {
        Bitmap bitmap = null;
        if (new File(sourcePath).exists()) {
            Bitmap decoded = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 4;
                // Gives the decoder a 512 KiB scratch buffer.
                options.inTempStorage = new byte[524288];
                decoded = BitmapFactory.decodeFile(sourcePath, options);
                if (decoded != null) {
                    int[] outWidthAndHeight = new int[]{options.outWidth, options.outHeight};
                    // Fit the original dimensions into the requested box, keeping the aspect ratio
                    double roundWidth = ((double) (options.inSampleSize * options.outWidth)) / ((double) width);
                    double roundHeight = ((double) (options.inSampleSize * options.outHeight)) / ((double) height);
                    if (roundWidth < roundHeight) {
                        roundWidth = roundHeight;
                    }
                    outWidthAndHeight[0] = (int) Math.round(((double) (options.inSampleSize * options.outWidth)) / roundWidth);
                    outWidthAndHeight[1] = (int) Math.round(((double) (options.inSampleSize * options.outHeight)) / roundWidth);
                    bitmap = ThumbnailUtils.extractThumbnail(decoded, outWidthAndHeight[0], outWidthAndHeight[1], 2);
                    return bitmap;
                }
            } finally {
                // Frees the decoded pixels if no thumbnail step recycled or returned them, also
                // when an exception escapes.
                if (decoded != null && decoded != bitmap && !decoded.isRecycled()) {
                    decoded.recycle();
                }
            }
        }
        return bitmap;
    }
}
