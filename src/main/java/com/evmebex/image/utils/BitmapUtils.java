/*
 * Bitmap helpers that decode, resize, crop, rotate, re-encode and save images on Android. Most
 * decoders first read only the bounds into BitmapFactory.Options, then decode again with a sample
 * size that calculateInSampleSize derives from those bounds and a target size. compressImage ties
 * the pieces together: it copies small files as they are; otherwise it decodes with sampling,
 * applies the EXIF rotation and writes the result through saveBitmap. saveBitmap, compressToBytes
 * and compressToBitmap recycle the bitmap they are given, so callers must not use it afterwards.
 */
package com.evmebex.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evmebex.android.lib.utils.FileType;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes at full resolution because the sample size is fixed at 1; BitmapFactory returns null
     * when the file cannot be decoded.
     */
    public static Bitmap loadBitmapFromPath(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path,options);
    }


    /**
     * Writes the bitmap as PNG to path and returns whether compress succeeded; a null or already
     * recycled bitmap returns false at once. The bitmap is recycled in finally whether or not the
     * write worked, so the caller gives up ownership.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality){
        boolean result = false;
        BufferedOutputStream bos = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try {
            File file = new File(path);
            //如果文件已存在则删除
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            result = bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            if (bos != null) {
                try {
                    // Flushing happens only after compress has finished writing into the buffer,
                    // so recycling the bitmap just above does not cut the output short.
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }


    /**
     * 对图片进行压缩处理
     *
     * @param sourcePath 源图片路径
     * @param targetPath 转换后图片路径
     * @param width      宽度
     * @param height     高度
     */
    public static boolean compressImage(String sourcePath, String targetPath, int width, int height) {
        // Returns true when the file is copied or re-encoded, and false when an exception is thrown
        // during decoding.
        boolean result = false;
        // Empty paths or a missing source file return false without touching the target.
        if (StringUtils.isEmpty(sourcePath) || StringUtils.isEmpty(targetPath)) {
            return result;
        }
        File file = new File(sourcePath);
        if (!file.exists()) {
            return result;
        }
        String fileType = FileType.getFileType(sourcePath);
        boolean copyFile = false ;
        // GIFs are copied unchanged when isFileSizeWithin passes with limit 3, and other types
        // with limit 1; either copy returns true without decoding.
        if (!StringUtils.isEmpty(fileType) && "gif".equalsIgnoreCase(fileType)){
            if (isFileSizeWithin(sourcePath,3)){
                copyFile = true;
            }
        }else {
            if (isFileSizeWithin(sourcePath,1)){
                copyFile = true;
            }
        }
        if (copyFile){
            result = true;
            FileUtils.copyfile(new File(sourcePath),new File(targetPath),true);
            return result;
        }
        Bitmap sourceBitmap = null;
        Bitmap targetBitmap = null;
        int rotation = 0;
        try {
            // 获取源文件的旋转方向
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags change the angle. Mirrored, transposed or undefined
            // orientations fall through with rotation at 0, so the image is saved unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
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
            //获取bitmap大小 是允许最大大小的多少倍
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, opts);
            opts.inJustDecodeBounds = false;
            int inSampleSize = calculateInSampleSize(opts, width, height);
            // calculateInSampleSize can round to 0. For example, bounds 1000 high and 500 wide
            // against the defaults 720 and 1280 give round(1.39)=1 and round(0.39)=0, so the
            // minimum of 0 is raised to 1 here.
            if (inSampleSize <= 0){
                inSampleSize = 1 ;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);// 顺时针旋转的角度
            opts.inSampleSize = inSampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // This decode uses the sample size from the bounds pass; the decoder rounds it down to
            // a power of 2 and shrinks each side by that factor.
            sourceBitmap = BitmapFactory.decodeFile(sourcePath, opts);
            if (rotation == 0) {
                //如果旋转角度为0 则无需旋转
                result =  saveBitmap(sourceBitmap, targetPath, 90);
                return result;
            }
            //对压缩后的图片做旋转处理
            targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), matrix, true);
            //保存压缩后的图片
            result = saveBitmap(targetBitmap, targetPath, 90);
        } catch (Exception e) {
            e.printStackTrace();
            // 压缩出错时返回false
            result = false;
        }finally {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()){
                sourceBitmap.recycle();
            }
            if (targetBitmap != null && !targetBitmap.isRecycled()){
                targetBitmap.recycle();
            }
            System.gc();
        }
        return result;
    }


    /**
     * 计算bitmap采样率，取长宽分别的比值中较小的比例
     * @param options 已解码边界的options
     * @param reqWidth  不大于0时采用720
     * @param reqHeight 不大于0时采用1280
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        float height = options.outHeight;
        float width = options.outWidth;
        int inSampleSize = 1;
        // The negated test also catches NaN, which fails every comparison, so NaN falls back to
        // the default too.
        if (!(reqWidth > 0)){
            reqWidth = 720;
        }
        if (!(reqHeight > 0)){
            reqHeight = 1280;
        }
        // Example with the defaults: bounds 2560 high and 1440 wide give round(2560/720)=4 and
        // round(1440/1280)=1, so the result is 1. Bounds within both limits keep 1.
        if (height > reqWidth || width > reqHeight) {
            int heightRatio = Math.round(height / reqWidth);
            int widthRatio = Math.round(width / reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    public static boolean isFileSizeWithin(String filePath, int minMBSize){
        // Compares the value FileUtils.getFileOrFilesSize returns for argument 3 against the
        // limit; a value equal to the limit counts as within.
        if (FileUtils.getFileOrFilesSize(filePath,3) <= minMBSize){
            return true;
        }
        return false;
    }


    /**
     * 获取图片大小
     */
    public static int[] getImageSize(String imgPath){
        // Returns {width, height}. For a file BitmapFactory cannot read, the bounds pass sets both
        // to -1 rather than throwing, so the {0, 0} fallback applies only to exceptions.
        int[] outSize = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            outSize = new int[]{options.outWidth,options.outHeight};
        }catch (Exception e){
            e.printStackTrace();
            outSize = new int[]{0,0};
        }

        return outSize;
    }

    /**
     * 按指定宽高采样解码图片，并从左上角截取不超过指定宽高的部分
     * @param path 图片路径
     * @param dstW 最大宽度
     * @param dstH 最大高度
     */
    public static Bitmap loadScaledBitmap(String path, int dstW, int dstH) {
        // Returns null for an empty or null-string path, an undecodable file or any exception.
        if (StringUtils.isEmptyOrNullStr(path)){
            return null;
        }
        Bitmap src = null;
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options,dstW,dstH);
            options.inJustDecodeBounds = false;
            src = BitmapFactory.decodeFile(path,options);
            if (src == null) {
                return null;
            }
            int w, h;
            int width = src.getWidth();
            int height = src.getHeight();
            // Crops from the top-left instead of scaling: a sampled 800x600 bitmap with limits
            // 720x1280 becomes the 720x600 region at (0,0).
            w = width > dstW ? dstW : width;
            h = height > dstH ? dstH : height;
            result = Bitmap.createBitmap(src, 0, 0, w, h, new Matrix(), true);
            // createBitmap may return src itself when the region covers the whole bitmap, so src
            // is recycled only when a new bitmap was made.
            if (!src.equals(result)) {
                if (!src.isRecycled()){
                    src.recycle();
                }
            }
            return result;
        }catch (Exception s){
            s.printStackTrace();
        }
        return result;
    }

    public static boolean isGif(String imagePath){
        boolean result = false;
        if(StringUtils.isEmpty(imagePath)){
            return result;
        }
        // Remote paths are judged only by a case-sensitive "gif" suffix. Local files are judged by
        // the MIME type the decoder reads from the header, without decoding pixels.
        if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
            //gif
            result = imagePath.endsWith("gif");
        }else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);
            if (!StringUtils.isEmpty(opts.outMimeType)
                    && opts.outMimeType.contains("gif")) {
                result = true ;
            }
        }
        return result;
    }

    /**
     * 获取bitmap
     *
     * @param picFile 文件对象
     * @return 图片bitmap
     */
    public static Bitmap loadBitmapFromFile(File picFile) {
        Bitmap bitMap = null;
        // A null or missing file gives null; otherwise the file is decoded at full size, which is
        // null if BitmapFactory cannot read it.
        if (picFile != null && picFile.exists()) {
            String path = picFile.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            bitMap = BitmapFactory.decodeFile(path,options);
        }
        return bitMap;
    }

    /**
     * 将指定bitmap压缩，使最后产生的字节数组的数据长度尽量不超过指定值
     *
     * @param bmp    源bmp
     * @param dstW   压缩后宽
     * @param dstH   压缩后高
     * @param maxLen 生成byte[]数组的最大长度(KB)
     * @return byte[] 压缩后的字节数组
     */
    public static byte[] compressToBytes(Bitmap bmp, int dstW, int dstH, int maxLen) {
        byte[] buff = null;
        if (bmp != null) {

            // 通过特定宽高压缩
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, dstW, dstH, true);
            // Scaling to exactly dstW by dstH ignores aspect ratio; the input is recycled when
            // scaling made a new bitmap.
            if (bmpScaled != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }

            // 通过调整质量压缩
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int q = 100;
            bmpScaled.compress(Bitmap.CompressFormat.JPEG, q, bos);
            // Kilobytes use integer division, so with maxLen 100 up to 103423 bytes pass. Each
            // pass lowers JPEG quality by 5, so at most 20 re-encodes run, and the quality-0 bytes
            // are kept even if still over maxLen.
            while (bos.toByteArray().length / 1024 > maxLen) {
                // 重置
                bos.reset();

                // 计算此次压缩的质量
                q -= 5;
                q = Math.max(0, q);

                // 执行压缩
                bmpScaled.compress(Bitmap.CompressFormat.JPEG, q, bos);

                if (q <= 0) {
                    break;
                }
            }

            buff = bos.toByteArray();
            // bmpScaled may be the input itself, in which case this is where the caller's bitmap
            // gets recycled.
            if (!bmpScaled.isRecycled()) {
                bmpScaled.recycle();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos = null;
            }
        } else {
            // A null input yields an empty array, not null.
            buff = new byte[0];
        }
        return buff;
    }


    /**
     * 将指定bitmap压缩到控制在一定大小以内
     *
     * @param bmp    源bmp
     * @param dstW   压缩后宽
     * @param dstH   压缩后高
     * @param maxLen 压缩数据的最大长度(KB)
     * @return Bitmap 压缩后的Bitmap
     */
    public static Bitmap compressToBitmap(Bitmap bmp, int dstW, int dstH, int maxLen) {
        Bitmap bitmap = null;
        if (bmp != null) {

            // 通过特定宽高压缩
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, dstW, dstH, true);
            if (bmpScaled != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }

            // 通过调整质量压缩
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int q = 100;
            bmpScaled.compress(Bitmap.CompressFormat.JPEG, q, bos);
            // Same quality loop as compressToBytes. The kept bytes are decoded back, so the result
            // is a new bitmap with JPEG artifacts and no alpha; a null input returns null.
            while (bos.toByteArray().length / 1024 > maxLen) {
                // 重置
                bos.reset();

                // 计算此次压缩的质量
                q -= 5;
                q = Math.max(0, q);

                // 执行压缩
                bmpScaled.compress(Bitmap.CompressFormat.JPEG, q, bos);

                if (q <= 0) {
                    break;
                }
            }

            ByteArrayInputStream isBm = new ByteArrayInputStream(bos.toByteArray());
            if (!bmpScaled.isRecycled()) {
                bmpScaled.recycle();
            }
            // Decoding after recycling bmpScaled works because it reads only the byte copy held in
            // isBm.
            bitmap = BitmapFactory.decodeStream(isBm);
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos = null;
            }
            if (isBm != null) {
                try {
                    isBm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isBm = null;
            }
        }
        return bitmap;
    }

    /**
     * 将bitmap缩放至指定高度和宽度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis has its own factor: 200x100 to 100x100 gives 0.5 and 1.0, so aspect ratio is
        // not kept. The input bitmap is not recycled.
        matrix.postScale(((float) width / w), ((float) height / h)); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

}
