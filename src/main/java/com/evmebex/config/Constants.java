package com.evmebex.config;

import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Working folder handed to the image picker's big-image screen.
     */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "vellevel" + File.separator + "image" + File.separator;
}
