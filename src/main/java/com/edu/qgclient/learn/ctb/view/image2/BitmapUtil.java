/*
 * Loads images at reduced size. Image data is first decoded for bounds only to choose an
 * inSampleSize, then decoded subsampled, then re-encoded as JPEG at falling quality until it fits
 * maxKb and decoded back into a Bitmap. For files, the EXIF orientation is read from the path and
 * the result is rotated upright.
 */
package com.edu.qgclient.learn.ctb.view.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil
{

    public static Bitmap fixOrientation(String imagePath, Bitmap bitmap)
    {
        // getExifRotation returns 0 when the EXIF data cannot be read, so the bitmap is then
        // redrawn without rotation.
        int rotationAngle = getExifRotation(imagePath);
        bitmap = rotateBitmap(bitmap, rotationAngle);
        return bitmap;
    }

    private static int getExifRotation(String imagePath)
    {
        int rotation = 0;
        try
        {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored or other orientations leave the
            // rotation at 0.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation)
    {
        if (bitmap == null)
        {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);

        // For 90 or 270 degrees the new bitmap has width and height swapped; filtering smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * 质量压缩 压缩到图片最大maxKb
     *
     * @param bmp 原图
     * @param maxKb 最大大小(kb)
     * @return 压缩后的图片，内存不足时为null
     */
    public static Bitmap compressToMaxKb(Bitmap bmp, int maxKb)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop's first pass encodes again at 100, then at 90, 80 and so on down to 0; after
        // the pass at 0, quality is -10 and the loop stops even if the data is still too large.
        // Sizes are whole KB by integer division, so 1535 bytes count as 1 KB.
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 循环判断如果压缩后图片是否大于指定kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKb && quality >= 0)
        {
            // 重置baos即清空baos
            baos.reset();
            // 这里按quality%压缩，把压缩后的数据存放到baos中
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 每次都减少10
            quality -= 10;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap newBitmap = null;
        try
        {
            // Decodes the JPEG bytes back into a Bitmap; running out of memory is caught here and
            // leaves the result null.
            newBitmap = BitmapFactory.decodeStream(bais, null, null);
        }
        catch (OutOfMemoryError ignored)
        {
        }
        return newBitmap;
    }

    /**
     * 读取给定byte数组图片
     *
     * @param data 图片数据
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @param maxKb 最大大小(kb)
     * @return 采样并压缩后的图片
     */
    public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight, int maxKb)
    {
        InputStream in = new ByteArrayInputStream(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        options.inJustDecodeBounds = false;

        int sampleSize = 1;
        int heightSize = 1;
        int widthSize = 1;
        int w = options.outWidth;
        int h = options.outHeight;
        // Only the longer side counts: landscape uses the width and portrait uses the height, and
        // a square image keeps 1. Example: 4000x3000 with reqWidth 1000 gives 4.
        if (w > h && w > reqWidth)
        {
            widthSize = options.outWidth / reqWidth;
            sampleSize = widthSize;
        }
        else if (w < h && h > reqHeight)
        {
            heightSize = options.outHeight / reqHeight;
            sampleSize = heightSize;
        }
        // Keeps the sample size at least 1 if the division gives zero or less.
        if (sampleSize <= 0)
        {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;

        in = new ByteArrayInputStream(data);
        // The first decode consumed the earlier stream, so a fresh stream over the same bytes is
        // read here.
        Bitmap sampledBmp = BitmapFactory.decodeStream(in, null, options);
        return compressToMaxKb(sampledBmp, maxKb);
    }

    /***
     * 读取给定文件图片
     * @param picPath 图片路径
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @param maxKb 最大大小(kb)
     * @return 采样、压缩并按方向旋转后的图片，读取失败时为null
     */
    public static Bitmap loadSampledFile(String picPath, int reqWidth, int reqHeight, int maxKb)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        options.inJustDecodeBounds = false;
        // Same rule as decodeSampledBytes; a file that is missing or cannot be decoded leads to a
        // null bitmap below.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Bitmap sampledBmp = BitmapFactory.decodeFile(picPath, options);
        if (sampledBmp == null)
        {
            return null;
        }
        //压缩至指定大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Same quality loop as compressToMaxKb, but without catching running out of memory.
        int quality = 100;
        sampledBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 循环判断如果压缩后图片是否大于指定kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKb && quality >= 0)
        {
            // 重置baos即清空baos
            baos.reset();
            // 这里按quality%压缩，把压缩后的数据存放到baos中
            sampledBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 每次都减少10
            quality -= 10;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The sampled bitmap's pixels are freed once its JPEG bytes are copied. The re-encoded
        // bytes carry no EXIF data, so the orientation is read again from picPath.
        sampledBmp.recycle();
        // 把ByteArrayInputStream数据生成图片
        Bitmap newBitmap = BitmapFactory.decodeStream(bais);
        //照片旋转再处理
        return fixOrientation(picPath, newBitmap);
    }

    /***
     * 计算sampling比例
     * @param options 已读取尺寸的选项
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @return 采样比例，至少为1
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int sampleSize = 1;
        int heightSize = 1;
        int widthSize = 1;
        int w = options.outWidth;
        int h = options.outHeight;
        // Example: portrait 3000x4000 with reqHeight 800 gives 4000 / 800 = 5.
        if (w > h && w > reqWidth)
        {
            widthSize = options.outWidth / reqWidth;
            sampleSize = widthSize;
        }
        else if (w < h && h > reqHeight)
        {
            heightSize = options.outHeight / reqHeight;
            sampleSize = heightSize;
        }
        if (sampleSize <= 0)
        {
            sampleSize = 1;
        }
        return sampleSize;
    }

}
