/*
 * Resolves the app's folders on external storage, all under a lanvolia directory, and creates each
 * one on first request. It also formats byte counts for display and copies a bundled asset out to
 * a file. The directory getters are static and build on getAppDir; the singleton instance is
 * needed only for copyAssetFile.
 */
package com.edu.qgclient.publics.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileStorage {
    private static FileStorage instance = new FileStorage();
    private FileStorage()
    {
    }
    public static FileStorage getInstance()
    {
        return instance;
    }
    private static File appDir = null;

    /**
     * The root is cached after the first call, while the subfolder getters check for their folder
     * on every call and recreate it when it is missing.
     */
    public static File getAppDir() {
        if (appDir == null) {
            File sdcard = Environment.getExternalStorageDirectory();
            appDir = new File(sdcard, "lanvolia");
            appDir.mkdirs();
        }
        return appDir;
    }

    public static File getTmpImageDir() {
        File appDir = getAppDir();
        File tmpImgDir = new File(appDir, ".tmpimg");
        if (!tmpImgDir.exists()) {
            tmpImgDir.mkdirs();
        }
        return tmpImgDir;
    }

    public static  File getScreenshotDir() {
        File appDir = getAppDir();
        File screenshotDir = new File(appDir, "Screenshot");
        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs();
        }
        return screenshotDir;
    }

    public static File getCacheDir() {
        File appDir = getAppDir();
        File cacheDir = new File(appDir, "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Divides by 1024 until the quotient drops below 1, then keeps the last value at or above 1,
     * shown with at most two decimals. Example: 1536 gives 1.5 and then about 0.0015, so the
     * result is 1.5KB; values of 1024 GB or more end in TB.
     */
    public static String formatSize(double bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        double tmp = bytes / 1024;
        if(tmp < 1)
            return  df.format(bytes) + "B";
        bytes = tmp;
        tmp = bytes / 1024;
        if(tmp < 1)
            return  df.format(bytes) + "KB";
        bytes = tmp;
        tmp = bytes / 1024;
        if(tmp < 1)
            return  df.format(bytes) + "MB";
        bytes = tmp;
        tmp = bytes / 1024;
        if(tmp < 1)
            return  df.format(bytes) + "GB";
        return  df.format(tmp) + "TB";
    }

    /**
     * 从assets拷贝文件到指定目录，保存为encryptedApp.dat
     * @param filePath 目标文件夹路径
     * @param assetName assets中的文件名
     *
     */
    public void copyAssetFile(Context context, String filePath, String assetName) {
        AssetManager am = context.getAssets();
        try {
            InputStream in = am.open(assetName);
            // The output name is fixed, so an existing encryptedApp.dat in filePath is
            // overwritten, and the folder must already exist; any IOException is only printed.
            File outFile = new File(filePath, "encryptedApp.dat");

            OutputStream out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            System.out.println("Create auth file failed");
        }
    }
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read
        // each time.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }
}
