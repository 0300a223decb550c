package com.evmebex.project.preferences;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Root folders of the app on the device. Paths end with a separator, so file names can be appended.
 */
public class StoragePaths {

    /**
     * The app's folder on the primary shared storage: "<storage>/vellevel/".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vellevel" + File.separator;
    }

    /**
     * The app's own cache folder, which may be emptied as a whole.
     */
    public static String getAppDir(Context context) {
        return AppPathHelper.getCacheDirectory(context);
    }
}
