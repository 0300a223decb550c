package com.evmebex.oss.util;

import com.evmebex.oss.oss.BaseUploadManger;

/**
 * Public URLs of uploaded OSS objects.
 */
public class OssFileUtil {

    private OssFileUtil() {
    }

    /**
     * URL of object dir/name in bucket on BaseUploadManger's endpoint: virtual-hosted for a host
     * name, e.g. ("b", "app_avatar", "d") gives "https://b.oss-cn-hangzhou.aliyuncs.com/app_avatar/d";
     * path style for an IP endpoint, e.g. "http://127.0.0.1:8080/b/app_avatar/d".
     */
    public static String getOssFullPath(String bucketName, String dir, String name) {
        String endpoint = BaseUploadManger.getEndpoint();
        int hostStart = endpoint.indexOf("://") + 3;
        if (Character.isDigit(endpoint.charAt(hostStart))) {
            return endpoint + "/" + bucketName + "/" + dir + "/" + name;
        }
        return endpoint.substring(0, hostStart) + bucketName + "." + endpoint.substring(hostStart) + "/" + dir + "/" + name;
    }
}
