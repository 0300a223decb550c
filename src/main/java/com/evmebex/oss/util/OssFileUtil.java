package com.evmebex.oss.util;

/**
 * Public URLs of uploaded OSS objects.
 */
public class OssFileUtil {

    /**
     * Host of the region BaseUploadManger's client talks to (https://oss-cn-hangzhou.aliyuncs.com).
     */
    private static final String ENDPOINT_HOST = "oss-cn-hangzhou.aliyuncs.com";

    private OssFileUtil() {
    }

    /**
     * Virtual-hosted URL of object dir/name in bucket, e.g. ("b", "app_avatar", "d") gives
     * "https://b.oss-cn-hangzhou.aliyuncs.com/app_avatar/d".
     */
    public static String getOssFullPath(String bucketName, String dir, String name) {
        return "https://" + bucketName + "." + ENDPOINT_HOST + "/" + dir + "/" + name;
    }
}
