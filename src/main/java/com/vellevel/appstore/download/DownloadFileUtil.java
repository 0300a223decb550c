package com.vellevel.appstore.download;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.bean.CheckPackage;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.settings.util.StoragePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the download manager: paths, clean-up of partial files, unpacking of OBB
 * packages and the MD5 check of a finished download.
 */
public class DownloadFileUtil {

    /**
     * FileDownloader keeps a running download in "path.temp".
     */
    private static final String TEMP_SUFFIX = ".temp";

    private DownloadFileUtil() {
    }

    /**
     * True for downloads that are not games: this app's own package (self update) and assist tools
     * (type 1). Those are kept out of the game download list and of the game statistics.
     */
    public static boolean checkPackageName(String packageName, int assistToolsType) {
        if (assistToolsType == 1) {
            return true;
        }
        return AppStoreApplication.getInstance().getPackageName().equals(packageName);
    }

    /**
     * Removes the file and the partial file of a record made for an older version than the
     * game's current one, since that download can no longer be used.
     */
    public static void deleteTempDownload(GameEntity gameEntity, DownloadGameBean bean) {
        if (bean.getVersionCode() < gameEntity.getGameVersionCode()) {
            FileUtils.deleteFile(bean.getPath() + TEMP_SUFFIX);
            FileUtils.deleteFile(bean.getPath());
        }
    }

    /**
     * Deletes the partial files in the APK directory that no stored download refers to any more.
     */
    public static void deleteTempFiles() {
        File dir = new File(StoragePathUtils.getApkDirectory(AppStoreApplication.getInstance()));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<String> inUse = DownloadGameCacheHolder.getDownloadGameCache().getDownloadPaths();
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (file.isFile() && path.endsWith(TEMP_SUFFIX)) {
                String target = path.substring(0, path.length() - TEMP_SUFFIX.length());
                if (inUse == null || !inUse.contains(target)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The Android release of an API level, e.g. 24 gives "Android 7.0".
     */
    public static String getAndroidVersionName(int sdkInt) {
        String name;
        switch (sdkInt) {
            case 9: name = "2.3"; break;
            case 10: name = "2.3.3"; break;
            case 11: name = "3.0"; break;
            case 12: name = "3.1"; break;
            case 13: name = "3.2"; break;
            case 14: name = "4.0"; break;
            case 15: name = "4.0.3"; break;
            case 16: name = "4.1"; break;
            case 17: name = "4.2"; break;
            case 18: name = "4.3"; break;
            case 19: name = "4.4"; break;
            case 20: name = "4.4W"; break;
            case 21: name = "5.0"; break;
            case 22: name = "5.1"; break;
            case 23: name = "6.0"; break;
            case 24: name = "7.0"; break;
            case 25: name = "7.1"; break;
            case 26: name = "8.0"; break;
            case 27: name = "8.1"; break;
            case 28: name = "9"; break;
            case 29: name = "10"; break;
            default: name = "API " + sdkInt; break;
        }
        return "Android " + name;
    }

    /**
     * The directory (ending with a separator) of an OBB path given relative to the external
     * storage, e.g. "Android/obb/com.example.game". Empty when no path or no external storage.
     */
    public static String getObbDirPath(String obbPath) {
        if (StringUtils.isEmpty(obbPath)) {
            return "";
        }
        File root = Environment.getExternalStorageDirectory();
        String relative = obbPath.startsWith(File.separator) ? obbPath.substring(1) : obbPath;
        String dir = new File(root, relative).getAbsolutePath();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /**
     * The path of a mounted storage volume, removable (SD card) or not; null when there is none.
     */
    public static String getStorageVolumePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Object volumes = getVolumeList.invoke(storageManager);
            for (int i = 0; i < Array.getLength(volumes); i++) {
                Object volume = Array.get(volumes, i);
                Class<?> volumeClass = volume.getClass();
                String path = (String) volumeClass.getMethod("getPath").invoke(volume);
                boolean isRemovable = (Boolean) volumeClass.getMethod("isRemovable").invoke(volume);
                String state = (String) volumeClass.getMethod("getState").invoke(volume);
                if (isRemovable == removable && Environment.MEDIA_MOUNTED.equals(state)) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unpacks a downloaded OBB package next to it. The APK inside becomes the record's path; the
     * other entries (the OBB data) stay in the directory. True when an APK was found.
     */
    public static boolean unzipAndSetPath(DownloadGameBean bean, String zipPath) throws IOException {
        File zipFile = new File(zipPath);
        File dir = zipFile.getParentFile();
        String apkPath = null;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                if (apkPath == null && entry.getName().toLowerCase().endsWith(".apk")) {
                    apkPath = out.getAbsolutePath();
                }
            }
        }
        if (apkPath == null) {
            bean.setErrorMessage("no apk in " + zipFile.getName());
            return false;
        }
        zipFile.delete();
        bean.setPath(apkPath);
        return true;
    }

    /**
     * Compares the MD5 of the file with the expected one (case ignored). A missing file or a
     * different MD5 fails with code 1003.
     */
    public static CheckPackage verifyMd5(String md5, String path) {
        String actual;
        try {
            actual = fileMd5(path);
        } catch (Exception e) {
            return CheckPackage.CheckBuilde.buildeCheckPackage(false, "md5 failed: " + e.getMessage(), 1003);
        }
        if (actual.equalsIgnoreCase(md5)) {
            return CheckPackage.CheckBuilde.buildeCheckPackage(true, "", 0);
        }
        return CheckPackage.CheckBuilde.buildeCheckPackage(false, "md5 mismatch: expected " + md5 + " got " + actual, 1003);
    }

    private static String fileMd5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
